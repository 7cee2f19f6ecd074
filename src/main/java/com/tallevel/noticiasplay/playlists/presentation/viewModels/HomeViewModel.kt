/*
 * Loads playlists into observable screen state, mirrors the stored favorite columns, and keeps the
 * display mode and list-mode flags. The init block starts the playlist load, the favorites
 * collection, the flag grids and the preference subscription. "Classical" display is the inverse
 * of the stored list-mode flag, so reads and writes both negate it. List-mode flags live in one
 * ListModeUiState that is replaced through copy on each change, so collectors see a new value;
 * every index-based toggle expects indices from 0 to 99.
 */
package com.tallevel.noticiasplay.playlists.presentation.viewModels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.playlists.data.local.preferences.PlaylistPreferencesRepository
import com.tallevel.noticiasplay.playlists.domain.entities.FavoriteColumn
import com.tallevel.noticiasplay.playlists.domain.repositories.FavoriteColumnsRepository
import com.tallevel.noticiasplay.playlists.domain.repositories.PlaylistRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import java.io.IOException

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

import kotlinx.serialization.SerializationException

import retrofit2.HttpException

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val playlistRepository: PlaylistRepository,
    private val favoriteColumnsRepository: FavoriteColumnsRepository,
    private val playlistPreferencesRepository: PlaylistPreferencesRepository?
) : ViewModel() {
    /**
     * Compose observes this value; only getFeeds assigns it.
     */
    var homeUiState: HomeUiState by mutableStateOf(HomeUiState.Loading)
        private set

    /**
     * Starts as true, meaning classical display, until the stored preference arrives.
     */
    private val _displayModeClassical = MutableStateFlow(true)
    val displayModeClassical: StateFlow<Boolean> = _displayModeClassical

    private val _favorites = MutableStateFlow(emptyList<FavoriteColumn>())
    val favorites = _favorites.asStateFlow()

    private var _listModeUiState = MutableStateFlow(ListModeUiState())
    val listModeUiState: StateFlow<ListModeUiState> = _listModeUiState

    init {
        getFeeds()
        getFavoriteColumns()
        getListStates()
        getDisplayMode()
    }

    private fun getDisplayMode(){
        viewModelScope.launch {
            // With no preferences repository nothing is collected and classical display stays on.
            // The stateIn initial value false maps to classical true, so the default is emitted
            // first.
            playlistPreferencesRepository?.isListMode?.stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = false
            )?.collect{ listModeState ->
                _displayModeClassical.update { !listModeState }
            }
        }
    }

    private fun saveDisplayMode(isListMode: Boolean){
        viewModelScope.launch {
            playlistPreferencesRepository?.saveListModePreference(displayListMode = isListMode)
        }
    }

    private fun getListStates() {
        // A fixed grid of 100 sections by 100 notes; any index outside 0..99 in the toggles throws
        // IndexOutOfBoundsException.
        val notesQueuedTempStates = List(100) { List(100) {false} }

        _listModeUiState.update {
            it.copy(
                collapsedStates = List(100) { true },
                sectionQueuedStates = List(100) { false },
                notesQueuedStates = notesQueuedTempStates
            )
        }
    }

    fun getFeeds() {
        viewModelScope.launch {
            // Reset to Loading first so a repeated call shows loading again before the result.
            homeUiState = HomeUiState.Loading
            homeUiState = try {
                // The repository call runs on the IO dispatcher; exceptions thrown there reach the
                // catch clauses below, and other exception types are not caught.
                withContext(Dispatchers.IO) {
                    HomeUiState.Success(playlistRepository.getPlaylists())
                }
            } catch (ex: IOException) {
                Log.d("HomeViewModel", "1 $ex")
                HomeUiState.Error(R.string.no_internet)
            } catch (ex: HttpException) {
                Log.d("HomeViewModel", "2 $ex")
                // HTTP and serialization failures show the same message resource.
                HomeUiState.Error(R.string.playlist_error_404)
            } catch (ex: SerializationException) {
                Log.d("HomeViewModel", "3 $ex")
                HomeUiState.Error(R.string.playlist_error_404)
            }

        }
    }

    fun toggleDisplayMode() {
        _displayModeClassical.update { !it }
        // Reads the value after the flip and negates it, so classical true becomes false and
        // isListMode = true is saved.
        saveDisplayMode(isListMode = !_displayModeClassical.value)
    }

    private fun getFavoriteColumns() {
        viewModelScope.launch {
            // Collects for the life of viewModelScope; each emission replaces the whole favorites
            // list.
            favoriteColumnsRepository.getAllItemsStream().collect { favoriteColumns ->
                _favorites.value = favoriteColumns
            }
        }
        favoriteColumnsRepository.getAllItemsStream()
    }

    fun toggleCollapsedStateAt(index: Int) {
        // Copies the current list, flips one entry and publishes the copy; for example, index 3
        // collapsed true becomes false.
        val updatedCollapsedStates = listModeUiState.value.collapsedStates.toMutableList()
        updatedCollapsedStates[index] = !updatedCollapsedStates[index]
        _listModeUiState.update { it.copy(collapsedStates = updatedCollapsedStates) }
    }

    fun toggleQueuedStateAt(index: Int) {
        // Same copy-and-flip pattern as the collapsed states, applied to section queued flags.
        val updatedSectionQueuedStates = listModeUiState.value.sectionQueuedStates.toMutableList()
        updatedSectionQueuedStates[index] = !updatedSectionQueuedStates[index]
        _listModeUiState.update { it.copy(sectionQueuedStates = updatedSectionQueuedStates) }
    }

    /**
     * If the 'to' value is not passed the method will set the opposite of the note's
     * current state.
     */
    fun toggleNoteQueuedState(sectionIndex: Int, noteIndex: Int, to: Boolean? = null) {
        // Only the targeted section's inner list is copied again; the other sections' lists are
        // reused as they are.
        val newList = listModeUiState.value.notesQueuedStates.toMutableList()
        val newNestedList = newList[sectionIndex].toMutableList()

        if (to == true) {
            newNestedList[noteIndex] = true
        } else if (to == false) {
            newNestedList[noteIndex] = false
        } else {
            // With to null the note's current value is inverted, so false becomes true.
            newNestedList[noteIndex] = !listModeUiState.value.notesQueuedStates[sectionIndex][noteIndex]
        }
        // Replace the modified nested list back into the main list
        newList[sectionIndex] = newNestedList

        // Update state with the new list
        _listModeUiState.update { it.copy(notesQueuedStates = newList) }
    }

    /**
     * Clears every section and note queued flag while keeping the collapsed states unchanged.
     */
    fun resetListModeQueuedStates(){
        val notesQueuedTempStates = List(100) { List(100) {false} }
        _listModeUiState.update { it.copy(
            sectionQueuedStates = List(100) { false },
            notesQueuedStates = notesQueuedTempStates
        ) }

    }
}
