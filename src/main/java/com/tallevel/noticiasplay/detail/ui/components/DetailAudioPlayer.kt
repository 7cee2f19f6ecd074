/*
 * Shows two bottom-anchored panels that slide open and closed: a list of the section's articles
 * and an audio player. Both read the same DetailActivityState. Every tap, seek or queue action is
 * sent to the single onEvent callback as a DetailPlayerEvent, so what is shown changes only when
 * the caller supplies a new state. The list's column ends in a fixed 148 dp gap, which keeps the
 * list above the player; the player is drawn later and so sits on top.
 */
package com.tallevel.noticiasplay.detail.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.detail.domain.DetailPlayerEvent
import com.tallevel.noticiasplay.playlists.presentation.components.AudioPlayer
import com.tallevel.noticiasplay.playlists.presentation.components.SectionHeaderListDisplay
import com.tallevel.noticiasplay.viewmodels.DetailActivityState

/**
 * The three enable flags and queueLength arrive as separate parameters rather than from state, and
 * are handed to AudioPlayer unchanged.
 */
@Composable
fun DetailAudioPlayer(
    windowSizeClass: WindowWidthSizeClass,
    state: DetailActivityState,
    isPreviousEnabled: Boolean,
    isNextEnabled: Boolean,
    isPlayEnabled: Boolean,
    queueLength: Int,
    onEvent: (DetailPlayerEvent) -> Unit,
    modifier: Modifier = Modifier
) {

    // The Box stacks both Columns at the same origin, so where they overlap the second Column, the
    // player, draws over the list.
    Box(
        modifier = modifier
    ) {

        Column {

            // The weighted spacer takes up all the height left over, which pushes the list down to
            // the bottom of the column.
            Spacer(modifier = Modifier.weight(1f))

            // The list opens only when state.isListOpen is true; the player's onOpenList sends
            // ToggleList, which is the control shown here for that flag.
            AnimatedVisibility(
                visible = state.isListOpen,
                enter = expandVertically(),
                exit = shrinkVertically(),
                label = "DetailPlayerListAnimation"
            ) {

                // currentMediaItemSection is given state.sectionTitle, the same value as title.
                // onClick sends ClickArticleInList without saying which article was tapped, while
                // onQueueNote passes the tapped index on in QueueArticle.
                SectionHeaderListDisplay(
                    title = state.sectionTitle,
                    articles = state.articles,
                    currentMediaItemTitle = state.currentMediaItemTitle,
                    currentMediaItemSection = state.sectionTitle,
                    isQueued = state.isSectionQueued,
                    articlesQueuedStates = state.articleQueuedStates,
                    onClick = { onEvent(DetailPlayerEvent.ClickArticleInList) },
                    onQueue = { onEvent(DetailPlayerEvent.QueueSection) },
                    onQueueNote = { index -> onEvent(DetailPlayerEvent.QueueArticle(index)) },
                    headerColor = colorResource(id = R.color.audio_player_list_container),
                    contentColor = colorResource(id = R.color.audio_player_content),
                    isDetail = true
                )
            }

            // This fixed gap raises the list's bottom edge 148 dp above the Box bottom, into the
            // space the player column draws over.
            Spacer(modifier = Modifier.height(148.dp))

        }

        Column {

            // The same weighted spacer pattern pins the player to the bottom of its own column.
            Spacer(modifier = Modifier.weight(1f))

            AnimatedVisibility(
                visible = state.isPlayerOpen,
                enter = expandVertically(),
                exit = shrinkVertically(),
                label = "DetailAudioPlayerAnimation"
            ) {

                // queuePosition turns the zero-based playIndex into a one-based count, so a
                // playIndex of 0 with queueLength 5 shows as 1 of 5. isPlayerExpanded is always
                // true in this view.
                AudioPlayer(
                    isPlayerExpanded = true,
                    windowSizeClass = windowSizeClass,
                    isPlaying = state.isAudioPlaying,
                    isPreviousEnabled = isPreviousEnabled,
                    isNextEnabled = isNextEnabled,
                    isPlayEnabled = isPlayEnabled,
                    title = state.currentMediaItemTitle,
                    duration = state.currentMediaItemDuration,
                    progress = state.currentMediaProgress,
                    playbackSpeed = state.playbackSpeed,
                    queuePosition = state.playIndex + 1,
                    queueLength = queueLength,
                    onPause = { onEvent(DetailPlayerEvent.Pause) },
                    onResume = { onEvent(DetailPlayerEvent.Play) },
                    onPlayNext = { onEvent(DetailPlayerEvent.PlayNext) },
                    onPlayPrevious = { onEvent(DetailPlayerEvent.PlayPrevious) },
                    onSeekTo = { progress -> onEvent(DetailPlayerEvent.Seek(progress)) },
                    onChangePlaybackSpeed = { onEvent(DetailPlayerEvent.ChangeSpeed) },
                    onOpenList = { onEvent(DetailPlayerEvent.ToggleList) },
                    onClosePlayer = { onEvent(DetailPlayerEvent.ClosePlayer) },
                    containerColor = colorResource(id = R.color.audio_player_container),
                    contentColor = colorResource(id = R.color.audio_player_content),
                    isInDetail = true
                )
            }
        }
    }
}
