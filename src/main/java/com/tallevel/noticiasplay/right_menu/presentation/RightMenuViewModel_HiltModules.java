/*
 * Puts RightMenuViewModel into two Dagger map multibindings under the same lazy class key.
 * BindsModule maps that key to the view model instance, and KeyModule maps it to true, so lookups
 * can tell the class is registered.
 */
package com.tallevel.noticiasplay.right_menu.presentation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class RightMenuViewModel_HiltModules {
  private RightMenuViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The ViewModel entry for this key resolves to whatever binding Dagger has for
     * RightMenuViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(RightMenuViewModel.class)
    public abstract ViewModel binds(RightMenuViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(RightMenuViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
