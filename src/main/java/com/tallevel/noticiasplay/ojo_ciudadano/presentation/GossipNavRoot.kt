/*
 * Hosts a three-screen navigation graph (Home, Photo, Email) whose screens only draw state and
 * report user actions. The caller owns the NavHostController, both view models and the action
 * callbacks, and this composable just binds each route string from GossipNavigationItem to its
 * screen. No screen gets the controller, so moving between routes happens only through whoever
 * holds it.
 */
package com.tallevel.noticiasplay.ojo_ciudadano.presentation

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable

import com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_email.GossipEmailAction
import com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_email.GossipEmailViewModel
import com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_email.screens.GossipEmailScreen
import com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_home.GossipAction
import com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_home.screens.GossipScreen
import com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_photo.GossipPhotoAction
import com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_photo.GossipPhotoViewModel
import com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_photo.screens.GossipPhotoScreen

/**
 * Home gets a plain message string, while Photo and Email read state from view models passed in by
 * the caller, so that state is shared with the caller and not created per destination.
 */
@Composable
fun GossipNavRoot(
    navController: NavHostController,
    message: String,
    photoViewModel: GossipPhotoViewModel,
    emailViewModel: GossipEmailViewModel,
    onGossipAction: (GossipAction) -> Unit,
    onPhotoAction: (GossipPhotoAction) -> Unit,
    onEmailAction: (GossipEmailAction) -> Unit,
    modifier: Modifier = Modifier
) {
    // The graph always opens on Home. Each transition joins a horizontal slide, which keeps its
    // default timing, with a fade set to 600 ms.
    NavHost(
        navController = navController,
        startDestination = GossipNavigationItem.Home.route,
        modifier = modifier,
        enterTransition = {
            slideInHorizontally() + fadeIn(
                animationSpec = tween(
                    durationMillis = 600
                )
            )
        },
        exitTransition = {
            slideOutHorizontally() + fadeOut(
                animationSpec = tween(
                    durationMillis = 600
                )
            )
        }
    ) {
        // Actions from each screen are passed straight to the matching callback without being
        // filtered.
        composable(route = GossipNavigationItem.Home.route) {
            GossipScreen(
                message = message,
                onAction = onGossipAction
            )
        }
        
        // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and
        // reading .value hands the screen a plain snapshot on each recomposition.
        composable(route = GossipNavigationItem.Photo.route) {
            GossipPhotoScreen(
                state = photoViewModel.state.collectAsStateWithLifecycle().value,
                onAction =  onPhotoAction
            )
        }

        composable(route = GossipNavigationItem.Email.route) {
            GossipEmailScreen(
                state = emailViewModel.state.collectAsStateWithLifecycle().value,
                onAction = onEmailAction
            )
        }
    }
}
