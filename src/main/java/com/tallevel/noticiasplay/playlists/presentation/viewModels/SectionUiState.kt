/*
 * Section state snapshot; although its fields are var, SectionViewModel replaces it through copy
 * rather than mutating it.
 */
package com.tallevel.noticiasplay.playlists.presentation.viewModels

import com.tallevel.noticiasplay.playlists.domain.models.AudioNote

data class SectionUiState(
    var audioNotes: List<AudioNote> = emptyList(),
    var selectedIndex: Int? = null,
    var sectionTitle: String = "",
    var favoriteEditorIds: List<String> = emptyList(),
)
