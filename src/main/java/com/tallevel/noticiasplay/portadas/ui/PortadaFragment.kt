/*
 * Shows one news cover in a Compose screen driven by CoverViewModel and turns the screen's user
 * actions into navigation through the hosting MainActivity. getInstance packs the cover settings
 * into the fragment arguments, filling in the "[contexto]" placeholder when it can. onCreate reads
 * those arguments back and asks the view model to load content, either by module or by URL.
 * onCreateView hosts CoverScreen and picks the toolbar variant, and onHiddenChanged repeats that
 * choice. onViewCreated reads analytics settings off the main thread and sends one Cxense hit per
 * created view.
 */
package com.tallevel.noticiasplay.portadas.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tallevel.content.domain.ImageTransformerBuilder
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.portadas.core.components.PromoUrlProcessor
import com.tallevel.content.portadas.core.components.WebViewClientFactory
import com.tallevel.grdroid.cierre.paywall.AppExpMgr
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.grdroid.cierre.paywall.ExpItem
import com.tallevel.grdroid.customwebview.CustomTabsUtils
import com.tallevel.grdroid.infostats.GRCxense
import com.tallevel.grdroid.infostats.InfoStatsPersonalize
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.interfaces.Reloadable
import com.tallevel.noticiasplay.portadas.presentation.main.cover.CoverAction
import com.tallevel.noticiasplay.portadas.presentation.main.cover.CoverViewModel
import com.tallevel.noticiasplay.portadas.presentation.main.cover.screens.CoverScreen
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.NestedScrollableHost
import com.tallevel.noticiasplay.utilities.Utils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class PortadaFragment : Hilt_PortadaFragment(), Reloadable {

    /**
     * Read from the arguments in onCreate, and 0 when that key is missing. Later it drives article
     * opening, opinion navigation, the canonical URL lookup, the close behavior and the trial
     * content id.
     */
    internal var idPortada: Int = 0
    private var numCols: Int = 0
    private var urlPortada: String = ""
    private var allowSaveToDB: Boolean = false
    /**
     * Stays empty when getInstance got no title. It is used only as the section toolbar title when
     * forPager is set.
     */
    private var customTitle: String = ""
    /**
     * When true, onCreateView also sets up the section toolbar on top of the module-based toolbar.
     */
    private var forPager: Boolean = false

    @Inject
    lateinit var promoUrlProcessor: PromoUrlProcessor

    @Inject
    lateinit var webViewClientFactory: WebViewClientFactory

    @Inject
    lateinit var imageTransformerBuilder: ImageTransformerBuilder

    /**
     * viewModels() ties the view model to this fragment rather than to its view, so state and
     * loaded content survive view recreation.
     */
    private val viewModel: CoverViewModel by viewModels()

    /**
     * Holds the ComposeView that hosts the whole cover UI.
     */
    private var cvCover: ComposeView? = null

    /**
     * Set from the arguments only when the original URL held the "[contexto]" placeholder.
     */
    private var isPersonalizada: Boolean = false

    /**
     * A nonzero value makes onCreate load by module instead of by URL.
     */
    private var moduleId: Int = 0

    /**
     * These keys are written by getInstance and read back in onCreate, so both sides must use the
     * same constants.
     */
    companion object {
        const val IS_PERSONALIZADA = "isPersonalizada"
        const val KEY_ID_PORTADA = "idPortada"
        const val KEY_URL_PORTADA = "urlPortada"
        const val KEY_SAVE_TO_DB = "saveToDB"
        const val KEY_FOR_PAGER = "forPager"
        const val KEY_ID_MODULO = "idModulo"
        const val KEY_TITLE: String = "title"
        val TAG: String = PortadaFragment::class.java.simpleName

        /**
         * Builds a fragment with all settings in its arguments bundle, so they are restored when
         * the system recreates the fragment. forPager defaults to false, and the title key is
         * omitted when title is null.
         */
        @JvmStatic
        fun getInstance(
            idPortada: Int,
            idModulo: Int,
            urlPortada: String,
            saveToDB: Boolean,
            forPager: Boolean = false,
            title: String? = null
        ): PortadaFragment {
            val fragment = PortadaFragment()
            val bundle = Bundle()
            var fixedUrl = urlPortada
            if (urlPortada.contains("[contexto]")) {
                // The placeholder is replaced by the context section name of the experience, if any
                val expItem: ExpItem? = AppExpMgr.get()?.getContextSection(idPortada.toString())
                if (expItem != null) {
                    fixedUrl = fixedUrl.replace("[contexto]", expItem.name!!)
                    Log.i(TAG, "idPortada: $idPortada urlPortada: [contexto] $fixedUrl")
                }
                // The personalized flag is set whenever the placeholder was present, whether or
                // not a substitution happened.
                bundle.putBoolean(IS_PERSONALIZADA, true)
            }

            bundle.putInt(KEY_ID_PORTADA, idPortada)
            bundle.putString(KEY_URL_PORTADA, fixedUrl)
            bundle.putBoolean(KEY_SAVE_TO_DB, saveToDB)
            bundle.putBoolean(KEY_FOR_PAGER, forPager)
            bundle.putInt(KEY_ID_MODULO, idModulo)
            // When the key is absent, onCreate's orEmpty() turns the title into "".
            title?.let {
                bundle.putString(KEY_TITLE, it)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Restores the arguments and starts loading once, in onCreate rather than per view, so
     * returning from the back stack does not reload.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            idPortada = args.getInt(KEY_ID_PORTADA)
            urlPortada = args.getString(KEY_URL_PORTADA) ?: ""
            allowSaveToDB = args.getBoolean(KEY_SAVE_TO_DB)
            forPager = args.getBoolean(KEY_FOR_PAGER)
            isPersonalizada = args.getBoolean(IS_PERSONALIZADA)
            moduleId = args.getInt(KEY_ID_MODULO)
        }
        // requireContext() is valid here because the fragment is attached during onCreate.
        numCols = Utils.getNumCols(requireContext())

        customTitle = arguments?.getString(KEY_TITLE).orEmpty()

        // The module id takes precedence. With moduleId 0 and an empty URL, no load is requested
        // at all.
        if (moduleId != 0) {
            viewModel.getHome(moduleId)
        } else if (urlPortada.isNotEmpty()) {
            viewModel.loadUrlSection(urlPortada)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_portada, container, false)
        cvCover = view.findViewById(R.id.cv_block_cover)
        cvCover?.visibility = View.VISIBLE
        // Everything the cover shows comes from viewModel.state. The lambda below only forwards
        // user actions.
        cvCover?.setContent {
            // Collection pauses while the view lifecycle is below STARTED, so off-screen covers do
            // not recompose.
            val state by viewModel.state.collectAsStateWithLifecycle()
            // The page count is read through a lambda, so the pager follows changes to the
            // sections list without recreating its state.
            val pagerState = rememberPagerState(pageCount = { state.sections.size })
            // Every action first goes to viewModel.onAction. The when below then runs
            // fragment-side navigation, and actions with no branch are handled by the view model
            // alone.
            CoverScreen(
                state = state,
                pagerState = pagerState,
                onAction = { action ->
                    viewModel.onAction(action)
                    when {
                        (action is CoverAction.Refresh) -> {
                            // After the view model handles Refresh, connectivity is checked again.
                            viewModel.getConnectivity()
                        }

                        action is CoverAction.NavigateBack -> {
                            // Back navigation and search are handled only when the host is
                            // MainActivity; other hosts ignore them.
                            if (activity is MainActivity) {
                                (activity as MainActivity).handleOnBackPressedCustom()
                            }
                        }

                        action is CoverAction.ClickPlaylistsIcon -> {
                            // Opens the playlist screen by its class name, with a fixed title.
                            MainActivity.Intents.openContent(
                                requireContext(),
                                1,
                                "com.tallevel.noticiasplay.playlists.PlaylistActivity",
                                "Escuchar notas",
                                null
                            )
                        }

                        action is CoverAction.ClickAvisosIcon -> {
                            // The alerts link comes from the stored configuration and opens in a
                            // custom tab.
                            val urlAviso = Utils.getDataManager(requireContext()).getConfig(Config.URL_AVISOS_ICON)
                            CustomTabsUtils.openWeb(urlAviso, requireContext(), true, true)
                        }

                        action is CoverAction.ClickSearchIcon -> {
                            if (activity is MainActivity) {
                                (activity as MainActivity).onClickTopBarSearchAction()
                            }
                        }

                        // Opens the drawer on the end side. Nothing happens when the host or the
                        // drawer view is missing.
                        action is CoverAction.ClickRightMenu -> {
                            (activity as? MainActivity)?.let { mainActivity ->
                                val drawer: DrawerLayout? =
                                    mainActivity.findViewById(R.id.drawer_layout)
                                drawer?.openDrawer(GravityCompat.END)
                            }
                        }

                        action is CoverAction.ClickSecondaryElementCartoon -> {
                            openArticle(action.article, action.articles)
                        }

                        // Slider opinions go through openArticleSlider, which reopens them as web
                        // content.
                        action is CoverAction.ClickOpinionFromSliderElement -> {
                            openArticleSlider(action.article, action.articles)
                        }

                        action is CoverAction.ClickOpinionElement -> {
                            openArticle(action.article, action.articles)
                        }

                        action is CoverAction.ClickOpinionElementAvatar -> {
                            // Tapping an opinion avatar opens the opinion cover for this cover id
                            // and that author's feed.
                            MainActivity.Intents.openPortadaOpinion(
                                requireContext(),
                                idPortada,
                                action.feedUrl
                            )
                        }

                        action is CoverAction.ClickMainElement -> {
                            openArticle(action.article, action.articles)
                        }

                        action is CoverAction.ClickSecondaryElement -> {
                            openArticle(action.article, action.articles)
                        }

                        // A program element opens its own cover only when it has a non-empty feed
                        // URL, passing 3 like the ClickHeader and ClickRailHeader branches.
                        action is CoverAction.ClickSecondaryPleca -> {
                            val grVideo = action.grVideo
                            if (grVideo != null && !Utilities.isNullorEmpty(grVideo.feedUrl))
                                MainActivity.Intents.loadPortada(
                                    requireContext(),
                                    3,
                                    grVideo.idPrograma,
                                    grVideo.feedUrl,
                                    grVideo.nombre
                                )
                        }

                        action is CoverAction.ClickVideoTvMain -> {
                            openArticle(action.article, action.articles)
                        }

                        action is CoverAction.ClickVideoTv -> {
                            openArticle(action.article, action.articles)
                        }

                        action is CoverAction.ClickVideoTvProgram -> {
                            openArticle(action.article, action.articles)
                        }

                        action is CoverAction.ClickHeader -> {
                            val grVideo = action.grVideo
                            if (grVideo != null && !Utilities.isNullorEmpty(grVideo.feedUrl)) {
                                MainActivity.Intents.loadPortada(
                                    requireContext(),
                                    3,
                                    grVideo.idPrograma,
                                    grVideo.feedUrl,
                                    grVideo.nombre
                                )
                            }
                        }

                        action is CoverAction.ClickRailHeader -> {
                            val grVideo = action.grVideo
                            if (grVideo != null && !Utilities.isNullorEmpty(grVideo.feedUrl)) {
                                MainActivity.Intents.loadPortada(
                                    requireContext(),
                                    3,
                                    grVideo.idPrograma,
                                    grVideo.feedUrl,
                                    grVideo.nombre
                                )
                            }
                        }

                        action is CoverAction.ClickBreakingNews -> {
                            openArticle(action.article, action.articles)
                        }

                        // The tapped index is forwarded to MainActivity; other hosts drop it.
                        action is CoverAction.ClickNavigationBarButton -> {
                            (activity as? MainActivity)?.onClickNavigationBarButton(action.index)
                        }

                        action is CoverAction.ClickPlecaCineguia -> {
                            // Opens the external application identified by the action's package.
                            Utils.openApplication(action.pkg, requireContext())
                        }

                        action is CoverAction.OpenUrl -> {
                            CustomTabsUtils.openWeb(action.url, requireContext())
                        }
                    }
                },
                modifier = Modifier.fillMaxSize(),
                imageTransformerUrlBuilder = imageTransformerBuilder,
                webViewClientFactory = webViewClientFactory,
                promoUrlProcessor = promoUrlProcessor
            )
        }
        // Module 1 gets the main toolbar and module 3 the secondary one. Any other value,
        // including null when the host is not MainActivity, falls back to the tertiary toolbar.
        when ((activity as? MainActivity)?.currentModule) {
            1 -> viewModel.setupMainCoverToolbar()
            3 -> viewModel.setupSecondaryCoverToolbar()
            else -> viewModel.setupTertiaryCoverToolbar()
        }
        if (forPager) {
            // Covers listed in the social config get the photo store action in the toolbar
            val pIds = Utils.getDataManager(requireContext()).getConfig(Config.ID_PORTADA_SOCIALES).removeSurrounding("[","]").split(",").mapNotNull{ it.trim().toIntOrNull() }
            // Only covers in that list get the photo store label. Every other cover passes null.
            viewModel.setupSectionToolbar(customTitle, if(pIds.contains(idPortada)) requireContext().getString(R.string.fototienda) else null)
        }
        // Set only after the compose content and the toolbar setup above have run.
        loaded = true
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs in the view lifecycle scope, so it is cancelled if the view is destroyed first. The
        // three settings are read one after another on IO, and the hit is sent back on the scope's
        // main-thread context.
        viewLifecycleOwner.lifecycleScope.launch {
            val username = withContext(Dispatchers.IO) {
                Utils.getDataManager(requireContext()).getConfig(Config.CX_USERNAME)
            }
            val api = "api&user&API_KEY_PLACEHOLDER"
            val siteGroupId = withContext(Dispatchers.IO) {
                Utils.getDataManager(requireContext()).getConfig(Config.CX_SITEGROUP_ID)
            }

            val urlCanonica = withContext(Dispatchers.IO) {
                // The canonical URL is looked up for this cover id.
                Utils.getDataManager(requireContext()).getUrlCanonica(idPortada)
            }

            // Sends one hit each time a view is created, including after returning from the back
            // stack.
            GRCxense.sendCXenseHit(
                username,
                api,
                siteGroupId,
                urlCanonica,
                Utilities.getReffpUser(requireContext()),
                requireContext().getString(R.string.idgrupo)
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // This is a shared static flag, so each resume turns horizontal scrolling back on for
        // every NestedScrollableHost.
        NestedScrollableHost.allowHorizontalScroll = true
    }

    /**
     * Sends the click hit only when both the article and its clickHitUrl are non-null. The article
     * is opened afterwards in every case, with this cover's id.
     */
    private fun openArticle(article: ArticuloBase?, list: List<ArticuloBase>?) {
        article?.let {
            it.clickHitUrl?.let { clickHitUrl ->
                val infoStatsPersonalize = InfoStatsPersonalize()
                infoStatsPersonalize.sendClickHit(it.clickUrlMethod, clickHitUrl)
            }
        }
        Utils.open(requireContext(), article, list, idPortada)
    }

    /**
     * Same as openArticle, except the article is forced to web type before it is opened.
     */
    private fun openArticleSlider(article: ArticuloBase?, list: List<ArticuloBase>?) {
        if (article != null) {
            article.clickHitUrl?.let { clickHitUrl ->
                val infoStatsPersonalize = InfoStatsPersonalize()
                infoStatsPersonalize.sendClickHit(article.clickUrlMethod, clickHitUrl)
            }
            // This changes the shared article object itself, so the same instance inside the list
            // also carries the web type from now on.
            article.tipo = ArticuloBase.TIPO_WEB
        }
        Utils.open(requireContext(), article, list, idPortada)
    }

    /**
     * The close behavior is built from this cover's id as the section experience.
     */
    override fun getCloseBehavior(): CloseBehavior {
        return CloseBehavior
            .build(1)
            .sectionExperience(idPortada.toString(), true)
    }

    override fun trialContentId(): String {
        // For example, idPortada 42 gives "[42]".
        return "[$idPortada]"
    }

    override fun onReload(reloadInfo: Int) {
    }

    override val checkLoaded: Boolean
        get() = true

    override fun onDestroyView() {
        (activity as? MainActivity)?.clearIntentAction()
        super.onDestroyView()
    }

    /**
     * Hiding and showing a fragment keeps its view, so the toolbar is chosen again here on each
     * hide and each show, using the same module mapping as onCreateView.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        when ((activity as? MainActivity)?.currentModule) {
            1 -> viewModel.setupMainCoverToolbar()
            3 -> viewModel.setupSecondaryCoverToolbar()
            else -> viewModel.setupTertiaryCoverToolbar()
        }
    }

}
