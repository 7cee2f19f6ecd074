/*
 * Shows a Material 3 date picker inside a dialog, with the selectable days bounded by a minimum
 * and maximum in epoch milliseconds. The confirm button reports the picker's current selection and
 * then calls the dismiss callback. The dismiss button, a back press and a tap outside the dialog
 * all call that dismiss callback without reporting a date.
 */
package com.tallevel.noticiasplay.core.presentation.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.core.presentation.util.SelectableDateRange

/**
 * initialSelectedDateMillis may be null to open with no day selected, and onDateSelected can then
 * receive null if the user confirms without picking a day.
 */
@Composable
fun CoreDatePicker(
    title: String,
    initialSelectedDateMillis: Long?,
    minDateMillis: Long,
    maxDateMillis: Long,
    onDateSelected: (selectedDate: Long?) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The state is remembered, so later changes to the initial date or the limits do not reset it
    // while this composable stays in the composition.
    val datePickerState = rememberDatePickerState(
        initialSelectedDateMillis = initialSelectedDateMillis,
        selectableDates = SelectableDateRange(
            pastLimit = minDateMillis,
            futureLimit = maxDateMillis
        )
    )

    // A back press or an outside tap goes to onDismissRequest, which is onDismiss, so the caller
    // hides the dialog the same way in every case.
    val properties = DialogProperties(
        dismissOnBackPress = true,
        dismissOnClickOutside = true,
        usePlatformDefaultWidth = true
    )

    val shape = RoundedCornerShape(8.dp)

    DatePickerDialog(
        modifier = modifier,
        onDismissRequest = onDismiss,
        confirmButton = {
            val onClick = remember(onDateSelected, datePickerState, onDismiss) {
                {
                    // The selection is read when the button is clicked, and onDismiss runs after
                    // it, so the caller gets the date before the dialog closes.
                    onDateSelected(datePickerState.selectedDateMillis)
                    onDismiss()
                }
            }
            TextButton(
                onClick = onClick,
                colors = ButtonDefaults.textButtonColors(contentColor = colorResource(R.color.colorPrimary)),
            ) {
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                colors = ButtonDefaults.textButtonColors(contentColor = colorResource(R.color.colorPrimary)),
            ) {
            }
        },
        shape = shape,
        properties = properties,
    ) {
        // With showModeToggle off, the user cannot switch to typing a date and can only pick from
        // the calendar.
        DatePicker(
            state = datePickerState,
            title = {
                Text(
                    modifier = Modifier.padding(
                        PaddingValues(start = 24.dp, top = 16.dp, end = 12.dp),
                    ),
                    text = title,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium,
                )
            },
            showModeToggle = false
        )
    }
}

/**
 * Renders the dialog in the IDE preview with no-op callbacks.
 */
@Preview
@Composable
private fun CoreDatePickerPreview() {
    CoreDatePicker(
        title = "",
        initialSelectedDateMillis = 0L,
        minDateMillis = 0L,
        maxDateMillis = 0L,
        onDateSelected = {},
        onDismiss = {}
    )
}
