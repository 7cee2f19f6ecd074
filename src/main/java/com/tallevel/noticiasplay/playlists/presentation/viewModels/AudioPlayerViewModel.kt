/*
 * Runs background audio playback of AudioNote lists through a Media3 MediaController connected to
 * PlaylistPlaybackService, and mirrors that player in an AudioPlayerUiState flow for the UI. It
 * has two modes: playBackground replaces the whole playlist with a list and a start index, while
 * addToQueue and removeFromQueue build a queue item by item, keeping queue and sectionsQueue
 * aligned by index with the controller's media items. The controller is built asynchronously in
 * init, and until it resolves most controller calls are skipped through safe calls while the state
 * still changes. A player listener fills title, duration and art when an item becomes ready,
 * starts position polling, and advances playIndex on automatic transitions, notifying the
 * registered callback. Everything is stopped and released in onCleared.
 */
package com.tallevel.noticiasplay.playlists.presentation.viewModels

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.ListenableFuture
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.playlists.domain.models.AudioNote
import com.tallevel.noticiasplay.playlists.services.PlaylistPlaybackService
import com.tallevel.noticiasplay.utilities.Utils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds one AudioPlayerUiState and the connected controller, and every public action updates both;
 * playIndex, queue and sectionsQueue are kept by hand rather than read back from the player,
 * except in the removeFromQueue methods, which read currentMediaItemIndex.
 */
@UnstableApi
@HiltViewModel
class AudioPlayerViewModel @Inject constructor(
    application: Application
): ViewModel() {

    private val _uiState = MutableStateFlow(AudioPlayerUiState())
    val uiState: StateFlow<AudioPlayerUiState> = _uiState
    /**
     * Stays null until the controller future resolves, and stays null for good if that future
     * fails.
     */
    private val _mediaController: MutableStateFlow<MediaController?> = MutableStateFlow(null)
    val mediaController: StateFlow<MediaController?> = _mediaController

    private val context = application
    /**
     * Cycled in this order by changePlaybackSpeed, wrapping from 1.5 back to 1; if the current
     * speed is not exactly one of these values, the cycle does not move.
     */
    private val playbackSpeeds = arrayOf(1f, 1.15f, 1.25f, 1.5f)
    /**
     * Only one receiver is held, and it is only called on automatic item transitions.
     */
    private var callback: MediaItemTransitionCallback? = null
    /**
     * Kept so onCleared can release the pending or finished connection.
     */
    private var controllerFuture: ListenableFuture<MediaController>? = null

    private fun initializeMediaController() {
        val sessionToken = SessionToken(
            context, ComponentName(
                context, PlaylistPlaybackService::class.java
            )
        )
        // buildAsync starts connecting to the session exposed by the service and returns at once
        // with a future.
        val controllerFuture = MediaController.Builder(context, sessionToken).buildAsync()
        this.controllerFuture = controllerFuture
        viewModelScope.launch {
            try {
                // get() blocks until the connection is done, so it runs on the IO dispatcher; the
                // result is assigned back on the coroutine's main context.
                _mediaController.value = withContext(Dispatchers.IO) { controllerFuture.get() }
            } catch (e: Exception) {
                // On failure the flow stays null, so the update below finds nothing and no
                // listener is attached.
                Log.d("Background Playback", "Error")
            }
            // update is used only to attach the listener to the controller just stored; also
            // returns the same controller, so the flow's value does not change.
            _mediaController.update {
                it?.also { controller ->
                    controller.addListener(object : Player.Listener {

                        override fun onPlaybackStateChanged(playbackState: Int) {
                            // Events are ignored while the view model's own queue is empty,
                            // because the steps below index into it with playIndex.
                            val queue = uiState.value.queue
                            if (queue.isNotEmpty()) {
                                // READY is reached again whenever an item finishes buffering, so
                                // these steps can run more than once per item.
                                if (playbackState == Player.STATE_READY) {
                                    Log.i("AudioPlayer", "Background Player Ready")

                                    _uiState.update {
                                        it.copy(
                                            isPlaying = true,
                                            isPlayerOpen = true,
                                            currentMediaItemDuration = millisecondsToSeconds(mediaController.value?.duration
                                                ?: 0L),
                                            currentMediaItemTitle = queue[uiState.value.playIndex].title,
                                            currentMediaItemArt = queue[uiState.value.playIndex].prevUrl
                                        )
                                    }

                                    validateSkipButtons()

                                    // Starts a coroutine that writes the position into the state
                                    // every second.
                                    startUpdatingPositionBackground()

                                    // sectionsQueue is only filled in queue mode; after
                                    // playBackground it is empty, so the section values passed to
                                    // playBackground are kept.
                                    if (uiState.value.sectionsQueue.isNotEmpty()) {
                                        updateCurrentSectionIs(
                                            Utilities.normalizeString(
                                                uiState.value.sectionsQueue[uiState.value.playIndex]
                                            )
                                        )
                                        updateCurrentMediaSection(
                                            uiState.value.sectionsQueue[uiState.value.playIndex]
                                        )
                                    }

                                    // Passes the current note's stats id, publication date,
                                    // whether its libre field is 1, and the section label just
                                    // set.
                                    Utils.sendInfostats(
                                        context,
                                        "84",
                                        queue[uiState.value.playIndex].infostatsId,
                                        queue[uiState.value.playIndex].infostatsPubDate,
                                        (queue[uiState.value.playIndex].libre == 1),
                                        "grcd1=seccion:${uiState.value.currentSectionIs}"
                                    )
                                    Log.d("PlaylistInfostats", "hit: ${uiState.value.currentSectionIs}")
                                }
                            }
                        }

                        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                            val queue = uiState.value.queue
                            super.onMediaItemTransition(mediaItem, reason)
                            // Only automatic moves to the next item advance playIndex here; manual
                            // skips are counted in playNextBackground and playPreviousBackground.
                            if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_AUTO) {
                                Log.d("AudioPlayer", "Transition reason: Auto")
                                _uiState.update {
                                    it.copy(
                                        playIndex = it.playIndex + 1,
                                        currentMediaItemDuration = millisecondsToSeconds(mediaController.value?.duration
                                            ?: 0L),
                                        currentMediaItemTitle = queue[it.playIndex + 1].title,
                                        currentMediaItemArt = queue[it.playIndex + 1].prevUrl,
                                    )
                                }

                                validateSkipButtons()

                                // The callback receives the index after it has been advanced.
                                callback?.onTransition(uiState.value.playIndex)
                            }
                        }

                        override fun onPlayerError(error: PlaybackException) {
                            super.onPlayerError(error)
                            Log.e("AudioPlayer", "Background Player Error")
                        }
                    })
                }
            }
        }
    }

    private val audioManager =
        application.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Permanent or transient focus loss pauses and regaining focus resumes; any other focus change
     * is ignored.
     */
    private val audioFocusChangeListener =
        AudioManager.OnAudioFocusChangeListener { focusChange ->
            when (focusChange) {
                AudioManager.AUDIOFOCUS_LOSS -> {
                    pauseBackground()
                }

                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    pauseBackground()
                }

                AudioManager.AUDIOFOCUS_GAIN -> {
                    resumeBackground()
                }

            }
        }

    /**
     * Runs after the fields declared above it are set, so controllerFuture and both state flows
     * exist when the connection starts.
     */
    init {
        initializeMediaController()
    }

    /**
     * An empty sectionsQueue marks the first item of a new queue: clearMosaicMode wipes any list
     * loaded by playBackground, and playback then starts with this note.
     */
    fun addToQueue(note: AudioNote, section: String) {
        var isFirstItem = false
        if (_uiState.value.sectionsQueue.isEmpty()) {
            isFirstItem = true
            clearMosaicMode()
        }

        val song = MediaItem.Builder()
            .setUri(note.mp3Url)
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle(note.title)
                    .setArtworkUri(Uri.parse(note.prevUrl))
                    .build()
            ).build()
        // Appending to the end of the controller keeps its index equal to the new entries' index
        // in queue and sectionsQueue.
        _mediaController.update {
            it?.apply { addMediaItem(song) }
        }

        val mutableQueue = _uiState.value.queue.toMutableList()
        mutableQueue.add(note)

        val mutableSectionsQueue = _uiState.value.sectionsQueue.toMutableList()
        mutableSectionsQueue.add(section)

        _uiState.update {
            it.copy(
                queue = mutableQueue,
                sectionsQueue = mutableSectionsQueue,
            )
        }

        validateSkipButtons()

        // Only the first item triggers prepare and play; later additions just extend the playing
        // list.
        if (isFirstItem) {
            mediaController.value?.prepare()
            mediaController.value?.play()
        }
    }

    /**
     * Batch form of addToQueue: the same first-item handling, but notes already queued under this
     * section are dropped before anything is added.
     */
    fun addToQueue(notes: List<AudioNote>, section: String) {
        val isFirstItem : Boolean
        isFirstItem = if (_uiState.value.sectionsQueue.isEmpty()) {
            clearMosaicMode()
            true
        } else {
            false
        }

        val mutableContent = notes.toMutableList()

        // Skip notes already queued from the same section
        for (i in 0 until (mediaController.value?.mediaItemCount ?: 0)) {
            // Matches by title and checks the section stored at the same index, which relies on
            // controller items and sectionsQueue staying aligned; e.g. with A queued under X and B
            // under Y, adding [A, B] under X drops only A.
            if (notes.map { it.title }.contains(mediaController.value!!.getMediaItemAt(i).mediaMetadata.title) &&
                _uiState.value.sectionsQueue[i] == section) {
                notes.find { noteB ->
                    noteB.title == mediaController.value!!.getMediaItemAt(i).mediaMetadata.title
                }?.let {
                    mutableContent.remove(it)
                }
            }
        }

        mutableContent.forEach { note ->
            val song = MediaItem.Builder()
                .setUri(note.mp3Url)
                .setMediaMetadata(
                    MediaMetadata.Builder()
                        .setTitle(note.title)
                        .setArtworkUri(Uri.parse(note.prevUrl))
                        .build()
                ).build()
            _mediaController.update {
                it?.apply { addMediaItem(song) }
            }
        }

        val mutableQueue = _uiState.value.queue.toMutableList()
        mutableQueue.addAll(mutableContent)

        val mutableSectionsQueue = _uiState.value.sectionsQueue.toMutableList()
        // One section entry per added note keeps sectionsQueue the same length as queue.
        mutableContent.forEach { _ ->
            mutableSectionsQueue.add(section)
        }

        _uiState.update {
            it.copy(
                queue = mutableQueue,
                sectionsQueue = mutableSectionsQueue,
            )
        }
        validateSkipButtons()

        if (isFirstItem) {
            mediaController.value?.prepare()
            mediaController.value?.play()
        }
    }

    /**
     * Removes the first controller item whose title matches and whose sectionsQueue entry equals
     * section, then rebuilds the lists; the controller must be connected because of the !! on its
     * item count.
     */
    fun removeFromQueue(note: AudioNote, section: String) {
        val queueSize = mediaController.value?.mediaItemCount!!
        var index = 0
        for (i in 0 until queueSize) {
            val song = mediaController.value?.getMediaItemAt(i)
            if (note.title == song?.mediaMetadata?.title && section == _uiState.value.sectionsQueue[i]) {
                _mediaController.update {
                    it?.apply { removeMediaItem(i) }
                }
                index = i
                break
            }
        }

        val mutableQueue = _uiState.value.queue.toMutableList()
        // Removes the first entry equal to note from the view model's queue.
        mutableQueue.remove(note)
        val mutableSectionsQueue = _uiState.value.sectionsQueue.toMutableList()
        mutableSectionsQueue.removeAt(index)

        _uiState.update {
            // playIndex is read back from the controller because removing an item before the
            // current one shifts the current index down.
            it.copy(
                queue = mutableQueue,
                playIndex = mediaController.value?.currentMediaItemIndex!!,
                currentMediaItemTitle = mediaController.value?.currentMediaItem?.mediaMetadata?.title.toString(),
                sectionsQueue = mutableSectionsQueue
            )
        }

        validateSkipButtons()

        // An emptied queue closes the player and clears the title.
        if (_uiState.value.queue.isEmpty()) {
            _uiState.update {
                it.copy(
                    isPlaying = false,
                    isPlayerOpen = false,
                    currentMediaItemTitle = ""
                )
            }
        }
    }

    fun removeFromQueue(notes: List<AudioNote>, section: String) {
        // Pairs each indexed entry with its own value and keeps the indexes of every entry equal
        // to section, so all items queued under that section are removed, not only those in notes.
        val indexList = _uiState.value.sectionsQueue.withIndex().zip(_uiState.value.sectionsQueue).filter {
            it.second == section
        }.map {
            it.first.index
        }

        // Removes from the highest index down so earlier removals don't shift the indexes still to
        // be removed; e.g. indexes 1 and 3 are removed as 3, then 1.
        indexList.sortedDescending().forEach {
            _mediaController.update {mc ->
                mc?.apply { removeMediaItem(it) }
            }
        }
        val mutableQueue = _uiState.value.queue.toMutableList()
        indexList.sortedDescending().forEach { mutableQueue.removeAt(it) }
        val mutableSectionsQueue = _uiState.value.sectionsQueue.toMutableList()
        // removeAll deletes every occurrence of section, so the count of copies passed only
        // matters in being non-zero.
        mutableSectionsQueue.removeAll(List(notes.size) {section})

        _uiState.update {
            it.copy(
                queue = mutableQueue,
                playIndex = mediaController.value?.currentMediaItemIndex!!,
                currentMediaItemTitle = mediaController.value?.currentMediaItem?.mediaMetadata?.title.toString(),
                sectionsQueue = mutableSectionsQueue
            )
        }

        validateSkipButtons()

        if (_uiState.value.queue.isEmpty()) {
            _uiState.update {
                it.copy(
                    isPlaying = false,
                    isPlayerOpen = false,
                    currentMediaItemTitle = ""
                )
            }
        } else {
            // Playback continues with whatever items remain.
            resumeBackground()
        }
    }

    /**
     * List mode: clearListMode empties the controller, queue and sectionsQueue, then the whole
     * list is loaded and playback starts at firstNoteToPlayIndex.
     */
    fun playBackground(notes: List<AudioNote>, firstNoteToPlayIndex: Int, section: String, sectionIs: String) {
        clearListMode()

        _uiState.update {
            it.copy(
                queue = notes,
                playIndex = firstNoteToPlayIndex,
                currentMediaSection = section,
                currentSectionIs = sectionIs
            )
        }

        for (item in notes) {
            val song = MediaItem.Builder()
                .setUri(item.mp3Url)
                .setMediaMetadata(
                    MediaMetadata.Builder()
                        .setTitle(item.title)
                        .setArtworkUri(Uri.parse(item.prevUrl))
                        .build()
                ).build()
            mediaController.value?.addMediaItem(song)
        }
        mediaController.value?.prepare()
        // Seeks to the start of the chosen item, e.g. index 3 starts the fourth note.
        mediaController.value?.seekTo(firstNoteToPlayIndex, 0L)
        mediaController.value?.play()
    }

    /**
     * Only called from onCleared; release ends the connection but the flow still holds the
     * released controller.
     */
    private fun stopBackground() {
        mediaController.value?.stop()
        mediaController.value?.clearMediaItems()
        mediaController.value?.release()
        _uiState.update {
            it.copy(
                isPlaying = false
            )
        }
    }

    /**
     * isPlaying is set directly here rather than from player callbacks.
     */
    fun pauseBackground() {
        mediaController.value?.pause()
        _uiState.update {
            it.copy(
                isPlaying = false
            )
        }
    }

    /**
     * Like pauseBackground, this sets isPlaying without waiting for the player to confirm.
     */
    fun resumeBackground() {
        mediaController.value?.play()
        _uiState.update {
            it.copy(
                isPlaying = true
            )
        }
    }

    /**
     * The loop runs until viewModelScope is cancelled in onCleared; every call adds another
     * polling loop.
     */
    fun startUpdatingPositionBackground() {
        viewModelScope.launch {
            while (true) {
                _uiState.update {
                    it.copy(
                        currentMediaProgress = millisecondsToSeconds(mediaController.value?.currentPosition
                            ?: 0L)
                    )
                }
                delay(1000)
            }
        }
    }

    /**
     * The slider value is in seconds, e.g. 42.5 seeks to 42500 ms, and playback resumes
     * afterwards.
     */
    fun onSliderValueChangedBackground(value: Float) {
        val milliseconds = secondsToMilliseconds(value)
        mediaController.value?.seekTo(milliseconds)
        resumeBackground()
    }

    /**
     * playIndex is capped at the last index; e.g. with 5 items, index 4 stays 4.
     */
    fun playNextBackground() {
        mediaController.value?.seekToNextMediaItem()
        _uiState.update { state ->
            state.copy(
                playIndex = if (state.playIndex < state.queue.size-1) state.playIndex + 1 else state.playIndex
            )
        }
        resumeBackground()
    }

    /**
     * playIndex is not lowered below 0.
     */
    fun playPreviousBackground() {
        mediaController.value?.seekToPreviousMediaItem()
        _uiState.update { state ->
            state.copy(
                playIndex = if (state.playIndex > 0) state.playIndex - 1 else state.playIndex
            )
        }
        resumeBackground()
    }

    /**
     * Raises the section sync counter by one; resetCounter sets it back to 0.
     */
    fun countUp() {
        _uiState.update {
            it.copy(
                sectionSyncCount = it.sectionSyncCount + 1
            )
        }
    }

    fun resetCounter() {
        _uiState.update {
            it.copy(
                sectionSyncCount = 0
            )
        }
    }

    fun setSectionOpenState(isOpen: Boolean) {
        _uiState.update {
            it.copy(
                isSectionOpen = isOpen
            )
        }
    }

    /**
     * Setter used only by validateSkipButtons.
     */
    private fun isFirstItemInQueuePlaying(isPlaying: Boolean) {
        _uiState.update {
            it.copy(
                isFirstItemInQueuePlaying = isPlaying
            )
        }
    }

    /**
     * Setter used only by validateSkipButtons.
     */
    private fun isLastItemInQueuePlaying(isPlaying: Boolean) {
        _uiState.update {
            it.copy(
                isLastItemInQueuePlaying = isPlaying
            )
        }
    }

    private fun updateCurrentSectionIs(section: String) {
        _uiState.update {
            it.copy(
                currentSectionIs = section
            )
        }
    }

    private fun updateCurrentMediaSection(section: String) {
        _uiState.update {
            it.copy(
                currentMediaSection = section
            )
        }
    }

    private fun clearSectionsQueue() {
        _uiState.update {
            it.copy(
                sectionsQueue = emptyList()
            )
        }
    }

    /**
     * Integer division truncates, e.g. 1999 ms gives 1.
     */
    fun millisecondsToSeconds(ms: Long): Int {
        val seconds = ms / 1000
        return seconds.toInt()
    }

    /**
     * Keeps fractions down to the millisecond, e.g. 1.25 gives 1250.
     */
    private fun secondsToMilliseconds(seconds: Float): Long {
        return (seconds * 1000).toLong()
    }

    /**
     * For an empty queue size - 1 is -1, so playIndex 0 marks first but not last; a single-item
     * queue marks both.
     */
    fun validateSkipButtons() {
        if (uiState.value.playIndex == 0) {
            isFirstItemInQueuePlaying(true)
        } else {
            isFirstItemInQueuePlaying(false)
        }
        if (uiState.value.playIndex == uiState.value.queue.size - 1) {
            isLastItemInQueuePlaying(true)
        } else {
            isLastItemInQueuePlaying(false)
        }
    }

    /**
     * Replaces any earlier callback.
     */
    fun setCallback(callback: MediaItemTransitionCallback) {
        this.callback = callback
    }

    /**
     * Rebuilds UI state from saved values without touching the controller; duration and progress
     * arrive in milliseconds and are stored in seconds.
     */
    fun restorePlayerState(
        currentTitle: String,
        currentArt: String,
        currentDuration: Long,
        currentProgress: Long,
        currentPlayIndex: Int,
        isPlaying: Boolean
    ) {
        _uiState.update {
            it.copy(
                isPlaying = isPlaying,
                isPlayerOpen = true,
                playIndex = currentPlayIndex,
                currentMediaItemDuration = millisecondsToSeconds(currentDuration),
                currentMediaProgress = millisecondsToSeconds(currentProgress),
                currentMediaItemTitle = currentTitle,
                currentMediaItemArt = currentArt
            )
        }
        validateSkipButtons()
    }

    /**
     * Empties the controller, sectionsQueue and queue and resets playIndex to 0; playback speed
     * and isPlaying stay as they were.
     */
    private fun clearListMode() {
        _mediaController.update {
            it?.apply { clearMediaItems() }
        }
        clearSectionsQueue()
        _uiState.update {
            it.copy(
                queue = emptyList(),
                playIndex = 0,
                currentMediaItemTitle = "",
                currentMediaSection = ""
            )
        }
    }

    /**
     * Same reset as clearListMode, called when a new queue starts over a list loaded by
     * playBackground.
     */
    private fun clearMosaicMode() {
        _mediaController.update {
            it?.apply { clearMediaItems() }
        }
        clearSectionsQueue()
        _uiState.update {
            it.copy(
                queue = emptyList(),
                playIndex = 0,
                currentMediaItemTitle = "",
                currentMediaSection = ""
            )
        }
    }

    /**
     * Example: 1.25 becomes 1.5, and 1.5 wraps to 1.
     */
    fun changePlaybackSpeed() {
        val currentSpeedIndex = playbackSpeeds.indexOf(uiState.value.playbackSpeed)

        if (currentSpeedIndex != -1) {
            _uiState.update { playerState ->
                if (currentSpeedIndex == playbackSpeeds.size - 1) {
                    playerState.copy(playbackSpeed = playbackSpeeds.first())
                } else {
                    playerState.copy(playbackSpeed = playbackSpeeds[currentSpeedIndex + 1])
                }
            }
        }

        // The speed in the state is sent to the controller even when it did not change.
        _mediaController.update {
            it?.apply { setPlaybackParameters(PlaybackParameters(uiState.value.playbackSpeed)) }
        }

    }

    /**
     * Stops, clears and releases the controller first, then releases the future that produced it.
     */
    override fun onCleared() {
        super.onCleared()
        stopBackground()
        controllerFuture?.let { MediaController.releaseFuture(it) }
    }

}
