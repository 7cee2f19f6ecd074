/*
 * Draws a collapsing top app bar for the tutorial scope, with an animated, horizontally scrollable
 * row of chips beneath it. The caller's scroll behavior is used twice: its nested scroll
 * connection is attached to the bar's modifier, and it is also passed to the bar so the bar
 * collapses as content scrolls. The bar is drawn behind the status bar. Its own window insets are
 * zeroed, its expanded height is raised by the status bar height, and each slot adds status bar
 * padding so icons and title sit below the system icons. The chip row is shown or hidden by the
 * isScrollChipsVisible flag.
 */
package com.tallevel.noticiasplay.core.presentation.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.InputChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallevel.noticiasplay.tutorial.IntroTutorialScope

/**
 * The opt-in is required because Material3 marks TopAppBar and TopAppBarScrollBehavior as
 * experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun IntroTutorialScope.NewCoreTopAppBar(
    title: String? = null,
    textSize: TextUnit = 20.sp,
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier,
    isTransparent: Boolean = false,
    isElevated: Boolean = true,
    isSticky: Boolean = true,
    // region toggles
    subtitle: String = "",
    caption: String = "",
    avisosEnabled: Boolean = true,
    isShadowVisible: Boolean = true,
    // endregion

    // region buttons attributes
    searchHint: String = "",
    menuLabel: String = "",
    isSearchEnabled: Boolean = true,
    isRightMenuEnabled: Boolean = true,
    badge: String? = null,
    badgeText: String = "",
    rightMenuLabel: String = "",
    isDarkTheme: Boolean = true,
    isRounded: Boolean = true,
    tag: String = "",
    tagText: String = "",
    isBadgeVisible: Boolean = true,

    onClickLeading: () -> Unit = {},
    onClickTitle: () -> Unit = {},
    onClickSearch: () -> Unit = {},
    onClickRightMenu: () -> Unit = {},
    onClickExtra: () -> Unit = {},
    //endregion

    scrollBehavior: TopAppBarScrollBehavior,
    isScrollChipsVisible: Boolean,
) {

    // The inset is read during composition, so the height recomputes when the status bar size
    // changes. With a 24dp status bar, the expanded height is the default expanded height plus
    // 24dp.
    val topPadding = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()

    Column {
        // Setting windowInsets to zero stops the bar from padding itself. Without the extra
        // expanded height and the per-slot statusBarsPadding, content would be drawn under the
        // status bar. A null title leaves the title slot empty.
        TopAppBar(
            title = { title?.let { Text(text = it, fontSize = textSize, modifier = Modifier.statusBarsPadding()) } },
            modifier = modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
            navigationIcon = {
                IconButton(
                    onClick = onClickSearch,
                    modifier = Modifier.statusBarsPadding(),
                ) {
                    // The navigation slot holds a search icon wired to onClickSearch, not
                    // onNavigateBack.
                    Icon(imageVector = Icons.Filled.Search, contentDescription = null)
                }
            },
            actions = {
                IconButton(
                    onClick = onClickRightMenu,
                    modifier = Modifier.statusBarsPadding(),
                ) {
                    Icon(imageVector = Icons.Filled.MoreVert, contentDescription = null)
                }
            },
            // The bar grows by the status bar height since it draws behind it
            expandedHeight =
                TopAppBarDefaults.TopAppBarExpandedHeight + topPadding,
            windowInsets = WindowInsets(0.dp),
            scrollBehavior = scrollBehavior,
        )

        // Once hidden, the content leaves composition after its exit animation, so the remembered
        // horizontal scroll position starts again at zero when the row reappears.
        AnimatedVisibility(
            visible = isScrollChipsVisible,
        ) {
            // The full-width row scrolls horizontally, so chips wider than the screen can be
            // swiped into view. The surface background keeps the strip opaque over scrolled
            // content.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState())
                    .background(MaterialTheme.colorScheme.surface)
            ) {
                // This padding sits inside the scrolling row, so it scrolls together with the
                // chips.
                Row(
                    modifier = Modifier.padding(4.dp)
                ) {
                    // When avisosEnabled is false, only this chip is dropped. The spacer below
                    // still renders, leaving an 8dp gap before the next chip.
                    if (avisosEnabled) {
                        InputChip(
                            selected = false,
                            onClick = {},
                            label = { Text(text = "Avisos") },
                            enabled = true,
                            trailingIcon = {
                                Icon(imageVector = Icons.Filled.ArrowDropDown, contentDescription = null)
                            },
                        )
                    }
                    Spacer(modifier = Modifier.width(8.dp))
                    // This chip is shown regardless of any toggle and uses the same drop-down
                    // trailing icon as the chip above.
                    InputChip(
                        selected = false,
                        onClick = {},
                        label = { Text(text = "Menu") },
                        enabled = true,
                        trailingIcon = {
                            Icon(imageVector = Icons.Filled.ArrowDropDown, contentDescription = null)
                        },
                    )
                }
            }
        }
    }

}
