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
    // yyyyMMdd, and the cast then throws.
    val date = dfSource.parse(fecha ?: "", ParsePosition(0)) as Date
    val dfWeekday = SimpleDateFormat("EEEE", Utils.LOCALE_MX)
    val dfMonthAndYear = SimpleDateFormat("MMMM yyyy", Utils.LOCALE_MX)
    // substring(6).toInt() drops a leading zero, so "05" becomes 5.
    return PreviousEditionCover(
        imageUrl = coverImage ?: "",
        weekday = dfWeekday.format(date),
        monthAndYear = Utilities.asUpperCaseFirstChar(dfMonthAndYear.format(date)),
        // fecha is "yyyyMMdd"; the day is the part after the month
        dayNumber = fecha?.substring(6)?.toInt() ?: 0
    )
}
