/*
 * Immutable thumbnail-grid state, where heightRatio is height per unit of width and stays 1.9
 * until the view model sets it.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_thumbs

import com.tallevel.noticiasplay.printed_edition.presentation.printed_thumbs.models.PrintedThumbUi

data class PrintedThumbsState(

    val thumbs: List<PrintedThumbUi> = emptyList(),
    val heightRatio: Float = 1.9f,
)
