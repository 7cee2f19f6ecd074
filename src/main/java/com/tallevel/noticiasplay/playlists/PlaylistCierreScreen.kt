/*
 * Wraps the playlist App in a Scaffold inside a CierreScope and re-runs the cierre check each time
 * the activity returns to RESUMED. The navigation controller, width size class and opinion section
 * id pass straight through. The three view models are read from the activity's lateinit fields.
 */
package com.tallevel.noticiasplay.playlists

import androidx.compose.material3.Scaffold
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavHostController
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.cierre.CierreScope
import com.tallevel.noticiasplay.playlists.presentation.App

@Composable
fun CierreScope.PlaylistCierreScreen(
    activity: PlaylistActivity,
    navController: NavHostController,
    windowSizeClass: WindowSizeClass,
    opinionSectionId: String,
) {
    // Re-evalúa el cierre cada vez que la actividad vuelve a RESUMED.
    LaunchedEffect(Unit) {
        // Runs the check each time the activity reaches RESUMED and cancels it when the activity
        // drops below that state. LaunchedEffect(Unit) keeps one such loop for as long as this
        // composable stays composed.
        activity.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            checkCierre(CierreApp.getStatusNav(activity))
        }
    }
    Scaffold { _ ->
        App(
            navController = navController,
            homeViewModel = activity.homeViewModel,
            sectionViewModel = activity.sectionViewModel,
            playerViewModel = activity.playerViewModel,
            windowSizeClass = windowSizeClass.widthSizeClass,
            opinionSectionId = opinionSectionId,
            modifier = Modifier,
        )
    }
}
