/*
 * Builds the cover screen's bottom navigation bar as a composable function object. Each
 * composition restarts scroll-animation collection when the pager page changes, maps currentModule
 * to a selected tab and a sections label, and converts five tutorial entries from state to plain
 * text. Every tab tap is forwarded to onAction as ClickNavigationBarButton with that tab's index,
 * 0 to 4.
 */
package com.tallevel.noticiasplay.portadas.presentation.main.cover.screens

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import com.tallevel.content.portadas.core.util.BlockGridScrollState
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.core.presentation.components.CoreNavigationBar
import com.tallevel.noticiasplay.portadas.presentation.main.cover.CoverAction
import com.tallevel.noticiasplay.portadas.presentation.main.cover.CoverState
import com.tallevel.noticiasplay.tutorial.IntroTutorialScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implements the composable function type, so an instance can fill a composable lambda slot; all
 * inputs are fixed at construction.
 */
internal class CoverNavigationBarContent(
    private val pagerState: PagerState,
    private val blockGridStates: Map<Int, BlockGridScrollState>,
    private val currentModule: Int?,
    private val state: CoverState,
    private val introTutorial: IntroTutorialScope,
    private val scope: CoroutineScope,
    private val onAction: (CoverAction) -> Unit,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        val page = pagerState.currentPage
        // Keyed on the page, so the coroutine is cancelled and collectScrollAnimation restarts
        // whenever the current pager page changes.
        LaunchedEffect(page) {
            collectScrollAnimation(blockGridStates, pagerState)
        }
        // Only modules 3 and 4 select their own tab; null, 1, 2 and every other value select tab
        // 0. For module 2, tab 0 stays highlighted while the sections label changes.
        val indexSelected = when (currentModule) {
            3 -> 3
            4 -> 4
            else -> 0
        }
        // Sections tab label; for example, currentModule 4 gives section_name_pt, and null falls
        // through to mas_noticias.
        val titleNewsCover = when (currentModule) {
            3 -> stringResource(R.string.section_name_pl)
            4 -> stringResource(R.string.section_name_pt)
            2 -> stringResource(R.string.section_name_ei)
            else -> stringResource(R.string.mas_noticias)
        }

        // getOrNull keeps a short tutorials list from throwing; a missing index or a null fromHtml
        // result becomes an empty string. Indices 0 to 4 feed home, printed, sections, videos and
        // for-you.
        val t1Title = Utilities.fromHtml(state.tutorials.getOrNull(1)?.titulo)?.toString().orEmpty()
        val t1Text = Utilities.fromHtml(state.tutorials.getOrNull(1)?.texto)?.toString().orEmpty()
        val t2Title = Utilities.fromHtml(state.tutorials.getOrNull(2)?.titulo)?.toString().orEmpty()
        val t2Text = Utilities.fromHtml(state.tutorials.getOrNull(2)?.texto)?.toString().orEmpty()
        val t0Title = Utilities.fromHtml(state.tutorials.getOrNull(0)?.titulo)?.toString().orEmpty()
        val t0Text = Utilities.fromHtml(state.tutorials.getOrNull(0)?.texto)?.toString().orEmpty()
        val t3Title = Utilities.fromHtml(state.tutorials.getOrNull(3)?.titulo)?.toString().orEmpty()
        val t3Text = Utilities.fromHtml(state.tutorials.getOrNull(3)?.texto)?.toString().orEmpty()
        val t4Title = Utilities.fromHtml(state.tutorials.getOrNull(4)?.titulo)?.toString().orEmpty()
        val t4Text = Utilities.fromHtml(state.tutorials.getOrNull(4)?.texto)?.toString().orEmpty()

        // introTutorial is the receiver, so CoreNavigationBar is resolved within
        // IntroTutorialScope.
        with(introTutorial) { CoreNavigationBar(
            selectedIndex = indexSelected,
            homeTutorialTitle = t0Title,
            homeTutorialMessage = t0Text,
            printedTutorialTitle = t1Title,
            printedTutorialMessage = t1Text,
            sectionsTutorialTitle = t2Title,
            sectionsTutorialMessage = t2Text,
            videosTutorialTitle = t3Title,
            videosTutorialMessage = t3Text,
            forYouTutorialTitle = t4Title,
            forYouTutorialMessage = t4Text,
            sectionsLabel = titleNewsCover,
            onClickHome = {
                // Only module 1 resets the block grids before navigating
                if (currentModule == 1) {
                    // launch returns at once, so onAction below is dispatched without waiting for
                    // scrollToStart to finish.
                    scope.launch {
                        scrollToStart(blockGridStates, pagerState)
                    }
                }
                onAction(CoverAction.ClickNavigationBarButton(0))
            },
            onClickPrinted = {
                onAction(CoverAction.ClickNavigationBarButton(1))
            },
            onClickSections = {
                onAction(CoverAction.ClickNavigationBarButton(2))
            },
            onClickVideos = {
                onAction(CoverAction.ClickNavigationBarButton(3))
            },
            onClickForYou = {
                onAction(CoverAction.ClickNavigationBarButton(4))
            },
        ) }
    }
}
