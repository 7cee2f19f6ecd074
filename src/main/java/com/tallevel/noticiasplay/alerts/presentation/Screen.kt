/*
 * Two screen names, spelled the same as NavigationItem's route strings.
 */
package com.tallevel.noticiasplay.alerts.presentation

enum class Screen {
    ALERTS,
    CUSTOM_ALERT
}
