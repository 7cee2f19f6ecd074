/*
 * Draws the bottom bar of five tabs for a screen inside an intro tutorial scope. Each tab is
 * marked selected by comparing selectedIndex with its position, from 0 to 4, and each click goes
 * straight to the matching caller lambda, so the caller owns which tab is active. Every tab also
 * carries a showcase target, which gives the tutorial a step number, a shared style and a title
 * and message to show for that tab. The step order is not the left-to-right order of the tabs. The
 * preview at the end renders the bar with the first tab selected.
 */
package com.tallevel.noticiasplay.core.presentation.components

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.NavigationBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.tutorial.IntroTutorialScope
import com.tallevel.noticiasplay.tutorial.component.TutorialStyle

/**
 * Declared as an extension on IntroTutorialScope, so it can only be called inside that scope.
 * selectedIndex is only compared with the fixed values 0 to 4, so any other value, such as -1,
 * leaves every tab unselected. Each tab's tutorial title and message are passed unchanged into its
 * showcase content.
 */
@Composable
fun IntroTutorialScope.CoreNavigationBar(
    selectedIndex: Int,
    homeTutorialTitle: String = "",
    homeTutorialMessage: String = "",
    printedTutorialTitle: String = "",
    printedTutorialMessage: String = "",
    sectionsTutorialTitle: String = "",
    sectionsTutorialMessage: String = "",
    videosTutorialTitle: String = "",
    videosTutorialMessage: String = "",
    forYouTutorialTitle: String = "",
    forYouTutorialMessage: String = "",
    sectionsLabel: String = stringResource(R.string.mas_noticias),
    onClickHome: () -> Unit,
    onClickPrinted: () -> Unit,
    onClickSections: () -> Unit,
    onClickVideos: () -> Unit,
    onClickForYou: () -> Unit,
    modifier: Modifier = Modifier
) {

    // LocalConfiguration is read during composition, so a change in orientation recomposes the bar
    // with the new flag.
    val configuration = LocalConfiguration.current
    // Worked once here and passed to every item, so all five tabs agree on whether they are in
    // landscape.
    val isInLandscape  = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    NavigationBar(modifier = modifier, containerColor = colorResource(R.color.black)) {
        // The tabs are laid out in a Row packed to the start with 8dp of side padding. Their
        // spacing therefore comes from this Row and the item sizes, not from NavigationBar's own
        // item slots.
        Row(
            modifier = Modifier.padding(horizontal = 8.dp), horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Position 0 is wired to onClickHome and is tutorial step 1. All five tabs copy the
            // same default style with colorPrimary at 0.98 alpha and white titles.
            CoreNavigationBarItem(
                iconRes = R.drawable.ic_tiemporeal,
                label = stringResource(R.string.tiempo_real),
                selected = selectedIndex == 0,
                isInLandscape = isInLandscape,
                onClick = onClickHome,
                modifier = Modifier.introShowCaseTarget(
                    index = 1,
                    style = TutorialStyle.default.copy(
                        backgroundColor = colorResource(R.color.colorPrimary),
                        backgroundAlpha = 0.98f,
                        titleTextColor = colorResource(R.color.white)
                    ),
                    content = {
                        ShowCaseMessage(
                            title = homeTutorialTitle,
                            message = homeTutorialMessage
                        )
                    }
                )
            )

            // Position 1 is wired to onClickPrinted and is tutorial step 2.
            CoreNavigationBarItem(
                iconRes = R.drawable.ic_impreso,
                label = stringResource(R.string.impreso),
                selected = selectedIndex == 1,
                isInLandscape = isInLandscape,
                onClick = onClickPrinted,
                modifier = Modifier.introShowCaseTarget(
                    index = 2,
                    style = TutorialStyle.default.copy(
                        backgroundColor = colorResource(R.color.colorPrimary),
                        backgroundAlpha = 0.98f,
                        titleTextColor = colorResource(R.color.white)
                    ),
                    content = {
                        ShowCaseMessage(
                            title = printedTutorialTitle,
                            message = printedTutorialMessage
                        )
                    }
                ),
            )

            // Position 2 is the only tab whose look depends on selection. When selectedIndex is 2
            // it shows the close icon and an empty label; otherwise it shows the sections icon and
            // sectionsLabel. It also tints its unselected state with colorPrimary. Its tutorial
            // step is 0, so the tutorial highlights this middle tab before any other.
            CoreNavigationBarItem(
                iconRes = if (selectedIndex == 2) {
                    // Selected case: for example, selectedIndex 2 gives this icon and a blank
                    // label.
                    R.drawable.ic_cerrar_nuevo
                } else {
                    // Unselected case: any other selectedIndex, such as 0, gives this icon with
                    // sectionsLabel.
                    R.drawable.ic_secciones
                },
                label = if (selectedIndex == 2) "" else sectionsLabel,
                unselectedColorRes = R.color.colorPrimary,
                selected = selectedIndex == 2,
                isInLandscape = isInLandscape,
                onClick = onClickSections,
                modifier = Modifier.introShowCaseTarget(
                    index = 0,
                    style = TutorialStyle.default.copy(
                        backgroundColor = colorResource(R.color.colorPrimary),
                        backgroundAlpha = 0.98f,
                        titleTextColor = colorResource(R.color.white)
                    ),
                    content = {
                        ShowCaseMessage(
                            title = sectionsTutorialTitle,
                            message = sectionsTutorialMessage
                        )
                    }
                ),
            )

            // Position 3 is wired to onClickVideos and is tutorial step 3. It overrides the
            // selected color with orange_video instead of taking the item's default.
            CoreNavigationBarItem(
                iconRes = R.drawable.ic_video,
                label = stringResource(R.string.videos),
                selectedColorRes = R.color.orange_video,
                selected = selectedIndex == 3,
                isInLandscape = isInLandscape,
                onClick = onClickVideos,
                modifier = Modifier.introShowCaseTarget(
                    index = 3,
                    style = TutorialStyle.default.copy(
                        backgroundColor = colorResource(R.color.colorPrimary),
                        backgroundAlpha = 0.98f,
                        titleTextColor = colorResource(R.color.white)
                    ),
                    content = {
                        ShowCaseMessage(
                            title = videosTutorialTitle,
                            message = videosTutorialMessage
                        )
                    }
                ),
            )

            // Position 4 is wired to onClickForYou. It is the last tab and also the last tutorial
            // step.
            CoreNavigationBarItem(
                iconRes = R.drawable.ic_parati,
                label = stringResource(R.string.para_ti),
                selected = selectedIndex == 4,
                isInLandscape = isInLandscape,
                onClick = onClickForYou,
                modifier = Modifier.introShowCaseTarget(
                    index = 4,
                    style = TutorialStyle.default.copy(
                        backgroundColor = colorResource(R.color.colorPrimary),
                        backgroundAlpha = 0.98f,
                        titleTextColor = colorResource(R.color.white)
                    ),
                    content = {
                        ShowCaseMessage(
                            title = forYouTutorialTitle,
                            message = forYouTutorialMessage
                        )
                    }
                ),
            )
        }
    }
}

/**
 * Renders the bar with the tab at position 0 selected, no-op click handlers and every optional
 * text left at its default.
 */
@Preview(showBackground = true)
@Composable
private fun CoreNavigationBarPreview(
    scope: IntroTutorialScope
) {
    scope.CoreNavigationBar(
        selectedIndex = 0,
        onClickHome = {},
        onClickPrinted = {},
        onClickSections = {},
        onClickVideos = {},
        onClickForYou = {}
    )
}
