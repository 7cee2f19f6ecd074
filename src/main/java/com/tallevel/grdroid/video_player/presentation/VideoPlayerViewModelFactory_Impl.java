/*
 * Implements VideoPlayerViewModelFactory by forwarding each create call to a
 * VideoPlayerViewModel_Factory, which builds the view model. The player, repository, media configs
 * and settings are chosen by the caller at call time. The static methods wrap one new instance in
 * an InstanceFactory, so the returned provider hands back that same factory object on every
 * request. One of them returns a javax.inject Provider and the other returns Dagger's own Provider
 * type.
 */
package com.tallevel.grdroid.video_player.presentation;

import androidx.media3.common.Player;

import com.tallevel.grdroid.objects.MediaConfigs;
import com.tallevel.grdroid.video_player.domain.VideoPlayerSettings;
import com.tallevel.grdroid.video_player.domain.VideosRepository;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class VideoPlayerViewModelFactory_Impl implements VideoPlayerViewModelFactory {
  private final VideoPlayerViewModel_Factory delegateFactory;

  VideoPlayerViewModelFactory_Impl(VideoPlayerViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public VideoPlayerViewModel create(Player player, VideosRepository videosRepository,
      MediaConfigs mediaConfigs, VideoPlayerSettings mediaSettings) {
    return delegateFactory.get(player, videosRepository, mediaConfigs, mediaSettings);
  }

  public static Provider<VideoPlayerViewModelFactory> create(
      VideoPlayerViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new VideoPlayerViewModelFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<VideoPlayerViewModelFactory> createFactoryProvider(
      VideoPlayerViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new VideoPlayerViewModelFactory_Impl(delegateFactory));
  }
}
