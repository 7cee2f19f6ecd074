/*
 * Holds what one earlier edition's cover card shows: image, weekday, month-year and day.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.previous_editions.model

data class PreviousEditionCover (
    val imageUrl: String,
    val weekday: String,
    val monthAndYear: String,
    val dayNumber: Int
)
