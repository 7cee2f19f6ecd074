/*
 * Draws the radio screen from a RadioState and reports each user gesture as a RadioAction through
 * onAction. Apart from the title's scroll position, it keeps no state of its own. A background
 * sits under a column that splits the height between a scrolling title area and a player below it.
 * Playback fields pass straight into AudioPlayer, and each player callback maps to one action. The
 * list and close callbacks do nothing.
 */
package com.tallevel.noticiasplay.radio.presentation.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.core.presentation.components.AudioPlayer
import com.tallevel.noticiasplay.radio.presentation.RadioAction
import com.tallevel.noticiasplay.radio.presentation.RadioState
import com.tallevel.noticiasplay.radio.presentation.components.RadioBackground
import com.tallevel.noticiasplay.radio.presentation.components.RadioTitle

@Composable
fun RadioScreen(
    state: RadioState,
    onAction: (RadioAction) -> Unit,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The background is the Box's first child, so it is drawn beneath the Column that follows.
        RadioBackground()
        // The Column fills the Box, which gives the weighted title a bounded height to share with
        // the player.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            // The audio's titleText is shown as the date and its mainText as the time, and null
            // values become empty strings. Weight 1 gives the title all the height the player
            // leaves, so the player stays at the bottom, and verticalScroll lets longer text
            // scroll within that space.
            RadioTitle(
                title = state.header,
                date = state.radioAudio.titleText.orEmpty(),
                time = state.radioAudio.mainText.orEmpty(),
                modifier = Modifier
                    .statusBarsPadding()
                    .padding(16.dp)
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
            )
            // mainText also serves as the radio name. The player's next and previous buttons move five
            // seconds forward and back.
            AudioPlayer(
                isPlaying = state.isPlaying,
                showSeekBar = true,
                showSpeed = true,
                showClose = false,
                title = state.radioAudio.mainText.orEmpty(),
                durationSeconds = state.currentMediaDuration,
                progress = state.currentMediaProgress,
                playbackSpeed = state.playbackSpeed,
                onPause = { onAction(RadioAction.Pause) },
                onResume = { onAction(RadioAction.Play) },
                onPlayNext = { onAction(RadioAction.ForwardFive) },
                onPlayPrevious = { onAction(RadioAction.BackwardFive) },
                onSeekTo = { onAction(RadioAction.Seek(it)) },
                onChangePlaybackSpeed = { onAction(RadioAction.ChangeSpeed) },
                onOpenList = {},
                onClosePlayer = {})
        }
    }
}
