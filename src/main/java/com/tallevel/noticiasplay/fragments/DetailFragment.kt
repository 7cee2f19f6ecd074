package com.tallevel.noticiasplay.fragments

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.tallevel.grdroid.cierre.paywall.CierreFragment
import com.tallevel.grdroid.cierre.paywall.TrialManager
import com.tallevel.grdroid.infostats.InfoStatsPersonalize
import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.widgets_personalize.PersonalizeApi
import com.tallevel.noticiasplay.adapters.PrimePagerAdapter
import com.tallevel.noticiasplay.adapters.RielAdapter
import com.tallevel.noticiasplay.interfaces.OnOverScrollChangedListener
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.noticiasplay.objects.Comentario
import com.tallevel.noticiasplay.objects.ComentariosAgregar
import com.tallevel.noticiasplay.objects.ComentariosCantidad
import com.tallevel.noticiasplay.viewmodels.DetailActivityViewModel
import com.tallevel.noticiasplay.viewmodels.ViewModelOnPageChanged
import com.tallevel.noticiasplay.views.CustomCoordinatorLayout
import kotlinx.coroutines.Job

class DetailFragment : CierreFragment(), View.OnClickListener, DownloadListener {

    companion object {
        private const val ARG_RECOMMENDATION_ID = "recommendationId"
        const val ARTS_REL_CEL = 1.5
        const val ARTS_REL_TABLET = 2.5
        const val FACTOR_SIZE_TXT_AUTHOR = 0.9f
        const val FACTOR_SIZE_TXT_COPYRIGHT = 0.8f
        const val FACTOR_SIZE_TXT_EXTRA_SUMMARY = 0.8f
        const val FACTOR_SIZE_TXT_SUMMARY = 1.1f
        const val FACTOR_SIZE_TXT_TITLE = 1.4f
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
        private const val MAX_COMMENTS_DETAIL = 10
        private const val MIN_ITEMS_TO_SHOW_RIEL = 3
        /**
         * Kotlin unescapes this to the regex \n\n, which matches exactly two consecutive newline
         * characters.
         */
        const val REGEX_NEWLINES = "\\n\\n"
        // Hosts of the group's own sites
        const val REGEX_SITES = "(.portal-a\\.example)|(.portal-b\\.example)|(.portal-c\\.example)|(.portal-d\\.example)|(.portal-e\\.example)"
        const val TAG = "DetailFragment"
        const val TITLE_PROP_LAND = 0.27f
        const val TITLE_PROP_TAB_LAND = 0.15f
        const val TITLE_PROP_TAB_PORT = 0.1f
        const val TITLE_PRO_PORT = 0.22f
    }

    private val DEFAULT_MAX_CHARS_COMMENT = 1024
    private val DEFAULT_MAX_CHARS_COMMENT_NAME = 100
    private val DEFAULT_MAX_CHARS_COMMENT_LOCATION = 100

    private var articulo: ArticuloBase? = null

    private lateinit var personalizeApi: PersonalizeApi

    private var recommendationId = ""

    private var mainMarginSize = 0
    private var maxWidth = 0
    private var isLandscape = false
    private var index = 0
    private var maxDepthReached = false
    private var idPortada = 0
    internal var scrollPosition = 0
    private var pagerImagePosition = 0
    private var isFirstRel = false
    private var titleProportion = 0
    private var userScroll = false
    private var isTablet = false
    private var anchoArticulo = 0
    private var primeChevronVisible: Boolean = false
    /**
     * Exposed to Java as a plain field with no getter or setter; adPaddingBottom below is the
     * same.
     */
    @JvmField
    internal var adPaddingTop = 0
    @JvmField
    internal var adPaddingBottom = 0
    private var mainPadding = 0
    private var cardMargin = 0

    private var overScroll = 0
    private var scrHeight = 0
    private var scrWidth = 0
    private var scrMinSide = 0

    private var requestTrial = false

    internal lateinit var nombreSeccion: String

    
    private var primeRielVisible = false

    private var depthLevel = 0

    private var tempY = 0
    private var lastY = 0
    private var fragmentIsVisible = false
    private var disableLeftRight = false
    private var numRelatedVisible = 0.0
    private var disableSwipeWhenClosed = false

    private var commentsLoaded = true
    private var shouldRetryPutEvento = false

    /**
     * Both view models are scoped to the host activity, so they survive this fragment being
     * recreated and are shared with other fragments of the same activity.
     */
    private val viewModelOnPageChanged: ViewModelOnPageChanged by activityViewModels()
    private val detailActivityViewModel: DetailActivityViewModel by activityViewModels()
    private var allowComments: String? = null

    /**
     * Created on first access. It starts with no value, so reads return null until something is
     * set, and null is also a legal value for it.
     */
    private val putEventoDelayMs: MutableLiveData<Long?> by lazy { MutableLiveData() }

    private var putEventoJob: Job? = null
    private var comentariosAgregar: ComentariosAgregar? = null

    /**
     * The list reference never changes; comments are added or removed in place.
     */
    private val listComentarios: MutableList<Comentario> = mutableListOf()

    /**
     * Reading any of the lateinit views and listeners below before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var etComentario: EditText

    private lateinit var etNombre: EditText

    private lateinit var etLocalidad: EditText

    private lateinit var chkSaveUser: CheckBox

    private lateinit var etCorreo: EditText

    /**
     * These limits start at 0, not at the DEFAULT_MAX_CHARS_* values above, and stay 0 until
     * assigned.
     */
    private var maxCharsName = 0

    private var maxCharsLocation = 0

    internal var maxCharsComment = 0

    private lateinit var comentariosCantidad: ComentariosCantidad

    private lateinit var infoStatsPersonalize: InfoStatsPersonalize
    
    private lateinit var recyclerPrime: RecyclerView
    
    private lateinit var txtCountPrime: TextView
    
    private lateinit var ccl: CustomCoordinatorLayout

    private lateinit var scrollChangeListener: OnOverScrollChangedListener

    private lateinit var ipListener: PrimePagerAdapter.ImagePagerListener

    private lateinit var ocListener: View.OnClickListener

    private lateinit var onItemClickListener: RielAdapter.OnItemClickListener

    private lateinit var commentsListener: DownloadListener

    private lateinit var insertarComentarioListener: DownloadListener

    private lateinit var ocListenerCheckbox: View.OnClickListener

    private lateinit var opcListener: ViewPager2.OnPageChangeCallback

    private lateinit var trialListener: TrialManager.TrialListener

    /**
     * Nullable rather than lateinit like the other listeners, so it may stay unset and every use
     * has to handle null.
     */
    private var checkCierreByScrollListener: CustomCoordinatorLayout.CheckCierreByScrollListener? = null
    
    
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var appBarOffsetChangedListener: AppBarLayout.OnOffsetChangedListener
    
    private lateinit var disableSwipeIfCierreListener: CierreFragment.DisableSwipeIfCierre
}
