/*
 * Renders the fullscreen reels dialog from shared Compose states, but only while a player exists.
 * Each state is read during composition, so any change recomposes the dialog with fresh values.
 * The callbacks write back into those states: the fullscreen toggle sets the fullscreen flag, and
 * a page change records the playing index. A page change then scrolls the inline list to match,
 * using the pager for one column and the lazy row otherwise. The class is itself a composable
 * function value, so callers invoke it like content.
 */
package com.tallevel.content.portadas.main.components.reels

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.media3.common.Player
import com.tallevel.content.domain.models.Reels
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds the states by reference, so writes from the dialog's callbacks reach whoever else shares
 * them.
 */
internal data class HubSliderReelsFullscreenContent(
    private val playerState: MutableState<Player?>,
    private val reelsSliderData: Reels,
    private val colors: HubSliderReelsColors,
    private val columns: Int,
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState,
    private val lazyRowState: LazyListState,
    private val playerIsPlayingState: MutableState<Boolean>,
    private val playerProgressState: MutableLongState,
    private val playerBufferingState: MutableState<Boolean>,
    private val playerEndedState: MutableState<Boolean>,
    private val volumeState: MutableFloatState,
    private val isFullscreenState: MutableState<Boolean>,
    private val playerErrorState: MutableState<Boolean>,
    private val loadedState: MutableState<Boolean>,
    private val currentlyPlayingState: MutableState<Int?>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A null player renders nothing, so the dialog stays closed until playback is set up.
        playerState.value?.let {
            val isPlaying = playerIsPlayingState.value
            val progress = playerProgressState.longValue
            val buffering = playerBufferingState.value
            val ended = playerEndedState.value
            val volume = volumeState.floatValue
            val isFullscreen = isFullscreenState.value
            val error = playerErrorState.value
            val isLoaded = loadedState.value
            // A null playing index falls back to the first reel, index 0.
            val currentIndex = currentlyPlayingState.value ?: 0
            FullscreenDialog(
                reels = reelsSliderData,
                player = it,
                playerIsPlaying = isPlaying,
                playerProgress = progress,
                playerBuffering = buffering,
                playerEnded = ended,
                volume = volume,
                isFullscreen = isFullscreen,
                playerError = error,
                colors = colors,
                pageIndex = currentIndex,
                onIsFullscreenChang = remember { { fullscreen: Boolean -> isFullscreenState.value = fullscreen } },
                onPageIndexChange = remember(columns, coroutineScope, pagerState, lazyRowState) {
                    { pageIndex: Int ->
                        currentlyPlayingState.value = pageIndex
                        // One column means the inline layout is a pager, and any other count means
                        // the lazy row; for example, columns = 3 scrolls the row.
                        when (columns) {
                            1 -> {
                                coroutineScope.launch {
                                    // Animates the inline pager so it follows the page shown in
                                    // the dialog.
                                    pagerState.animateScrollToPage(pageIndex)
                                }
                            }

                            else -> {
                                coroutineScope.launch {
                                    // Layout info is read inside the coroutine, so it reflects the
                                    // layout at the moment the coroutine runs.
                                    val layoutInfo = lazyRowState.layoutInfo
                                    val itemsInfo = layoutInfo.visibleItemsInfo

                                    // Only scroll the row when the selected item isn't already in the viewport
                                    val isItemVisible = itemsInfo.any { item ->
                                        item.index == pageIndex &&
                                                layoutInfo.viewportStartOffset <= item.offset &&
                                                layoutInfo.viewportEndOffset >= item.offset
                                    }

                                    // An item counts as visible when its start offset lies within
                                    // the viewport; with a viewport of 0..1000, an item at offset
                                    // 950 counts as visible even if it runs past the end, so no
                                    // scroll happens.
                                    if (!isItemVisible) {
                                        // Jumps without animation and brings the item to the start
                                        // of the row.
                                        lazyRowState.scrollToItem(pageIndex)
                                    }
                                }
                            }
                        }

                        // Makes the lambda return Unit instead of the Job from launch.
                        Unit
                    }
                },
                playerLoaded = isLoaded
            )
        }
    }
}
