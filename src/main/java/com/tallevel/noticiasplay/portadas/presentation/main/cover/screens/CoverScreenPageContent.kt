/*
 * Renders one page of a horizontal cover pager, choosing for each section between a ranked-list
 * screen and a section block grid. The caller builds one instance with the shared cover inputs and
 * calls Page from the pager's content lambda with each page index. For sections whose tipop is 6
 * or 9, Page gets a LoMasVistoViewModel keyed by page index, starts its fetch and shows
 * LoMasVistoScreen. Every other section is cast to SeccionLite and drawn by SectionPageRoot with a
 * SectionViewModel keyed by section id. Clicks inside a section are turned into CoverAction
 * values, carrying the clicked article and its sibling list, and sent up through onAction.
 * requireTopPadding is a MutableState shared by all pages: any page can set it to true, and every
 * section page then reads it when choosing its top padding.
 */
package com.tallevel.noticiasplay.portadas.presentation.main.cover.screens

import com.tallevel.grdroid.utilerias.Connectivity
import com.tallevel.content.portadas.core.util.rememberBlockGridState
import android.app.Activity
import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tallevel.content.domain.ImageTransformerBuilder
import com.tallevel.content.domain.articles.ArticuloHeader
import com.tallevel.content.domain.articles.ArticuloRiel
import com.tallevel.content.domain.objects.SeccionLite
import com.tallevel.content.portadas.core.components.PromoUrlProcessor
import com.tallevel.content.portadas.core.components.WebViewClientFactory
import com.tallevel.content.portadas.core.util.BlockGridScrollState
import com.tallevel.content.portadas.main.cover.screens.SectionPageRoot
import com.tallevel.content.portadas.main.cover.section.SectionAction
import com.tallevel.content.portadas.main.cover.section.SectionViewModel
import com.tallevel.noticiasplay.lo_mas_visto.presentation.LoMasVistoDownloadUiState
import com.tallevel.noticiasplay.lo_mas_visto.presentation.LoMasVistoViewModel
import com.tallevel.noticiasplay.lo_mas_visto.presentation.screens.LoMasVistoScreen
import com.tallevel.noticiasplay.portadas.presentation.main.cover.CoverAction
import com.tallevel.noticiasplay.portadas.presentation.main.cover.CoverState
import com.tallevel.noticiasplay.utilities.Utils

/**
 * Holds the inputs shared by every page, so Page needs only an index. Page reads
 * state.sections[page] directly, so the list must have an entry for every index the pager asks
 * for. blockGridStates is keyed by page index, not by section id. requireTopPadding is owned by
 * the caller, and this class only ever writes true into it.
 */
internal class CoverScreenPageContent(
    private val activity: Activity?,
    private val state: CoverState,
    private val context: Context,
    private val onAction: (CoverAction) -> Unit,
    private val pagerState: PagerState,
    private val mPadding: Dp,
    private val blockGridStates: Map<Int, BlockGridScrollState>,
    private val topPadding: Dp,
    private val imageTransformerUrlBuilder: ImageTransformerBuilder,
    private val webViewClientFactory: WebViewClientFactory,
    private val promoUrlProcessor: PromoUrlProcessor,
    private val requireTopPadding: MutableState<Boolean>
) {
    /**
     * Because Page is an extension on PagerScope, it can only be called inside the pager content
     * lambda. The branch it takes depends only on the tipop of the section at that index, and the
     * tipop 6 and tipop 9 branches contain the same code.
     */
    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    @Composable
    fun PagerScope.Page(page: Int) {
        // This is null when activity is null, and the list screens then fall back to
        // WindowWidthSizeClass.Compact.
        val windowSizeClass = activity?.let { calculateWindowSizeClass(it) }
        if (state.sections[page].tipop == 6) {
            // The key "page$page" gives each pager index its own view model instance. Two list
            // pages at different indexes therefore never share loaded data, even though they use
            // the same class.
            val model: LoMasVistoViewModel =
                hiltViewModel(key = "page$page")

            // With Unit as the key, this runs once each time the page enters composition. When the
            // pager disposes an off-screen page and later recreates it, the effect runs again, so
            // any skipping of repeat loads is left to fetchIfNeeded. It receives the whole cover
            // state and the page index rather than the section itself.
            LaunchedEffect(Unit) {
                model.fetchIfNeeded(state, page)
            }

            val downloadState = model.state

            // onOpenNote is remembered on model and context, so its identity stays stable across
            // recompositions. It reads model.state at click time, not the downloadState captured
            // during composition.
            LoMasVistoScreen(
                uiState = downloadState,
                windowWidthSizeClass = windowSizeClass?.widthSizeClass
                    ?: WindowWidthSizeClass.Compact,
                onOpenNote = remember(model, context) {
                    { item ->
                        model.openDetail(
                            context,
                            item,
                            (model.state as LoMasVistoDownloadUiState.Success).notes
                        )
                    }
                },
                onRefresh = remember(onAction) {
                    {
                        // Pull-to-refresh on a list page does not reload through the page's own
                        // view model. It only forwards CoverAction.Refresh to the cover owner.
                        onAction(CoverAction.Refresh)
                    }
                },
                onRetry = remember(onAction) {
                    {
                        // Retry takes the same path as refresh, so a failed list is reloaded only
                        // through the cover-level refresh.
                        onAction(CoverAction.Refresh)
                    }
                },
                isSelected = pagerState.currentPage == page,
                contentPadding = PaddingValues(
                    bottom = mPadding
                )
            )
        } else if (state.sections[page].tipop == 9) {
            // This mirrors the tipop 6 branch, with the same view model class, the same
            // "page$page" key and the same callbacks.
            val model: LoMasVistoViewModel = hiltViewModel(key = "page$page")

            LaunchedEffect(Unit) {
                model.fetchIfNeeded(state, page)
            }

            val downloadState = model.state

            LoMasVistoScreen(
                uiState = downloadState,
                windowWidthSizeClass = windowSizeClass?.widthSizeClass
                    ?: WindowWidthSizeClass.Compact,
                onOpenNote = remember(model, context) {
                    { item ->
                        model.openDetail(
                            context,
                            item,
                            (model.state as LoMasVistoDownloadUiState.Success).notes
                        )
                    }
                },
                onRefresh = remember(onAction) {
                    {
                        onAction(CoverAction.Refresh)
                    }
                },
                onRetry = remember(onAction) {
                    {
                        onAction(CoverAction.Refresh)
                    }
                },
                isSelected = pagerState.currentPage == page,
                contentPadding = PaddingValues(
                    bottom = mPadding
                )
            )
        } else {
            // The view model key here is the section id, not the page index. Two pages showing the
            // same section id would share one SectionViewModel and its loaded cover.
            val section = state.sections[page] as SeccionLite
            val model: SectionViewModel = hiltViewModel(key = "${section.id}")

            // numColumns is computed again on every composition. It is passed both to the grid and
            // to fetchCover on refresh, so the fetched layout uses the same column count the grid
            // draws.
            val numColumns = Utils.getNumColumns(context)

            // sectionState is a delegated local. Lambdas that read it capture the underlying
            // State, so each click sees the latest articles even though sectionState is not a
            // remember key.
            val sectionState by model.state.collectAsStateWithLifecycle()

            // showAds starts as false, so ads stay hidden until the first ON_RESUME sets the real
            // value.
            var showAds by remember { mutableStateOf(false) }

            // The profile check runs again on every resume. A change made while the user was away
            // from the screen takes effect when they return.
            LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
                showAds = Utils.showAdsByUserProfile(context, 2)
            }

            // When there is no entry for this index, the call below falls back to
            // rememberBlockGridState(). That fallback lives only as long as this page stays in
            // composition, so its scroll position is lost when the page is disposed.
            val blockGridState = blockGridStates[page]

            // Before any page sets the shared flag, all section pages get 0.dp. Afterwards they
            // all get topPadding, because nothing in this class sets it back.
            val pageTopPadding = if (requireTopPadding.value) topPadding else 0.dp

            // isCurrent compares against pagerState.currentPage, so it changes as the pager
            // settles on a page, not when the page first becomes partly visible.
            val isCurrent = pagerState.currentPage == page

            // The action handler is rebuilt only when model, section, context, numColumns or
            // onAction change. Any action type not listed in the when block falls into the empty
            // else branch and is ignored.
            SectionPageRoot(
                section = section,
                onAction = remember(model, section, context, numColumns, onAction) {
                    { action ->
                        when (action) {
                            SectionAction.Refresh -> {
                                // When the device is offline, bypassDownload is true, so the fetch
                                // is asked not to download.
                                val isOfflineMode = !Connectivity.isOnline(context)

                                // A null feedUrl or name is sent as an empty string. coverId and
                                // columns come from this page, so the refresh targets this
                                // section's own view model.
                                model.fetchCover(
                                    feedUrl = section.feedUrl ?: "",
                                    bypassDownload = isOfflineMode,
                                    coverId = section.id,
                                    columns = numColumns,
                                    name = section.name ?: "",
                                    isRefreshing = true
                                )

                                // The section fetch is started first, and then the cover owner is
                                // told to refresh too. One pull therefore triggers both the
                                // section-level reload and the cover-level reload.
                                onAction(CoverAction.Refresh)
                            }

                            is SectionAction.ClickSecondaryElement -> {
                                // The clicked article is looked up by id together with the
                                // action's railId. The sibling list for that same rail is passed
                                // with it, so the destination gets the article and the articles
                                // around it.
                                val main = getArticle(
                                    articles = sectionState.articles,
                                    id = action.id,
                                    railId = action.railId
                                )

                                val articles = getArticles(
                                    articles = sectionState.articles,
                                    railId = action.railId
                                )

                                onAction(
                                    CoverAction.ClickSecondaryElement(
                                        article = main,
                                        articles = articles
                                    )
                                )
                            }

                            is SectionAction.ClickSecondaryPleca -> {
                                // This takes the first article of any type whose grVideo feedUrl
                                // equals the action's feedUrl. If nothing matches,
                                // ClickSecondaryPleca is still sent, with grVideo null.
                                val c = sectionState.articles.firstOrNull {
                                    it.grVideo?.feedUrl == action.feedUrl
                                }

                                onAction(
                                    CoverAction.ClickSecondaryPleca(
                                        grVideo = c?.grVideo
                                    )
                                )
                            }

                            is SectionAction.ClickOpinionElement -> {
                                // Opinion clicks use the same id plus railId lookup as secondary
                                // elements and differ only in the CoverAction they send.
                                val main = getArticle(
                                    articles = sectionState.articles,
                                    id = action.id,
                                    railId = action.railId
                                )

                                val articles = getArticles(
                                    articles = sectionState.articles,
                                    railId = action.railId
                                )

                                onAction(
                                    CoverAction.ClickOpinionElement(
                                        article = main,
                                        articles = articles
                                    )
                                )
                            }
                            is SectionAction.ClickOpinionFromSliderElement -> {
                                // Opinion clicks from a slider are resolved the same way but sent
                                // as a separate CoverAction, so the receiver can tell the two
                                // sources apart.
                                val main = getArticle(
                                    articles = sectionState.articles,
                                    id = action.id,
                                    railId = action.railId
                                )

                                val articles = getArticles(
                                    articles = sectionState.articles,
                                    railId = action.railId
                                )

                                onAction(
                                    CoverAction.ClickOpinionFromSliderElement(
                                        article = main,
                                        articles = articles
                                    )
                                )
                            }
                            is SectionAction.ClickOpinionElementAvatar -> {
                                // Avatar clicks skip any article lookup and forward only the
                                // feedUrl carried by the action.
                                onAction(
                                    CoverAction.ClickOpinionElementAvatar(
                                        feedUrl = action.feedUrl
                                    )
                                )
                            }
                            is SectionAction.ClickMainElement -> {
                                // A main element carries no rail, so both lookups receive railId =
                                // null instead of an id from the action.
                                val main = getArticle(
                                    articles = sectionState.articles,
                                    id = action.id,
                                    railId = null
                                )

                                val articles = getArticles(
                                    articles = sectionState.articles,
                                    railId = null
                                )

                                onAction(
                                    CoverAction.ClickMainElement(
                                        article = main,
                                        articles = articles
                                    )
                                )
                            }
                            is SectionAction.ClickSecondaryElementCartoon -> {
                                // Cartoon clicks use the same id plus railId lookup and are sent
                                // as their own CoverAction type.
                                val main = getArticle(
                                    articles = sectionState.articles,
                                    id = action.id,
                                    railId = action.railId
                                )

                                val articles = getArticles(
                                    articles = sectionState.articles,
                                    railId = action.railId
                                )

                                onAction(
                                    CoverAction.ClickSecondaryElementCartoon(
                                        article = main,
                                        articles = articles
                                    )
                                )
                            }
                            is SectionAction.ClickVideoTvMain -> {
                                // Like main elements, the main video click passes railId = null to
                                // both lookups.
                                val main = getArticle(
                                    articles = sectionState.articles,
                                    id = action.id,
                                    railId = null
                                )

                                val articles = getArticles(
                                    articles = sectionState.articles,
                                    railId = null
                                )

                                onAction(
                                    CoverAction.ClickVideoTvMain(
                                        article = main,
                                        articles = articles
                                    )
                                )
                            }
                            is SectionAction.ClickVideoTv -> {
                                // A video inside a rail is looked up by id and railId, and the
                                // sibling list for that rail goes with it.
                                val main = getArticle(
                                    articles = sectionState.articles,
                                    id = action.id,
                                    railId = action.railId
                                )

                                val articles = getArticles(
                                    articles = sectionState.articles,
                                    railId = action.railId
                                )

                                onAction(
                                    CoverAction.ClickVideoTv(
                                        article = main,
                                        articles = articles
                                    )
                                )
                            }
                            is SectionAction.ClickVideoTvProgram -> {
                                // A program click is resolved the same way as ClickVideoTv but
                                // sent as ClickVideoTvProgram.
                                val main = getArticle(
                                    articles = sectionState.articles,
                                    id = action.id,
                                    railId = action.railId
                                )

                                val articles = getArticles(
                                    articles = sectionState.articles,
                                    railId = action.railId
                                )

                                onAction(
                                    CoverAction.ClickVideoTvProgram(
                                        article = main,
                                        articles = articles
                                    )
                                )
                            }
                            is SectionAction.ClickHeader -> {
                                // Because of the safe cast, only ArticuloHeader items can match.
                                // Other article types with the same grVideo feedUrl are skipped.
                                val c = sectionState.articles.firstOrNull {
                                    (it as? ArticuloHeader)?.grVideo?.feedUrl == action.feedUrl
                                }

                                onAction(
                                    CoverAction.ClickHeader(
                                        grVideo = c?.grVideo
                                    )
                                )
                            }

                            is SectionAction.ClickRailHeader -> {
                                // Unlike ClickHeader, any article type can match here, and the
                                // first one wins.
                                val c = sectionState.articles.firstOrNull {
                                    it.grVideo?.feedUrl == action.feedUrl
                                }

                                onAction(
                                    CoverAction.ClickRailHeader(
                                        grVideo = c?.grVideo
                                    )
                                )
                            }

                            is SectionAction.ClickVideoTvProgramPleca -> {
                                // With no railId, the search covers the top-level articles. With a
                                // railId, it covers only that rail's childs. Both paths send
                                // ClickRailHeader, not a program-specific action.
                                if (action.railId == null) {
                                    val c = sectionState.articles.firstOrNull {
                                        it.grVideo?.feedUrl == action.feedUrl
                                    }

                                    onAction(
                                        CoverAction.ClickRailHeader(
                                            grVideo = c?.grVideo
                                        )
                                    )
                                } else {
                                    // The rail is found by its type and id together. If there is
                                    // no such rail or its childs is null, c becomes null and
                                    // ClickRailHeader is still sent with grVideo null.
                                    val riel =
                                        (sectionState.articles.firstOrNull { article -> article is ArticuloRiel && article.id == action.railId }) as? ArticuloRiel

                                    val c = riel?.childs?.let { articles ->
                                        articles.firstOrNull { article ->
                                            article.grVideo?.feedUrl == action.feedUrl
                                        }
                                    }

                                    onAction(
                                        CoverAction.ClickRailHeader(
                                            grVideo = c?.grVideo
                                        )
                                    )
                                }
                            }

                            is SectionAction.ClickBreakingNews -> {
                                // Breaking-news items are looked up with railId = null, just like
                                // main elements.
                                val main = getArticle(
                                    articles = sectionState.articles,
                                    id = action.id,
                                    railId = null
                                )

                                val articles = getArticles(
                                    articles = sectionState.articles,
                                    railId = null
                                )

                                onAction(
                                    CoverAction.ClickBreakingNews(
                                        article = main,
                                        articles = articles
                                    )
                                )
                            }

                            is SectionAction.ClickPlecaCineguia -> {
                                // The action's pkg value is forwarded unchanged, with no article
                                // lookup.
                                onAction(
                                    CoverAction.ClickPlecaCineguia(pkg = action.pkg)
                                )
                            }

                            is SectionAction.LoadReels -> {
                                // Reels are loaded through the section's own view model. Nothing
                                // is sent to the cover onAction, so the reels result reaches the
                                // screen through sectionState.
                                model.fetchReels(
                                    title = action.title,
                                    url = action.reelsUrl,
                                    limit = action.limit
                                )
                            }

                            is SectionAction.OpenReel -> {
                                // A reel opens by sending its permalink as a generic
                                // CoverAction.OpenUrl.
                                onAction(CoverAction.OpenUrl(action.permalink))
                            }

                            SectionAction.RequireTopPadding -> {
                                // This write changes the shared state that every section page
                                // reads when it computes its top padding, so one page asking for
                                // padding moves all of them.
                                requireTopPadding.value = true
                            }

                            else -> {}
                        }
                    }
                },
                columns = numColumns,
                state = sectionState,
                showAds = showAds,
                viewModel = model,
                isSelected = isCurrent,
                refreshIntervalMillis = state.refreshTimeMs,
                blockScrollState = blockGridState ?: rememberBlockGridState(),
                bottomPadding = mPadding,
                imageTransformerUrlBuilder = imageTransformerUrlBuilder,
                webViewClientFactory = webViewClientFactory,
                promosUrlProcessor = promoUrlProcessor,
                topPadding = pageTopPadding,
            )
        }
    }
}
