/*
 * Shows a Spanish dialog asking whether to place a phone call. Confirm calls onConfirm, while
 * Cancel, Back and taps outside all call onDismiss. The dialog never hides itself and stays up
 * while the caller keeps composing it, so the callbacks must clear whatever flag shows it.
 */
package com.tallevel.noticiasplay.contact.presentation.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.window.DialogProperties
import com.tallevel.noticiasplay.R

@Composable
fun PhoneCallPopup(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // usePlatformDefaultWidth sizes the dialog to the standard platform alert width instead of
    // wrapping its content.
    AlertDialog(
        modifier = modifier,
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = onConfirm
            ) {
                Text(text = "Llamar")
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss
            ) {
                Text(text = "Cancelar")
            }
        },
        text = {
            Text(text = "¿Deseas realizar la llamada?")
        },
        containerColor = colorResource(R.color.white),
        titleContentColor = colorResource(R.color.txt_secondary_light),
        textContentColor = colorResource(R.color.txt_primary_dark),
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = true
        )
    )
}

//region Preview
@PreviewLightDark
@Composable
private fun PhoneCallPopupPreview() {
    // Renders the dialog in light and dark themes with no-op callbacks, so pressing its buttons
    // does nothing in the preview.
    PhoneCallPopup(
        onConfirm = {},
        onDismiss = {}
    )
}
//endregion
