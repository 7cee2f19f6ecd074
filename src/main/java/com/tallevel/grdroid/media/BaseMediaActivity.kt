/*
 * Plays one video at a time, either in an embedded YouTube player or in ExoPlayer, around a screen
 * with share buttons, a newsletter sign-up form and a "discover" list of recommended videos.
 * loadVideo picks the video from the view model, the saved state or the launching intent and hands
 * it to viewModel.playVideo; the currentVideo observer then shows a spinner and runs
 * loadAdTagAndPlay on the IO dispatcher, while playOnYoutube and playOnExoPlayer each release the
 * other player before starting. A YouTube error falls back to an mp4 in ExoPlayer, or finishes the
 * activity when no fallback exists. Fullscreen is shared state: both players' fullscreen buttons
 * and the back callback move the player view between playerContainer and fullscreenContainer,
 * toggle the system bars and change orientation. Subclasses supply the configs, origin, sharing
 * and WebView hooks, and onCreate must run before anything touches the view model or the lateinit
 * views.
 */
package com.tallevel.grdroid.media

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Xml
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.res.ResourcesCompat
import androidx.core.net.toUri
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import com.google.android.material.snackbar.Snackbar
import com.tallevel.grdroid.R
import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.customwebview.CustomTabsUtils
import com.tallevel.grdroid.infostats.InfoStats3
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.objects.MediaConfigs
import com.tallevel.grdroid.parsers.BasicContentHandler
import com.tallevel.grdroid.utilerias.Utilities
import com.pierfrancescosoffritti.androidyoutubeplayer.core.customui.DefaultPlayerUiController
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.VPAIDMode
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.initialize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.ArrayList

abstract class BaseMediaActivity : AppCompatActivity() {

    /**
     * Null while no local player exists; buildLocalPlayer creates it, releaseResources and
     * releaseExoPlayer clear it, and playOnExoPlayer builds a new one whenever it finds null.
     */
    private var exoPlayer: ExoPlayer? = null
    private var exoPlayerView: PlayerView? = null
    /**
     * Assigned only in the YouTube listener's onReady, so it stays null between initialize and
     * ready, and the pause in onStop is skipped during that gap.
     */
    private var youtubePlayer: YouTubePlayer? = null
    private var youTubePlayerView: YouTubePlayerView? = null
    /**
     * Kept so releaseYoutubePlayer can detach the same listener instance from the player.
     */
    private var youtubeListener: YouTubePlayerListener? = null
    /**
     * Created only when enableCustomUi is true; every use goes through a safe call, so with the
     * stock controls these calls do nothing.
     */
    private var playerUiController: DefaultPlayerUiController? = null
    private var mediaItem: MediaItem? = null
    /**
     * Filled by releaseResources from the player just before it is released.
     */
    var playbackPosition = 0L
    var currentWindow = 0
    private val jobs: MutableList<Job> = ArrayList()

    /**
     * Built only on API 26+; below that it stays null and the focus calls use
     * requestChangeListener instead.
     */
    private var audioFocusRequest: AudioFocusRequest? = null
    private var audioManager: AudioManager? = null
    /**
     * Stored so the lazy videoFromSavedInstanceState can still read the bundle after onCreate
     * returns.
     */
    private var savedInstanceState: Bundle? = null
    /**
     * Flipped by both players' fullscreen buttons and reset by the back callback; it decides
     * whether back leaves fullscreen or finishes.
     */
    private var isFullscreen = false
    /**
     * These lateinit fields are assigned in onCreate; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var viewModel: MediaViewModel
    internal lateinit var fullscreenContainer: FrameLayout
    internal lateinit var playerContainer: FrameLayout
    private lateinit var windowInsetsController: WindowInsetsControllerCompat

    private var discoverAdapter: DiscoverAdapter? = null
    /**
     * Set once in onCreate from mediaConfigs and passed to the view model factory; the private
     * setter keeps other classes from replacing it.
     */
    internal var configs: MediaConfigs? = null
        private set
    /**
     * Its percent is 0.6 while the discover list is shown and 1.0 while it is hidden, see
     * showDiscover.
     */
    private lateinit var guideline: Guideline
    private lateinit var btnShowDiscover: AppCompatImageView
    private var rvDiscover: RecyclerView? = null
    private var progressBarDiscover: ProgressBar? = null
    private var constraintLayoutBaseMedia: ConstraintLayout? = null

    internal var networkErrorScreen: ConstraintLayout? = null
        private set
    private var retryButton: Button? = null

    /**
     * Any ExoPlayer error shows the error toast and finishes the activity. Focus follows the
     * playing state: it is requested when playback starts and abandoned whenever it stops,
     * including pauses and buffering.
     */
    private val exoPlayerListener = object : Player.Listener {
        override fun onPlayerError(e: PlaybackException) {
            Log.e(TAG, "Error playing mp4: " + e.message)
            finishWithResourceNotAvailableMessage()
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            super.onIsPlayingChanged(isPlaying)
            if (isPlaying) requestFocus() else abandonFocus()
        }
    }

    /**
     * Lower-cased and matched against VpaidModes in playOnYoutube; for example "Enabled" maps to
     * VPAIDMode.ENABLED, and any unknown value falls back to INSECURE.
     */
    open val vpaidMode: String = VpaidModes.INSECURE

    /**
     * The view model's video wins; before the first playVideo it falls back to the launching
     * intent's extra, so onSaveInstanceState still has something to save.
     */
    protected val currentVideo: Video?
        get() {
            return viewModel.currentVideo.value ?: videoFromIntent
        }

    /**
     * Evaluated once, on first access, from the bundle stored in onCreate; the safe cast yields
     * null when the key is absent or holds a different type.
     */
    private val videoFromSavedInstanceState: Video? by lazy { savedInstanceState?.getParcelable(KEY_VIDEO) as? Video }

    /**
     * Read lazily, once, from the launching intent.
     */
    private val videoFromIntent: Video? by lazy { intent.getParcelableExtra<Video>(KEY_VIDEO) }

    /**
     * Always enabled, so the default back handling never runs. In fullscreen it moves the YouTube
     * view back if one exists (otherwise the ExoPlayer view), releases the landscape lock,
     * restores the bars and consumes the press; otherwise it finishes.
     */
    private val onBackInvokedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (isFullscreen) {
                youTubePlayerView?.let { moveViewToFullscreen(it, false) }
                        ?: exoPlayerView?.let { moveViewToFullscreen(it, false) }
                goPortrait()
                showSystemUi()
                isFullscreen = false
                return
            }
            finish()
        }
    }

    /**
     * Passed to IFramePlayerOptions as the player's origin.
     */
    abstract val origin: String

    /**
     * Sends nothing unless is3Modulo is non-empty. For a fallback video it switches to the error
     * URL and adds a custom field: errorDescription "timeout" gives custom =
     * grcd1="Error:timeout".
     */
    internal fun sendInfostats(v: Video) {
        var url = configs?.is3Modulo
        if (!Utilities.isNullorEmpty(url)) {
            var custom = ""
            if (v.tipoVideo == MediaVideo.TYPE_FALLBACK) {
                url = configs?.is3ModuloError
                custom = "grcd1=\"Error:" + v.errorDescription + "\""
            }
            InfoStats3.sendInfoStat(
                    applicationContext, url!!, v.is3idfp,
                    v.is3fechapub,
                    v.libre, custom
            )
        }
    }

    private fun sendNewsLetter() {
        val email = findViewById<EditText>(
                if (viewModel.getNewsletterSingleLine()) R.id.et_mail_newsletter_land
                else R.id.et_mail_newsletter
        ).text?.toString() ?: ""
        if (!email.contains("@") || !email.contains(".") || email.length <= 5) {
            Utilities.showCustomToast(getString(R.string.msg_incorrect_email), 1, 1, this)
            return
        }
        val title = viewModel.currentVideo.value?.programa
        val idCanal = viewModel.currentVideo.value?.idCanal
        val idPrograma = viewModel.currentVideo.value?.idPrograma
        // configs must be non-null here; onCreate sets it before any click can arrive.
        val parameters = Net.buildContentValues(
                "IdCanal", idCanal,
                "IdPrograma", idPrograma,
                "IdUsuario", configs!!.idSuscriptor,
                "Email", email
        )
        // The same ContentValues instance goes to the XML handler and to the listener, so the
        // listener can read whatever the handler stores.
        val response = ContentValues()
        Net.downloadXML(configs?.urlNewsletter,
                Xml.Encoding.UTF_8, BasicContentHandler(response),
                parameters, null, NewsLetterDownloadListener(response, title, this, this))
    }

    /**
     * Single-line newsletter mode is exactly landscape orientation.
     */
    private fun setupVars(config: Configuration) {
        val isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE
        viewModel.setNewsletterSingleLine(isLandscape)
    }

    /**
     * Entering fullscreen also hides the discover list, whatever the user's toggle says.
     */
    private fun hideSystemUi() {
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
        showDiscover(false, getResources().getConfiguration().orientation)
    }

    /**
     * Leaving fullscreen restores the discover list according to the user's toggle.
     */
    private fun showSystemUi() {
        windowInsetsController.show(WindowInsetsCompat.Type.systemBars())
        val orientation = getResources().getConfiguration().orientation;
        val showDiscover = viewModel.getShowDiscover()
        showDiscover(showDiscover, orientation)
    }

    private fun goLandscape() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
    }

    /**
     * USER rather than portrait: it lifts the landscape lock and lets the user's rotation setting
     * decide.
     */
    private fun goPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER)
    }

    /**
     * On API 26+ one AudioFocusRequest is built and reused, because abandonAudioFocusRequest must
     * get the same object that was requested.
     */
    private fun setupAudioManager() {
        val am = getSystemService(Context.AUDIO_SERVICE)
        audioManager = am as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            val attributes =
                    AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build()
            request.setAudioAttributes(attributes)
            request.setOnAudioFocusChangeListener { focusChange: Int ->
                onFocusChanged(focusChange)
            }
            audioFocusRequest = request.build()
        }
    }

    /**
     * Only ExoPlayer reacts; the YouTube player is untouched. Gain restores full volume and
     * resumes; a permanent loss pauses; both transient losses duck to 0.3 volume without pausing,
     * so a later gain brings it back to 1.0.
     */
    private fun onFocusChanged(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                exoPlayer?.setVolume(1.0f)
                Log.d(TAG, "AUDIOFOCUS_GAIN")
                exoPlayer?.play()
            }

            AudioManager.AUDIOFOCUS_LOSS -> {
                Log.d(TAG, "AUDIOFOCUS_LOSS")
                exoPlayer?.pause()
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                exoPlayer?.setVolume(0.3f)
                Log.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT")
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                exoPlayer?.setVolume(0.3f)
                Log.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK")
            }
        }
    }

    /**
     * Kept as a field so the pre-API-26 abandonAudioFocus gets the very listener that
     * requestAudioFocus registered.
     */
    private val requestChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        onFocusChanged(focusChange)
    }

    /**
     * On API 26+ nothing is requested when audioFocusRequest is null.
     */
    private fun requestFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioFocusRequest != null) {
                audioManager?.requestAudioFocus(audioFocusRequest!!)
            }
        } else {
            audioManager?.requestAudioFocus(requestChangeListener,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,  // Request permanent focus.
                    AudioManager.AUDIOFOCUS_GAIN)
        }
    }

    private fun abandonFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioFocusRequest != null) {
                audioManager?.abandonAudioFocusRequest(audioFocusRequest!!)
            }
        } else {
            audioManager?.abandonAudioFocus(requestChangeListener)
        }
    }

    /**
     * All four observers are bound to this activity's lifecycle. For each non-null video a fresh
     * centered spinner is added to playerContainer, and loadAdTagAndPlay runs on the IO dispatcher
     * in the lifecycle scope, so the work is cancelled when the activity is destroyed.
     */
    private fun setupObservers() {
        viewModel.currentVideo.observe(this) { video: Video? ->
            if (video == null) {
                return@observe
            }
            val progressBar = ProgressBar(this@BaseMediaActivity)
            val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.gravity = Gravity.CENTER
            progressBar.setLayoutParams(layoutParams)
            playerContainer.addView(progressBar)
            lifecycle.coroutineScope.launch(Dispatchers.IO) {
                loadAdTagAndPlay(video, progressBar)
            }
        }
        // With recommendations the player is pinned to the top, the adapter gets a copy of the
        // list, and scrolling restarts at the first item; without them the player is centered and
        // the list and its button are hidden.
        val hasDiscover: Observer<Boolean> = Observer { hasDiscover: Boolean ->
            if (hasDiscover) {
                centerPlayerContainer(false)
                discoverAdapter?.swapData(viewModel.discoverList.toMutableList())
                rvDiscover?.scrollToPosition(0)
                showDiscoverButtonVisibility(true)
            } else {
                centerPlayerContainer(true)
                showDiscover(false, resources.configuration.orientation)
                showDiscoverButtonVisibility(false)
            }
        }
        viewModel.hasDiscover.observe(this, hasDiscover)
        // A null value counts as "not loading": the list is shown and the spinner hidden.
        val loadingDiscover: Observer<Boolean?> = Observer { isLoading: Boolean? ->
            if (isLoading == true) {
                rvDiscover?.stopScroll()
                rvDiscover?.visibility = View.GONE
                progressBarDiscover?.visibility = View.VISIBLE
            } else {
                rvDiscover?.visibility = View.VISIBLE
                progressBarDiscover?.visibility = View.GONE
            }
        }
        viewModel.loadingDiscover.observe(this, loadingDiscover)
        // Resetting the flag to false means each error shows one snackbar; the observer fires
        // again with false and does nothing.
        val errorDiscover: Observer<Boolean> = Observer { isError: Boolean ->
            if (isError) {
                constraintLayoutBaseMedia?.let {
                    Snackbar.make(it, "No fue posible obtener las recomendaciones", Snackbar.LENGTH_SHORT)
                            .show()
                }
                viewModel.errorDiscover.setValue(false)
            }
        }
        viewModel.errorDiscover.observe(this, errorDiscover)
    }

    /**
     * In landscape the list needs both the caller's flag and the user's toggle; in portrait the
     * caller's flag alone decides. For example, landscape with the toggle off and showDiscover
     * true leaves the list hidden and the guideline at 1.0.
     */
    private fun showDiscover(showDiscover: Boolean, orientation: Int) {
        val forseShowDiscover = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            viewModel.getShowDiscover() && showDiscover
        } else {
            showDiscover
        }
        val visibility: Int
        if (forseShowDiscover) {
            visibility = View.VISIBLE
            guideline.setGuidelinePercent(0.6f)
        } else {
            visibility = View.GONE
            guideline.setGuidelinePercent(1.0f)
        }
        findViewById<View>(R.id.txt_discover_title)?.visibility = visibility
        findViewById<View>(R.id.rv_discover)?.visibility = visibility
    }

    /**
     * Acts only in landscape, where the flag sets the button's visibility; in portrait the button
     * is left as it is.
     */
    private fun showDiscoverButtonVisibility(isLandscape: Boolean) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            btnShowDiscover.visibility = if (isLandscape) View.VISIBLE else View.GONE
        }
    }

    /**
     * Open hook with an empty default.
     */
    open fun onVideoChanged(video: Video?) {}

    abstract val mediaConfigs: MediaConfigs

    /**
     * Order matters: configs must exist before the view model factory, views are looked up only
     * after setContentView, and setupObservers runs once every view the observers touch has been
     * found.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(SystemBarStyle.dark(Color.TRANSPARENT))

        this.savedInstanceState = savedInstanceState
        configs = mediaConfigs
        // ViewModelProvider returns the same MediaViewModel across configuration changes, so the
        // current video and discover state survive them.
        viewModel = ViewModelProvider(this, MediaViewModel.Factory(configs)).get(MediaViewModel::class.java)
        // The layout is picked from the orientation at creation; later rotations are handled in
        // onConfigurationChanged by swapping constraints.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            setContentView(R.layout.activity_base_media_land)
        else
            setContentView(R.layout.activity_base_media)

        val rootView = findViewById<View>(android.R.id.content)
        onBackPressedDispatcher.addCallback(this, onBackInvokedCallback)

        windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        fullscreenContainer = findViewById(R.id.fullScreenContainer)
        playerContainer = findViewById(R.id.frame_player_container)
        setupVars(resources.configuration)

        // All these buttons share ocListener, which dispatches on each view's tag, so every tag
        // must be one of the numeric constants below.
        findViewById<View>(R.id.btn_share_all).setOnClickListener(ocListener)
        findViewById<View>(R.id.btn_share_email).setOnClickListener(ocListener)
        findViewById<View>(R.id.btn_share_facebook).setOnClickListener(ocListener)
        findViewById<View>(R.id.btn_share_x).setOnClickListener(ocListener)
        findViewById<View>(R.id.btn_share_whatsapp).setOnClickListener(ocListener)
        findViewById<View>(R.id.btn_show_newsletter).setOnClickListener(ocListener)
        findViewById<View>(R.id.btn_newsletter_send).setOnClickListener(ocListener)

        // A tapped recommendation is played through the view model; a null item is ignored.
        discoverAdapter = DiscoverAdapter(layoutInflater, null, object : DiscoverAdapter.VideoListener {
            override fun OnVideoClick(video: Video?) { video?.let { viewModel.playVideo(it) } }
        })
        constraintLayoutBaseMedia = findViewById<ConstraintLayout>(R.id.cl_base_media_activity)
        rvDiscover = findViewById<RecyclerView>(R.id.rv_discover)
        rvDiscover?.adapter = discoverAdapter
        rvDiscover?.layoutManager = LinearLayoutManager(this@BaseMediaActivity,
                LinearLayoutManager.VERTICAL, false)
        rvDiscover?.addItemDecoration(
                DividerItemDecoration(this@BaseMediaActivity, DividerItemDecoration.VERTICAL))
        guideline = findViewById(R.id.guideline)
        btnShowDiscover = findViewById(R.id.btn_show_discover)
        networkErrorScreen = findViewById<ConstraintLayout>(R.id.network_error_screen)
        retryButton = findViewById(R.id.retry_button)
        progressBarDiscover = findViewById<ProgressBar>(R.id.loadingDiscover)
        // Flips the user's toggle, swaps the button colors (white background with black icon while
        // shown) and reapplies visibility. hasDiscover must already hold a value when the button
        // is tapped.
        btnShowDiscover.setOnClickListener {
            viewModel.setShowDiscover(!viewModel.getShowDiscover())
            if (viewModel.getShowDiscover()) {
                btnShowDiscover.background = ResourcesCompat.getDrawable(
                        resources, com.tallevel.grdroid.R.color.white, null
                )
                btnShowDiscover.imageTintList = ColorStateList.valueOf(resources.getColor(com.tallevel.grdroid.R.color.black, null))
            } else {
                btnShowDiscover.background = ResourcesCompat.getDrawable(
                        resources, com.tallevel.grdroid.R.color.black, null
                )
                btnShowDiscover.imageTintList = ColorStateList.valueOf(resources.getColor(com.tallevel.grdroid.R.color.white, null))
            }
            val hasDiscover = viewModel.hasDiscover.value!!
            val orientation = resources.configuration.orientation
            showDiscover(hasDiscover, orientation)
        }
        // Retrying is left to the view model.
        retryButton?.setOnClickListener { viewModel.retryLoadingVideo() }
        setupObservers()
        setupAudioManager()
        // Apply the system bar insets as padding.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { view, windowInsets ->
            val systemBarsInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // The root layout takes the top and side insets and keeps its own bottom padding; the
            // list takes the bottom inset so its last items clear the navigation bar. The insets
            // are returned unconsumed.
            view.findViewById<ConstraintLayout>(R.id.cl_base_media_activity)
                    .apply { setPadding(systemBarsInsets.left, systemBarsInsets.top, systemBarsInsets.right, paddingBottom) }
            view.findViewById<RecyclerView>(R.id.rv_discover)
                    .apply { setPadding(systemBarsInsets.left, paddingTop, systemBarsInsets.right, systemBarsInsets.bottom) }
            windowInsets
        }

    }

    /**
     * Below API 24 the player is released here (saving position first); from 24 on it is only
     * paused, since the activity can stay visible in multi-window, and release waits.
     */
    override fun onPause() {
        Log.d(TAG, "onPause")
        super.onPause()
        if (Util.SDK_INT < 24) releaseResources()
        else exoPlayer?.pause()
    }

    /**
     * Restored through videoFromSavedInstanceState when loadVideo runs after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(KEY_VIDEO, currentVideo)
    }

    /**
     * Mirrors onPause: API 24+ pauses here, older versions release. The YouTube player is paused
     * in every case once it is ready.
     */
    override fun onStop() {
        super.onStop()
        Log.d(TAG, "onStop")
        if (Util.SDK_INT >= 24) exoPlayer?.pause()
        else releaseResources()

        youtubePlayer?.pause()
    }

    /**
     * Releases both players; exoPlayer is not nulled here.
     */
    private fun releasePlayers() {
        youTubePlayerView?.release()
        exoPlayer?.release()
    }

    /**
     * After the players are released, the adapter is detached, and releaseYoutubePlayer removes
     * the listener and clears the container.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
        releasePlayers()
        findViewById<RecyclerView>(R.id.rv_discover)?.adapter = null
        discoverAdapter = null
        releaseYoutubePlayer()
    }

    /**
     * Position and item index are read before release; nulling the field makes the next
     * playOnExoPlayer build a fresh player.
     */
    private fun releaseResources() {
        exoPlayer?.let {
            playbackPosition = it.currentPosition
            currentWindow = it.currentMediaItemIndex
            it.release()
        }
        exoPlayer = null
    }

    /**
     * Runs only when the activity handles the change itself instead of being recreated. setupVars
     * switches the newsletter mode first, so the visibility check reads the view of the new mode;
     * the constraints of the matching layout are then animated in and the discover state is
     * reapplied.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        var isNewsVisible = false
        setupVars(newConfig)
        if (viewModel.getHasNewsletter()) {
            isNewsVisible = findViewById<View>(
                    if (viewModel.getNewsletterSingleLine()) R.id.et_mail_newsletter_land
                    else R.id.container_newsletter
            ).visibility == View.VISIBLE
        }
        this.showNewsLetterContainer(isNewsVisible)

        // load copies only the constraints from the layout file, so the existing view tree,
        // including the player, is kept.
        val constraintSet = ConstraintSet()
        val orientation: Int = newConfig.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            constraintSet.load(this, R.layout.activity_base_media_land)
        } else {
            constraintSet.load(this, R.layout.activity_base_media)
        }
        TransitionManager.beginDelayedTransition(
                findViewById<ViewGroup>(R.id.cl_base_media_activity))
        constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.cl_base_media_activity))
        this.showDiscover(viewModel.hasDiscover.value == true, orientation)
        // A null hasDiscover value leaves the player top-aligned, since only an explicit false
        // centers it.
        this.centerPlayerContainer(viewModel.hasDiscover.value == false)
        this.showDiscoverButtonVisibility(
                (orientation == Configuration.ORIENTATION_LANDSCAPE)
                        && viewModel.hasDiscover.value == true
        )
    }

    /**
     * Changes the existing params object in place: a bias of 0.5 centers the player vertically, 0
     * pins it to the top.
     */
    private fun centerPlayerContainer(center: Boolean) {
        val playerParams = playerContainer.getLayoutParams() as ConstraintLayout.LayoutParams
        playerParams.verticalBias = if (center) CENTER else TOP
    }

    /**
     * Releases ExoPlayer and any earlier YouTube view, then builds a new view with related videos
     * off, autoplay on and native controls only when the custom UI is disabled. On a player error
     * the mp4 fallback is played with the same ad tag.
     */
    internal fun playOnYoutube(youtubeId: String, fallback: String?, adTag: String?) {
        releaseExoPlayer()
        Log.v(TAG, "Playing on youtube: $youtubeId")
        playerContainer.removeAllViews()
        youTubePlayerView?.release()
        val youTubeView = YouTubePlayerView(this)
        youTubePlayerView = youTubeView
        val iFramePlayerOptions = IFramePlayerOptions.Builder()
                .origin(origin)
                .controls(if (enableCustomUi) 0 else 1)
                .rel(0)
                .autoplay(1)
                .build()
        // onOpenLink, onInitWebView and the ad methods carry no override modifier, so they are
        // plain members of this listener object.
        val listener = object : AbstractYouTubePlayerListener() {

            fun onOpenLink(uri: Uri) {
                val customTabsIntent = CustomTabsIntent.Builder().build()
                customTabsIntent.launchUrl(this@BaseMediaActivity, uri)
            }

            fun onInitWebView(webView: WebView) {
                onWebViewReady(webView)
            }

            // With the custom UI, the controller stays invisible until PLAYING, the YouTube button
            // is hidden, and its fullscreen button toggles the view between containers, the system
            // bars and orientation.
            override fun onReady(youTubePlayer: YouTubePlayer) {
                super.onReady(youTubePlayer)
                youtubePlayer = youTubePlayer
                // Initialize custom ui if enableCustomUi is set to true.
                if (enableCustomUi) {
                    playerUiController = DefaultPlayerUiController(youTubeView, youTubePlayer)
                    youTubeView.setCustomPlayerUi(playerUiController!!.rootView)
                    playerUiController?.rootView?.visibility = View.INVISIBLE
                    playerUiController?.showYouTubeButton(false)
                    playerUiController?.setFullscreenButtonClickListener {
                        if (isFullscreen) {
                            moveViewToFullscreen(youTubeView, false)
                            showSystemUi()
                            goPortrait()
                        } else {
                            moveViewToFullscreen(youTubeView, true)
                            hideSystemUi()
                            goLandscape()
                        }
                        isFullscreen = !isFullscreen
                    }
                }
            }

            // Hides the custom controls while the ad runs and resizes the fullscreen container on
            // the main dispatcher.
            fun onAdStarted() {
                playerUiController?.rootView?.visibility = View.INVISIBLE
                lifecycleScope.launch(Dispatchers.Main) {
                    resizeFullscreenContainerForAd()
                }
            }

            // Posted to the UI thread before the controls are shown again.
            fun onAdCompleted() {
                this@BaseMediaActivity.runOnUiThread {
                    playerUiController?.rootView?.visibility = View.VISIBLE
                }
            }

            fun onAdSkipped() {
                this@BaseMediaActivity.runOnUiThread {
                    playerUiController?.rootView?.visibility = View.VISIBLE
                }
            }


            // PLAYING reveals the custom controls; ENDED returns the view to playerContainer,
            // restores the bars and lifts the landscape lock.
            override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
                Log.d(TAG, "YoutubePlayer state: $state")
                when (state) {
                    PlayerConstants.PlayerState.PLAYING -> {
                        playerUiController?.rootView?.visibility = View.VISIBLE
                    }

                    PlayerConstants.PlayerState.ENDED -> {
                        goPortrait()
                        showSystemUi()
                        moveViewToFullscreen(youTubeView, false)
                    }

                    else -> {
                    }
                }
            }

            override fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {
                Log.e(TAG, "Error when loading youtube video: " + error.name + ". Attempting mp4 video.")
                if (fallback != null) {
                    // Try mp4 fallback
                    playOnExoPlayer(fallback, adTag)
                } else {
                    // Nothing to fallback to
                    finishWithResourceNotAvailableMessage()
                }
            }
        }
        // lowercase makes the match case-insensitive against the VpaidModes strings.
        val mode = when (vpaidMode.lowercase()) {
            VpaidModes.DISABLED -> VPAIDMode.DISABLED
            VpaidModes.ENABLED -> VPAIDMode.ENABLED
            else -> VPAIDMode.INSECURE
        }
        // The view is added to the container after initialize, and the listener is stored for
        // later removal.
        youTubeView.initialize(listener, iFramePlayerOptions, youtubeId, adTag, mode)
        playerContainer.addView(youTubeView)
        youtubeListener = listener
    }

    /**
     * A view must be detached from its parent before addView, so it is removed first. Leaving
     * fullscreen empties playerContainer completely, including any spinners still in it.
     */
    private fun moveViewToFullscreen(view: View, toFullscreen: Boolean) {
        if (toFullscreen) {
            playerContainer.removeView(view)
            fullscreenContainer.background = ResourcesCompat.getDrawable(getResources(), com.tallevel.grdroid.R.color.black, null)
            fullscreenContainer.removeAllViews()
            fullscreenContainer.addView(view)
        } else {
            fullscreenContainer.background = null
            fullscreenContainer.removeAllViews()
            playerContainer.removeAllViews()
            playerContainer.addView(view)
        }
    }

    /**
     * Shows the error toast, then finishes the activity.
     */
    internal fun finishWithResourceNotAvailableMessage() {
        Utilities.showCustomToast(getString(R.string.video_txt_error), 1,
                1, this)
        finish()
    }

    /**
     * Does nothing when no YouTube view exists; otherwise it releases the view, detaches the
     * listener, clears both references and empties the container.
     */
    private fun releaseYoutubePlayer() {
        youTubePlayerView?.let {
            it.release()
            youtubeListener?.let { listener ->
                youtubePlayer?.removeListener(listener)
            }
            youtubePlayer = null
            youTubePlayerView = null
            playerContainer.removeAllViews()
        }
    }

    /**
     * The player is prepared before any media item is set. PlayerView passes the new fullscreen
     * state to the listener, which drives the container move, bars and orientation; the
     * container's old contents, spinners included, are replaced by the new view.
     */
    private fun buildLocalPlayer() {
        val exoPlayerView = PlayerView(this)
        exoPlayer = ExoPlayer.Builder(this).build()
        exoPlayerView.player = exoPlayer
        // Setup video player view customization
        exoPlayerView.useController = true
        val newExoPlayer = exoPlayer!!
        newExoPlayer.prepare()
        exoPlayerView.setFullscreenButtonClickListener { fullscreen ->
            isFullscreen = fullscreen
            moveViewToFullscreen(exoPlayerView, isFullscreen)
            if (isFullscreen) {
                hideSystemUi()
                goLandscape()
            } else {
                showSystemUi()
                goPortrait()
            }
        }

        exoPlayer?.addListener(exoPlayerListener)
        playerContainer.removeAllViews()
        playerContainer.addView(exoPlayerView)
        this.exoPlayerView = exoPlayerView
    }

    /**
     * An existing player is reused and only its media item is replaced; one is built only when
     * none exists.
     */
    internal fun playOnExoPlayer(mp4Url: String?, adTag: String?) {
        releaseYoutubePlayer()
        if (exoPlayer == null) {
            buildLocalPlayer()
        }
        val mediaItemBuilder = MediaItem.Builder().setUri(Uri.parse(mp4Url))
        Log.v(TAG, "Playing mp4: $mp4Url")
        exoPlayer?.setMediaItem(mediaItemBuilder.build())
        exoPlayer?.play()
        exoPlayer?.playWhenReady = true
    }

    /**
     * The field is nulled even when release is skipped, so the next playOnExoPlayer always builds
     * a new player.
     */
    private fun releaseExoPlayer() {
        if (exoPlayer?.isCommandAvailable(Player.COMMAND_RELEASE) == true) {
            exoPlayer?.release()
        }
        exoPlayer = null
    }

    /**
     * Priority: a video already in the view model is reloaded, then a video saved before
     * recreation is played, and only on first start the intent's video.
     */
    fun loadVideo() {
        if (viewModel.currentVideo.value != null) {
            viewModel.reload()
        } else if (videoFromSavedInstanceState != null) {
            val video = videoFromSavedInstanceState
            video?.let {
                viewModel.playVideo(it)
            }
        } else {
            // First time
            videoFromIntent?.let { viewModel.playVideo(it) }
        }
    }

    /**
     * The tag goes through toString().toInt(), so a view without a numeric tag throws when
     * clicked.
     */
    private val ocListener = View.OnClickListener { v: View ->
        when (v.tag.toString().toInt()) {
            RELOAD -> {
                v.visibility = View.GONE
            }
            // The parsed tag is passed unchanged to share as the share type.
            WAPP, TWITTER, FACEBOOK, E_MAIL, HANG, SHARE -> {
                v.startAnimation(
                        AnimationUtils.loadAnimation(v.context, R.anim.shrink_grow)
                )
                share(
                        v.tag.toString().toInt(),
                        viewModel.currentVideo.value, configs
                )
            }
            // When the landscape field is already visible, the tap submits the address; otherwise
            // it toggles the form for the current mode.
            NEWSLETTER -> {
                v.startAnimation(
                        AnimationUtils.loadAnimation(v.context, R.anim.shrink_grow)
                )
                if (findViewById<View>(R.id.et_mail_newsletter_land).visibility == View.VISIBLE) {
                    sendNewsLetter()
                } else {
                    val containerId = if (viewModel.getNewsletterSingleLine()) R.id.et_mail_newsletter_land else R.id.container_newsletter
                    val isVisible = findViewById<View>(containerId).visibility != View.VISIBLE
                    showNewsLetterContainer(isVisible)
                }
            }
            SEND_NEWSLETTER -> sendNewsLetter()
        }
    }

    /**
     * In single-line mode, showing widens the landscape container to MATCH_CONSTRAINT, shows the
     * field, swaps the label for textNewsletter on one line and the icon for ic_send, and keeps
     * container_newsletter hidden. In multi-line mode container_newsletter follows show while the
     * landscape field stays hidden.
     */
    internal fun showNewsLetterContainer(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        val hasSingleLineNewsLetter = viewModel.getNewsletterSingleLine()
        val width = if (show && hasSingleLineNewsLetter) ConstraintLayout.LayoutParams.MATCH_CONSTRAINT else ConstraintLayout.LayoutParams.WRAP_CONTENT
        findViewById<View>(R.id.container_newsletter_land).layoutParams.width = width
        findViewById<View>(R.id.et_mail_newsletter_land).visibility = if (hasSingleLineNewsLetter) visibility else View.GONE
        val textView = findViewById<TextView>(R.id.txt_newsletter_land)
        val text = if (hasSingleLineNewsLetter && show) viewModel.textNewsletter else "S\u00cdGUENOS\nEN TU MAIL"
        val maxLines = if (hasSingleLineNewsLetter) if (show) SINGLE_LINE else MULTI_LINE else MULTI_LINE
        textView.text = text
        textView.maxLines = maxLines
        findViewById<ImageView>(R.id.btn_show_newsletter).setImageResource(
                if (hasSingleLineNewsLetter && show) {
                    R.drawable.ic_send
                } else {
                    R.drawable.ic_mailbox
                }
        )
        findViewById<View>(R.id.container_newsletter).visibility = if (hasSingleLineNewsLetter) View.GONE else visibility
    }

    /**
     * Called from the YouTube listener's onInitWebView.
     */
    abstract fun onWebViewReady(webView: WebView)
    /**
     * The type is one of the tag constants FACEBOOK through SHARE.
     */
    abstract fun share(tipo: Int, video: Video?, mc: MediaConfigs?)
    /**
     * Decides whether the IFrame controls are hidden and DefaultPlayerUiController is used
     * instead.
     */
    abstract val enableCustomUi: Boolean
    abstract fun sendGRCxenseHit(video: Video)
    abstract suspend fun getAdTagUrl(idVideo: Int, section: String?): String?

    companion object {

        const val TAG = "BaseMediaActivity"
        const val KEY_VIDEO: String = "video"
        const val KEY_SECCION: String = "seccion"
        const val KEY_ADURL: String = "urlad"
        const val KEY_ADJSON: String = "urljson"
        const val GRID = "[GRID]"
        const val VERSION_APP = "[VERSIONAPP]"
        const val ID_APP = "[IDAPP]"
        // These values must match the numeric tags on the buttons, because ocListener dispatches
        // on them.
        const val FACEBOOK = 0
        const val TWITTER = 1
        const val WAPP = 3
        const val E_MAIL = 2
        const val SHARE = 5
        const val RELOAD = 6
        const val HANG = 4
        const val NEWSLETTER = 7
        const val BACK: Int = -1
        const val SEND_NEWSLETTER = 8
        private const val SINGLE_LINE = 1
        private const val MULTI_LINE = 2
        // Vertical bias values used by centerPlayerContainer.
        private const val CENTER = 0.5f
        private const val TOP = 0f
        private const val STATE_PLAYING = 4
        private const val STATE_LOADING = 3
        private const val STATE_PAUSED = 5
        private const val STATE_PREPARED = 2
        private const val STATE_PREPARING = 1
        private const val STATE_END = 5
        const val YT_ERROR_COUNT_TO_FORCE_FALLBACK = 5

        // A null context is ignored. YouTube-intent videos with a URL open in an external app
        // through ACTION_VIEW, open-web videos go to a custom tab, and everything else starts cls
        // with Video.fromMediaVideo(v). The extras are merged last, so a KEY_VIDEO entry in them
        // replaces the video.
        @JvmStatic
        fun startMediaActivity(ctx: Context?, cls: Class<*>?,
                               v: Video, extras: Bundle? = null) {
            if (ctx == null) return

            if (v.isYoutubeIntent() && !v.urlVideo.isNullOrEmpty()) {
                ctx.startActivity(Intent(Intent.ACTION_VIEW, v.urlVideo!!.toUri()))
                return
            }
            if (v.getOpenWeb() && !v.urlVideo.isNullOrEmpty()) {
                CustomTabsUtils.launchUrl(ctx, v.urlVideo!!)
                return
            }

            val intent = Intent(ctx, cls)
            intent.putExtra(KEY_VIDEO, Video.fromMediaVideo(v))
            extras?.let { intent.putExtras(it) }
            ctx.startActivity(intent)
        }

        // Unlike the other overload, there is no open-web check, the video is put in unchanged,
        // and the section for ads goes under KEY_SECCION.
        @JvmStatic
        fun startMediaActivity(ctx: Context?, cls: Class<*>?, v: Video, seccionForAds: String?,
                               extras: Bundle? = null) {
            if (ctx == null) return

            if (v.isYoutubeIntent() && !Utilities.isNullorEmpty(v.urlVideo)) {
                ctx.startActivity(Intent(Intent.ACTION_VIEW, v.urlVideo!!.toUri()))
                return
            }

            val intent = Intent(ctx, cls)
            intent.putExtra(KEY_VIDEO, v)
            intent.putExtra(KEY_SECCION, seccionForAds)
            extras?.let { intent.putExtras(it) }
            ctx.startActivity(intent)
        }

        // Compared with the lower-cased vpaidMode in playOnYoutube.
        object VpaidModes {
            const val DISABLED = "disabled"
            const val ENABLED = "enabled"
            const val INSECURE = "insecure"
        }
    }
}
