/*
 * Renders the alert settings screen as stateless Compose UI: every value shown comes from
 * AlertsState, and every tap becomes an AlertsAction passed to onAction, so the caller owns all
 * state changes. One LazyColumn inside a Scaffold stacks fixed items first: the system settings
 * link, the relevant-notification toggles with their time range, and the new-alert button. After
 * them come the custom alerts and then the section toggles. The time picker dialog sits outside
 * the Scaffold, and the picker flags in the state decide both its visibility and which time a
 * confirmation sets.
 */
package com.tallevel.noticiasplay.alerts.presentation.alerts_configuration.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.alerts.presentation.alerts_configuration.AlertsAction
import com.tallevel.noticiasplay.alerts.presentation.alerts_configuration.AlertsState
import com.tallevel.noticiasplay.alerts.presentation.components.AlertsOption
import com.tallevel.noticiasplay.alerts.presentation.components.AlertsSubtitle
import com.tallevel.noticiasplay.alerts.presentation.components.AlertsTimeOption
import com.tallevel.noticiasplay.alerts.presentation.components.AlertsTimePickerDialog
import com.tallevel.noticiasplay.alerts.presentation.components.AlertsToggleOption
import com.tallevel.noticiasplay.alerts.presentation.components.CustomAlert
import com.tallevel.noticiasplay.alerts.presentation.util.toDisplayableTime
import com.tallevel.noticiasplay.core.presentation.components.CoreTopBar
import com.tallevel.noticiasplay.core.presentation.util.copy

/**
 * Draws nothing by itself beyond layout. Changes appear only after the caller handles an action
 * and passes back a new state. That includes toggles, dialogs and list edits.
 */
@Composable
fun AlertsScreen(
    state: AlertsState,
    onAction: (AlertsAction) -> Unit,
    modifier: Modifier = Modifier
) {

    // The LazyColumn copies the Scaffold's inner padding into its content padding and adds 12dp to
    // the top. Items can still scroll under the top bar, but the first one starts below it with a
    // gap. The 12dp side margin is applied to the list itself rather than to the content padding.
    Scaffold(
        topBar = {
            CoreTopBar(
                title = stringResource(R.string.alertas),
                onNavigateBack = { onAction(AlertsAction.NavigateBack) }
            )
        },
        containerColor = colorResource(R.color.darkgray)
    ) { innerPadding ->
        LazyColumn(
            modifier = modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 12.dp,
                    vertical = 0.dp
                ),
            contentPadding = innerPadding.copy(
                top = innerPadding.calculateTopPadding() + 12.dp
            )
        ) {
            // The entry that opens the system notification settings. It only emits an action, and
            // any navigation is left to the handler.
            item {
                AlertsOption(
                    text = stringResource(R.string.system_configuration),
                    onClick = { onAction(AlertsAction.ClickSystemConfiguration) }
                )
                Spacer(modifier = Modifier.height(16.dp))
            }

            item {
                Column {
                    AlertsSubtitle(
                        stringResource(R.string.relevant_notifications)
                    )

                    Spacer(modifier = Modifier.height(4.dp))

                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .background(
                                color = colorResource(R.color.bkg_card_dark)
                            )
                    ) {
                        Column(
                            modifier = Modifier.padding(8.dp),
                            verticalArrangement = Arrangement.spacedBy(4.dp),
                            horizontalAlignment = Alignment.Start
                        ) {
                            // This master switch gates the two day toggles below it through their
                            // isEnabled argument. It does not gate the two time rows.
                            AlertsToggleOption(
                                text = stringResource(R.string.informative_alerts),
                                isChecked = state.alertsToggled,
                                onChecked = { onAction(AlertsAction.ToggleAlerts(it)) },
                                modifier = Modifier.fillMaxWidth(),
                                showDivider = true
                            )
                            HorizontalDivider(
                                color = colorResource(R.color.divider_light)
                            )

                            // Enabled only while alertsToggled is true. For example, with
                            // alertsToggled false and weekdaysToggled true, the switch still shows
                            // checked but is disabled.
                            AlertsToggleOption(
                                text = stringResource(R.string.monday_to_friday),
                                isChecked = state.weekdaysToggled,
                                onChecked = { onAction(AlertsAction.ToggleWeekdays(it)) },
                                modifier = Modifier.fillMaxWidth(),
                                isEnabled = state.alertsToggled
                            )

                            AlertsToggleOption(
                                text = stringResource(R.string.saturady_and_sunday),
                                isChecked = state.weekendsToggled,
                                onChecked = { onAction(AlertsAction.ToggleWeekends(it)) },
                                modifier = Modifier.fillMaxWidth(),
                                isEnabled = state.alertsToggled
                            )

                            // Tapping a time row does not open a dialog directly. It sends an
                            // action, and the dialog appears only once the state's picker flag
                            // becomes true (see the check after the Scaffold).
                            AlertsTimeOption(
                                label = stringResource(R.string.from),
                                time = state.fromTime.toDisplayableTime(),
                                onClick = { onAction(AlertsAction.OpenFromTimePickerDialog) }
                            )

                            AlertsTimeOption(
                                label = stringResource(R.string.until),
                                time = state.untilTime.toDisplayableTime(),
                                onClick = { onAction(AlertsAction.OpenUntilTimePickerDialog) }
                            )

                        }
                    }

                    Spacer(modifier = Modifier.height(16.dp))
                }
            }

            item {
                Column {
                    AlertsSubtitle(
                        stringResource(R.string.alerts_by_word)
                    )

                    Spacer(modifier = Modifier.height(4.dp))

                    // This option starts new alert creation. Its label is uppercased at render
                    // time, not in the string resource.
                    AlertsOption(
                        text = stringResource(R.string.new_alert).uppercase(),
                        onClick = {
                            onAction(AlertsAction.ClickNewAlert)
                        }
                    )

                    Spacer(modifier = Modifier.height(16.dp))
                }
            }

            // With key null, each row is identified by its position. Deleting the alert at index 1
            // therefore makes the next alert take over that slot's identity.
            itemsIndexed(
                state.customAlerts,
                key = null
            ) { index, customAlertUI ->
                if (index == 0) {
                    // The header is emitted inside the first row rather than as a separate item.
                    // An empty customAlerts list therefore shows no "your alerts" heading at all.
                    AlertsSubtitle(stringResource(R.string.your_alerts))
                    Spacer(modifier = Modifier.height(4.dp))
                }

                // Edit and delete both pass the whole UI object back to the handler. The handler
                // has to match it to the stored alert by its own rules.
                CustomAlert(
                    alert = customAlertUI,
                    onClick = {
                        onAction(AlertsAction.EditCustomAlert(customAlertUI))
                    },
                    onDelete = {
                        onAction(AlertsAction.DeleteCustomAlert(customAlertUI))
                    },
                    modifier = Modifier.animateItem()
                )
                Spacer(modifier = Modifier.height(4.dp))
            }

            // Always present, so the 16dp gap appears even when both surrounding lists are empty.
            item {
                Spacer(modifier = Modifier.height(16.dp))
            }

            // Same pattern as the custom alerts: the header rides on the first row, and no key is
            // given, so rows are identified by position.
            itemsIndexed(
                state.sections
            ) {index, section ->
                if (index == 0) {
                    AlertsSubtitle(
                        stringResource(R.string.alerts_by_section)
                    )

                    Spacer(modifier = Modifier.height(4.dp))
                }

                // Worked case with three sections: index 0 gets rounded top corners, index 2 gets
                // rounded bottom corners, and index 1 stays square. With a single section, index 0
                // is both first and last, so all four corners round.
                Box(
                    modifier = Modifier
                        // Only the outer corners of the section group are rounded
                        .clip(
                            RoundedCornerShape(
                                topStart = if (index == 0) 8.dp else 0.dp,
                                topEnd = if (index == 0) 8.dp else 0.dp,
                                bottomStart = if (index == state.sections.size - 1) 8.dp else 0.dp,
                                bottomEnd = if (index == state.sections.size - 1) 8.dp else 0.dp,
                            )
                        )
                        .background(color = colorResource(R.color.bkg_card_dark))
                        .padding(8.dp)
                ) {
                    // The action carries the section together with the new checked value. The
                    // handler receives the requested state instead of having to flip the old one.
                    AlertsToggleOption(
                        text = section.section,
                        isChecked = section.toggled,
                        onChecked = { onAction(AlertsAction.ToggleSection(section, it)) }
                    )
                }
            }
        }
    }

    // Either flag shows the same dialog. On confirm, showFromTimePickerDialog is checked first, so
    // if both flags were true the chosen time would go to the from time. Dismissal sends one
    // action that does not say which picker was open.
    if (state.showFromTimePickerDialog || state.showUntilTimePickerDialog) {
        AlertsTimePickerDialog(
            onDismiss = { onAction(AlertsAction.DismissTimePickerDialog) },
            onConfirm = { hour, minute ->
                if (state.showFromTimePickerDialog)
                    onAction(AlertsAction.ConfirmFromTime(hour, minute))
                else
                    onAction(AlertsAction.ConfirmUntilTime(hour, minute))
            }
        )
    }
}

/**
 * Uses a default-constructed AlertsState and a no-op handler. Toggles and buttons in the preview
 * change nothing.
 */
@Preview
@Composable
private fun AlertsScreenPreview() {
    val state = AlertsState()

    AlertsScreen(state, onAction = {})
}
