/*
 * Holds the fully qualified VideoPlayerViewModel class name that serves as the lazy key for
 * BindsModule's factory binding.
 */
package com.tallevel.grdroid.video_player.presentation;

public final class VideoPlayerViewModel_HiltModules_BindsModule_Bind_LazyMapKey {
  public static String lazyClassKeyName = "com.tallevel.grdroid.video_player.presentation.VideoPlayerViewModel";

  static VideoPlayerViewModel keepFieldType;
}
