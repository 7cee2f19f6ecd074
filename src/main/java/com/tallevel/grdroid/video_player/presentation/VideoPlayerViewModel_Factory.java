/*
 * Constructs VideoPlayerViewModel from four arguments given on each call instead of from injected
 * providers. The factory therefore holds no state, and a single shared instance is enough for
 * every caller.
 */
package com.tallevel.grdroid.video_player.presentation;

import androidx.media3.common.Player;

import com.tallevel.grdroid.objects.MediaConfigs;
import com.tallevel.grdroid.video_player.domain.VideoPlayerSettings;
import com.tallevel.grdroid.video_player.domain.VideosRepository;

public final class VideoPlayerViewModel_Factory {
  public VideoPlayerViewModel_Factory() {
  }

  public VideoPlayerViewModel get(Player player, VideosRepository videosRepository,
      MediaConfigs mediaConfigs, VideoPlayerSettings mediaSettings) {
    return newInstance(player, videosRepository, mediaConfigs, mediaSettings);
  }

  /**
   * Returns the lazily created holder instance. The public constructor still allows callers to
   * make separate instances.
   */
  public static VideoPlayerViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static VideoPlayerViewModel newInstance(Player player, VideosRepository videosRepository,
      MediaConfigs mediaConfigs, VideoPlayerSettings mediaSettings) {
    return new VideoPlayerViewModel(player, videosRepository, mediaConfigs, mediaSettings);
  }

  private static final class InstanceHolder {
    static final VideoPlayerViewModel_Factory INSTANCE = new VideoPlayerViewModel_Factory();
  }
}
