/*
 * Hosts the article detail screen in Compose and ties it to a background audio player, link
 * routing, PDF and gallery opening, comment sharing and access checks. The companion open helpers
 * store the article list in NavigationCacheMemoryImpl under a random UUID and pass only that key,
 * a position and a section id as extras. onCreate reads those back and builds a NavHost whose
 * start destination carries them to DetailScreen. Playback state flows from a MediaController
 * connected to DetailPlaybackService into DetailActivityViewModel through a Player.Listener, and
 * the controller is released in onDestroy. One-off UI events, such as asking for an access check,
 * travel through a Channel exposed as a Flow.
 */
package com.tallevel.noticiasplay.detail.ui

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.core.net.toUri
import androidx.core.os.BundleCompat
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.tallevel.content.detail.IncludeCallbacks
import com.tallevel.content.detail.LocalIncludeCache
import com.tallevel.content.detail.dark_mode_selector.ColorMode
import com.tallevel.content.domain.ImageTransformerBuilder
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloParcial
import com.tallevel.content.domain.articles.Galeria
import com.tallevel.content.image_transformer.LocalImageTransformerUrlBuilder
import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.cierre.CredentialsManagerHelper
import com.tallevel.grdroid.cierre.FBHelper
import com.tallevel.grdroid.cierre.SwGHelper
import com.tallevel.grdroid.customwebview.CustomTabsUtils
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.grshare.Share
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.GalleryActivity
import com.tallevel.noticiasplay.comentarios.Comentario
import com.tallevel.noticiasplay.common.NoticiasTheme
import com.tallevel.noticiasplay.detail.data.NavigationCacheMemoryImpl
import com.tallevel.noticiasplay.detail.domain.ArticleId
import com.tallevel.noticiasplay.detail.domain.ArticleIdNavType
import com.tallevel.noticiasplay.detail.domain.getArticleId
import com.tallevel.noticiasplay.detail.domain.EmptyArticleId
import com.tallevel.noticiasplay.detail.presentation.DetailActivityViewModel
import com.tallevel.noticiasplay.parser.WsUrlPrivateKeyParser
import com.tallevel.noticiasplay.services.DetailPlaybackService
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import dagger.hilt.android.AndroidEntryPoint
import java.util.UUID
import java.util.regex.Pattern
import javax.inject.Inject
import kotlin.reflect.typeOf
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hilt injects the fields here during super.onCreate, before setContent reads them. As a
 * SwGHelperListener, the Activity also receives account and access callbacks.
 */
@AndroidEntryPoint
class DetailComposeActivity : Hilt_DetailComposeActivity(), SwGHelper.SwGHelperListener {


    private var audioManager: AudioManager? = null

    /**
     * Handed to the composition through LocalImageTransformerUrlBuilder in onCreate.
     */
    @Inject
    lateinit var imageTransformerBuilder: ImageTransformerBuilder

    /**
     * Cache of include content, provided to the composition through [LocalIncludeCache]
     * and evicted when the Activity is destroyed.
     */
    private val includesCache = IncludesCache()

    /**
     * A Channel created with no capacity is a rendezvous channel, so send suspends until the
     * screen receives the event. receiveAsFlow delivers each event to exactly one collector and
     * never replays it.
     */
    private val _events = Channel<DetailEvent>()
    internal val events = _events.receiveAsFlow()

    /**
     * Besides the UI state, the ViewModel holds the MediaController. initializeMediaController
     * sets it and onDestroy releases and clears it.
     */
    private val viewModel: DetailActivityViewModel by viewModels()

    /**
     * Integer division truncates, so 2999 ms gives 2 s.
     */
    private fun Long.millisecondsToSeconds(): Int = (this / 1000).toInt()
    /**
     * For example, 1.5f seconds becomes 1500 ms, and fractions below a millisecond are dropped.
     */
    private fun Float.secondsToMilliseconds(): Long = (this * 1000).toLong()


    /**
     * The pause, clearMediaItems and stop calls at the end run at once, before either coroutine
     * resumes. Hiding the player waits 400 ms after closing an open list, or 100 ms when the list
     * is already closed. The queued flags on articles are reset only after togglePlayer.
     */
    internal fun closePlayer() {
        if (viewModel.audioPlayerState.value.isListOpen) {
            lifecycleScope.launch {
                viewModel.closeList()
                delay(400)
                viewModel.togglePlayer()
                viewModel.resetArticleQueuedStates()
            }
        } else {
            lifecycleScope.launch {
                delay(100)
                viewModel.togglePlayer()
                viewModel.resetArticleQueuedStates()
            }
        }
        // If no controller connected, the ?. calls do nothing, while pause still goes to the
        // ViewModel.
        viewModel.pause()
        viewModel.mediaController?.clearMediaItems()
        viewModel.mediaController?.stop()
    }


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Connects to DetailPlaybackService through a session token and waits for the controller on
     * Dispatchers.IO, because Future.get blocks. Any failure is logged and leaves the controller
     * null, which marks audio as unavailable and skips adding the listener. The listener then
     * mirrors player events into the ViewModel: the playing flag, the current item's title,
     * duration in seconds and artwork, and the item count with the current index.
     */
    private suspend fun initializeMediaController() {
        val sessionToken = SessionToken(
            applicationContext, ComponentName(
                applicationContext, DetailPlaybackService::class.java
            )
        )
        val controllerFuture =
            MediaController.Builder(applicationContext, sessionToken).buildAsync()

        val controller = withContext(Dispatchers.IO) {
            try {
                controllerFuture.get()
            } catch (e: Exception) {
                Log.e(TAG, "initializeMediaController() Background Playback Error: ${e.message}")
                null
            }
        }
        // This is stored even when null, so the ViewModel's controller and the audio-available
        // flag always match the outcome of this connection attempt.
        viewModel.mediaController = controller
        viewModel.setAudioAvailable(controller != null)

        viewModel.mediaController?.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                viewModel.setIsPlayingTo(isPlaying)
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                // Title, duration and artwork are read from the controller once it reports READY,
                // and slider position updates start at that point.
                if (playbackState == Player.STATE_READY) {
                    viewModel.updateCurrentMediaItem(
                        viewModel.mediaController?.currentMediaItem?.mediaMetadata?.title.toString(),
                        viewModel.mediaController?.duration?.millisecondsToSeconds() ?: 0,
                        viewModel.mediaController?.currentMediaItem?.mediaMetadata?.artworkUri.toString(),
                    )
                    viewModel.startUpdatingSliderPosition()
                }
            }

            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                super.onMediaItemTransition(mediaItem, reason)
                viewModel.updateMediaItemCount(
                    viewModel.mediaController?.mediaItemCount ?: 0,
                    viewModel.mediaController?.currentMediaItemIndex ?: 0
                )
                // Only automatic advances refresh title, duration and artwork here. For any other
                // reason, those fields change only when onPlaybackStateChanged next sees READY.
                if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_AUTO) {
                    viewModel.updateCurrentMediaItem(
                        viewModel.mediaController?.currentMediaItem?.mediaMetadata?.title.toString(),
                        viewModel.mediaController?.duration?.millisecondsToSeconds() ?: 0,
                        viewModel.mediaController?.currentMediaItem?.mediaMetadata?.artworkUri.toString(),
                    )
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                // A null message becomes an empty string.
                viewModel.updateError(error.message.orEmpty())
            }

            // A timeline change can alter the item count or the current index, so both are pushed
            // again.
            override fun onTimelineChanged(timeline: Timeline, reason: Int) {
                super.onTimelineChanged(timeline, reason)
                viewModel.updateMediaItemCount(
                    viewModel.mediaController?.mediaItemCount ?: 0,
                    viewModel.mediaController?.currentMediaItemIndex ?: 0
                )
            }

            // A seek or jump between items moves the current index without any item transition
            // reason of interest, so count and index are refreshed here as well.
            override fun onPositionDiscontinuity(
                oldPosition: Player.PositionInfo,
                newPosition: Player.PositionInfo,
                reason: Int
            ) {
                super.onPositionDiscontinuity(oldPosition, newPosition, reason)
                viewModel.updateMediaItemCount(
                    viewModel.mediaController?.mediaItemCount ?: 0,
                    viewModel.mediaController?.currentMediaItemIndex ?: 0
                )
            }
        })
    }

    fun openUrl(url: String) {
        // The isHierarchical check below guards getQueryParameter, which throws for opaque URIs
        // such as mailto: links.
        val uri = url.toUri()
        // Links flagged to leave the app, or already resolved, go straight to the browser.
        if (url.contains("#browseoutapp") ||
            url.contains("gropenbrowser") ||
            url.contains("open_in_browser") ||
            (uri.isHierarchical && uri.getQueryParameter(LIGA_UNIVERSAL_QUERY_PARAM) == "1")
        ) {
            CustomTabsUtils.openWeb(url, this@DetailComposeActivity, true, true)
            return
        }

        // find() succeeds on a match anywhere in the URL, not only on the whole string. Because
        // the tagged URL carries liga_universal=1, the same link passed to openUrl again takes the
        // browser branch.
        val match = Pattern.compile(REGEX_SITES).matcher(url).find()
        val ctx = this@DetailComposeActivity
        // The configured service URL wins, and the string resource is used only when it is null or
        // empty.
        var wsURLLG = Utils.getDataManager(ctx).getConfig(Config.URL_WS_LIGA_UNIVERSAL)
        if (Utilities.isNullorEmpty(wsURLLG)) {
            wsURLLG = getString(R.string.ligaUniversal)
        }
        if (match) {
            val builtUrl = uri.buildUpon()
                .appendQueryParameter(LIGA_UNIVERSAL_QUERY_PARAM, "1")
                .build().toString()

            // No sectionId is given here, so openArticle uses its default of -1.
            openArticle(ctx, ArticuloParcial().apply {
                urlArticulo = "$wsURLLG${getString(R.string.idgrupo)}?url=${Uri.encode(builtUrl)}"
                urlCanonica = builtUrl
            })


        } else {
            CustomTabsUtils.openWeb(url, ctx, true, true)
        }
    }

    /**
     * A subscriber gets the PDF through a URL that the privatekey service returns, opened by
     * whichever app handles application/pdf. Without a subscription, a CheckCierre event is sent
     * instead, and no request is made.
     */
    private fun openPDF(urlPdf: String) {
        val ctx = this@DetailComposeActivity
        if (CierreApp.existeSubscripcion(ctx)) {
            // The privatekey service sits under the configured search service.
            val urlForPdf = Utils.getDataManager(ctx).getConfig(Config.URL_WS_BUSQUEDAS) + "/privatekey?url=$urlPdf"
            Log.i(TAG, "process urlPdf: $urlForPdf")
            JsonDownloader().parser(WsUrlPrivateKeyParser(ctx))
                .async(urlForPdf, { _, data ->
                    if (data == null || data.isEmpty()) {
                        Log.e(TAG, "urlPdf has null value!")
                        return@async
                    }
                    Log.i(TAG, "downloadData received")
                    // WsUrlPrivateKeyParser is expected to put the final URL under this key.
                    val urlWithPrivateKey = data["urlWithPrivateKey"] as String
                    Log.i(TAG, "opening urlPdf")

                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(urlWithPrivateKey.toUri(), "application/pdf")
                    }
                    // If no installed app handles PDFs, the failure is only logged.
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Log.e(TAG, "no activity found to open urlPdf $e")
                    }
                })
        } else {
            // send suspends on the rendezvous channel until the screen collects it, so it runs in
            // a coroutine rather than blocking the caller.
            lifecycleScope.launch {
                _events.send(DetailEvent.CheckCierre)
            }
        }
    }

    /**
     * If the parent article's detail image ends in .pdf (case-insensitive, so .PDF also matches),
     * the PDF path replaces the gallery. A null parent or image falls through to GalleryActivity
     * at the given position.
     */
    fun openGallery(
        galeria: Galeria, position: Int, parentArticle: ArticuloBase?
    ) {
        val imagenUrlDetalle = parentArticle?.imagenUrlDetalle
        if (imagenUrlDetalle != null && imagenUrlDetalle.endsWith(".pdf", ignoreCase = true)) {
            openPDF(imagenUrlDetalle)
        } else {
            GalleryActivity.open(this, galeria, position, true, false)
        }
    }

    /**
     * Starts from the article's own share bundle and adds the comment type and a quoted line. A
     * comment text X by author Y becomes "X" - Y. Whatever share type the user picks is reported
     * to infostats with the article's id and publication date.
     */
    fun onShareComment(article: ArticuloBase, comment: Comentario) {
        lifecycleScope.launch {
            val shareContent = Utils.getShareContent(this@DetailComposeActivity, article).apply {
                putString("SHARE_TIPOWSS", comment.tipoWSS)
                putString("COMENTARIO", "\"${comment.comentario}\" - ${comment.nombre}")
            }
            Share.getInstance(
                Utils.getShareConfigs(this@DetailComposeActivity), Utils.getShareKeys(this@DetailComposeActivity)
            ).share(
                this@DetailComposeActivity, shareContent, 0, object : Share.OnShareListener { override fun onShare(shareTipo: Int) {
                    Utils.sendInfostats(
                        this@DetailComposeActivity,
                        Utils.getSharedModule(shareTipo),
                        article.infostatsIdfp,
                        article.infostatsFechapub,
                        false,
                        null
                    )
                } }, null, null)
        }
    }

    /**
     * enableEdgeToEdge runs before super.onCreate, so the window is laid out edge to edge before
     * any content is set. The status bar gets the dark style over a dark scrim with alpha 0x80,
     * about half opaque.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(
                Color.argb(
                    0x80, 0x1b, 0x1b, 0x1b
                )
            )
        )

        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")

        // The controller connects asynchronously, and the UI composes meanwhile with audio marked
        // unavailable until initializeMediaController finishes.
        lifecycleScope.launch {
            viewModel.setAudioAvailable(false)
            initializeMediaController()
        }


        val navId = intent?.extras?.getString(NAV_ID)
        val itemId = intent?.extras?.let {
            // Falls back to EmptyArticleId when there are no extras or no ArticleId under
            // ARTICLE_ID.
            BundleCompat.getParcelable(it, ARTICLE_ID, ArticleId::class.java)
        } ?: EmptyArticleId


        // Leaving is needed only when both the cache key and the ArticleId are missing. finish()
        // just schedules the close, and the rest of onCreate still runs.
        if (navId == null && itemId == EmptyArticleId) {
            Log.d(TAG, "Saliendo de la actividad, parámetros ausentes.")
            finish()
        }

        setContent {
            val colorMode = viewModel.colorMode.collectAsState()
            // An explicit day or night choice overrides the system, and any other mode follows the
            // system dark setting.
            val isDarkTheme = when (colorMode.value) {
                ColorMode.DAY_MODE -> false
                ColorMode.NIGHT_MODE -> true
                else -> isSystemInDarkTheme()
            }

            val audioPlayer = viewModel.audioPlayerState.collectAsState()
            val userStatus = viewModel.userStatus.collectAsState()

            // Everything composed inside, including DetailScreen, can read the image URL builder
            // and the include cache.
            CompositionLocalProvider(
                LocalImageTransformerUrlBuilder provides imageTransformerBuilder,
                LocalIncludeCache provides includesCache,
            ) {

                NoticiasTheme(isDarkTheme) {
                    val navController = rememberNavController()
                    // remember keeps one IncludeCallbacks across recompositions. onBrowseOutApp
                    // uses a plain ACTION_VIEW intent, onOpen uses a custom tab, and
                    // openLigaUniversal only logs.
                    val includeCallbacks = remember {
                        IncludeCallbacks(
                            onBrowseOutApp = { url ->
                                try {
                                    val intent = Intent(Intent.ACTION_VIEW, url.toUri())
                                    this@DetailComposeActivity.startActivity(intent)
                                } catch (e: ActivityNotFoundException) {
                                    Log.e("DetailComposeActivity", "error en onBrowseOutApp, no se encontró activity $e")
                                }
                            },
                            openLigaUniversal = { url ->
                                Log.d("DetailComposeActivity", "openLigaUniversal $url")
                            },
                            onOpenImage = { url ->
                                DetailImageZoomActivity.open(this@DetailComposeActivity, url)
                            },
                            onOpen = { url ->
                                CustomTabsUtils.launchUrl(this@DetailComposeActivity, url)
                            },
                        )
                    }
                    SharedTransitionLayout {

                        // A missing nav id becomes an empty string. POSITION and SECTION_ID read
                        // as 0 when absent, because Bundle.getInt defaults to 0. openArticle and
                        // openFavorites put no POSITION, and openFavorites puts no SECTION_ID.
                        val articlesArgs = DetailNav.Articles(
                            navId ?: "",
                            intent.extras!!.getInt(POSITION),
                            intent.extras!!.getInt(SECTION_ID),
                            itemId
                        )

                        NavHost(
                            navController, startDestination = articlesArgs
                        ) {
                            // ArticleId is not a built-in navigation type, so the type-safe route
                            // needs ArticleIdNavType in its typeMap to write it into the route and
                            // read it back.
                            composable<DetailNav.Articles>(
                                typeMap = mapOf(
                                    typeOf<ArticleId>() to ArticleIdNavType()
                                )
                            ) {
                                DetailScreen(
                                    this@DetailComposeActivity,
                                    audioPlayer,
                                    this@SharedTransitionLayout,
                                    viewModel,
                                    navController,
                                    includeCallbacks,
                                    userStatus,
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Releasing disconnects from the session. Nulling the field afterwards makes any later ?. call
     * on the controller do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        includesCache.evictAll()
        viewModel.mediaController?.release()
        viewModel.mediaController = null
    }

    /**
     * Facebook login results go to FBHelper before the default handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        FBHelper.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * One-off events read from events. openPDF sends CheckCierre when the user has no
     * subscription.
     */
    interface DetailEvent {
        data object CheckCierre : DetailEvent
    }

    override fun onGoogleAccountUpdated(googleUser: CredentialsManagerHelper.GoogleUserData?) {}
    /**
     * Refreshes access first and waits for it. If access was denied and no profile id exists, the
     * user is signed out of SwG unless the nav status is 1, in which case the subscription welcome
     * toast is shown. Every other case shows the general welcome toast, with the user type
     * description appended after a space.
     */
    override fun onAccessVerified(accessGranted: Boolean) {
        lifecycleScope.launch {
            CierreApp.validarAccesoAsync2(
                this@DetailComposeActivity, false, "from_social"
            ).await()
            if (!accessGranted && Cierre.getIdProfile() == null) {
                if (CierreApp.getStatusNav(this@DetailComposeActivity) != 1) {
                    if (Cierre.getIdProfile() != null) com.tallevel.grdroid.log.Log.d(
                        "CierreActivity",
                        "Registrado, no mandarlo a signOut"
                    )
                    else SwGHelper.signOut(this@DetailComposeActivity)
                } else {
                    withContext(Dispatchers.Main) {
                        Utilities.showCustomToast(
                            getString(R.string.description_bienvenido_susc_acceso) + " ${
                                CierreApp.getCredentials(
                                    this@DetailComposeActivity
                                ).userTypeDescription
                            }", Toast.LENGTH_LONG, 1, this@DetailComposeActivity
                        )
                    }
                }


            } else {
                withContext(Dispatchers.Main) {
                    Utilities.showCustomToast(
                        getString(R.string.description_bienvenido_acceso) + " ${
                            CierreApp.getCredentials(
                                this@DetailComposeActivity
                            ).userTypeDescription
                        }", Toast.LENGTH_LONG, 1, this@DetailComposeActivity
                    )
                }
            }
        }
    }

    /**
     * Keys for the Intent extras read in onCreate, plus the query flag and site pattern used by
     * openUrl.
     */
    companion object {

        const val FAVORITES = "favorites"
        const val ARTICLE_ID = "articleId"

        const val POSITION = "position"
        const val SECTION_ID = "sectionId"

        const val NAV_ID = "nav_id"
        const val TAG = "DetailComposeActivity"
        const val LIGA_UNIVERSAL_QUERY_PARAM = "liga_universal"
        /**
         * Each alternative begins with an unescaped dot, which matches any single character before
         * the host name.
         */
        const val REGEX_SITES = "(.site-a\\.example)|(.site-b\\.example)|(.site-c\\.example)|(.site-d\\.example)|(.site-e\\.example)"


        /**
         * Only the UUID key travels in the Intent, and the list stays in memory. The position is
         * the first article with the same ArticleId and tag, or -1 when none matches. For example,
         * opening B from [A, B, C] puts POSITION 1.
         */
        fun open(
            context: Context, article: ArticuloBase, articles: List<ArticuloBase>, sectionId: Int
        ) {
            val intent = Intent(context, DetailComposeActivity::class.java)
            intent.putExtra(SECTION_ID, sectionId)
            val navId = UUID.randomUUID().toString()
            NavigationCacheMemoryImpl.put(navId, articles)
            intent.putExtra(NAV_ID, navId)
            val pos = articles.indexOfFirst {
                article.getArticleId() == it.getArticleId() && article.tag == it.tag
            }
            intent.putExtra(POSITION, pos)
            context.startActivity(intent)
        }

        /**
         * Single-article variant. Without a POSITION extra, the screen reads 0, the only index of
         * the one-item list.
         */
        fun openArticle(context: Context, article: ArticuloBase, sectionId: Int = -1) {
            val intent = Intent(context, DetailComposeActivity::class.java)
            intent.putExtra(SECTION_ID, sectionId)
            val navId = UUID.randomUUID().toString()
            NavigationCacheMemoryImpl.put(navId, listOf(article))
            intent.putExtra(NAV_ID, navId)
            context.startActivity(intent)
        }

        /**
         * Puts FAVORITES=true and no SECTION_ID, so onCreate reads section id 0.
         */
        fun openFavorites(context: Context, article: ArticuloBase) {
            val intent = Intent(context, DetailComposeActivity::class.java)
            intent.putExtra(FAVORITES, true)
            val navId = UUID.randomUUID().toString()
            NavigationCacheMemoryImpl.put(navId, listOf(article))
            intent.putExtra(NAV_ID, navId)
            context.startActivity(intent)
        }
    }


}
