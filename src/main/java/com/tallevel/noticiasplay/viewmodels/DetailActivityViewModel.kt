/*
 * Holds the detail screen's UI and audio-player state as one immutable DetailActivityState in a
 * StateFlow, where each change replaces the whole value through copy. Two collectors start at
 * construction and feed repository data into that state: the saved favorite columns and the
 * tooltip preference. The remaining methods are synchronous mutators the screen calls directly,
 * while repository writes run as coroutines in viewModelScope, and their results reach the state
 * only through the favorites collector. A nested Factory takes the repositories from the
 * application context, and a separate LiveData timestamp signals credential updates.
 */
package com.tallevel.noticiasplay.viewmodels

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.MyApplicationContext
import com.tallevel.noticiasplay.detail.data.local.DetailPreferencesRepository
import com.tallevel.noticiasplay.detail.domain.AudioIconState
import com.tallevel.noticiasplay.objects.ArticuloAudio
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.noticiasplay.playlists.domain.entities.FavoriteColumn
import com.tallevel.noticiasplay.playlists.domain.repositories.FavoriteColumnsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Every parameter has a default, so the class can be built without repositories; repository calls
 * go through safe calls, so with null repositories they do nothing and the related state fields
 * keep their defaults.
 */
class DetailActivityViewModel(
    var currentPage: Int? = null,
    val idSeccion: Int? = null,
    val tipoArticulo: Byte? = null,
    val trialContentId: String? = null,
    val urlArticulo: String? = null,
    val articulo: ArticuloBase? = null,
    val lstArticulos: List<ArticuloBase>? = null,
    private val favoriteColumnsRepository: FavoriteColumnsRepository? = null,
    private val detailPreferencesRepository: DetailPreferencesRepository? = null
) : ViewModel() {
    var lastPutEventoSent: String? = null
    /**
     * Every mutation goes through update, which applies its lambda atomically against the latest
     * value, so concurrent callers do not overwrite each other's fields.
     */
    private val _state = MutableStateFlow(DetailActivityState())
    val state: StateFlow<DetailActivityState> = _state
    /**
     * Kotlin runs initializers in declaration order, so this block runs before speeds below is
     * assigned and must not read it.
     */
    init {
        getFavoriteColumns()
        getTooltipPreference()
    }
    var speeds: Array<Float> = arrayOf(1f, 1.15f, 1.25f, 1.5f)

    private fun getTooltipPreference() {
        viewModelScope.launch {
            // The stateIn conversion gives the flow an initial false, so shouldShowTooltip is set
            // to false first and then to the stored value when the repository emits; the collect
            // suspends for the life of viewModelScope.
            detailPreferencesRepository?.getShouldShowTooltip()?.let { shouldShowFlow ->
                shouldShowFlow
                    .stateIn(
                        scope = viewModelScope,
                        started = SharingStarted.WhileSubscribed(5_000),
                        initialValue = false
                    ).collect { shouldShow ->
                    _state.update { it.copy(shouldShowTooltip = shouldShow) }
                    }
            }
        }
    }

    fun saveTooltipPreference(shouldShow: Boolean) {
        viewModelScope.launch {
            detailPreferencesRepository?.saveTooltipPreference(shouldShow)
        }
    }

    /**
     * The returned value is read after the update, so it is the new open/closed flag, e.g. false
     * becomes true and true is returned.
     */
    fun togglePlayer(): Boolean {
        _state.update { currentState ->
            currentState.copy(isPlayerOpen = !currentState.isPlayerOpen)
        }
        return _state.value.isPlayerOpen
    }

    fun appendToQueue(articuloAudio: ArticuloAudio) {
        // A new list is built instead of mutating the current one, so the new state compares
        // unequal to the old and the StateFlow emits it.
        val updatedQueue = state.value.queue.toMutableList().apply {
            add(articuloAudio)
        }

        _state.update { currentState ->
            currentState.copy(queue = updatedQueue)
        }
    }

    fun updateCurrentMediaItem(title: String, duration: Int, art: String) {
        _state.update { currentState ->
            currentState.copy(
                currentMediaItemDuration = duration,
                currentMediaItemTitle = title,
                currentMediaItemArt = art
            )
        }
    }

    fun setIsPlayingTo(state: Boolean) {
        _state.update { it.copy(isAudioPlaying = state) }
    }

    fun resume() {
        _state.update { it.copy(isAudioPlaying = true) }
    }

    fun pause() {
        _state.update { it.copy(isAudioPlaying = false) }
    }

    /**
     * Two separate updates are made, so a collector may see the advanced index before
     * isAudioPlaying becomes true; the index is not bounded against the queue size.
     */
    fun playNext() {
        _state.update { state ->
            state.copy(playIndex = state.playIndex + 1)
        }
        _state.update { it.copy(isAudioPlaying = true) }
    }

    /**
     * Unlike playNext, this leaves isAudioPlaying as it is.
     */
    fun playPrevious() {
        _state.update { state ->
            state.copy(playIndex = state.playIndex - 1)
        }
    }

    /**
     * Cycles through speeds by exact float match, e.g. 1.25 gives index 2 and becomes 1.5, and 1.5
     * is last so it wraps to 1; a speed not in the array is returned unchanged.
     */
    fun changePlaybackSpeed(): Float {
        val currentIndex = speeds.indexOf(state.value.playbackSpeed)
        if(currentIndex == -1) return _state.value.playbackSpeed
        _state.update {
            it.copy(
                playbackSpeed = if (currentIndex == speeds.size - 1) {
                    speeds.first()
                } else {
                    speeds[currentIndex + 1]
                }
            )
        }
        return _state.value.playbackSpeed
    }

    fun updateCurrentMediaProgress(progress: Int) {
        _state.update { currentState ->
            currentState.copy(currentMediaProgress = progress)
        }
    }

    fun toggleList(): Boolean {
        _state.update { currentState ->
            currentState.copy(isListOpen = !currentState.isListOpen)
        }
        return _state.value.isListOpen
    }

    fun closeList() {
        _state.update { currentState ->
            currentState.copy(isListOpen = false)
        }
    }

    fun updateSectionTitle(title: String?) {
        // A null title is stored as an empty string, so sectionTitle is never null here.
        _state.update { it.copy(sectionTitle = title ?: "") }
    }

    fun updateArticles(articles: List<String>) {
        _state.update { it.copy(articles = articles) }
    }

    fun toggleSectionQueuedState() {
        _state.update { currentState ->
            currentState.copy(
                isSectionQueued = !currentState.isSectionQueued
            )
        }
    }

    fun toggleArticleQueuedState(index: Int) {
        // The index must be inside articleQueuedStates or set throws IndexOutOfBoundsException;
        // after resetArticleQueuedStates or queueAll the list holds 100 entries, so 0 to 99 are
        // valid.
        val updatedStates = state.value.articleQueuedStates.toMutableList().apply {
            this[index] = !this[index]
        }

        _state.update { currentState ->
            currentState.copy(
                articleQueuedStates = updatedStates
            )
        }
    }

    fun updatePlayIndex(index: Int) {
        _state.update { currentState ->
            currentState.copy(playIndex = index)
        }
    }

    fun resetArticleQueuedStates() {
        // The list size is fixed at 100 regardless of how many articles are loaded.
        val updatedStates = List(100) { false }
        // Clearing every article also clears the whole-section flag
        _state.update { currentState ->
            currentState.copy(isSectionQueued = false, articleQueuedStates = updatedStates)
        }
    }

    fun queueAll() {
        // Only the per-article flags are set; isSectionQueued keeps its current value.
        val updatedStates = List(100) { true }
        _state.update { currentState ->
            currentState.copy(articleQueuedStates = updatedStates)
        }
    }

    fun updateError(message: String?) {
        _state.update { it.copy(error = message) }
    }

    fun updateBottomPadding(hasBottomPadding: Boolean) {
        _state.update { it.copy(hasBottomPadding = hasBottomPadding) }
    }

    fun updateToolbarAlpha(alpha: Float) {
        _state.update { it.copy(toolbarAlpha = alpha) }
    }

    fun updateFavoriteIconState(state: AudioIconState) {
        _state.update {
            it.copy(favoriteIconState = state)
        }
    }

    private fun getFavoriteColumns() {
        viewModelScope.launch {
            // Each emission replaces favoriteEditorIds with the editorId of every stored column,
            // so saves and removals show up here without further calls.
            favoriteColumnsRepository?.getAllItemsStream()?.collect { items ->
            _state.update { it.copy(favoriteEditorIds = items.map { column -> column.editorId }) }
            }
        }
        favoriteColumnsRepository?.getAllItemsStream()

    }
    private suspend fun saveFavoriteColumn(editorId: String) {
        val favColumn = FavoriteColumn(editorId = editorId)
        favoriteColumnsRepository?.insertItem(favColumn)
    }
    /**
     * Fire-and-forget: the insert runs in viewModelScope and the caller gets no result; the state
     * changes only when the favorites stream emits again.
     */
    fun triggerSaveFavoriteColumn(editorId: String) {
        viewModelScope.launch {
            saveFavoriteColumn(editorId)
        }
    }
    private suspend fun removeFavoriteColumn(editorId: String){
        favoriteColumnsRepository?.deleteFavoriteColumn(editorId)
    }
    /**
     * Same as triggerSaveFavoriteColumn but deletes by editorId, and the updated list arrives
     * through the favorites collector.
     */
    fun triggerRemoveFavoriteColumn(editorId: String) {
        viewModelScope.launch {
            removeFavoriteColumn(editorId)
        }
    }
    override fun onCleared() {
        Log.d(TAG, "onCleared")
        super.onCleared()
    }

    class Factory(
        private val context: Context,
        private val currentPage: Int,
        private val idSeccion: Int,
        private val tipoArticulo: Byte,
        private val trialContentId: String?,
        private val urlArticulo: String?,
        private val articulo: ArticuloBase?,
        private val lstArticulos: List<ArticuloBase>?
    ) : ViewModelProvider.Factory {

        /**
         * Only this ViewModel class is supported; any other class reaches the
         * IllegalArgumentException. The application context must be a MyApplicationContext or the
         * cast throws ClassCastException.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass == DetailActivityViewModel::class.java) {
                val appContext: MyApplicationContext = context.applicationContext as MyApplicationContext
                @Suppress("UNCHECKED_CAST")
                return DetailActivityViewModel(
                    currentPage = currentPage,
                    idSeccion = idSeccion,
                    tipoArticulo = tipoArticulo,
                    trialContentId = trialContentId,
                    urlArticulo = urlArticulo,
                    articulo = articulo,
                    lstArticulos = lstArticulos,
                    favoriteColumnsRepository = appContext.container.favoriteColumnsRepository,
                    detailPreferencesRepository = appContext.detailPreferencesRepository
                ) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    companion object {
        private const val TAG = "DetailActivityViewModel"
    }

    /**
     * Holds the time of the last credentials update, so each call yields a new value that
     * observers receive.
     */
    val credentialsUpdated = MutableLiveData<Long>()

    /**
     * setValue on LiveData must run on the main thread, so this method must be called from it.
     */
    fun onCredentialsUpdated() {
        credentialsUpdated.value = System.currentTimeMillis()
    }
}
