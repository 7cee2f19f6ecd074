/*
 * Enumerates the gallery's two screens, visible only within this file.
 */
package com.tallevel.noticiasplay.gallery.presentation.navigation

private enum class Screen {
    MAIN,
    GRID
}
