/*
 * Pairs a section's id and label with an on/off toggle flag.
 */
package com.tallevel.noticiasplay.alerts.presentation.alerts_configuration.models

data class SectionAlert(val id: Int, val section: String, val toggled: Boolean)
