/*
 * Holds the state and one-shot events of a video player screen. loadVideo stops the player, resets
 * playback to YouTube mode, fills URL placeholders, asks the repository for an ad tag URL and then
 * streams the discover list into a single screen-state flow. The error callbacks either switch
 * playback to the native player or emit events on a channel for the UI. All changes go through
 * copy-based updates of one MutableStateFlow, and the Player is released when the ViewModel is
 * cleared.
 */
package com.tallevel.grdroid.video_player.presentation

import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.Player
import com.tallevel.grdroid.media.Video
import com.tallevel.grdroid.objects.MediaConfigs
import com.tallevel.grdroid.utilerias.ResourceWithErrorType
import com.tallevel.grdroid.video_player.domain.VideoPlayerEvents
import com.tallevel.grdroid.video_player.domain.VideoPlayerSettings
import com.tallevel.grdroid.video_player.domain.VideosRepository
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Built through assisted injection, so the caller supplies the player, repository and settings;
 * the player is released in onCleared.
 */
class VideoPlayerViewModel @AssistedInject constructor(
    @Assisted val player: Player,
    @Assisted private val videosRepository: VideosRepository,
    @Assisted private val mediaConfigs: MediaConfigs?,
    @Assisted private val mediaSettings: VideoPlayerSettings
): ViewModel() {
    /**
     * Only the latest load may run; the discover collection is launched as a child of this job, so
     * cancelling it also stops an older video's discover updates.
     */
    private var loadJob: Job? = null

    fun loadVideo(video: Video, adTagUrlWs: String?, recommendationId: String?) {
        // The state's video is only set after the ad tag request returns, so a repeated call for
        // the same video before then is not skipped.
        if(video == _state.value.video) return
        if (player.isCommandAvailable(Player.COMMAND_STOP)) {
            player.stop()
        }
        // Each new video starts in YouTube mode; native mode is only reached through
        // onYoutubeError.
        _state.update {
            it.copy(
                playMode = VideoPlayerScreenState.PlayMode.Youtube
            )
        }
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // Fill in the app placeholders of the discover URL
            video.urlDiscover = video.urlDiscover?.replace(ID_APP, mediaConfigs?.idApp ?: "")
                ?.replace(GRID, mediaConfigs?.grid ?: "")
                ?.replace(VERSION_APP, mediaConfigs?.appVersion ?: "")

            // A null or blank template gives no ad tag; otherwise placeholders are replaced before
            // the request, for example "...p=[plataforma]&v=[idvideo]" with idVideo 42 becomes
            // "...p=android&v=42", and [seccion] is removed.
            val adTagUrl = if(adTagUrlWs.isNullOrBlank()){ null }
            else {
                videosRepository.getAdTagUrl(
                    adTagUrlWs.replace(plataforma, "android").replace(plaza, mediaSettings.plaza).replace(idVideo, video.idVideo.toString()).replace(seccion, ""),
                    mediaSettings.idApp, mediaSettings.versionApp, mediaConfigs?.grid ?: "", mediaSettings.fpCuenta, Build.MODEL, Build.VERSION.SDK_INT.toString())
            }
            // Video and ad tag are published together in one update, after the suspending request.
            _state.update { state ->
                state.copy(
                    video = video,
                    adTagUrl = adTagUrl
                )
            }
            // The channel has no buffer, so this send suspends until the UI receives the event,
            // delaying the discover fetch.
            _events.send(VideoPlayerEvents.VideoLoaded(video, recommendationId))
            // With no discover URL the list is marked empty and nothing is fetched; loadingDiscover
            // is not changed here.
            if(video.urlDiscover.isNullOrBlank()){
                _state.update { state ->
                    state.copy(
                        noDiscover = true
                    )
                }
            } else {
                // flowOn moves only the upstream repository flow to IO; the state updates run in
                // this coroutine's context.
                videosRepository.getDiscover(video).onEach { data ->
                    when(data){
                        is ResourceWithErrorType.Error -> {
                            _state.update { state ->
                                state.copy(
                                    loadingDiscover = false,
                                    errorDiscover = true
                                )
                            }
                        }
                        is ResourceWithErrorType.Loading -> {
                            _state.update { state ->
                                state.copy(
                                    loadingDiscover = true
                                )
                            }
                        }
                        is ResourceWithErrorType.Success -> {
                            // A null result is stored as an empty list and also marks noDiscover.
                            _state.update { state ->
                                state.copy(
                                    loadingDiscover = false,
                                    errorDiscover = false,
                                    discover = data.data ?: listOf(),
                                    noDiscover = data.data.isNullOrEmpty()
                                )
                            }
                        }
                    }
                }.flowOn(Dispatchers.IO).launchIn(this)
            }
        }
    }

    fun insertNewsletter(){
        viewModelScope.launch {
            // Uses whatever video is in state at call time, possibly null; this job is not tied to
            // loadJob.
            videosRepository.insertNewsletter(_state.value.video, "", "").collect{ data ->
                when(data){
                    is ResourceWithErrorType.Error -> {
                        _state.update { state ->
                            state.copy(
                                insertingNewsletter = false
                            )
                        }
                        _events.send(
                            VideoPlayerEvents.NewsletterError
                        )
                    }
                    is ResourceWithErrorType.Loading -> {
                        _state.update { state ->
                            state.copy(
                                insertingNewsletter = true
                            )
                        }
                    }
                    is ResourceWithErrorType.Success -> {
                        _state.update { state ->
                            state.copy(
                                insertingNewsletter = false
                            )
                        }
                        // Only the text before the first "|" is passed on, so "Done|extra" yields
                        // "Done"; a null message gives null.
                        _events.send(
                            VideoPlayerEvents.NewsletterInserted(
                                data.data?.message?.split("|")?.getOrNull(0)
                            )
                        )
                    }
                }
            }
        }
    }

    fun onYoutubeError(){
        viewModelScope.launch {
            // Falls back to native playback only when a native URL exists; otherwise the UI is
            // told the native video is missing.
            if(_state.value.video?.urlVideo.isNullOrBlank()){
                _events.send(VideoPlayerEvents.MissingNativeVideo)
            } else {
                _state.update { state ->
                    state.copy(playMode = VideoPlayerScreenState.PlayMode.Native)
                }
            }
        }
    }

    fun onNativeVideoError(){
        viewModelScope.launch {
            _events.send(VideoPlayerEvents.NativeVideoError)
        }
    }

    fun onShareError() {
        viewModelScope.launch {
            _events.send(VideoPlayerEvents.ShareError)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Frees the player's resources; the player must not be used after this.
        player.release()
    }

    private val _state = MutableStateFlow(VideoPlayerScreenState())
    val state: StateFlow<VideoPlayerScreenState> = _state


    /**
     * Events are consumed through receiveAsFlow, so each event reaches one collector only.
     */
    private val _events = Channel<VideoPlayerEvents>()
    val events = _events.receiveAsFlow()

    companion object {
        // Placeholder tokens replaced in the discover URL and in the ad tag template.
        const val ID_APP = "[IDAPP]"
        const val GRID = "[GRID]"
        const val VERSION_APP = "[VERSIONAPP]"
        const val plataforma = "[plataforma]"
        const val plaza = "[plaza]"
        const val idVideo = "[idvideo]"
        const val seccion = "[seccion]"
    }
}
