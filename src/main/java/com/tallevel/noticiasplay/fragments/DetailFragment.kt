/*
 * Shows one news or opinion article as a page of DetailActivity: it inflates the article's own
 * layout, fills the header, splices the body text with extras rails, HTML includes in WebViews and
 * ads, then adds related rails and a comments panel. onCreateView reads the arguments written by
 * getInstance and either builds the UI at once or, for an ArticuloParcial without a body,
 * downloads the article and builds the UI when the download lands. Paywall checks from the
 * CierreFragment base run on the first real scroll, touch drag or app-bar collapse; their
 * listeners are attached in onResume and removed in onPause. Comments come from two chained XML
 * downloads, count then first page, whose listeners fill listComentarios and render it.
 * Personalization events go through PersonalizeApi only while the page is visible and only when
 * the same publication was not already sent.
 */
package com.tallevel.noticiasplay.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.Base64
import android.util.TypedValue
import android.util.Xml
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import androidx.viewpager2.widget.ViewPager2
import coil.Coil
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.tallevel.grdroid.ads.ADListener
import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.ads.Advertisement
import com.tallevel.grdroid.ads.AdvertisementNexus
import com.tallevel.grdroid.ads.BaseAdvertisement
import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.cierre.paywall.CierreFragment
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.grdroid.cierre.paywall.TrialManager
import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.customwebview.WebviewActivity
import com.tallevel.grdroid.infostats.InfoStatsPersonalize
import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.media.MediaVideo
import com.tallevel.grdroid.net.Downloader
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.grdroid.objects.Indexable
import com.tallevel.grdroid.utilerias.InfoGR
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.grdroid.widgets_personalize.PersonalizeApi
import com.tallevel.grshare.Share
import com.tallevel.noticiasplay.MyApplicationContext
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.DetailActivity
import com.tallevel.noticiasplay.activities.GalleryActivity
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.activities.MediaActivity
import com.tallevel.noticiasplay.activities.ReportarComentarioActivity
import com.tallevel.noticiasplay.adapters.PrimePagerAdapter
import com.tallevel.noticiasplay.adapters.RelacionadosAdapter
import com.tallevel.noticiasplay.adapters.RielAdapter
import com.tallevel.noticiasplay.adapters.SimpleThumbAdapter
import com.tallevel.noticiasplay.client.CustomWebViewClient
import com.tallevel.noticiasplay.comentarios.ComentariosFragment
import com.tallevel.noticiasplay.interfaces.OnOverScrollChangedListener
import com.tallevel.noticiasplay.objects.Articulo
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.noticiasplay.objects.ArticuloOpinion
import com.tallevel.noticiasplay.objects.ArticuloParcial
import com.tallevel.noticiasplay.objects.ArticuloPersonalize
import com.tallevel.noticiasplay.objects.ArticuloRel
import com.tallevel.noticiasplay.objects.ArticuloRiel
import com.tallevel.noticiasplay.objects.ArticuloVideo
import com.tallevel.noticiasplay.objects.ArticuloWeb
import com.tallevel.noticiasplay.comentarios.Comentario
import com.tallevel.noticiasplay.comentarios.ComentarioAgregadoContentHandler
import com.tallevel.noticiasplay.comentarios.ComentariosAgregar
import com.tallevel.noticiasplay.comentarios.ComentariosCantidad
import com.tallevel.noticiasplay.objects.Galeria
import com.tallevel.noticiasplay.objects.MediaElement
import com.tallevel.noticiasplay.comentarios.data.parser.ComentariosCantidadContentHandler
import com.tallevel.noticiasplay.comentarios.data.parser.ComentariosContentHandler
import com.tallevel.noticiasplay.parser.WsNoticiasParser
import com.tallevel.noticiasplay.parser.WsUrlPrivateKeyParser
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.ExtrasHandler
import com.tallevel.noticiasplay.utilities.HtmlStyler
import com.tallevel.noticiasplay.utilities.ImageGetter
import com.tallevel.noticiasplay.utilities.IncludesComparator
import com.tallevel.noticiasplay.utilities.NestedScrollableHost
import com.tallevel.noticiasplay.utilities.Prefs
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.utilities.isOpen
import com.tallevel.noticiasplay.utilities.toContentArticle
import com.tallevel.noticiasplay.viewmodels.DetailActivityViewModel
import com.tallevel.noticiasplay.viewmodels.ViewModelOnPageChanged
import com.tallevel.noticiasplay.views.CustomCoordinatorLayout
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.abs
import kotlin.math.min
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Implements View.OnClickListener for the comment buttons and DownloadListener so the comment-list
 * download can report straight back to it; getCloseBehavior and trialContentId supply the paywall
 * base class with this article's data.
 */
class DetailFragment : CierreFragment(), View.OnClickListener, DownloadListener {

    companion object {
        private const val ARG_RECOMMENDATION_ID = "recommendationId"
        /**
         * Number of related cards that fit across the short screen side on phones and on tablets.
         * init assigns the same 1.5 and 2.5 as literals to numRelatedVisible, so a card is
         * scrMinSide / 1.5 wide on a phone, e.g. 1080 px gives 720 px.
         */
        const val ARTS_REL_CEL = 1.5
        const val ARTS_REL_TABLET = 2.5
        const val FACTOR_SIZE_TXT_AUTHOR = 0.9f
        const val FACTOR_SIZE_TXT_COPYRIGHT = 0.8f
        const val FACTOR_SIZE_TXT_EXTRA_SUMMARY = 0.8f
        const val FACTOR_SIZE_TXT_SUMMARY = 1.1f
        const val FACTOR_SIZE_TXT_TITLE = 1.4f
        /**
         * Argument keys. getInstance and onCreateView write and read the same strings as literals,
         * so renaming a key here also means renaming it in both of those methods.
         */
        const val KEY_DEPTH_LEVEL = "depthLevel"
        const val KEY_ID_PORTADA = "idPortada"
        const val KEY_INDEX = "index"
        const val KEY_IS_FIRST_REL = "isFirstRel"
        const val KEY_NOMBRE = "DFseccionNombre"
        const val KEY_NOTA = "keyNota"
        const val KEY_NOTA_CACHE_KEY = "keyNotaKey"
        const val KEY_NOTA_ID = "keyNotaId"
        const val KEY_REQUEST_TRIAL = "requestTrial"
        const val KEY_SCROLL_POSITION = "scrollPosition"
        /**
         * Same values as literals used elsewhere: ten inline comments in setComentarios and
         * onXMLReady, and three gallery items before setupPrime shows the thumbnail rail.
         */
        private const val MAX_COMMENTS_DETAIL = 10
        private const val MIN_ITEMS_TO_SHOW_RIEL = 3
        /**
         * Same pattern that cleanNewLines compiles inline: two newlines in a row.
         */
        const val REGEX_NEWLINES = "\\n\\n"
        // Hosts of the group's own sites
        const val REGEX_SITES = "(.portal-a\\.example)|(.portal-b\\.example)|(.portal-c\\.example)|(.portal-d\\.example)|(.portal-e\\.example)"
        const val TAG = "DetailFragment"
        /**
         * Share of the screen height kept for the title block; onCreateView uses the same four
         * values as literals when it computes titleProportion.
         */
        const val TITLE_PROP_LAND = 0.27f
        const val TITLE_PROP_TAB_LAND = 0.15f
        const val TITLE_PROP_TAB_PORT = 0.1f
        const val TITLE_PRO_PORT = 0.22f
        private fun onScrollChanged(frag: DetailFragment, v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
            val actividad = frag.activity
            if (actividad is DetailActivity) {
                val hideFAB = scrollY < oldScrollY
                actividad.showFAB(hideFAB)
            }
        }

        /**
         * Packs everything a page needs into its arguments. The article goes through
         * ExtrasHandler.save, which yields a key string, and its id is stored too so onCreateView
         * can reload it from the data manager when the key no longer resolves. A null article
         * stores no id, which reads back as 0 and so is never looked up. recommendationId is only
         * written when given, so a later getString returns null for it.
         */
        fun getInstance (
            a: ArticuloBase?,
            scrollPosition: Int,
            nivel: Int,
            idPortada: Int,
            nombreSeccion: String?,
            requestTrial: Boolean,
            isFirstRel: Boolean,
            index: Int,
            recommendationId: String? = null
        ): DetailFragment {
            val fragment = DetailFragment()
            val bundle = Bundle()
            if (a != null) {
                bundle.putInt("keyNotaId", a.id)
            }
            bundle.putString("keyNotaKey", ExtrasHandler.save(a, "DetailActivity"))
            bundle.putInt("scrollPosition", scrollPosition)
            bundle.putString("DFseccionNombre", nombreSeccion)
            bundle.putInt("idPortada", idPortada)
            bundle.putInt("depthLevel", nivel)
            bundle.putBoolean("requestTrial", requestTrial)
            bundle.putBoolean("isFirstRel", isFirstRel)
            bundle.putInt("index", index)
            if (recommendationId != null) {
                bundle.putString("recommendationId", recommendationId)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Fallback limits for comment text, name and location. onCreateView replaces them in that
     * order from the comma-separated MAX_CHARS_COMMENTS config.
     */
    private val DEFAULT_MAX_CHARS_COMMENT = 1024
    private val DEFAULT_MAX_CHARS_COMMENT_NAME = 100
    private val DEFAULT_MAX_CHARS_COMMENT_LOCATION = 100

    /**
     * Article as received from the arguments, which may be a wrapper such as ArticuloParcial or
     * ArticuloPersonalize; the articulo getter gives the loaded content.
     */
    private var article: ArticuloBase? = null

    private var personalizeApi: PersonalizeApi? = null

    private var recommendationId: String? = null

    /**
     * Sum of the horizontal margins and paddings around the body, computed by init; buildUI
     * subtracts it from maxWidth and buildAdvertisement from the ad width.
     */
    private var mainMarginSize = 0
    /**
     * Set to 600 dp in pixels by onCreateView and reduced by mainMarginSize in buildUI; buildText
     * caps every body text block at the result.
     */
    private var maxWidth = 0
    private var isLandscape = false
    private var index = 0
    /**
     * True once depthLevel reaches the configured maximum depth; addRiel and addRielCxense then
     * return early, so pages stacked that deep offer no further related rails.
     */
    var maxDepthReached = false
    private var idPortada = 0
    /**
     * Scroll offset from the arguments; onCreateView passes the current value as the getInt
     * default, so it stays unchanged when the argument is missing.
     */
    internal var scrollPosition = 0
    /**
     * Current page of the prime gallery. onSaveInstanceState saves it, onCreateView restores it
     * and setupPrime applies it, because the pager's own state saving is turned off.
     */
    var pagerImagePosition = 0
    private var isFirstRel = false
    /**
     * Pixels kept for the title. For a screen 2000 px tall, a phone in portrait gives 2000 * 0.22
     * = 440. setupPrime subtracts it from the screen height to cap the gallery image.
     */
    private var titleProportion = 0
    /**
     * Set by a touch on the scroll view and cleared once a paywall check has run, so a user drag
     * triggers checkCierre while a scroll the code makes itself does not.
     */
    private var userScroll = false
    private var isTablet = false
    /**
     * Card width in pixels from calcularAnchoArticulo, or -1, which layout params read as
     * MATCH_PARENT.
     */
    private var anchoArticulo = 0
    /**
     * True when the gallery has more than one item; turns on the chevrons and the n/total counter.
     */
    private var primeChevronVisible: Boolean = false
    @JvmField
    internal var adPaddingTop = 0
    @JvmField
    internal var adPaddingBottom = 0
    private var mainPadding = 0
    private var cardMargin = 0

    /**
     * Height given to the spacer view detail_lyt_air; set by the overscroll listener and applied
     * at the end of buildUI.
     */
    private var overScroll = 0
    private var scrHeight = 0
    private var scrWidth = 0
    private var scrMinSide = 0

    private var requestTrial = false

    internal var nombreSeccion: String? = null

    
    /**
     * True when the gallery has at least three items, which shows the thumbnail rail.
     */
    private var primeRielVisible = false

    /**
     * How many article pages are stacked above the one that opened the first; compared with the
     * configured maximum and passed on when a related article is opened on top.
     */
    private var depthLevel = 0

    /**
     * Raw Y of the first touch checkScrollOnTouch sees; 0 means none yet. Nothing in this class
     * resets it, so later drags are measured from that first point.
     */
    private var tempY = 0
    private var lastY = 0
    /**
     * Mirrors setMenuVisibility, which the pager uses to mark the page on screen; personalization
     * events are only queued while it is true.
     */
    private var fragmentIsVisible = false
    /**
     * Set when the scroll-triggered paywall check fires; getCloseBehavior only logs it.
     */
    private var disableLeftRight = false
    private var numRelatedVisible = 0.0
    /**
     * Once true, the app-bar offset listener no longer calls checkCierre; the paywall callback
     * also sets it while horizontal swiping is blocked.
     */
    private var disableSwipeWhenClosed = false

    /**
     * Guards initializeComments so the comment downloads run once per view; an empty allowComments
     * resets it on every call, forcing a reload.
     */
    private var commentsLoaded = false
    /**
     * Set when a personalization event was cancelled or not sent, so the credentialsUpdated
     * observer may try it again.
     */
    private var shouldRetryPutEvento = false

    /**
     * Both view models are scoped to the activity, so values such as lastPutEventoSent are shared
     * with every fragment of the same activity.
     */
    private val viewModelOnPageChanged: ViewModelOnPageChanged by activityViewModels()
    private val detailActivityViewModel: DetailActivityViewModel by activityViewModels()
    /**
     * Value of the ALLOW_VIEW_COMMENTS config; non-empty means comments are rendered inline and
     * the opt-out checkbox is shown.
     */
    private var allowComments: String = ""

    /**
     * Delayed job returned by PersonalizeApi.putEvento; cancelled when the page is hidden or
     * destroyed.
     */
    private var putEventoJob: Job? = null
    /**
     * Filled by ComentarioAgregadoContentHandler during the insert download and read by
     * insertarComentarioListener; enviarComentario replaces it before each send.
     */
    private var comentariosAgregar = ComentariosAgregar()

    /**
     * Comments of the first page, filled by ComentariosContentHandler; rows, share and report
     * actions index into it by the tag set on each row view.
     */
    private val listComentarios: MutableList<Comentario> = mutableListOf()

    /**
     * The form fields are bound in setupComentarios; reading any of them before that throws.
     */
    private lateinit var etComentario: EditText

    private lateinit var etNombre: EditText

    private lateinit var etLocalidad: EditText

    private lateinit var chkSaveUser: CheckBox

    private lateinit var etCorreo: EditText

    /**
     * Length limits from onCreateView: name and location become input filters, while the comment
     * limit is shown in tvMaxChar and checked when sending.
     */
    private var maxCharsName = 0

    private var maxCharsLocation = 0

    internal var maxCharsComment = 0

    /**
     * Comment count result. getComentarios replaces it with a fresh instance before each download,
     * and commentsListener reads it once the download ends.
     */
    private var comentariosCantidad = ComentariosCantidad()

    private var infoStatsPersonalize: InfoStatsPersonalize? = null
    
    /**
     * Thumbnail rail and counter of the gallery, bound in setupPrime; updatePrimePosition touches
     * them only when setupPrime has marked the rail or chevrons as visible.
     */
    private lateinit var recyclerPrime: RecyclerView
    
    private lateinit var txtCountPrime: TextView
    
    /**
     * Coordinator layout of the page, bound in onCreateView; it holds the scroll-triggered paywall
     * listener while the fragment is resumed.
     */
    private var ccl: CustomCoordinatorLayout? = null

    private var scrollChangeListener: OnOverScrollChangedListener? = null

    /**
     * Listener for the gallery images, created in setupPrime for the current article.
     */
    var ipListener: PrimePagerAdapter.ImagePagerListener? = null

    private var appBarLayout: AppBarLayout? = null

    /**
     * Kept so onDestroyView can remove the parallax listener buildUI adds.
     */
    private var parallaxScrollListener: ViewTreeObserver.OnScrollChangedListener? = null

    /**
     * Delay in milliseconds before a personalization event is sent, from
     * PUT_EVENTO_DETALLE_DELAY_MS; a missing value or one that is not a number, such as "abc",
     * gives 10 000. Lazy, so requireContext is only called on first use.
     */
    private val putEventoDelayMs: Long by lazy {
        Utils.getDataManager(requireContext())
            .getConfig(Config.PUT_EVENTO_DETALLE_DELAY_MS)
            ?.toLongOrNull() ?: 10_000L
    }

    // Listeners
    private val ocListener = View.OnClickListener { view ->
        try {
            // Every view wired to this listener carries an ArticuloBase as its tag; a view without
            // one fails this cast and the catch below logs it.
            val articulo = view.tag as ArticuloBase

            // tipo: 2 video, 7 web, 3 galería, 4 audio
            when (articulo.tipo) {
                // The tag article is cast to the class for its type, so a tipo that does not match
                // the object's class also ends in the catch.
                ArticuloBase.TIPO_VIDEO -> MediaActivity.openVideo(
                    context,
                    (articulo as ArticuloVideo).video as MediaVideo
                )
                ArticuloBase.TIPO_WEB -> {
                    // True when the content is open to this user: registered and free for
                    // registered users, free for everyone, or navigation status "1". The web
                    // viewer receives it as its access flag.
                    val url = if (((CloseBehavior.isRegistered(context) && article!!.isLibreReg) || article!!.isLibre || CierreApp.statusNavegacion == "1")) true else false
                    val urlString: String = Utilities.addUrlParams(
                        view.context,
                        (articulo as ArticuloWeb).clickUrl!!
                    )
                    WebviewActivity.openExpContentWeb(
                        urlString,
                        view.context,
                        articulo.titulo,
                        url,
                        Utils.getDataManager(view.context).getConfig(Config.VAL_OPEN_BROWSER),
                        articulo.id.toString()
                    )
                }
                ArticuloBase.TIPO_GALERIA -> GalleryActivity.open(
                    view.context,
                    (articulo as Galeria).toContentArticle(),
                    0, false, false
                )
                // Audio opens this page's own article, not the tag, and only when it is non-null.
                ArticuloBase.TIPO_AUDIO -> if (article != null) {
                    Utils.openAudio(requireContext(), article!!.toContentArticle())
                }
                else -> Log.e("DetailFragment", "ocListener tipo desconocido: " + articulo.tipo)
            }
        } catch (e: Exception) {
            Log.e("DetailFragment", "Exception ocListener " + e.message)
        }
    }

    // Listener relacionados
    private val onItemClickListener: RielAdapter.OnItemClickListener =
        RielAdapter.OnItemClickListener { _, objects, position, limit ->
            val detailActivity = activity
            // Related items only open inside DetailActivity, which stacks them on top with this
            // page's depth.
            if (detailActivity is DetailActivity) {
                detailActivity.openOnTop(objects, position, limit, depthLevel)
            }
        }

    /**
     * First step of the comment chain: it receives the count fetched by getComentarios, then
     * starts the page-1 list download whose result goes to this fragment's own onXMLReady.
     */
    private val commentsListener: DownloadListener = object : DownloadListener {
        override fun onXMLReady(success: Boolean) {
            // Uses the unwrapped article; only Articulo and ArticuloOpinion carry a plaza and an
            // element type, so other types send both as empty strings.
            val articulo: ArticuloBase? = articulo

            var idPlaza = ""
            var tipoElemento = ""
            if (articulo is Articulo) {
                idPlaza = articulo.idPlaza.toString()
                tipoElemento = articulo.tipoElemento.toString()
            } else if (articulo is ArticuloOpinion) {
                idPlaza = articulo.idPlaza.toString()
                tipoElemento = articulo.tipoElemento.toString()
            }

            val view: View ? = view

            if (success && view != null) {
                if (articulo != null && comentariosCantidad != null) {
                    // A count of 0 is stored as an empty string, which buildUI and onXMLReady
                    // treat as no comments.
                    articulo.totalComentarios =
                        if (comentariosCantidad!!.totalComentarios > 0) comentariosCantidad!!.totalComentarios.toString() else ""

                    // For example plaza 5, product 2, type 1 and id 900 ask for page 1 with 10
                    // items of element 900.
                    val urlComentarios: String =
                        (Utils.getDataManager(view.context).getConfig(Config.URL_WS_COMENTARIOS)
                                + "Comentarios?plaza=" + idPlaza + "&idproducto=" + articulo.idProducto
                                + "&tipoelemento=" + tipoElemento + "&idelemento=" + articulo.id
                                + "&pagina=1&elementosXpag=10")
                    Log.i("DetailFragment", "Comentarios: $urlComentarios")

                    // Cleared first so the handler fills an empty list rather than adding to the
                    // previous result.
                    listComentarios.clear()

                    Net.downloadXML(
                        urlComentarios,
                        Xml.Encoding.UTF_8,
                        ComentariosContentHandler(listComentarios),
                        this@DetailFragment
                    )

                    val containerwriteComment: View? =
                        view.findViewById(R.id.container_write_comment)
                    // The write form and the comments container both follow isAreaHabilitada; the
                    // container is only looked up when the write form exists.
                    if (containerwriteComment != null) {
                        containerwriteComment.visibility =
                            if (comentariosCantidad!!.isAreaHabilitada()) View.VISIBLE else View.GONE

                        val containerComentarios: View? =
                            view.findViewById(R.id.container_comentarios)

                        containerComentarios!!.visibility =
                            if (comentariosCantidad!!.isAreaHabilitada()) View.VISIBLE else View.GONE

                    }
                }
                // Runs after every successful count, even with a null article, in which case
                // updateActivityButtons returns at once.
                updateActivityButtons(articulo)
            }
        }

        override fun onImagesReady() {}
    }

    /**
     * Result of the comment insert started by enviarComentario; does nothing once the view is
     * gone.
     */
    private val insertarComentarioListener: DownloadListener = object : DownloadListener {
        override fun onXMLReady(success: Boolean) {
            val view: View? = getView()
            if (view != null) {
                val context: Context? = view.context
                // Only estatus "1" counts as sent. Then the form is cleared and the name field is
                // refilled with the name saved in Prefs, if any, so a saved name survives the
                // reset.
                val msg: String = if (success && "1" == comentariosAgregar!!.estatus) {
                    Utilities.showCustomToast(
                        "Comentario enviado",
                        Toast.LENGTH_SHORT,
                        Utils.TOAST_BOTTOM,
                        context!!
                    )
                    etCorreo!!.setText("")
                    etNombre!!.setText(
                        if (Utilities.isNullorEmpty(Prefs.getUserComments(context))) "" else Prefs.getUserComments(
                            context
                        )
                    )
                    etLocalidad!!.setText("")
                    etComentario!!.setText("")
                    ""
                } else {
                    "Error al enviar comentario, por favor intenta más tarde."
                }
                // A ban message takes priority over a bad-language message, which takes priority
                // over the local one. On success the local message is empty, so a second toast
                // only appears when the server sent one of the other two.
                val mensaje = if (!Utilities.isNullorEmpty(comentariosAgregar!!.vetado)) comentariosAgregar!!.vetado else if (!Utilities.isNullorEmpty(
                        comentariosAgregar!!.palabrotas
                    )
                ) comentariosAgregar!!.palabrotas else msg
                if (!Utilities.isNullorEmpty(mensaje)) {
                    Utilities.showCustomToast(
                        mensaje,
                        Toast.LENGTH_LONG,
                        Utils.TOAST_CENTER,
                        context!!
                    )
                }
            }
        }

        override fun onImagesReady() {}
    }

    /**
     * Saves the checkbox state; when a name is typed, stores it if checked or clears the stored
     * one if not, so unchecking forgets the name.
     */
    private val ocListenerCheckbox = View.OnClickListener { view: View ->
        Prefs.setCheckUserComments(
            view.context,
            chkSaveUser!!.isChecked
        )

        chkSaveUser!!.isChecked = chkSaveUser!!.isChecked

        if (!Utilities.isNullorEmpty(etNombre!!.text.toString())) {
            Prefs.setUserComments(
                view.context,
                if (chkSaveUser!!.isChecked) etNombre!!.text.toString() else ""
            )
        }
    }

    /**
     * Keeps pagerImagePosition in step with swipes and refreshes chevrons, counter and thumbnail
     * selection. onResume registers it and onPause removes it.
     */
    private val opcListener: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            pagerImagePosition = position

            val view = getView()

            val articulo: ArticuloBase? = articulo
            if (view != null && articulo is Articulo || articulo is ArticuloOpinion) {
                updatePrimePosition(articulo, position, true)
            }

        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageScrollStateChanged(state: Int) {
        }

    }

    /**
     * A trial response of 1 reruns the paywall check on the main thread with the current
     * navigation status; otherwise a trial action of 1 only logs that the limit was reached.
     */
    val trialListener: TrialManager.TrialListener = object : TrialManager.TrialListener {
        override fun onTrialResponseReady(contentId: String, trialAction: Int, trialResponse: Int) {
            Log.i(
                "DetailFragment", "trialUpdated() contentId:" + contentId
                        + ", trialAction:" + trialAction + ", trialStatus:" + trialResponse
            )
            if (trialResponse == 1) {
                CoroutineScope(Dispatchers.Main).launch {
                    checkCierre(CierreApp.getStatusNav(context))
                }
            } else if (trialAction == 1) {
                Log.e("DetailFragment","Ha alcanzado el numero máximo de articulos de prueba para usuario registrado.")
            }
        }
    }

    /**
     * Fires once: on the first scroll the coordinator reports, it records the article id for the
     * paywall, blocks left and right swiping, starts async access validation and detaches itself.
     * onContentStatusUpdated sets it to null, after which onResume attaches nothing.
     */
    private var checkCierreByScrollListener: CustomCoordinatorLayout.CheckCierreByScrollListener? =
        CustomCoordinatorLayout.CheckCierreByScrollListener {
            Log.w("DetailFragment", "checkCierreByScrollListener showCierreIfScroll() => checkCierre()")

            if (article != null) {
                Log.i("DetailFragment", "Articulo Id: " + article!!.id)
                articuloId = article!!.id
            } else {
                Log.e("DetailFragment", "Articulo es null")
            }

            disableLeftRight = true
            userScroll = false
            CierreApp.validarAccesoAsync(requireContext(),true)
            ccl!!.setCheckCierreByScrollListener(null)
        }

    /**
     * Paywall callback. While disabled, horizontal scrolling is switched off through a flag held
     * on NestedScrollableHost itself, so it applies to every page, not only this one. It also
     * makes any later scroll of nestedscroll set userScroll.
     */
    private val disableSwipeIfCierreListener = object : CierreFragment.DisableSwipeIfCierre { override fun disableSwipeLeftRight(disable: Boolean) {
        val view = getView()
        val nestedscroll = view?.findViewById<NestedScrollView>(R.id.nestedscroll)
        nestedscroll?.setOnScrollChangeListener { _, _, _, _, _ ->
            userScroll = true
        }

        Log.w("DetailFragment", "disableSwipeWhenClosed ? : $disable")
        disableSwipeWhenClosed = disable

        if (disable) {
            NestedScrollableHost.allowHorizontalScroll = false
            userScroll = false
        } else {
            NestedScrollableHost.allowHorizontalScroll = true
        }
    } }

    /**
     * Collapsing the app bar by more than 50 px runs the paywall check; setting
     * disableSwipeWhenClosed keeps later offsets from repeating it.
     */
    private val appBarOffsetChangedListener =
        AppBarLayout.OnOffsetChangedListener { appbarLayout: AppBarLayout?, verticalOffset: Int ->
            if ((Math.abs(verticalOffset) > 50) && !disableSwipeWhenClosed) {
                checkCierre(
                    CierreApp.getStatusNav(
                        context
                    )
                )
                disableSwipeWhenClosed = true
                userScroll = false
            }
        }

    /**
     * The loaded content: for an ArticuloParcial the downloaded inner article, which is null until
     * the download finishes; any other type is returned as it is. ArticuloPersonalize is not
     * unwrapped here.
     */
    val articulo: ArticuloBase?
        get() {
            var o: ArticuloBase? = article
            if (o is ArticuloParcial)
                o = o.articulo
            return o
        }

    /**
     * Created on first access and reused. Each overscroll amount becomes the height of the spacer
     * view and is kept in overScroll for the next buildUI.
     */
    val scrollListener: OnOverScrollChangedListener
        get() {
            if (scrollChangeListener == null) {
                scrollChangeListener = object : OnOverScrollChangedListener { override fun onOverScrollChanged(px: Int) {
                    overScroll = px
                    val rootView = this@DetailFragment.view
                    if (rootView != null) {
                        val container = rootView.findViewById<View>(R.id.detail_lyt_air)
                        if (container != null) {
                            val lpn = container.layoutParams
                            lpn.height = px
                            container.requestLayout()
                        }
                    }
                } }
            }

            return scrollChangeListener!!
        }

    /**
     * Only stores the amount; it reaches the layout when buildUI runs or the scroll listener
     * fires.
     */
    fun setOverScroll(overScrollAmount: Int) {
        overScroll = overScrollAmount
    }

    fun updateFontSize(textSize: Float) {
        updateFontSize(view, textSize)
    }

    /**
     * A drawable id of 0 clears the image and hides the view.
     */
    private fun setVectorDrawable(imageView: ImageView?, id: Int) {
        if (imageView != null) {
            imageView.setImageDrawable(if (id != 0) VectorDrawableCompat.create(this@DetailFragment.resources, id, null) else null)
            imageView.visibility = if (id != 0) View.VISIBLE else View.GONE
        }
    }

    /**
     * The local isNullOrEmpty is true when text has content. Then the view shows it, uppercased
     * with the root locale when caps is set; otherwise the view is emptied and set to gone.
     */
    private fun setText(textView: TextView?, text: String?, caps: Boolean) {
        val isNullOrEmpty = !Utilities.isNullorEmpty(text)
        var text1 = text

        if (textView != null) {
            if (!isNullOrEmpty)
                text1 = ""
            else if (caps)
                text1 = text1!!.uppercase(Locale.ROOT)

            textView.text = text1
            textView.visibility = if (isNullOrEmpty) View.VISIBLE else View.GONE
        }
    }

    /**
     * Null text is shown as empty; a size of 0 or less keeps the current size.
     */
    private fun setText(textView: TextView?, text: String?, size: Float) {
        if (textView != null) {
            textView.text = text ?: ""
            if (size > 0f)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
        }
    }

    private fun setTextAsHtml(textView: TextView?, text: String?) {
        setTextAsHtml(textView, text, false)
    }

    private fun setTextAsHtml(textView: TextView?, text: String?, sep: Boolean) {
        setTextAsHtml(textView, text, 0, sep)
    }

    /**
     * Parses HTML into the view. Separator mode is for opinion and highlighted text; the other
     * mode rewires links. Null or empty text returns early and leaves whatever text the view
     * already has.
     */
    private fun setTextAsHtml(textView: TextView?, text: String?, width: Int, sep: Boolean) {
        if (textView == null || Utilities.isNullorEmpty(text)) return

        var textHtml: Spanned?
        var styler: HtmlStyler? = null

        if (sep) {
            var text1 = text!!

            // Highlighter spans become mark tags prefixed with the styler's workaround key, and
            // the editorial separator image is wrapped in a right-aligned div. HtmlStyler is only
            // created when one of these is present.
            text1 = text1.replace("<span class=\"highlighter\">", HtmlStyler.GLITCH_WORKAROUND_KEY + "<mark class=\"highlighter\">")
            text1 = text1.replace("</span>", "</mark>")
            text1 = text1.replace("<img style=\"text-align:center;border: none;display: block;margin: 0 auto;\" src=\"https://www.newsroom.example/opinion/Autor/441_separadorEditorial.jpg \"/>", "<div align=right >" + "<img src=\"https://www.newsroom.example/opinion/Autor/441_separadorEditorial.jpg \"/>" + "</div>")

            val useStyler = text1.contains("<mark class") || text1.contains("441_separadorEditorial.jpg")

            if (useStyler) styler = HtmlStyler(textView.context)

            textHtml = Utilities.fromHtml(text1, ImageGetter(requireActivity(), width), styler)
            textView.text = textHtml
            textView.isClickable = true
            textView.movementMethod = LinkMovementMethod.getInstance()
        } else {
            // A styler only for text containing images; ImageGetter sizes them to width, which the
            // shorter overloads pass as 0.
            val useStyler = text!!.contains("<img")

            if (useStyler) styler = HtmlStyler(textView.context)

            textView.text = Utilities.fromHtml(text, ImageGetter(requireActivity(), width), styler)

            // make links work
            val toLinkify = Utilities.fromHtml(text)!!
            // The text is parsed again without the image getter, its URL spans are swapped for
            // ClickableSpans, and this result replaces the text set just above.
            val strBuilder = SpannableStringBuilder(toLinkify)
            val urls = strBuilder.getSpans(0, toLinkify.length, URLSpan::class.java)
            for (span in urls) {
                makeLinkClickable(strBuilder, span)
            }
            textHtml = strBuilder
            textView.text = textHtml
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    // reemplaza el URLSpan por un ClickableSpan que abre la liga con openLigaUniversal
    protected fun makeLinkClickable(strBuilder: SpannableStringBuilder, span: URLSpan) {
        try {
            // The new span takes the same start, end and flags, so it covers exactly the text of
            // the original link.
            val start = strBuilder.getSpanStart(span)
            val end = strBuilder.getSpanEnd(span)
            val flags = strBuilder.getSpanFlags(span)
            val clickable = object : ClickableSpan() {
                override fun onClick(view: View) {
                    val context = this@DetailFragment.context

                    Log.i("DetailFragment", "Open link : " + span.url)
                    // Clicks go through openLigaUniversal, so links whose host matches its filter
                    // open in the app as articles.
                    openLigaUniversal(context, span.url)
                }
            }
            strBuilder.setSpan(clickable, start, end, flags)
            strBuilder.removeSpan(span)
        } catch (t: Exception) {
            Log.e("DetailFragment", "makeLinkClickable() " + t.message)
        }

    }

    /**
     * Callers must pass a TextView or null; any other view fails the cast.
     */
    private fun setTextSizeDp(tv: View?, size: Float) {
        if (tv != null) {
            (tv as TextView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
        }
    }

    private fun updateFontSize(rootView: View?, size: Float) {
        setTextSizeDp(rootView?.findViewById<View>(R.id.txt_detail_title), 1.4f * size)
        setTextSizeDp(rootView?.findViewById<View>(R.id.txt_detail_summary), 1.1f * size)

        setTextSizeDp(rootView?.findViewById<View>(R.id.txt_detail_date_time), 0.9f * size)
        setTextSizeDp(rootView?.findViewById<View>(R.id.txt_detail_author), 0.9f * size)
        setTextSizeDp(rootView?.findViewById<View>(R.id.txt_detail_extra_summary), 0.8f * size)
        setTextSizeDp(rootView?.findViewById<View>(R.id.copyright), 0.8f * size)

        // contenido de comentarios
        val commentIds = intArrayOf(R.id.tvComentarioTexto, R.id.tvComentariosUsuario, R.id.tvComentarioPosicion)
        val commentContainer = rootView?.findViewById<LinearLayout>(R.id.llComentarios)

        if (commentContainer != null) {
            val cc = commentContainer.childCount

            // Every inflated comment row must contain all three ids, because each lookup is cast
            // to TextView without a null check.
            for (c in 0 until cc) {
                val childLayout = commentContainer.getChildAt(c)

                for (commentId in commentIds) {
                    val tv = childLayout.findViewById<View>(commentId) as TextView
                    setTextSizeDp(tv = tv, size = size)
                }
            }
        }

        val articleContainer = rootView?.findViewById<LinearLayout>(R.id.detail_lyt_articleContainer)
        if (articleContainer != null) {
            val cc = articleContainer.childCount

            // Only direct TextView children are resized; WebViews, ads and rails spliced into the
            // body keep their size.
            for (c in 0 until cc) {
                val child = articleContainer.getChildAt(c)

                if (child is TextView)
                    setTextSizeDp(tv = child, size = size)
            }
        }
    }

    /**
     * Syncs chevrons, thumbnail selection and counter with page pos. Does nothing without a view
     * or for an article without gallery items.
     */
    private fun updatePrimePosition(articuloBase: ArticuloBase?, pos: Int, animate: Boolean) {
        val rootView = this@DetailFragment.view

        var numItems = 0

        var validItems = false

        if (articuloBase is Articulo) {
            if (!Utilities.isNullorEmptyList(articuloBase.prime)) {
                numItems = articuloBase.prime!!.size
                validItems = true
            }
        } else if (articuloBase is ArticuloOpinion) {
            if (!Utilities.isNullorEmptyList(articuloBase.prime)) {
                numItems = articuloBase.prime!!.size
                validItems = true
            }
        }

        if (rootView != null && validItems) {
            val visible = primeChevronVisible

            // The first page hides the left chevron and the last hides the right, e.g. pos 0 of 4
            // shows only the right one and the counter reads 1/4.
            val visibilityPrev = if (visible) pos != 0 else false
            val visibilityNext = if (visible) pos != numItems - 1 else false

            val animLeft = rootView.findViewById<View>(R.id.prime_chevron_left)
            val animRight = rootView.findViewById<View>(R.id.prime_chevron_right)

            animLeft.visibility = if (visibilityPrev) View.VISIBLE else View.GONE
            animRight.visibility = if (visibilityNext) View.VISIBLE else View.GONE
            // Only user page changes animate; onResume passes false.
            if (animate) {
                if (visibilityPrev) {
                    val a = AnimationUtils.loadAnimation(rootView.context, R.anim.translate_left)
                    animLeft.startAnimation(a)
                }
                if (visibilityNext) {
                    val a = AnimationUtils.loadAnimation(rootView.context, R.anim.translate_right)
                    animRight.startAnimation(a)
                }
            }

            if (primeRielVisible) {
                val adapter = recyclerPrime.adapter as SimpleThumbAdapter?

                adapter?.setItemSelected(pos)
                recyclerPrime.scrollToPosition(pos)
            }

            if (primeChevronVisible)
                txtCountPrime.text = "${pos + 1}/$numItems"
        }

    }

    /**
     * Sets the width of the card and of the comments column: -1, a value derived from the height,
     * or the 600 dp cap.
     */
    private fun calcularAnchoArticulo(rootView: View) {
        // se calcula el porcentaje de anchura del artículo
        var ancho = (scrWidth * 0.67).toInt()
        var altoArticulo = (scrHeight * 0.7).toInt()

        // ancho only equals altoArticulo through this cap, which the check below relies on; note
        // it compares with scrHeight, not altoArticulo.
        if (ancho >= scrHeight)
            ancho = altoArticulo

        anchoArticulo = -1

        val context = rootView.context
        val density = Screen.getDensidad(context)
        val limiteAncho = (600 * density).toInt()

        // Only when the width was capped to 70% of the height, for example 2000x1200: ancho 1340
        // >= 1200 becomes 840, and 840 / 0.55 gives 1527. A landscape screen wider than 600dp is
        // capped to 600dp; in every other case anchoArticulo stays -1, which equals MATCH_PARENT.
        if (ancho == altoArticulo) {
            anchoArticulo = (ancho / 0.55).toInt()
        } else if (scrWidth > limiteAncho) {
            if (Screen.isLandscape(context))
                anchoArticulo = limiteAncho
        }

        // card_detail must exist in every article layout, because its width is set without a null
        // check.
        val card = rootView.findViewById<View>(R.id.card_detail)
        val cardLayoutParams = card.layoutParams
        cardLayoutParams.width = anchoArticulo

        //contenedor de columna de comentarios para que mida igual que el artículo
        val contenedorComentario = rootView.findViewById<View>(R.id.container_comentarios)
        if (contenedorComentario != null) {
            val lpn = contenedorComentario.layoutParams
            lpn.width = anchoArticulo
        }
    }

    // Lee las medidas de pantalla, el padding de anuncios configurado y calcula los márgenes del contenido
    private fun init(context: Context, contentParent: ViewGroup?) {
        val dataManager = Utils.getDataManager(context)
        val density = Screen.getDensidad(context)

        // Screen metrics are read again on every call, so a rotation shows up the next time
        // buildUI runs.
        isTablet = Screen.isTablet(context)

        val tablet = isTablet

        isLandscape = Screen.isLandscape(context)
        scrWidth = Screen.getWidth(context)
        scrHeight = Screen.getHeight(context)
        scrMinSide = min(scrWidth, scrHeight)

        numRelatedVisible = if (tablet) 2.5 else 1.5

        // Configured dp values times density, e.g. 8 at density 3 gives 24 px.
        adPaddingTop = (Utilities.coarseInt(dataManager.getConfig(Config.AD_PADDING_TOP), 0) * density).toInt()
        adPaddingBottom = (Utilities.coarseInt(dataManager.getConfig(Config.AD_PADDING_BOTTOM), 0) * density).toInt()

        mainPadding = context.resources.getDimensionPixelSize(R.dimen.art_pdn_content)
        cardMargin = context.resources.getDimensionPixelSize(R.dimen.activity_margin)
        mainMarginSize = 0

        if (contentParent != null) {
            // The content parent must use LinearLayout.LayoutParams, or this cast fails.
            val params = contentParent.layoutParams as LinearLayout.LayoutParams

            mainMarginSize += params.leftMargin
            mainMarginSize += params.rightMargin
            mainMarginSize += contentParent.paddingLeft
            mainMarginSize += contentParent.paddingRight
        }

        // Example: parent margins 0, paddings 16 and 16, mainPadding 24 and cardMargin 16 give 32
        // + 48 + 32 = 112 px.
        mainMarginSize += mainPadding * 2 + cardMargin * 2
    }

// ===== from DetailFragment.4.kt =====

 private fun setupPrime(mainView: View, articulo: ArticuloBase) {
  val context = mainView.context
  // Only Articulo and ArticuloOpinion have a gallery list; for any other type the gallery area
  // collapses in the else branch below.
  val lstPrime: List<MediaElement>?
  lstPrime = when (articulo) {
   is Articulo -> {
    (articulo as Articulo).prime
   }
   is ArticuloOpinion -> {
    (articulo as ArticuloOpinion).prime
   }
   else -> {
    null
   }
  }
  // Stored in fields so updatePrimePosition can reach them; it must not run before this setup.
  txtCountPrime = mainView.findViewById(R.id.prime_txt_count)
  recyclerPrime = mainView.findViewById(R.id.prime_recycler)
  val pager = mainView.findViewById<ViewPager2>(R.id.prime_pager)
  val mainContainer: ViewGroup? = mainView.findViewById(R.id.prime_main_container)
  val imageContainer: ViewGroup = mainView.findViewById(R.id.prime_image_container)
  val thumbContainer: ViewGroup = mainView.findViewById(R.id.prime_thumb_container)
  // Image box limits: height is the screen minus the title share, width the short side capped by
  // that height. A 1080x2000 portrait phone with titleProportion 440 gives maxHeight 1560 and
  // maxWidth 1080. This local maxWidth hides the field of the same name.
  val maxHeight = Screen.getHeight(context) - titleProportion
  var maxWidth = Math.min(Screen.getWidth(context), Screen.getHeight(context))
  if (maxWidth > maxHeight) {
   maxWidth = maxHeight
  }
  var imageHeight: Int
  var scrMaxSide = maxWidth
  if (isLandscape) {
   scrMaxSide = Screen.getWidth(context)
  }
  if (!Utilities.isNullorEmptyList(lstPrime)) {
   var imageVertical: Boolean
   // Only the first item decides portrait or landscape sizing for the whole gallery.
   imageVertical = (lstPrime!![0] as MediaElement).isImgVertical
   if (articulo is ArticuloOpinion) {
    mainView.findViewById<View>(R.id.view_prime).visibility = View.VISIBLE
   }
   // Thumbnail size from the short side: 1080 px gives 432 by 285, with a 4 dp gap.
   val widthThumb = (scrMinSide / 2.5).toInt()
   val heightThumb = (widthThumb * 0.66f).toInt()
   val margin = (4 * Screen.getDensidad(context)).toInt()
   // Chevrons need two items and the rail three; e.g. 2 items show arrows and 1/2 but no rail.
   primeChevronVisible = lstPrime.size > 1
   primeRielVisible = lstPrime.size >= 3
   txtCountPrime.text = "1/" + lstPrime.size
   // In landscape the thumbnail rail sits beside the image
   if (primeRielVisible && isLandscape) {
    scrMaxSide -= widthThumb + margin
   }
   // A horizontal first image gets a height equal to maxWidth; a vertical one takes maxHeight,
   // less a thumbnail row in portrait when the rail shows, e.g. 1560 - 285 = 1275.
   imageHeight = maxWidth
   if (imageVertical) {
    imageHeight = maxHeight
    if (primeRielVisible && !isLandscape) {
     imageHeight -= heightThumb
    }
   }
   imageContainer.layoutParams.width = if (isLandscape && !primeRielVisible) ViewGroup.LayoutParams.WRAP_CONTENT else scrMaxSide
   imageContainer.layoutParams.height = imageHeight
   if (pager != null) {
    ipListener = PrimeImageListener(articulo, this, context, lstPrime!!)
    pager.adapter = PrimePagerAdapter(
     this,
     context,
     lstPrime,
     scrMaxSide,
     imageHeight
    )
    // State saving is off; the page to show comes from pagerImagePosition instead.
    pager.isSaveEnabled = false
    pager.setCurrentItem(pagerImagePosition, false)
    pager.visibility = View.VISIBLE
    // A thumbnail tap only moves the pager; the page callback registered in onResume then updates
    // the selection and counter.
    recyclerPrime.adapter = SimpleThumbAdapter(
     lstPrime,
     widthThumb,
     heightThumb,
     { position ->
      if (view != null) {
       val pager = view!!.findViewById<ViewPager2>(R.id.prime_pager)
       pager.setCurrentItem(position)
      }
     }, context, isLandscape
    )
    // The rail runs vertically beside the image in landscape and horizontally below it in
    // portrait.
    recyclerPrime.layoutManager =
     LinearLayoutManager(
      context,
      if (isLandscape) LinearLayoutManager.VERTICAL else LinearLayoutManager.HORIZONTAL,
      false
     )
    recyclerPrime.isHorizontalFadingEdgeEnabled = true
    recyclerPrime.visibility = if (primeRielVisible) View.VISIBLE else View.GONE
    recyclerPrime.layoutParams.width = if (isLandscape) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
    recyclerPrime.layoutParams.height = if (!isLandscape) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
    recyclerPrime.addOnItemTouchListener(PrimeTouchBlocker())
    if (isLandscape) {
     thumbContainer.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
     thumbContainer.layoutParams.height = imageHeight
    }
    txtCountPrime.visibility = if (primeChevronVisible) View.VISIBLE else View.GONE
   }
   // In landscape with a rail, the coordinator gets the width left for the image and the full
   // width including the rail and gap.
   if (isLandscape && primeRielVisible) {
    val parent =
     Screen.getWidth(context) - widthThumb - margin
    val child = widthThumb + parent + margin
    ccl?.setup(parent, child)
   }
  } else {
   // With no gallery items the area is hidden but keeps the action bar height.
   if (mainContainer != null) {
    mainContainer.visibility = View.INVISIBLE
    mainContainer.layoutParams.height =
     context.applicationContext?.resources?.getDimension(R.dimen.actionbar_size)!!.toInt()
    if (articulo is ArticuloOpinion) {
     mainView.findViewById<View>(R.id.view_prime).visibility = View.GONE
    }
   }
  }
 }

 /**
  * Wraps one configured ad in a RelativeLayout for the body. The width limit is 600 dp less the
  * body margins, or the screen width when that is smaller: at density 3 with margins of 112, the
  * limit is 1688, so a 1080 px screen yields 1080 px, i.e. 360 dp in the ad URL.
  */
 private fun buildAdvertisement(c: Context, adc: AdConfig, categoria: String?): RelativeLayout {
  var maxWidth = (600 * Screen.getDensidad(c)).toInt()
  maxWidth -= mainMarginSize
  val scrWidth = Screen.getWidth(c)
  if (scrWidth <= maxWidth) {
   maxWidth = scrWidth
  }
  val maxWidthDp = (maxWidth / Screen.getDensidad(c)).toInt()
  val url = Utils.processAdUrl(c, adc.url, maxWidthDp, 0, nombreSeccion, categoria)
  val dm = Utils.getDataManager(c)
  val adCfg = dm!!.getAdConfig(
   adc.arrNexusIndex,
   url,
   adc.adType,
   adc.adBrowseOut,
   0
  )
  Log.i(
   "DetailFragment",
   "AdType: " + adCfg!!.adType + " | position: " + adCfg.posicion + "  | adBrowseOut: " + adCfg.adBrowseOut
  )
  // Overrides the configured position so the ad is marked as an in-article include.
  adCfg.posicion = Config.AD_ARTICULO_INCLUDE
  val mainView = RelativeLayout(c)
  val params = LinearLayout.LayoutParams(
   ViewGroup.LayoutParams.WRAP_CONTENT,
   ViewGroup.LayoutParams.WRAP_CONTENT
  )
  params.gravity = 1
  mainView.layoutParams = params
  // adType 1 takes the placement path; every other type loads an HTML ad through Advertisement.
  if (adCfg.adType == 1) {
   Log.i("DetailFragment", "Advertisement TYPE_NEXUS")
   Log.d(
    "DetailFragment", "DetailFragment adc.adBrowseOut : " + adCfg.adBrowseOut + " | AD_OPEN_EX_BROWSER:" +
     dm.getConfig(Config.AD_OPEN_EX_BROWSER)
   )
   if (adCfg.hasPlacements()) {
    // Opens in an external browser when the global config is "1" or this ad asks for it.
    if ("1" == dm.getConfig(Config.AD_OPEN_EX_BROWSER) || 1 == adCfg.adBrowseOut) {
     adCfg.openExBrowser = true
    } else {
     adCfg.openExBrowser = false
    }
    val ad = AdvertisementNexus.getInstance(c, adCfg)
    // onDestroyView finds and releases this ad by that tag.
    ad.tag = "adnexus"
    ad.setAdvertisementListener(NexusAdListener(ad, this))
    val prms = RelativeLayout.LayoutParams(
     ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
    )
    ad.layoutParams = prms
    val mPlcc = adCfg.getPlacement(c)
    // Example: a 300x250 placement at density 3 with no padding gives 750 high and 750 * 1.2 = 900
    // wide, then capped at maxWidth. The container height comes from the ad's own getAdHeight for
    // that width, plus padding.
    val adHeight = (mPlcc!!.height * Screen.getDensidad(c)).toInt() + adPaddingTop + adPaddingBottom
    var adWidth = (adHeight * (mPlcc.width.toDouble() / mPlcc.height)).toInt()
    if (maxWidth < adWidth) {
     adWidth = maxWidth
    }
    val adHeight2 = ad.getAdHeight(adWidth) + adPaddingTop + adPaddingBottom
    mainView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
    mainView.layoutParams.height = adHeight2
    mainView.addView(ad)
   }
  } else {
   Log.i("DetailFragment", "Advertisement TYPE_LEGACY")
   val listExceptionDomains = Utils.getDataManager(c)!!.getConfig(Config.VAL_IGNORE_DOMAINS)
   // Starts with zero height; refreshView resizes the ad to its HTML size once known and pads the
   // container only when that height is positive, so an ad whose height stays 0 keeps zero height
   // and no padding.
   val ad = Advertisement.getInstance(c, url, adc, object : ADListener {
    override fun onADSuccess(ad: BaseAdvertisement) {}
    override fun refreshView(ad: BaseAdvertisement) {
     val parent = ad.view!!
     val context = parent.context
     val density = Screen.getDensidad(
      context
     )
     val adHeight = (ad.htmlHeight * density).toInt()
     if (adHeight > 0) {
      if (ad.view != null && ad.view!!.layoutParams != null) {
       ad.view!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
      }
     }
     val adWidth = (ad.htmlWidth * density).toInt()
     ad.setDimens(adWidth, adHeight)
     parent.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
     parent.parent.requestLayout()
     val adContainer = ad.viewParent as ViewGroup?
     if (adContainer != null) {
      if (adHeight > 0) {
       adContainer.setPadding(0, adPaddingTop, 0, adPaddingBottom)
      } else {
       adContainer.setPadding(0, 0, 0, 0)
      }
     }
    }
   }, listExceptionDomains, false, CustomWebViewClient(requireContext().applicationContext, Utils.getDataManager(requireContext().applicationContext).getConfig(Config.URL_WS_LIGA_UNIVERSAL).ifEmpty { requireContext().applicationContext.getString(R.string.ligaUniversal) }, Utils.getDataManager(requireContext().applicationContext).getConfig(Config.URL_WS_ARTICULOS)))
   mainView.addView(ad)
   ad.view!!.layoutParams.height = 0
   (ad.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_TOP)
   (ad.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL)
  }
  // Adds the ad indicator for this ad type to the container.
  AdConfig.attachIndicator(adCfg.adType, mainView, adCfg)
  return mainView
 }

 /**
  * Fills the body container by splitting the text at each include's index, alternating text blocks
  * with extras rails, include WebViews and ads. The text after the last include is returned, not
  * added, and buildUI adds it. Example: 100 characters with includes at 30 and 70 add text[0,30),
  * include A, text[30,70), include B, and return text[70,100).
  */
 private fun setupContent(
  inflater: LayoutInflater,
  mainView: View,
  articulo: ArticuloBase
 ): TextView {
  var index = 0
  val contentContainer =
   mainView.findViewById<LinearLayout>(R.id.detail_lyt_articleContainer)
  val context = mainView.context
  return if (contentContainer != null) {
   val posFreeCount: Int
   contentContainer.removeAllViews()
   val htmlList = ArrayList<Indexable>()
   // Views are keyed by each include's toString, so every include needs a distinct string or a
   // later view replaces an earlier one.
   val includeMap: MutableMap<String, View?> = HashMap()
   val extras = articulo.extras
   if (extras != null) {
    htmlList.add(extras)
    includeMap[extras.toString()] =
     buildRiel(inflater, contentContainer, extras.lstExtras)
   }
   // Anything that is not an Articulo is cast to ArticuloOpinion here and in the two branches
   // below.
   val lstInclude = if (articulo is Articulo) {
    (articulo as Articulo).lstIncludeRS
   } else {
    (articulo as ArticuloOpinion).lstIncludeRS
   }
   if (!Utils.isNullorEmptyList(lstInclude)) {
    posFreeCount = lstInclude!!.size
    for (i in 0 until posFreeCount) {
     val include = lstInclude[i]
     // position records the include's order within its own list.
     include.position = i
     htmlList.add(include)
     includeMap[include.toString()] =
      buildWebView(context, include.html, include.dominio)
    }
   }
   // Ads are only added when the user profile allows them.
   if (Utils.showAdsByUserProfile(requireActivity(), 2)) {
    val lstAnuncios: List<AdConfig>?
    lstAnuncios = if (articulo is Articulo) {
     (articulo as Articulo).lstAnuncios
    } else {
     (articulo as ArticuloOpinion).lstAnuncios
    }
    if (!Utils.isNullorEmptyList(lstAnuncios)) {
     val posFreeCount2 = lstAnuncios!!.size
     for (j in 0 until posFreeCount2) {
      val adc = lstAnuncios[j]
      adc.position = j
      htmlList.add(adc)
      includeMap[adc.toString()] =
       buildAdvertisement(context, adc, articulo.categoria)
     }
    }
   }
   val html =
    (if (articulo is Articulo) (articulo as Articulo).texto else (articulo as ArticuloOpinion).texto)
     ?: ""
   // With no includes, index stays 0 and the whole text is returned as a single block.
   if (htmlList.size > 0) {
    val incArray = htmlList.toTypedArray()
    // Includes placed past the end of the text go at its end
    for (i in incArray.indices) {
     if (incArray[i].index >= html.length) {
      incArray[i].index = html.length
     }
    }
    // Sorted by IncludesComparator; each gap between consecutive indexes then becomes one text
    // block.
    Arrays.sort(incArray, IncludesComparator())
    var ind: Int
    ind = incArray[0].index
    val position = ind
    val part = html.substring(0, ind)
    val child: View = buildText(context, part)
    contentContainer.addView(child)
    val child2 = includeMap[incArray[0].toString()]
    contentContainer.addView(child2)
    index = position
    for (i in 1 until incArray.size) {
     ind = incArray[i].index
     if (html.length <= ind) {
      ind = html.length
     }
     contentContainer.addView(
      buildText(
       context,
       html.substring(index, ind)
      )
     )
     contentContainer.addView(includeMap[incArray[i].toString()])
     // The next block starts at this include's index, already clamped to the text length above.
     index = incArray[i].index
    }
   }
   // The trailing text is returned to the caller instead of being added here
   buildText(context, html.substring(index))
  } else {
   TextView(context)
  }
 }

    /**
     * Horizontal rail for the article's extras. Card size is the short side over
     * numRelatedVisible, e.g. 1080 / 1.5 gives 720 px wide and 576 px high, and a single extra
     * gets a rail just one card wide. The first extra's summary only shows when it is the only one
     * on a landscape screen or tablet; otherwise it has zero width or is gone. The list must not
     * be null.
     */
    private fun buildRiel(inflater: LayoutInflater, container: ViewGroup?, extras: List<ArticuloBase>?): View {
        val size = (scrMinSide / numRelatedVisible).toInt()

        val mainFrame: View = inflater.inflate(R.layout.layout_article_extras, container, false) as RelativeLayout

        val unique = extras!!.size == 1
        val isUniqueandLandscape = unique && (isLandscape || isTablet)

        val recycler: RecyclerView = mainFrame.findViewById(R.id.recycler_extras)

        val adapter = RielAdapter(size, inflater.context, extras.toMutableList(), false, idPortada, onItemClickListener)
        recycler.layoutManager = LinearLayoutManager(inflater.context, RecyclerView.HORIZONTAL, false)
        recycler.layoutParams.width = if (unique) size else ViewGroup.LayoutParams.MATCH_PARENT
        recycler.layoutParams.height = (size * 0.8).toInt()
        recycler.adapter = adapter

        val extraSummaryTextView: TextView = mainFrame.findViewById(R.id.txt_detail_extra_summary)
        val summaryText: String? = extras[0].resumen

        if (Utilities.isNullorEmpty(summaryText)) {
            extraSummaryTextView.visibility = View.GONE
        } else {
            extraSummaryTextView.layoutParams.width = if (!isUniqueandLandscape) 0 else size
            extraSummaryTextView.text = if (!isUniqueandLandscape) "" else summaryText
        }

        return mainFrame
    }

    /**
     * WebView for one HTML include, with JavaScript, DOM storage and cookies on, 95% of the short
     * screen side wide but at most 600 dp, e.g. 1080 px gives 1026, and a 20 px top margin. With a
     * domain the content loads with it as base URL. When ENABLE_WRAPPER_INCLUDES is on, the script
     * is first wrapped by Utils.getWrapperHtmlCode, falling back to the raw script if that returns
     * empty.
     */
    private fun buildWebView(ctx: Context, script: String?, dominio: String?): WebView {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)

        val webView = WebView(ctx)
        webView.webChromeClient = WebChromeClient()
        val webSettings: WebSettings = webView.settings
        webView.settings.domStorageEnabled = true
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true

        val screenHeight = Screen.getHeight(ctx)
        val screenWidth = Screen.getWidth(ctx)
        var min = (Math.min(screenWidth, screenHeight) * 0.95).toInt()
        val maxScrSize = (600 * Screen.getDensidad(ctx)).toInt()

        if (min > maxScrSize) {
            min = maxScrSize
        }
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        layoutParams.width = min
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.setMargins(0, 20, 0, 0)

        webView.layoutParams = layoutParams
        webView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.detail_grey))

        webView.tag = dominio

        webSettings.textZoom = 100
        // Text zoom fixed at 100 so the system font scale does not resize the include.
        webView.webViewClient = DetailWebViewClient(script, webView, this, ctx)

        val dbManager = Utils.getDataManager(ctx)
        val enableWrapper = Utilities.coarseInt(
                dbManager.getConfig(Config.ENABLE_WRAPPER_INCLUDES), 0) != 0

        if (!Utilities.isNullorEmpty(dominio)) {
            if (!enableWrapper) {
                Log.w(TAG, "buildWebView() with domain ENABLE_WRAPPER_INCLUDES is disabled, " +
                        "loading script as usual")
                webView.loadDataWithBaseURL(dominio, script!!, "text/html", "UTF-8", null)
            } else {
                val finalHtmlCode = Utils.getWrapperHtmlCode(ctx, script)
                if (!Utilities.isNullorEmpty(finalHtmlCode)) {
                    Log.i(TAG, "buildWebView() with domain finalHtmlCode")
                    webView.loadDataWithBaseURL(dominio, finalHtmlCode, "text/html",
                        "UTF-8", null)
                } else {
                    Log.e(TAG, "buildWebView() with domain finalHtmlCode is null or empty, " +
                            "loading script as usual")
                    webView.loadDataWithBaseURL(dominio, script!!, "text/html",
                        "UTF-8", null)
                }
            }
        } else if (!enableWrapper) {
            Log.w(TAG, "ENABLE_WRAPPER_INCLUDES is disabled, loading script as usual")
            // Without a domain the raw script is passed as base64 data with no base URL.
            webView.loadData(Base64.encodeToString(script!!.toByteArray(), Base64.NO_PADDING),
                    "text/html", "base64")
        } else {
            val finalHtmlCode = Utils.getWrapperHtmlCode(ctx, script)
            if (!Utilities.isNullorEmpty(finalHtmlCode)) {
                Log.i(TAG, "buildWebView() finalHtmlCode")
                webView.loadDataWithBaseURL(null, finalHtmlCode, "text/html",
                    "UTF-8", null)
            } else {
                Log.e(TAG, "buildWebView() finalHtmlCode is null or empty, loading script as usual")
                webView.loadData(Base64.encodeToString(script!!.toByteArray(), Base64.NO_PADDING),
                        "text/html", "base64")
            }
        }

        return webView
    }

    /**
     * Body text block capped at maxWidth, in the saved font size. Opinion articles, type
     * TIPO_OPINION and any text with a highlighter span use separator mode; everything else uses
     * the link-rewriting mode.
     */
    private fun buildText(context: Context, text: String?): TextView {
        val myTextView = TextView(context)
        val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER
        myTextView.layoutParams = layoutParams
        myTextView.setTextColor(ContextCompat.getColor(context, R.color.detail_txt_primary))
        myTextView.maxWidth = maxWidth
        text?.let {
            val art = article
            if (art is ArticuloOpinion) {
                setTextAsHtml(myTextView, text, true)
            } else if (text.contains("highlighter\">")) {
                setTextAsHtml(myTextView, text, true)
            } else {
                if (art != null && art.tipo == ArticuloBase.TIPO_OPINION) {
                    setTextAsHtml(myTextView, text, true)
                } else {
                    setTextAsHtml(myTextView, text)
                }
            }
        }

        myTextView.isClickable = true
        myTextView.movementMethod = LinkMovementMethod.getInstance()
        setTextSizeDp(myTextView, Prefs.getFontSize(context))

        return myTextView
    }

    /**
     * Leaves this detail page and then opens the opinion front page for the article's feed, unless
     * main_frame already shows a PortadaOpinionFragment. The loaded article must be an
     * ArticuloOpinion.
     */
    private fun openPortadaOpinion() {
        val art = articulo
        val act = activity
        if (act != null) {
            requireActivity().onBackPressed()
            val f = act.supportFragmentManager.findFragmentById(R.id.main_frame)
            if (f !is PortadaOpinionFragment) {
                val ctx = requireContext()
                MainActivity.Intents.openPortadaOpinion(ctx, idPortada, (art as ArticuloOpinion?)!!.feedUrl)
            }
        }
    }

    /**
     * @param cxenseWidget El id del widget cxense
     * @param cannonicalUrl La URL canónica del widget cxense
     * @param libre Bandera libre para el adaptador
     * @param libreReg Bandera libreReg para el adaptador
     */
    private fun addRielCxense(rootView: View, cxenseWidget: String?, cannonicalUrl: String?, libre: Int, libreReg: Int) {
        // Skipped beyond the maximum depth or without both a widget id and a canonical URL. The
        // rail is 250 dp high, e.g. 750 px at density 3, with cards 750 / 0.66 = 1136 px wide; the
        // adapter receives the widget data, the personalization objects and the libre flags.
        if (maxDepthReached || Utilities.isNullorEmpty(cxenseWidget) || Utilities.isNullorEmpty(cannonicalUrl)) return
        val height = Utils.dpToPx(250.0, rootView.context)
        val width = (height / 0.66).toInt()
        val mInflater = LayoutInflater.from(rootView.context)
        val containerRiel = rootView.findViewById<LinearLayout>(R.id.container_riel)
        val rootRiel = mInflater.inflate(R.layout.riel_cxense, containerRiel, false) as ViewGroup
        rootRiel.layoutParams.height = height
        val recyclerView: RecyclerView = rootRiel.findViewById(R.id.rv_item)
        val item = ArticuloRiel()
        item.widgetId = cxenseWidget
        item.cannonicalUrl = cannonicalUrl
        val adapter = RielAdapter(containerRiel, item, width, onItemClickListener,
            item.grVideo, personalizeApi, infoStatsPersonalize, libre, libreReg)

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(rootView.context, RecyclerView.HORIZONTAL, false)
        containerRiel.addView(rootRiel)
    }

    /**
     * Agrega un riel de artículos relacionados al contenedor
     * @param rootView View base sobre al que se anexara el riel
     * @param title Titulo del riel
     * @param personalizeIds Artículos relacionados a mostrar
     * @param color Color usado como fondo del riel
     * @param viewType Flag que indica si se usara vista light o dark
     */
    private fun addRiel(rootView: View, title: String?, plecaTitle: String?, plecaImg: String?, personalizeIds: Array<ArticuloRel>?, color: Int, viewType: Int, isSponseod: Boolean = false) {
        // A null list or a page at the maximum depth gets no rail. Card width follows the same
        // short side over numRelatedVisible rule as buildRiel.
        if (personalizeIds == null || maxDepthReached) return
        Utils.dpToPx(300.0, rootView.context)

        val containerRiel = rootView.findViewById<LinearLayout>(R.id.container_riel)
        val rootRiel = LayoutInflater.from(rootView.context).inflate(R.layout.riel_relacionados, containerRiel, false)
        val titleText = rootRiel.findViewById<TextView>(R.id.txt_riel_title)
        titleText.text = title ?: ""
        // Title and pleca only show when given; viewType 1 turns the pleca text white.
        titleText.visibility = if (title != null) View.VISIBLE else View.GONE
        val plecaText = rootRiel.findViewById<TextView>(R.id.txt_riel_pleca)
        plecaText.text = plecaTitle ?: ""
        plecaText.visibility = if (plecaTitle != null) View.VISIBLE else View.GONE
        if (viewType == 1) {
            plecaText.setTextColor(ContextCompat.getColor(rootView.context, R.color.white))
        }

        // A color of 0 keeps the layout's own background.
        if (color != 0) {
            // Se ajusta el color del fondo al ``color`` recibido
            plecaText.setBackgroundColor(color)
            rootRiel.setBackgroundColor(color)
        }
        val adapter = RelacionadosAdapter(ArrayList(personalizeIds.toList()), (scrMinSide / numRelatedVisible).toInt(), viewType, plecaTitle, plecaImg, isSponseod) { ctx, articles, item, origin ->
            val act = activity
            if (act is DetailActivity) {
                // A click index equal to the list size opens the opinion front page; any other
                // index opens the list on top at that item.
                if (articles?.size == item) {
                    openPortadaOpinion()
                } else {
                    act.openOnTop(articles, item, origin, depthLevel)
                }
            }
        }
        val recyclerView: RecyclerView = rootRiel.findViewById(R.id.rv_relacionados)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(rootView.context, RecyclerView.HORIZONTAL, false)
        recyclerView.setHasFixedSize(true)

        containerRiel.addView(rootRiel)
    }

    /**
     * Fills the inflated layout for article a, which must be non-null. init must run before
     * maxWidth is reduced, and setupPrime and calcularAnchoArticulo before the title and image
     * read anchoArticulo. Articulo and ArticuloOpinion get body, rails and their own header; every
     * type gets summary, author, date, image and scroll handling.
     */
    fun buildUI(rootView: View, a: ArticuloBase?) {
        val context = rootView.context
        val inflater = LayoutInflater.from(context)
        init(context, rootView.findViewById(R.id.detail_lyt_articleContainer))
        // Subtracts from the 600 dp set in onCreateView, so each buildUI expects that fresh value.
        maxWidth -= mainMarginSize

        // Prime pager
        if (rootView.findViewById<View>(R.id.prime_pager) != null) setupPrime(rootView, a!!)

        calcularAnchoArticulo(rootView)

        val shadow_title: View? = rootView.findViewById(R.id.Detail_lyt_title)
        if (null != shadow_title) {
            val params = shadow_title.layoutParams as LinearLayout.LayoutParams
            // When the screen is wider than the body, the title is centered at maxWidth if the
            // card fills its parent or is wider than maxWidth; otherwise, and on narrow screens,
            // it is left-aligned.
            if (Screen.getWidth(context) > maxWidth) {
                if (anchoArticulo < 0 || maxWidth < anchoArticulo) {
                    params.width = maxWidth
                    params.gravity = Gravity.CENTER_HORIZONTAL
                } else {
                    params.gravity = Gravity.LEFT
                }
            } else {
                params.gravity = Gravity.LEFT
            }
        }
        val txt_author = rootView.findViewById<TextView>(R.id.txt_detail_author)
        val txt_summary = rootView.findViewById<TextView>(R.id.txt_detail_summary)
        setText(txt_summary, a!!.resumen, false)
        setTextAsHtml(txt_author, a.autor)
        // fechaHora is preferred over fechaPub, uppercased; for an Articulo the city-prefixed date
        // below replaces it.
        setText(rootView.findViewById(R.id.txt_detail_date_time),
            if (Utilities.isNullorEmpty(a.fechaHora)) a.fechaPub else a.fechaHora, true)
        setVectorDrawable(rootView.findViewById(R.id.img_detail_play), a.mediaIcon)

        // Copyright footer with the current year
        val year = Calendar.getInstance(Utils.LOCALE_MX).get(Calendar.YEAR).toString()
        val copyright = context.resources.getString(R.string.copyright)+" "+year+" "+context.resources.getString(R.string.company)
        val footerTv = rootView.findViewById<View>(R.id.copyright) as TextView
        footerTv.text = copyright

        // Ajustar tamaño de letra
        updateFontSize(rootView, Prefs.getFontSize(context))

        // Card styling is removed when VAL_CARDVIEW_VISIBLE reads as 0.
        if (0 == Utilities.coarseInt(Utils.getDataManager(context)
                .getConfig(Config.VAL_CARDVIEW_VISIBLE), 0)) {
            hideCardView(rootView)
        }

        if (a is Articulo) {
            val contentView =
                setupContent(inflater, rootView, a)
            (rootView.findViewById<View>(R.id.detail_lyt_articleContainer) as LinearLayout)
                .addView(contentView)
            // The black rail shows articulosRelacionados2 and the titled rail
            // articulosRelacionados; each is skipped when its list is null.
            addRiel(rootView, null,
                a.tituloRiel, a.imagenUrl,
                a.articulosRelacionados2, ContextCompat.getColor(rootView.context, R.color.black), 1)
            // Agregar riel de AR
            addRiel(rootView, "Articulos Relacionados",
                null, null, a.articulosRelacionados, 0, 1)
            addRielCxense(rootView, a.widgetId, a.urlCanonica, a.libre, a.libreReg)

            //comments panel
            val lytComentarios = rootView.findViewById<LinearLayout>(R.id.container_comentarios)
            // An empty total leaves the panel's visibility as the layout has it and shows 0.
            if (!Utilities.isNullorEmpty(a.totalComentarios)) {
                lytComentarios.visibility = View.VISIBLE
                (rootView.findViewById<View>(R.id.tvNumeroComentarios) as TextView).text = a.totalComentarios
            } else {
                (rootView.findViewById<View>(R.id.tvNumeroComentarios) as TextView).text = "0"
            }
            allowComments = Utils.getDataManager(requireActivity())
                .getConfig(Config.ALLOW_VIEW_COMMENTS)//obtain status of the comments panel
            val chkAllowViewComments =
                lytComentarios.findViewById<CheckBox>(R.id.chkAllowViewComments)
            // When ALLOW_VIEW_COMMENTS is set, the opt-out checkbox replaces the show-comments
            // button. Clicking it saves an empty value, so later pages start without inline
            // comments, hides the list and clears commentsLoaded so the next initializeComments
            // reads the config again.
            if (null != chkAllowViewComments) {
                chkAllowViewComments.visibility = View.GONE
                if (allowComments.isNotEmpty()) {
                    lytComentarios.findViewById<View>(R.id.btnMostrarComentarios).visibility =
                        View.GONE
                    chkAllowViewComments.visibility = View.VISIBLE
                }
                chkAllowViewComments.isChecked = true
                chkAllowViewComments.setOnClickListener {
                    Utils.getDataManager(requireActivity())
                        .saveConfig(Config.ALLOW_VIEW_COMMENTS, "", true)//saves value to hide the panel
                    lytComentarios.findViewById<LinearLayout>(R.id.llComentarios).visibility =
                        View.GONE
                    chkAllowViewComments.visibility = View.GONE
                    allowComments = "1"
                    commentsLoaded=false
                }
            }

            // Display city name - header
            val ciudad = if (Utilities.isNullorEmpty(a.ciudad)) "" else a.ciudad!!
            val date = rootView.findViewById<TextView>(R.id.txt_detail_date_time)
            // Example: city Centro and fechaHora 10:30 give "Centro 10:30"; an empty city leaves a
            // leading space.
            val tmpStr = if (Utilities.isNullorEmpty(a.fechaHora)) ciudad + " " + a.fechaPub else ciudad + " " + a.fechaHora
            setTextAsHtml(date, tmpStr, false)
        }

        // img_detail_single
        val imgSingle = rootView.findViewById<ImageView>(R.id.img_detail_single)
        // The detail image is preferred over the list image. Height is 66% of the card width, or
        // of the screen width when the card matches its parent, e.g. 1080 gives 712.
        val imgSingleUrl =
            if (!Utilities.isNullorEmpty(a.imagenUrlDetalle)) a.imagenUrlDetalle else a.imagenUrl
        val imgPlay = rootView.findViewById<View>(R.id.img_detail_play) as ImageView?
        if (null != imgSingle && !Utilities.isNullorEmpty(imgSingleUrl)) {
            var w = anchoArticulo
            if (w <= 0) w = Screen.getWidth(context)
            val h = (w * 0.66).toInt()
            val params = imgSingle.layoutParams
            params.height = h
            Utilities.loadImage(imgSingle, imgSingleUrl, "2", w, h, true)
            imgPlay?.tag = a
            imgSingle.tag = a
            imgSingle.setOnClickListener(ocListener)
        }

        // Hint text for video (2) or gallery (3) articles
        val txt_click = rootView.findViewById<View>(R.id.txt_detail_click_info) as TextView?
        if (null != txt_click) {
            // Hint text only for video and gallery articles; tapping the hint or the play icon
            // runs ocListener with this article as tag.
            when (a.tipo) {
                ArticuloBase.TIPO_VIDEO -> txt_click.setText(R.string.toca_video)
                ArticuloBase.TIPO_GALERIA -> txt_click.setText(R.string.toca_galeria)
                else -> txt_click.text = ""
            }
            txt_click.tag = a
            txt_click.setOnClickListener(ocListener)
            imgPlay?.setOnClickListener(ocListener)
        }
        val nsv = rootView.findViewById<NestedScrollView>(R.id.nestedscroll)

        //Check cierre once the user scrolls and toggle the FAB
        if (CierreApp.getStatusNav(requireContext()) != 1) {
            // Only when navigation status is not 1. A move of more than 1 px after a touch runs
            // the paywall check once; userScroll then stays false until the next touch. Each
            // scroll also shows the FAB when moving up.
            nsv.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
                if (userScroll && abs(scrollY-oldScrollY)>1){
                    Log.i("DetailFragment", "checkCierre() : nsv.setOnScrollChangeListener() oldScrollY: $oldScrollY ,scrollY: $scrollY")
                    if (userScroll) {
                        checkCierre(
                            CierreApp.getStatusNav(context)
                        )
                        userScroll = false
                        Log.w("DetailFragment", "Se ha mostrado el cierre, userScroll: $userScroll")
                        }
                    }

                if (activity is DetailActivity)
                    (activity as DetailActivity).showFAB(scrollY < oldScrollY)//show fab while scrolling up
            })
        }
        // The header moves at half the scroll speed, e.g. scrollY 400 shifts top_view down 200 px.
        val parallax = ViewTreeObserver.OnScrollChangedListener {
            val top_view  = view?.findViewById<LinearLayout>(R.id.top_view)
            top_view?.translationY = nsv.scrollY / 2.toFloat()
        }
        parallaxScrollListener = parallax
        nsv.viewTreeObserver.addOnScrollChangedListener(parallax)

        // Scroll position is only restored for non-opinion articles.
        if (a !is ArticuloOpinion) {
            restoreScrollPosition(nsv)//restore scroll position when news  is not an opinion
            val detail_title = rootView.findViewById<TextView>(R.id.txt_detail_title)
            detail_title.text = a.tituloDetalle
        } else {
            val header_layout = rootView.findViewById<LinearLayout>(R.id.header_info)
            val params = header_layout.layoutParams as LinearLayout.LayoutParams //get params de header
            //Set up new margin for landscape
            if (isLandscape){
                // Opinion header left margin: 160 dp in landscape, 40 dp in portrait.
                params.leftMargin=Utils.dpToPx(160.0, rootView.context)
            }else{
                params.leftMargin=Utils.dpToPx(40.0, rootView.context)
            }

            //use webview when the headline starts with an HTML tag
            if (a.tituloDetalle!=null && a.tituloDetalle!!.startsWith("<")){
                rootView.findViewById<View>(R.id.txt_detail_title).visibility =View.GONE
                val wv_detail_tile=  rootView.findViewById<WebView>(R.id.wv_detail_title)
                rootView.findViewById<View>(R.id.webview_detail_title).visibility=View.VISIBLE

                val data: ByteArray = a.tituloDetalle!!.toByteArray(Charsets.UTF_8)// Convert the String to a byte array in UTF-8 encoding
                val base64Encoded = Base64.encodeToString(data, Base64.NO_PADDING)
                wv_detail_tile.loadData(base64Encoded, "text/html", "base64")
                wv_detail_tile.setBackgroundColor(resources.getColor(R.color.detail_bkg))
            }else{
                if (a.tituloDetalle != null)
                    (rootView.findViewById<View>(R.id.txt_detail_title) as TextView).text =
                        Utilities.fromHtml(a.tituloDetalle)
            }

            if (!Utilities.isNullorEmpty(a.origen)) {
                rootView.findViewById<View>(R.id.txt_detail_origen).visibility = View.VISIBLE
                (rootView.findViewById<View>(R.id.txt_detail_origen) as TextView).text = a.origen
            }

            //Author image
            val imageView = rootView.findViewById<ImageView>(R.id.img_detail)
            val lytContent = rootView.findViewById<LinearLayout>(R.id.detail_lyt_articleContainer)

            val contentView = setupContent(inflater, rootView, a)

            addRiel(
                rootView,
                null,
                a.tituloRiel,
                a.imagenUrl,
                a.articulosRelacionados2,
                ContextCompat.getColor(
                    rootView.context,
                    R.color.black
                ),
                1
            )
            addRiel(
                rootView, null,
                a.autor, a.imagenUrl,
                a.articulosRelacionados,
                ContextCompat.getColor(rootView.context, R.color.black), 2,
                !Utilities.isNullorEmpty(a.feedUrl)//show pleca only when there is a feed url
            )
            addRielCxense(rootView, a.widgetId, a.urlCanonica, a.libre, a.libreReg)

            lytContent?.addView(contentView)
            val imgSingleUrl1 =
                if (!Utilities.isNullorEmpty(a.imagenUrlDetalle)) a.imagenUrlDetalle else a.imagenUrl
            imageView?.let { iv ->
                if (!Utilities.isNullorEmpty(imgSingleUrl1)){

                    val imageLoader = Coil.imageLoader(iv.context)
                    val request = ImageRequest.Builder(iv.context)
                        .data(imgSingleUrl1)
                        .target(iv)
                        .transformations(CircleCropTransformation()) // <- Fuerza forma redonda
                        .build()

                    imageLoader.enqueue(request)
                }
            }

            (imageView!!.parent as ViewGroup)
                .setOnClickListener { openPortadaOpinion() }
        }

        //set OnTouch to check if there is Scroll when close is shown
        nsv.setOnTouchListener { v: View, event: MotionEvent -> checkScrollOnTouch(v, event)
            // Every touch re-arms userScroll after checkScrollOnTouch has looked at it; returning
            // false lets the scroll view handle the touch as usual.
            userScroll = true
                               false }
        // Applies an overscroll height stored before the view existed.
        val view = rootView.findViewById<View>(R.id.detail_lyt_air)
        view.layoutParams.height = overScroll
        // When called from onCreateView the fragment's view is still null, so this does nothing
        // and onResume loads the comments; on the deferred download path the view exists and they
        // load here.
        initializeComments()
    }
    /**
     * Compares the current raw Y with the first one recorded. A move of over 50 px while
     * userScroll is set runs the paywall check once and removes the touch listener, e.g. first
     * touch at 900 and now 830 is a 70 px move.
     */
    private fun checkScrollOnTouch(v: View, event: MotionEvent) {
        if (tempY == 0) {
            tempY = event.rawY.toInt()
        }
        lastY = event.rawY.toInt()

        Log.i("DetailFragment","checkScrollOnTouch() Y: $tempY , last Y: $lastY")

        if (abs(lastY-tempY) > 50) {
            Log.w("DetailFragment","checkCierreByScrollListener showCierreIfScroll() (Y:$lastY - oldY:$tempY) > 50 ? => checkCierre()")
            if (userScroll) {
                checkCierre(CierreApp.getStatusNav(context))
                v.setOnTouchListener(null)
                userScroll = false
                Log.w("DetailFragment", "checkScrollOnTouch() userScroll == true, call: checkCierre(CierreApp.getStatusNav(context))")
            }
        }
    }

    /**
     * Read back in onCreateView before setupPrime positions the pager.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("pagerImagePosition", pagerImagePosition)
        super.onSaveInstanceState(outState)
    }

    /**
     * Builds the PersonalizeApi from the configured event and recommendation endpoints, which
     * default to empty, the plazadesc and idgrupo strings, the app version name and the OS
     * release.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        recommendationId = requireArguments().getString("recommendationId")

        val urlPutEvento = Utils.getDataManager(requireContext())
            .getConfig(Config.URL_PERSONALIZE_PUT_EVENTO, "")

        val urlGetRecommendations = Utils.getDataManager(requireContext())
            .getConfig(Config.URL_PERSONALIZE_GET_RECOMENDACION, "")

        val userId = getString(R.string.plazadesc)
        val productId = getString(R.string.idgrupo)
        val deviceName = InfoGR.getVersionName(requireContext()) ?: ""
        val os = Build.VERSION.RELEASE

        personalizeApi = PersonalizeApi(
            requireContext(),
            urlPutEvento!!,
            urlGetRecommendations!!,
            userId,
            productId,
            deviceName,
            os
        )

        infoStatsPersonalize = InfoStatsPersonalize()
    }

    /**
     * When credentials change, retries a personalization event that was cancelled or not sent,
     * under the same visibility, open-content and not-already-sent checks as setMenuVisibility,
     * and records the publication once sent.
     */
    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        // LiveData from ViewModel
        detailActivityViewModel.credentialsUpdated.observe(viewLifecycleOwner) {
            var articulo = article
            if (article is ArticuloPersonalize && (article as ArticuloPersonalize).articulo != null) {
                articulo = (article as ArticuloPersonalize).articulo
            }

            articulo?.let {
                if (it.sendPutEvento && it.isOpen(requireContext()) && it.infostatsIdfp != null &&
                    fragmentIsVisible
                    && shouldRetryPutEvento
                    && it.infostatsIdfp != detailActivityViewModel.lastPutEventoSent
                ) {
                    val idPublicacion = it.infostatsIdfp!!
                    val recommendationId =
                        if (it.recommendationId != null) it.recommendationId else null

                    val cancellable = personalizeApi?.putEvento(
                        idPublicacion,
                        recommendationId,
                        putEventoDelayMs,
                        viewLifecycleOwner.lifecycleScope
                    ) {
                        // Si se logra enviar, no podemos reintentar más
                        detailActivityViewModel.lastPutEventoSent = it.infostatsIdfp
                        Log.d(
                            "DetailFragment",
                            "Se completa putEvento ${it.infostatsIdfp}"
                        )
                    }

                    // Si se canceló el envío, habilitamos que se reintente
                    shouldRetryPutEvento = cancellable?.shallSend == false
                    putEventoJob = cancellable?.job
                }
            }
        }
    }

    /**
     * The pager's visibility signal. The visible page queues a delayed personalization event for
     * an open article with sendPutEvento and an idfp different from the last one any page sent;
     * leaving the page cancels the pending job and allows a retry. ArticuloPersonalize is
     * unwrapped here, ArticuloParcial is not.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        this.fragmentIsVisible = menuVisible

        var articulo = article
        if (article is ArticuloPersonalize && (article as ArticuloPersonalize).articulo != null) {
            articulo = (article as ArticuloPersonalize).articulo
        }

        // si el fragment no es visible no se envía el putEvento
        if (fragmentIsVisible && articulo != null && articulo.isOpen(requireContext()) &&
            articulo.sendPutEvento && articulo.infostatsIdfp != null &&
            articulo.infostatsIdfp != detailActivityViewModel.lastPutEventoSent
        ) {
            val idPublicacion = articulo.infostatsIdfp!!
            val recommendationId =
                if (articulo.recommendationId != null) articulo.recommendationId else null

            val putEventoCancellable = personalizeApi?.putEvento(
                idPublicacion, recommendationId, putEventoDelayMs, viewLifecycleOwner.lifecycleScope
            ) {
                detailActivityViewModel.lastPutEventoSent = articulo.infostatsIdfp
                Log.d("DetailFragment", "Se completa putEvento ${articulo.infostatsIdfp}")
            }

            // Si se canceló el envío, habilitamos que se reintente
            shouldRetryPutEvento = putEventoCancellable?.shallSend == false
            putEventoJob = putEventoCancellable?.job
        } else {
            Log.d("DetailFragment", "Se cancela put evento")
            putEventoJob?.cancel()
            shouldRetryPutEvento = true
        }
    }

	/**
	 * Reads the arguments, picks the layout from the article, and either builds the UI now or
	 * defers it to a download for a partial article. It also sets comment limits from config, pads
	 * the scroll view with system bar insets and sets loaded for the base class.
	 */
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

		if(savedInstanceState != null) {
			pagerImagePosition = savedInstanceState.getInt("pagerImagePosition", 0)
		}

		val context = inflater.context
		// Starting width cap of 600 dp in pixels, reduced later by buildUI.
		maxWidth = (600 * Screen.getDensidad(context)).toInt()
		setHasOptionsMenu(true)
		isTablet = Screen.isTablet(context)
		isLandscape = Screen.isLandscape(context)

		// Example for a screen 2000 px tall: a phone gives 440 in portrait or 540 in landscape, a
		// tablet 200 or 300.
		titleProportion = if (isTablet) {
			(Screen.getHeight(context) * (if (isLandscape) 0.15f else 0.10f)).toInt()
		} else {
			(Screen.getHeight(context) * (if (isLandscape) 0.27f else 0.22f)).toInt()
		}

		// Gets data from arguments
			arguments?.let { args ->
				try {
					val keyNota = args.getString("keyNotaKey")
					val idNota = args.getInt("keyNotaId")
					val parent = requireActivity().javaClass.simpleName
					// The key resolves the article through ExtrasHandler for this activity; when
					// it no longer does, the id reloads it from the local data manager.
					article = ExtrasHandler.get(keyNota, parent) as ArticuloBase?
					if(article == null && idNota != 0) {
						article = Utils.getDataManager(requireContext()).getArticulo(idNota)
					}
						nombreSeccion = args.getString("DFseccionNombre")
				depthLevel = args.getInt("depthLevel")
				scrollPosition = args.getInt("scrollPosition", scrollPosition)
				idPortada = args.getInt("idPortada", idPortada)
				requestTrial = args.getBoolean("requestTrial", false)
				isFirstRel = args.getBoolean("isFirstRel", false)
				index = args.getInt("index", 0)
			} catch (e: RuntimeException) {
				Log.e("DetailFragment", "onCreateView() " + e.message)
				// On a bad argument the activity is finished, and an empty Articulo lets the rest
				// of this method run without a null article.
				requireActivity().finish()
				article = Articulo() // Empty object to avoid nullpointerexception
			}
		}
		//Control de maxima profundidad
		val max = Utilities.coarseInt(Utils.getDataManager(context).getConfig(Config.VAL_DETAIL_MAX_DEPTH_LEVEL), 3)
		// Example with a maximum of 3: depths 0 to 2 get related rails, depth 3 and beyond do not.
		maxDepthReached = depthLevel >= max

		//Por si ocurre error muy extraŃo
			val articulo = article
			if(articulo == null) {
				Log.e("xxxxx", "Error article null")
				requireActivity().finish()
				return View(this.context)
			}
		// Each article type brings its own layout, so views looked up later may be absent from
		// some of them.
		val root = inflater.inflate(articulo.layoutId, container, false)
		createWebviewCierre(root, true)
		// Setup some controls
		ccl = root.findViewById<CustomCoordinatorLayout>(R.id.detail_coordinator)
		appBarLayout = root.findViewById(R.id.appBarParallax)
			if (articulo is ArticuloParcial) {
			if (articulo.articulo == null) {
				// A partial article without a URL keeps its layout empty.
				if (!Utilities.isNullorEmpty(articulo.urlArticulo)) {
					var ws: String = articulo.urlArticulo!!
					// A relative address is appended to the configured base, and [ID_APP] is
					// replaced by the group id. Absolute addresses (https: or http:, such as the
					// universal link service's) are used as they are.
					if (!ws.startsWith("https:") && !ws.startsWith("http:")) {
						ws = Utils.getDataManager(requireContext()).getConfig(Config.URL_WS_ARTICULOS) + articulo.urlArticulo
						val idgrupo = this.context?.getString(R.string.idgrupo) ?: ""
						ws = ws.replace("[ID_APP]", idgrupo)
					}
					val endPoint = ws
					Log.i("DetailFragment", "onCreateView()  [PersonalizeAPI]|[Cxense] opening articuloParcial.urlArticulo: $endPoint")
					JsonDownloader().parser(WsNoticiasParser(requireContext())).async(endPoint, object : Downloader.DownloadListener {
						override fun onDownloadReady(success: Boolean, downloadData: Map<String, Any?>) {
							//Acaso se removio la actividad?
							if (downloadData != null && downloadData.isEmpty() && activity != null) {
								// An empty result while the fragment is attached reports the error
								// and finishes the activity.
								Downloader.onError(activity)
								requireActivity().finish()
							}
							Log.i("DetailFragment", "JsonDownloader() downloadData: $downloadData")
							val downloadedArticulo = downloadData?.get("article") as ArticuloBase?
							Utils.getDataManager(MyApplicationContext.myApplicationContext.applicationContext).saveArticle(downloadedArticulo, 0)
							val rootView = view
							// The UI is only built on success with an article and a live view; the
							// article is saved locally before this check.
							if (success && downloadedArticulo != null && rootView != null) {
									// A related-article wrapper takes the audio URL of the
									// downloaded article, and only the first related page notifies
									// the shared view model.
									if (this@DetailFragment.article is ArticuloRel) {
									if (downloadedArticulo is ArticuloOpinion) {
										(article as ArticuloRel).mp3Url = downloadedArticulo.mp3Url
										if(isFirstRel) viewModelOnPageChanged.setPageChanged(this@DetailFragment.article!!, index)
									}
									if (downloadedArticulo is Articulo) {
										(article as ArticuloRel).mp3Url = downloadedArticulo.mp3Url
										if(isFirstRel) viewModelOnPageChanged.setPageChanged(this@DetailFragment.article!!, index)
									}
								}
									// A personalized wrapper receives the downloaded article and,
									// when this page is visible, queues its personalization event
									// under the same rules as setMenuVisibility.
									if (article is ArticuloPersonalize) {
										viewModelOnPageChanged.setPageChanged(downloadedArticulo, index)
										(article as? ArticuloPersonalize)?.articulo = downloadedArticulo
										if (fragmentIsVisible && article?.isOpen(requireContext()) == true && downloadedArticulo.sendPutEvento == true && downloadedArticulo.infostatsIdfp != null && downloadedArticulo.infostatsIdfp != detailActivityViewModel.lastPutEventoSent) {
											val putResult = personalizeApi?.putEvento(downloadedArticulo.infostatsIdfp!!, downloadedArticulo.recommendationId, putEventoDelayMs, viewLifecycleOwner.lifecycleScope,
												{ detailActivityViewModel.lastPutEventoSent = downloadedArticulo.infostatsIdfp }
											)
											shouldRetryPutEvento = putResult != null && !putResult.shallSend
											putEventoJob = putResult?.job
										} else {
											Log.d("DetailFragment", "Se cancela put evento")
											putEventoJob?.cancel()
											shouldRetryPutEvento = true
										}
									}
									// The downloaded article inherits the partial's libre flags,
									// and the partial's layout is inflated into the deferred
									// container before buildUI fills it.
									articulo.articulo = downloadedArticulo
									(articulo.articulo)?.libre = articulo.libre
							(articulo.articulo)?.libreReg = articulo.libreReg
							val white = rootView.findViewById<View>(R.id.frame_deferred_container) as FrameLayout
							val v2 = LayoutInflater.from(rootView.context).inflate(articulo.layoutId, white, false)
							white.addView(v2)
							buildUI(rootView, downloadedArticulo)
							rootView.findViewById<View>(R.id.detail_deferred_pbr).visibility = View.GONE
							// A partial flagged save is added to favorites once loaded.
							if ((this@DetailFragment.article as ArticuloParcial).save)
								Utils.getDataManager(rootView.context).addToFavoritos(rootView.context, downloadedArticulo.toContentArticle())
							articuloId = articulo.articulo!!.id
							(requireActivity() as? DetailActivity)?.setupAudioPlaylist(downloadedArticulo)
						}
					}
					})
				}

				//You need to build UI with parcial data under this condition
			} else
				buildUI(root, articulo.articulo)
		} else {
			// Validar si se debe pedir prueba
			if (requestTrial && articulo.canRequestTrial()) articulo.tipo.let {
				// Type 8 is requested as type 1, the same mapping getCloseBehavior uses.
				CloseBehavior.requestTrial(this.context, if (it == 8) 1.toString() else it.toString(), articulo.id.toString(), trialListener)
			}
			buildUI(root, articulo)
		}
		// loaded belongs to the base class and is set whether or not the body is still
		// downloading.
		loaded = true
		//Comentarios
		val mainLayout = root.findViewById<LinearLayout>(R.id.container_comentarios)

		//Config value limits
		val newMaxLimits = mutableListOf(DEFAULT_MAX_CHARS_COMMENT,DEFAULT_MAX_CHARS_COMMENT_NAME,DEFAULT_MAX_CHARS_COMMENT_LOCATION)
		// Example: "500,80,60" sets comment 500, name 80 and location 60; fewer values keep the
		// defaults for the rest.
		val values = Utils.getDataManager(requireContext()).getConfig(Config.MAX_CHARS_COMMENTS)
		if(!values.isNullOrBlank()) {
			Utils.getDataManager(requireContext()).getConfig(Config.MAX_CHARS_COMMENTS).split(",").forEachIndexed { index, s ->
			    newMaxLimits[index] = s.toInt()
			}
		}
		maxCharsComment = newMaxLimits[0]
		maxCharsName = newMaxLimits[1]
		maxCharsLocation = newMaxLimits[2]

		// System bar insets pad the scroll view left, right and bottom; its top padding is kept.
		ViewCompat.setOnApplyWindowInsetsListener(root) { v, windowInsets ->
			val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())

			val scrollView = v.findViewById<NestedScrollView>(R.id.nestedscroll)
			scrollView?.setPadding(
				insets.left,
				scrollView.paddingTop,
				insets.right,
				insets.bottom
			)

			windowInsets
		}
		if ( article is ArticuloOpinion) {
			val padding = root.findViewById<View>(R.id.header_info)
			// Opinion headers get 160 raw pixels of top padding, not dp.
			padding.setPadding(padding.paddingLeft,160,padding.paddingRight,padding.paddingBottom)
		}
		return root
	}

		/**
		 * Null is ignored; otherwise the shared view model tells the activity to refresh its
		 * buttons for this article.
		 */
		fun updateActivityButtons(articulo: ArticuloBase?) {
			articulo ?: return
			this.viewModelOnPageChanged.setButtonsUpdate(articulo)
		}

		/**
		 * Once the content status is known the scroll-triggered check is dropped for good, since
		 * onResume then attaches null.
		 */
		override fun onContentStatusUpdated(isOpen: Boolean) {
			Log.i("DetailFragment", "onContentStatusUpdated()")
			checkCierreByScrollListener = null
			ccl?.setCheckCierreByScrollListener(null)
		}

    override fun onDestroyView() {
        // Releases the placement ad found by the tag set in buildAdvertisement.
        view?.findViewWithTag<View>("adnexus")?.let {
            AdvertisementNexus.destroyNexus(it.parent as ViewGroup)
        }
        // The view is already out of the window here, so the listener goes from the window's
        // observer.
        parallaxScrollListener?.let { activity?.window?.decorView?.viewTreeObserver?.removeOnScrollChangedListener(it) }
        parallaxScrollListener = null
        super.onDestroyView()
    }

    /**
     * Cancels a pending personalization event if the fragment is destroyed before its delay ends.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d("DetailFragment", "Se cancela put evento")
        if (putEventoJob?.isActive == true) {
            putEventoJob?.cancel()
        }
    }

    /**
     * Deferred to a pre-draw listener that receives the scroll view and this fragment.
     */
    private fun restoreScrollPosition(nsv: NestedScrollView) {
        nsv.viewTreeObserver.addOnPreDrawListener(RestoreScrollPositionListener(nsv, this))
    }

    // Comentarios

    private fun enviarComentario() {
        // Only users with a subscriber id can post; anyone else sees a message and the paywall web
        // view. Each send gets a fresh ComentariosAgregar for the response handler to fill.
        val idSuscriptor = Cierre.getIdSuscriptor()
        if (!Utilities.isNullorEmpty(idSuscriptor)) {
            comentariosAgregar = ComentariosAgregar()
            val idPlaza: String
            val tipoElemento: String
            val articulo = articulo
            when (articulo) {
                is ArticuloOpinion -> {
                    idPlaza = articulo.idPlaza.toString()
                    tipoElemento = articulo.tipoElemento.toString()
                }
                else -> {
                    // Any non-opinion article is cast to Articulo here.
                    val nota = articulo as Articulo
                    idPlaza = nota.idPlaza.toString()
                    tipoElemento = nota.tipoElemento.toString()
                }
            }
            val nombre = etNombre.text.toString()
            val correo = etCorreo.text.toString()
            val localidad = etLocalidad.text.toString()
            val comentario = etComentario.text.toString()
            val idproducto = articulo.idProducto.toString()
            val idElemento = articulo.id.toString()
            val usuario = Cierre.getNombreCuenta()
            val fpCuenta = Utilities.getReffpUser(requireActivity())
            val idApp =
                requireActivity().getString(com.tallevel.noticiasplay.R.string.idgrupo)
            // titularNombre falls back to the account name when empty.
            val params = Net.buildContentValues(
                "nombre", nombre,
                "email", correo,
                "localidad", localidad,
                "comentario", comentario,
                "idproducto", idproducto,
                "plaza", idPlaza,
                "idelemento", idElemento,
                "tipoElemento", tipoElemento,
                "usuario", usuario,
                "titularId", idSuscriptor,
                "titularNombre",
                if (Utilities.isNullorEmpty(Cierre.getTitularNombre())) Cierre.getNombreCuenta() else Cierre.getTitularNombre(),
                "idapp", idApp,
                "fpcuenta", fpCuenta
            )
            val urlSetMensaje: String =
                (Utils.getDataManager(requireActivity()).getConfig(Config.URL_WS_REG_COMENTARIOS)
                    + "InsertaComentarios2020")
            // Posts the parameters and hands the parsed result to insertarComentarioListener.
            Net.downloadXML(
                urlSetMensaje,
                Xml.Encoding.UTF_8,
                ComentarioAgregadoContentHandler(comentariosAgregar),
                params,
                null,
                insertarComentarioListener
            )
        } else {
            val mensaje = resources.getString(R.string.msg_comentario_suscriptor)
            Utilities.showCustomToast(
                mensaje,
                Utils.LENGTH_SHORT,
                Utils.TOAST_CENTER,
                requireActivity()
            )
            CierreApp.mostrarWebViewCierre(
                requireActivity(),
                false,
                false
            )
        }
    }

    /**
     * Shares the article content plus the comment in quotes followed by its author, e.g. "text" -
     * name; choosing a share option sends an infostats event for the article while the view
     * exists.
     */
    private fun compartirComentario(context: Context, comentario: Comentario) {
        val articulo = articulo as ArticuloBase
        val shareContent = Utils.getShareContent(context, articulo)
        shareContent.putString("SHARE_TIPOWSS", comentario.tipoWSS)
        shareContent.putString(
            "COMENTARIO", "\"" + comentario.comentario + "\" - " + comentario.nombre
        )
        Share.getInstance(
            Utils.getShareConfigs(context),
            Utils.getShareKeys(context)
        ).share(
            requireActivity(),
            shareContent,
            0,
            object : Share.OnShareListener { override fun onShare(shareOption: Int) {
                view?.let {
                    if (articulo != null) {
                        Utils.sendInfostats(
                            it.context, Utils.getSharedModule(shareOption),
                            articulo.infostatsIdfp, articulo.infostatsFechapub, false, null
                        )
                    }
                }
            } },
            null,
            null
        )
    }

    /**
     * Inflates up to ten comment rows in the saved font size. The share and report views of each
     * row carry its index as tag; report always uses that index, while share first checks it
     * against the list size.
     */
    private fun setComentarios(mainView: View, container: LinearLayout) {
        container.removeAllViews()
        val context = container.context
        val fontSize: Float = Prefs.getFontSize(context)
        var tam: Int = listComentarios.size

        // At most 10 comments are shown
        if (tam > 10) {
            tam = 10
        }

        val inflater = LayoutInflater.from(context)
        val ocListener = View.OnClickListener { view ->
            val tag = view.tag as Int
            when (view.id) {
                R.id.btnReportaComentario, R.id.tvReportarComentario -> {
                    Log.i("DetailFragment", "btnReportaComentario")
                    reportaComentario(listComentarios[tag])
                }
                else -> {
                    if (tag < listComentarios.size) {
                        compartirComentario(view.context, listComentarios[tag])
                    }
                }
            }
        }

        var index = 0
        while (index < tam) {
            val comentario: Comentario = listComentarios[index]
            val item_comentario = inflater.inflate(R.layout.item_comentario, container, false)
            setText(
                item_comentario.findViewById<TextView>(R.id.tvComentarioTexto),
                cleanNewLines(comentario.comentario),
                fontSize
            )
            setText(
                item_comentario.findViewById<TextView>(R.id.tvComentariosUsuario),
                cleanNewLines(comentario.nombre),
                fontSize
            )
            // Position is shown 1-based, e.g. index 0 reads 1.
            val textView = item_comentario.findViewById<TextView>(R.id.tvComentarioPosicion)
            setText(
                textView,
                (index + 1).toString(),
                fontSize
            )

            item_comentario.findViewById<View>(R.id.tvComentarioCompartir).apply {
                tag = index
                setOnClickListener(ocListener)
            }

            item_comentario.findViewById<View>(R.id.btnComentarioCompartir).apply {
                tag = index
                setOnClickListener(ocListener)
            }

            item_comentario.findViewById<View>(R.id.btnReportaComentario).apply {
                tag = index
                setOnClickListener(ocListener)
            }

            item_comentario.findViewById<View>(R.id.tvReportarComentario).apply {
                tag = index
                setOnClickListener(ocListener)
            }

            container.addView(item_comentario)
            index++
        }
        // The show-comments button goes to onClick, which opens the full list.
        val view = mainView.findViewById<View>(R.id.btnMostrarComentarios)
        view.setOnClickListener(this)
        container.visibility = View.VISIBLE
    }

    /**
     * Trims spaces and control characters from both ends, turns each double newline into a space,
     * and returns a single space for null.
     */
    private fun cleanNewLines(comentario: String?): String {
        return comentario?.run {
            trim { it <= ' ' }.replace(Regex("\\n\\n"), " ")
        } ?: run { " " }
    }

    /**
     * Binds the form fields, applies the length filters set in onCreateView, restores the saved
     * name and checkbox, and starts the comment count download. Must run before any form field is
     * read.
     */
    private fun setupComentarios(view: View, a: ArticuloBase) {
        val msgMaxChars: String = Utils.getDataManager(requireContext())
            .getConfig(Config.LABEL_MAX_CHARS_COMMENTS)
            .ifEmpty { getString(R.string.comments_max_chars) }

        etNombre = view.findViewById(R.id.etNombre)
        etNombre.setText(
            if (Utilities.isNullorEmpty(Prefs.getUserComments(requireActivity()))) ""
            else Prefs.getUserComments(view.context)
        )
        etNombre.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxCharsName))
        etCorreo = view.findViewById(R.id.etEmail)
        etLocalidad = view.findViewById(R.id.etLocalidad)
        etLocalidad.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxCharsLocation))
        etComentario = view.findViewById(R.id.etComentarios)
        val tilMaxChars = view.findViewById<TextInputLayout>(R.id.tilMaxChars)
        tilMaxChars.isErrorEnabled = true
        // Long press is turned off on the comment box.
        etComentario.setLongClickable(false)
        etComentario.addTextChangedListener(
            ComentarioTextWatcher(
                view,
                this,
                msgMaxChars
            )
        )
        view.findViewById<TextView>(R.id.tvMaxChar).text = maxCharsComment.toString()
        chkSaveUser = view.findViewById(R.id.chkSaveUser)
        chkSaveUser.setChecked(Prefs.getCheckUserComments(requireActivity()))
        chkSaveUser.setOnClickListener(ocListenerCheckbox)
        val botonComentario = view.findViewById<View>(R.id.btnComentar)
        botonComentario.setOnClickListener(this)
        val tvComentariosAdvertencia = view.findViewById<TextView>(R.id.tvReglamentoComentarios)
        tvComentariosAdvertencia.text =
            Utilities.fromHtml(getString(R.string.art_msg_advertencia))
        tvComentariosAdvertencia.setOnClickListener {
            val dataManager = Utils.getDataManager(requireContext())
            val urlTipoSuscripcion: String = dataManager.getConfig(Config.URL_REGLAMENTO)
            WebviewActivity.openWeb(
                urlTipoSuscripcion, requireContext(), "Tipos de suscripciones", true
            )
        }
        getComentarios(a)
    }

    /**
     * Count request for the loaded article with 0 items per page; the id goes as both idelemento
     * and idarticulo. Types other than Articulo and ArticuloOpinion send empty plaza and type.
     */
    private fun getComentarios(a: ArticuloBase) {
        val tipoElemento: String
        val plaza: String
        val articulo = articulo
        when (articulo) {
            is Articulo -> {
                plaza = articulo.idPlaza.toString()
                tipoElemento = articulo.tipoElemento.toString()
            }
            is ArticuloOpinion -> {
                plaza = articulo.idPlaza.toString()
                tipoElemento = articulo.tipoElemento.toString()
            }
            else -> {
                plaza = ""
                tipoElemento = ""
            }
        }
        val params = StringBuilder()
            .append(Utils.getDataManager(requireActivity()).getConfig(Config.URL_WS_COMENTARIOS))
            .append("TotalComentarios?plaza=").append(plaza)
            .append("&idelemento=").append(articulo?.id)
            .append("&idarticulo=").append(articulo?.id)
            .append("&pagina=").append("1")
            .append("&elementosXpag=").append(0)
            .append("&idproducto=").append(articulo?.idProducto)
            .append("&tipoelemento=").append(tipoElemento)
            .toString()
        // A fresh holder that the handler fills before commentsListener reads it.
        comentariosCantidad = ComentariosCantidad()
        Net.downloadXML(
            params, Xml.Encoding.UTF_8,
            ComentariosCantidadContentHandler(comentariosCantidad), commentsListener
        )
    }

    /**
     * All three field errors are set first so every bad field is marked at once; then checks run
     * in order, name, email, location, comment text, comment length, and the first failure returns
     * false. Without a view the form counts as valid.
     */
    private fun isComentarioValido(): Boolean {
        val view = view ?: return true
        val llNombre = view.findViewById<TextInputLayout>(R.id.tilNombre)
        val llEmail = view.findViewById<TextInputLayout>(R.id.tilEmail)
        val llLocalidad = view.findViewById<TextInputLayout>(R.id.tilLocalidad)
        val llMaxChars = view.findViewById<TextInputLayout>(R.id.tilMaxChars)
        llNombre.error = if (Utilities.isNullorEmpty(etNombre.text.toString())) getString(R.string.err_nombre) else ""
        llEmail.error = if (!Utils.isEmailValid(etCorreo.text.toString())) getString(R.string.err_correo) else ""
        llLocalidad.error = if (Utilities.isNullorEmpty(etLocalidad.text.toString())) getString(R.string.err_localidad) else ""

        if (Utilities.isNullorEmpty(etNombre.text.toString())) {
            return false
        }
        if (!Utils.isEmailValid(etCorreo.text.toString())) {
            llEmail.error = getString(R.string.err_correo)
            return false
        }
        if (Utilities.isNullorEmpty(etLocalidad.text.toString())) {
            llLocalidad.error = getString(R.string.err_localidad)
            return false
        }
        // An empty comment, or one longer than maxCharsComment such as 1025 characters with the
        // default 1024, shows a snackbar and returns false.
        if (Utilities.isNullorEmpty(etComentario.text.toString())) {
            Snackbar.make(view, getString(R.string.err_comentario), Snackbar.LENGTH_LONG).show()
        } else if (etComentario.length() > maxCharsComment) {
            Snackbar.make(view, getString(R.string.comments_max_chars), Snackbar.LENGTH_LONG).show()
        } else {
            return true
        }
        return false
    }

    /**
     * Flat card: no elevation and the detail background color.
     */
    private fun hideCardView(view: View) {
        ViewCompat.setElevation(view.findViewById(R.id.card_detail), 0f)
        view.findViewById<View>(R.id.card_detail).setBackgroundColor(ContextCompat.getColor(view.context, R.color.detail_bkg))
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Attaches what onPause removes: the scroll paywall check, the app-bar offset listener, swipe
     * disabling and the gallery page callback. Then syncs chevrons without animation and loads
     * comments if still needed.
     */
    override fun onResume() {
        super.onResume()
        if (ccl != null) {
            ccl!!.setCheckCierreByScrollListener(checkCierreByScrollListener)
        } else {
            Log.e("DetailFragment", "Error ccl == null")
        }
        appBarLayout?.addOnOffsetChangedListener(appBarOffsetChangedListener)
        val tmpListener = disableSwipeIfCierreListener
        if (tmpListener != null) {
            setDisableSwipeIfCierreListener(tmpListener)
        }
        val view = view
        if (view != null) {
            val pager = view.findViewById<ViewPager2>(R.id.prime_pager)
            if (pager != null) {
                pager.registerOnPageChangeCallback(opcListener)
                updatePrimePosition(articulo, pager.currentItem, false)
            }
        }

        initializeComments()
    }

    /**
     * Loads comments once per view unless allowComments is empty, which forces a reload on every
     * call. Needs the view and a non-null loaded article.
     */
    private fun initializeComments() {
        if (allowComments.isEmpty()) {
            commentsLoaded = false
        }
        if (commentsLoaded) return

        val llComentarios = view?.findViewById<LinearLayout>(R.id.container_comentarios)
        if (llComentarios != null) {
            commentsLoaded = true

            allowComments = Utils.getDataManager(requireActivity()).getConfig(Config.ALLOW_VIEW_COMMENTS)

            // The opt-out checkbox is shown again for non-opinion articles while inline comments
            // are enabled.
            if (allowComments.isNotEmpty() && ((articulo != null) && (articulo !is ArticuloOpinion))) {
                val chkAllowViewComments = llComentarios.findViewById<CheckBox>(R.id.chkAllowViewComments)
                chkAllowViewComments.visibility = View.VISIBLE
                chkAllowViewComments.isChecked = true
            }

            setupComentarios(requireView(), articulo!!)
        }
    }

    /**
     * Removes the listeners onResume added, so a paused page neither triggers paywall checks nor
     * follows pager swipes.
     */
    override fun onPause() {
        super.onPause()
        if (ccl != null) {
            ccl!!.setCheckCierreByScrollListener(null)
        }
        appBarLayout?.removeOnOffsetChangedListener(appBarOffsetChangedListener)
        setDisableSwipeIfCierreListener(null)
        val view = view
        if (view != null) {
            val pager = view.findViewById<ViewPager2>(R.id.prime_pager)
            if (pager != null) {
                pager.unregisterOnPageChangeCallback(opcListener)
            }
        }
    }

    /**
     * Posting needs navigation status 1 and a valid form; the show button opens
     * ComentariosFragment for the loaded article.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnComentar -> {
                if (CierreApp.getStatusNav(context) != 1) {
                    Utilities.showCustomToast(
                        v.context.resources.getString(R.string.msg_solo_suscriptor),
                        Toast.LENGTH_LONG,
                        Utils.TOAST_CENTER,
                        requireActivity()
                    )
                    return
                }
                if (isComentarioValido()) {
                    enviarComentario()
                }
            }

            R.id.btnMostrarComentarios -> {
                articulo?.apply {
                    ComentariosFragment.tryShow(this, requireContext(), childFragmentManager)
                }
            }
        }
    }

    /**
     * Builds the paywall behavior for the loaded article: open flag computed as in ocListener's
     * web case, type 8 sent as 1, and the trial listener only when the article can request a
     * trial. Without an article the bare behavior is returned.
     */
    override fun getCloseBehavior(): CloseBehavior {
        val behavior = CloseBehavior.build(1)
        val article = articulo
        if (article != null) {
            if (disableLeftRight) {
                Log.d("DetailFragment", "Se llamo cierre al hacer swipe.")
            } else if (requestTrial) {
                Log.d("DetailFragment", "ArticuloId: " + article.id + " Titulo: " + article.titulo)
                articuloId = article.id
            } else {
                Log.d("DetailFragment", "requestTrial: $requestTrial")
            }

            behavior.contentExperience(
                (CloseBehavior.isRegistered(context)
                        && article.isLibreReg)
                        || article.isLibre
                        || CierreApp.statusNavegacion == "1",
                (if (article.tipo == 8) 1 else article.tipo).toString(),
                article.id.toString(),
                if (article.canRequestTrial()) trialListener else null
            ).notifyActivity("DetailActivity", article.id.toString())
        }
        return behavior
    }

    /**
     * Trial id in the form Article:<id>, e.g. Article:900; null while a partial article is still
     * loading.
     */
    override fun trialContentId(): String? {
        val article = articulo
        return if (article != null) "Article:" + article.id else null
    }

    /**
     * Second step of the comment chain, after the list download. An empty list shows 0. Otherwise
     * the show button appears when the count is positive and, with inline comments enabled, the
     * first ten rows render and the button label depends on whether there are more than ten.
     */
    override fun onXMLReady (success: Boolean) {
        val view = view ?: return

        val tvNumeroComentarios = view.findViewById<TextView>(R.id.tvNumeroComentarios)
        if (Utils.isNullorEmptyList(listComentarios)) { // Coment Count
            tvNumeroComentarios.text = "0"
            return
        }

        val numComentarios = articulo!!.totalComentarios
        if (Utilities.coarseInt(numComentarios, 0) > 0) {
            view.findViewById<View>(R.id.btnMostrarComentarios).visibility = View.VISIBLE
            view.findViewById<View>(R.id.btnMostrarComentarios).setOnClickListener(this@DetailFragment)
        }
        tvNumeroComentarios.text = numComentarios

        if (!allowComments.isNullOrEmpty()) {
            val llComentarios = view.findViewById<LinearLayout>(R.id.llComentarios)
            setComentarios(view, llComentarios)

            // Example: 25 comments show ten rows and the next-comments label; 7 show all seven and
            // the show label.
            if (Utilities.coarseInt(numComentarios, 0) > 10) {
                view.findViewById<TextView>(R.id.btnMostrarComentarios).text = "SIGUIENTES COMENTARIOS"
            } else {
                view.findViewById<TextView>(R.id.btnMostrarComentarios).text = "MOSTRAR COMENTARIOS"
            }
        }

        view.findViewById<LinearLayout>(R.id.container_comentarios).visibility = View.VISIBLE
    }

    override fun onImagesReady() {}

    /**
     * The comment goes as a Serializable extra named comentario.
     */
    private fun reportaComentario(comentario: Comentario) {
        val bundle = Bundle()
        bundle.putSerializable("comentario", comentario)
        val context = context
        context?.startActivity(Intent(context, ReportarComentarioActivity::class.java).putExtras(bundle))
    }

    /**
     * Links whose host matches the filter open in the app: they become an ArticuloParcial whose
     * urlArticulo is the universal link service plus idgrupo plus the encoded original URL, passed
     * to DetailActivity.open. Anything else opens in WebviewActivity. A null context does nothing.
     */
    internal fun openLigaUniversal(ctx: Context?, url: String) {
        Log.i("DetailFragment", "Open link : $url")
        val filters = "(.northnews\\.example)|(.courtside\\.example)|(.dailynews\\.example)|(.wallnews\\.example\\.mx)|(.classifieds\\.example)"
        val pattern = Pattern.compile(filters)
        val m = pattern.matcher(url)
        if (ctx != null) {
            // Obtiene ws desde variables
            var ligaUniversal = Utils.getDataManager(ctx).getConfig(Config.URL_WS_LIGA_UNIVERSAL)
            if (Utilities.isNullorEmpty(ligaUniversal)) {
                ligaUniversal = ctx.getString(R.string.ligaUniversal)
            }
            if (m.find()) {
                val a = ArticuloParcial()
                // Uri.encode keeps the original URL as a single query value.
                a.urlArticulo = ligaUniversal + ctx.getString(R.string.idgrupo) + "?url=" + Uri.encode(url)
                DetailActivity.open(a, 0, ctx)
            } else {
                WebviewActivity.openWeb(url, ctx, true, true)
            }
        }
    }

    /**
     * Asks the private-key service for the URL with its private key, then hands that to any PDF
     * viewer through ACTION_VIEW. The request string is built even with a null context but only
     * sent when the context is non-null.
     */
    internal fun openPDF(ctx: Context?, urlPdf: String) {
        val privateKeyService = "${ctx?.getString(R.string.url_pdf_private_key)}$urlPdf"
        Log.i("DetailFragment", "process urlPdf: $privateKeyService")
        if (ctx != null) {
            JsonDownloader().parser(WsUrlPrivateKeyParser(ctx)).async(privateKeyService, object : Downloader.DownloadListener { override fun onDownloadReady(status: Boolean, downloadData: Map<String, Any?>) {
                if (downloadData == null || downloadData.isEmpty()) {
                    Log.e("DetailFragment", "urlPdf has null value!")
                } else {
                    Log.i("DetailFragment", "downloadData: $downloadData")
                    val url = downloadData?.get("urlWithPrivateKey") as String
                    Log.i("DetailFragment", "opening urlPdf: $url")
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(Uri.parse(url), "application/pdf")
                    ctx.startActivity(intent)
                }
            } })
        }
    }
}
