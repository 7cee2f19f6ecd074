/*
 * Pairs a measured Placeable with the integer x and y offsets it is placed at.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_thumbs.components

import androidx.compose.ui.layout.Placeable

data class ProcessedThumb(
    val placeable: Placeable,
    val finalXPosition: Int,
    val finalYPosition: Int
)
