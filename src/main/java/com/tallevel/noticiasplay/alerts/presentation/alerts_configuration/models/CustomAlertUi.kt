/*
 * Holds one alert's id, search word, joined section names and date range for display.
 */
package com.tallevel.noticiasplay.alerts.presentation.alerts_configuration.models

data class CustomAlertUi(val id: Int, val word: String, val sections: String, val dateRange: DateRange)
