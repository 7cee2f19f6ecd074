/*
 * Keeps the UI state for an article detail screen and drives a Media3 MediaController for article
 * audio. The init block copies color mode and user access status from their sources into read-only
 * state flows. Page changes are sent to setupAudioPlaylist through a nullable state flow, and that
 * call uses the controller held in mediaController. The other audio methods change the controller
 * and the DetailAudioPlayerState copy together: the queue list, the per-position queued flags and
 * the player and list flags. Controller items are matched to articles by title only, so the raw
 * title and the audioTitle form must both stay recognisable.
 */
package com.tallevel.noticiasplay.detail.presentation

import dagger.hilt.android.lifecycle.HiltViewModel
import android.util.Log
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.core.net.toUri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.session.MediaController
import com.tallevel.content.detail.dark_mode_selector.ColorMode
import com.tallevel.content.domain.articles.Articulo
import com.tallevel.content.domain.articles.ArticuloAudio
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloOpinion
import com.tallevel.content.domain.articles.ArticuloRel
import com.tallevel.grdroid.cierre.AccessStatus
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.noticiasplay.detail.domain.DetailRepository
import com.tallevel.noticiasplay.detail.presentation.audio.DetailAudioPlayerState
import com.tallevel.noticiasplay.detail.ui.screens.ArticlesScreenEvent
import com.tallevel.noticiasplay.playlists.domain.entities.FavoriteColumn
import com.tallevel.noticiasplay.playlists.domain.repositories.FavoriteColumnsRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import android.content.Context
import com.tallevel.grdroid.log.Log as GrLog

/**
 * Hilt supplies both repositories and the application context. The context is used only to listen
 * for changes in the user's access status.
 */
@HiltViewModel
class DetailActivityViewModel @Inject constructor(
    private val favoriteColumnsRepository: FavoriteColumnsRepository,
    private val detailRepository: DetailRepository,
    @ApplicationContext private val applicationContext: Context
) : ViewModel() {

    /**
     * Only this property is used by the page-change collector and the slider loop, and released
     * in onCleared (the activity also releases it when it is destroyed). Controllers passed as
     * parameters are not released here.
     */
    var mediaController: MediaController? = null

    /**
     * Stays at NIGHT_MODE until the repository's color-mode flow first emits.
     */
    private val _colorMode = MutableStateFlow(ColorMode.NIGHT_MODE)
    val colorMode = _colorMode.asStateFlow()

    /**
     * Every change goes through update with copy, so each method replaces only the fields it names
     * and leaves the rest as they were.
     */
    private val _audioPlayerState = MutableStateFlow(DetailAudioPlayerState())
    val audioPlayerState: StateFlow<DetailAudioPlayerState> = _audioPlayerState

    /**
     * Holds NO_ACCESS until the status listener first emits.
     */
    private val _userStatus = MutableStateFlow(AccessStatus.NO_ACCESS)
    val userStatus = _userStatus.asStateFlow()

    /**
     * changePlaybackSpeed steps through these values in order and wraps around. The current
     * playbackSpeed must equal one of them exactly, or the speed never changes.
     */
    var speeds = arrayOf(1f, 1.15f, 1.25f, 1.5f)

    /**
     * Holds the latest page event, starting at null, which the collector filters out. Because this
     * is a StateFlow, setting an event equal to the current one emits nothing, so the same page
     * does not rebuild the playlist twice.
     */
    private val pageChangedEvent = MutableStateFlow<ArticlesScreenEvent.PageChanged?>(null)

    /**
     * startUpdatingSliderPosition passes the value in whole seconds.
     */
    fun updateCurrentMediaProgress(progress: Int) {
        _audioPlayerState.update { it.copy(currentMediaProgress = progress) }
    }

    /**
     * All three collectors run on viewModelScope until the ViewModel is cleared.
     */
    init {
        viewModelScope.launch {
            detailRepository.getColorMode().collect { mode ->
                _colorMode.update { mode }
            }
        }
        viewModelScope.launch {
            CierreApp.listenUserStatusChanged(applicationContext).collect { status ->
                _userStatus.value = status
            }
        }

        viewModelScope.launch {
            pageChangedEvent
                .distinctUntilChanged { old, new -> old == new }
                .filterNotNull()
                .collect {
                    // Reads the mediaController property at the moment of emission.
                    // setupAudioPlaylist does nothing when the player is closed, so turning pages
                    // with the player hidden starts no audio.
                    setupAudioPlaylist(
                        mediaController = mediaController,
                        articulo = it.articulo,
                        articles = it.articulos
                    )
                }
        }
    }

    fun closeList() {
        _audioPlayerState.update { state ->
            state.copy(isListOpen = false)
        }
    }

    /**
     * Uses the old isPlayerOpen. Closing the player forces isListOpen to false, and opening it
     * keeps isListOpen as it was. Returns the new open state.
     */
    fun togglePlayer(): Boolean {
        _audioPlayerState.update { state ->
            state.copy(
                isPlayerOpen = !state.isPlayerOpen,
                isListOpen = !state.isPlayerOpen && state.isListOpen
            )
        }
        return audioPlayerState.value.isPlayerOpen
    }

    /**
     * Builds 100 flags, one for each article position. toggleArticleQueuedState throws for
     * positions outside this list.
     */
    fun resetArticleQueuedStates() {
        _audioPlayerState.update { state ->
            state.copy(articleQueuedStates = List(100) { false })
        }
    }

    fun setIsPlayingTo(state: Boolean) {
        _audioPlayerState.update {
            it.copy(isAudioPlaying = state)
        }
    }

    /**
     * Flips one flag in a copied list. An index outside the current list throws
     * IndexOutOfBoundsException.
     */
    fun toggleArticleQueuedState(index: Int) {
        _audioPlayerState.update { state ->
            val updatedList = state.articleQueuedStates.toMutableList().apply {
                set(index, !get(index))
            }
            state.copy(articleQueuedStates = updatedList)
        }
    }

    fun pause() {
        setIsPlayingTo(false)
    }

    fun resume() {
        setIsPlayingTo(true)
    }

    /**
     * playIndex is not clamped here. isPreviousEnabled and isNextEnabled from updateMediaItemCount describe
     * whether a move stays in range. Only moving forward resumes playback.
     */
    fun playNext() {
        _audioPlayerState.update { state ->
            state.copy(playIndex = state.playIndex + 1)
        }
        resume()
    }

    /**
     * Unlike playNext, this leaves isAudioPlaying unchanged.
     */
    fun playPrevious() {
        _audioPlayerState.update { state ->
            state.copy(playIndex = state.playIndex - 1)
        }
    }

    /**
     * Callers pass the duration in seconds, for example through millisecondsToSeconds.
     */
    fun updateCurrentMediaItem(
        title: String,
        duration: Int,
        art: String
    ) {
        // HTML in the title is rendered to plain text, so entities such as "&amp;" become "&".
        _audioPlayerState.update { state ->
            state.copy(
                currentMediaItemTitle = AnnotatedString.fromHtml(title).toString(),
                currentMediaItemDuration = duration,
                currentMediaItemArt = art
            )
        }
    }

    /**
     * Empties the controller and all queue state, and blanks the title and duration. The artwork
     * comes from whatever current item the controller reports after clearing, and is empty if it
     * reports none.
     */
    fun removeFromQueue(
        mediaController: MediaController?
    ) {
        mediaController?.clearMediaItems()
        resetArticleQueuedStates()
        _audioPlayerState.update { state -> state.copy(queue = mutableListOf()) }
        updateCurrentMediaItem("", 0, mediaController?.currentMediaItem?.mediaMetadata?.artworkUri?.toString() ?: "")
    }

    /**
     * Matches by title and removes only the first controller item whose title equals
     * articulo.titulo or its plain-text form from setupAudioPlaylist. The controller must be
     * non-null, because the !! below throws otherwise.
     */
    fun removeFromQueue(
        mediaController: MediaController?,
        articulo: ArticuloBase,
    ) {
        // The size is read once. The loop stops after the first removal, so the shifting of later
        // indices does not matter.
        val size = mediaController?.mediaItemCount!!
        for (i in 0..<size) {
            val item = mediaController?.getMediaItemAt(i)
            val title = item?.mediaMetadata?.title

            // Both forms are checked because setupAudioPlaylist titles its item with audioTitle,
            // while addToQueue uses the raw titulo.
            if (title == articulo.titulo || title == audioTitle(articulo)) {
                mediaController!!.removeMediaItem(i)
                break
            }
        }

        // Takes playIndex again from the controller after the removal instead of adjusting the old
        // value.
        _audioPlayerState.update { state ->
            state.copy(playIndex = mediaController!!.currentMediaItemIndex)
        }

        // Media3 reports an unknown duration as a negative constant. The clamp turns that into 0
        // seconds.
        if (mediaController!!.mediaItemCount == 0) {
            updateCurrentMediaItem("", 0, mediaController.currentMediaItem?.mediaMetadata?.artworkUri?.toString() ?: "")
        } else {
            updateCurrentMediaItem(
                mediaController.currentMediaItem?.mediaMetadata?.title.toString(),
                millisecondsToSeconds(mediaController.duration.coerceAtLeast(0L)),
                mediaController.currentMediaItem?.mediaMetadata?.artworkUri?.toString() ?: ""
            )
        }

        // Removing any item clears the section-queued flag.
        if (audioPlayerState.value.isSectionQueued) {
            _audioPlayerState.update { state ->
                state.copy(isSectionQueued = false)
            }
        }
    }

    /**
     * Replaces whatever the controller holds with this one article, resets the state queue to hold
     * only it, marks its position in articles as queued and starts playback. None of this happens
     * while the player is closed.
     */
    fun setupAudioPlaylist(
        mediaController: MediaController?,
        articulo: ArticuloBase,
        articles: List<ArticuloBase>,
    ) {
        Log.d(TAG, "Se llama a setupAudioPlaylist")
        val tempAudio = ArticuloAudio().apply {
            // Uses the plain-text audioTitle, so removeFromQueue and addToQueue must also
            // recognise this form.
            titulo = audioTitle(articulo)
            tipo = articulo.tipo
            tipowss = articulo.tipowss
            fechaPub = articulo.fechaPub
            categoria = articulo.categoria
            resumen = articulo.resumen
            infostatsFechapub = articulo.infostatsFechapub
            infostatsIdfp = articulo.infostatsIdfp
            id = articulo.id
            idProducto = articulo.idProducto
            urlCanonica = articulo.urlCanonica
            cxSiteIndex = articulo.cxSiteIndex
            imagenUrl = articulo.imagenUrl
            // Other subtypes leave mp3Url at the ArticuloAudio default and only log an error.
            when (articulo) {
                is Articulo         -> mp3Url = articulo.mp3Url
                is ArticuloRel      -> mp3Url = articulo.mp3Url
                is ArticuloOpinion  -> mp3Url = articulo.mp3Url
                else                ->
                    GrLog.e(TAG, "setupAudioPlaylist() Tipo:${articulo.tipo}, desconocido para configurar mp3Url.")
            }
        }

        // The check comes after the copy is built, so a closed player returns with no change to
        // state or controller.
        if (!audioPlayerState.value.isPlayerOpen) return

        resetArticleQueuedStates()
        _audioPlayerState.update { state -> state.copy(queue = mutableListOf()) }
        appendToQueue(tempAudio)

        //Aseguramos que en el caso la reproducción automática siga en el índice correcto
        val articuloIndex = articles.indexOf(articulo)
        // indexOf uses equals. The position must fall inside articleQueuedStates, which has 100
        // entries right after the reset above.
        if (articuloIndex != -1 && !audioPlayerState.value.articleQueuedStates[articuloIndex]) {
            toggleArticleQueuedState(articuloIndex)
        }

        tempAudio.apply {
            Log.d(TAG, "Mando a reproducir ${mp3Url}")
            val mediaItem: MediaItem =
                MediaItem.Builder()
                    .setUri(mp3Url)
                    .setMediaMetadata(
                        MediaMetadata.Builder()
                            .setTitle(titulo)
                            .setArtworkUri(imagenUrl?.toUri())
                            .build()
                    )
                    .build()
            // setMediaItem replaces every item in the controller with this one. The state queue is
            // reset to match.
            mediaController?.setMediaItem(mediaItem)
            mediaController?.play()
        }

        // Set even when the controller is null and nothing was actually played.
        _audioPlayerState.update { state ->
            state.copy(isAudioPlaying = true)
        }
    }

    /**
     * Marks all 100 positions as queued, whatever was actually added to the controller.
     */
    fun queueAll() {
        _audioPlayerState.update { state ->
            state.copy(articleQueuedStates = MutableList(100) { true })
        }
    }

    /**
     * Skips articles the controller already holds, then appends the rest in order. For example,
     * with A in the controller and articles [A, B, C], only B and C are added. Each matching
     * controller item removes one article, found by raw or audio title.
     */
    fun addToQueue(mediaController: MediaController?, articulos: List<ArticuloBase>) {
        val list = articulos.toMutableList()

        for (i in 0..<(mediaController?.mediaItemCount ?: 0)) {
            // Recomputed on each pass because the list shrinks as matches are removed.
            val titulos = list.map { it.titulo }
            val item = mediaController?.getMediaItemAt(i)
            val title = item?.mediaMetadata?.title

            if (titulos.contains(title) || list.any { audioTitle(it) == title }) {
                val artPlaylist = list.firstOrNull { it.titulo == title || audioTitle(it) == title }
                artPlaylist?.let { list.remove(it) }
            }
        }

        queueAll()

        for (articulo in list) {
            addToQueue(mediaController, articulo)
        }
    }

    /**
     * Titles the item with the raw titulo, not audioTitle. It appends to the end of both the state
     * queue and the controller, and does not touch articleQueuedStates.
     */
    fun addToQueue(
        mediaController: MediaController?,
        article: ArticuloBase
    ) {
        val tempAudio = ArticuloAudio().apply {
            titulo = article.titulo
            tipo = article.tipo
            tipowss = article.tipowss
            fechaPub = article.fechaPub
            categoria = article.categoria
            resumen = article.resumen
            infostatsFechapub = article.infostatsFechapub
            infostatsIdfp = article.infostatsIdfp
            id = article.id
            idProducto = article.idProducto
            urlCanonica = article.urlCanonica
            cxSiteIndex = article.cxSiteIndex
            imagenUrl = article.imagenUrl
            when (article) {
                is Articulo        -> mp3Url = article.mp3Url
                is ArticuloRel     -> mp3Url = article.mp3Url
                is ArticuloOpinion -> mp3Url = article.mp3Url
                else               ->
                    GrLog.e(TAG, "addToQueue() Tipo:${article.tipo}, desconocido para configurar mp3Url.")
            }
        }

        appendToQueue(tempAudio)

        val mediaItem: MediaItem =
            MediaItem.Builder()
                .setUri(tempAudio.mp3Url)
                .setMediaMetadata(
                    MediaMetadata.Builder()
                        .setTitle(tempAudio.titulo)
                        .setArtworkUri(tempAudio.imagenUrl?.toUri())
                        .build()
                )
                .build()

        mediaController?.addMediaItem(
            mediaItem
        )
    }

    /**
     * Integer division truncates, so 1999 ms gives 1.
     */
    private fun millisecondsToSeconds(milliseconds: Long): Int {
        return (milliseconds / 1000).toInt()
    }

    /**
     * Falls back to tituloDetalle, then to an empty string, renders any HTML and joins lines. For
     * example, "Title\nSub" becomes "Title - Sub".
     */
    private fun audioTitle(articulo: ArticuloBase): String =
        AnnotatedString.fromHtml(articulo.titulo ?: articulo.tituloDetalle ?: "").toString().replace("\n", " - ")

    /**
     * Copies the current queue, so the stored list is never changed in place.
     */
    fun appendToQueue(articuloAudio: ArticuloAudio) {
        val list = _audioPlayerState.value.queue.toMutableList()
        list.add(articuloAudio)
        _audioPlayerState.update { state ->
            state.copy(queue = list)
        }
    }

    fun togglePlaylist(){
        _audioPlayerState.update { state ->
            state.copy(isListOpen = !state.isListOpen)
        }
    }

    /**
     * Example: from 1.5 the index is last, so the speed wraps to 1f. From 1.15f it moves to 1.25f.
     * Returns the resulting speed.
     */
    fun changePlaybackSpeed(): Float {
        val indexOfCurrent = speeds.indexOf(audioPlayerState.value.playbackSpeed)
        if (indexOfCurrent != -1) {
            _audioPlayerState.update { state ->
                state.copy(
                    playbackSpeed = if (indexOfCurrent == speeds.size - 1) speeds.first() else speeds[indexOfCurrent + 1]
                )
            }
        }
        return audioPlayerState.value.playbackSpeed
    }

    fun setAudioAvailable(available: Boolean){
        _audioPlayerState.update { state ->
            state.copy(
                playerWasInitialized = available
            )
        }
    }

    /**
     * Runs in a coroutine because the favorites lookup suspends. For an opinion article with an
     * editor id, the first click opens the player and loads the audio, and later clicks toggle
     * that editor as a favorite column. Any other article toggles the player: closing stops the
     * controller, and opening loads the article.
     */
    fun onAudioButtonClick(
        mediaController: MediaController?,
        article: ArticuloBase,
        articles: List<ArticuloBase>
    ) {
        viewModelScope.launch {
            if (article is ArticuloOpinion && !article.idEditorialista.isNullOrBlank()) {
                if (!audioPlayerState.value.isPlayerOpen){
                    togglePlayer()
                    setupAudioPlaylist(
                        mediaController = mediaController,
                        articulo = article,
                        articles = articles
                    )
                } else {
                    // Takes only the first emission of the stream. Null means the editor is not
                    // saved, so it is inserted, and otherwise it is deleted.
                    val favoriteColumn = favoriteColumnsRepository.getItemStream(article.idEditorialista!!).firstOrNull()
                    if (favoriteColumn != null) {
                        favoriteColumnsRepository.deleteFavoriteColumn(article.idEditorialista!!)
                    } else {
                        favoriteColumnsRepository.insertItem(FavoriteColumn(editorId = article.idEditorialista!!))
                    }
                }
            } else {
                // Same open and list rule as togglePlayer. The new value is read right after to
                // choose between stop and setup.
                _audioPlayerState.update { state ->
                    state.copy(
                        isListOpen = !state.isPlayerOpen && state.isListOpen,
                        isPlayerOpen = !state.isPlayerOpen
                    )
                }
                if (!audioPlayerState.value.isPlayerOpen){
                    mediaController?.stop()
                } else {
                    setupAudioPlaylist(
                        mediaController = mediaController,
                        articulo = article,
                        articles = articles
                    )
                }
            }
        }
    }

    /**
     * Only stores the event. The collector in init does the playlist work.
     */
    fun onPageChanged(event: ArticlesScreenEvent.PageChanged) {
        pageChangedEvent.value = event
    }

    /**
     * Stores display titles with the same fallback order, using "-" when both titles are null.
     */
    fun updateArticles(articles: List<ArticuloBase>) {
        _audioPlayerState.update { state ->
            state.copy(articles = articles.map { it.titulo ?: it.tituloDetalle ?: "-" })
        }
    }

    /**
     * For example, count 3 with currentIndex 2 gives isPreviousEnabled true and isNextEnabled false. Count 0
     * gives isPlayEnabled false.
     */
    fun updateMediaItemCount(count: Int, currentIndex: Int) {
        _audioPlayerState.update { state ->
            state.copy(
                isPreviousEnabled = currentIndex > 0,
                isNextEnabled = currentIndex + 1 < count,
                isPlayEnabled = count > 0,
                queueLength = count
            )
        }
    }

    fun toggleSectionQueuedState() {
        _audioPlayerState.update { state ->
            state.copy(isSectionQueued = !state.isSectionQueued)
        }
    }

    fun updateAudioSectionTitle(title: String) {
        _audioPlayerState.update { state ->
            state.copy(sectionTitle = title)
        }
    }

    /**
     * Each call starts its own loop, which updates progress once per second until viewModelScope
     * is cancelled in onCleared. It reads the controller held here, which the activity replaces
     * when it is recreated.
     */
    fun startUpdatingSliderPosition() {
        viewModelScope.launch {
            while (true) {
                // A null controller reports position 0.
                updateCurrentMediaProgress(millisecondsToSeconds(mediaController?.currentPosition ?: 0L))
                delay(1_000L)
            }
        }
    }

    /**
     * Stops and clears before release, because the controller cannot be used once released.
     */
    override fun onCleared() {
        super.onCleared()
        mediaController?.stop()
        mediaController?.clearMediaItems()
        mediaController?.release()
    }

    /**
     * Control de error (sin implementación).
     */
    fun updateError(message: String){ }

    companion object {
        const val TAG = "DetailActivityViewModel"
    }

}
