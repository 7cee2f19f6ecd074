/*
 * Parses dates written as day, full month name and year in Utilities.LOCALE_MX, and returns either
 * epoch milliseconds or a compact yyyyMMdd string.
 */
package com.tallevel.noticiasplay.core.presentation.util

import com.tallevel.grdroid.utilerias.Utilities
import java.text.SimpleDateFormat

fun String.toDateInMillis(): Long {

    val sdf = SimpleDateFormat("dd MMMM yyyy", Utilities.LOCALE_MX)

    return sdf.parse( this )?.time?: 0

}

fun String.toJsonParamDateFormat(): String? {

    val inFormat = SimpleDateFormat("dd MMMM yyyy", Utilities.LOCALE_MX)
    // Day 5, month 3, year 2024 becomes 20240305.
    val outFormat = SimpleDateFormat("yyyyMMdd", Utilities.LOCALE_MX)

    val date = inFormat.parse( this )

    return date?.let { outFormat.format( it ) }

}
