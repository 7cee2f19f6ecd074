/*
 * Builds the cover screen's top app bar from CoverState and passes each icon click to onAction as
 * a CoverAction. Tutorial titles and messages come from fixed positions in state.tutorials. Each
 * is passed through Utilities.fromHtml and converted to a string, falling back to "" when the
 * entry, its field or the converted result is null. Playlists always reads entry 5, while the
 * avisos, search and right-menu texts depend on state.avisosEnabled. The whole call runs with
 * scope as the receiver.
 */
package com.tallevel.noticiasplay.portadas.presentation.main.cover.screens

import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable

import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.core.presentation.components.CoreTopAppBar
import com.tallevel.noticiasplay.portadas.presentation.main.cover.CoverAction
import com.tallevel.noticiasplay.portadas.presentation.main.cover.CoverState
import com.tallevel.noticiasplay.tutorial.IntroTutorialScope

/**
 * Keeps its inputs as fields so that an instance can be called like a composable. Each call reads
 * state and state.tutorials as they are at that moment.
 */
class CoverTopAppBarContent(
    private val state: CoverState,
    private val scope: IntroTutorialScope,
    private val onAction: (CoverAction) -> Unit,
    private val scrollBehavior: TopAppBarScrollBehavior
) {

    // Tutorial entries after the avisos one shift down by one index when avisos are disabled.
    @Composable
    operator fun invoke() {
        // Worked example: with avisos enabled, avisos reads tutorials[6], search reads [7] and the
        // right menu reads [8]. With avisos disabled, the avisos texts are "", search reads [6]
        // and the right menu reads [7]. getOrNull means a short list leaves the texts empty
        // instead of throwing. With avisos enabled and only seven entries (0–6), search and the
        // right menu both get "".
        with(scope) { CoreTopAppBar(
            title = state.coverTitle,
            onNavigateBack = { onAction(CoverAction.NavigateBack) },
            navigateBackEnabled = state.navigateBackEnabled,
            playlistsEnabled = state.playlistsEnabled,
            showPlaylistsText = state.showPlaylistsText,
            playlistsTutorialTitle = Utilities.fromHtml(state.tutorials.getOrNull(5)?.titulo)?.toString() ?: "",
            playlistsTutorialMessage = Utilities.fromHtml(state.tutorials.getOrNull(5)?.texto)?.toString() ?: "",
            onClickPlaylists = { onAction(CoverAction.ClickPlaylistsIcon) },
            avisosEnabled = state.avisosEnabled,
            showAvisosText = state.showAvisosText,
            avisosTutorialTitle = if (state.avisosEnabled) Utilities.fromHtml(state.tutorials.getOrNull(6)?.titulo)?.toString() ?: "" else "",
            avisosTutorialMessage = if (state.avisosEnabled) Utilities.fromHtml(state.tutorials.getOrNull(6)?.texto)?.toString() ?: "" else "",
            onClickAvisos = { onAction(CoverAction.ClickAvisosIcon) },
            searchEnabled = state.searchEnabled,
            showSearchText = state.showSearchText,
            searchTutorialTitle = if (state.avisosEnabled) Utilities.fromHtml(state.tutorials.getOrNull(7)?.titulo)?.toString() ?: "" else Utilities.fromHtml(state.tutorials.getOrNull(6)?.titulo)?.toString() ?: "",
            searchTutorialMessage = if (state.avisosEnabled) Utilities.fromHtml(state.tutorials.getOrNull(7)?.texto)?.toString() ?: "" else Utilities.fromHtml(state.tutorials.getOrNull(6)?.texto)?.toString() ?: "",
            searchText = state.searchText,
            onClickSearch = { onAction(CoverAction.ClickSearchIcon) },
            rightMenuEnabled = state.rightMenuEnabled,
            showRightMenuText = state.showRightMenuText,
            rightMenuTutorialTitle = if (state.avisosEnabled) Utilities.fromHtml(state.tutorials.getOrNull(8)?.titulo)?.toString() ?: "" else Utilities.fromHtml(state.tutorials.getOrNull(7)?.titulo)?.toString() ?: "",
            rightMenuTutorialMessage = if (state.avisosEnabled) Utilities.fromHtml(state.tutorials.getOrNull(8)?.texto)?.toString() ?: "" else Utilities.fromHtml(state.tutorials.getOrNull(7)?.texto)?.toString() ?: "",
            onClickRightMenu = { onAction(CoverAction.ClickRightMenu) },
            scrollBehavior = scrollBehavior
        ) }
    }
}
