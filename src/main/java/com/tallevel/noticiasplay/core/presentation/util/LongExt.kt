/*
 * Works on epoch-millisecond Longs: formats a UTC date with full month name, subtracts whole days,
 * and adds the default zone's offset.
 */
package com.tallevel.noticiasplay.core.presentation.util

import com.tallevel.grdroid.utilerias.Utilities
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

fun Long.toDisplayableDate(): String {
    val inFormat = SimpleDateFormat("dd MMMM yyyy", Utilities.LOCALE_MX)
    inFormat.timeZone = TimeZone.getTimeZone("UTC")
    return inFormat.format(Date(this))
}

fun Long.minusDays(days: Int): Long {
    // Multiplying by a Long literal avoids Int overflow; 2 days removes 172,800,000 ms.
    return this - (days * 86_400_000L)
}

fun Long.toSystemTimeZone(): Long {
    return Calendar.getInstance().apply {
        timeInMillis = this@toSystemTimeZone
        timeZone = TimeZone.getTimeZone("UTC")
        add(Calendar.MILLISECOND, TimeZone.getDefault().getOffset(timeInMillis))
    }.timeInMillis
}
