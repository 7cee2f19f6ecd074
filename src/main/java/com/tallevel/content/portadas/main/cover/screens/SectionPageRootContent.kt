/*
 * Renders SectionPage for a section and forwards each SectionAction to the caller's onAction. If
 * the caller passes no BlockGridScrollState, a grid state is obtained from rememberBlockGridState
 * instead.
 */
package com.tallevel.content.portadas.main.cover.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.tallevel.content.portadas.core.util.BlockGridScrollState
import com.tallevel.content.portadas.core.util.rememberBlockGridState
import com.tallevel.content.portadas.main.cover.section.SectionAction
import com.tallevel.content.portadas.main.cover.section.SectionState

private class SectionPageRootContent(
    // Inputs
    private val scrollState: BlockGridScrollState?,
    private val state: SectionState,
    private val shouldShowAds: Boolean,
    private val modifier: Modifier,
    private val columns: Int,
    private val bottomPadding: Dp,
    private val topPadding: Dp,
    private val onAction: (SectionAction) -> Unit
) {
    @Composable
    operator fun invoke(){
        // When scrollState is non-null it is used unchanged, so the caller keeps control of the
        // grid's scroll position.
        val nonNullScrollState = scrollState ?: rememberBlockGridState()
        SectionPage(
            state = state,
            showAds = shouldShowAds,
            modifier = modifier,
            blockScrollState = nonNullScrollState,
            columns = columns,
            bottomPadding = bottomPadding,
            topPadding = topPadding,
            onAction = { action ->
                onAction(action)
            }
        )
    }
}
