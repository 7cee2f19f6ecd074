/*
 * Renders the sections menu as a stateless screen. It only reads MenuState for the title and
 * categories, and turns every tap into a MenuAction passed to onAction, so any state change
 * happens in whatever handles those actions. A Scaffold holds a top app bar, a bottom navigation
 * bar and a category grid. The Scaffold sits inside a font-scaled theme and an intro tutorial
 * wrapper. The top bar's scroll behavior comes from a TopAppBarState remembered at the start of
 * the composition.
 */
package com.tallevel.noticiasplay.menu.presentation.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.sp

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.core.NoticiasThemeFontScaled
import com.tallevel.noticiasplay.core.presentation.components.CoreNavigationBar
import com.tallevel.noticiasplay.core.presentation.components.CoreTopAppBar
import com.tallevel.noticiasplay.core.scaleFont
import com.tallevel.noticiasplay.menu.presentation.MenuAction
import com.tallevel.noticiasplay.menu.presentation.MenuState
import com.tallevel.noticiasplay.menu.presentation.components.MenuLazyGrid
import com.tallevel.noticiasplay.tutorial.IntroTutorial

/**
 * The caller owns both the state and the action handling. The modifier argument is not applied to
 * the Scaffold. It goes only to the grid, chained with the Scaffold's inner padding.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MenuScreen(
    state: MenuState,
    onAction: (MenuAction) -> Unit,
    modifier: Modifier = Modifier
) {
    // Remembered so the bar's scroll position survives recomposition instead of resetting on each
    // state change.
    val topAppBarState = rememberTopAppBarState()
    // Pinned behavior keeps the bar in place while content scrolls. It is handed only to
    // CoreTopAppBar.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(topAppBarState)

    NoticiasThemeFontScaled {
        // The tutorial is never shown here. Its onFinish is empty, so
        // finishing it sends no MenuAction.
        IntroTutorial(
            show = false,
            onFinish = { }
        ) {
            // Title size follows the system font scale
            val fontScale = LocalConfiguration.current.fontScale
            // The bottom bar always marks NAV_SECTIONS as selected. Tapping any item, including
            // Sections itself, still sends ClickNavigationBarButton with that item's constant, so
            // the receiver decides what reselecting the current tab does. In the grid, header
            // taps, section taps and long presses forward the index and item unchanged.
            // innerPadding keeps the grid clear of both bars.
            Scaffold(
                topBar = {
                    CoreTopAppBar(
                        title = state.mainTitle,
                        titleSize = 18.sp.scaleFont(fontScale),
                        onNavigateBack = { onAction(MenuAction.NavigateBack) },
                        navigateBackEnabled = true,
                        playlistsEnabled = false,
                        avisosEnabled = false,
                        searchEnabled = true,
                        rightMenuEnabled = true,
                        onClickSearch = { onAction(MenuAction.ClickSearchIcon) },
                        onClickRightMenu = { onAction(MenuAction.ClickRightMenuIcon) },
                        onClickTitle = { onAction(MenuAction.ClickTitle) },
                        scrollBehavior = scrollBehavior
                    )
                },
                bottomBar = {
                    CoreNavigationBar(
                        selectedIndex = MainActivity.NAV_SECTIONS,
                        onClickHome = { onAction(MenuAction.ClickNavigationBarButton(MainActivity.NAV_HOME)) },
                        onClickPrinted = { onAction(MenuAction.ClickNavigationBarButton(MainActivity.NAV_PRINTED)) },
                        onClickSections = { onAction(MenuAction.ClickNavigationBarButton(MainActivity.NAV_SECTIONS)) },
                        onClickVideos = { onAction(MenuAction.ClickNavigationBarButton(MainActivity.NAV_VIDEOS)) },
                        onClickForYou = { onAction(MenuAction.ClickNavigationBarButton(MainActivity.NAV_FOR_YOU)) }
                    )
                },
                containerColor = colorResource(R.color.bkg_left_menu)
            ) { innerPadding ->
                MenuLazyGrid(
                    categories = state.categories,
                    onClickHeader = { index, menuCategory ->
                        onAction(MenuAction.ClickCategoryHeader(index, menuCategory))
                    },
                    onClickSection = { index, menuSection ->
                        onAction(MenuAction.ClickSection(index, menuSection))
                    },
                    onLongClickSection = { index, menuSection ->
                        onAction(MenuAction.LongClickSection(index, menuSection))
                    },
                    modifier = modifier.padding(innerPadding)
                )
            }
        }
    }
}
