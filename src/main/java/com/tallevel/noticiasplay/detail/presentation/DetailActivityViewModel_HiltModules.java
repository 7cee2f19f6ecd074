/*
 * Registers DetailActivityViewModel in Hilt's view-model map bindings under a lazy class key.
 * BindsModule puts the instance, typed as ViewModel, into a map of view models. KeyModule puts the
 * constant true into a boolean map under the same key.
 */
package com.tallevel.noticiasplay.detail.presentation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DetailActivityViewModel_HiltModules {
  private DetailActivityViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(DetailActivityViewModel.class)
    public abstract ViewModel binds(DetailActivityViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DetailActivityViewModel.class)
    @SuppressWarnings("unused")
    public static boolean provide() {
      return true;
    }
  }
}
