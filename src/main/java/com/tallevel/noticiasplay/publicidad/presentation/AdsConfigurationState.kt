/*
 * Immutable snapshot of the ads settings screen, replaced whole via copy.
 */
package com.tallevel.noticiasplay.publicidad.presentation

data class AdsConfigurationState(
    val disableAllAds: Boolean = false,
    val disableStartupAd: Boolean = false,
    val showFirstSwitch: Boolean = true,
)
