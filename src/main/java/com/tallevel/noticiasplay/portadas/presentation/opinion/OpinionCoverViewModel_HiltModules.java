/*
 * Adds OpinionCoverViewModel to two Dagger map multibindings that share one lazy class key.
 * BindsModule maps the injectable OpinionCoverViewModel as a ViewModel, and KeyModule maps a
 * constant true Boolean.
 */
package com.tallevel.noticiasplay.portadas.presentation.opinion;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class OpinionCoverViewModel_HiltModules {
  private OpinionCoverViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(OpinionCoverViewModel.class)
    public abstract ViewModel binds(OpinionCoverViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(OpinionCoverViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
