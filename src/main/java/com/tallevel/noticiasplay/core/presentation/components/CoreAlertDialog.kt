package com.tallevel.noticiasplay.core.presentation.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.tallevel.noticiasplay.R

/**
 * Core AlertDialog component.
 * @param title The title of the dialog. If null, no title is displayed.
 * @param message The main message content of the dialog.
 * @param negativeLabel The label for the negative button.
 * @param positiveLabel The label for the positive button.
 * @param onDismiss Callback invoked when the dialog is dismissed.
 * @param onNegativeButtonClick Callback invoked when the negative button is clicked.
 * @param onPositiveButtonClick Callback invoked when the positive button is clicked.
 * @param flag Not used by the dialog.
 * @param dismissOnClickOutside If true, the dialog can be dismissed by clicking outside its bounds.
 * @param dismissOnBackPress If true, the dialog can be dismissed by pressing the back button.
 */
@Composable
fun CoreAlertDialog(
    title: String?,
    message: String,
    negativeLabel: String,
    positiveLabel: String,
    onDismiss: () -> Unit,
    onNegativeButtonClick: () -> Unit,
    onPositiveButtonClick: () -> Unit,
    modifier: Modifier = Modifier,
    flag: Boolean = false,
    dismissOnClickOutside: Boolean = false,
    dismissOnBackPress: Boolean = false
) {
    // Both dismiss flags default to false, so back presses and outside taps do nothing and
    // onDismiss is never called unless the caller opts in. The caller must hide the dialog from
    // the button callbacks.
    val properties = DialogProperties(
        dismissOnBackPress = dismissOnBackPress,
        dismissOnClickOutside = dismissOnClickOutside,
        usePlatformDefaultWidth = true
    )

    val containerColor = colorResource(id = R.color.white)
    val titleColor = colorResource(id = R.color.txt_primary_dark)
    // The title and message Texts set no color, so they take these content colors. The container
    // stays white whatever the theme.
    val textColor = colorResource(id = R.color.txt_secondary_dark)

    AlertDialog(
        onDismissRequest = onDismiss,

        confirmButton = {
            TextButton(onClick = onPositiveButtonClick) {
                // An explicit fontSize, fontWeight and color here take precedence over labelLarge,
                // so the style only supplies the remaining attributes.
                Text(
                    text = positiveLabel,
                    color = colorResource(id = R.color.colorAccent),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelLarge
                )
            }
        },
        modifier = modifier,
        dismissButton = {
            TextButton(onClick = onNegativeButtonClick) {
                // The negative label uses the same secondary color as the message text, so only
                // the positive button uses the accent.
                Text(
                    text = negativeLabel,
                    color = colorResource(id = R.color.txt_secondary_dark),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelLarge
                )
            }
        },

        title = {
            if (title != null) {
                // The title slot is always passed, so a null title leaves an empty slot rather
                // than omitting it.
                Text(
                    text = title,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleMedium
                )
            }
        },

        text = {
            Text(
                text = message,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                style = MaterialTheme.typography.bodyLarge
            )
        },

        containerColor = containerColor,
        titleContentColor = titleColor,
        textContentColor = textColor,

        properties = properties
    )
}
