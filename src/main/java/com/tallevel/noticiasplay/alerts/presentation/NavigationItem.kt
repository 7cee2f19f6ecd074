/*
 * Sealed set of navigation destinations, each object holding its route string.
 */
package com.tallevel.noticiasplay.alerts.presentation

sealed class NavigationItem(val route: String) {
    data object Alerts : NavigationItem("ALERTS")
    data object CustomAlerts : NavigationItem("CUSTOM_ALERT")
}
