/*
 * Renders one reel of a horizontally scrolling row as a 300 dp wide ReelCard that is bound to
 * player state shared by every item. The enclosing composable owns the state holders. invoke reads
 * them during composition, and the remembered callbacks write back to them or to the shared
 * Player. Only the item whose index equals currentlyPlaying is handed the Player.
 */
package com.tallevel.content.portadas.main.components.reels

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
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

/**
 * Composition-local [ReelCard] invoker for the horizontal scrolling path (rendered inside `LazyRow`).
 * Applies a fixed width and padding to the card.
 *
 * Sibling of [HubSliderReelsPagerItem].
 */
internal class HubSliderReelsLazyItem(
    private val reelsSliderData: Reels,
    private val colors: HubSliderReelsColors,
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
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        with(lazyItemScope) {
            val reel = reelsSliderData.items[index]
            val isActive = currentlyPlaying.value == index
            // Items that are not active get a null player, so at most one card shows the shared
            // Player.
            val pagePlayer = if (isActive) player.value else null
            val pageIsPlaying = playerIsPlaying.value
            // Media3 reports duration in milliseconds and reports C.TIME_UNSET while the duration
            // is unknown; that case maps to 0, and a known 65_432 ms becomes 65 seconds. Like the
            // values below it, this comes from the shared player whether or not this item is
            // active.
            val pageDuration =
                if (player.value == null || player.value?.duration == C.TIME_UNSET) 0
                else (player.value!!.duration / 1000).toInt()
            val pageCurrentSec = playerProgress.longValue
            val pageIsBuffering = playerBuffering.value
            val pageVolume = volume.floatValue
            val pageFullscreen = isFullscreen.value
            // Both flags read isFullscreen, so the player surface is hidden exactly while
            // fullscreen is on.
            val playerExpanded = isFullscreen.value
            val pageModifier = Modifier
                .width(300.dp)
                .padding(horizontal = 16.dp, vertical = 8.dp)

            // Each palette entry is a nullable ARGB int, and null maps to Color.Unspecified.
            val captionLoadError = colors.captionColorArgb?.let { Color(it) } ?: Color.Unspecified
            val emptyMessageColor = colors.titleContentColorArgb?.let { Color(it) } ?: Color.Unspecified
            val pagerButtonsColor = colors.pagerControlsColor?.let { Color(it) } ?: Color.Unspecified
            val playerControlsColor = colors.playerColor?.let { Color(it) } ?: Color.Unspecified

            val hasError = playerError.value
            val isLoaded = loaded.value
            // The lambda is keyed only on index because the state holders are read at click time.
            // A tap on another item just moves currentlyPlaying, while a tap on the active item
            // toggles playback.
            val onTapSlot: () -> Unit = remember(index) {
                {
                    if (currentlyPlaying.value != index) {
                        currentlyPlaying.value = index
                    } else {
                        player.value?.let { p ->
                            if (playerEnded.value) p.seekTo(0L)
                            // After playback ends, the seek to 0 restarts the reel. Flipping from
                            // the live isPlaying value means a tap pauses a playing video and
                            // resumes a paused or finished one.
                            p.playWhenReady = !p.isPlaying
                        }
                    }
                }
            }
            val onTitleSlot = remember(onTitleClick) {
                { url: String ->
                    player.value?.pause()
                    onTitleClick(url)
                }
            }
            // The value is treated as seconds and truncated, so 12.7 seeks to 12_000 ms. Without a
            // player nothing happens.
            val onSeekSlot: (Float) -> Unit = remember { { v: Float -> player.value?.seekTo(v.toInt() * 1000L) } }
            // This flips the flag shared by every item, so all cards switch fullscreen together.
            val onToggleFullscreenSlot = remember { { isFullscreen.value = !isFullscreen.value } }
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
