/*
 * Builds ArticleId values from each article's tipowss field, one at a time or mapped over a list
 * in order.
 */
@file:JvmName("ArticleIdKt")

package com.tallevel.noticiasplay.detail.domain

import com.tallevel.content.domain.articles.ArticuloBase

val EmptyArticleId = ArticleId(null)

fun ArticuloBase.getArticleId() = ArticleId(
	tipoWs = tipowss,
)

fun List<ArticuloBase>.getArticleIds() = map { it.getArticleId() }
