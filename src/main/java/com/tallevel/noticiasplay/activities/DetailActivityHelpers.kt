package com.tallevel.noticiasplay.activities

import android.animation.Animator
import android.view.View
import android.view.ViewAnimationUtils
import androidx.compose.runtime.State
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import com.tallevel.noticiasplay.detail.domain.AudioIconState
import com.tallevel.noticiasplay.detail.domain.DetailPlayerEvent
import com.tallevel.noticiasplay.objects.ArticuloOpinion
import com.tallevel.noticiasplay.viewmodels.DetailActivityState
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.hypot

/**
 * Follows the detail state: the bottom padding for the audio player and the favourite icon of
 * the shown opinion article.
 */
internal class StateCollector(private val activity: DetailActivity) : FlowCollector<DetailActivityState> {
    override suspend fun emit(value: DetailActivityState) {
        activity.updateBottomPadding(value.hasBottomPadding)
        activity.updateFavoriteIcon(value.favoriteEditorIds)
    }
}

/**
 * The audio player's events: the controller plays, pauses, seeks and changes speed; the list and
 * the queue follow the pager's articles.
 */
internal class DetailAudioPlayerAction(
    private val activity: DetailActivity,
    private val state: State<DetailActivityState>
) : (DetailPlayerEvent) -> Unit {
    override fun invoke(event: DetailPlayerEvent) {
        val controller = activity.mediaController
        val viewModel = activity.viewModel
        when (event) {
            DetailPlayerEvent.Play -> {
                activity.requestAudioFocus()
                controller?.play()
                viewModel.resume()
            }
            DetailPlayerEvent.Pause -> {
                controller?.pause()
                viewModel.pause()
            }
            // The slider reports seconds; the controller takes milliseconds.
            is DetailPlayerEvent.Seek -> controller?.seekTo(activity.secondsToMilliseconds(event.position))
            DetailPlayerEvent.ChangeSpeed -> controller?.setPlaybackSpeed(viewModel.changePlaybackSpeed())
            DetailPlayerEvent.ToggleList, DetailPlayerEvent.ClickArticleInList -> viewModel.toggleList()
            is DetailPlayerEvent.QueueArticle -> {
                if (state.value.articleQueuedStates.getOrNull(event.index) == true) {
                    activity.removeFromQueue(event.index)
                } else {
                    activity.lstArticulos?.getOrNull(event.index)?.let { activity.addToQueue(it) }
                }
                viewModel.toggleArticleQueuedState(event.index)
            }
            DetailPlayerEvent.PlayNext -> {
                controller?.seekToNextMediaItem()
                viewModel.playNext()
            }
            DetailPlayerEvent.PlayPrevious -> {
                controller?.seekToPreviousMediaItem()
                viewModel.playPrevious()
            }
            DetailPlayerEvent.QueueSection -> {
                if (state.value.isSectionQueued) activity.removeFromQueue() else activity.addToQueue()
                viewModel.toggleSectionQueuedState()
            }
            DetailPlayerEvent.ClosePlayer -> activity.closePlayer()
            is DetailPlayerEvent.Error -> viewModel.updateError(event.message)
        }
    }
}

/**
 * The favourite icon of an opinion article: adds its columnist to the favourites, or removes
 * them when already there. Other articles have no columnist and nothing happens.
 */
internal class FavoriteClickAction(
    private val activity: DetailActivity,
    private val state: State<DetailActivityState>
) : () -> Unit {
    override fun invoke() {
        val articulo = activity.lstArticulos?.getOrNull(activity.currentPage) as? ArticuloOpinion ?: return
        val editorId = articulo.idEditorialista ?: return
        if (state.value.favoriteIconState == AudioIconState.FAVORITE) {
            activity.viewModel.triggerRemoveFavoriteColumn(editorId)
        } else {
            activity.viewModel.triggerSaveFavoriteColumn(editorId)
        }
    }
}

/** The favourite tooltip, once dismissed, is not shown again. */
internal class TooltipDismissAction(private val activity: DetailActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.saveTooltipPreference(false)
    }
}

/** Keeps the player's state (playing, current item, title, duration, art) in the view model. */
internal class PlaybackListener(private val activity: DetailActivity) : Player.Listener {
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        activity.viewModel.setIsPlayingTo(isPlaying)
    }

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        val controller = activity.mediaController ?: return
        activity.viewModel.updatePlayIndex(controller.currentMediaItemIndex)
        val metadata = mediaItem?.mediaMetadata
        activity.viewModel.updateCurrentMediaItem(
            metadata?.title?.toString() ?: "",
            activity.millisecondsToSeconds(controller.duration.coerceAtLeast(0)),
            metadata?.artworkUri?.toString() ?: ""
        )
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        val controller = activity.mediaController ?: return
        if (playbackState == Player.STATE_READY) {
            activity.viewModel.updateCurrentMediaItem(
                controller.mediaMetadata.title?.toString() ?: "",
                activity.millisecondsToSeconds(controller.duration.coerceAtLeast(0)),
                controller.mediaMetadata.artworkUri?.toString() ?: ""
            )
        }
    }
}

/** Opens the screen with a circular reveal from its centre once it is first laid out. */
internal class CircleRevealListener : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        v.removeOnLayoutChangeListener(this)
        val cx = v.width / 2
        val cy = v.height / 2
        val radius = hypot(cx.toDouble(), cy.toDouble()).toFloat()
        val anim: Animator = ViewAnimationUtils.createCircularReveal(v, cx, cy, 0f, radius)
        v.visibility = View.VISIBLE
        anim.start()
    }
}
