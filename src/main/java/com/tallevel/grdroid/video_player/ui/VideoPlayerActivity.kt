/*
 * Hosts a video player screen built with Compose on top of a ViewModel that owns an ExoPlayer and
 * a repository, while subclasses supply settings, media configs, the ad tag URL, sharing and
 * reactions to a video change. onCreate reads the video from the intent, asks the ViewModel to
 * load it, then composes the screen and collects the ViewModel's one-off events into snackbars and
 * callbacks. Fullscreen is a Compose flag whose changes hide or show the system bars, and Back
 * leaves fullscreen first. A single YouTubePlayerView is kept in a field so the screen can reuse
 * it when it is laid out again, and it is released when replaced or when the activity is
 * destroyed.
 */
package com.tallevel.grdroid.video_player.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.core.content.IntentCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.tallevel.grdroid.R
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.media.Video
import com.tallevel.grdroid.objects.MediaConfigs
import com.tallevel.grdroid.video_player.data.VideosApi
import com.tallevel.grdroid.video_player.data.VideosRepositoryImpl
import com.tallevel.grdroid.video_player.domain.VideoPlayerEvents
import com.tallevel.grdroid.video_player.domain.VideoPlayerSettings
import com.tallevel.grdroid.video_player.presentation.VideoPlayerScreenState
import com.tallevel.grdroid.video_player.presentation.VideoPlayerViewModel
import com.tallevel.grdroid.video_player.presentation.VideoPlayerViewModelFactory
import com.tallevel.grdroid.video_player.ui.components.PlayerTopBarShareAction
import com.tallevel.grdroid.video_player.ui.components.YouTubePlayerViewSaver
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.VPAIDMode
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.lifecycle.withCreationCallback
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
abstract class VideoPlayerActivity : Hilt_VideoPlayerActivity() {

    /**
     * The Hilt factory runs only when the ViewModel store has no instance yet, so a new ExoPlayer
     * and repository are built once per ViewModel, not per activity instance. The abstract
     * settings and mediaConfigs are read at that first access, which happens in onCreate
     * (loadVideo, or collectAsState when there is no video), so subclasses must have them ready by
     * then.
     */
    private val viewModel by viewModels<VideoPlayerViewModel>(extrasProducer = {
        defaultViewModelCreationExtras.withCreationCallback<VideoPlayerViewModelFactory> { factory ->
            factory.create(
                player = ExoPlayer.Builder(applicationContext).build(),
                videosRepository = VideosRepositoryImpl(VideosApi(), mediaConfigs),
                mediaConfigs = mediaConfigs,
                mediaSettings = settings,
            )
        }
    })

    abstract val settings: VideoPlayerSettings

    abstract val mediaConfigs: MediaConfigs

    /**
     * Read again on every loadVideo call, both for the intent's video and for each video picked
     * from the list.
     */
    abstract val getAdTagUrlWS: String

    /**
     * Compared after lowercasing with the VpaidModes constants; any value other than "disabled" or
     * "enabled" ends up as VPAIDMode.INSECURE.
     */
    open val vpaidMode: String = VpaidModes.INSECURE

    /**
     * Default does nothing; it is called with each WebView the screen creates.
     */
    open fun onWebViewReady(webView: WebView) {
    }

    /**
     * Called from handleEvent for every VideoLoaded event, with the recommendation id carried by
     * that event.
     */
    abstract fun onVideoChanged(video: Video, recommendationId: String?)

    /**
     * A false result makes the content call viewModel.onShareError; the newsletter action never
     * reaches this method.
     */
    abstract suspend fun share(tipo: PlayerTopBarShareAction, video: Video): Boolean

    @Composable
    open fun colorSchemeApp(initialColorScheme: ColorScheme): ColorScheme {
        return initialColorScheme
    }

    //<editor-fold desc="Lifecycle">

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The bars are hidden and then shown at once, so when this callback runs they end up
        // visible whatever the fullscreen flag holds; the LaunchedEffect on that flag only runs
        // again when the flag changes.
        super.onConfigurationChanged(newConfig)

        WindowCompat.getInsetsController(window, window.decorView)
            .hide(WindowInsetsCompat.Type.systemBars())
        WindowCompat.getInsetsController(window, window.decorView)
            .show(WindowInsetsCompat.Type.systemBars())
    }

    override fun onStop() {
        super.onStop()
        // Pausing is skipped when the player does not currently offer the play/pause command.
        if (viewModel.player.isCommandAvailable(Player.COMMAND_PLAY_PAUSE)) {
            viewModel.player.pause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the YouTubePlayerView last stored by youTubePlayerViewSaver, if one was ever
        // stored.
        youTubePlayerView?.release()
    }

    //</editor-fold>

    @OptIn(ExperimentalSharedTransitionApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, with a transparent dark status bar so the content draws
        // behind it.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
        )
        super.onCreate(savedInstanceState)

        val video =
            IntentCompat.getParcelableExtra(intent, VIDEO_EXTRA, Video::class.java)
        val recommendationId = intent.getStringExtra(RECOMMENDATION_ID_EXTRA)
        // With no Video extra, loadVideo is not called and the screen renders whatever initial
        // state the ViewModel holds.
        if (video != null) {
            viewModel.loadVideo(
                video = video,
                adTagUrlWs = getAdTagUrlWS,
                recommendationId = recommendationId,
            )
        }

        // Locale.ROOT keeps the lowercasing independent of the device language, so "ENABLED" maps
        // to VPAIDMode.ENABLED and "foo" maps to INSECURE.
        val vpaidModeEnum = when (vpaidMode.lowercase(Locale.ROOT)) {
            VpaidModes.DISABLED -> VPAIDMode.DISABLED
            VpaidModes.ENABLED -> VPAIDMode.ENABLED
            else -> VPAIDMode.INSECURE
        }

        setContent {
            val showNewsletter = remember { mutableStateOf(false) }
            val screenState = viewModel.state.collectAsState()
            val email = remember { mutableStateOf("") }
            val snackbarHostState = remember { SnackbarHostState() }
            var isFullscreen by remember { mutableStateOf(false) }
            val scope = rememberCoroutineScope()
            var sharingOn by remember { mutableStateOf<PlayerTopBarShareAction?>(null) }

            // Only active in fullscreen; otherwise Back falls through to the default handling,
            // which finishes the activity.
            BackHandler(enabled = isFullscreen) {
                // Si está en fullscreen, cerrar el fullscreen.
                isFullscreen = false
            }

            // Runs on the first composition with false, which shows the bars, and again on every
            // later change of the flag.
            LaunchedEffect(isFullscreen) {
                handleFullscreen(this@VideoPlayerActivity, isFullscreen)
            }

            val lifecycle = LocalLifecycleOwner.current.lifecycle
            // Keyed on the lifecycle object, so collection lasts as long as this composition
            // rather than pausing in onStop. showSnackbar suspends until the snackbar is
            // dismissed, so events are handled one at a time and a later event waits behind a
            // visible message.
            LaunchedEffect(lifecycle) {
                // Recolecta los eventos del ViewModel en el hilo principal.
                withContext(Dispatchers.Main.immediate) {
                    viewModel.events.collect { event ->
                        handleEvent(
                            event,
                            snackbarHostState,
                            this@VideoPlayerActivity,
                            email,
                            showNewsletter,
                        )
                    }
                }
            }

            // Subclasses can override colorSchemeApp to replace the dark scheme passed in.
            MaterialTheme(colorScheme = colorSchemeApp(darkColorScheme())) {
                SharedTransitionLayout(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    videoPlayerContent(
                        isFullscreen = isFullscreen,
                        activity = this@VideoPlayerActivity,
                        scope = scope,
                        screenState = screenState,
                        vpaidMode = vpaidModeEnum,
                        snackbarHostState = snackbarHostState,
                        showNewsletter = showNewsletter,
                        email = email,
                        sharingOn = { sharingOn = it },
                    )
                }
            }
        }
    }

    /**
     * The screen: the player, its top bar and the discover list, laid out again when fullscreen
     * changes. Sharing shows progress on the pressed button; the newsletter button subscribes.
     */
    @OptIn(ExperimentalSharedTransitionApi::class)
    @Composable
    private fun SharedTransitionScope.videoPlayerContent(
        isFullscreen: Boolean,
        activity: VideoPlayerActivity,
        scope: CoroutineScope,
        screenState: State<VideoPlayerScreenState>,
        vpaidMode: VPAIDMode,
        snackbarHostState: SnackbarHostState,
        showNewsletter: MutableState<Boolean>,
        email: MutableState<String>,
        sharingOn: (PlayerTopBarShareAction?) -> Unit,
    ) {
        // Marks which top bar button is in progress; it is set before the share work starts and
        // cleared when it ends, whatever the result.
        var shareAction by remember { mutableStateOf<PlayerTopBarShareAction?>(null) }
        // While the fullscreen transition runs, the old and the new content are both composed,
        // which is why the YouTubePlayerView goes through the saver instead of being created per
        // layout.
        AnimatedContent(targetState = isFullscreen, label = "fullscreen") { fullscreen ->
            val state = screenState.value
            VideoPlayerScreen(
                youTubePlayerViewSaver = youTubePlayerViewSaver,
                state = state,
                onShare = { action ->
                    scope.launch {
                        // `state` is the value captured when this content was composed, so the
                        // shared video is the one on screen at that moment.
                        shareAction = action
                        sharingOn(action)
                        // The newsletter action opens the newsletter form and asks the ViewModel
                        // to subscribe; its outcome arrives later as a NewsletterInserted or
                        // NewsletterError event.
                        if (action == PlayerTopBarShareAction.Newsletter) {
                            showNewsletter.value = true
                            viewModel.insertNewsletter()
                        } else if (!share(action, state.video)) {
                            viewModel.onShareError()
                        }
                        shareAction = null
                        sharingOn(null)
                    }
                },
                isFullscreen = fullscreen,
                title = state.video.titulo ?: "",
                onClose = { activity.finish() },
                onBack = { activity.finish() },
                onVideoSelected = { video ->
                    viewModel.loadVideo(video = video, adTagUrlWs = getAdTagUrlWS, recommendationId = null)
                },
                videoId = state.video.providerIdVideo,
                vpaidMode = vpaidMode,
                subtitle = state.video.resumen ?: "",
                isLive = false,
                onRetry = { viewModel.onYoutubeError() },
                snackbarHostState = snackbarHostState,
                onUriClick = { uri -> activity.startActivity(Intent(Intent.ACTION_VIEW, uri)) },
                onWebViewCreated = { webView -> onWebViewReady(webView) },
                shareAction = shareAction,
                origin = settings.origin,
                onNativeError = { viewModel.onNativeVideoError() },
                sharedTransitionScope = this@videoPlayerContent,
                animatedVisibilityScope = this,
                player = viewModel.player,
            )
        }
    }

    /** Reacts to one event of the ViewModel: a loaded video is reported, errors show a message. */
    private suspend fun handleEvent(
        event: VideoPlayerEvents,
        snackbarHostState: SnackbarHostState,
        activity: VideoPlayerActivity,
        email: MutableState<String>,
        showNewsletter: MutableState<Boolean>,
    ) {
        // ShareError and NewsletterError show the generic error text, while missing or failing
        // native video show the video error text.
        when (event) {
            is VideoPlayerEvents.VideoLoaded -> activity.onVideoChanged(event.video, event.recommendationId)
            VideoPlayerEvents.ShareError, VideoPlayerEvents.NewsletterError ->
                snackbarHostState.showSnackbar(activity.getString(R.string.msg_error))
            VideoPlayerEvents.MissingNativeVideo, VideoPlayerEvents.NativeVideoError ->
                snackbarHostState.showSnackbar(activity.getString(R.string.video_txt_error))
            is VideoPlayerEvents.NewsletterInserted -> {
                // A successful subscription closes the form and empties the typed email; the
                // snackbar appears only when the event carries a message.
                showNewsletter.value = false
                email.value = ""
                event.message?.let { snackbarHostState.showSnackbar(it) }
            }
        }
    }

    /** Fullscreen hides the system bars (a swipe shows them for a moment); leaving it shows them. */
    private fun handleFullscreen(activity: VideoPlayerActivity, isFullscreen: Boolean) {
        // Used only from the LaunchedEffect on the fullscreen flag, so the bars follow the flag
        // each time it changes.
        val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        if (isFullscreen) {
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            controller.hide(WindowInsetsCompat.Type.systemBars())
        } else {
            controller.show(WindowInsetsCompat.Type.systemBars())
        }
    }

    /* Guarda el YouTubePlayerView actual para liberarlo al reemplazarlo o al destruir la actividad.
    */
    private var youTubePlayerView: YouTubePlayerView? = null

    /**
     * Keeps at most one live YouTubePlayerView: storing a different instance releases the previous
     * one first, and storing the same instance again changes nothing.
     */
    private val youTubePlayerViewSaver = object : YouTubePlayerViewSaver {

        override fun saveView(view: YouTubePlayerView) {
            if (youTubePlayerView != null && view != youTubePlayerView) {
                Log.d(
                    "YouTubePlayerComponent",
                    "Llamando a release en $youTubePlayerView, nueva instancia $view"
                )
                youTubePlayerView?.release()
            }
            youTubePlayerView = view
        }

        // Returns the stored view only when its tag equals the requested one; on any other tag, or
        // when nothing is stored, it returns null and leaves the stored view untouched.
        override fun getView(tag: Any): YouTubePlayerView? {
            // 1. Verificar etiqueta
            val packageView = youTubePlayerView?.takeIf { vu -> vu.tag == tag }
            if (packageView != null) {
                // 2. Desvincular YouTubePlayerView de su contenedor anterior.
                (packageView.parent as? ViewGroup)?.removeView(packageView)
                return packageView
            }
            return null
        }
    }

    companion object {
        const val VIDEO_EXTRA = "video"
        const val SECTION_FOR_ADS = "sectionForAds"
        const val RECOMMENDATION_ID_EXTRA = "recommendationId"

        /**
         * Reified so the caller names the concrete subclass, e.g. openActivity<MyPlayer>(ctx,
         * video, null, null). Null optional values are left out of the intent, so getStringExtra
         * in onCreate returns null for them.
         */
        inline fun <reified T : VideoPlayerActivity> openActivity(
            context: Context,
            video: Video,
            recommendationId: String?,
            sectionForAds: String?
        ) {
            Intent(context, T::class.java).apply {
                putExtra(VIDEO_EXTRA, video)
                if (recommendationId != null) {
                    putExtra(RECOMMENDATION_ID_EXTRA, recommendationId)
                }
                if (sectionForAds != null) {
                    putExtra(SECTION_FOR_ADS, sectionForAds)
                }
            }.also {
                context.startActivity(it)
            }
        }

        /**
         * The values are lowercase because onCreate lowercases vpaidMode before comparing it with
         * them.
         */
        object VpaidModes {
            const val DISABLED = "disabled"
            const val ENABLED = "enabled"
            const val INSECURE = "insecure"
        }
    }
}
