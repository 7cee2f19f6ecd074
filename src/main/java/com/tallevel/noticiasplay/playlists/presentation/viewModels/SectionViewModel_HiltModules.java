/*
 * Registers SectionViewModel with Hilt through two maps keyed lazily by class: BindsModule exposes
 * it as a ViewModel, and KeyModule records true for the same key.
 */
package com.tallevel.noticiasplay.playlists.presentation.viewModels;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SectionViewModel_HiltModules {
  private SectionViewModel_HiltModules() {}

  @Module
  public static abstract class BindsModule {
    private BindsModule() {}

    /**
     * A Binds method has no body, and Dagger uses its parameter as the map value.
     */
    @Binds
    @IntoMap
    @LazyClassKey(SectionViewModel.class)
    public abstract ViewModel binds(SectionViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(SectionViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
