/*
 * Shows news articles, either a swipeable list or a single article, in one fragment container, and
 * drives an audio player for them through a Media3 MediaController bound to DetailPlaybackService.
 * The companion open functions hand the article data over in one of three ways: intent extras, a
 * static list, or an ExtrasHandler key. onCreate turns that data into the view model, restoreData
 * picks the fragment to show, and the controller then connects asynchronously, so it may still be
 * null early on. Page changes arrive as LiveData from ViewModelOnPageChanged and rebuild the
 * controller queue and the toolbar and comment icons. DetailActivityViewModel state feeds two
 * Compose views, the player and the favorite tooltip.
 */
package com.tallevel.noticiasplay.activities

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.Toast
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.cierre.FBHelper
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.grdroid.utilerias.Connectivity
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.grshare.Share
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.comentarios.ComentariosFragment
import com.tallevel.noticiasplay.detail.domain.AudioIconState
import com.tallevel.noticiasplay.detail.ui.components.DetailAudioPlayer
import com.tallevel.content.detail.audio.FavoriteToolTip
import com.tallevel.noticiasplay.dialogs.FontSizeDialog
import com.tallevel.noticiasplay.fragments.DetailFragment
import com.tallevel.noticiasplay.fragments.PagerDetailFragment
import com.tallevel.noticiasplay.interfaces.SwitchViewListener
import com.tallevel.noticiasplay.objects.Action
import com.tallevel.noticiasplay.objects.Articulo
import com.tallevel.noticiasplay.objects.ArticuloAudio
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.noticiasplay.objects.ArticuloOpinion
import com.tallevel.noticiasplay.objects.ArticuloPersonalize
import com.tallevel.noticiasplay.objects.ArticuloRel
import com.tallevel.noticiasplay.parser.ArticuloParser
import com.tallevel.noticiasplay.services.DetailPlaybackService
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.ExtrasHandler
import com.tallevel.noticiasplay.utilities.Prefs
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.utilities.isOpen
import com.tallevel.noticiasplay.utilities.toContentArticle
import com.tallevel.noticiasplay.viewmodels.DetailActivityViewModel
import com.tallevel.noticiasplay.viewmodels.ViewModelOnPageChanged
import com.tallevel.noticiasplay.views.ExpandingFAB
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DetailActivity : ParentActivity() {

    /**
     * Built in initViewModel from the intent extras. It must exist before restoreData runs,
     * because restoreData copies every content field out of it.
     */
    internal lateinit var viewModel: DetailActivityViewModel
    /**
     * Stays null until the asynchronous build in initializeMediaController finishes on the main
     * thread. Every use goes through ?., so player calls made before then do nothing.
     */
    internal var mediaController: MediaController? = null
    /**
     * Pager list copied from the view model in restoreData. It is null when the activity was
     * opened with a single article or a URL. The queue methods match each item's titulo against
     * the media item titles.
     */
    internal var lstArticulos: List<ArticuloBase>? = null
    /**
     * Set to 0 when absent from the extras. changeIconStatus treats -1 as a section with no audio.
     */
    internal var idSeccion: Int = 0


    private lateinit var toolbar: Toolbar
    private var appBarDetail: AppBarLayout? = null
    internal lateinit var shareFAB: ExpandingFAB

    /**
     * Read from config in onCreate, falling back to 1 when the value is not a number.
     */
    private var maxDepthLevel: Int = 0
    /**
     * Depth of the pager stack, saved and restored across recreation and passed to the first
     * PagerDetailFragment.
     */
    private var currentDepthLevel = 0
    /**
     * Open and visible states handed to shareFAB.setup when the FAB is rebuilt. They are captured
     * in onConfigurationChanged and restored from the saved bundle.
     */
    private var efabOpen: Boolean = true
    private var efabVisible: Boolean = false
    private var mAlreadyLoaded: Boolean = false

    private lateinit var showComments: ImageButton
    /**
     * Created in setupCommentsCountBadge and attached to showComments only after the first layout
     * pass.
     */
    private var commentsBadgeDrawable: BadgeDrawable? = null
    private var shareFABTranslation = 0f

    /**
     * Id of the article, as text, for which the list opener asked for a trial. It is passed
     * through to the pager fragment.
     */
    private var trialContentId: String? = null
    /**
     * Chooses which subset of share actions setupShareFAB offers, compared against
     * tipo_art_favorito and tipo_art_busquedaei.
     */
    private var tipoArticulo: Byte = 0


    private var isPause = false

    private var menuListener: ActionBar.OnMenuVisibilityListener? = null


    /**
     * onCreate refreshes the icons for the initial page only while this is 0, and then increments
     * it.
     */
    private var counter = 0
    private var switchListener: SwitchViewListener? = null
    /**
     * Last expanded state reported to menuListener, so the listener fires only when the app bar
     * crosses between expanded and not expanded.
     */
    private var lastVisibility: Boolean = false
    private var nombreSeccion: String? = null
    private var totalComentarios = 0
    /**
     * Index of the shown page in lstArticulos. onPageChanged keeps it and viewModel.currentPage in
     * step, and updateFavoriteIcon reads it.
     */
    internal var currentPage = 0

    /**
     * Becomes true once the badge has been detached for a zero count. It is never reset, so after
     * that every positive count attaches the badge again before setting the number.
     */
    private var commentsBadgeHidden = false


    /**
     * Audio bar fields restored from the saved bundle in restoreData.
     */
    private var audiobarPaused = false
    private var audiobarVisible = false
    private var audiobarCurrent = 0
    private var audiobarPath: String? = null


    /**
     * Activity-scoped view model whose page-change and button-refresh events are observed in
     * viewModelEnabledViewPagerObserver. onContentStatusUpdated toggles swiping through it.
     */
    private val viewModelOnPageChanged: ViewModelOnPageChanged by viewModels()

    private lateinit var audioManager: AudioManager
    /**
     * Replaced on every call to addToQueue(article) or setupAudioPlaylist, so it always holds the
     * last article converted for playback.
     */
    private lateinit var audio: ArticuloAudio
    private lateinit var cvAudioPlayer : ComposeView
    private lateinit var cvToolTip: ComposeView

    /**
     * Set by onConfigurationChanged so that the next onPageChanged only clears the queue and does
     * not rebuild it or refresh the icons.
     */
    private var configChanged = false

    /**
     * Created in initAudioManager. The same instance must be passed to both requestAudioFocus and
     * abandonAudioFocus for the abandon to match the request.
     */
    private lateinit var audioFocusChangeListener : AudioManager.OnAudioFocusChangeListener

    /**
     * Goes through ExpandingFAB's own show and hide, unlike toggleShareFabVisibility, which sets
     * the view visibility directly.
     */
    fun showFAB(show: Boolean) {
        if (show) {
            shareFAB.show()
        } else {
            shareFAB.hide()
        }
    }

    /**
     * Pushes a new pager one level deeper onto the back stack, so Back returns to the previous
     * pager. From depth 0 the new fragment is tagged PagerDetailFragment.TAG + "1". The parameter
     * shadows the field, which stays unchanged. When offline the call only logs.
     */
    fun openOnTop(lstArtParciales: List<ArticuloBase>?, index: Int, idPortada: Int, currentDepthLevel: Int) {
        val depthLevel: Int = currentDepthLevel + 1
        Log.i(TAG, "[Cxense] current:$currentDepthLevel, depthLevel:$depthLevel")
        if (Connectivity.isOnline(this)) {
            loadFragment(PagerDetailFragment.getInstance(
                    lstArtParciales,
                    index, idPortada, depthLevel, null),
                PagerDetailFragment.TAG + depthLevel, true)
        } else {
            Log.e(TAG, "openOnTop() No se tiene conexión a internet")
        }
    }


    /**
     * The listener is called from the app bar offset listener in onCreate.
     */
    fun setOnMenuVisibilityListener(menuListener: ActionBar.OnMenuVisibilityListener?) {
        this.menuListener = menuListener
    }

    /**
     * Parses the download into a fresh Articulo and shows it as a single article. Offline, a
     * no-connection message is shown.
     */
    private fun openArticle(url: String?) {
        // The parser fills the Articulo created here, so the callback can read the same object
        // once the download succeeds.
        if (Connectivity.isOnline(this)) {

                if (!Utilities.isNullorEmpty(url)) {
                    val articulo = Articulo()
                    JsonDownloader().parser(ArticuloParser(this, articulo))
                        .async(url, { success, result ->
                            if (success && Utilities.isActivityAlive(this)) {
                                loadFragment(
                                    DetailFragment.getInstance(
                                        articulo, 0, 0, idSeccion, nombreSeccion, false, false, 0
                                    ), "DetailFragment", false
                                )
                                // This only enqueues audio when the player is already open.
                                setupAudioPlaylist(articulo)

                                // Detail loading runs on a scope not tied to the lifecycle, so it
                                // continues even if the activity finishes first.
                                CoroutineScope(Dispatchers.IO).launch {
                                    Utils.loadArticleDetails(this@DetailActivity, articulo)
                                }

                            }
                        })
                }
        } else {
            Utilities.showCustomToast(getString(R.string.msg_no_conexion), Toast.LENGTH_SHORT, Utils.TOAST_CENTER, this)
        }
    }

    fun setSwitchListener(listener: SwitchViewListener) {
        switchListener = listener
    }


    /**
     * Copies the view model's content into fields. With a saved bundle it only restores transient
     * UI state, because the FragmentManager restores the fragments itself. On first creation it
     * chooses the content in priority order: the pager list, then the URL, then the single
     * article, and otherwise it finishes the activity.
     */
    private fun restoreData(savedInstanceState: Bundle?, context: Context) {
        val urlArticulo = viewModel.urlArticulo
        val articulo = viewModel.articulo
        lstArticulos = viewModel.lstArticulos
        idSeccion = viewModel.idSeccion ?: 0
        tipoArticulo = viewModel.tipoArticulo ?: 0
        trialContentId = viewModel.trialContentId
        currentPage = viewModel.currentPage ?: 0
        val seccion = Utils.getDataManager(context).getSeccion(idSeccion)
        // A section missing from the data manager leaves an empty name rather than null.
        nombreSeccion = seccion?.nombre ?: ""

        if (savedInstanceState != null) {
            efabOpen = savedInstanceState.getBoolean(KEY_EFAB_OPEN)
            efabVisible = savedInstanceState.getBoolean(KEY_EFAB_VISIBLE)
            // The bundle's page overrides the one copied from the view model, because it reflects
            // the last page change.
            currentPage = savedInstanceState.getInt(KEY_CURRENT_PAGE)
            mAlreadyLoaded = savedInstanceState.getBoolean(KEY_ALREADY_LOADED)
            audiobarVisible = savedInstanceState.getBoolean(KEY_AUDIOBAR_VISIBLE, false)
            audiobarPaused = savedInstanceState.getBoolean(KEY_AUDIOBAR_PAUSED, false)
            audiobarCurrent = savedInstanceState.getInt(KEY_AUDIOBAR_CURRENT, 0)
            audiobarPath = savedInstanceState.getString(KEY_AUDIOBAR_PATH)
            shareFABTranslation = savedInstanceState.getFloat(KEY_SHAREFAB_TRANSLATION, 0f)
            currentDepthLevel = savedInstanceState.getInt(KEY_CURRENT_DEPTH_LEVEL)
        }else{

            if (!mAlreadyLoaded) {
                mAlreadyLoaded = true
            }

            if (!Utilities.isNullorEmptyList(lstArticulos)) {
                loadFragment(
                    PagerDetailFragment.getInstance(
                        lstArticulos, currentPage, idSeccion, currentDepthLevel, trialContentId
                    ), PagerDetailFragment.TAG, false
                )
            }else if (!Utilities.isNullorEmpty(urlArticulo)) {
                openArticle(urlArticulo)
            }else if (articulo != null) {
                    loadFragment(
                        DetailFragment.getInstance(
                            articulo, 0, 0, idSeccion, nombreSeccion, false, false, 0
                        ), "DetailFragment", false
                    )
                    // Only TIPO_NOTA articles are cast to Articulo and queued for audio; other
                    // single-article types get no playlist.
                    if (articulo.tipo == ArticuloBase.TIPO_NOTA){
                        setupAudioPlaylist(articulo as Articulo)
                    }
            }else {
                // No list, URL or article was supplied, so there is nothing to show.
                finish()
            }

        }
    }


    /**
     * Gaining focus resumes the controller, and both permanent and transient loss pause it. Any
     * other focus change, such as a ducking request, falls through with no action.
     */
    private fun initAudioManager(){
        audioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
            when (focusChange) {
                AudioManager.AUDIOFOCUS_GAIN -> {
                    mediaController?.play()
                }
                AudioManager.AUDIOFOCUS_LOSS -> {
                    mediaController?.pause()
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    mediaController?.pause()
                }
            }
        }
    }


    /**
     * ViewModelProvider returns the existing instance after recreation, so the factory arguments
     * only count the first time. The article is looked up first in the ExtrasHandler cache by key,
     * then in the data manager by id when the id is non-zero.
     */
    private fun initViewModel(){
        val extras = intent.extras
        if (extras != null) {
            val articleKey = extras.getString(KEY_ARTICLE_CACHE_KEY)
            val articleId = extras.getInt(KEY_ARTICLE_ID)

            var articulo : ArticuloBase? =
                ExtrasHandler.get(articleKey, javaClass.simpleName) as ArticuloBase?
            if (articulo == null && articleId != 0) {
                articulo = Utils.getDataManager(this).getArticulo(articleId)
            }

            val keyCurrentPage = extras.getInt(KEY_CURRENT_PAGE)
            val idSeccion = extras.getInt(KEY_ID_SECCION)
            val tipoArticulo = extras.getByte(KEY_TIPOART)
            val idTrial = extras.getString(KEY_TRIAL_CONTENT_ID)
            val urlArticle = extras.getString(KEY_URL_ARTICLE)

            val factory = DetailActivityViewModel.Factory(
                applicationContext,
                keyCurrentPage,
                idSeccion,
                tipoArticulo,
                idTrial,
                urlArticle,
                articulo,
                listData
            )
            viewModel = ViewModelProvider(this, factory).get(DetailActivityViewModel::class.java)
            // The static list is handed over only once. Later recreations read it from the
            // retained view model, and the companion no longer holds it.
            listData = null
        } else {
            // With no extras, the provider is called without the factory.
            viewModel = ViewModelProvider(this).get(DetailActivityViewModel::class.java)
        }
    }


    /**
     * Each call replaces whatever is in detail_container. commitAllowingStateLoss lets the call
     * run from the asynchronous download callback even after the state has been saved.
     */
    private fun loadFragment(f: Fragment, tag: String, addToBackstack: Boolean) {
        val ft = supportFragmentManager.beginTransaction()
        ft.replace(R.id.detail_container, f, tag)
        if (addToBackstack) {
            ft.addToBackStack(tag)
        }
        ft.commitAllowingStateLoss()
    }

    /**
     * The answer depends on which fragment holds the container. It is null when neither kind is
     * there, for example while a URL is still downloading.
     */
    internal val currentArticle: ArticuloBase?
        get() {
            val f = supportFragmentManager.findFragmentById(R.id.detail_container)
            if (f is PagerDetailFragment) {
                return f.currentArticle
            } else if (f is DetailFragment) {
                return f.articulo
            }
            return null
        }

    /**
     * The 0.33 alpha is the disabled marker: the font, day/night and comment click handlers act
     * only when alpha equals 1.0f, so dimming these views disables them.
     */
    private fun enableButtonsActionBar(statusOpen: Boolean) {
        val alfa = if (statusOpen) 1.0f else 0.33f

        findViewById<View>(R.id.font_size).alpha = alfa
        findViewById<View>(R.id.day_night).alpha = alfa
        viewModel.updateToolbarAlpha(alfa)

        findViewById<View>(R.id.show_comments).alpha = alfa

        if (statusOpen) {
            shareFAB.show()
        } else {
            shareFAB.hide()
        }
    }


    /**
     * Playback stops and the controller queue is cleared at once, while the UI collapses in a
     * coroutine. When the list is open, the list closes first and the player waits 400 ms before
     * toggling; otherwise it waits 100 ms. Both branches move the FAB down by 360 px relative to
     * its current offset.
     */
    internal fun closePlayer(){
        if (viewModel.state.value.isListOpen){
            lifecycleScope.launch {
                viewModel.updateBottomPadding(false)
                viewModel.closeList()
                delay(400)
                viewModel.togglePlayer()
                viewModel.resetArticleQueuedStates()
                shareFAB.animate().translationYBy(360f)
            }
        }
        else{
            lifecycleScope.launch {
                viewModel.updateBottomPadding(false)
                delay(100)
                viewModel.togglePlayer()
                viewModel.resetArticleQueuedStates()
                shareFAB.animate().translationYBy(360f)
            }
        }
        viewModel.pause()
        mediaController?.clearMediaItems()
        mediaController?.stop()
        abandonAudioFocus()
        // A FAB hidden while the player was open is made visible again.
        if (shareFAB.visibility == View.GONE) { toggleShareFabVisibility(true)    }
    }

    internal fun requestAudioFocus() {
        // Request audio focus for playback
        val result = audioManager.requestAudioFocus(audioFocusChangeListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN)
        // The result is only logged; callers go on to play whether or not focus was granted.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.d(TAG, "Audio focus granted")
        } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            Log.d(TAG, "Audio focus request failed")
        }
    }

     internal fun abandonAudioFocus() {
        // Release audio focus
        audioManager.abandonAudioFocus(audioFocusChangeListener)
    }

    /**
     * Sets the view visibility directly, bypassing ExpandingFAB's show and hide.
     */
    internal fun toggleShareFabVisibility(shareFabVisibility: Boolean){
        if (shareFabVisibility){
            shareFAB.visibility = View.VISIBLE
        }
        else{
            shareFAB.visibility = View.GONE
        }
    }


    /**
     * Integer division truncates, so 2999 ms becomes 2 s.
     */
    internal fun millisecondsToSeconds(milliseconds: Long): Int {
        return (milliseconds / 1000).toInt()
    }


    /**
     * The loop pushes the position to the view model once a second until lifecycleScope is
     * cancelled when the activity is destroyed. It reports 0 while the controller is null. Each
     * call starts another loop.
     */
    internal fun startUpdatingSliderPosition(){
        lifecycleScope.launch {
            while (true){
                viewModel.updateCurrentMediaProgress(millisecondsToSeconds(mediaController?.currentPosition ?: 0))
                delay(1000)
            }
        }

    }

    /**
     * buildAsync returns a future. Its blocking get runs on an IO thread, and the result is
     * assigned on Main. If the build fails, the error is logged and mediaController stays null, so
     * every player call does nothing.
     */
    private fun initializeMediaController() {

        val sessionToken = SessionToken(
            applicationContext,
            ComponentName(applicationContext, DetailPlaybackService::class.java)
        )

        val controllerFuture =
            MediaController.Builder(applicationContext, sessionToken).buildAsync()

        CoroutineScope(Dispatchers.IO).launch {
            val controller = try {
                controllerFuture.get()
            }
            catch (e: Exception){
                android.util.Log.d("Background Playback", "Error")
                null
            }
            withContext(Dispatchers.Main) {
                mediaController = controller
                mediaController?.addListener(PlaybackListener(this@DetailActivity))
            }
        }
    }


    /**
     * Queues the whole section without duplicating items already in the player. For a list [A, B,
     * C] with B already in the controller, A and C are appended after B and every article is
     * flagged as queued.
     */
    internal fun addToQueue(){
        val articulosCopy = lstArticulos?.toMutableList()
        for (i in 0 until  (mediaController?.mediaItemCount ?: 0)){
            if (articulosCopy?.map {it.titulo}?.contains(mediaController?.getMediaItemAt(i)?.mediaMetadata?.title) == true){
                // firstOrNull removes only one article per matching media item, so titles that
                // repeat in the list are removed once each.
                val articuloInicadoEnPlayer = articulosCopy.firstOrNull { it.titulo == mediaController?.getMediaItemAt(i)?.mediaMetadata?.title}
                articulosCopy.remove(articuloInicadoEnPlayer)
            }
        }
        viewModel.queueAll()
        articulosCopy?.forEach{
            addToQueue(it)
        }
    }


    /**
     * The queue is emptied and every queued flag is reset. The artwork is read after the clear and
     * falls back to an empty string.
     */
    internal fun removeFromQueue(){
        mediaController?.clearMediaItems()

        viewModel.resetArticleQueuedStates()
        val image = mediaController?.currentMediaItem?.mediaMetadata?.artworkUri?.toString() ?: ""
        viewModel.updateCurrentMediaItem("",0, image)
    }


    /**
     * Copies the shared fields into a new ArticuloAudio. Only Articulo, ArticuloRel and
     * ArticuloOpinion supply an mp3Url; other types are logged and keep no URL. The audio is
     * appended to the view model queue and to the controller in the same order, so the two lists
     * stay aligned.
     */
    internal fun addToQueue(article: ArticuloBase){

        audio = ArticuloAudio ()
        audio.titulo = article.titulo
        audio.tipo = article.tipo
        audio.tipowss = article.tipowss
        audio.fechaPub = article.fechaPub
        audio.categoria = article.categoria
        audio.resumen = article.resumen
        audio.infostatsFechapub = article.infostatsFechapub
        audio.infostatsIdfp = article.infostatsIdfp
        audio.id = article.id
        audio.idProducto = article.idProducto
        audio.urlCanonica = article.urlCanonica
        audio.cxSiteIndex = article.cxSiteIndex
        audio.imagenUrl = article.imagenUrl

        when (article) {
            is Articulo -> {
                audio.mp3Url = article.mp3Url
            }
            is ArticuloRel -> {
                audio.mp3Url = article.mp3Url
            }
            is ArticuloOpinion -> {
                audio.mp3Url = article.mp3Url
            }
            else -> {
                Log.e(TAG, "setupAudioPlaylist() Tipo:" + article.tipo + ", desconocido para configurar mp3Url.")
            }
        }

        viewModel.appendToQueue(audio)
        val mediaItem = MediaItem.Builder()
            .setUri(audio.mp3Url)
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle(audio.titulo)
                    .setArtworkUri(if (audio.imagenUrl != null) Uri.parse(audio.imagenUrl) else null)
                    .build()
            )
            .build()
        mediaController?.addMediaItem(mediaItem)

    }


    /**
     * Removes the first media item whose title equals the article at index in lstArticulos. It
     * then refreshes the view model from the controller's current item: an empty controller leaves
     * a blank title with 0 duration. Any removal clears the section-queued flag.
     */
    internal fun removeFromQueue(index: Int){

        for (i in 0 until  mediaController?.mediaItemCount!!){
            if (mediaController?.getMediaItemAt(i)?.mediaMetadata?.title == lstArticulos!![index].titulo){
                mediaController?.removeMediaItem(i)
                break
            }
        }

        viewModel.updatePlayIndex(mediaController?.currentMediaItemIndex ?: 0)
        if (mediaController?.mediaItemCount == 0){
            val image = mediaController?.currentMediaItem?.mediaMetadata?.artworkUri?.toString() ?: ""
            viewModel.updateCurrentMediaItem("", 0,image)
        }
        else{
            val title = mediaController?.currentMediaItem?.mediaMetadata?.title.toString()
            val duration = millisecondsToSeconds(mediaController?.duration ?: 0)
            val image = mediaController?.currentMediaItem?.mediaMetadata?.artworkUri?.toString() ?: ""
            viewModel.updateCurrentMediaItem(title, duration, image)
        }

        if (viewModel.state.value.isSectionQueued){
            viewModel.toggleSectionQueuedState()
        }
    }

    override fun onCredentialsUpdated() {
        super.onCredentialsUpdated()
        viewModel.onCredentialsUpdated()
    }



    /**
     * The order matters: the view model must exist before restoreData reads it, and the audio
     * manager must be ready before any code requests focus. The controller connects last and
     * asynchronously.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(SystemBarStyle.dark(Color.TRANSPARENT))
        setContentView(R.layout.activity_detail)

        val rootView = findViewById<View>(android.R.id.content)

        initViewModel()
        initAudioManager()
        restoreData(savedInstanceState, baseContext)
        initializeMediaController()

        // collapse FAB after 2 sec
        if (savedInstanceState == null) {
            // This scope is not tied to the lifecycle, so the isInitialized check guards against a
            // FAB that was never set up.
            CoroutineScope(Dispatchers.Main).launch {
                delay(2000)
                if (::shareFAB.isInitialized) {
                    shareFAB.close(false)
                }
            }
        }

        val data = Utils.getDataManager(this)
        maxDepthLevel = Utilities.coarseInt(data.getConfig(Config.VAL_DETAIL_MAX_DEPTH_LEVEL),1)
        val velocidades = data.getConfig(Config.VELOCIDADES_REPRODUCCION)
        if(!velocidades.isNullOrBlank()){
            // The value is a pipe-separated list of floats, so "1|1.5|2" becomes [1.0, 1.5, 2.0].
            // A part that is not a number makes toFloat throw NumberFormatException.
            val speedArray = velocidades.split("|").map { it.toFloat() }.toTypedArray()
            viewModel.speeds = speedArray
        }

        toolbar = findViewById<Toolbar>(R.id.detail_toolbar)
        appBarDetail = findViewById<AppBarLayout>(R.id.detail_appbar)
        setSupportActionBar(toolbar)
        this.title = ""
        // Runs after restoreData, so tipoArticulo is already set when the action subset is chosen.
        setupShareFAB()

        findViewById<View>(R.id.back).setOnClickListener {
            onBackPressed()
        }

        findViewById<View>(R.id.font_size).setOnClickListener{ v: View ->
            if (v.alpha == 1.0f) {
                val newFragment = FontSizeDialog()
                newFragment.setOnFontChangeListener(ofcListener)
                newFragment.show(supportFragmentManager, FontSizeDialog.TAG)
            }
        }

        findViewById<View>(R.id.day_night).setOnClickListener{ v: View ->
            if (v.alpha == 1.0f) {
                counter = 1
                val mainView = findViewById<View>(R.id.main_content)
                circleReveal(mainView)
                // The preference is flipped and stored before setDefaultNightMode recreates the
                // activities, so the new instance reads the new mode. circleReveal is registered
                // first so it catches the next layout change.
                val nightModeOn: Boolean = !Prefs.getNightMode(this)
                Prefs.setNightMode(this, nightModeOn)
                AppCompatDelegate.setDefaultNightMode(if (nightModeOn) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
            }
        }

        (findViewById<View>(R.id.detail_appbar) as AppBarLayout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _: AppBarLayout, offset: Int ->
            val expanded = offset == 0
            if (menuListener != null && lastVisibility != expanded) {
                lastVisibility = expanded
                menuListener!!.onMenuVisibilityChanged(expanded)
            }
        })

        showComments = findViewById<ImageButton>(R.id.show_comments)
        // totalComentarios is still 0 on a new instance, so the button starts hidden until
        // changeIconStatus sets a count.
        showComments.visibility = if (totalComentarios == 0) View.GONE else View.VISIBLE

        showComments.setOnClickListener{ v: View ->
            if (v.alpha.compareTo(1.0f) == 0) {
                ComentariosFragment.tryShow(
                    currentArticle!!, this,
                    supportFragmentManager)
            }
        }
        setupCommentsCountBadge()

        lstArticulos?.let {lst ->
            if (lst.isNotEmpty() && counter == 0) {
                // The page is clamped to the list, so currentPage 5 with 3 items selects index 2.
                val pageSelected = if (currentPage < lst.size)  currentPage else (lst.size - 1)
                if (pageSelected >= 0) {
                    changeIconStatus(lst[pageSelected])
                    counter += 1
                }
            }
        }

        lifecycleScope.launch {
            // State is collected for the activity's lifetime and handed to StateCollector with
            // this activity.
            viewModel.state.collect (StateCollector(this@DetailActivity))
        }

        // Update ToolBar/ShareFAB status
        enableButtonsActionBar(CierreApp.getStatusNav(this) == 1)

        viewModelEnabledViewPagerObserver()
        // Articles with no title are listed as empty strings so positions still line up with
        // lstArticulos.
        val listaInicial = lstArticulos?.map {it.titulo ?: "" } ?: emptyList()
        viewModel.updateArticles(listaInicial)

        viewModel.updateSectionTitle(nombreSeccion)

        cvAudioPlayer = rootView.findViewById(R.id.cv_audio_player)
        // The player flags are read from the controller whenever the state recomposes. At item
        // index 0 of 3, previous is false, next is true, and the player has items. With no
        // controller, the flags are false, false, false and the count is 0.
        cvAudioPlayer.setContent {
            val wsc = calculateWindowSizeClass(this)
            val state = viewModel.state.collectAsState()
            DetailAudioPlayer(
                wsc.widthSizeClass,
                state.value,
                (mediaController?.currentMediaItemIndex ?: -1) > 0,
                (mediaController?.currentMediaItemIndex?.plus(1) ?: 0) < (mediaController?.mediaItemCount ?: 0),
                (mediaController?.mediaItemCount ?: 0) > 0,
                (mediaController?.mediaItemCount ?: 0),
                DetailAudioPlayerAction(activity = this, state = state)
            )
        }

        cvToolTip = rootView.findViewById(R.id.cv_tooltip)
        cvToolTip.setContent {
            val state = viewModel.state.collectAsState()
            FavoriteToolTip(
                iconState = com.tallevel.content.detail.audio.AudioIconState.valueOf(state.value.favoriteIconState.name),
                showTooltip = state.value.shouldShowTooltip,
                enabled = state.value.toolbarAlpha > 0f,
                onClickIcon = FavoriteClickAction(this, state),
                onDismissTooltip = TooltipDismissAction(this)
            )
        }


        // Handle edge to edge
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // The top and side insets pad the toolbar, and the bottom inset pads the FAB. The
            // insets are returned unconsumed so child views still receive them.
            val toolbarLayout = view.findViewById<Toolbar>(R.id.detail_toolbar)
            toolbarLayout.setPadding(systemBars.left, systemBars.top, systemBars.right, toolbarLayout.paddingBottom)
            shareFAB.setPadding(shareFAB.paddingLeft, shareFAB.paddingTop, shareFAB.paddingRight, systemBars.bottom)
            insets
        }
    }


    private fun circleReveal(rootView: View) {
        rootView.addOnLayoutChangeListener( CircleRevealListener())
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus){
            // Regaining window focus re-syncs the playing flag with the controller, which may have
            // changed state while the window was in the background.
            viewModel.setIsPlayingTo(mediaController?.isPlaying ?: false)
        }
    }

    /**
     * Runs only for configuration changes this activity handles itself. The FAB is rebuilt with
     * its captured open and visible state so that setupShareFAB can pick the layout for the new
     * orientation. The pager reloads its adapter, and configChanged makes the next page event skip
     * rebuilding the queue.
     */
    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.d("onConfigurationChanged", "***")

        configChanged = true

        efabVisible = shareFAB.isVisible
        efabOpen = shareFAB.isOpen
        setupShareFAB()

        val f = supportFragmentManager.findFragmentById(R.id.detail_container)
        if (f is PagerDetailFragment) {
            f.reloadAdapter()
        }
    }

    /**
     * Removes any existing FAB and creates a new one, keeping its vertical offset. Search articles
     * keep the first two action ids, favorites keep the first five, and offline leaves only id 7.
     * Landscape uses layout 2.
     */
    private fun setupShareFAB() {
        var translationY = 0f
        val content = findViewById<CoordinatorLayout>(R.id.main_content)
        if (::shareFAB.isInitialized) {
            translationY = shareFAB.translationY
            content.removeView(shareFAB)
        }

        shareFAB = ExpandingFAB(this, null)
        content.addView(shareFAB)

        val dm: Float = Screen.getDensidad(this)
        val layoutParams = shareFAB.layoutParams as CoordinatorLayout.LayoutParams
        layoutParams.gravity = Gravity.BOTTOM or Gravity.END
        // The 8 dp end margin and 5 dp bottom margin are converted to pixels by density, so
        // density 3 gives 24 px and 15 px.
        layoutParams.setMargins(0, 0, (8 * dm).toInt(), (5 * dm).toInt())

        shareFAB.setActionListener(object : ExpandingFAB.ActionListener { override fun onActionClick(id: Int) {
            val articulo: ArticuloBase? = currentArticle
            if (articulo != null) {
                Action.perform(id, this@DetailActivity, articulo.toContentArticle())
                shareFAB.close(false)
            }
        } })

        var actions = intArrayOf(6, 4, 3, 2, 1, 7)
        var layout = 1
        if (tipoArticulo == tipo_art_busquedaei) {
            actions = actions.copyOfRange(0, 2)
        } else if (tipoArticulo == tipo_art_favorito) {
            actions = actions.copyOfRange(0, 5)
        }

        if (!Connectivity.isOnline(this)) {
            actions = intArrayOf(7)
        }

        if (!Screen.isPortrait(this)) {
            layout = 2
        }

        shareFAB.setup(actions, layout, efabVisible, efabOpen)
        if (translationY != 0f) {
            shareFAB.translationY = translationY
        }
    }


    /**
     * Opening waits 500 ms and then reserves 380 px at the bottom of the container for the player.
     * Closing removes the padding at once. The function suspends, so the caller's coroutine waits
     * through the delay.
     */
    internal suspend fun  updateBottomPadding(isPlayerOpen: Boolean){
        val mainContent =  findViewById<View>(android.R.id.content)
        if (!isPlayerOpen){
            val detailContainer = mainContent.findViewById<View>(R.id.detail_container)
            detailContainer.setPadding(detailContainer.paddingLeft, detailContainer.paddingTop,
                detailContainer.paddingRight, 0)
        }
        else{
            delay(500)
            val detailContainer = mainContent.findViewById<View>(R.id.detail_container)
            detailContainer.setPadding(detailContainer.paddingLeft, detailContainer.paddingTop,
                detailContainer.paddingRight, 380)
        }
    }


    /**
     * The icon shows FAVORITE or NOT_FAVORITE only for an opinion page while the player is open,
     * depending on whether its editor id is in favorites. Every other case shows DEFAULT.
     */
    internal fun updateFavoriteIcon(favorites: List<String>){
        val articulo =  (lstArticulos?.get(currentPage))
        if (articulo is ArticuloOpinion && viewModel.state.value.isPlayerOpen){
            if( favorites.contains(articulo.idEditorialista)){
                viewModel.updateFavoriteIconState(AudioIconState.FAVORITE)
            }
            else{
                viewModel.updateFavoriteIconState(AudioIconState.NOT_FAVORITE)
            }
        }else{
            viewModel.updateFavoriteIconState(AudioIconState.DEFAULT)
        }
    }


    /**
     * Converts the article the same way addToQueue does, but enqueues only when the player is
     * open. In that case it resets all queued flags, then flags this article's position. indexOf
     * returns -1 for an article not in lstArticulos, such as one wrapped inside a personalized
     * entry, and then no flag is set.
     */
    fun setupAudioPlaylist(articulo: ArticuloBase){
        audio = ArticuloAudio ()
        audio.titulo = articulo.titulo
        audio.tipo = articulo.tipo
        audio.tipowss = articulo.tipowss
        audio.fechaPub = articulo.fechaPub
        audio.categoria = articulo.categoria
        audio.resumen = articulo.resumen
        audio.infostatsFechapub = articulo.infostatsFechapub
        audio.infostatsIdfp = articulo.infostatsIdfp
        audio.id = articulo.id
        audio.idProducto = articulo.idProducto
        audio.urlCanonica = articulo.urlCanonica
        audio.cxSiteIndex = articulo.cxSiteIndex
        audio.imagenUrl = articulo.imagenUrl

        when (articulo) {
            is Articulo -> {
                audio.mp3Url = articulo.mp3Url
            }
            is ArticuloRel -> {
                audio.mp3Url = articulo.mp3Url
            }
            is ArticuloOpinion -> {
                audio.mp3Url = articulo.mp3Url
            }
            else -> {
                Log.e(TAG, "setupAudioPlaylist() Tipo:" + articulo.tipo + ", desconocido para configurar mp3Url.")
            }
        }

        if (viewModel.state.value.isPlayerOpen){
            viewModel.resetArticleQueuedStates()
            viewModel.appendToQueue(audio)
            val pos = lstArticulos?.indexOf(articulo)
            if (pos != null && pos != -1){
                if (viewModel.state.value.articleQueuedStates[pos] == false){
                    viewModel.toggleArticleQueuedState(pos)
                }
            }

            val mediaItem = MediaItem.Builder()
                .setUri(audio.mp3Url)
                .setMediaMetadata(MediaMetadata.Builder().setTitle(audio.titulo)
                    .setArtworkUri(if (audio.imagenUrl != null) Uri.parse(audio.imagenUrl) else null)
                    .build())
                .build()
            mediaController?.addMediaItem(mediaItem)
        }
    }

    /**
     * A FontSizeDialog restored by the FragmentManager after recreation has lost its listener, so
     * it is attached again here.
     */
    override fun onStart() {
        super.onStart()
        val frag = supportFragmentManager.findFragmentByTag(FontSizeDialog.TAG) as FontSizeDialog?
        frag?.setOnFontChangeListener(ofcListener)

    }

    /**
     * These keys are read back in restoreData. The audio bar position is saved in milliseconds,
     * truncated to Int.
     */
    public override fun onSaveInstanceState(outState: Bundle) {
        if (::shareFAB.isInitialized) {
            outState.putBoolean(KEY_EFAB_OPEN, shareFAB.isOpen)
            outState.putBoolean(KEY_EFAB_VISIBLE, shareFAB.isVisible)
        }

        outState.putInt(TOTAL_COMENTARIOS, totalComentarios)
        outState.putBoolean(KEY_ALREADY_LOADED, mAlreadyLoaded)
        outState.putBoolean(KEY_AUDIOBAR_PAUSED, isPause)
        outState.putInt(KEY_AUDIOBAR_CURRENT, mediaController?.currentPosition?.toInt() ?: 0)
        outState.putString(KEY_AUDIOBAR_PATH, audiobarPath)
        outState.putFloat(KEY_SHAREFAB_TRANSLATION, shareFAB.translationY)
        outState.putInt(KEY_CURRENT_DEPTH_LEVEL, currentDepthLevel)
        outState.putInt(KEY_CURRENT_PAGE, currentPage)
        super.onSaveInstanceState(outState)
    }

    /**
     * Every page change clears the controller queue, including the one skipped after a
     * configuration change. The new article is enqueued and played only while the player is open.
     * Otherwise the controller stays empty.
     */
    private fun onPageChanged(articulo: ArticuloBase, position: Int){
        // The queue is cleared first, so a page change always starts from an empty controller,
        // including the change skipped after a configuration change.
        mediaController?.clearMediaItems()
        if (configChanged){
            configChanged = false
        }
        else{
            // The icons are refreshed from the fragment's current article before currentPage moves
            // to the new position.
            changeIconStatus(currentArticle)
            currentPage = position
            viewModel.currentPage = position
            when (articulo) {
                is Articulo -> {
                    setupAudioPlaylist(articulo)
                }
                is ArticuloOpinion -> {
                    setupAudioPlaylist(articulo)
                }
                is ArticuloRel -> {
                    setupAudioPlaylist(articulo)
                }
                is ArticuloPersonalize -> {
                    // A personalized entry is played through the article it wraps, and only when
                    // one is present.
                    val article = articulo.articulo
                    if (article != null){
                        setupAudioPlaylist(article)
                    }
                }
            }
            // With the player open, swiping to a page requests focus and plays the new article at
            // once.
            if (viewModel.state.value.isPlayerOpen) {
                requestAudioFocus()
                mediaController?.play()
                viewModel.resume()
            }

            if (articulo is ArticuloOpinion){
                if (viewModel.state.value.isPlayerOpen){
                    if(viewModel.state.value.favoriteEditorIds.contains(articulo.idEditorialista)){
                        viewModel.updateFavoriteIconState(AudioIconState.FAVORITE)
                    }
                    else{
                        viewModel.updateFavoriteIconState(AudioIconState.NOT_FAVORITE)
                    }
                }
            }
        }
    }

    /**
     * maxNumber 99 makes larger counts display as "99+". Attaching needs the button's laid-out
     * bounds, so it waits for the first global layout and then removes the listener, which
     * therefore runs once.
     */
    private fun setupCommentsCountBadge() {

        commentsBadgeDrawable = BadgeDrawable.create(this)
        commentsBadgeDrawable!!.maxNumber = 99
        commentsBadgeDrawable!!.badgeGravity = BadgeDrawable.TOP_END
        commentsBadgeDrawable!!.setVisible(false)
        commentsBadgeDrawable!!.clearNumber()
        commentsBadgeDrawable!!.backgroundColor = ResourcesCompat.getColor(resources, R.color.colorPrimary, null)

        showComments.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {

                BadgeUtils.attachBadgeDrawable(commentsBadgeDrawable!!, showComments)
                showComments.viewTreeObserver.removeOnGlobalLayoutListener(this)

            }
        })
    }

    /**
     * A pager reloads its adapter to pick up the new size, while a single DetailFragment is
     * updated in place with the chosen value.
     */
    private val ofcListener = object : FontSizeDialog.OnFontChangeListener { override fun OnFontChange(pos: Float) {
        val f = supportFragmentManager.findFragmentById(R.id.detail_container)
        if (f is PagerDetailFragment) {
            f.reloadAdapter()
        } else if (f is DetailFragment) {
            f.updateFontSize(pos)
        }
    } }

    /**
     * Recomputes the comment badge, the comment button and the audio icon for one article on the
     * UI thread. The minimum text length comes from config, defaulting to 0. When
     * enableAudioByTextLength returns false, the audio icon is hidden, as it is when there is no
     * mp3Url or when the section is -1.
     */
    private fun changeIconStatus(articulo: ArticuloBase?) {
        runOnUiThread {
            val ctx = this@DetailActivity

            val data = Utils.getDataManager(ctx)
            val minChars = Utilities.coarseInt(data.getConfig(Config.VAL_ENABLE_AUDIO_CHARS), 0)
            val randomAudio = if (articulo != null) Utils.enableAudioByTextLength(articulo, minChars) else null

            // A count that is not a number counts as 0, which detaches the badge.
            var totalComments = articulo?.totalComentarios?.toIntOrNull() ?: 0
            if (totalComments > 0) {
                if (commentsBadgeHidden) {
                    BadgeUtils.attachBadgeDrawable(commentsBadgeDrawable!!, showComments)
                }
                commentsBadgeDrawable?.number = totalComments
                commentsBadgeDrawable?.setVisible(true)
            } else {
                commentsBadgeHidden = true
                BadgeUtils.detachBadgeDrawable(commentsBadgeDrawable!!, showComments)
            }

            // The comment button is enabled only when the article is open to this user; a null
            // article dims it.
            showComments.alpha = if (articulo != null && articulo.isOpen(ctx)) 1.0f else 0.33f

            if (articulo is Articulo) {
                totalComentarios = Utilities.coarseInt(articulo.totalComentarios, 0)
                if (Utilities.isNullorEmpty(articulo.mp3Url) || idSeccion == -1 || randomAudio == false) {
                    viewModel.updateFavoriteIconState(AudioIconState.INVISIBLE)
                }
                showComments.visibility = if (totalComentarios == 0) View.GONE else View.VISIBLE
            } else if (articulo is ArticuloOpinion) {
                totalComentarios = Utilities.coarseInt(articulo.totalComentarios, 0)
                showComments.visibility = if (totalComentarios == 0) View.GONE else View.VISIBLE
                if (Utilities.isNullorEmpty(articulo.mp3Url) || idSeccion == -1 || randomAudio == false) {
                    viewModel.updateFavoriteIconState(AudioIconState.INVISIBLE)
                }
            } else if (articulo is ArticuloRel) {
                // Related articles never show comments.
                showComments.visibility = View.GONE
                if (Utilities.isNullorEmpty(articulo.mp3Url) || idSeccion == -1 || randomAudio == false) {
                    viewModel.updateFavoriteIconState(AudioIconState.INVISIBLE)
                }

            } else if (articulo is ArticuloPersonalize && articulo.articulo is Articulo) {
                totalComentarios = Utilities.coarseInt(articulo.totalComentarios, 0)
                if (Utilities.isNullorEmpty((articulo.articulo as Articulo).mp3Url) || idSeccion == -1 || randomAudio == false) {
                    viewModel.updateFavoriteIconState(AudioIconState.INVISIBLE)
                }
                showComments.visibility = if (totalComentarios == 0) View.GONE else View.VISIBLE
            } else {
                viewModel.updateFavoriteIconState(AudioIconState.INVISIBLE)
                showComments.visibility = View.GONE
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The keyboard is hidden after the back navigation.
        Utils.hideKeyboard(this)
    }

    override fun getCloseBehavior(): CloseBehavior {
        return CloseBehavior.build(2).enableFragmentNotifications(TAG)
    }

    /**
     * Acts only when the id matches the shown article, compared as text. The toolbar is enabled
     * only when the content is open and the navigation status is 1, while pager swiping follows
     * statusOpen alone.
     */
    override fun onContentStatusUpdated(contentId: String?, statusOpen: Boolean) {
        val articulo = currentArticle
        if (articulo != null && contentId != null && articulo.id.toString() == contentId) {
            val statusBarActions = statusOpen && CierreApp.getStatusNav(this) == 1
            enableButtonsActionBar(statusBarActions)
            viewModelOnPageChanged.setEnabledViewPager(statusOpen)
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.i(TAG, "DetailActivity::onActivityResult()")
        // Share gets the result first, but FBHelper is always called as well.
        if (Share.onActivityResult(requestCode, resultCode, data)) {
            Log.i(TAG, "Share::onActivityResult()")
        }
        FBHelper.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Both observers are tied to this activity's lifecycle, so events stop after destroy.
     */
    private fun viewModelEnabledViewPagerObserver(){
        viewModelOnPageChanged.onPageChanged().observe(this){
                onPageChanged(it.articuloBase, it.index)
        }
        viewModelOnPageChanged.onUpdateButtons().observe(this){
            changeIconStatus(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy()")
        val classname = javaClass.simpleName
        // open() saves extras under TAG, which equals the simple class name, so this clears
        // exactly the entries this activity was given.
        ExtrasHandler.clear(classname)
        // The controller is released and focus dropped last, so playback bound to this activity
        // does not keep running.
        mediaController?.release()
        abandonAudioFocus()
    }

    companion object {
        const val TAG = "DetailActivity"
        /**
         * Static handoff for the list opener: set before startActivity and read once in
         * initViewModel, which then clears it.
         */
        private var listData: List<ArticuloBase>? = null

        private const val KEY_CURRENT_PAGE   = "keyCurrentPage"
        private const val KEY_ID_SECCION     = "idSeccion"
        private const val KEY_TIPOART        = "tipoArticulo"
        private const val KEY_TRIAL_CONTENT_ID = "trialContentId"
        private const val KEY_EFAB_OPEN      = "efabOpen"
        private const val KEY_EFAB_VISIBLE   = "efabVisible"
        private const val TOTAL_COMENTARIOS = "totalComentarios"

        private const val KEY_URL_ARTICLE = "urlArticle"

        private const val KEY_ARTICLE_CACHE_KEY = "articleKey"
        private const val KEY_ARTICLE_ID = "articleId"

        private const val KEY_AUDIOBAR_VISIBLE = "audiobarVisible"
        private const val KEY_AUDIOBAR_PAUSED  = "audiobarPaused"
        private const val KEY_AUDIOBAR_CURRENT = "audiobarCurrent"
        private const val KEY_AUDIOBAR_PATH    = "audiobarPath"

        private const val KEY_ALREADY_LOADED = "alreadyLoaded"

        private const val KEY_SHAREFAB_TRANSLATION = "shareFABTranslation"
        private const val KEY_CURRENT_DEPTH_LEVEL  = "currentDepthLevel"

        private const val KEY_ARTICLE            = "article"

        /**
         * Values of tipoArticulo that shorten the share action list in setupShareFAB.
         */
        private const val tipo_art_favorito           = 1.toByte()
        private const val tipo_art_busquedaei         = 2.toByte()

        private fun setListData(lstNotas: List<ArticuloBase>?) {
            listData = lstNotas
        }

        /**
         * Opens the pager at the first article whose title matches the given article, or at 0 when
         * none matches or the article is null. For titles [A, B, C] and article B, the pager
         * starts at page 1. NEW_TASK lets the call start from a context that is not an activity.
         */
        @JvmOverloads
        fun open(
            lstNotas: List<ArticuloBase>, articulo: ArticuloBase?, ctx: Context,
            idSeccion: Int, tipoArticulo: Byte, requestTrial: Boolean
        ) {
            AppCompatDelegate.setDefaultNightMode(if (Prefs.getNightMode(ctx)) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)

            var currentPage = 0
            val size: Int = lstNotas.size
            for (i in 0 until size) {
                if (lstNotas[i].titulo == articulo?.titulo) {
                    currentPage = i
                    break
                }
            }

            val i = Intent(ctx, DetailActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(KEY_CURRENT_PAGE, currentPage)
            bundle.putInt(KEY_ID_SECCION, idSeccion)
            bundle.putByte(KEY_TIPOART, tipoArticulo)
            // The trial id is sent only when a trial was requested and an article was given.
            bundle.putString(KEY_TRIAL_CONTENT_ID, if (requestTrial && articulo != null) articulo.id.toString() else null)

            // The list travels through the static field, not through the bundle.
            setListData(lstNotas)

            i.putExtras(bundle)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(i)
        }

        /**
         * The article goes into the ExtrasHandler cache, and its id is sent as well so
         * initViewModel can reload it from the data manager if the cache entry is missing.
         */
        fun open(articulo: ArticuloBase?, idSeccion: Int, ctx: Context) {
            AppCompatDelegate.setDefaultNightMode(
                if (Prefs.getNightMode(ctx)) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)

            val i = Intent(ctx, DetailActivity::class.java)
            val bundle = Bundle()

            bundle.putInt(KEY_ID_SECCION, idSeccion)
            if (articulo != null) {
                bundle.putInt(KEY_ARTICLE_ID, articulo.id)
            }
            bundle.putString(KEY_ARTICLE_CACHE_KEY, ExtrasHandler.save(articulo as Serializable?, TAG))
            i.putExtras(bundle)
            ctx.startActivity(i)
        }

        /**
         * Same as the opener above, except that the caller's flags replace any flags already on
         * the intent.
         */
        fun open(articulo: ArticuloBase?, idSeccion: Int, ctx: Context, intentFlags: Int) {
            AppCompatDelegate.setDefaultNightMode(
                if (Prefs.getNightMode(ctx)) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)

            val i = Intent(ctx, DetailActivity::class.java)
            val bundle = Bundle()
            bundle.putInt(KEY_ID_SECCION, idSeccion)
            if (articulo != null) {
                bundle.putInt(KEY_ARTICLE_ID, articulo.id)
            }
            bundle.putString(KEY_ARTICLE_CACHE_KEY, ExtrasHandler.save(articulo as Serializable?, TAG))
            i.putExtras(bundle)
            i.setFlags(intentFlags)
            ctx.startActivity(i)
        }

        fun open(urlArticle: String?, idSeccion: Int, saveArt: Boolean, ctx: Context) {
            AppCompatDelegate.setDefaultNightMode(
                if (Prefs.getNightMode(ctx)) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)

            val i = Intent(ctx, DetailActivity::class.java)
            // These literal keys equal KEY_ID_SECCION and KEY_URL_ARTICLE, so initViewModel reads
            // them, and restoreData then downloads the article.
            i.putExtra("idSeccion", idSeccion)
            i.putExtra("urlArticle", urlArticle)
            ctx.startActivity(i)
        }
    }

    /**
     * Fractions of a millisecond are truncated, so 1.5f seconds gives 1500 and 0.0015f gives 1.
     */
    internal fun secondsToMilliseconds(seconds: Float): Long {
        return (seconds * 1000).toLong()
    }

}
