/*
 * Lists the main gallery's display modes; GalleryState starts in DETAILED.
 */
package com.tallevel.noticiasplay.gallery.presentation.main

enum class GalleryViewMode {

    /**
     * Default mode.
     */
    DETAILED,

    DETAILED_MINUS_RAIL,

    APP_BARS_AND_IMAGE,

    IMAGE_FULLSCREEN
}
