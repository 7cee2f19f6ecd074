package com.tallevel.noticiasplay.gallery.presentation.main.screens

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tallevel.noticiasplay.gallery.presentation.main.GalleryAction
import com.tallevel.noticiasplay.gallery.presentation.main.GalleryState
import com.tallevel.noticiasplay.gallery.presentation.main.GalleryViewMode
import com.tallevel.noticiasplay.gallery.presentation.main.components.GalleryMainPhoto

/**
 * One pager page: the photo at [page]; its caption shows only in the two detailed modes, and a tap
 * moves to the next view mode.
 */
@Composable
fun GalleryPage(
    page: Int,
    state: GalleryState,
    onAction: (GalleryAction) -> Unit,
    modifier: Modifier = Modifier
) {
    val photo = state.photos.getOrNull(page) ?: return
    GalleryMainPhoto(
        photo = photo,
        rotationDegree = state.photoRotation,
        visible = state.viewMode == GalleryViewMode.DETAILED ||
                state.viewMode == GalleryViewMode.DETAILED_MINUS_RAIL,
        onClick = { onAction(GalleryAction.ClickPhoto) },
        modifier = modifier.fillMaxSize()
    )
}
