/*
 * Routes the articles screen's two event streams. Screen events open activity targets, send
 * intents or update the activity view model. Player events call the MediaController held by the
 * activity view model and then make the matching view model call, so the shown player state
 * follows the controller. The playlist kept here is set when the player is shown, and the list's
 * per-article queue events index into it alongside articleQueuedStates from the audio state.
 */
package com.tallevel.noticiasplay.detail.ui

import android.content.Intent
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.tallevel.content.detail.IncludeCallbacks
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloVideo
import com.tallevel.grdroid.cierre.AccessStatus
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.activities.ReportCommentActivity
import com.tallevel.noticiasplay.detail.presentation.DetailActivityViewModel
import com.tallevel.noticiasplay.detail.presentation.DetailViewModel
import com.tallevel.noticiasplay.detail.presentation.audio.DetailAudioPlayerState
import com.tallevel.noticiasplay.detail.presentation.audio.DetailPlayerEvent
import com.tallevel.noticiasplay.detail.ui.screens.ArticlesScreen
import com.tallevel.noticiasplay.detail.ui.screens.ArticlesScreenEvent
import com.tallevel.noticiasplay.utilities.Utils

/**
 * The articles destination of the detail: the pager screen with its own view model, whose screen
 * events open the activity's targets and whose player events drive the activity's MediaController.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun DetailScreen(
    activity: DetailComposeActivity,
    audioPlayer: State<DetailAudioPlayerState>,
    sharedTransitionScope: SharedTransitionScope,
    activityViewModel: DetailActivityViewModel,
    navController: NavHostController,
    includeCallbacks: IncludeCallbacks,
    userStatus: State<AccessStatus>,
) {
    // hiltViewModel takes the nearest ViewModelStoreOwner, so this view model belongs to the
    // articles destination and not to the activity.
    val viewModel: DetailViewModel = hiltViewModel()
    // Composed from the articles destination, so the current entry is that destination's.
    val backStackEntry = navController.currentBackStackEntry ?: return
    // The articles the player was last opened with; the list's queue buttons index into it.
    var playlist by remember { mutableStateOf(emptyList<ArticuloBase>()) }
    // This is a lambda rather than a value, so each event reads the controller at the moment it is
    // handled. While that is null, the safe calls below skip the controller but the view model
    // calls still run.
    val mediaController = { activityViewModel.mediaController }
    // The activity's controller reaching the service turns the top bar's audio button on.
    LaunchedEffect(audioPlayer.value.playerWasInitialized) {
        // Keyed on the flag, so this reruns only when the initialization flag changes, not on
        // every player state update.
        viewModel.setAudioAvailable(audioPlayer.value.playerWasInitialized)
    }

    ArticlesScreen(
        viewModel = viewModel,
        detailAudioPlayerState = audioPlayer.value,
        sharedTransitionScope = sharedTransitionScope,
        onEvents = { event ->
            when (event) {
                is ArticlesScreenEvent.OpenArticle ->
                    DetailComposeActivity.open(activity, event.article, event.articles, -1)
                is ArticlesScreenEvent.OpenVideo ->
                    Utils.open(activity, ArticuloVideo().apply { fill(event.video) }, null, -1)
                // Back and Close act the same and end the whole activity, not just this
                // destination.
                ArticlesScreenEvent.Back, ArticlesScreenEvent.Close -> activity.finish()
                is ArticlesScreenEvent.PageChanged -> activityViewModel.onPageChanged(event)
                is ArticlesScreenEvent.OpenGallery -> activity.openGallery(event.gallery, event.position, event.article)
                // The pager's loaded article list is handed to the activity view model.
                ArticlesScreenEvent.Loaded -> activityViewModel.updateArticles(viewModel.articles)
                // A blank rules URL makes this event do nothing.
                ArticlesScreenEvent.OpenCommentsRules ->
                    viewModel.detailSettings.value.rulesUrl.takeIf { it.isNotBlank() }?.let { activity.openUrl(it) }
                is ArticlesScreenEvent.OpenUrl -> activity.openUrl(event.url)
                is ArticlesScreenEvent.OpenFeedUrl ->
                    MainActivity.Intents.loadPortada(activity, MainActivity.MODULE_TIEMPO_REAL, -1, event.url, null)
                is ArticlesScreenEvent.OpinionPlecaClick -> MainActivity.Intents.openPortadaOpinion(
                    activity, event.article.idEditorialista?.toIntOrNull() ?: -1, event.article.feedUrl
                )
                is ArticlesScreenEvent.ReportComment -> activity.startActivity(
                    Intent(activity, ReportCommentActivity::class.java)
                        .putExtra(ReportCommentActivity.EXTRA_COMENTARIO, event.comment)
                )
                is ArticlesScreenEvent.ShareComment -> activity.onShareComment(event.article, event.comment)
                is ArticlesScreenEvent.ShowAudioPlayer -> {
                    // The playlist is stored before the view model is called, so later queue
                    // events from the list index the same articles the player was opened with.
                    playlist = event.playlist
                    activityViewModel.updateArticles(event.playlist)
                    activityViewModel.onAudioButtonClick(mediaController(), event.article, event.playlist)
                }
            }
        },
        events = activity.events,
        backStackEntry = backStackEntry,
        onAudioEvents = { event ->
            val controller = mediaController()
            when (event) {
                // Play and Pause each issue the controller command and then mirror it in the view
                // model.
                DetailPlayerEvent.Play -> {
                    controller?.play()
                    activityViewModel.resume()
                }
                DetailPlayerEvent.Pause -> {
                    controller?.pause()
                    activityViewModel.pause()
                }
                // The slider reports seconds; the controller takes milliseconds.
                is DetailPlayerEvent.Seek -> controller?.seekTo((event.position * 1000).toLong())
                // changePlaybackSpeed returns the new speed, and that value is what the controller
                // is set to.
                DetailPlayerEvent.ChangeSpeed -> controller?.setPlaybackSpeed(activityViewModel.changePlaybackSpeed())
                // Tapping an article in the list only toggles the list, the same as the list
                // button.
                DetailPlayerEvent.ToggleList, DetailPlayerEvent.ClickArticleInList -> activityViewModel.togglePlaylist()
                is DetailPlayerEvent.QueueArticle -> playlist.getOrNull(event.index)?.let { article ->
                    if (audioPlayer.value.articleQueuedStates.getOrNull(event.index) == true) {
                        activityViewModel.removeFromQueue(controller, article)
                    } else {
                        activityViewModel.addToQueue(controller, article)
                    }
                    // An index outside the playlist does nothing. An index missing from
                    // articleQueuedStates counts as not queued. For example, index 2 with state
                    // false is added to the queue and its state then flips to true.
                    activityViewModel.toggleArticleQueuedState(event.index)
                }
                // Next and previous move the controller first, then update the view model's queue
                // position.
                DetailPlayerEvent.PlayNext -> {
                    controller?.seekToNextMediaItem()
                    activityViewModel.playNext()
                }
                DetailPlayerEvent.PlayPrevious -> {
                    controller?.seekToPreviousMediaItem()
                    activityViewModel.playPrevious()
                }
                DetailPlayerEvent.QueueSection -> {
                    // The queued flag picks the branch. Removing passes no article, while adding
                    // passes the whole stored playlist. The flag is flipped afterwards either way.
                    if (audioPlayer.value.isSectionQueued) activityViewModel.removeFromQueue(controller)
                    else activityViewModel.addToQueue(controller, playlist)
                    activityViewModel.toggleSectionQueuedState()
                }
                // Closing is left to the activity.
                DetailPlayerEvent.ClosePlayer -> activity.closePlayer()
                is DetailPlayerEvent.Error -> activityViewModel.updateError(event.message)
            }
        },
        includeCallbacks = includeCallbacks,
        userStatus = userStatus.value
    )
}
