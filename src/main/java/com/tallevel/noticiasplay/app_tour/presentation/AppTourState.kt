/*
 * Immutable app tour screen state holding the apps shown, empty by default.
 */
package com.tallevel.noticiasplay.app_tour.presentation

import com.tallevel.noticiasplay.app_tour.data.AppTour

data class AppTourState(
    val apps:List<AppTour> = emptyList()
)
