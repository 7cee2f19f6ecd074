/*
 * Shows a left-arrow icon button that sends GalleryAction.NavigateBack through onAction instead of
 * navigating itself, so whoever handles the action decides what going back does.
 */
package com.tallevel.noticiasplay.gallery.presentation.main.screens

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.tallevel.noticiasplay.gallery.presentation.main.GalleryAction

@Composable
fun NavigateBackButton(
    onAction: (GalleryAction) -> Unit
) {
    IconButton(
        onClick = { onAction(GalleryAction.NavigateBack) }
    ) {
        Icon(
            painter = painterResource(
                id = com.tallevel.noticiasplay.R.drawable.arrow_left
            ),
            contentDescription = "Regresar",
        )
    }
}
