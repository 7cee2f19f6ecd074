/*
 * Dagger generates this factory's implementation, which builds a VideoPlayerViewModel from values
 * the caller passes at creation time: a media3 Player, a videos repository, media configs and
 * player settings.
 */
package com.tallevel.grdroid.video_player.presentation

import androidx.media3.common.Player
import com.tallevel.grdroid.objects.MediaConfigs
import com.tallevel.grdroid.video_player.domain.VideoPlayerSettings
import com.tallevel.grdroid.video_player.domain.VideosRepository
import dagger.assisted.AssistedFactory

@AssistedFactory
interface VideoPlayerViewModelFactory {
    fun create(
        player: Player,
        videosRepository: VideosRepository,
        mediaConfigs: MediaConfigs,
        mediaSettings: VideoPlayerSettings
    ): VideoPlayerViewModel
}
