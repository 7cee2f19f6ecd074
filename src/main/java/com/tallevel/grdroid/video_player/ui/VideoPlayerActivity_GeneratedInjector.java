package com.tallevel.grdroid.video_player.ui;

/**
 * Entry point that sets the injected fields of a VideoPlayerActivity instance.
 */
public interface VideoPlayerActivity_GeneratedInjector {
  void injectVideoPlayerActivity(VideoPlayerActivity videoPlayerActivity);
}
