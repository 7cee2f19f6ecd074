/*
 * Hosts the radio player: it sets a default label, then shows a loading screen, an error screen
 * with retry, or the player, depending on the view model's state. When the state carries a stream
 * URL, it connects a Media3 MediaController to RadioPlaybackService asynchronously, queues the
 * stream with a plain-text title, starts playback and swaps the label. Each user action goes to
 * the view model first and is then mapped to a controller call. A player listener sends the
 * playing flag, duration and a once-per-second position back to the view model. The controller is
 * shared mutable state, set from the build callback and released in onDestroy.
 */
package com.tallevel.noticiasplay.activities

import android.content.ComponentName
import android.media.AudioManager
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.activity.SystemBarStyle
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.tallevel.content.core.LoadingScreen
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.core.presentation.screens.ErrorScreen
import com.tallevel.noticiasplay.common.NoticiasTheme
import com.tallevel.noticiasplay.radio.presentation.RadioAction
import com.tallevel.noticiasplay.radio.presentation.RadioViewModel
import com.tallevel.noticiasplay.radio.presentation.screens.RadioScreen
import com.tallevel.noticiasplay.radio.presentation.services.RadioPlaybackService
import dagger.hilt.android.AndroidEntryPoint
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

@AndroidEntryPoint
class RadioActivity : Hilt_RadioActivity() {
    private var cvRadioScreen: ComposeView? = null
    /**
     * Stays null until the async build in initializeMediaController succeeds; every use goes
     * through ?., so any call made before then, or after a failed build, does nothing.
     */
    private var mediaController: MediaController? = null
    private val viewModel: RadioViewModel by viewModels()
    private lateinit var audioManager: AudioManager
    /**
     * Assigned only in initAudioManager; focus changes other than gain, loss and transient loss,
     * such as ducking, fall through the when and are ignored.
     */
    private var audioFocusChangeListener: AudioManager.OnAudioFocusChangeListener? = null

    companion object {
        const val TAG = "RadioActivity"
        const val MP3 = ".mp3"
        const val KEY_STREAM_URL = "streamUrl"
        const val KEY_TITLE_TEXT = "titleText"
        const val KEY_MAIN_TEXT = "mainText"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(Color.Transparent.toArgb()),
        )
        setContentView(R.layout.activity_radio)
        val defaultRadioTextLabel = getString(R.string.listen)
        // Set before any content exists so the first composition already shows a label; it is
        // replaced by the "you are listening" text once playback starts.
        viewModel.updateRadioText(defaultRadioTextLabel)
        initAudioManager()
        lifecycleScope.launch {
            cvRadioScreen = findViewById(R.id.cv_radio_screen)
            cvRadioScreen?.setContent {
                val state by viewModel.state.collectAsStateWithLifecycle()
                NoticiasTheme {
                    // Loading is checked first, so a stream URL is ignored while loading; the
                    // error screen covers every non-loading state without a URL.
                    when {
                        state.loading -> LoadingScreen()
                        state.radioAudio.streamUrl != null -> {
                            // Keyed on Unit, the effect runs once each time this branch enters
                            // composition and is cancelled if it leaves, which also cancels a
                            // controller build still in flight.
                            LaunchedEffect(Unit) {
                                try {
                                    // If the build fails, the error is logged and the effect
                                    // returns, leaving the default label and playing state.
                                    if (mediaController == null) {
                                        initializeMediaController()
                                    }
                                } catch (e: Exception) {
                                    Log.e(TAG, "Error $e")
                                    return@LaunchedEffect
                                }
                                // Reads viewModel.state.value instead of the captured state to get
                                // the latest audio after the suspending build; HTML in mainText is
                                // stripped to plain text, and a null mainText gives a null title.
                                val mediaMetadata = MediaMetadata.Builder().setTitle(
                                    viewModel.state.value.radioAudio.mainText?.let {
                                        AnnotatedString.fromHtml(it).toString()
                                    }
                                ).build()
                                mediaController?.addMediaItem(
                                    MediaItem.Builder().setUri(viewModel.state.value.radioAudio.streamUrl)
                                        .setMediaMetadata(mediaMetadata).build()
                                )
                                mediaController?.prepare()
                                mediaController?.play()
                                // Set right away without waiting for the player; the
                                // onIsPlayingChanged listener overwrites it with the real value.
                                viewModel.setIsPlayingTo(true)
                                val midRadioTextLabel = applicationContext.getString(R.string.you_are_listening)
                                viewModel.updateRadioText(midRadioTextLabel)
                            }
                            // The view model sees each action before the controller acts on it, so
                            // speed changes read the value changePlaybackSpeed returns.
                            RadioScreen(state, onAction = { action ->
                                viewModel.onAction(action)
                                when (action) {
                                    // Example: progress 30 s gives 25 s, sent as 25000 ms.
                                    RadioAction.BackwardFive -> mediaController?.seekTo(
                                        secondsToMilliseconds(
                                            (state.currentMediaProgress - 5).toFloat()
                                        )
                                    )
                                    RadioAction.ChangeSpeed -> {
                                        mediaController?.setPlaybackSpeed(viewModel.changePlaybackSpeed())
                                    }
                                    RadioAction.ForwardFive -> mediaController?.seekTo(
                                        secondsToMilliseconds(
                                            (state.currentMediaProgress + 5).toFloat()
                                        )
                                    )
                                    RadioAction.Pause -> mediaController?.pause()
                                    RadioAction.Play -> mediaController?.play()
                                    is RadioAction.Seek -> {
                                        mediaController?.seekTo(
                                            secondsToMilliseconds(
                                                action.position
                                            )
                                        )
                                    }
                                }
                            })
                        }
                        else -> ErrorScreen(state.error ?: 0) {
                            viewModel.getRadioAudio()
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pause, stop and clear come before release because the controller cannot be used after
        // release; the field itself keeps the released instance.
        mediaController?.pause()
        mediaController?.stop()
        mediaController?.clearMediaItems()
        mediaController?.release()

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Resyncs the playing flag from the controller whenever the window regains focus.
        if (hasFocus) {
            mediaController?.let { viewModel.setIsPlayingTo(it.isPlaying) }
        }
    }

    private fun initAudioManager() {
        audioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
            when (focusChange) {
                // Focus gain resumes playback, and both permanent and transient loss pause it.
                AudioManager.AUDIOFOCUS_GAIN -> mediaController?.play()
                AudioManager.AUDIOFOCUS_LOSS -> mediaController?.pause()
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> mediaController?.pause()
            }
        }
    }

    private fun millisecondsToSeconds(milliseconds: Long): Int {
        // Integer division truncates: 90500 ms gives 90 s.
        return (milliseconds / 1000).toInt()
    }

    // Pushes the playback position to the view model once per second
    private fun startUpdatingSliderPosition() {
        lifecycleScope.launch {
            // Runs until lifecycleScope is cancelled at destroy, sending 0 while the controller is
            // null.
            while (true) {
                viewModel.updateCurrentMediaProgress(
                    millisecondsToSeconds(mediaController?.currentPosition ?: 0L)
                )
                delay(1000)
            }
        }
    }

    private fun secondsToMilliseconds(seconds: Float): Long {
        // Example: 2.5 s gives 2500 ms; fractions below 1 ms are truncated.
        return (seconds * 1000).toLong()
    }

    /**
     * Turns the controller's ListenableFuture into a suspend call; the listener runs on the main
     * executor, and each path resumes the continuation exactly once, either with Unit or with the
     * exception.
     */
    private suspend fun initializeMediaController() = suspendCancellableCoroutine<Unit> { continuation ->
        val sessionToken = SessionToken(this, ComponentName(this, RadioPlaybackService::class.java))
        val controllerFuture = MediaController.Builder(this, sessionToken).buildAsync()

        controllerFuture.addListener({
            try {
                // The listener runs only after the future completes, so get() does not block; it
                // throws if the build failed, which leads to the catch.
                mediaController = controllerFuture.get()
                mediaController?.addListener(object : Player.Listener {

                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        viewModel.setIsPlayingTo(isPlaying)
                    }

                    override fun onPlaybackStateChanged(playbackState: Int) {
                        super.onPlaybackStateChanged(playbackState)
                        when (playbackState) {
                            Player.STATE_READY -> {
                                // C.TIME_UNSET, an unknown duration, is reported as 0 seconds.
                                viewModel.updateCurrentMediaItem(
                                    millisecondsToSeconds(
                                        mediaController?.duration?.takeIf { it != C.TIME_UNSET } ?: 0L
                                    )
                                )
                                // Called on every transition into STATE_READY, and each call
                                // launches its own update loop.
                                startUpdatingSliderPosition()
                            }
                            else -> {}
                        }
                    }
                })
                continuation.resume(Unit)
            } catch (e: Exception) {
                Log.e(TAG, "Error $e")
                continuation.resumeWithException(e)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    override fun getCloseBehavior(): CloseBehavior {
        // Builds the close behavior from 1 and the inherited mExpContentId and mExpOpenByDef
        // values.
        return CloseBehavior.build(
            1,
        ).moduleExperience(mExpContentId, mExpOpenByDef)
    }
}
