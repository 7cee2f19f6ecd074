/*
 * Converts a domain related-article model into its UI model.
 */
package com.tallevel.noticiasplay.detail.ui.components.opinion_related_articles

import com.tallevel.content.detail.ArticuloRelUi
import com.tallevel.content.domain.articles.ArticuloRel

/**
 * The fields are passed by position, so titulo, horaPub and resumen must stay in the order of
 * ArticuloRelUi's constructor.
 */
fun ArticuloRel.toArticuloRelacionadoUi(): ArticuloRelUi = ArticuloRelUi(
    titulo,
    horaPub,
    resumen
)
