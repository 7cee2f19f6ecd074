/*
 * Navigation destinations, each with a route pattern. Section fills its title into the path.
 */
package com.tallevel.noticiasplay.playlists.presentation

sealed class Screen(val route: String) {
    data object Home : Screen("Home")
    data object Section : Screen("Section/{sectionTitle}") {
        fun createRoute(sectionTitle: String) = "section/$sectionTitle"
    }
}
