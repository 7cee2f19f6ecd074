/*
 * Builds the article detail screen by collecting the view model's state flows and wrapping
 * everything in CierreScreen, which gets a close-behavior lambda and the current article's id.
 * Inside it, a Scaffold holds the top bar, the snackbar host, the share bar as floating action
 * button, and ArticlesContent as its body. Each child builder is called and the lambda it returns
 * is invoked at once. The app bar state, scroll behavior, player size, animated padding and
 * dark-mode dialog flag are created here and shared by several children so they stay in step.
 * Closing is reported upward through onEvents.
 */
package com.tallevel.noticiasplay.detail.ui.screens

import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry

import com.tallevel.content.detail.IncludeCallbacks
import com.tallevel.grdroid.cierre.AccessStatus
import com.tallevel.grdroid.cierre.CierreScreen
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.grdroid.cierre.paywall.TrialManager
import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.detail.presentation.DetailViewModel
import com.tallevel.noticiasplay.detail.presentation.audio.DetailAudioPlayerState
import com.tallevel.noticiasplay.detail.presentation.audio.DetailPlayerEvent
import com.tallevel.noticiasplay.detail.ui.DetailComposeActivity

import kotlinx.coroutines.flow.Flow

@Composable
fun ArticlesScreen(
    viewModel: DetailViewModel,
    detailAudioPlayerState: DetailAudioPlayerState,
    sharedTransitionScope: SharedTransitionScope,
    onEvents: (ArticlesScreenEvent) -> Unit,
    events: Flow<DetailComposeActivity.DetailEvent>,
    backStackEntry: NavBackStackEntry,
    onAudioEvents: (DetailPlayerEvent) -> Unit,
    includeCallbacks: IncludeCallbacks,
    userStatus: AccessStatus
) {
    val context = LocalContext.current
    // Shared by the top bar and the content, so either can open or dismiss the dark-mode dialog;
    // remember keeps the flag across recompositions.
    val showDarkModeDialog = remember { mutableStateOf(false) }
    val screenState = viewModel.state.collectAsState()
    val appbarState = rememberTopAppBarState()
    // The same behavior goes to both the top bar and the content, so the bar collapses and
    // reappears in step with the content's scrolling.
    val behavior = TopAppBarDefaults.enterAlwaysScrollBehavior(state = appbarState)
    // Starts at zero and is handed to ArticlesContent, so the player padding is 0.dp until a
    // measured size is stored here.
    val playerSize = remember { mutableStateOf(IntSize.Zero) }
    // While the audio player is open, the content is padded by the player's height
    val targetPadding =
        if (detailAudioPlayerState.isPlayerOpen) with(LocalDensity.current) { playerSize.value.height.toDp() } else 0.dp
    // Animates toward the target instead of jumping. For example, a 180 px player at density 2
    // gives 90.dp, reached gradually from 0.dp.
    val animatedBottomPadding = animateDpAsState(targetPadding)
    val shareArticleState = viewModel.shareArticleComponentState.collectAsState()
    val currentArticleState = viewModel.currentArticle.collectAsState()
    // Keyed on viewModel and context, so the lambda is rebuilt only when one of them changes. Each
    // call asks the view model for the close behavior, passing the registration status and a trial
    // listener.
    val closeBehavior = remember(viewModel, context) {
        {
            viewModel.currentCloseBehavior(
                CloseBehavior.isRegistered(context),
                object : TrialManager.TrialListener {
                    override fun onTrialResponseReady(
                        contentId: String,
                        trialAction: Int,
                        trialResponse: Int
                    ) {
                        // Every trial response is logged with its content id, action and status.
                        Log.i(
                            "DetailComposeActivity",
                            "trialUpdated() contentId:$contentId, trialAction:$trialAction, trialStatus:$trialResponse"
                        )
                        // An error is logged only when the action equals 1 and the response is
                        // anything other than 1.
                        if (trialResponse != 1 && trialAction == 1) {
                            Log.e(
                                "DetailComposeActivity",
                                "Ha alcanzado el numero máximo de articulos de prueba para usuario registrado."
                            )
                        }
                    }
                }
            )
        }
    }
    // If no current article is set, the safe call yields null and toString turns it into the text
    // "null".
    CierreScreen(
        closeBehavior = closeBehavior,
        trialId = currentArticleState.value?.id.toString(),
        onClose = remember(onEvents) {
            {
                // Remembered on onEvents, so CierreScreen receives the same callback until
                // onEvents changes.
                onEvents.invoke(ArticlesScreenEvent.Close)
            }
        }
    ) {
        // Collected inside the CierreScreen content and passed to both the top bar and the article
        // content.
        val detailSettingsState = viewModel.detailSettings.collectAsState()
        Scaffold(
            topBar = {
                DetailTopBarContent(
                    viewModel,
                    behavior,
                    detailSettingsState,
                    onEvents,
                    showDarkModeDialog
                )()
            },
            snackbarHost = { SnackbarHostContent(viewModel)() },
            floatingActionButton = {
                ArticlesScreenShareBar(
                    appbarState,
                    detailAudioPlayerState,
                    animatedBottomPadding,
                    screenState,
                    shareArticleState,
                    viewModel,
                    context
                )()
            }
        ) {
            // The last argument, it, is the inner padding Scaffold computes for its bars, so the
            // content can stay clear of them.
            ArticlesContent(
                viewModel,
                events,
                this,
                context,
                currentArticleState,
                screenState,
                detailSettingsState,
                onEvents,
                showDarkModeDialog,
                detailAudioPlayerState,
                onAudioEvents,
                backStackEntry,
                appbarState,
                playerSize,
                animatedBottomPadding,
                behavior,
                includeCallbacks,
                sharedTransitionScope,
                userStatus,
                it
            )
        }
    }
}
