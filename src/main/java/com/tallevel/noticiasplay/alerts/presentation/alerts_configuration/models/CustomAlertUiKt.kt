@file:JvmName("CustomAlertUiKt")

package com.tallevel.noticiasplay.alerts.presentation.alerts_configuration.models

import com.tallevel.noticiasplay.objects.AlertaPersonalizada
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Parses two "MM/dd/yyyy" dates and builds a range whose label is
 * formatted in Spanish as "d MMM 'yy - d MMM 'yy". A missing date leaves its side of the label empty.
 */
 fun getDateRange(startDate: String?, endDate: String?): DateRange {
    val localDateFormatter = DateTimeFormatter.ofPattern("MM/dd/yyyy")
    // Month comes first; parse throws DateTimeParseException on any other shape, including an
    // empty string.
    val startLocalDate = startDate?.let { LocalDate.parse(it, localDateFormatter) }
    val endLocalDate = endDate?.let { LocalDate.parse(it, localDateFormatter) }
    // ''yy emits a literal apostrophe before the two-digit year; month abbreviations are Spanish.
    val displayFormatter = DateTimeFormatter.ofPattern("d MMM ''yy", Locale("es", "ES"))
    val startFormatted = startLocalDate?.format(displayFormatter).orEmpty()
    val endFormatted = endLocalDate?.format(displayFormatter).orEmpty()
    val formatted = "$startFormatted - $endFormatted"
    return DateRange(startLocalDate, endLocalDate, formatted)
}

fun AlertaPersonalizada.toCustomAlertUi(sections: List<SectionAlert>): CustomAlertUi {
    // Order follows sections, not lstSecciones; a null lstSecciones matches nothing, so the label
    // becomes "Todas".
    val safeSections = sections.filter { lstSecciones?.contains(it.id.toString()) ?: false }.joinToString(", ") { it.section }
    return CustomAlertUi(
        idAlerta,
        criterioBusqueda ?: "",
        safeSections.ifEmpty {
            "Todas"
        },
        getDateRange(startDate, endDate)
    )
}
