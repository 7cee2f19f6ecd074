/*
 * Shows the opinion cover screen, hiding the activity's action bar while the screen is on display
 * and showing it again when the screen leaves. When online, it animates between a loading screen
 * and the content. The content turns the state's articles into feed articles and sizes a grid from
 * their spans. It then places the articles on that grid and draws them inside a Scaffold with a
 * top bar and pull-to-refresh. Every user interaction is passed up as an OpinionCoverAction
 * through onAction; when offline, an error screen with a retry sends Refresh.
 */
package com.tallevel.noticiasplay.portadas.presentation.opinion.screens

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.tallevel.content.core.LoadingScreen
import com.tallevel.content.portadas.core.FeedArticleAction
import com.tallevel.content.portadas.core.components.BlockGrid
import com.tallevel.content.portadas.core.models.toFeedArticleCell
import com.tallevel.content.portadas.core.models.toFeedArticleLocated
import com.tallevel.content.portadas.core.models.toFeedArticlesOpinionCover
import com.tallevel.content.portadas.core.util.fillIndices
import com.tallevel.content.portadas.core.util.toDisplayable
import com.tallevel.grdroid.utilerias.Connectivity
import com.tallevel.grdroid.utilerias.findActivity
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.StartSubscriptionLinkingActivity
import com.tallevel.noticiasplay.core.NoticiasThemeFontScaled
import com.tallevel.noticiasplay.core.presentation.components.CoreTopAppBar
import com.tallevel.noticiasplay.core.presentation.screens.ErrorScreen
import com.tallevel.noticiasplay.core.presentation.util.roundUp
import com.tallevel.noticiasplay.portadas.presentation.opinion.OpinionCoverAction
import com.tallevel.noticiasplay.portadas.presentation.opinion.OpinionCoverState
import com.tallevel.noticiasplay.subscription_linking.SubscriptionLinkingBottomSheet
import com.tallevel.noticiasplay.tutorial.IntroTutorial
import com.tallevel.noticiasplay.utilities.Utils

@Composable
fun OpinionCoverScreen(
    state: OpinionCoverState,
    onAction: (OpinionCoverAction) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val activity = context.findActivity()
    // This is null when the activity is not an AppCompatActivity, and then the hide and show calls
    // below do nothing.
    val actionBar = (activity as? AppCompatActivity)?.supportActionBar

    NoticiasThemeFontScaled {

        // With the Unit key this runs once, when the screen enters composition. It pairs with the
        // onDispose below, so the bar stays hidden only while this screen is shown.
        LaunchedEffect(Unit) {
            actionBar?.hide()
        }
        // Shows the action bar again when the screen leaves composition, undoing the hide above.
        DisposableEffect(Unit) {
            onDispose {
                actionBar?.show()
            }
        }
        // The lambda gets a URL as it and opens StartSubscriptionLinkingActivity with that URL.
        SubscriptionLinkingBottomSheet {
            StartSubscriptionLinkingActivity.start(
                context = context,
                subscriptionLinkingUrl = it
            )
        }

        // The same scroll behavior goes to the Scaffold's nestedScroll and to the top bar, so
        // scrolling the grid collapses the bar. With enterAlways, any upward scroll brings the bar
        // back.
        val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior(rememberTopAppBarState())
        val numColumns = Utils.getNumColumns(context)

        // Connectivity is read during composition, and when offline the whole content branch is
        // replaced by ErrorScreen.
        if (Connectivity.isOnline(context)) {
            // The loading screen shows only while loading with no error. For example, isLoading
            // true and isError true gives false, so the content branch is drawn.
            AnimatedContent(
                targetState = state.isLoading && !state.isError,
                label = "OpinionCoverScreenAnimation"
            ) { isLoading ->

                if (isLoading) {
                    LoadingScreen()
                } else {
                    val opinionFeedArticles = state.articles.toFeedArticlesOpinionCover(
                        columns = numColumns,
                        author = state.author,
                        imageUrl = state.imageUrl,
                        adapterConfig = state.adapterConfig,
                        reelsMap = emptyMap(),
                        onAction = { feedArticleAction ->
                            if (feedArticleAction is FeedArticleAction.ClickHubOpinionCover) {
                                // Only ClickHubOpinionCover is forwarded, carrying the article id;
                                // every other FeedArticleAction is ignored here.
                                onAction(OpinionCoverAction.ClickOpinionArticle(id = feedArticleAction.id))
                            }
                        }
                    )

                    // Enough rows of numColumns cells to hold the combined spans of all articles
                    val totalArea = opinionFeedArticles.sumOf { it.xSpan * it.ySpan }
                    // For example, spans of 2x1, 1x1 and 1x2 on 2 columns give an area of 5, which
                    // is 2.5 rows and rounds up to 3.
                    val totalRows = (totalArea.toFloat() / numColumns).roundUp()

                    // The grid is totalRows by numColumns and starts with every cell set to zero.
                    val grid = Array(totalRows) { IntArray(numColumns) }

                    val feedArticleCellList = opinionFeedArticles.map { feedArticle ->
                        feedArticle.toFeedArticleCell()
                    }

                    // The filled grid is what toFeedArticleLocated reads below to find each
                    // article's position.
                    val filledGrid = grid.fillIndices(feedArticleCellList)
                    // Writes the grid to the debug log each time this branch composes.
                    Log.d("FilledGrid", filledGrid.toDisplayable())

                    // Articles for which toFeedArticleLocated returns null are dropped and are not
                    // drawn in the grid.
                    val feedArticleLocatedList = opinionFeedArticles.mapNotNull { feedArticle ->
                        feedArticle.toFeedArticleLocated(filledGrid)
                    }

                    IntroTutorial(false, {}) {
                        Scaffold(
                            modifier = modifier
                                .nestedScroll(scrollBehavior.nestedScrollConnection),
                            topBar = {

                                CoreTopAppBar(
                                    title = state.adapterConfig?.nombreSeccion ?: "",
                                    onNavigateBack = {
                                        onAction(OpinionCoverAction.NavigateBack)
                                    },
                                    searchEnabled = true,
                                    playlistsEnabled = true,
                                    avisosEnabled = true,
                                    navigateBackEnabled = true,
                                    rightMenuEnabled = true,
                                    onClickPlaylists = { onAction(OpinionCoverAction.ClickPlaylistsIcon) },
                                    onClickAvisos = {
                                        onAction(
                                            OpinionCoverAction.ClickAvisosIcon
                                        )
                                    },
                                    onClickSearch = { onAction(OpinionCoverAction.ClickSearchIcon) },
                                    onClickRightMenu = { onAction(OpinionCoverAction.ClickRightMenu) },
                                    scrollBehavior = scrollBehavior
                                )
                            },
                        ) { innerPadding ->

                            PullToRefreshBox(
                                modifier = Modifier.padding(innerPadding),
                                isRefreshing = state.isRefreshing,
                                onRefresh = {
                                    onAction(OpinionCoverAction.Refresh)
                                }
                            ) {
                                // The cell height ratio comes from adapterConfig.cellHeight and
                                // falls back to 0.66 when the config or its cellHeight is null. In
                                // the same way, the top bar title falls back to an empty string.
                                BlockGrid(
                                    children = feedArticleLocatedList,
                                    columns = numColumns,
                                    textModeEnabled = false,
                                    heightRatio = state.adapterConfig?.cellHeight?.toDouble() ?: 0.66,
                                )
                            }

                        }
                    }
                }
            }
        } else {
            // Retry sends the same Refresh action as pull-to-refresh does.
            ErrorScreen(
                messageRes = R.string.no_internet_error_message,
                onRetry = {
                    onAction(OpinionCoverAction.Refresh)
                }
            )
        }
    }
}
