/*
 * Builds the printed-edition screen as a stateless composable that draws whatever
 * PrintedIssueState holds and turns every tap into a PrintedIssueAction sent through onAction.
 * Inside a font-scaled theme, a Box stacks the issue content, an animated download indicator and
 * the navigation bar. Two dialogs sit beside that layout and are shown only while their state
 * flags are true. The only value not taken from the state is the current module, read from the
 * hosting activity, which picks the label of the sections button.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import com.tallevel.grdroid.utilerias.findActivity
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.core.NoticiasThemeFontScaled
import com.tallevel.noticiasplay.core.presentation.components.CoreNavigationBar
import com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.PrintedIssueAction
import com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.PrintedIssueState
import com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.components.DownloadPrintedEditionIndicator
import com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.dialogs.PreviousEditionsDialog
import com.tallevel.noticiasplay.tutorial.IntroTutorial

@Composable
fun PrintedIssueScreen(
    state: PrintedIssueState,
    monthsListState: LazyListState,
    isTablet: Boolean,
    onAction: (PrintedIssueAction) -> Unit,
    modifier: Modifier = Modifier
) {

    val context = LocalContext.current

    // Null when the activity found is not a MainActivity; the sections label then falls back to
    // mas_noticias.
    val currentModule = context.findActivity().let {
        when (it) {
            is MainActivity -> it.currentModule
            else -> null
        }
    }

    // Wraps both the tutorial layout and the dialogs, so all of them share the font-scaled theme.
    NoticiasThemeFontScaled {

        // The printed edition shows no tutorial steps; the scope carries the navigation bar.
        IntroTutorial(
            show = false,
            onFinish = {}
        ) {
            // systemBarsPadding keeps everything clear of the status and navigation bars, because
            // the content below gets empty PaddingValues.
            Column(
                modifier = modifier
                    .fillMaxSize()
                    .systemBarsPadding()
            ) {

                // As the Column's only child, weight(1f) gives the Box the full height left after
                // the system-bar padding.
                Box(modifier = Modifier.weight(1f)) {

                    // PrintedIssueScreenContent returns a function of PaddingValues, which is
                    // called at once with zero padding because the insets are already handled
                    // above.
                    PrintedIssueScreenContent(Modifier, state, isTablet, onAction)(PaddingValues())

                    // Drawn after PrintedIssueScreenContent in the same Box, so the indicator overlays the
                    // pages. Offsets of `it` (its full height) make it slide in from, and out
                    // past, its own bottom edge.
                    androidx.compose.animation.AnimatedVisibility(
                        visible = state.downloadingStep != null,
                        modifier = Modifier.fillMaxWidth(),
                        enter = slideInVertically(initialOffsetY = { it }) + fadeIn(),
                        exit = slideOutVertically(targetOffsetY = { it }) + fadeOut()
                    ) {
                        // AnimatedVisibility keeps this content composed while it exits, so the
                        // indicator can still be drawn while downloadingStep is already null
                        // during the fade-out.
                        DownloadPrintedEditionIndicator(
                            downloadingStep = state.downloadingStep,
                            onCancelDownload = {
                                onAction(PrintedIssueAction.CancelDownload)
                            }
                        )
                    }

                    // The navigation bar is an extension of the tutorial scope
                    this@IntroTutorial.CoreNavigationBar(
                        1,
                        onClickHome = {
                            onAction(PrintedIssueAction.ClickNavigationBarButton(0))
                        },
                        onClickPrinted = {},
                        onClickSections = { onAction(PrintedIssueAction.ClickSections) },
                        onClickVideos = {
                            onAction(PrintedIssueAction.ClickNavigationBarButton(3))
                        },
                        onClickForYou = {
                            onAction(PrintedIssueAction.ClickNavigationBarButton(4))
                        },
                        sectionsLabel = when (currentModule) {
                            // The bar is given 1 as the printed tab, so onClickPrinted does
                            // nothing, while home and videos send indices 0 and 3. The module
                            // picks the sections label, so for example 3 shows section_name_pl,
                            // and null or any value other than 2, 3 or 4 shows mas_noticias.
                            3 -> stringResource(R.string.section_name_pl)
                            4 -> stringResource(R.string.section_name_pt)
                            2 -> stringResource(R.string.section_name_ei)
                            else -> stringResource(R.string.mas_noticias)
                        },
                    )
                }
            }
        }

        // Dismissing only sends DismissPreviousEditions, so the dialog stays open until the new
        // state clears showPreviousEditionsDialog. The pubId from a previous edition is forwarded
        // as the index of ClickPreviousIssue.
        if (state.showPreviousEditionsDialog) {
            PreviousEditionsDialog(
                isTablet = isTablet,
                publications = state.covers,
                months = state.months,
                selectedMonth = state.selectedMonth,
                listState = monthsListState,
                onClickDismiss = {
                    onAction(PrintedIssueAction.DismissPreviousEditions)
                },
                onClickMonth = { monthIndex ->
                    onAction(PrintedIssueAction.ClickMonth(index = monthIndex))
                },
                onClickPreviousEdition = { pubId ->
                    onAction(PrintedIssueAction.ClickPreviousIssue(index = pubId))
                }
            )
        }

        if (state.showConfirmDownloadWithMobileDataDialog) {
            // onDismissRequest is empty, so tapping outside or pressing back does not close the
            // dialog. It goes away only when showConfirmDownloadWithMobileDataDialog turns false
            // in the state.
            AlertDialog(
                onDismissRequest = {},
                confirmButton = {
                    ConfirmDownloadButton(onAction, state)
                },
                title = {
                    ConfirmDownloadTitle()
                },
                text = {
                    ConfirmDownloadText(state, onAction)
                },
                dismissButton = {
                    ConfirmDownloadDismissButton(onAction)
                },
            )
        }
    }
}
