/*
 * Keeps a SectionUiState in a MutableStateFlow and replaces it with copies through update, so
 * collectors of uiState see each change as a new value. An audio player callback feeds transitions
 * into updateSelectedIndex. Favorite editor ids live in the state, while favorite columns are
 * persisted through the repository, and neither path updates the other.
 */
package com.tallevel.noticiasplay.playlists.presentation.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.playlists.domain.entities.FavoriteColumn
import com.tallevel.noticiasplay.playlists.domain.models.AudioNote
import com.tallevel.noticiasplay.playlists.domain.repositories.FavoriteColumnsRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SectionViewModel @Inject constructor(
    private val favoriteColumnsRepository: FavoriteColumnsRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(SectionUiState())
    /**
     * Same flow, typed read-only for observers.
     */
    val uiState: StateFlow<SectionUiState> = _uiState

    /**
     * Each call registers an anonymous callback that logs and forwards the transition index to
     * updateSelectedIndex.
     */
    fun setupAudioPlayerViewModel(audioPlayerViewModel: AudioPlayerViewModel) {
        audioPlayerViewModel.setCallback(object : MediaItemTransitionCallback {
            override fun onTransition(newIndex: Int) {
                Log.d("SectionViewModel", "callback: onTransition")
                updateSelectedIndex(newIndex)
            }
        })
    }

    /**
     * Once notes exist, null clears the selection and an index outside 0 until size is ignored,
     * keeping the old one: with 3 notes, 3 or -1 changes nothing. With no notes, any value, even
     * -1, is stored unchecked.
     */
    fun updateSelectedIndex(newIndex: Int?) {
        if (uiState.value.audioNotes.isNotEmpty()) {
            if (newIndex != null) {
                if (newIndex < uiState.value.audioNotes.size && newIndex >= 0) {
                    _uiState.update { currentState ->
                        currentState.copy(selectedIndex = newIndex)
                    }
                }
            } else {
                _uiState.update { currentState ->
                    currentState.copy(selectedIndex = null)
                }
            }
        } else {
            _uiState.update { currentState ->
                currentState.copy(selectedIndex = newIndex)
            }
        }
    }

    /**
     * Leaves selectedIndex as it is, even if the new list is shorter.
     */
    fun updateAudioNotes(notes: List<AudioNote>) {
        _uiState.update { currentState ->
            currentState.copy(audioNotes = notes)
        }
    }

    fun updateSectionTitle(currentSectionTitle: String) {
        _uiState.update { currentState ->
            currentState.copy(sectionTitle = currentSectionTitle)
        }
    }

    fun initFavoriteEditorIds(ids: List<String>) {
        _uiState.update { currentState ->
            currentState.copy(favoriteEditorIds = ids)
        }
    }

    fun addFavoriteEditorId(id: String) {
        // Appends without a duplicate check, so adding an id twice keeps two entries.
        val mutableFavoriteEditorIds = uiState.value.favoriteEditorIds.toMutableList()
        mutableFavoriteEditorIds.add(id)
        _uiState.update { currentState ->
            currentState.copy(favoriteEditorIds = mutableFavoriteEditorIds)
        }
    }

    fun removeFavoriteEditorId(id: String) {
        val mutableFavoriteEditorIds = uiState.value.favoriteEditorIds.toMutableList()
        val itemIndex = mutableFavoriteEditorIds.indexOf(id)
        // Removes only the first match, and the state is republished even when the id is absent.
        if (itemIndex != -1) {
            mutableFavoriteEditorIds.remove(id)
        }
        _uiState.update { currentState ->
            currentState.copy(favoriteEditorIds = mutableFavoriteEditorIds)
        }
    }

    suspend fun saveFavoriteColumn(editorId: String) {
        favoriteColumnsRepository.insertItem(FavoriteColumn(editorId = editorId))
    }

    /**
     * Fire-and-forget: the write runs in viewModelScope and is cancelled if the ViewModel is
     * cleared.
     */
    fun triggerSaveFavoriteColumn(editorId: String) {
        viewModelScope.launch {
            saveFavoriteColumn(editorId)
        }
    }

    suspend fun removeFavoriteColumn(editorId: String) {
        favoriteColumnsRepository.deleteFavoriteColumn(editorId)
    }

    /**
     * Deletes by editor id in viewModelScope; uiState is not changed here.
     */
    fun triggerRemoveFavoriteColumn(editorId: String) {
        viewModelScope.launch {
            removeFavoriteColumn(editorId)
        }
    }
}
