/*
 * Draws one page of the article pager. The page's UI state comes from the articles list, and its
 * domain article from the view model's list at the same index. A page with no UI state draws
 * nothing, while a missing domain article only drops the actions that need it. Each ArticleScreen
 * callback either goes to the view model with the page index or is wrapped as an
 * ArticlesScreenEvent for the caller. An effect re-runs the paywall check whenever the view
 * model's current article or the pager's current page changes and this page is the one shown.
 */
package com.tallevel.noticiasplay.detail.ui.screens

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import kotlinx.coroutines.launch
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import com.tallevel.content.detail.DetailSettings
import com.tallevel.content.detail.IncludeCallbacks
import com.tallevel.content.domain.articles.ArticuloOpinion
import com.tallevel.content.domain.articles.ArticuloParcial
import com.tallevel.grdroid.cierre.AccessStatus
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.cierre.CierreScope
import com.tallevel.noticiasplay.detail.presentation.DetailViewModel
import com.tallevel.noticiasplay.detail.presentation.comments.CommentsAction
import com.tallevel.noticiasplay.detail.ui.ArticleState
import com.tallevel.noticiasplay.detail.ui.components.AdComponentSettings

/**
 * One page of the detail pager: the article at [page] with the view model's actions, its screen
 * events sent up through [onEvents], and the paywall checked whenever it becomes the article on
 * screen.
 */
@OptIn(ExperimentalSharedTransitionApi::class, ExperimentalMaterial3Api::class)
@Composable
internal fun DetailPagerContent(
    page: Int,
    behavior: TopAppBarScrollBehavior,
    pagerState: PagerState,
    innerPadding: PaddingValues,
    includeCallbacks: IncludeCallbacks,
    viewModel: DetailViewModel,
    onEvents: (ArticlesScreenEvent) -> Unit,
    cierreScope: CierreScope,
    context: Context,
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    userStatus: AccessStatus,
    articles: List<ArticleState>,
    detailSettings: DetailSettings,
) {
    // An index past the end of the UI list returns before anything is composed; with three states,
    // page 3 draws nothing.
    val state = articles.getOrNull(page) ?: return
    // Can be null even when state exists. The uses below go through ?. or let, so comment sharing,
    // opinion navigation and ad customisation are skipped or defaulted instead of failing; the
    // gallery event receives the null article.
    val article = viewModel.articles.getOrNull(page)
    // Read through the delegate, so using currentArticle as an effect key restarts the effect on
    // each change of the view model's current article.
    val currentArticle by viewModel.currentArticle.collectAsState()
    // Lets the comment-permission flow run from a click callback, which cannot suspend; the job is
    // cancelled if this page leaves composition.
    val scope = rememberCoroutineScope()
    // A partial article is still loading: the paywall is decided once the full article arrives.
    LaunchedEffect(currentArticle, pagerState.currentPage) {
        // Every composed page runs this effect, but only the page equal to currentPage checks, so
        // neighbouring pages the pager keeps composed skip it. With currentPage 4 and pages 3 to 5
        // composed, only page 4 calls checkCierre, and only once currentArticle is non-null and
        // not partial.
        if (pagerState.currentPage == page && currentArticle != null && currentArticle !is ArticuloParcial) {
            cierreScope.checkCierre(CierreApp.getStatusNav(context))
        }
    }
    // Callbacks that pass page (comments, retry) act on this page's article even if the pager has
    // moved on when they fire. userLoggedIn is true for every access status except NO_ACCESS, and
    // the raw status is passed as well.
    ArticleScreen(
        state = state,
        modifier = Modifier.nestedScroll(behavior.nestedScrollConnection),
        innerPadding = innerPadding,
        callbacks = includeCallbacks,
        detailSettings = detailSettings,
        adComponentSettings = article?.let { viewModel.customizeAdComponentSettings(it) } ?: AdComponentSettings(),
        onAllowCommentsChange = { viewModel.setAllowComments(it) },
        // "Ver Comentarios" asks the reader first (the warning of the config); yes allows them.
        onRequestAllowComments = { scope.launch { CommentsPermissionEffect(viewModel).run() } },
        onArticleClick = { clicked, list -> onEvents(ArticlesScreenEvent.OpenArticle(clicked, list)) },
        onRelatedArticleClick = { onEvents(ArticlesScreenEvent.OpenArticle(it)) },
        onOpenFeedUrl = { onEvents(ArticlesScreenEvent.OpenFeedUrl(it)) },
        onClose = { onEvents(ArticlesScreenEvent.Close) },
        onShowComments = {
            viewModel.onLoadComments(page, openBottomSheet = true)
            viewModel.onCommentsAction(CommentsAction.ShowComments)
        },
        onLoadComments = { viewModel.onLoadComments(page) },
        onSendComment = { viewModel.makeComment(page) },
        onScrolledVertical = {},
        onOpenCommentsRules = { onEvents(ArticlesScreenEvent.OpenCommentsRules) },
        onReportComment = { onEvents(ArticlesScreenEvent.ReportComment(it)) },
        onShareComment = { comment -> article?.let { onEvents(ArticlesScreenEvent.ShareComment(comment, it)) } },
        onRetry = { viewModel.onShowArticle(page) },
        onOpenGallery = { gallery, position -> onEvents(ArticlesScreenEvent.OpenGallery(gallery, position, article)) },
        onOpenVideo = { onEvents(ArticlesScreenEvent.OpenVideo(it)) },
        onLinkClick = { onEvents(ArticlesScreenEvent.OpenUrl(it)) },
        onNavigate = { (article as? ArticuloOpinion)?.let { onEvents(ArticlesScreenEvent.OpinionPlecaClick(it)) } },
        sharedTransitionScope = sharedTransitionScope,
        animatedContentScope = animatedContentScope,
        userLoggedIn = userStatus != AccessStatus.NO_ACCESS,
        userStatus = userStatus,
        // Whether ads show at all follows the user's profile, through adComponentSettings.adsEnabled.
        showAds = true
    )
}
