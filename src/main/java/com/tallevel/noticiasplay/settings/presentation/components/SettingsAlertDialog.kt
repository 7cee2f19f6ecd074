/*
 * Renders a confirm/cancel alert dialog that shows a caller-supplied message over a dark
 * background taken from app resources. Pressing the confirm button calls onConfirm, and every
 * other way of closing the dialog calls onDismiss. A preview renders it with a string resource and
 * empty callbacks.
 */
package com.tallevel.noticiasplay.settings.presentation.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.window.DialogProperties
import com.tallevel.noticiasplay.R

/**
 * The dialog stays visible while it is composed, so callers must stop composing it in onConfirm
 * and onDismiss. The cancel button, back press and outside tap all call onDismiss, so these cannot
 * be told apart.
 */
@Composable
fun SettingsAlertDialog(
    message: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // These colors come from resources, not MaterialTheme, so the surrounding theme does not
    // change them.
    val textColor = colorResource(R.color.white)
    val dialogBackground = colorResource(R.color.bkg_frag_dark)

    // textContentColor only tints the message; the buttons keep their theme color.
    AlertDialog(
        modifier = modifier,
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) { Text(text = stringResource(id = R.string.acept)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(text = stringResource(id = R.string.cancel)) }
        },
        text = {
            Text(text = message, style = MaterialTheme.typography.bodyLarge)
        },
        containerColor = dialogBackground,
        textContentColor = textColor,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = true,

        )
    )
}

/**
 * The callbacks are empty, so clicking the preview buttons does nothing.
 */
@Composable
@Preview(device = Devices.NEXUS_5, showBackground = true, showSystemUi = false)
private fun SettingsAlertDialogPreview() {
    SettingsAlertDialog(
        message = stringResource(id = R.string.settings_confirm_eliminar_archivos),
        onConfirm = {},
        onDismiss = {}
    )
}
