/*
 * Renders one page of a horizontal pager as a full-height ReelCard bound to player state shared by
 * every page, mirroring the row variant but selecting pages through the pager. Player readings and
 * callbacks come from holders owned by the enclosing composable and are read at composition or
 * click time. Selecting another page is delegated to HubSliderReelsPageSelect inside
 * coroutineScope, which also receives columns and pagerState.
 */
package com.tallevel.content.portadas.main.components.reels

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.media3.common.C
import androidx.media3.common.Player
import com.tallevel.content.domain.models.Reels
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Composition-local [ReelCard] invoker for the paginated path (rendered inside `HorizontalPager`).
 * Applies `fillMaxHeight()` so the card fills the slider height.
 *
 * Holds the [MutableState] holders hoisted in the enclosing composable so [invoke] can wire up
 * player controls and pass remembered lambdas into [ReelCard].
 */
internal class HubSliderReelsPagerItem(
    private val reelsSliderData: Reels,
    private val colors: HubSliderReelsColors,
    private val coroutineScope: CoroutineScope,
    private val columns: Int,
    private val pagerState: PagerState,
    private val onTitleClick: (String) -> Unit,
    private val currentlyPlaying: MutableState<Int?>,
    private val player: MutableState<Player?>,
    private val playerIsPlaying: MutableState<Boolean>,
    private val playerProgress: MutableLongState,
    private val playerBuffering: MutableState<Boolean>,
    private val volume: MutableFloatState,
    private val isFullscreen: MutableState<Boolean>,
    private val playerError: MutableState<Boolean>,
    private val loaded: MutableState<Boolean>,
    private val playerEnded: MutableState<Boolean>,
) {
    /**
     * page must index reelsSliderData.items, since an out-of-range page throws on the lookup
     * below.
     */
    @Composable
    operator fun invoke(pagerScope: PagerScope, page: Int) {
        with(pagerScope) {
            val reel = reelsSliderData.items[page]
            val isActive = currentlyPlaying.value == page
            // Only the page matching currentlyPlaying receives the Player, and when
            // currentlyPlaying is null every page gets null.
            val pagePlayer = if (isActive) player.value else null
            val pageIsPlaying = playerIsPlaying.value
            // Duration comes from the shared player in milliseconds. C.TIME_UNSET or a missing
            // player yields 0, and 90_500 ms yields 90 seconds.
            val pageDuration =
                if (player.value == null || player.value?.duration == C.TIME_UNSET) 0
                else (player.value!!.duration / 1000).toInt()
            val pageCurrentSec = playerProgress.longValue
            val pageIsBuffering = playerBuffering.value
            val pageVolume = volume.floatValue
            val pageFullscreen = isFullscreen.value
            // This has the same source as pageFullscreen, so the surface is hidden whenever
            // fullscreen is on.
            val playerExpanded = isFullscreen.value
            val pageModifier = Modifier
                .fillMaxHeight()
                .padding(vertical = 8.dp)

            // Palette entries are nullable ARGB ints, and a missing one becomes Color.Unspecified.
            val captionLoadError = colors.captionColorArgb?.let { Color(it) } ?: Color.Unspecified
            val emptyMessageColor = colors.titleContentColorArgb?.let { Color(it) } ?: Color.Unspecified
            val pagerButtonsColor = colors.pagerControlsColor?.let { Color(it) } ?: Color.Unspecified
            val playerControlsColor = colors.playerColor?.let { Color(it) } ?: Color.Unspecified

            val hasError = playerError.value
            val isLoaded = loaded.value
            // The lambda is rebuilt when page, scope, columns or pagerState change, since the
            // launched selection captures all four. A tap on an inactive page hands selection to a
            // coroutine instead of writing currentlyPlaying directly. On the active page a tap
            // toggles playback, rewinding to 0 first if playback has ended.
            val onTapSlot: () -> Unit = remember(page, coroutineScope, columns, pagerState) {
                {
                    if (currentlyPlaying.value != page) {
                        // The HubSliderReelsPageSelect built here is invoked immediately inside
                        // the launched coroutine.
                        coroutineScope.launch { HubSliderReelsPageSelect(page, columns, pagerState, currentlyPlaying)() }
                    } else {
                        player.value?.let { p ->
                            if (playerEnded.value) p.seekTo(0L)
                            p.playWhenReady = !p.isPlaying
                        }
                    }
                }
            }
            // This pauses the shared player before forwarding the URL, and it is rebuilt only when
            // the onTitleClick instance changes.
            val onTitleSlot = remember(onTitleClick) {
                { url: String ->
                    player.value?.pause()
                    onTitleClick(url)
                }
            }
            // Seconds are truncated before conversion, so 3.9 seeks to 3_000 ms. No keys are
            // needed because the lambda reads player at call time.
            val onSeekSlot: (Float) -> Unit = remember { { v: Float -> player.value?.seekTo(v.toInt() * 1000L) } }
            // This toggles fullscreen for every page at once, since the flag is shared.
            val onToggleFullscreenSlot = remember { { isFullscreen.value = !isFullscreen.value } }
            // pageModifier gives the card full height with only vertical padding, unlike the fixed
            // width and horizontal padding of the row variant.
            ReelCard(
                reelItem = reel,
                titleColor = emptyMessageColor,
                onPlayClick = onTapSlot,
                onTitleClick = onTitleSlot,
                player = pagePlayer,
                isPlayerPlaying = pageIsPlaying,
                playerProgress = pageCurrentSec,
                playerDuration = pageDuration,
                playerVolume = pageVolume,
                onProgressChange = onSeekSlot,
                onFullscreenClick = onToggleFullscreenSlot,
                isFullscreen = pageFullscreen,
                hidePlayerSurface = playerExpanded,
                labelColor = captionLoadError,
                playerBuffering = pageIsBuffering,
                color = pagerButtonsColor,
                videoButtonsColor = playerControlsColor,
                modifier = pageModifier,
                playerError = hasError,
                playerLoaded = isLoaded
            )
        }
    }
}
