/*
 * Holds one printed-page thumbnail's image URL and page number for display.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_thumbs.models

data class PrintedThumbUi(
    val imageUrl: String,
    val page: Int
)
