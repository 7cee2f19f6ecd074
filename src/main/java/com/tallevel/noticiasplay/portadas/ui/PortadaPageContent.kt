/*
 * Renders one page of a horizontal pager of cover sections, choosing between a section cover and a
 * most-viewed list from the section's tipop value. For regular sections it gets a SectionViewModel
 * for that section and collects its state. Each SectionAction raised by SectionPageRoot becomes a
 * CoverAction sent to the owning PortadaActivity, with the clicked article or video looked up in
 * the collected article list at the moment of the click. For tipop 6 or 9 it uses a
 * LoMasVistoViewModel keyed by page index, and refresh and retry fetch the section feed again. The
 * shared CoverState is read through stateDelegate on every call, and the activity supplies the
 * image, web view and promo helpers.
 */
package com.tallevel.noticiasplay.portadas.ui

import com.tallevel.grdroid.utilerias.Connectivity
import android.app.Activity
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tallevel.content.domain.articles.ArticuloHeader
import com.tallevel.content.domain.articles.ArticuloRiel
import com.tallevel.content.domain.objects.SeccionLite
import com.tallevel.content.portadas.core.util.BlockGridScrollState
import com.tallevel.content.portadas.core.util.rememberBlockGridState
import com.tallevel.content.portadas.main.cover.screens.SectionPageRoot
import com.tallevel.content.portadas.main.cover.section.SectionAction
import com.tallevel.content.portadas.main.cover.section.SectionViewModel
import com.tallevel.noticiasplay.lo_mas_visto.presentation.LoMasVistoDownloadUiState
import com.tallevel.noticiasplay.lo_mas_visto.presentation.LoMasVistoViewModel
import com.tallevel.noticiasplay.lo_mas_visto.presentation.screens.LoMasVistoScreen
import com.tallevel.noticiasplay.portadas.presentation.main.cover.CoverAction
import com.tallevel.noticiasplay.portadas.presentation.main.cover.CoverState
import com.tallevel.noticiasplay.portadas.presentation.main.cover.screens.getArticle
import com.tallevel.noticiasplay.portadas.presentation.main.cover.screens.getArticles
import com.tallevel.noticiasplay.utilities.Utils

/** Contenido de cada página del pager (HorizontalPager): la portada de la sección o, para secciones tipo 6 y 9, la página LoMasVisto. */
internal class PortadaPageContent(
    private val portadaActivity: PortadaActivity,
    private val stateDelegate: State<CoverState>,
    private val mPadding: Dp,
    private val blockGridStates: Map<Int, BlockGridScrollState>,
) {
    /**
     * Opt-in is required because calculateWindowSizeClass is an experimental Material3 API; the
     * class is invoked as a function with the pager scope and page index, and the pager scope is
     * not used in the body.
     */
    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    @Composable
    operator fun invoke(horizontalPager: PagerScope, page: Int) {
        // calculateWindowSizeClass takes an Activity, so the PortadaActivity reference is passed
        // as one.
        val activity = portadaActivity as Activity
        // Computed on every call, but only the most-viewed branch reads it, falling back to
        // Compact when it is null.
        val wsc: WindowSizeClass? = calculateWindowSizeClass(activity)
        // Reading stateDelegate.value inside the composable subscribes this page to CoverState, so
        // a changed section list recomposes it.
        val sections = stateDelegate.value.sections
        // page must be a valid index into sections, or indexing throws; tipop 6 and 9 take the
        // most-viewed branch and every other value takes the section cover.
        if (sections[page].tipop != 6 && sections[page].tipop != 9) {
            // Precondition: the section at this index must be a SeccionLite, or the cast throws
            // ClassCastException.
            val seccion = stateDelegate.value.sections[page] as SeccionLite
            val key = seccion.id.toString()
            // Keying by section id gives each section its own ViewModel in the same store owner;
            // two sections with the same id would share one instance and its state.
            val viewModel: SectionViewModel = hiltViewModel(key = key)
            val nCol = Utils.getNumColumns(portadaActivity)
            // Collection follows the lifecycle, so state updates are not received while the screen
            // is below STARTED.
            val collectAsStateWithLifecycle = viewModel.state.collectAsStateWithLifecycle()
            // Starts false on first composition, so ads stay hidden until the first resume event
            // has run the profile check.
            val showAds = remember { mutableStateOf(false) }
            LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
                // Rechecked on every ON_RESUME, so a change to the user profile made while the app
                // was in the background takes effect when the user returns.
                showAds.value = Utils.showAdsByUserProfile(portadaActivity, 2)
            }

            // When blockGridStates has no entry for this page, a grid state is remembered locally,
            // and that local state is lost when the page leaves composition.
            SectionPageRoot(
                section = seccion,
                blockScrollState = blockGridStates[page] ?: rememberBlockGridState(),
                bottomPadding = mPadding,
                imageTransformerUrlBuilder = portadaActivity.imageTransformerBuilder,
                webViewClientFactory = portadaActivity.webViewClientFactory,
                promosUrlProcessor = portadaActivity.promoUrlProcessor,
                refreshIntervalMillis = stateDelegate.value.refreshTimeMs,
                columns = nCol,
                state = collectAsStateWithLifecycle.value,
                showAds = showAds.value,
                viewModel = viewModel,
                onAction = { action ->
                    when (action) {
                        is SectionAction.ClickMainElement -> {
                            // Articles are read from the collected state when the click happens,
                            // not when the lambda was built; main-element clicks pass a null
                            // railId to both lookups.
                            portadaActivity.onAction(
                                CoverAction.ClickMainElement(
                                    getArticle(collectAsStateWithLifecycle.value.articles, action.id, null),
                                    getArticles(collectAsStateWithLifecycle.value.articles, null)
                                )
                            )
                        }
                        is SectionAction.ClickVideoTvMain -> {
                            // Same lookup as the main-element click, with no rail context.
                            portadaActivity.onAction(
                                CoverAction.ClickVideoTvMain(
                                    getArticle(collectAsStateWithLifecycle.value.articles, action.id, null),
                                    getArticles(collectAsStateWithLifecycle.value.articles, null)
                                )
                            )
                        }
                        is SectionAction.ClickSecondaryElement -> {
                            // Rail-scoped clicks pass action.railId to both getArticle and
                            // getArticles, unlike main-element and breaking-news clicks.
                            portadaActivity.onAction(
                                CoverAction.ClickSecondaryElement(
                                    getArticle(collectAsStateWithLifecycle.value.articles, action.id, action.railId),
                                    getArticles(collectAsStateWithLifecycle.value.articles, action.railId)
                                )
                            )
                        }
                        is SectionAction.ClickSecondaryElementCartoon -> {
                            // Cartoon items use the same railId-scoped lookup as other secondary
                            // elements but are sent as their own CoverAction type.
                            portadaActivity.onAction(
                                CoverAction.ClickSecondaryElementCartoon(
                                    getArticle(collectAsStateWithLifecycle.value.articles, action.id, action.railId),
                                    getArticles(collectAsStateWithLifecycle.value.articles, action.railId)
                                )
                            )
                        }
                        is SectionAction.ClickSecondaryPleca ->
                            portadaActivity.onAction(
                                CoverAction.ClickSecondaryPleca(
                                    collectAsStateWithLifecycle.value.articles.find { it.grVideo?.feedUrl == action.feedUrl }?.grVideo
                                )
                            )
                        is SectionAction.ClickOpinionElement -> {
                            // Opinion clicks keep their rail context through action.railId.
                            portadaActivity.onAction(
                                CoverAction.ClickOpinionElement(
                                    getArticle(collectAsStateWithLifecycle.value.articles, action.id, action.railId),
                                    getArticles(collectAsStateWithLifecycle.value.articles, action.railId)
                                )
                            )
                        }
                        is SectionAction.ClickOpinionFromSliderElement -> {
                            // Slider opinion clicks are sent as the same
                            // CoverAction.ClickOpinionElement as a direct opinion click, so the
                            // activity cannot tell them apart.
                            portadaActivity.onAction(
                                CoverAction.ClickOpinionElement(
                                    getArticle(collectAsStateWithLifecycle.value.articles, action.id, action.railId),
                                    getArticles(collectAsStateWithLifecycle.value.articles, action.railId)
                                )
                            )
                        }
                        is SectionAction.ClickOpinionElementAvatar ->
                            portadaActivity.onAction(CoverAction.ClickOpinionElementAvatar(action.feedUrl))
                        is SectionAction.ClickVideoTv ->
                            portadaActivity.onAction(
                                CoverAction.ClickVideoTv(
                                    getArticle(collectAsStateWithLifecycle.value.articles, action.id, action.railId),
                                    getArticles(collectAsStateWithLifecycle.value.articles, action.railId)
                                )
                            )
                        is SectionAction.ClickVideoTvProgram ->
                            portadaActivity.onAction(
                                CoverAction.ClickVideoTvProgram(
                                    getArticle(collectAsStateWithLifecycle.value.articles, action.id, action.railId),
                                    getArticles(collectAsStateWithLifecycle.value.articles, action.railId)
                                )
                            )
                        is SectionAction.ClickVideoTvProgramPleca -> {
                            // With no railId the video is searched among top-level articles by
                            // feedUrl; if nothing matches, ClickRailHeader receives null.
                            if (action.railId == null) {
                                // Sent as ClickRailHeader, the same CoverAction used for
                                // SectionAction.ClickRailHeader.
                                portadaActivity.onAction(
                                    CoverAction.ClickRailHeader(
                                        collectAsStateWithLifecycle.value.articles.find { it.grVideo?.feedUrl == action.feedUrl }?.grVideo
                                    )
                                )
                            } else {
                                // Busca el video dentro de los hijos del riel indicado
                                portadaActivity.onAction(
                                    CoverAction.ClickRailHeader(
                                        (collectAsStateWithLifecycle.value.articles.find { it is ArticuloRiel && it.id == action.railId } as? ArticuloRiel)
                                            ?.childs
                                            ?.find { it.grVideo?.feedUrl == action.feedUrl }
                                            ?.grVideo
                                    )
                                )
                            }
                        }
                        is SectionAction.ClickHeader -> {
                            // The as? cast gives null for any item that is not an ArticuloHeader,
                            // so only header items can match the feedUrl.
                            portadaActivity.onAction(
                                CoverAction.ClickHeader(
                                    collectAsStateWithLifecycle.value.articles.find { (it as? ArticuloHeader)?.grVideo?.feedUrl == action.feedUrl }?.grVideo
                                )
                            )
                        }
                        is SectionAction.ClickRailHeader -> {
                            // Matches on feedUrl among all top-level articles, so the first
                            // article whose grVideo has that feedUrl wins.
                            portadaActivity.onAction(
                                CoverAction.ClickRailHeader(
                                    collectAsStateWithLifecycle.value.articles.find { it.grVideo?.feedUrl == action.feedUrl }?.grVideo
                                )
                            )
                        }
                        is SectionAction.ClickBreakingNews ->
                            portadaActivity.onAction(
                                CoverAction.ClickBreakingNews(
                                    getArticle(collectAsStateWithLifecycle.value.articles, action.id, null),
                                    getArticles(collectAsStateWithLifecycle.value.articles, null)
                                )
                            )
                        // Refresh does two things in order: this section's ViewModel fetches its
                        // cover again, then the activity is told about the refresh.
                        SectionAction.Refresh -> {
                            // A null feedUrl or name becomes an empty string; the second argument
                            // is true when Connectivity reports the device offline, and nCol
                            // passes the current column count.
                            viewModel.fetchCover(
                                seccion.feedUrl ?: "",
                                Connectivity.isOnline(portadaActivity).not(),
                                seccion.id,
                                nCol,
                                seccion.name ?: "",
                                true
                            )
                            // Sent after the fetch has been started, so the activity reacts to the
                            // refresh as well.
                            portadaActivity.onAction(CoverAction.Refresh)
                        }
                        else -> Unit
                    }
                }
            )
        } else {
            // Keyed by page index, not section id, so if the section list is reordered the same
            // ViewModel is reused for whatever section lands on this index.
            val pageKey = "page$page"
            val viewModel: LoMasVistoViewModel = hiltViewModel(key = pageKey)
            // Keyed on Unit, so the effect starts once when this branch enters composition and is
            // not restarted by recomposition; it receives the page, the ViewModel and the shared
            // state.
            LaunchedEffect(Unit, PortadaPageEffect(page, viewModel, stateDelegate))
            // Read directly from the ViewModel, not collected from a flow as in the section
            // branch.
            val state = viewModel.state
            val sizeClass = wsc?.widthSizeClass ?: WindowWidthSizeClass.Compact
            // onOpenNote assumes the state is Success when a note is opened, since the cast throws
            // otherwise; onRefresh and onRetry do the same work, fetching the feed only when
            // feedUrl is non-null but always sending CoverAction.Refresh.
            LoMasVistoScreen(
                uiState = state,
                windowWidthSizeClass = sizeClass,
                onOpenNote = { item ->
                    viewModel.openDetail(
                        portadaActivity,
                        item,
                        (viewModel.state as LoMasVistoDownloadUiState.Success).notes
                    )
                },
                onRefresh = {
                    (stateDelegate.value.sections[page] as SeccionLite).feedUrl?.let { viewModel.getFeed(it) }
                    portadaActivity.onAction(CoverAction.Refresh)
                },
                contentPadding = PaddingValues(bottom = mPadding),
                onRetry = {
                    (stateDelegate.value.sections[page] as SeccionLite).feedUrl?.let { viewModel.getFeed(it) }
                    portadaActivity.onAction(CoverAction.Refresh)
                },
            )
        }
    }
}
