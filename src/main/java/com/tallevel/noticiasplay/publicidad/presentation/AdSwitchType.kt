/*
 * Lists the two ad switch kinds, ADS_TODOS and AD_STARTUP, as a closed set.
 */
package com.tallevel.noticiasplay.publicidad.presentation

enum class AdSwitchType {
    ADS_TODOS,
    AD_STARTUP
}
