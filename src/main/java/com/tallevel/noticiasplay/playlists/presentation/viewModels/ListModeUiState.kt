/*
 * Immutable snapshot of boolean flag lists, one of them nested, all empty by default.
 */
package com.tallevel.noticiasplay.playlists.presentation.viewModels

data class ListModeUiState(
    val collapsedStates: List<Boolean> = emptyList(),
    val sectionQueuedStates: List<Boolean> = emptyList(),
    val notesQueuedStates: List<List<Boolean>> = emptyList(),
)
