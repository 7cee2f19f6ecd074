/*
 * Supplies Compose preview inputs for a share dialog, each pairing a list of ContentValues buttons
 * with a Boolean flag.
 */
package com.tallevel.grshare.presentation.ui

import android.content.ContentValues
import androidx.compose.ui.tooling.preview.PreviewParameterProvider

internal class ShareDialogPreview : PreviewParameterProvider<Pair<List<ContentValues>, Boolean>> {
    val buttons = listOf("facebook", "twitter", "email", "whatsapp","generic").map {
        ContentValues().apply { put("socialName", it)}
    }

    /**
     * Crosses the five-button and empty lists with both flag values, giving four preview cases.
     */
    override val values = sequenceOf(
        Pair(buttons, false),
        Pair(buttons, true),
        Pair(emptyList<ContentValues>(), false),
        Pair(emptyList<ContentValues>(), true),
    )
}
