/*
 * Shows a titled strip of video reels that all play through one shared ExoPlayer. The player is
 * built once when the composable enters composition, and a single listener copies its events into
 * the remembered state holders. Storing an index in currentlyPlaying loads that reel's URL and
 * starts playback, and while playback has not ended a loop samples the position once a second. The
 * state holders are handed to the pager, lazy-row and fullscreen builders, so every item and the
 * dialog read and write the same state. Variant 1 shows a centred pager with slider controls, and
 * any other variant shows a LazyRow.
 */
package com.tallevel.content.portadas.main.components.reels

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.tallevel.content.domain.models.Reel
import com.tallevel.content.domain.models.Reels
import kotlinx.coroutines.delay

@Composable
fun HubSliderReels(
    modifier: Modifier,
    reels: Reels? = null,
    colors: HubSliderReelsColors,
    onTitleClick: (String) -> Unit,
    variant: Int
) {

    // Stays null until the DisposableEffect below builds the player, and every use is null-safe,
    // so any step that runs before then does nothing.
    val player = remember { mutableStateOf<Player?>(null) }
    val context = LocalContext.current
    // Holds an index into reels.items for the reel to play, or null when none has been picked.
    // Each change re-runs the LaunchedEffect keyed on it.
    val currentlyPlaying = remember { mutableStateOf<Int?>(null) }
    val isPlayingState = remember { mutableStateOf(false) }
    // Playback position in milliseconds, written only by the polling loop keyed on isEnded.
    val playerProgress = remember { mutableLongStateOf(0) }
    val isBuffering = remember { mutableStateOf(false) }
    // Starts true so the polling loop does not run before anything has played.
    // onIsPlayingChanged(true) sets it to false, which starts the loop.
    val isEnded = remember { mutableStateOf(true) }
    val volume = remember { mutableFloatStateOf(1f) }
    val isFullscreen = remember { mutableStateOf(false) }
    // Set to false when a new media item is loaded and back to true once the player reports
    // STATE_READY.
    val loadover = remember { mutableStateOf(false) }
    val hasError = remember { mutableStateOf(false) }
    // Built once and used both when the player is built and in the listener's volume handling, so
    // the two calls pass the same attributes.
    val audioAttributes = remember {
        AudioAttributes.Builder()
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .build()
    }

    // Repeats the current item only in fullscreen. If the player is still null when this runs,
    // nothing is applied until isFullscreen changes again.
    LaunchedEffect(isFullscreen.value) {
        player.value?.repeatMode = if (isFullscreen.value) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
    }

    // A null index leaves the player as it is, so setting currentlyPlaying back to null does not
    // stop playback here.
    LaunchedEffect(currentlyPlaying.value) {
        currentlyPlaying.value?.let {
            // Prepares first, only when the player offers that command, then swaps in the new
            // item.
            if (player.value?.isCommandAvailable(Player.COMMAND_PREPARE) == true) {
                player.value?.prepare()
            }

            // Looks up the reel at the selected index and parses its videoUrl into a Uri.
            val url =
                reels?.items?.get(it)?.videoUrl?.let { videoUrl -> Uri.parse(videoUrl) }
            val mediaItem = MediaItem.Builder().setUri(url).build()
            player.value?.setMediaItem(mediaItem)
            // Cleared so the new item counts as not loaded until the listener sees STATE_READY.
            loadover.value = false
            player.value?.playWhenReady = true
            player.value?.play()
        }
    }

    // Remembered so that the same listener instance is added to the player. Its callbacks only
    // write to the state holders above.
    val listener = remember {
        object : Player.Listener {
            override fun onEvents(player: Player, events: Player.Events) {
                super.onEvents(player, events)

                // Mirrors the player volume and lets the player manage audio focus only while the
                // sound is audible. For example, a volume of 0f passes false and 0.5f passes true.
                if (events.contains(Player.EVENT_VOLUME_CHANGED)) {
                    volume.floatValue = player.volume
                    player.setAudioAttributes(audioAttributes, player.volume > 0f)
                }
            }

            /**
             * Any start of playback clears isEnded, which restarts the progress polling loop.
             */
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                isPlayingState.value = isPlaying
                if (isPlaying) {
                    isEnded.value = false
                }
            }

            /**
             * STATE_IDLE has no branch, so the flags keep their last values in that state.
             */
            override fun onPlaybackStateChanged(state: Int) {
                when (state) {
                    Player.STATE_BUFFERING -> {
                        isBuffering.value = true
                    }

                    // hasError is cleared only here, so an error flag stays set until some item
                    // reaches the ready state.
                    Player.STATE_READY -> {
                        isBuffering.value = false
                        hasError.value = false
                        loadover.value = true
                    }

                    // The polling loop checks this flag on every pass, so setting it stops
                    // progress updates after the current tick.
                    Player.STATE_ENDED -> {
                        isEnded.value = true
                    }
                }
            }

            /**
             * Clears buffering so the error and buffering flags are not both left set after a
             * failure.
             */
            override fun onPlayerError(error: PlaybackException) {
                hasError.value = true
                isBuffering.value = false
            }
        }
    }


    // Keyed on the player holder's value, so the effect restarts once the player exists.
    // HubSliderReelsPauseEffect receives the resume scope and the holder and supplies the
    // pause-or-dispose result.
    LifecycleResumeEffect(player.value) {
        HubSliderReelsPauseEffect(this, player)
    }

    // Keyed on Unit, so one player is built each time this composable enters composition. Seek
    // steps are 10 s in both directions, playback pauses when audio becomes noisy, and the player
    // handles audio focus.
    DisposableEffect(Unit) {
        player.value = ExoPlayer.Builder(context)
            .setSeekBackIncrementMs(10000) // 10s
            .setSeekForwardIncrementMs(10000) // 10s
            .setHandleAudioBecomingNoisy(true)
            .setAudioAttributes(audioAttributes, true)
            .build()

        player.value?.addListener(listener)

        // The result of HubSliderReelsDisposeEffect runs when the composable leaves composition.
        HubSliderReelsDisposeEffect(player)
    }

    // Re-launched whenever isEnded flips. Each pass samples the position and then waits 1000 ms,
    // so a reel at 3.4 s reads 3400 and about 4400 on the next pass. The position reads 0 if the
    // player is null.
    LaunchedEffect(isEnded.value) {
        while (!isEnded.value) {
            playerProgress.longValue = player.value?.currentPosition ?: 0
            delay(1000)
        }
    }

    // Uses colors.background when it is set and a fixed dark colour otherwise.
    Column(
        modifier = modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(10.dp))
            .background(colors.background?.let { Color(it) } ?: Color(0xFF141B26))
            .padding(2.dp),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // When reels is null, the column stays empty.
        reels?.let { mySliderReels ->

            Text(
                text = mySliderReels.title,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 16.dp),
                style = MaterialTheme.typography.titleMedium,
                color = colors.headerContentColorArgb?.let { Color(it) } ?: Color.Unspecified,
                fontSize = 22.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            // The count lambda reads items.size each time the pager asks for it.
            val pagerState: PagerState = rememberPagerState(pageCount = {
                mySliderReels.items.size
            })

            val lazyListState = rememberLazyListState()

            // Converts the window's container width from pixels to dp. For example, 1080 px at a
            // density of 2.625 gives about 411 dp.
            val configuration = LocalDensity.current
            val screenWidth = LocalWindowInfo.current.containerSize.width
            val screenWidthDp = with(configuration) { screenWidth.toDp() }

            val coroutineScope = rememberCoroutineScope()

            // The dialog reuses the same pager and list states, so the position carries over.
            // Dismissing it clears isFullscreen, which turns repeat off through the effect above.
            if (isFullscreen.value) {
                Dialog(
                    onDismissRequest = { isFullscreen.value = false },
                    properties = DialogProperties(
                        usePlatformDefaultWidth = false,
                        decorFitsSystemWindows = false
                    )
                ) {
                    // HubSliderReelsFullscreenContent returns a composable lambda, which the
                    // trailing () invokes here.
                    HubSliderReelsFullscreenContent(
                        player,
                        mySliderReels,
                        colors,
                        variant,
                        coroutineScope,
                        pagerState,
                        lazyListState,
                        isPlayingState,
                        playerProgress,
                        isBuffering,
                        isEnded,
                        volume,
                        isFullscreen,
                        hasError,
                        loadover,
                        currentlyPlaying
                    )()
                }
            }

            // The horizontal padding centres a 250 dp page. On a 411 dp screen each side gets (411
            // - 250) / 2 ≈ 80.5 dp, and 32 dp separates neighbouring pages.
            if (variant == 1) {
                HorizontalPager(
                    state = pagerState,
                    contentPadding = PaddingValues(
                        horizontal = (screenWidthDp - 250.dp) / 2,
                        vertical = 0.dp
                    ),
                    pageSpacing = 32.dp,
                ) { page ->

                    HubSliderReelsPagerItem(
                        mySliderReels,
                        colors,
                        coroutineScope,
                        variant,
                        pagerState,
                        onTitleClick,
                        currentlyPlaying,
                        player,
                        isPlayingState,
                        playerProgress,
                        isBuffering,
                        volume,
                        isFullscreen,
                        hasError,
                        loadover,
                        isEnded
                    )(this, page)
                }
            } else {

                // Every variant other than 1 uses a LazyRow with fixed 16 dp side padding. Each
                // item comes from a lambda returned by HubSliderReelsLazyItem, called with the
                // item scope and the index.
                LazyRow(
                    state = lazyListState,
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 0.dp)
                ) {
                    items(mySliderReels.items.size) { index ->
                        HubSliderReelsLazyItem(
                            mySliderReels,
                            colors,
                            onTitleClick,
                            currentlyPlaying,
                            player,
                            isPlayingState,
                            playerProgress,
                            isBuffering,
                            volume,
                            isFullscreen,
                            hasError,
                            loadover,
                            isEnded
                        )(this, index)
                    }
                }
            }

            // Slider controls come with the pager variant only, since they drive pagerState. The
            // other variant gets a 50 dp spacer in their place.
            if (variant == 1) {

                SliderControls(
                    modifier = Modifier
                        .widthIn(max = 350.dp)
                        .padding(16.dp),
                    pageCount = mySliderReels.items.size,
                    pagerState = pagerState,
                    color = colors.pagerControlsColor?.let { Color(it) }
                )
            } else {
                Spacer(modifier = Modifier.height(50.dp))
            }

        }
    }
}

/**
 * Renders variant 1 with default colours and a one-item reel list, inside a vertically scrollable
 * column.
 */
@Preview
@Composable
fun HubSliderReelsPreview() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.verticalScroll(rememberScrollState())
    ) {
        val mySliderReels =
            Reels("REELS", "", listOf(Reel("", "Prueba", "", "", "", "")))

        HubSliderReels(
            modifier = Modifier,
            reels = mySliderReels,
            colors = HubSliderReelsColors(),
            onTitleClick = {},
            variant = 1
        )
    }
}
