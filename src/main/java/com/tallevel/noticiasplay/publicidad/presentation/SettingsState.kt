/*
 * Immutable settings snapshot, defaulting to audio switch off, audios enabled and ads
 * configuration hidden.
 */
package com.tallevel.noticiasplay.publicidad.presentation

data class SettingsState(
    val isAudiosToggled: Boolean = false,
    val isAudiosEnabled: Boolean = true,
    val shouldShowAdsConfiguration: Boolean = false,
    val dataUpdateSchema: String = ""
)
