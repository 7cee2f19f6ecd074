/*
 * Lists the actions the main gallery screen can emit. Only ClickPhotoInList carries data, which is
 * an index.
 */
package com.tallevel.noticiasplay.gallery.presentation.main

sealed class GalleryAction {

    data object ClickInfo : GalleryAction()

    data object Share : GalleryAction()

    data object ChangeToGridView : GalleryAction()

    data object NavigateBack : GalleryAction()

    data object ClickPhoto : GalleryAction()

    data object RotatePhoto : GalleryAction()

    data class ClickPhotoInList(
        val index: Int
    ) : GalleryAction()

}
