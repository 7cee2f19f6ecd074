/*
 * Lists the app tour screen's user actions: clicking an app card and navigating back.
 */
package com.tallevel.noticiasplay.app_tour.presentation

import com.tallevel.noticiasplay.app_tour.data.AppTour

sealed class AppTourAction{
    data class ClickCard(val app: AppTour) : AppTourAction()
    data object NavigateBack : AppTourAction()
}
