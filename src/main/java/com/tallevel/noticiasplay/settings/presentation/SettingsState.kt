/*
 * Immutable state for a settings screen, which a data class lets callers replace through copy with
 * changed fields.
 */
package com.tallevel.noticiasplay.settings.presentation

/**
 * Defaults turn audio and Wi-Fi options on, hide ads configuration, show the IDLE dialog state and
 * set totalBytesUsedByEI to -1.
 */
data class SettingsState(
    val isAudiosToggled: Boolean = false,
    val isAudiosEnabled: Boolean = true,
    val shouldShowAdsConfiguration: Boolean = false,
    val dataUpdateSchema: String = "",
    val newMenuEnabled: Boolean = true,
    val showDialog: SettingsDialogState = SettingsDialogState.IDLE,
    val isWifiSelected: Boolean = true,
    val selectedWidgetOptionIndex: Int = 0,
    val totalBytesUsedByEI: Long = -1L,
    val isWifiSelectedForPrinted: Boolean = true,
    val isWifiConfirmedForPrinted: Boolean = true
)
