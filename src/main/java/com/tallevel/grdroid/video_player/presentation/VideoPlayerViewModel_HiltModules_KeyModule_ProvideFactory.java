/*
 * Supplies the KeyModule flag for VideoPlayerViewModel through Dagger's Factory interface. Each
 * get() call goes through provide to KeyModule.provide, so it yields true.
 */
package com.tallevel.grdroid.video_player.presentation;

import dagger.internal.Factory;

public final class VideoPlayerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static VideoPlayerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return VideoPlayerViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder creates the single shared instance only when create() first touches it, through the
   * JVM's lazy class initialisation.
   */
  private static final class InstanceHolder {
    static final VideoPlayerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VideoPlayerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
