/*
 * Registers AudioPlayerViewModel with Hilt through two map contributions keyed lazily by class:
 * BindsModule maps the key to the view model instance, and KeyModule maps the same key to true.
 */
package com.tallevel.noticiasplay.playlists.presentation.viewModels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AudioPlayerViewModel_HiltModules {
  /**
   * Holder class only, and the private constructor blocks instantiation.
   */
  private AudioPlayerViewModel_HiltModules() {}

  @Module
  public static abstract class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(AudioPlayerViewModel.class)
    public abstract ViewModel binds(AudioPlayerViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(AudioPlayerViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
