package com.tallevel.noticiasplay.alerts.presentation.alerts_configuration.models

import java.time.LocalDate

/**
 * formatted is the label getDateRange builds from both dates; a date is null when the alert has none.
 */
data class DateRange(val startingDate: LocalDate?, val endingDate: LocalDate?, val formatted: String)
