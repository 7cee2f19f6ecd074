@file:JvmName("PreviousEditionCoverKt")

package com.tallevel.noticiasplay.printed_edition.presentation.previous_editions.model

import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.objects.ImpresaGrupo
import com.tallevel.noticiasplay.utilities.Utils

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date

fun ImpresaGrupo.IssueImpresa.toPreviousEditionCover(): PreviousEditionCover {
    // SimpleDateFormat holds mutable state, so each call builds its own instances.
    val dfSource = SimpleDateFormat("yyyyMMdd", Utils.LOCALE_MX)
    // With a ParsePosition, parse returns null instead of throwing when the text doesn't match
    // yyyyMMdd, and the weekday and month fields are then left empty.
    val date = dfSource.parse(fecha ?: "", ParsePosition(0)) as Date?
    val dfWeekday = SimpleDateFormat("EEEE", Utils.LOCALE_MX)
    val dfMonthAndYear = SimpleDateFormat("MMMM yyyy", Utils.LOCALE_MX)
    // toIntOrNull drops a leading zero, so "05" becomes 5; a date without a day gives 0.
    return PreviousEditionCover(
        imageUrl = coverImage ?: "",
        weekday = date?.let { dfWeekday.format(it) } ?: "",
        monthAndYear = date?.let { Utilities.asUpperCaseFirstChar(dfMonthAndYear.format(it)) } ?: "",
        // fecha is "yyyyMMdd"; the day is the part after the month
        dayNumber = fecha?.drop(6)?.toIntOrNull() ?: 0
    )
}
