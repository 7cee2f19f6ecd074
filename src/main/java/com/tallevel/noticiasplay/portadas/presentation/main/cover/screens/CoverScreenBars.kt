/*
 * Thin composable adapters for the cover screen: each one builds a content object from its
 * arguments and calls it at once, so the drawing is done by CoverTopAppBarContent,
 * CoverNavigationBarContent and CoverScreenPageContent. These functions rebuild the objects on
 * every recomposition. The pager state, the block grid scroll states, the coroutine scope and the
 * pageLoading flag therefore all come from the caller and are shared between the bars and the
 * pages.
 */
package com.tallevel.noticiasplay.portadas.presentation.main.cover.screens

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import com.tallevel.content.domain.ImageTransformerBuilder
import com.tallevel.content.portadas.core.components.PromoUrlProcessor
import com.tallevel.content.portadas.core.components.WebViewClientFactory
import com.tallevel.content.portadas.core.util.BlockGridScrollState
import com.tallevel.noticiasplay.portadas.presentation.main.cover.CoverAction
import com.tallevel.noticiasplay.portadas.presentation.main.cover.CoverState
import com.tallevel.noticiasplay.tutorial.IntroTutorialScope
import kotlinx.coroutines.CoroutineScope

/** The cover's top bar: [CoverTopAppBarContent] for this state. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun CoverScreenTopBar(
    state: CoverState,
    introScope: IntroTutorialScope,
    onAction: (CoverAction) -> Unit,
    scrollBehavior: TopAppBarScrollBehavior
) {
    // The trailing () invokes what CoverTopAppBarContent(...) returns; without it nothing would be
    // drawn.
    CoverTopAppBarContent(state, introScope, onAction, scrollBehavior)()
}

/** The cover's navigation bar: [CoverNavigationBarContent] for this state and page. */
@Composable
internal fun CoverScreenBottomBar(
    pagerState: PagerState,
    blockGridStates: Map<Int, BlockGridScrollState>,
    currentModule: Int?,
    state: CoverState,
    introScope: IntroTutorialScope,
    scope: CoroutineScope,
    onAction: (CoverAction) -> Unit
) {
    // currentModule may be null and is passed on as it is; any coroutine the bar starts through
    // scope belongs to the caller, not to this composable.
    CoverNavigationBarContent(pagerState, blockGridStates, currentModule, state, introScope, scope, onAction)()
}

/** One pager page of the cover: [CoverScreenPageContent.Page] for [page]. */
@Composable
internal fun PagerScope.CoverScreenPages(
    activity: Activity?,
    state: CoverState,
    context: Context,
    onAction: (CoverAction) -> Unit,
    pagerState: PagerState,
    bottomPadding: Dp,
    blockGridStates: Map<Int, BlockGridScrollState>,
    topPadding: Dp,
    imageTransformerUrlBuilder: ImageTransformerBuilder,
    webViewClientFactory: WebViewClientFactory,
    promoUrlProcessor: PromoUrlProcessor,
    pageLoading: MutableState<Boolean>,
    page: Int
) {
    // with makes the content object the receiver, so its Page member resolves alongside this
    // PagerScope; only page differs from one page to the next.
    with(
        CoverScreenPageContent(
            activity, state, context, onAction, pagerState, bottomPadding, blockGridStates, topPadding,
            imageTransformerUrlBuilder, webViewClientFactory, promoUrlProcessor, pageLoading
        )
    ) { Page(page) }
}
