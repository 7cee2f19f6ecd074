/*
 * Registers LoMasVistoViewModel with Hilt's view model maps: BindsModule puts the instance into a
 * ViewModel map under its class key, and KeyModule puts a true marker into a Boolean map under the
 * same key.
 */
package com.tallevel.noticiasplay.lo_mas_visto.presentation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LoMasVistoViewModel_HiltModules {
  /**
   * The private constructor keeps this holder from being instantiated; it only groups the two
   * annotated modules.
   */
  private LoMasVistoViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LoMasVistoViewModel.class)
    public abstract ViewModel binds(LoMasVistoViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LoMasVistoViewModel.class)
    public static boolean provide() {
      // The value is always true; it only records that the class key is present in the map.
      return true;
    }
  }
}
