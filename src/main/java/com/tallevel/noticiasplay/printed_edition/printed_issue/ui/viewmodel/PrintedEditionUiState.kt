/*
 * Immutable snapshot of the printed-edition view: page URLs, daily, weekly and monthly section
 * lists, a date as three strings, and a today flag.
 */
package com.tallevel.noticiasplay.printed_edition.printed_issue.ui.viewmodel

import com.tallevel.noticiasplay.objects.ImpresaSeccion

data class PrintedEditionUiState(
    val pagesUrls: List<String> = emptyList(),
    val dailyIssue: List<ImpresaSeccion> = emptyList(),
    val weeklyIssue: List<ImpresaSeccion> = emptyList(),
    val monthlyIssue: List<ImpresaSeccion> = emptyList(),
    val dayNumber: String = "",
    val month: String = "",
    val year: String = "",
    val isInTodayIssue: Boolean = true
)
