package com.tallevel.noticiasplay.alerts.presentation.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.tallevel.noticiasplay.R

/**
 * A 24-hour time picker in a dialog. Confirm passes the picked hour and minute; cancel and a tap
 * outside only dismiss. The button labels are the shared lambdas of
 * AlertsTimePickerDialogSingletons.
 */
@Composable
fun AlertsTimePickerDialog(
    onDismiss: () -> Unit,
    onConfirm: (hour: Int, minute: Int) -> Unit
) {
    val timePickerState = rememberTimePickerState(is24Hour = true)
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = { onConfirm(timePickerState.hour, timePickerState.minute) },
                content = AlertsTimePickerDialogSingletons.confirmLabel
            )
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                content = AlertsTimePickerDialogSingletons.cancelLabel
            )
        },
        text = { TimePicker(state = timePickerState) },
        containerColor = colorResource(R.color.bkg_card_dark)
    )
}
