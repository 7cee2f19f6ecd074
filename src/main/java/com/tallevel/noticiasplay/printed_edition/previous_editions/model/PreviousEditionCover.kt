/*
 * Holds the display data for one previous-edition cover.
 */
package com.tallevel.noticiasplay.printed_edition.previous_editions.model

data class PreviousEditionCover(
    val imageUrl: String,
    val weekday: String,
    val monthAndYear: String,
    val dayNumber: Int
)
