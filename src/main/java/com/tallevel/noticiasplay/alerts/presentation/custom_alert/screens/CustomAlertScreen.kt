/*
 * Renders the custom alert form from a CustomAlertState and sends every user interaction back as a
 * CustomAlertAction through the single onAction callback. The form collects a word or topic, the
 * sections, weekday and weekend toggles, a from/until time range and a duration, and ends with
 * Cancel and Save buttons. The screen keeps no state of its own except its scroll position, so
 * nothing on screen changes until the caller applies an action and passes in a new state. Which
 * dialog is drawn depends only on state.dialogState. The sections dialog edits temporarySections,
 * while the form's summary label reads the committed sections list.
 */
package com.tallevel.noticiasplay.alerts.presentation.custom_alert.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.alerts.presentation.components.AlertsIconOption
import com.tallevel.noticiasplay.alerts.presentation.components.AlertsSectionsDialog
import com.tallevel.noticiasplay.alerts.presentation.components.AlertsSubtitle
import com.tallevel.noticiasplay.alerts.presentation.components.AlertsTextField
import com.tallevel.noticiasplay.alerts.presentation.components.AlertsTimeOption
import com.tallevel.noticiasplay.alerts.presentation.components.AlertsTimePickerDialog
import com.tallevel.noticiasplay.alerts.presentation.components.AlertsToggleOption
import com.tallevel.noticiasplay.alerts.presentation.components.CustomAlertDurationDialog
import com.tallevel.noticiasplay.alerts.presentation.custom_alert.CustomAlertAction
import com.tallevel.noticiasplay.alerts.presentation.custom_alert.CustomAlertDialogState
import com.tallevel.noticiasplay.alerts.presentation.custom_alert.CustomAlertState
import com.tallevel.noticiasplay.alerts.presentation.util.toDisplayableTime
import com.tallevel.noticiasplay.core.presentation.components.CoreTopBar
import com.tallevel.noticiasplay.R

/**
 * Every visible value comes from state. Each callback only reports intent, so the caller must
 * update the state and recompose for a toggle, time or selection to show.
 */
@Composable
fun CustomAlertScreen(
    state: CustomAlertState,
    onAction: (CustomAlertAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    // With every section or none selected, the label reads "all sections"
    val sectionsSummary = when {
        // On an empty list, all returns true, so having no sections at all also shows the
        // all-sections label. For example, with sections A and B both toggled, the label is the
        // all-sections string, not "A, B".
        state.sections.all { it.toggled } -> stringResource(R.string.all_sections)
        // This branch is reached only when some sections are toggled but not all. With A toggled,
        // B untoggled and C toggled, the label is "A, C", joined in list order.
        state.sections.any { it.toggled } -> state.sections
            .filter { it.toggled }
            .joinToString(", ") { it.section }
        else -> stringResource(R.string.all_sections)
    }

    Scaffold(
        topBar = {
            CoreTopBar(
                title = state.toolbarTitle,
                onNavigateBack = { onAction(CustomAlertAction.NavigateBack) }
            )
        },
        containerColor = colorResource(R.color.darkgray),
    ) { innerPadding ->
        Column(
            modifier = modifier
                .padding(innerPadding)
                .fillMaxWidth()
                .padding(12.dp)
                .verticalScroll(rememberScrollState()),
        ) {
            AlertsSubtitle(stringResource(R.string.write_a_word_or_topic))
            Spacer(Modifier.height(4.dp))
            // A null customWord is shown as an empty field. Each edit is sent as ChangeAlertWord,
            // and the field shows the new text only after the state carries it back.
            AlertsTextField(
                input = state.customWord ?: "",
                onChangeInput = { onAction(CustomAlertAction.ChangeAlertWord(it)) },
            )

            Spacer(Modifier.height(12.dp))
            AlertsSubtitle(stringResource(R.string.section))
            Spacer(Modifier.height(4.dp))
            // The label is the summary computed above from the committed sections. Edits in the
            // dialog to temporarySections do not show here until the caller copies them over.
            AlertsIconOption(
                label = sectionsSummary,
                iconRes = R.drawable.ic_edit_pencil,
                onClick = { onAction(CustomAlertAction.OpenSectionsDialog) },
            )

            Spacer(Modifier.height(12.dp))
            AlertsSubtitle(stringResource(R.string.schedules))
            Spacer(Modifier.height(4.dp))
            // clip comes before background so the card colour is painted inside the rounded
            // corners. In the other order, the background would be drawn with square corners.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(colorResource(R.color.bkg_card_dark))
            ) {
                Column(
                    modifier = Modifier.padding(8.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    AlertsToggleOption(
                        text = stringResource(R.string.monday_to_friday),
                        isChecked = state.weekdaysToggled,
                        onChecked = { onAction(CustomAlertAction.ToggleWeekdays(it)) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                    AlertsToggleOption(
                        text = stringResource(R.string.saturady_and_sunday),
                        isChecked = state.weekendsToggled,
                        onChecked = { onAction(CustomAlertAction.ToggleWeekends(it)) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                    // Tapping only sends the open action. The picker appears once the caller sets
                    // dialogState to FROM_TIME_PICKER.
                    AlertsTimeOption(
                        label = stringResource(R.string.from),
                        time = state.fromTime.toDisplayableTime(),
                        onClick = { onAction(CustomAlertAction.OpenFromTimePickerDialog) },
                    )
                    AlertsTimeOption(
                        label = stringResource(R.string.until),
                        time = state.untilTime.toDisplayableTime(),
                        onClick = { onAction(CustomAlertAction.OpenUntilTimePickerDialog) },
                    )
                }
            }

            Spacer(Modifier.height(12.dp))
            AlertsSubtitle(stringResource(R.string.duration))
            Spacer(Modifier.height(4.dp))
            // selectedDurationIndex must lie within durationOptions, or this lookup throws while
            // composing.
            AlertsIconOption(
                label = state.durationOptions[state.selectedDurationIndex],
                iconRes = R.drawable.ic_edit_pencil,
                onClick = { onAction(CustomAlertAction.OpenDurationDialog) },
            )

            Spacer(Modifier.height(16.dp))
            // Arrangement.End pushes both buttons to the right edge. Save is declared last, so it
            // sits rightmost.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Button(
                    onClick = { onAction(CustomAlertAction.Cancel) },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(R.color.buttons),
                        contentColor = colorResource(R.color.txt_primary_light)
                    )
                ) {
                    Text(stringResource(R.string.cancel))
                }
                Spacer(Modifier.width(12.dp))
                Button(
                    onClick = { onAction(CustomAlertAction.Apply) },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(R.color.colorPrimary),
                        contentColor = colorResource(R.color.txt_primary_light)
                    )
                ) {
                    Text(stringResource(R.string.save))
                }
            }
        }
    }

    // Dialogs are drawn after the Scaffold, on top of the form. IDLE draws nothing. A dialog stays
    // open until handling its dismiss or confirm action changes dialogState.
    when (state.dialogState) {
        CustomAlertDialogState.IDLE -> Unit
        CustomAlertDialogState.SECTIONS -> {
            AlertsSectionsDialog(
                sections = state.temporarySections,
                onChipClick = { onAction(CustomAlertAction.ClickSectionChip(it)) },
                onDismiss = { onAction(CustomAlertAction.DismissSectionsDialog) },
                onSave = { onAction(CustomAlertAction.ConfirmSections) },
            )
        }

        CustomAlertDialogState.FROM_TIME_PICKER,
        CustomAlertDialogState.UNTIL_TIME_PICKER -> {
            // A single picker serves both ends of the range. On confirm, the lambda checks the
            // dialogState captured in this composition to decide whether the hour and minute go to
            // ConfirmFromTime or ConfirmUntilTime.
            AlertsTimePickerDialog(
                onDismiss = { onAction(CustomAlertAction.DismissTimePicker) },
                onConfirm = { hour, minute ->
                    if (state.dialogState == CustomAlertDialogState.FROM_TIME_PICKER) {
                        onAction(CustomAlertAction.ConfirmFromTime(hour, minute))
                    } else {
                        onAction(CustomAlertAction.ConfirmUntilTime(hour, minute))
                    }
                },
            )
        }

        CustomAlertDialogState.DURATION -> {
            // The dialog reports the tapped index into the same durationOptions list. That index
            // is later used to pick the duration label shown in the form.
            CustomAlertDurationDialog(
                options = state.durationOptions,
                onClickOption = { index -> onAction(CustomAlertAction.SelectDuration(index)) },
                onDismiss = { onAction(CustomAlertAction.DismissDurationDialog) },
            )
        }
    }
}

@Preview
@Composable
private fun CustomAlertScreenPreview() {
    // The preview uses the default CustomAlertState and a handler that does nothing, so taps have
    // no effect. The default state's duration index must be valid for the preview to render.
    CustomAlertScreen(state = CustomAlertState(), onAction = {})
}
