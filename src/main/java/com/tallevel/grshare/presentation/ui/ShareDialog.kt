/*
 * Shows the share options in a modal dialog on a rounded, tinted surface and passes the button
 * list, loading flag, folder flag and click callback to ShareDialogContent. An empty button list
 * skips the dialog and asks the caller to close instead.
 */
package com.tallevel.grshare.presentation.ui

import android.content.ContentValues
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.tallevel.grshare.R

/**
 * Seven drawable resource ids in a fixed order; code that picks an icon by position relies on this
 * order.
 */
val ICON_IDS = intArrayOf(
    R.drawable.ic_share_fb,
    R.drawable.ic_share_x,
    R.drawable.ic_share_mail,
    R.drawable.ic_share_wp,
    R.drawable.ic_share_msj,
    R.drawable.ic_share_all,
    R.drawable.ic_share_mi_carpeta
)

@Composable
fun ShareDialog(
    modifier: Modifier = Modifier,
    sharedButtons: List<ContentValues>,
    isLoading: Boolean,
    onShareClick: (Int) -> Unit,
    onClose: () -> Unit,
    showFolder: Boolean
) {
    // Nothing to share: close the dialog right away
    if (sharedButtons.isEmpty()) {
        // onClose runs once in an effect while the list stays empty, and no dialog is shown.
        LaunchedEffect(Unit) { onClose() }
        // Returning here keeps Dialog out of the composition.
        return
    }

    // Back presses and taps outside the dialog go through onClose, the same callback the
    // empty-list path uses.
    Dialog(
        onDismissRequest = onClose,
        content = {
            Surface(
                modifier = modifier
                    .wrapContentWidth()
                    .wrapContentHeight(),
                shape = RoundedCornerShape(10.dp),
                color = colorResource(id = R.color.white_transparent_comunidades),
            ) {
                // The dialog itself reads none of these values; ShareDialogContent draws the
                // buttons and reports clicks.
                ShareDialogContent(
                    isLoading = isLoading,
                    showFolder = showFolder,
                    onShareClick = onShareClick,
                    sharedButtons = sharedButtons,
                )
            }
        }
    )
}

/**
 * The preview parameter pairs the button list with the showFolder flag, and the preview always
 * renders with loading off.
 */
@PreviewDefaultLightDark
@Composable
private fun ShareDialogPreview(
    @PreviewParameter(ShareDialogPreview::class)
    values: Pair<List<ContentValues>, Boolean>
) {
    ShareDialog(
        sharedButtons = values.first,
        isLoading = false,
        onShareClick = remember { { _ -> } },
        onClose = remember { {} },
        showFolder = values.second,
    )
}
