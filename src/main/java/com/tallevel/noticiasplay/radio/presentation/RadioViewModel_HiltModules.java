/*
 * Puts RadioViewModel into two Dagger map multibindings under the same lazy class key. BindsModule
 * maps that key to the view model instance, and KeyModule maps it to true, so lookups can tell the
 * class is registered.
 */
package com.tallevel.noticiasplay.radio.presentation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RadioViewModel_HiltModules {
  private RadioViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(RadioViewModel.class)
    public abstract ViewModel binds(RadioViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(RadioViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
