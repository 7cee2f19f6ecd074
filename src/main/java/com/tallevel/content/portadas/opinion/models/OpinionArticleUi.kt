package com.tallevel.content.portadas.opinion.models

import com.tallevel.content.domain.articles.ArticuloBase

/**
 * One article of an opinion cover as its card shows it: title, publication date and summary.
 */
data class OpinionArticleUi(
    val id: Int,
    val title: String,
    val date: String,
    val content: String
)

/**
 * Missing texts become empty strings.
 */
fun ArticuloBase.toOpinionArticleUi(): OpinionArticleUi = OpinionArticleUi(
    id = id,
    title = titulo ?: "",
    date = fechaPub ?: "",
    content = resumen ?: ""
)
