package com.tallevel.noticiasplay.gallery.presentation.navigation

/**
 * Route strings for the gallery graph; NavHost matches destinations by these exact values.
 */
sealed class GalleryNavigationItem(val route: String) {
    data object Main: GalleryNavigationItem("MAIN")
    data object Grid: GalleryNavigationItem("GRID")
}
