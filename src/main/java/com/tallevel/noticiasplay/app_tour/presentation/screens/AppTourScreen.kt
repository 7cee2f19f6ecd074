/*
 * Renders the app tour from an AppTourState, showing a loading screen while the app list is empty
 * and a scaffolded, scrollable list of cards once it has entries. User events leave only through
 * onAction: the top bar's back button sends NavigateBack, and each card sends ClickCard with its
 * app. The screen keeps no state of its own and redraws from whatever state the caller passes in.
 */
package com.tallevel.noticiasplay.app_tour.presentation.screens

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tallevel.content.core.LoadingScreen
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.app_tour.presentation.AppTourAction
import com.tallevel.noticiasplay.app_tour.presentation.AppTourState
import com.tallevel.noticiasplay.app_tour.presentation.components.AppTourCard
import com.tallevel.noticiasplay.core.presentation.components.CoreTopBar
import com.tallevel.noticiasplay.core.presentation.util.copy

/**
 * The modifier reaches only the LazyColumn, so it has no effect on the loading screen or the
 * Scaffold.
 */
@Composable
fun AppTourScreen(
    state: AppTourState,
    onAction: (AppTourAction) -> Unit,
    modifier: Modifier = Modifier
) {
    // Keying the animation on a boolean means it plays only when the list switches between empty
    // and non-empty, not when its contents change.
    AnimatedContent(
        targetState = state.apps.isNotEmpty(),
        label = "app tour animation"
    ) { isListVisible ->

        when (isListVisible) {

            // Mostrar lista de Apps
            true -> Scaffold(
                topBar = {
                    CoreTopBar(
                        title = stringResource(id = R.string.app_tour),
                        onNavigateBack = { onAction(AppTourAction.NavigateBack) }
                    )
                },
                containerColor = colorResource(id = R.color.darkgray)
            ) { paddingValues ->
                LazyColumn(
                    modifier = modifier.padding(horizontal = 12.dp),
                    contentPadding = paddingValues.copy(
                        top = paddingValues.calculateTopPadding() + 12.dp
                    ),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {

                    // Each app becomes one card; a null thumbnailUrl is passed on as an empty
                    // string, and the whole app object travels with the click action.
                    items(state.apps) { app ->

                        AppTourCard(
                            appName = app.nombre,
                            appDescription = app.descripcion,
                            imageUrl = app.thumbnailUrl ?: "",
                            onClick = {
                                onAction(AppTourAction.ClickCard(app))
                            },
                        )
                    }
                }
            }

            // Shown whenever apps is empty, so a finished load with no apps also stays on this
            // screen.
            false -> LoadingScreen()
        }
    }
}
