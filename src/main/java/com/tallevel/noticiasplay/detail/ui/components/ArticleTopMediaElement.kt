/*
 * Top-of-article media is either a PDF URL or a position index.
 */
package com.tallevel.noticiasplay.detail.ui.components

sealed class ArticleTopMediaElement {
    data class Pdf(val url: String) : ArticleTopMediaElement()
    data class ByPosition(val position: Int) : ArticleTopMediaElement()
}
