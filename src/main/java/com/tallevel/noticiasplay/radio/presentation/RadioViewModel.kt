/*
 * Keeps the radio player screen's state in one StateFlow of RadioState, which the screen reads
 * through state and every public method changes by copying the current value. Creating the view
 * model starts loading the radio audio from the repository. Failures are turned into string
 * resource ids in error. Player callbacks feed header text, duration, progress and play status
 * into the same state, and changePlaybackSpeed steps through a fixed speed list.
 */
package com.tallevel.noticiasplay.radio.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.radio.domain.repositories.RadioRepository
import com.tallevel.noticiasplay.radio.presentation.model.toRadioAudioUi
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import retrofit2.HttpException

@HiltViewModel
class RadioViewModel @Inject constructor(
    private val radioRepository: RadioRepository
) : ViewModel() {

    private val _state = MutableStateFlow(RadioState())
    val state = _state.asStateFlow()

    /**
     * changePlaybackSpeed matches the current speed against these values by exact Float equality,
     * so a speed not in this array is never advanced.
     */
    private var speeds = arrayOf(1.0f, 1.15f, 1.25f, 1.5f)

    init {
        // Loads once per view model instance; calling getRadioAudio later reloads into the same
        // state.
        getRadioAudio()
    }

    fun getRadioAudio() {
        viewModelScope.launch {
            // Any earlier error stays set while loading and is cleared only by a successful
            // result.
            _state.update { it.copy(loading = true) }
            try {
                // Both the repository call and the success update run on the IO dispatcher;
                // MutableStateFlow.update retries its copy atomically, so updating from this
                // thread is allowed.
                withContext(Dispatchers.IO) {
                    val result = radioRepository.getRadioAudio()
                    _state.update { state ->
                        state.copy(
                            radioAudio = result.toRadioAudioUi(),
                            error = null,
                            loading = false,
                        )
                    }
                }
            } catch (ex: IOException) {
                // IOException is mapped to the no-connection message; only these three exception
                // types are caught here.
                Log.d("RadioViewModel", "Error: $ex")
                _state.update {
                    it.copy(
                        error = R.string.no_internet,
                        loading = false
                    )
                }
            } catch (ex: HttpException) {
                // An HttpException with any status code gets the same message as the
                // SerializationException case below.
                Log.d("RadioViewModel", "Error: $ex")
                _state.update {
                    it.copy(error = R.string.playlist_error_404, loading = false)
                }
            } catch (ex: SerializationException) {
                Log.d("RadioViewModel", "Error: $ex")
                _state.update {
                    it.copy(
                        error = R.string.playlist_error_404,
                        loading = false
                    )
                }
            }
        }
    }

    fun onAction(action: RadioAction) {
        when (action) {
            is RadioAction.Seek -> {}
            RadioAction.BackwardFive -> {}
            RadioAction.ChangeSpeed -> {}
            RadioAction.ForwardFive -> {}
            RadioAction.Pause -> _state.update { it.copy(isPlaying = false) }
            RadioAction.Play -> _state.update { it.copy(isPlaying = true) }
        }
    }

    fun updateRadioText(header: String) {
        _state.update {
            it.copy(header = header)
        }
    }

    fun updateCurrentMediaItem(duration: Int) {
        _state.update { state ->
            state.copy(currentMediaDuration = duration)
        }
    }

    fun updateCurrentMediaProgress(progress: Int) {
        _state.update { state ->
            state.copy(currentMediaProgress = progress)
        }
    }

    // Advances to the next speed, wrapping around to the first after the last one.
    fun changePlaybackSpeed(): Float {
        // Example: 1.15f is at index 1 and becomes 1.25f, while 1.5f is the last entry and becomes
        // 1.0f.
        state.value.playbackSpeed.let { speed ->
            val index = speeds.indexOf(speed)
            if (index != -1) {
                _state.update { state ->
                    val newSpeed =
                        if (index == speeds.size - 1) speeds.first() else speeds[index + 1]
                    state.copy(playbackSpeed = newSpeed)
                }
            }
        }
        // Reads the state after the update, so it returns the new speed, or the unchanged one when
        // no match was found.
        return state.value.playbackSpeed
    }

    /**
     * Sets the same flag that the Play and Pause actions in onAction set.
     */
    fun setIsPlayingTo(isPlaying: Boolean) {
        _state.update { state ->
            state.copy(isPlaying = isPlaying)
        }
    }
}
