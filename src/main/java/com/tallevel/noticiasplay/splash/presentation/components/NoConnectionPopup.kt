/*
 * Renders the splash screen's connection-failure dialog as a Material AlertDialog with up to three
 * actions. Every action is a callback. The dialog keeps no state and does not close itself, so the
 * caller hides it by no longer composing it.
 */
package com.tallevel.noticiasplay.splash.presentation.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R

/**
 * Shown by the splash when the config can't be had: the reason, the time of the last connection,
 * retry, close and, when offline use is allowed, going on with the stored content.
 */
@Composable
fun NoConnectionPopup(
    title: String,
    description: String,
    lastConnection: String?,
    canGoOffline: Boolean,
    onRetry: () -> Unit,
    onContinueOffline: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The empty onDismissRequest means a tap outside or a back press does nothing. The user has to
    // pick retry, close or offline.
    AlertDialog(
        modifier = modifier,
        onDismissRequest = {},
        title = { Text(title) },
        text = {
            Column {
                Text(description)
                // The last-connection line is skipped for both null and an empty string. Otherwise
                // the value fills the placeholder of the no_connection_last string.
                if (!lastConnection.isNullOrEmpty()) {
                    Spacer(Modifier.height(8.dp))
                    Text(stringResource(R.string.no_connection_last, lastConnection))
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onRetry) { Text(stringResource(R.string.no_connection_retry)) }
            if (canGoOffline) {
                // The offline button sits beside retry in the confirm slot and appears only when
                // canGoOffline is true.
                TextButton(onClick = onContinueOffline) { Text(stringResource(R.string.no_connection_offline)) }
            }
        },
        dismissButton = {
            TextButton(onClick = onClose) { Text(stringResource(R.string.cerrar)) }
        }
    )
}
