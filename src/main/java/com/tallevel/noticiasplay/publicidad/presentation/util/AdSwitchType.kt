package com.tallevel.noticiasplay.publicidad.presentation.util

/**
 * Switch types for configurable ad behavior
 */
enum class AdSwitchType {
    ADS_TODOS,        // Switch for all ads
    AD_STARTUP        // Switch for the ad at app startup
}
