/*
 * Holds the main gallery screen's immutable UI state. By default it has no photos, ROT_0 rotation,
 * no share loading, saving to favorites allowed and the DETAILED view mode.
 */
package com.tallevel.noticiasplay.gallery.presentation.main

import com.tallevel.noticiasplay.core.presentation.util.Rotation
import com.tallevel.noticiasplay.gallery.presentation.models.GalleryPhoto

data class GalleryState(
    val photos: List<GalleryPhoto> = emptyList(),
    val photoRotation: Rotation = Rotation.ROT_0,
    val shareLoading: Boolean = false,
    val canSaveToFavorites: Boolean = true,
    val viewMode: GalleryViewMode = GalleryViewMode.DETAILED
)
