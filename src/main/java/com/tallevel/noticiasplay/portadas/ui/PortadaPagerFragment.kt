/*
 * Hosts a Compose cover pager inside a classic fragment view. It reads a module id and a cover id
 * from its arguments, asks CoverViewModel to load that module's sections, and shows them as pages
 * in CoverScreen, starting at the page whose section id matches the cover id. The cover id is
 * shared state: it is first set from the arguments or from a configured default, then overwritten
 * each time the visible page changes, and later passed along when articles or an opinion cover are
 * opened. Each user action from the screen goes to the view model first and is then mapped here to
 * activity navigation, web pages, app launches or article screens. Analytics hits are sent
 * whenever a cover becomes visible.
 */
package com.tallevel.noticiasplay.portadas.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tallevel.content.domain.ImageTransformerBuilder
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.objects.SeccionLite
import com.tallevel.content.portadas.core.components.PromoUrlProcessor
import com.tallevel.content.portadas.core.components.WebViewClientFactory
import com.tallevel.grdroid.customwebview.CustomTabsUtils.Companion.openWeb
import com.tallevel.grdroid.infostats.GRCxense
import com.tallevel.grdroid.infostats.InfoStatsPersonalize
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.activities.MainActivity.Intents.loadPortada
import com.tallevel.noticiasplay.activities.MainActivity.Intents.openContent
import com.tallevel.noticiasplay.activities.MainActivity.Intents.openPortadaOpinion
import com.tallevel.noticiasplay.menu.domain.LeftMenu
import com.tallevel.noticiasplay.portadas.presentation.main.cover.CoverAction
import com.tallevel.noticiasplay.portadas.presentation.main.cover.CoverViewModel
import com.tallevel.noticiasplay.portadas.presentation.main.cover.screens.CoverScreen
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Create instances through getInstance so that the module id and cover id reach initArgs in the
 * arguments bundle.
 */
@AndroidEntryPoint
class PortadaPagerFragment : Hilt_PortadaPagerFragment() {
    /**
     * Id of the cover being shown. It starts at 0, is replaced in initArgs, then follows every
     * page change, and is passed to Utils.open and openPortadaOpinion.
     */
    private var idPortada: Int = 0
    /**
     * Module whose sections fill the pager; it also selects which config key getIdPortadaPrincipal
     * reads.
     */
    private var idModulo: Int = 0
    /**
     * Fragment-scoped view model whose state holds the sections list that the pager pages over.
     */
    private val viewModel: CoverViewModel by viewModels()

    /**
     * Hilt injects these three dependencies; the fragment only hands them through to CoverScreen.
     */
    @Inject
    lateinit var imageTransformerBuilder: ImageTransformerBuilder
    @Inject
    lateinit var promoUrlProcessor: PromoUrlProcessor

    @Inject
    lateinit var webViewClientFactory: WebViewClientFactory

    /**
     * Compose host found in the inflated layout; it is nullable because it is assigned only in
     * onCreateView.
     */
    private var cvCoverPager: ComposeView? = null

    /**
     * Changes both ids only when the module differs, so a call with the same module keeps the
     * current cover even if idPortada differs. It does not reload sections or move the pager, and
     * values set before onCreateView are overwritten there by initArgs.
     */
    fun selectPortada(idPortada: Int, idModulo: Int){
        if(this.idModulo != idModulo){
            this.idPortada = idPortada
            this.idModulo = idModulo
        }
    }

    private fun initArgs(){
        // Bundle.getInt returns 0 for a missing key, so the fallback 1 here and the
        // getIdPortadaPrincipal fallback below apply only when there is no arguments bundle at
        // all.
        idModulo = arguments?.getInt(KEY_ID_MODULE) ?: 1
        // The module must be read first because the default cover depends on it.
        idPortada = arguments?.getInt(KEY_ID_PORTADA) ?: getIdPortadaPrincipal(idModulo)
    }

    /**
     * Sends a click hit only when the article has a click-hit URL, then opens the article with its
     * sibling list and the current cover id. A null article still reaches Utils.open.
     */
    private fun openArticle(article: ArticuloBase?, articles: List<ArticuloBase>?){
        article?.clickHitUrl?.let {
            (InfoStatsPersonalize()).sendClickHit(article.clickUrlMethod, it)
        }

        Utils.open(
            requireContext(),
            article,
            articles,
            idPortada,
        )

    }

    override fun onDestroyView() {
        // Clears the left menu selection before the view is torn down.
        LeftMenu.resetSelected()

        super.onDestroyView()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_portada_pager, container, false)
        // Must run before anything below that reads idPortada or idModulo.
        initArgs()


        (activity as? MainActivity)?.setCurrentPortada(idPortada)
        // Captured once for the composition lambdas. When the host is not MainActivity this is
        // null, so back handling, search and the navigation bar buttons do nothing.
        val mainActivity = activity as? MainActivity
        // Starts loading the module's sections; the pager reads them from state, not from a return
        // value.
        viewModel.getSections(idModulo)
        // Uses whatever the state holds at this moment. If the matching section is not there yet,
        // null is passed and sendHitIS3Portada sends nothing.
        sendHitIS3Portada(viewModel.state.value.sections.firstOrNull { it.id == idPortada })

        cvCoverPager = view.findViewById(R.id.cv_cover_pager)

        cvCoverPager?.setContent {
            val state by viewModel
                .state
                .collectAsStateWithLifecycle()
            // Position of the chosen cover in the list. For example, with section ids [10, 20, 30]
            // and idPortada 20, this is 1.
            val initialPage = state.sections.indexOfFirst { it.id == idPortada }
            // Scope tied to this composition, used for the animated scroll back to page 0.
            val coroutineScope = rememberCoroutineScope()

            // pageCount is a lambda so that the count follows state as sections arrive.
            val pagerState = rememberPagerState(
                initialPage = initialPage,
                pageCount = { state.sections.size }
            )

            // Al cambiar de página se actualiza la portada actual y se envía su hit
            LaunchedEffect(pagerState.currentPage) {
                // Keyed on currentPage, so this also runs on first composition and sends a hit for
                // the initial page. getOrNull skips any index outside the current list.
                state.sections.getOrNull(pagerState.currentPage)?.let {
                    // Keeps idPortada in step with the visible page so that later openArticle and
                    // opinion calls use it.
                    idPortada = it.id
                    sendHitIS3Portada(it)
                }
            }

            BackHandler {
                // In module 4, a back press away from page 0 scrolls to the first page. Otherwise
                // it falls through to the activity's custom back handling.
                if (pagerState.currentPage != 0 && mainActivity != null && mainActivity.currentModule == 4) {
                    coroutineScope.launch { pagerState.animateScrollToPage(0) }
                } else if (mainActivity != null) {
                    mainActivity.handleOnBackPressedCustom()
                }
            }

            // viewModel.onAction runs first for every action; the when below adds navigation done
            // by the fragment.
            CoverScreen(
                state = state,
                pagerState = pagerState,
                onAction = { action ->
                    viewModel.onAction(action)
                    when (action) {
                        is CoverAction.Refresh -> {
                            // A refresh also asks the view model to recheck connectivity.
                            viewModel.getConnectivity()
                        }
                        is CoverAction.NavigateBack -> {
                            // Same rule as the BackHandler above, so the on-screen back button
                            // behaves like the system back press.
                            if (pagerState.currentPage != 0 && mainActivity != null && mainActivity.currentModule == 4) {
                                coroutineScope.launch { pagerState.animateScrollToPage(0) }
                            } else if (mainActivity != null) {
                                mainActivity.handleOnBackPressedCustom()
                            }
                        }
                        is CoverAction.ClickPlaylistsIcon -> {
                            // The playlists screen is named by a class-name string, so renaming
                            // that class is not caught at compile time.
                            openContent(
                                requireContext(),
                                1,
                                "com.tallevel.noticiasplay.playlists.PlaylistActivity",
                                "Escuchar notas",
                                null,
                            )
                        }
                        is CoverAction.ClickAvisosIcon -> {
                            // The URL is read from stored config at click time, not when the view
                            // is built.
                            val url = Utils.getDataManager(requireContext())
                                .getConfig(Config.URL_AVISOS_ICON)
                            openWeb(
                                url,
                                requireContext(),
                                true,
                                true,
                            )
                        }
                        is CoverAction.ClickSearchIcon -> {
                            mainActivity?.onClickTopBarSearchAction()
                        }
                        is CoverAction.ClickRightMenu -> {
                            (activity as? MainActivity)?.let {
                                // The drawer is looked up in the activity's view tree and opened
                                // from the end side; nothing happens if it is absent.
                                val drawerLayout: DrawerLayout? = it.findViewById(R.id.drawer_layout)
                                // Abrir el nav_drawer
                                drawerLayout?.openDrawer(GravityCompat.END)
                            }
                        }
                        is CoverAction.ClickSecondaryElementCartoon -> {
                            openArticle(
                                action.article,
                                action.articles
                            )
                        }
                        is CoverAction.ClickOpinionElement -> {
                            openArticle(
                                action.article,
                                action.articles
                            )
                        }
                        is CoverAction.ClickOpinionElementAvatar -> {
                            // Opens the opinion cover with the currently visible cover id and the
                            // feed URL of the tapped avatar.
                            openPortadaOpinion(
                                requireContext(),
                                idPortada,
                                action.feedUrl,
                            )
                        }
                        is CoverAction.ClickMainElement -> {
                            openArticle(
                                action.article,
                                action.articles
                            )
                        }
                        is CoverAction.ClickSecondaryElement -> {
                            openArticle(
                                action.article,
                                action.articles
                            )
                        }
                        is CoverAction.ClickSecondaryPleca -> {
                            // Loads a cover only when the video exists and has a non-empty feed
                            // URL; otherwise the click is ignored. ClickHeader and ClickRailHeader
                            // use the same check.
                            if(action.grVideo != null && !Utilities.isNullorEmpty(action.grVideo.feedUrl)){
                                // Passes module 3 together with the video's program id, feed URL
                                // and name.
                                loadPortada(
                                    requireContext(),
                                    3,
                                    action.grVideo.idPrograma,
                                    action.grVideo.feedUrl,
                                    action.grVideo.nombre,
                                )
                            }
                        }
                        is CoverAction.ClickVideoTvMain -> {
                            openArticle(
                                action.article,
                                action.articles
                            )
                        }
                        is CoverAction.ClickVideoTv -> {
                            openArticle(
                                action.article,
                                action.articles
                            )
                        }
                        is CoverAction.ClickVideoTvProgram -> {
                            openArticle(
                                action.article,
                                action.articles
                            )
                        }
                        is CoverAction.ClickHeader ->{
                            // Same guard and module-3 load as the secondary pleca.
                            if(action.grVideo != null && !Utilities.isNullorEmpty(action.grVideo.feedUrl)){
                                loadPortada(
                                    requireContext(),
                                    3,
                                    action.grVideo.idPrograma,
                                    action.grVideo.feedUrl,
                                    action.grVideo.nombre,
                                )
                            }
                        }
                        is CoverAction.ClickRailHeader ->{
                            // Same guard and module-3 load as the secondary pleca.
                            if(action.grVideo != null && !Utilities.isNullorEmpty(action.grVideo.feedUrl)){
                                loadPortada(
                                    requireContext(),
                                    3,
                                    action.grVideo.idPrograma,
                                    action.grVideo.feedUrl,
                                    action.grVideo.nombre,
                                )
                            }
                        }
                        is CoverAction.ClickOpinionFromSliderElement -> {
                            openArticle(action.article, action.articles)
                        }
                        is CoverAction.FinishTutorial -> Unit
                        is CoverAction.ClickBreakingNews -> {
                            openArticle(
                                action.article,
                                action.articles
                            )
                        }
                        is CoverAction.ClickNavigationBarButton -> {
                            // Forwards the tapped index to the activity; it is ignored when the
                            // host is not MainActivity.
                            mainActivity?.onClickNavigationBarButton(action.index)
                        }
                        is CoverAction.ClickPlecaCineguia -> {
                            // Opens another application by the package name carried in the action.
                            Utils.openApplication(
                                action.pkg,
                                requireContext()
                            )
                        }
                        is CoverAction.OpenUrl ->{
                            // Uses the two-argument openWeb, unlike the avisos link, which passes
                            // two extra flags.
                            openWeb(action.url, requireContext())
                        }
                    }
                },
                imageTransformerUrlBuilder = imageTransformerBuilder,
                webViewClientFactory = webViewClientFactory,
                promoUrlProcessor = promoUrlProcessor
            )
        }

        // The compose content is attached before the view is returned, so the pager renders as
        // part of this view.
        return view
    }

    /**
     * Sends both analytics hits for a cover. It looks up the stored infostats record by section id
     * and returns without sending anything when either the section or that record is null. The
     * Cxense hit uses the record's canonical URL plus config values and the group string resource;
     * the infostats hit uses the record's module id, id and publish date.
     */
    internal fun sendHitIS3Portada(sl: SeccionLite?) {
        if (sl != null) {
            // The data manager is fetched again for each config read below; requireContext means
            // this must run while the fragment is attached.
            val seccion = Utils.getDataManager(requireContext()).getSeccionInfostats(sl.id) ?: return
            GRCxense.sendCXenseHit(
                Utils.getDataManager(requireContext()).getConfig(Config.CX_USERNAME),
                "api&user&PERSISTED_QUERY_ID",
                Utils.getDataManager(requireContext()).getConfig(Config.CX_SITEGROUP_ID),
                seccion.urlCanonica,
                Utilities.getReffpUser(activity),
                getString(R.string.idgrupo)
            )
            Utils.sendInfostats(
                activity,
                seccion.iS3IdMod,
                seccion.infostatsIdfp,
                seccion.infostatsFechapub
            )
        }
    }

    /**
     * Returns the default cover for a module: the configured id for that module, or, when
     * coarseInt yields 0, the first section id stored for the module. For example, module 4 with a
     * config value of 0 returns getFirstIdSeccion(4).
     */
    private fun getIdPortadaPrincipal(idModulo: Int): Int {
        val dm = Utils.getDataManager(requireContext())
        // Any module other than 1, 3 or 4 uses the same key as module 3.
        val idConfig = when(idModulo){
            1 -> Config.ID_PORTADA_TR
            3 -> Config.ID_PORTADA_PLAY
            4 -> Config.ID_PORTADA_PARA_TI
            else -> Config.ID_PORTADA_PLAY
        }
        val idSeccionPrincipal = Utilities.coarseInt(dm.getConfig(idConfig), 0)
        return if (idSeccionPrincipal == 0) {
            dm.getFirstIdSeccion(idModulo)
        } else {
            idSeccionPrincipal
        }
    }

    companion object {
        /**
         * Class simple name, usable as a fragment tag or log tag.
         */
        val TAG: String = PortadaPagerFragment::class.java.simpleName
    
        /**
         * Keys shared by getInstance when writing the arguments and by initArgs when reading them.
         */
        const val KEY_ID_MODULE = "id_module"
        const val KEY_ID_PORTADA = "id_portada"
    
        /**
         * Note the parameter order: cover id first and module second, each stored under its
         * matching key.
         */
        fun getInstance(idSeccion: Int, idModulo: Int): PortadaPagerFragment {
            return PortadaPagerFragment()
                .apply {
                    arguments = Bundle().apply {
                        putInt(KEY_ID_MODULE, idModulo)
                        putInt(KEY_ID_PORTADA, idSeccion)
                    }
                }
        }
    }
}
