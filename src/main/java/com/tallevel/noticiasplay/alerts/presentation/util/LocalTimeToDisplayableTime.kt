/*
 * Formats a LocalTime as a 12-hour clock string, e.g. 14:05 becomes 02:05 PM.
 */
package com.tallevel.noticiasplay.alerts.presentation.util

import java.time.LocalTime
import java.time.format.DateTimeFormatter

fun LocalTime.toDisplayableTime(): String = format(DateTimeFormatter.ofPattern("hh:mm a"))
