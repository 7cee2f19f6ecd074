package com.tallevel.noticiasplay.impresatoc.model

/**
 * One entry of a printed page's contents: the article's title and its summary (balazo).
 */
data class ImpresaTocArticle(
    val title: String,
    val content: String
)
