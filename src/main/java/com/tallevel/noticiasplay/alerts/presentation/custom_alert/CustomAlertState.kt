/*
 * Immutable state for a custom alert screen: a keyword, lists of sections, weekday and weekend
 * toggles, a time window, a dialog state and a chosen duration.
 */
package com.tallevel.noticiasplay.alerts.presentation.custom_alert

import com.tallevel.noticiasplay.alerts.presentation.alerts_configuration.models.SectionAlert
import java.time.LocalTime

/**
 * selectedDurationIndex is a position in durationOptions, so the default 0 selects "1 Día". The
 * time window defaults to 08:00 through 23:00.
 */
data class CustomAlertState(
    val toolbarTitle: String = "",
    val customWord: String? = null,
    val sections: List<SectionAlert> = emptyList(),
    val temporarySections: List<SectionAlert> = emptyList(),
    val weekdaysToggled: Boolean = true,
    val weekendsToggled: Boolean = true,
    val fromTime: LocalTime = LocalTime.of(8, 0),
    val untilTime: LocalTime = LocalTime.of(23, 0),
    val dialogState: CustomAlertDialogState = CustomAlertDialogState.IDLE,
    val selectedDurationIndex: Int = 0,
    val durationOptions: List<String> = listOf(
        "1 Día",
        "1 Semana",
        "1 Mes",
        "2 Meses",
        "3 Meses",
        "1 Año"
    )
)
