/*
 * Shows a modal dialog for picking the download mode as a dark rounded card around the content. It
 * holds no state itself: the caller passes isWifiSelected in and must feed the onSelect result
 * back into it.
 */
package com.tallevel.noticiasplay.settings.presentation.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.tallevel.noticiasplay.R

/**
 * Select the download mode (wifi/mobile)
 */
@Composable
fun DownloadEiModeDialog(
    isWifiSelected: Boolean,
    onSelect: (Boolean) -> Unit,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Back press and tapping outside both call onDismiss, so the caller must stop composing this
    // dialog there to hide it.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = true,
        )
    ) {
        // The caller's modifier styles the card, not the dialog window, whose width stays the
        // platform default.
        Card(
            modifier = modifier,
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = colorResource(R.color.bkg_frag_dark),
                contentColor = colorResource(R.color.white),
            )
        ) {
            // onDismiss isn't passed down, so the content can only report a selection or a
            // confirmation.
            DownloadEiModeDialogContent(
                isWifiSelected = isWifiSelected,
                onSelect = onSelect,
                onConfirm = onConfirm
            )
        }
    }
}

@Composable
@Preview
private fun DownloadEiModeDialogPreview() {
    // With no-op callbacks and isWifiSelected fixed at true, tapping the options never changes
    // what the preview shows.
    DownloadEiModeDialog(
        isWifiSelected = true,
        onSelect = {},
        onDismiss = {},
        onConfirm = {}
    )
}
