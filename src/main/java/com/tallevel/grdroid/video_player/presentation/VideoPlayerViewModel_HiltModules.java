/*
 * Adds VideoPlayerViewModel to two Dagger map multibindings under a lazy class key. BindsModule
 * maps that key to the VideoPlayerViewModelFactory, typed as Object, and KeyModule maps the same
 * key to a constant true.
 */
package com.tallevel.grdroid.video_player.presentation;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class VideoPlayerViewModel_HiltModules {
  private VideoPlayerViewModel_HiltModules() {}

  @Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(VideoPlayerViewModel.class)
    public abstract Object bind(VideoPlayerViewModelFactory factory);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(VideoPlayerViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
