/*
 * Builds the gallery's two-destination navigation graph, which opens on the main pager screen.
 * Both destinations read one state value collected from the view model, so the grid shows the same
 * photo list as the main screen. User actions are not handled here; they are passed up through the
 * two callbacks.
 */
package com.tallevel.noticiasplay.gallery.presentation.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.tallevel.noticiasplay.gallery.presentation.grid.GalleryGridAction
import com.tallevel.noticiasplay.gallery.presentation.grid.screens.GalleryGridScreen
import com.tallevel.noticiasplay.gallery.presentation.main.GalleryAction
import com.tallevel.noticiasplay.gallery.presentation.main.GalleryViewModel
import com.tallevel.noticiasplay.gallery.presentation.main.screens.GalleryScreen

@Composable
fun GalleryNavRoot(
    navController: NavHostController,
    viewModel: GalleryViewModel,
    onMainAction: (GalleryAction) -> Unit,
    onGridAction: (GalleryGridAction) -> Unit,
    modifier: Modifier = Modifier
) {
    // Collected above the NavHost so both destinations share one lifecycle-aware subscription,
    // which pauses while the lifecycle is below STARTED.
    val state by viewModel.state.collectAsStateWithLifecycle()

    NavHost(
        navController = navController,
        startDestination = GalleryNavigationItem.Main.route,
        modifier = modifier
    ) {
        composable(route = GalleryNavigationItem.Main.route) {
            // Pager and rail states are held by the view model rather than this destination, so
            // they outlive leaving this screen.
            GalleryScreen(
                state = state,
                pagerState = viewModel.pagerState,
                railState = viewModel.railState,
                onAction = onMainAction
            )
        }

        composable(route = GalleryNavigationItem.Grid.route) {
            GalleryGridScreen(
                photos = state.photos,
                onAction = onGridAction
            )
        }
    }
}
