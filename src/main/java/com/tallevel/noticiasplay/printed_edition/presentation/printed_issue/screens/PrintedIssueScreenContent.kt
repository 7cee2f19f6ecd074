/*
 * Renders the printed-edition issue screen as one vertically scrolling column built from a
 * PrintedIssueState snapshot, and turns each user tap into a PrintedIssueAction passed to
 * onAction. The class is itself a composable function of PaddingValues, so it can be handed over
 * wherever a (PaddingValues) -> Unit content lambda is expected. Most labels, colors and the
 * header's two actions switch on state.isInTodayIssue. Top to bottom, the column shows the
 * download progress, the header, the daily pages, up to two ad views, a weekly rail and a monthly
 * rail.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.PrintedIssueAction
import com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.PrintedIssueState
import com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.components.PrintedEditionHeader
import com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.components.PrintedIssue
import com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.components.PrintedRail
import com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.models.toIssuePageUi

/**
 * Every input is a constructor val, so one instance always draws the same state; showing a newer
 * state needs a new instance.
 */
class PrintedIssueScreenContent(
    private val modifier: Modifier,
    private val state: PrintedIssueState,
    private val isTablet: Boolean,
    private val onAction: (PrintedIssueAction) -> Unit
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override operator fun invoke(it: PaddingValues) {
        // The incoming padding is applied before verticalScroll, so it stays around the scrolling
        // area instead of scrolling with it; spacedBy adds 12dp between children on top of the
        // Spacers' own heights.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .padding(it)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The progress block animates in while downloadingStep is non-null and animates out
            // once it returns to null.
            AnimatedVisibility(state.downloadingStep != null) {
                DownloadingStepContent(state, onAction)
            }

            Spacer(modifier = Modifier.height(24.dp))
            // On today's issue the buttons are previous editions and download, with white text on
            // colorPrimary; on any other issue they are today's issue and sections, drawn in
            // black. The first button shows as selected only when no download step is running and
            // shouldAllowDownload is true.
            PrintedEditionHeader(
                dayNumber = state.dayNumber,
                month = state.month,
                year = state.year,
                firstLabel = if (state.isInTodayIssue) stringResource(R.string.impresa_txt_anteriores)
                else stringResource(R.string.impresa_txt_hoy),
                secondLabel = if (state.isInTodayIssue) stringResource(R.string.descargar)
                else stringResource(R.string.secciones),
                textColor = if (state.isInTodayIssue) R.color.white else R.color.black,
                dateColor = if (state.isInTodayIssue) R.color.colorPrimary else R.color.black,
                backgroundColor = if (state.isInTodayIssue) R.color.colorPrimary else R.color.black,
                modifier = Modifier
                    .padding(
                        WindowInsets.navigationBars.only(WindowInsetsSides.Horizontal).asPaddingValues()
                    )
                    .padding(
                        WindowInsets.displayCutout.only(WindowInsetsSides.Horizontal).asPaddingValues()
                    ),
                isTablet = isTablet,
                firstSelected = state.downloadingStep == null && state.shouldAllowDownload,
                onClickFirst = {
                    if (state.isInTodayIssue) onAction(PrintedIssueAction.ClickPreviousEditions)
                    else onAction(PrintedIssueAction.ClickIssueOfTheDay)
                },
                onClickSecond = {
                    if (state.isInTodayIssue) {
                        // Download is built with its default constructor arguments.
                        onAction(PrintedIssueAction.Download())
                    } else {
                        onAction(PrintedIssueAction.ClickSections)
                    }
                }
            )

            // Each daily section becomes a pair of its cover image URL and its local URI, so the
            // click index matches the section's position in state.dailyIssue.
            PrintedIssue(
                pages = state.dailyIssue.map { seccion -> seccion.urlImgPortada to seccion.localUri },
                modifier = Modifier
                    .padding(
                        WindowInsets.navigationBars.only(WindowInsetsSides.Horizontal).asPaddingValues()
                    )
                    .padding(
                        WindowInsets.displayCutout.only(WindowInsetsSides.Horizontal).asPaddingValues()
                    ),
                onClick = { index ->
                    onAction(PrintedIssueAction.ClickIssuePage(index))
                }
            )

            // state.ad is already a view. The factory runs when the AndroidView first enters
            // composition, and there is no update lambda, so only the width and height set here
            // are applied to it.
            if (state.ad != null) {
                AndroidView(factory = {
                    state.ad!!.apply {
                        layoutParams = ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.MATCH_PARENT,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT
                        )
                    }
                })
            }

            if (state.legacyAd != null) {
                // The ad is copied into a local so the factory lambda reads this value rather than
                // state.legacyAd.
                val ad = state.legacyAd
                AndroidView(factory = {
                    ConstraintLayout(it).apply {
                        layoutParams = ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.MATCH_PARENT,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT
                        )
                        // The legacy ad's view is placed as the only child of a new
                        // ConstraintLayout that fills the width and wraps its height.
                        addView(ad!!.view)
                    }
                })
            }

            // Pages are converted with toIssuePageUi, and the reported index is a position in
            // state.weeklyIssue.
            PrintedRail(
                title = stringResource(R.string.label_semanales),
                pages = state.weeklyIssue.map { page -> page.toIssuePageUi() },
                colorRes = if (state.isInTodayIssue) R.color.colorPrimary else R.color.black,
                onClick = { index -> onAction(PrintedIssueAction.ClickWeeklyPage(index)) }
            )

            // Same as the weekly rail, but the pages and click indexes come from
            // state.monthlyIssue.
            PrintedRail(
                title = stringResource(R.string.label_mensuales),
                pages = state.monthlyIssue.map { page -> page.toIssuePageUi() },
                colorRes = if (state.isInTodayIssue) R.color.colorPrimary else R.color.black,
                onClick = { index -> onAction(PrintedIssueAction.ClickMonthlyPage(index)) }
            )

            // Leaves 12dp of empty space after the monthly rail at the bottom of the scrolling
            // content.
            Spacer(modifier = Modifier.height(12.dp))
        }
    }
}
