/*
 * User actions from a gallery grid: tapping a photo by index, or going back.
 */
package com.tallevel.noticiasplay.gallery.presentation.grid

sealed class GalleryGridAction {
    data class ClickPhoto(val index: Int) : GalleryGridAction()
    data object NavigateBack : GalleryGridAction()
}
