/*
 * Immutable snapshot of the alerts settings screen: the main, weekday and weekend switches, the
 * daily time window, custom alerts, sections and which time picker is showing.
 */
package com.tallevel.noticiasplay.alerts.presentation.alerts_configuration

import com.tallevel.noticiasplay.alerts.presentation.alerts_configuration.models.CustomAlertUi
import com.tallevel.noticiasplay.alerts.presentation.alerts_configuration.models.SectionAlert
import java.time.LocalTime

/**
 * Defaults give every switch on and a window covering the whole day, from 00:00 to 23:59.
 */
data class AlertsState(
    val alertsToggled: Boolean = true,

    val weekdaysToggled: Boolean = true,
    val weekendsToggled: Boolean = true,

    val fromTime: LocalTime = LocalTime.of(0, 0),
    val untilTime: LocalTime = LocalTime.of(23, 59),

    val customAlerts: List<CustomAlertUi> = listOf(),
    val sections: List<SectionAlert> = listOf(),

    val showFromTimePickerDialog: Boolean = false,
    val showUntilTimePickerDialog: Boolean = false
)
