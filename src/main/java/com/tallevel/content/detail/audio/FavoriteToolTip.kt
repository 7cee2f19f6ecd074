/*
 * Draws an audio icon button whose picture and vertical offset follow the given AudioIconState.
 * When the state is FAVORITE or NOT_FAVORITE and showTooltip is true, it also draws a persistent
 * rich tooltip anchored to an empty box placed before the button. The tooltip state starts out
 * visible, and once it becomes invisible an effect calls onDismissTooltip, so the caller can clear
 * showTooltip. Clicks pass straight to onClickIcon, and a disabled button draws its icon at half
 * opacity.
 */
package com.tallevel.content.detail.audio

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.RichTooltip
import androidx.compose.material3.RippleConfiguration
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tallevel.ui.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun FavoriteToolTip(
    iconState: AudioIconState,
    showTooltip: Boolean,
    enabled: Boolean,
    onClickIcon: () -> Unit,
    onDismissTooltip: () -> Unit,
    modifier: Modifier = Modifier
) {
    val positionProvider = TooltipDefaults.rememberTooltipPositionProvider()
    // Being persistent, the tooltip does not hide itself on a timer, and initialIsVisible shows it
    // at first composition without any call to show().
    val tooltipState = rememberTooltipState(initialIsVisible = true, isPersistent = true)
    // DEFAULT and INVISIBLE use the same drawable, so INVISIBLE does not hide the icon here.
    val painter = when (iconState) {
        AudioIconState.DEFAULT -> painterResource(R.drawable.ic_escucharnotas)
        AudioIconState.NOT_FAVORITE -> painterResource(R.drawable.ic_detail_audio_not_favorite_plaza)
        AudioIconState.FAVORITE -> painterResource(R.drawable.ic_detail_audio_favorite_plaza)
        AudioIconState.INVISIBLE -> painterResource(R.drawable.ic_escucharnotas)
    }
    // The favorite icons are raised 5 dp, so FAVORITE gives a final offset of (12, -5) dp and
    // DEFAULT gives (12, 0) dp.
    val yOffset = when (iconState) {
        AudioIconState.DEFAULT -> 0.dp
        AudioIconState.NOT_FAVORITE -> (-5).dp
        AudioIconState.FAVORITE -> (-5).dp
        AudioIconState.INVISIBLE -> 0.dp
    }
    // Keyed on visibility, this effect restarts on every change, and it also runs at first
    // composition while the tooltip is visible, when it calls nothing.
    LaunchedEffect(tooltipState.isVisible) {
        if (!tooltipState.isVisible) {
            onDismissTooltip()
        }
    }
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // If either condition fails, the Box stays empty but still takes the caller's modifier.
        if (iconState == AudioIconState.NOT_FAVORITE || iconState == AudioIconState.FAVORITE)
            if (showTooltip)
                TooltipBox(
                    positionProvider,
                    tooltip = {
                        RichTooltip(
                            text = {
                                Text(text = stringResource(R.string.detail_audio_favorite_tooltip_text))
                            }
                        )
                    },
                    state = tooltipState,
                    modifier = Modifier
                ) { /* Empty composable */ }
    }
    // The ripple uses the list_item_selector colour at 0.6 alpha for the pressed, hovered, focused
    // and dragged states alike.
    CompositionLocalProvider(
        LocalRippleConfiguration provides RippleConfiguration(
            colorResource(id = R.color.list_item_selector),
            RippleAlpha(
                draggedAlpha = 0.6f,
                focusedAlpha = 0.6f,
                hoveredAlpha = 0.6f,
                pressedAlpha = 0.6f,
            )
        )
    ) {
        IconButton(
            modifier = Modifier
                .offset(x = 12.dp, y = yOffset)
                .padding(horizontal = 16.dp),
            enabled = enabled,
            onClick = onClickIcon
        ) {
            // A change of painter between states animates with AnimatedContent's default
            // transition.
            AnimatedContent(
                targetState = painter,
                label = "DetailAudioIconAnimation"
            ) {
                // Tint Unspecified keeps the drawable's own colours instead of the content colour.
                Icon(
                    painter = it,
                    contentDescription = null,
                    modifier = Modifier.alpha(if (enabled) 1f else 0.5f),
                    tint = Color.Unspecified
                )
            }
        }
    }
}
