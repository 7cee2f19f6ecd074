/*
 * Compose UI for a video player screen that can show either a Media3 player or other content laid
 * out by the responsive helpers. VideoPlayerScreen passes its arguments unchanged to a private
 * composable, which checks the window width and builds a Scaffold. Inside it, a top bar and a
 * content area share one visibility flag. NativePlayer draws a Player that the caller supplies. It
 * keeps the player's media item in step with the video URL in the screen state and copies playback
 * events into Compose state through a listener. The caller owns every Player here: these functions
 * attach listeners and set media but never call release.
 */
package com.tallevel.grdroid.video_player.ui

import android.content.Context
import android.net.Uri
import android.webkit.WebView
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.adaptive.ExperimentalMaterial3AdaptiveApi
import androidx.compose.material3.adaptive.currentWindowAdaptiveInfo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.tallevel.grdroid.media.Video
import com.tallevel.grdroid.video_player.presentation.VideoPlayerScreenState
import com.tallevel.grdroid.video_player.ui.components.NativeVideoPlayerComponent
import com.tallevel.grdroid.video_player.ui.components.PlayerTopBarShareAction
import com.tallevel.grdroid.video_player.ui.components.YouTubePlayerViewSaver
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.VPAIDMode

/**
 * Builds an ExoPlayer, queues mp4Url, prepares it, starts playback once ready, seeks to
 * initialPosition and attaches listener. The caller is responsible for releasing the returned
 * player, because nothing here does.
 */
private fun initializePlayer(
    context: Context,
    mp4Url: String,
    initialPosition: Long,
    listener: Player.Listener,
): Player = ExoPlayer.Builder(context).build().apply {
    addMediaItem(MediaItem.fromUri(mp4Url))
    prepare()
    playWhenReady = true
    // The position is in milliseconds on the current item, so an initialPosition of 30000 starts
    // playback 30 seconds in.
    seekTo(initialPosition)
    addListener(listener)
}

/**
 * Draws the supplied player inside a shared-bounds transition and reports playback errors through
 * onNativeError. When the state has no video URL, it shows only an empty Box and attaches no
 * listener.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun NativePlayer(
    state: VideoPlayerScreenState,
    onNativeError: () -> Unit,
    onFullscreenChange: () -> Unit,
    modifier: Modifier = Modifier,
    player: Player,
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedVisibilityScope,
    windowInsets: WindowInsets = WindowInsets(0, 0, 0, 0),
) {
    Box(modifier = modifier) {
        if (state.video.urlVideo != null) {
            // The value is seeded from the player so that a player which is already running shows
            // the playing controls before its first callback arrives.
            var isPlaying by remember { mutableStateOf(player.isPlaying) }
            var isEnded by remember { mutableStateOf(false) }
            var isBuffering by remember { mutableStateOf(false) }
            // The listener is remembered so that one instance is added and later removed. A new
            // object on each recomposition would make removeListener miss the instance that was
            // registered.
            val listener = remember {
                object : Player.Listener {
                    override fun onIsPlayingChanged(playing: Boolean) {
                        isPlaying = playing
                    }

                    override fun onPlaybackStateChanged(playbackState: Int) {
                        // Both flags come from the same state value. STATE_ENDED gives isEnded
                        // true and isBuffering false, and STATE_READY clears both.
                        isEnded = playbackState == Player.STATE_ENDED
                        isBuffering = playbackState == Player.STATE_BUFFERING
                    }

                    /**
                     * Every playback error is passed up without a local retry, so the caller
                     * decides what happens next.
                     */
                    override fun onPlayerError(error: PlaybackException) {
                        onNativeError()
                    }
                }
            }

            // The effect is keyed on the URL. When the URL changes, onDispose first detaches the
            // listener and then the effect attaches it again. Leaving composition also detaches
            // it, but the player itself stays alive.
            DisposableEffect(state.video.urlVideo) {
                player.addListener(listener)
                // Only swap the media item when the player holds a different video
                if (player.currentMediaItem?.mediaId != state.video.urlVideo) {
                    // A blank URL is skipped, so the player keeps whatever item it already has.
                    // The builder stores the URL as the mediaId, which is what the comparison
                    // above checks against next time.
                    state.video.urlVideo?.takeIf { it.isNotBlank() }?.let { url ->
                        player.setMediaItem(MediaItem.Builder().setMediaId(url).setUri(url).build())
                        player.playWhenReady = true
                    }
                }
                onDispose {
                    player.removeListener(listener)
                }
            }

            // This also runs on each URL change and is launched after the effect above has set the
            // media item, so prepare loads the new item. The command check skips players that do
            // not currently allow prepare.
            LaunchedEffect(state.video.urlVideo) {
                if (player.isCommandAvailable(Player.COMMAND_PREPARE)) {
                    player.prepare()
                }
            }

            // The key "video" must match the shared element on the other side of the transition.
            // ScaleToBounds scales the player during the animation instead of laying it out again.
            with(sharedTransitionScope) {
                NativeVideoPlayerComponent(
                    Modifier.sharedBounds(
                        rememberSharedContentState("video"),
                        animatedContentScope,
                        resizeMode = SharedTransitionScope.ResizeMode.ScaleToBounds(),
                    ),
                    player,
                    isPlaying,
                    isBuffering,
                    false,
                    onFullscreenChange,
                    isEnded,
                    windowInsets,
                )
            }
        }
    }
}

@OptIn(
    ExperimentalMaterial3AdaptiveApi::class,
    ExperimentalMaterial3Api::class,
)
@Composable
private fun VideoPlayerScreenResponsive(
    saver: YouTubePlayerViewSaver,
    state: VideoPlayerScreenState,
    onVideoSelected: (Video) -> Unit,
    onShare: (PlayerTopBarShareAction) -> Unit,
    isFullscreen: Boolean,
    title: String = "",
    subtitle: String = "",
    videoId: String? = null,
    vpaidMode: VPAIDMode,
    onUrlChange: (String) -> Unit = {},
    isLive: Boolean,
    onClose: () -> Unit = {},
    onBack: () -> Unit = {},
    onRetry: () -> Unit = {},
    snackbarHostState: SnackbarHostState,
    onReplay: () -> Unit = {},
    onComplete: () -> Unit = {},
    onUriClick: (Uri) -> Unit = {},
    onWebViewCreated: (WebView) -> Unit = {},
    shareAction: PlayerTopBarShareAction?,
    origin: String = "",
    onNativeError: () -> Unit = {},
    onFullscreenChange: () -> Unit = {},
    sharedTransitionScope: SharedTransitionScope,
    animatedVisibilityScope: AnimatedVisibilityScope,
    player: Player,
    modifier: Modifier = Modifier,
) {
    // The flag is kept as a MutableState object because ResponsiveContent receives the state
    // holder itself as showDiscover. The top bar reads and writes it through the delegate below,
    // so both always see the same value, which starts as true.
    val contentVisibleState = remember { mutableStateOf(true) }
    var contentVisible by contentVisibleState
    val adaptiveInfo = currentWindowAdaptiveInfo()
    // A width of at least 600 dp counts as a big screen. For example, a 411 dp phone gives false
    // and an 840 dp window gives true, and this one flag drives both the top bar and the content
    // layout.
    val isTabletOrDesktop = adaptiveInfo.windowSizeClass.isWidthAtLeastBreakpoint(600)

    // The padding supplied by the Scaffold goes to ResponsiveContent so the content sits below the
    // top bar.
    Scaffold(
        modifier = modifier,
        topBar = {
            ResponsiveTopBar(
                isTabletOrDesktop = isTabletOrDesktop,
                title = title,
                onUrlChange = onUrlChange,
                isFullscreen = isFullscreen,
                onBack = onBack,
                onShare = onShare,
                shareAction = shareAction,
                isLive = isLive,
                onClose = onClose,
                contentVisible = contentVisible,
                onContentVisibleChange = { contentVisible = it },
            )
        },
        snackbarHost = {
            SnackbarHost(hostState = snackbarHostState)
        },
    ) { padding ->
        ResponsiveContent(
            padding = padding,
            bigScreen = isTabletOrDesktop,
            state = state,
            sharedTransitionScope = sharedTransitionScope,
            onNativeError = onNativeError,
            onFullscreenChange = onFullscreenChange,
            player = player,
            animatedContentScope = animatedVisibilityScope,
            onClick = onVideoSelected,
            origin = origin,
            adTagUrl = state.adTagUrl ?: "",
            vpaidMode = vpaidMode,
            onOpenLink = onUriClick,
            onWebViewReady = onWebViewCreated,
            youTubePlayerViewSaver = saver,
            // A YouTube error retries the video (the ViewModel falls back to the native player).
            onYoutubeError = onRetry,
            showDiscover = contentVisibleState,
        )
    }
}

/**
 * This is the public entry point. It forwards each argument by name to the private responsive
 * composable, renaming only youTubePlayerViewSaver to saver.
 */
@Composable
fun VideoPlayerScreen(
    modifier: Modifier = Modifier,
    youTubePlayerViewSaver: YouTubePlayerViewSaver,
    state: VideoPlayerScreenState,
    onShare: (PlayerTopBarShareAction) -> Unit,
    isFullscreen: Boolean,
    title: String = "",
    onUrlChange: (String) -> Unit = {},
    onClose: () -> Unit = {},
    onBack: () -> Unit = {},
    onVideoSelected: (Video) -> Unit = {},
    videoId: String? = null,
    vpaidMode: VPAIDMode,
    subtitle: String = "",
    isLive: Boolean,
    onRetry: () -> Unit = {},
    snackbarHostState: SnackbarHostState,
    onReplay: () -> Unit = {},
    onComplete: () -> Unit = {},
    onUriClick: (Uri) -> Unit = {},
    onWebViewCreated: (WebView) -> Unit = {},
    shareAction: PlayerTopBarShareAction?,
    origin: String = "",
    onNativeError: () -> Unit = {},
    onFullscreenChange: () -> Unit = {},
    sharedTransitionScope: SharedTransitionScope,
    animatedVisibilityScope: AnimatedVisibilityScope,
    player: Player,
) {
    VideoPlayerScreenResponsive(
        saver = youTubePlayerViewSaver,
        state = state,
        onVideoSelected = onVideoSelected,
        onShare = onShare,
        isFullscreen = isFullscreen,
        title = title,
        subtitle = subtitle,
        videoId = videoId,
        vpaidMode = vpaidMode,
        onUrlChange = onUrlChange,
        isLive = isLive,
        onClose = onClose,
        onBack = onBack,
        onRetry = onRetry,
        snackbarHostState = snackbarHostState,
        onReplay = onReplay,
        onComplete = onComplete,
        onUriClick = onUriClick,
        onWebViewCreated = onWebViewCreated,
        shareAction = shareAction,
        origin = origin,
        onNativeError = onNativeError,
        onFullscreenChange = onFullscreenChange,
        sharedTransitionScope = sharedTransitionScope,
        animatedVisibilityScope = animatedVisibilityScope,
        player = player,
        modifier = modifier,
    )
}
