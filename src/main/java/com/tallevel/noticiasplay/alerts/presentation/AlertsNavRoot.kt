/*
 * Builds the alerts navigation graph, which has two destinations: the alerts configuration screen,
 * where it starts, and the custom alert screen. Each destination collects its view model's state
 * in a lifecycle-aware way and passes it to its screen together with an action callback from the
 * caller. User actions therefore leave through the callbacks rather than going to the view models
 * here. One-off events from each view model's events stream go through ObserveAsEvents to a
 * handler that shows a long toast.
 */
package com.tallevel.noticiasplay.alerts.presentation

import android.widget.Toast

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.alerts.presentation.alerts_configuration.AlertsAction
import com.tallevel.noticiasplay.alerts.presentation.alerts_configuration.AlertsEvent
import com.tallevel.noticiasplay.alerts.presentation.alerts_configuration.AlertsViewModel
import com.tallevel.noticiasplay.alerts.presentation.alerts_configuration.screens.AlertsScreen
import com.tallevel.noticiasplay.alerts.presentation.custom_alert.CustomAlertAction
import com.tallevel.noticiasplay.alerts.presentation.custom_alert.CustomAlertEvent
import com.tallevel.noticiasplay.alerts.presentation.custom_alert.CustomAlertViewModel
import com.tallevel.noticiasplay.alerts.presentation.custom_alert.screens.CustomAlertScreen
import com.tallevel.noticiasplay.core.presentation.util.ObserveAsEvents

@Composable
fun AlertsNavRoot(
    navController: NavHostController,
    alertsViewModel: AlertsViewModel,
    customAlertViewModel: CustomAlertViewModel,
    onAlertsAction:(AlertsAction) -> Unit,
    onCustomAlertAction: (CustomAlertAction) -> Unit,
    modifier: Modifier = Modifier
) {

    // The host's context, used by both destinations for toasts and string lookups.
    val context = LocalContext.current

    NavHost(navController,
        startDestination = NavigationItem.Alerts.route,
        modifier = modifier
    ) {
        composable(route = NavigationItem.Alerts.route) {
            val state by alertsViewModel.state.collectAsStateWithLifecycle()
            val events = alertsViewModel.events
            // The handler is remembered with context as its key, so the same lambda is kept across
            // recompositions until the context changes. Any new AlertsEvent kind needs a branch
            // here to show anything.
            val onEvent: (AlertsEvent) -> Unit =  remember(context) { { event ->
                when(event) {
                    AlertsEvent.TimeIncompatible -> {
                        Toast.makeText(context, context.getString(R.string.time_incompatible), Toast.LENGTH_LONG).show()
                    }
                }
            } }
            // Passes the view model's one-off events to the remembered handler, separately from
            // the state flow.
            ObserveAsEvents(
                events = events,
                onEvent = onEvent
            )
            // Actions go to the caller's onAlertsAction, not straight to alertsViewModel.
            AlertsScreen(
                state = state,
                onAction = onAlertsAction
            )
        }
        composable(route = NavigationItem.CustomAlerts.route) {
            val state by customAlertViewModel.state.collectAsStateWithLifecycle()
            val events = customAlertViewModel.events

            // Maps the three save outcomes, saved, no words and time conflict, to toasts; the time
            // conflict uses the same string as the alerts screen.
            val onEvent: (CustomAlertEvent) -> Unit =  remember(context) { { event ->
                when(event) {
                    CustomAlertEvent.AlertSaved ->
                        Toast.makeText(context, context.getString(R.string.msg_ok_create_alert), Toast.LENGTH_LONG).show()
                    CustomAlertEvent.NoWords ->
                        Toast.makeText(context, context.getString(R.string.msg_err_empty_word), Toast.LENGTH_LONG).show()
                    CustomAlertEvent.TimeIncompatible ->
                        Toast.makeText(context, context.getString(R.string.time_incompatible), Toast.LENGTH_LONG).show()
                }
            } }

            ObserveAsEvents(
                events = events,
                onEvent = onEvent
            )

            // Actions go to the caller's onCustomAlertAction.
            CustomAlertScreen(
                state = state,
                onAction = onCustomAlertAction
            )
        }
    }
}
