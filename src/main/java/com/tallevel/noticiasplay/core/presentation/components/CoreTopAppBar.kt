/*
 * Draws a transparent top app bar for the intro tutorial scope, with an optional
 * black-to-transparent gradient, a clickable scrolling title, an optional back arrow and a
 * scrollable row of up to four icon actions. Each enabled action is also registered as a tutorial
 * showcase target, with a step index and a message built from the tutorial title and text the
 * caller passes in. The status bar inset is handled by hand: the bar's own window insets are set
 * to zero, the status bar height is added to the expanded height, and the title and back button
 * are padded down by the same amount.
 */
package com.tallevel.noticiasplay.core.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.tutorial.IntroTutorialScope
import com.tallevel.noticiasplay.tutorial.component.TutorialStyle

/**
 * Each action has three settings: an enabled flag that removes both the button and its tutorial
 * step, a show-text flag passed as the button's showTitle, and a tutorial title and message that
 * default to empty strings. onNavigateBack has no default even though the back arrow is hidden
 * unless navigateBackEnabled is true. scrollBehavior is required and is used twice: once for
 * nested scrolling and once by TopAppBar itself.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun IntroTutorialScope.CoreTopAppBar(
    title: String? = null,
    titleSize: TextUnit = 20.sp,
    onNavigateBack: () -> Unit,
    modifier: Modifier = Modifier,
    navigateBackEnabled: Boolean = false,
    playlistsEnabled: Boolean = true,
    showPlaylistsText: Boolean = true,
    playlistsTutorialTitle: String = "",
    playlistsTutorialMessage: String = "",
    avisosEnabled: Boolean = true,
    showAvisosText: Boolean = true,
    avisosTutorialTitle: String = "",
    avisosTutorialMessage: String = "",
    searchEnabled: Boolean = true,
    showSearchText: Boolean = true,
    searchText: String? = null,
    searchTutorialTitle: String = "",
    searchTutorialMessage: String = "",
    rightMenuEnabled: Boolean = true,
    showRightMenuText: Boolean = true,
    rightMenuTutorialTitle: String = "",
    rightMenuTutorialMessage: String = "",
    showTitleGradient: Boolean = true,
    onClickPlaylists: () -> Unit = {},
    onClickAvisos: () -> Unit = {},
    onClickSearch: () -> Unit = {},
    onClickRightMenu: () -> Unit = {},
    onClickTitle: () -> Unit = {},
    scrollBehavior: TopAppBarScrollBehavior
) {
    // The top status bar inset is read in dp and added to expandedHeight below, because
    // windowInsets is zeroed and the bar would not make room for it otherwise. With a 24.dp status
    // bar, the bar is the default expanded height plus 24.dp tall.
    val statusBarTopPadding = WindowInsets.statusBars
        .asPaddingValues()
        .calculateTopPadding()
    // This one alpha is shared by all four showcase styles, so every action step dims the screen
    // the same way.
    val showcaseBackgroundAlpha = 0.98f

    // Both the normal and the scrolled container colors are transparent, so scrolling never
    // changes the bar's fill. Any visible backdrop comes only from the gradient modifier. The
    // title lambda shows an empty string when title is null and keeps it to one line that scrolls
    // as a marquee. Tapping the title calls onClickTitle with no ripple, because indication is
    // null.
    TopAppBar(
        modifier = modifier
            .nestedScroll(scrollBehavior.nestedScrollConnection)
            .then(
                if (showTitleGradient) {
                    // The gradient runs from black at the top to transparent at the bottom. It
                    // spans the bar's whole height, including the added status bar height, so
                    // light text stays readable over content behind the top edge.
                    Modifier.background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                colorResource(R.color.black),
                                colorResource(R.color.transparent)
                            )
                        )
                    )
                } else {
                    // The bare Modifier adds nothing, so the chain keeps only the nested-scroll
                    // connection when the gradient is off.
                    Modifier
                }
            ),
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = colorResource(R.color.transparent),
            scrolledContainerColor = colorResource(R.color.transparent),
            navigationIconContentColor = colorResource(R.color.txt_primary_light),
            titleContentColor = colorResource(R.color.txt_primary_light),
        ),
        title = {
            val interactionSourceTitle = remember { MutableInteractionSource() }
            Text(
                text = title ?: "",
                color = colorResource(R.color.txt_primary_light),
                fontSize = titleSize,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier
                    .statusBarsPadding()
                    .clickable(
                        interactionSource = interactionSourceTitle,
                        indication = null,
                        onClick = onClickTitle
                    )
                    .basicMarquee()
            )
        },
        navigationIcon = {
            if (navigateBackEnabled) {
                // statusBarsPadding moves the button down by the same inset as the title, so the
                // two stay aligned below the status bar.
                IconButton(
                    onClick = onNavigateBack,
                    modifier = Modifier.statusBarsPadding()
                ) {
                    // The content description is the literal "back" and is not a string resource,
                    // so it is not translated.
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = "back"
                    )
                }
            }
        },
        actions = {
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The playlists step always uses index 5, whatever the other flags are. If this
                // button is disabled, step 5 is simply not registered, and no later index shifts
                // to fill the gap.
                if (playlistsEnabled) {
                    CoreTopAppBarActionButton(
                        iconRes = R.drawable.escuchar_notas_blanco,
                        title = stringResource(id = R.string.escuchar),
                        showTitle = showPlaylistsText,
                        onClick = onClickPlaylists,
                        modifier = Modifier.introShowCaseTarget(
                            index = 5,
                            style = TutorialStyle.default.copy(
                                backgroundColor = colorResource(R.color.colorPrimary),
                                backgroundAlpha = showcaseBackgroundAlpha,
                                targetCircleColor = colorResource(R.color.white)
                            )
                        ) {
                            // The tutorial title and message go in as given. With the default
                            // empty strings, the showcase still appears but shows empty text.
                            ShowCaseMessage(playlistsTutorialTitle, playlistsTutorialMessage)
                        }
                    )
                }
                // The avisos step is fixed at 6. Its flag also decides the search and right-menu
                // indexes further down.
                if (avisosEnabled) {
                    CoreTopAppBarActionButton(
                        iconRes = R.drawable.ic_avisos,
                        title = stringResource(id = R.string.avisos),
                        showTitle = showAvisosText,
                        onClick = onClickAvisos,
                        modifier = Modifier.introShowCaseTarget(
                            index = 6,
                            style = TutorialStyle.default.copy(
                                backgroundColor = colorResource(R.color.colorPrimary),
                                backgroundAlpha = showcaseBackgroundAlpha,
                                targetCircleColor = colorResource(R.color.white)
                            )
                        ) {
                            ShowCaseMessage(avisosTutorialTitle, avisosTutorialMessage)
                        }
                    )
                }
                // Tutorial step indexes shift down when the avisos button is hidden
                if (searchEnabled) {
                    // A non-null searchText replaces the default search label. When searchText is
                    // null, the label falls back to the resource string.
                    CoreTopAppBarActionButton(
                        iconRes = R.drawable.ic_buscador,
                        title = searchText ?: stringResource(id = R.string.busqueda),
                        showTitle = showSearchText,
                        onClick = onClickSearch,
                        modifier = Modifier.introShowCaseTarget(
                            index = if (avisosEnabled) 7 else 6,
                            style = TutorialStyle.default.copy(
                                backgroundColor = colorResource(R.color.colorPrimary),
                                backgroundAlpha = showcaseBackgroundAlpha,
                                targetCircleColor = colorResource(R.color.white)
                            )
                        ) {
                            ShowCaseMessage(searchTutorialTitle, searchTutorialMessage)
                        }
                    )
                }
                // The right-menu index depends only on avisosEnabled. For example, with avisos
                // hidden and search shown, search takes step 6 and the right menu takes step 7.
                // With both shown, they take 7 and 8.
                if (rightMenuEnabled) {
                    CoreTopAppBarActionButton(
                        iconRes = R.drawable.ic_utilerias,
                        title = stringResource(id = R.string.utilerias),
                        showTitle = showRightMenuText,
                        modifier = Modifier.introShowCaseTarget(
                            index = if (avisosEnabled) 8 else 7,
                            style = TutorialStyle.default.copy(
                                backgroundColor = colorResource(R.color.colorPrimary),
                                backgroundAlpha = showcaseBackgroundAlpha,
                                targetCircleColor = colorResource(R.color.white)
                            )
                        ) {
                            ShowCaseMessage(rightMenuTutorialTitle, rightMenuTutorialMessage)
                        },
                        onClick = onClickRightMenu
                    )
                }
                // This trailing 8.dp gap sits inside the scrollable row, after the last button. It
                // adds to the 4.dp spacing between buttons and keeps the last action off the bar's
                // edge even after a full scroll.
                Spacer(modifier = Modifier.width(8.dp))
            }
        },
        expandedHeight = TopAppBarDefaults.TopAppBarExpandedHeight + statusBarTopPadding,
        windowInsets = WindowInsets(0.dp),
        scrollBehavior = scrollBehavior
    )
}
