/*
 * Renders one reel as a rounded 9:16 card with a clickable text block beneath it. When a Player is
 * passed and the card is not in fullscreen, the card hosts PlayerInternal and feeds it the
 * caller's playback state. Otherwise it shows the reel thumbnail with a tinted play icon over it.
 * The caller owns all player state and passes it in as parameters. The card only reports play,
 * fullscreen, progress and title taps back through its callbacks, and the title tap carries the
 * reel's permalink.
 */
package com.tallevel.content.portadas.main.components.reels

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.dropShadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.shadow.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.Player
import coil.compose.AsyncImage
import com.tallevel.content.domain.models.Reel
import com.tallevel.ui.R

@Composable
fun ReelCard(
    reelItem: Reel,
    labelColor: Color = Color.White,
    onPlayClick: () -> Unit,
    onTitleClick: (permalink: String) -> Unit,
    player: Player?,
    isPlayerPlaying: Boolean,
    playerProgress: Long,
    onProgressChange: (Float) -> Unit,
    playerDuration: Int,
    playerBuffering: Boolean,
    playerError: Boolean,
    playerVolume: Float,
    onFullscreenClick: () -> Unit,
    isFullscreen: Boolean,
    hidePlayerSurface: Boolean,
    titleColor: Color,
    playerLoaded: Boolean,
    color: Color?,
    videoButtonsColor: Color?,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier) {
        // One shape serves both the Card's shape and its clip, and the clip is applied before
        // playModifier, so the click ripple stays inside the same rounded corners as the content.
        val shape = RoundedCornerShape(16.dp)
        // Without a player the whole card acts as the play button
        val playModifier = if (player != null) {
            // With a player present the card adds no click handler of its own, and play is instead
            // routed through the onPlayClick given to PlayerInternal.
            Modifier
        } else {
            Modifier.clickable(onClick = onPlayClick)
        }

        // The aspect ratio derives the height from the width, so a card 180dp wide is 320dp tall.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(9f / 16f)
                .clip(shape)
                .then(playModifier),
            shape = shape,
        ) {
            // In fullscreen this branch is skipped even when a player exists, so the card falls
            // back to the thumbnail and play icon.
            if (player != null && !isFullscreen) {
                // Without an explicit videoButtonsColor the theme's primary color tints the
                // controls, and the thumbnail branch below applies the same fallback.
                val buttonsColor = videoButtonsColor ?: MaterialTheme.colorScheme.primary
                // Units are converted on the way in: playerProgress is divided by 1000f, so 15000
                // becomes 15.0, and playerDuration is multiplied by 1000, so 30 becomes a
                // durationMs of 30000. hidePoster follows playerLoaded, so the thumbnail poster is
                // only requested while the player has not loaded.
                PlayerInternal(
                    isPlaying = isPlayerPlaying,
                    onPlayClick = onPlayClick,
                    progress = playerProgress / 1000f,
                    onProgressChange = onProgressChange,
                    durationMs = playerDuration * 1000L,
                    mediaIndex = player.currentMediaItemIndex,
                    isLoading = playerBuffering,
                    hasError = playerError,
                    player = player,
                    volume = playerVolume,
                    fitHeight = isFullscreen,
                    hidePoster = playerLoaded,
                    posterUrl = reelItem.thumbnail,
                    onFullscreenClick = onFullscreenClick,
                    color = buttonsColor,
                    hideVideo = hidePlayerSurface,
                    showProgress = true
                )
            } else {
                Box(contentAlignment = Alignment.Center) {
                    val buttonsColor = videoButtonsColor ?: MaterialTheme.colorScheme.primary
                    // The surface color stands in while the image loads, and Crop fills the whole
                    // 9:16 card, trimming whatever part of the thumbnail does not match that
                    // ratio.
                    AsyncImage(
                        model = reelItem.thumbnail,
                        contentDescription = "Thumbnail",
                        modifier = Modifier.fillMaxSize(),
                        placeholder = ColorPainter(
                            MaterialTheme.colorScheme.surface
                        ),
                        contentScale = ContentScale.Crop
                    )
                    // The icon is 48dp with 12dp of padding around it. fillMaxSize comes after
                    // size, so it cannot grow beyond 48dp. The drop shadow is a soft translucent
                    // black circle with a 10dp radius, 6dp of spread and no offset, which keeps
                    // the icon readable on bright thumbnails.
                    Icon(
                        painter = painterResource(id = R.drawable.play_circle_24dp_e3e3e3_fill0_wght400_grad0_opsz24__1_),
                        contentDescription = "Play",
                        modifier = Modifier
                            .padding(12.dp)
                            .size(48.dp)
                            .fillMaxSize()
                            .dropShadow(
                                shape = CircleShape,
                                shadow = Shadow(
                                    radius = 10.dp,
                                    spread = 6.dp,
                                    offset = DpOffset.Zero,
                                    color = Color(0x40000000),
                                )
                            ),
                        tint = buttonsColor
                    )
                }
            }
        }

        // An 8dp gap separates the card from its text.
        Spacer(modifier = Modifier.height(8.dp))

        Box(
            contentAlignment = Alignment.TopStart
        ) {
            // The whole text column is one tap target, and when the reel has no permalink a tap
            // does nothing.
            Column(
                modifier = Modifier.clickable(
                    onClick = {
                        reelItem.permalink?.let { onTitleClick(it) }
                    }
                )
            ) {
                // A null or empty label produces no Text at all, and a present label is limited to
                // a single 9sp condensed line.
                reelItem.label?.takeIf { it.isNotEmpty() }?.let {
                    Text(
                        text = it,
                        color = labelColor,
                        style = MaterialTheme.typography.labelSmall.copy(
                            fontSize = 9.sp,
                            fontFamily = FontFamily(
                                Font(R.font.roboto_condensed)
                            )
                        ),
                        maxLines = 1,
                        minLines = 1,
                        textAlign = TextAlign.Start,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
                // Setting minLines and maxLines both to 3 makes every card with a caption reserve
                // exactly three lines of height, so neighbouring cards line up. Longer captions
                // end in an ellipsis, while a null or empty caption reserves no space.
                reelItem.caption?.takeIf { it.isNotEmpty() }?.let {
                    Text(
                        text = it,
                        color = titleColor,
                        style = MaterialTheme.typography.titleMedium.copy(
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = FontFamily(
                                Font(R.font.roboto_condensed)
                            )
                        ),
                        maxLines = 3,
                        minLines = 3,
                        overflow = TextOverflow.Ellipsis,
                        textAlign = TextAlign.Start,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
        }
    }
}
