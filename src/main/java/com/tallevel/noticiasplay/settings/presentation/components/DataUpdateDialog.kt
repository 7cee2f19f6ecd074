/*
 * Shows a modal dialog holding a rounded, dark card whose body is DataUpdateDialogContent. The
 * dialog keeps no state of its own. The caller passes isWifiSelected in, and onSelect and
 * onConfirm are handed straight to the content. onDismiss runs when the user presses back or taps
 * outside the dialog.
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

@Composable
fun DataUpdateDialog(
    isWifiSelected: Boolean,
    onSelect: (Boolean) -> Unit,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    modifier: Modifier = Modifier
) {
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = true
        )
    ) {
        // The caller's modifier styles only this card, not the dialog window, whose width stays
        // the platform default.
        Card(
            modifier = modifier,
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = colorResource(R.color.bkg_frag_dark),
                contentColor = colorResource(R.color.white)
            )
        ) {
            DataUpdateDialogContent(
                isWifiSelected = isWifiSelected,
                onSelect = onSelect,
                onConfirm = onConfirm
            )
        }
    }
}

@Preview
@Composable
private fun DataUpdateDialogPreview() {
    // The callbacks do nothing, so the preview always shows the Wi-Fi option as selected.
    DataUpdateDialog(
        isWifiSelected = true,
        onSelect = {},
        onDismiss = {},
        onConfirm = {}
    )
}
