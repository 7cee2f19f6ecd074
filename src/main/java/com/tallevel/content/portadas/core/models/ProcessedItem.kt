/*
 * Holds a measured Compose Placeable together with its final integer x and y positions.
 */
package com.tallevel.content.portadas.core.models

import androidx.compose.ui.layout.Placeable

data class ProcessedItem(
    val placeable: Placeable,
    val finalXPosition: Int,
    val finalYPosition: Int,
)
