/*
 * Embeds a YouTube player in Compose by hosting a RelativeLayout in an AndroidView whose posted
 * update step either reuses a YouTubePlayerView from youTubePlayerViewSaver, looked up by tag(),
 * or creates, initializes and saves a new one. Writing that view into the youTubePlayerView state
 * re-keys two effects. The LaunchedEffect waits for the ready player and, when custom UI is
 * enabled, installs a DefaultPlayerUiController. The DisposableEffect attaches the shared listener
 * and removes it from the same view on dispose. The listener toggles the controller's visibility
 * and forwards errors, links and the WebView to the caller's lambdas.
 */
package com.tallevel.grdroid.video_player.ui.components

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.updateLayoutParams
import com.tallevel.grdroid.R
import com.tallevel.grdroid.log.Log
import com.pierfrancescosoffritti.androidyoutubeplayer.core.customui.DefaultPlayerUiController
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.VPAIDMode
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.initialize
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Used as the log tag for the debug message written when the AndroidView is released.
 */
const val YouTubePlayerComponentTAG = "YouTubePlayerComponent"

/**
 * Suspend function that waits for the YouTubePlayerView to be ready
 * by suspending until the YouTubePlayerCallback event onYouTubePlayer() is received.
 * This event is triggered once the view and the API have been initialized.
 */
suspend fun YouTubePlayerView.getYoutubePlayerAsync(): YouTubePlayer = suspendCoroutine { cont ->
    getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
        override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
            // Resumes the suspended caller with the ready player; a Continuation may be resumed
            // only once, so a second callback for the same request would throw
            // IllegalStateException.
            cont.resume(youTubePlayer)
        }
    })
}

@Composable
fun YouTubePlayerComponent(
    modifier: Modifier = Modifier,
    youtubeId: String,
    origin: String,
    enableCustomUi: Boolean,
    playerUrl: String?,
    vpaidMode: VPAIDMode,
    onFullscreenChange: () -> Unit,
    onOpenLink: (uri: Uri) -> Unit = {},
    onWebViewReady: (WebView) -> Unit = {},
    youTubePlayerViewSaver: YouTubePlayerViewSaver,
    tag: () -> Any,
    onError: (PlayerConstants.PlayerError) -> Unit,
) {
    // Configura las opciones del reproductor de IFrame, incluyendo el origen, la visibilidad de controles y la reproducción automática.
    val playerOptions = remember {
        // remember has no keys here, so the options are built once; later changes to origin or
        // enableCustomUi do not rebuild them. controls(0) hides the IFrame's own controls whenever
        // the custom UI replaces them.
        IFramePlayerOptions.Builder()
            .origin(origin)
            .controls(if (enableCustomUi) 0 else 1)
            .rel(0)
            .autoplay(1)
        .build()
    }
    // Work launched here is cancelled when this composable leaves the composition.
    val scope = rememberCoroutineScope()

    // Referencia al reproductor de YouTube, inicialmente nula.
    var youTubePlayer: YouTubePlayer? = remember { null }

    // Estado para mantener la referencia a YouTubePlayerView y su UI personalizada.
    val youTubePlayerView: MutableState<YouTubePlayerView?> = remember { mutableStateOf(null) }
    val playerUiController: MutableState<DefaultPlayerUiController?> = remember { mutableStateOf(null) }
    // Remembering the Lazy keeps one listener instance for the composition's lifetime. It is built
    // on the first .value read, which happens in initialize or in the DisposableEffect, and the
    // same object is later removed in onDispose.
    val youTubeListener = remember {
        lazy { // Asegurarse que se usa lazy
            object : AbstractYouTubePlayerListener() {
                fun onAdStarted() {
                    // Launched in a coroutine because the relayout sequence below needs the
                    // suspending delay.
                    scope.launch {
                        playerUiController.value?.rootView?.visibility = View.INVISIBLE

                        // Fuerza un nuevo layout de la vista cambiando temporalmente su ancho.
                        youTubePlayerView.value?.updateLayoutParams<RelativeLayout.LayoutParams> {
                            width = 100
                        }
                        // The 50 ms pause lets a layout pass run at the temporary width before
                        // MATCH_PARENT is restored.
                        delay(50)
                        youTubePlayerView.value?.updateLayoutParams<RelativeLayout.LayoutParams> {
                            width = MATCH_PARENT
                        }
                    }
                }

                fun onAdCompleted() {
                    scope.launch {
                        // Shows the controller again once the ad finishes; onAdSkipped below does
                        // the same.
                        playerUiController.value?.rootView?.visibility = View.VISIBLE
                    }
                }

                fun onAdSkipped() {
                    scope.launch {
                        playerUiController.value?.rootView?.visibility = View.VISIBLE
                    }
                }

                override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
                    when (state) {
                        PlayerConstants.PlayerState.PLAYING -> {
                            // The controller starts INVISIBLE during setup, so custom controls
                            // first appear when playback reaches PLAYING; other states leave
                            // visibility unchanged.
                            playerUiController.value?.rootView?.visibility = View.VISIBLE
                        }
                        else -> {}
                    }
                }

                override fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {
                    Log.e("BaseMediaActivity", "Error when loading youtube video: ${error.name}. Attempting mp4 video.")
                    // Hands the error to the caller, which can choose another source.
                    onError(error)
                }

                fun onOpenLink(uri: Uri) {
                    onOpenLink.invoke(uri)
                }

                fun onInitWebView(webView: WebView) {
                    onWebViewReady(webView)
                }
            }
        }
    }

    /**
     * LaunchedEffect para configurar la UI personalizada una vez que YouTubePlayerView esté disponible.
     * Una vez que el reproductor está listo, si se requiere una UI personalizada,
     * se inicializa y configura un DefaultPlayerUiController que permite controlar la interfaz visual del reproductor.
     * Además, se coloca la vista del botón en su estado oculto y se configura el botón de pantalla completa
     * para activar el evento onFullscreenChange().
     */
    LaunchedEffect(youTubePlayerView.value) {
        // The effect restarts whenever the state holds a different view; a null view means nothing
        // is attached yet.
        if (youTubePlayerView.value == null) return@LaunchedEffect

        // Suspends until the view reports its player is ready, so the controller below is never
        // built before the player exists.
        val player = youTubePlayerView.value!!.getYoutubePlayerAsync()
        youTubePlayer = player

        if (enableCustomUi) {
            youTubePlayerView.value?.let {
                // Each run for a new view creates a fresh controller bound to that view and
                // player.
                playerUiController.value = DefaultPlayerUiController(it, player)
                playerUiController.value?.rootView?.let { rootView ->
                    youTubePlayerView.value?.setCustomPlayerUi(rootView)
                }
                // Kept hidden until onStateChange reports PLAYING.
                playerUiController.value?.rootView?.visibility = View.INVISIBLE
                playerUiController.value?.showYouTubeButton(false)
                playerUiController.value?.setFullscreenButtonClickListener { onFullscreenChange() }
            }
        }
    }

    DisposableEffect(youTubePlayerView.value) {
        // Captured now so onDispose removes the listener from this view, even after the state
        // points to another one.
        val view = youTubePlayerView.value
        if (youTubePlayerView.value != null) {
            youTubePlayerView.value?.addYouTubePlayerListener(youTubeListener.value)
        }
        onDispose {
            view?.removeYouTubePlayerListener(youTubeListener.value)
        }
    }


    // AndroidView para embeber YouTubePlayerView.
    AndroidView(
        modifier = modifier,
        factory = { context ->
            RelativeLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
            }
        },
        update = remember(youtubeId, youTubePlayerViewSaver, tag, youTubeListener,playerOptions, playerUrl, vpaidMode) {
            { layout: RelativeLayout ->
                layout.post {
                    // Picks up a player already inside this layout; a non-blank youtubeId then
                    // replaces it with the saver's lookup.
                    youTubePlayerView.value = layout.findViewById<YouTubePlayerView?>(R.id.yt_player_view)
                    if (youtubeId.isNotBlank()) {
                        // A view saved earlier under the same tag() is reused without being
                        // initialized again.
                        youTubePlayerView.value = youTubePlayerViewSaver.getView(tag());
                        // First time loading
                        if (youTubePlayerView.value == null) {
                            youTubePlayerView.value = YouTubePlayerView(layout.context).apply {
                                // Stores tag() on the new view before it is saved, so later
                                // lookups can use it.
                                this.tag = tag()
                                id = R.id.yt_player_view
                                layoutParams = RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                            }

                            // Only freshly created views are initialized, with the shared listener
                            // and the remembered options.
                            youTubePlayerView.value?.initialize(youTubeListener.value,playerOptions,youtubeId,playerUrl,vpaidMode)
                            youTubePlayerViewSaver.saveView(youTubePlayerView.value!!);
                        }
                        // Clearing first stops the same view from being added to this layout
                        // twice, since addView throws IllegalStateException for a child that
                        // already has a parent.
                        layout.removeAllViews()
                        layout.addView(youTubePlayerView.value)
                    }

                }
            }
        },
        onRelease = {
            Log.d(YouTubePlayerComponentTAG, "onRelease()")
            it.removeAllViews()

        }
    )
}
