/*
 * Hosts the body of the articles screen. A CheckCierre event from the activity re-runs the paywall
 * check, and the share bar is expanded once on first composition. The current article's audio icon
 * is refreshed whenever the article or the favourite column ids change. The screen animates
 * between the loading and loaded layouts. The view model and the collected states are handed to
 * ArticlesScreenAnimatedContent, whose result is called with the AnimatedContent scope and the
 * loading flag to draw each side of the transition.
 */
package com.tallevel.noticiasplay.detail.ui.screens

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.TopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.navigation.NavBackStackEntry
import com.tallevel.content.detail.DetailSettings
import com.tallevel.content.detail.IncludeCallbacks
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.grdroid.cierre.AccessStatus
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.cierre.CierreScope
import com.tallevel.noticiasplay.core.presentation.util.ObserveAsEvents
import com.tallevel.noticiasplay.detail.presentation.DetailScreenState
import com.tallevel.noticiasplay.detail.presentation.DetailViewModel
import com.tallevel.noticiasplay.detail.presentation.audio.DetailAudioPlayerState
import com.tallevel.noticiasplay.detail.presentation.audio.DetailPlayerEvent
import com.tallevel.noticiasplay.detail.ui.DetailComposeActivity
import kotlinx.coroutines.flow.Flow

/**
 * The body of the articles screen under the paywall: the activity's events, the share bar's first
 * opening, the audio icon of the current article, and the switch from loading to the pager.
 */
@OptIn(ExperimentalSharedTransitionApi::class, ExperimentalMaterial3Api::class)
@Composable
internal fun ArticlesContent(
    viewModel: DetailViewModel,
    events: Flow<DetailComposeActivity.DetailEvent>,
    cierreScope: CierreScope,
    context: Context,
    currentArticleState: State<ArticuloBase?>,
    screenState: State<DetailScreenState>,
    detailSettingsState: State<DetailSettings>,
    onEvents: (ArticlesScreenEvent) -> Unit,
    showDarkModeDialog: MutableState<Boolean>,
    detailAudioPlayerState: DetailAudioPlayerState,
    onAudioEvents: (DetailPlayerEvent) -> Unit,
    backStackEntry: NavBackStackEntry,
    appbarState: TopAppBarState,
    playerSize: MutableState<IntSize>,
    animatedBottomPadding: State<Dp>,
    behavior: TopAppBarScrollBehavior,
    includeCallbacks: IncludeCallbacks,
    sharedTransitionScope: SharedTransitionScope,
    userStatus: AccessStatus,
    innerPadding: PaddingValues,
) {
    // The scope lives as long as this composition and is passed to the animated content, so work
    // launched there is cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Collected once here, so the startup expansion and the animated content read the same State
    // object, which follows each new value of the view model's flow.
    val shareArticleComponentState = viewModel.shareArticleComponentState.collectAsState()
    // A PDF asked for without a subscription makes the activity send CheckCierre: the paywall is
    // checked again for the article on screen.
    ObserveAsEvents(events) { event ->
        if (event == DetailComposeActivity.DetailEvent.CheckCierre) {
            // Any other event type reaching this observer is ignored.
            cierreScope.checkCierre(CierreApp.getStatusNav(context))
        }
    }
    // Keyed on Unit, this effect starts only on the first composition and is not restarted by
    // recomposition; it is cancelled if this composable leaves.
    LaunchedEffect(Unit) {
        expandShareOnStartup(viewModel, shareArticleComponentState)
    }
    // Either key restarts the effect: a new article or a new list of favourite column ids cancels
    // a running update and starts another, so the icon follows the latest pair.
    LaunchedEffect(currentArticleState.value, screenState.value.favoriteColumnsIds) {
        // The State objects are passed rather than their values, so the update reads whatever they
        // hold when it runs.
        updateAudioIconState(viewModel, currentArticleState, screenState)
    }
    // Built on each recomposition outside AnimatedContent, so the outgoing and the incoming
    // layouts are drawn by the same function.
    val content = ArticlesScreenAnimatedContent(
        shareArticleComponentState, viewModel, context, onEvents, showDarkModeDialog, screenState,
        detailAudioPlayerState, onAudioEvents, innerPadding, backStackEntry, appbarState, playerSize,
        animatedBottomPadding, coroutineScope, behavior, includeCallbacks, cierreScope,
        sharedTransitionScope, userStatus, detailSettingsState
    )
    // During a transition AnimatedContent keeps the old layout alive beside the new one, so
    // isLoading is the state of the layout being drawn and can differ from
    // screenState.value.loading.
    AnimatedContent(targetState = screenState.value.loading, label = "ArticlesContent") { isLoading ->
        content(this, isLoading)
    }
}
