/*
 * Sets up the playlist screen and shows it behind the paywall. A navigation controller and the
 * window size class are created once, outside CierreScreen's content, and passed down to
 * PlaylistCierreScreen together with the activity and the opinion section id.
 */
package com.tallevel.noticiasplay.playlists

import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.rememberNavController
import com.tallevel.grdroid.cierre.CierreScreen

/**
 * Assigns the activity's three view models (from the activity's Hilt factory) and shows the
 * playlists behind the paywall: closing the paywall closes the screen.
 */
@OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
@Composable
fun PlaylistContent(
    activity: PlaylistActivity,
    opinionSectionId: String
) {
    // viewModel() returns the instance held by the current ViewModelStoreOwner, so recompositions
    // hand back the same view models. Assigning them here, before PlaylistCierreScreen is
    // composed, fills the activity's fields before the screen gets the activity.
    activity.sectionViewModel = viewModel()
    activity.homeViewModel = viewModel()
    activity.playerViewModel = viewModel()

    val navController = rememberNavController()
    // The class is worked out from the activity's current window bounds.
    val windowSizeClass = calculateWindowSizeClass(activity)

    CierreScreen(
        closeBehavior = { activity.closeBehavior() },
        trialId = "playlists",
        onClose = { activity.finish() }
    ) {
        PlaylistCierreScreen(
            activity = activity,
            navController = navController,
            windowSizeClass = windowSizeClass,
            opinionSectionId = opinionSectionId
        )
    }
}
