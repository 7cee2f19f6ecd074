/*
 * Shows a modal dialog with a confirmation message and two buttons, each wired straight to a
 * caller-supplied callback. The dialog keeps no state, so the caller decides when to stop showing
 * it. A preview renders it with empty callbacks.
 */
package com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_photo.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.window.DialogProperties
import com.tallevel.noticiasplay.R

@Composable
fun GossipPopup(
    onContinue: () -> Unit,
    onAddAnother: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Back press and outside taps are disabled and the dismiss request does nothing, so the dialog
    // stays up until a callback makes the caller remove it.
    AlertDialog(
        onDismissRequest = { /* No-op */},
        dismissButton = {
            TextButton(onClick = onContinue) {
                // The continue action sits in the dismiss slot, so it runs onContinue.
                Text(text = stringResource(R.string.gossip_dialog_continue))
            }
        },
        confirmButton = {
            TextButton(onClick = onAddAnother) {
                // The add action sits in the confirm slot, the dialog's primary button.
                Text(text = stringResource(R.string.gossip_dialog_add))
            }
        },
        text = { Text(text = stringResource(R.string.gossip_dialog_confirmation)) },
        modifier = modifier,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = true,
        ),
        containerColor = colorResource(R.color.bkg_frag_dark),
        titleContentColor = colorResource(R.color.txt_primary_light),
        textContentColor = colorResource(R.color.txt_primary_light),
    )
}

@Preview
@Composable
private fun GossipPopupPreview() {
    // The empty lambdas mean the preview's buttons do nothing when tapped.
    GossipPopup(onContinue = {}, onAddAnother = {})
}
