/*
 * Adds CoverViewModel to two Dagger map multibindings under the same lazy class key. BindsModule
 * maps the injectable CoverViewModel as a ViewModel, and KeyModule maps a constant true Boolean.
 */
package com.tallevel.noticiasplay.portadas.presentation.main.cover;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CoverViewModel_HiltModules {
  private CoverViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CoverViewModel.class)
    public abstract ViewModel binds(CoverViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CoverViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
