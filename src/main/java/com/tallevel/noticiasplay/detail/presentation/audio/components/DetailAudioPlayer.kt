/*
 * Stacks an animated article list over an audio player at the bottom of a full-size box, both read
 * from DetailAudioPlayerState, and turns every user action into a DetailPlayerEvent passed to
 * onEvent. The player reports its measured height, which is kept as dp state and used to pad the
 * list upward so that the list's bottom edge overlaps the player's top by a fixed amount. The same
 * size is also forwarded to the caller. The list is declared first, so the player, as the later
 * child of the box, draws on top of the overlapping strip.
 */
package com.tallevel.noticiasplay.detail.presentation.audio.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.*
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import com.tallevel.content.detail.LocalDetailColors
import com.tallevel.noticiasplay.playlists.presentation.components.AudioPlayer
import com.tallevel.noticiasplay.detail.presentation.audio.DetailAudioPlayerState
import com.tallevel.noticiasplay.detail.presentation.audio.DetailPlayerEvent
import com.tallevel.noticiasplay.playlists.presentation.components.SectionHeaderListDisplay

/**
 * The list and the player have separate visibility flags, so either can be shown without the
 * other. The list's offset depends only on the last height the player reported.
 */
@Composable
fun DetailAudioPlayer(
    windowSizeClass: WindowWidthSizeClass,
    state: DetailAudioPlayerState,
    onEvent: (DetailPlayerEvent) -> Unit,
    onSizeChanged: (IntSize) -> Unit,
    modifier: Modifier = Modifier,
) {

    val density = LocalDensity.current
    // Starts at zero, so before the player is first measured the padding works out as 0 minus 48,
    // coerced to 0, and the list sits flush with the bottom.
    var playerHeightDp by remember { mutableStateOf(0.dp) }

    // The list is lifted by the player height minus this value, so a 120dp player gives 72dp of
    // bottom padding. Any player shorter than 48dp gives no padding at all.
    val listSectionOverlapDp = 48.dp

    // BoxWithConstraints provides maxHeight, which caps the list so it never grows taller than the
    // box.
    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize()
    ) {

        // The list sits above the player, overlapping it by listSectionOverlapDp
        AnimatedVisibility(
            modifier = Modifier
                .heightIn(
                    max = maxHeight.coerceAtLeast(0.dp)
                )
                .align(Alignment.BottomCenter)
                .padding(
                    bottom = (playerHeightDp - listSectionOverlapDp).coerceAtLeast(0.dp)
                ),
            visible = state.isListOpen,
            enter = expandVertically(),
            exit = shrinkVertically(),
            label = "DetailPlayerListAnimation",
        ) {
            // A click on any article sends ClickArticleInList with no article attached, while
            // queuing a single note passes the item through. The section title is used both as the
            // header and as the current item's section.
            SectionHeaderListDisplay(
                title = state.sectionTitle,
                articles = state.articles,
                articlesQueuedStates = state.articleQueuedStates,
                currentMediaItemTitle = state.currentMediaItemTitle,
                currentMediaItemSection = state.sectionTitle,
                isCollapsed = false,
                isQueued = state.isSectionQueued,
                onClick = { onEvent(DetailPlayerEvent.ClickArticleInList) },
                onQueue = { onEvent(DetailPlayerEvent.QueueSection) },
                onQueueNote = { onEvent(DetailPlayerEvent.QueueArticle(it)) },
                headerColor = LocalDetailColors.current.audioPlayerListContainer,
                contentColor = LocalDetailColors.current.audioPlayerContent,
                isDetail = true
            )
        }

        // As the second child of the box, this player draws over the bottom 48dp of the list.
        AnimatedVisibility(
            modifier = Modifier
                .align(Alignment.BottomCenter),
            visible = state.isPlayerOpen,
            enter = expandVertically(),
            exit = shrinkVertically(),
            label = "DetailAudioPlayerAnimation",
        ) {

            // The player is always shown expanded here. queuePosition turns the zero-based
            // playIndex into a one-based number, so playIndex 0 displays as 1.
            AudioPlayer(
                windowSizeClass = windowSizeClass,
                isPlayerExpanded = true,
                isPlaying = state.isAudioPlaying,
                isPreviousEnabled = state.isPreviousEnabled,
                isNextEnabled = state.isNextEnabled,
                isPlayEnabled = state.isPlayEnabled,
                title = state.currentMediaItemTitle,
                duration = state.currentMediaItemDuration,
                progress = state.currentMediaProgress,
                playbackSpeed = state.playbackSpeed,
                queuePosition = state.playIndex + 1,
                queueLength = state.queueLength,
                onPause = { onEvent(DetailPlayerEvent.Pause) },
                onResume = { onEvent(DetailPlayerEvent.Play) },
                onPlayNext = { onEvent(DetailPlayerEvent.PlayNext) },
                onPlayPrevious = { onEvent(DetailPlayerEvent.PlayPrevious) },
                onSeekTo = {
                    onEvent(DetailPlayerEvent.Seek(it))
                },
                onChangePlaybackSpeed = { onEvent(DetailPlayerEvent.ChangeSpeed) },
                onOpenList = { onEvent(DetailPlayerEvent.ToggleList) },
                onClosePlayer = { onEvent(DetailPlayerEvent.ClosePlayer) },
                modifier = Modifier
                    .onSizeChanged {
                        // Converts pixels to dp using the current density; for example, 300px at
                        // density 2.5 becomes 120dp. Writing this state recomposes the box, so the
                        // list's padding follows the player's size.
                        playerHeightDp = density.run {
                            it.height.toDp()
                        }
                        // The caller receives the raw pixel size after the local dp height has
                        // already been updated.
                        onSizeChanged(it)
                    },
                containerColor = LocalDetailColors.current.audioPlayerListContainer,
                contentColor = LocalDetailColors.current.audioPlayerContent,
                isInDetail = true
            )
        }
    }
}
