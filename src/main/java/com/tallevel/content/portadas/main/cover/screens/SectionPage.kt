/*
 * Shows one section's cover as a grid of feed articles, with ads, pull-to-refresh, and loading and
 * error views. SectionPageRoot links the screen lifecycle and stat reporting to SectionViewModel,
 * exposes the image, web view client and promo URL helpers as composition locals, then hands off
 * to SectionPage. SectionPage picks a view from SectionState, places the articles on an integer
 * grid and passes the placed cells, plus ad state, to SectionPageBoxContent. Cell clicks are
 * turned into SectionAction values and sent up through onAction, while impression hits go directly
 * to InfoStatsPersonalize. Scroll position decides when the "arco" and "emergente" ads are shown.
 */
package com.tallevel.content.portadas.main.cover.screens

import android.util.Log
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import com.tallevel.content.core.GenericErrorScreen
import com.tallevel.content.core.LoadingScreen
import com.tallevel.content.core.PullToRefreshBoxCustom
import com.tallevel.content.domain.ImageTransformerBuilder
import com.tallevel.content.domain.objects.SeccionLite
import com.tallevel.content.domain.toMillis
import com.tallevel.content.image_transformer.LocalImageTransformerUrlBuilder
import com.tallevel.content.portadas.core.FeedArticleAction
import com.tallevel.content.portadas.core.components.LocalPromoUrlProcessor
import com.tallevel.content.portadas.core.components.LocalWebViewClientFactory
import com.tallevel.content.portadas.core.components.PromoUrlProcessor
import com.tallevel.content.portadas.core.components.WebViewClientFactory
import com.tallevel.content.portadas.core.models.toFeedArticleCell
import com.tallevel.content.portadas.core.models.toFeedArticleLocated
import com.tallevel.content.portadas.core.models.toFeedArticles
import com.tallevel.content.portadas.core.util.BlockGridScrollState
import com.tallevel.content.portadas.core.util.fillIndices
import com.tallevel.content.portadas.core.util.rememberBlockGridState
import com.tallevel.content.portadas.core.util.roundUp
import com.tallevel.content.portadas.core.util.toDisplayable
import com.tallevel.content.portadas.main.cover.section.SectionAction
import com.tallevel.content.portadas.main.cover.section.SectionState
import com.tallevel.content.portadas.main.cover.section.SectionViewModel
import com.tallevel.grdroid.infostats.InfoStats3
import com.tallevel.grdroid.infostats.InfoStatsPersonalize
import com.tallevel.grdroid.utilerias.Connectivity
import kotlinx.coroutines.delay
import kotlin.math.roundToInt
import kotlin.time.Duration.Companion.minutes

/**
 * Log tag used only by the resume check in SectionPageRoot.
 */
const val SectionPageRootLogTAG = "SectionPageRoot"

/**
 * Entry composable for one section. columns is used both for fetchCover and for the grid layout.
 * refreshIntervalMillis defaults to one minute. isSelected defaults to true, so the stat hit is
 * sent unless the caller passes false.
 */
@Composable
fun SectionPageRoot(
    section: SeccionLite,
    modifier: Modifier = Modifier,
    blockScrollState: BlockGridScrollState = rememberBlockGridState(),
    bottomPadding: Dp,
    topPadding: Dp = 0.dp,
    imageTransformerUrlBuilder: ImageTransformerBuilder,
    webViewClientFactory: WebViewClientFactory,
    promosUrlProcessor: PromoUrlProcessor,
    columns: Int,
    state: SectionState,
    showAds: Boolean,
    viewModel: SectionViewModel,
    isSelected: Boolean = true,
    onAction: (SectionAction) -> Unit,
    refreshIntervalMillis: Long = 1.minutes.inWholeMilliseconds,
) {
    val context = LocalContext.current
    // Starts at 0, so on the first resume the difference equals the whole current epoch time and
    // the cover is always fetched. With the one-minute default, pausing at t and resuming at
    // t+30000 ms skips the fetch, while resuming at t+60000 ms fetches.
    val lastLifecycleTime = remember { mutableLongStateOf(0L) }
    // Reloads the cover on resume once the refresh interval has passed since the last pause
    LifecycleResumeEffect(Unit) {
        val currentTime = System.currentTimeMillis()
        val diff = currentTime - lastLifecycleTime.longValue
        if (diff >= refreshIntervalMillis) {
            Log.d(SectionPageRootLogTAG, "Tiempo actual = $currentTime; tiempo al pausar = ${lastLifecycleTime.longValue}; tiempo necesario = $refreshIntervalMillis")

            // bypassDownload is true when Connectivity reports no connection. A null feedUrl or
            // name is sent as an empty string.
            viewModel.fetchCover(
                feedUrl = section.feedUrl ?: "",
                bypassDownload = !Connectivity.isOnline(context),
                coverId = section.id,
                columns = columns,
                name = section.name ?: ""
            )

            // Runs only when a fetch was started, so the reloaded cover is shown from the top. A
            // resume inside the interval keeps the old scroll position.
            blockScrollState.scrollTo(0F)
        }
        // Records the pause time, and also the time the effect is disposed. The next resume
        // measures the interval from this value.
        onPauseOrDispose {
            lastLifecycleTime.longValue = System.currentTimeMillis()
        }
    }

    // Keyed on isSelected and idFp. The stat is sent again when the section becomes selected or
    // the cover's idFp changes, but not on other recompositions. Nothing is sent while modId is
    // null or blank.
    LaunchedEffect(isSelected, state.idFp) {
        if (isSelected && !state.modId.isNullOrBlank()) {
            InfoStats3.sendInfoStat(
                context, state.modId, state.idFp, state.fechaPub, false, null, null
            )
        }
    }

    // Cells nested inside SectionPage read these three helpers from the composition instead of
    // receiving them as parameters.
    CompositionLocalProvider(
        LocalImageTransformerUrlBuilder provides imageTransformerUrlBuilder,
        LocalWebViewClientFactory provides webViewClientFactory,
        LocalPromoUrlProcessor provides promosUrlProcessor
    ) {
        SectionPage(
            state,
            showAds,
            modifier = modifier,
            blockScrollState = blockScrollState,
            columns = columns,
            bottomPadding = bottomPadding,
            topPadding = topPadding,
            onAction = onAction
        )
    }
}

/**
 * Renders a SectionState with no lifecycle or view-model access. It is driven only by the state,
 * the scroll state and onAction, which also makes it usable on its own.
 */
@Composable
fun SectionPage(
    state: SectionState,
    showAds: Boolean,
    modifier: Modifier = Modifier,
    blockScrollState: BlockGridScrollState = rememberBlockGridState(),
    columns: Int,
    bottomPadding: Dp,
    topPadding: Dp,
    onAction: (SectionAction) -> Unit
) {
    // Uses adapterConfig.cellHeight as a width-to-height ratio, or 0.66 when the config or the
    // field is missing. The value is recomputed only when cellHeight changes.
    val cellHeightRatio = remember(state.adapterConfig?.cellHeight) {
        state.adapterConfig?.cellHeight?.toDouble() ?: 0.66
    }

    val screenWidthPx = LocalWindowInfo.current.containerSize.width

    // Estimated height of one grid row in pixels. For example, a width of 1080, a ratio of 0.66
    // and 2 columns give 1080 × 0.66 / 2 = 356.4, which rounds to 356. A ratio of 3.0 is clamped
    // to 2.5 first.
    val estimatedItemHeightPx = (screenWidthPx * cellHeightRatio.coerceIn(0.5, 2.5) / columns).roundToInt()

    // The first ad config with position "arco", or null when there is none. The "emergente" lookup
    // below works the same way.
    val adArco = state.adConfigs.firstOrNull { it.posicion == "arco" }
    val adEmergente = state.adConfigs.firstOrNull { it.posicion == "emergente" }

    // The State holders are kept alongside the delegated vars because the holders themselves are
    // passed to SectionPageBoxContent. Both this code and that content can read and write the same
    // values.
    val showArcoAdState = remember { mutableStateOf(false) }
    var showArcoAd by showArcoAdState
    val showEmergenteAdState = remember { mutableStateOf(false) }
    var showEmergenteAd by showEmergenteAdState
    val closedEmergenteAdState = remember { mutableStateOf(false) }
    var closedEmergenteAd by closedEmergenteAdState

    // Both heights start at 0. In this file they are only passed on to SectionPageBoxContent.
    val heightAdEmergenteState = remember { mutableIntStateOf(0) }
    val heightAdArcoState = remember { mutableIntStateOf(0) }

    // Restarts each time closedEmergenteAd changes. It waits for the emergente config's caducidad,
    // or 10000 ms without one, and then clears the flag, so a closed ad can appear again after
    // that delay.
    LaunchedEffect(closedEmergenteAd) {
        delay(adEmergente?.caducidad?.toMillis() ?: 10000L)
        closedEmergenteAd = false
    }

    LaunchedEffect(Unit) {
        // Emits again whenever the scroll direction or closedEmergenteAd changes. The emergente ad
        // therefore shows only while scrolling down and not recently closed.
        snapshotFlow { blockScrollState.isScrollingDown() && closedEmergenteAd.not() }
            .collect { showEmergenteAd = it }
    }

    LaunchedEffect(estimatedItemHeightPx) {
        // Keyed on estimatedItemHeightPx, so width, ratio or column changes restart the
        // collection with the new height.
        snapshotFlow {
            // The arco ad is shown while the first row, measured with the estimated row height, is
            // still on screen.
            blockScrollState.isFirstRowVisible(estimatedItemHeightPx)
        }.collect { isVisible ->
            showArcoAd = isVisible
        }
    }

    // Only isLoading drives the animated switch. Error and content are chosen inside the content
    // block from isError.
    AnimatedContent(
        state.isLoading,
        modifier,
        label = "CoverScreenAnimation",
    ) { loading ->
        if (loading) {
            LoadingScreen()
        } else if (!state.isError) {
            // Builds the article models from the state's config, raw articles, user level, header,
            // flex styles and reels map. The trailing lambda receives every FeedArticleAction
            // raised by a cell.
            val articles = state.articles.toFeedArticles(
                columns,
                state.adapterConfig,
                state.articlesString,
                state.userLevel,
                state.header,
                state.flexStyles,
                state.reelsMap
            ) {
                // Most cases forward the same id, railId or feedUrl inside the matching
                // SectionAction. ClickHubOpinionCover reuses ClickOpinionElement and passes only
                // the id.
                when (it) {
                    is FeedArticleAction.ClickHubVideoTvMain -> onAction(SectionAction.ClickVideoTvMain(it.id))
                    is FeedArticleAction.ClickHubOpinionElement -> onAction(
                        SectionAction.ClickOpinionElement(
                            it.id,
                            it.railId
                        )
                    )

                    is FeedArticleAction.ClickHubOpinionFromSliderElement -> onAction(
                        SectionAction.ClickOpinionFromSliderElement(it.id, it.railId)
                    )

                    is FeedArticleAction.ClickHubOpinionElementAvatar -> onAction(
                        SectionAction.ClickOpinionElementAvatar(it.feedUrl)
                    )

                    is FeedArticleAction.ClickHubSecondaryElementCartoon -> onAction(
                        SectionAction.ClickSecondaryElementCartoon(it.id, it.railId)
                    )

                    is FeedArticleAction.ClickHubMainElement -> onAction(
                        SectionAction.ClickMainElement(it.id)
                    )

                    is FeedArticleAction.ClickHubSecondaryElement -> onAction(
                        SectionAction.ClickSecondaryElement(it.id, it.railId)
                    )

                    is FeedArticleAction.ClickHubSecondaryPleca -> onAction(
                        SectionAction.ClickSecondaryPleca(it.feedUrl)
                    )

                    is FeedArticleAction.ClickHubVideoTv -> onAction(
                        SectionAction.ClickVideoTv(it.id, it.railId)
                    )

                    is FeedArticleAction.ClickHubVideoTvProgram -> onAction(
                        SectionAction.ClickVideoTvProgram(it.id, it.railId)
                    )

                    is FeedArticleAction.ClickHubVideoTvProgramPleca -> onAction(
                        SectionAction.ClickVideoTvProgramPleca(it.railId, it.feedUrl)
                    )

                    is FeedArticleAction.ClickHubHeader -> onAction(SectionAction.ClickHeader(it.feedUrl))
                    is FeedArticleAction.ClickHubRailHeader -> onAction(SectionAction.ClickRailHeader(it.feedUrl))
                    is FeedArticleAction.ClickHubBreakingNews -> onAction(SectionAction.ClickBreakingNews(it.id))
                    is FeedArticleAction.ClickPlecaCineguia -> onAction(
                        SectionAction.ClickPlecaCineguia(it.pkg)
                    )

                    is FeedArticleAction.LoadReels -> {
                        // Forwards the reel block's title, URL and limit unchanged.
                        onAction(
                            SectionAction.LoadReels(it.title, it.reelsUrl, it.limit)
                        )
                    }

                    is FeedArticleAction.RequireTopPadding -> onAction(SectionAction.RequireTopPadding)
                    is FeedArticleAction.OpenReel -> onAction(SectionAction.OpenReel(it.permalink))
                    is FeedArticleAction.ClickHubOpinionCover -> onAction(SectionAction.ClickOpinionElement(it.id))
                    // Cell heights are measured by BlockGrid itself; nothing here needs them.
                    is FeedArticleAction.HeightGet, is FeedArticleAction.HeightSliderReelsGet -> Unit
                    // Impression hits go out with the default method of the feed's hits ("get").
                    is FeedArticleAction.HitImpressionRail -> InfoStatsPersonalize().sendHitImpresion("get", it.url)
                    is FeedArticleAction.HitImpressionSecondaryElement -> InfoStatsPersonalize().sendHitImpresion("get", it.url)
                    is FeedArticleAction.HitImpressionOpinionElement -> InfoStatsPersonalize().sendHitImpresion("get", it.url)
                    is FeedArticleAction.HitImpressionVideoTv -> InfoStatsPersonalize().sendHitImpresion("get", it.url)
                    is FeedArticleAction.HitImpressionVideoTvMain -> InfoStatsPersonalize().sendHitImpresion("get", it.url)
                    is FeedArticleAction.HitImpressionVideoTvProgram -> InfoStatsPersonalize().sendHitImpresion("get", it.url)
                }
            }.filterNot {
                // Offline, ads are dropped (only full-width ones when there is more than one column)
                !state.isOnline && if (columns == 1) it.isAd
                else it.isAd && it.xSpan == columns
            }

            // Rows needed for all cells, plus a few spare rows
            val arraySize =
                (articles.sumOf { it.xSpan * it.ySpan }.toFloat() / columns)
                    .roundUp() + 3
            // One IntArray of length columns per row, all zero before fillIndices fills them from
            // the article cells. The returned index grid is what each article is located against.
            val gridInt = Array(arraySize) { IntArray(columns) }
            val indexCells = gridInt.fillIndices(
                articles.map { it.toFeedArticleCell() }
            )

            // Debug dump of the filled grid.
            Log.d("FilledGrid", indexCells.toDisplayable())
            // Articles for which toFeedArticleLocated returns null are dropped. The rest are
            // ordered top to bottom by yCoordinate.
            val locatedCells =
                articles.mapNotNull { it.toFeedArticleLocated(indexCells) }.sortedBy { it.yCoordinate }


            // Changes to topPadding are animated instead of applied at once. Bottom padding stays
            // fixed.
            val animatedPadding by animateDpAsState(topPadding)

            // The refresh indicator follows state.isRefreshing. A pull sends
            // SectionAction.Refresh.
            PullToRefreshBoxCustom(
                state.isRefreshing,
                { onAction(SectionAction.Refresh) },
                Modifier.padding(top = animatedPadding, bottom = bottomPadding)
            ) {
                // SectionPageBoxContent returns a function that is invoked with the
                // pull-to-refresh box's receiver scope via (this). It receives the placed cells,
                // both ad configs, the screen width and all the mutable ad states.
                SectionPageBoxContent(
                    state,
                    locatedCells,
                    columns,
                    blockScrollState,
                    adArco,
                    showAds,
                    screenWidthPx,
                    adEmergente,
                    heightAdArcoState,
                    heightAdEmergenteState,
                    showArcoAdState,
                    showEmergenteAdState,
                    closedEmergenteAdState
                )(this)
            }
        } else {
            // Shown when loading has finished and isError is set. Retry sends the same Refresh
            // action as a pull, and the bottom padding keeps the view clear of the bottom inset.
            GenericErrorScreen(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = bottomPadding),
                onRetry = {
                    onAction(SectionAction.Refresh)
                }
            )
        }
    }
}
