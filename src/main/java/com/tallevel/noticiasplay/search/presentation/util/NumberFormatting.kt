package com.tallevel.noticiasplay.search.presentation.util

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Short form of a count for chips and headers: below 1,000 as is, then thousands with "K" and
 * millions with "M", one decimal at most (1500 -> "1.5K", 2000000 -> "2M").
 */
fun Int.toAbbreviatedString(): String {
    val format = DecimalFormat("#.#", DecimalFormatSymbols(Locale.US))
    return when {
        this >= 1_000_000 -> format.format(this / 1_000_000.0) + "M"
        this >= 1_000 -> format.format(this / 1_000.0) + "K"
        else -> toString()
    }
}

/**
 * The count with a comma between each group of three digits (12345 -> "12,345").
 */
fun Int.toCommasFormattedString(): String =
    DecimalFormat("#,###", DecimalFormatSymbols(Locale.US)).format(this)
