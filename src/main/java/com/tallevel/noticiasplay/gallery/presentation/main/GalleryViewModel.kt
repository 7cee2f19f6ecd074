/*
 * Holds the gallery screen's state and the scroll state of its photo pager and thumbnail rail, and
 * keeps the two in step. The pager reads its page count from the state's photo list. Each change
 * of the pager's current page scrolls the rail to the same index. Actions cycle the view mode and
 * the photo rotation through their enum entries. The host calls the other public methods to load
 * photos, set the starting index, toggle the share loading bar and set the favorites flag.
 */
package com.tallevel.noticiasplay.gallery.presentation.main

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallevel.noticiasplay.core.presentation.util.Rotation
import com.tallevel.noticiasplay.gallery.presentation.models.GalleryPhoto
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class GalleryViewModel : ViewModel() {

    private val _state = MutableStateFlow(GalleryState())
    val state = _state.asStateFlow()

    /**
     * pageCount is a lambda, so the pager reads the current photo count each time rather than the
     * count at construction.
     */
    val pagerState = PagerState(
        pageCount = { state.value.photos.size }
    )

    val railState = LazyListState()

    init {
        observePager()
    }

    private fun observePager() {
        viewModelScope.launch {
            // snapshotFlow emits only when currentPage changes, so the rail follows both swipes
            // and the animated scroll started by ClickPhotoInList.
            snapshotFlow { pagerState.currentPage }
                .collect { targetPage ->
                    withContext(AndroidUiDispatcher.Main) {
                        railState.animateScrollToItem(targetPage)
                    }
                }
        }
    }

    fun onAction(action: GalleryAction) {
        when(action) {
            GalleryAction.ClickInfo,
            GalleryAction.ClickPhoto -> {
                // Avanza a la siguiente opción en el enum
                val nextIndex = (GalleryViewMode.entries.indexOf(state.value.viewMode) + 1) % GalleryViewMode.entries.size
                // The modulo wraps the last entry, at index size−1, back to index 0, and ClickInfo
                // and ClickPhoto share this one cycle.
                updateState { it.copy(viewMode = GalleryViewMode.entries[nextIndex]) }
            }
            is GalleryAction.ClickPhotoInList -> {
                viewModelScope.launch {
                    withContext(AndroidUiDispatcher.Main) {
                        pagerState.animateScrollToPage(action.index)
                    }
                }
            }
            GalleryAction.RotatePhoto -> {
                // Avanza a la siguiente opción en el enum
                val nextIndex = (Rotation.entries.indexOf(state.value.photoRotation) + 1) % Rotation.entries.size
                updateState { it.copy(photoRotation = Rotation.entries[nextIndex]) }
            }
            // Grid view, back and share are handled by the host activity.
            else -> Unit
        }
    }

    fun updatePhotos(photos: List<GalleryPhoto>) {
        updateState { it.copy(photos = photos) }
    }

    fun showLoadingBar() {
        updateState { it.copy(shareLoading = true) }
    }

    fun hideLoadingBar() {
        updateState { it.copy(shareLoading = false) }
    }

    fun setupListStates(currentIndex: Int) {
        viewModelScope.launch {
            withContext(AndroidUiDispatcher.Main) {
                // Both jumps run without animation, so the pager and rail open on the same index;
                // the page count comes from photos, so this belongs after updatePhotos.
                pagerState.scrollToPage(currentIndex)
                railState.scrollToItem(currentIndex)
            }
        }
    }


    fun updateCanSaveToFavorites(
        isPrime: Boolean,
        isFavorite: Boolean,
    ) {
        // Saving is offered only when both flags are false; for example, isPrime=false with
        // isFavorite=true gives false.
        updateState { it.copy(canSaveToFavorites = !isPrime && !isFavorite) }
    }

    private inline fun updateState(transform: (GalleryState) -> GalleryState) {
        // update applies the transform atomically, retrying it if another write lands between its
        // read and its set.
        _state.update(transform)
    }
}
