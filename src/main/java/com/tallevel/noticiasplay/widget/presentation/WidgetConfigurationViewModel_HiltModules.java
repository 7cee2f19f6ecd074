/*
 * Registers WidgetConfigurationViewModel with Hilt under a lazy class key. BindsModule puts the
 * view model into the ViewModel map, and KeyModule puts true into a boolean map under the same
 * key. Both keys must name the same class.
 */
package com.tallevel.noticiasplay.widget.presentation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Holds the two modules that register WidgetConfigurationViewModel in class-keyed maps. The holder itself
 * cannot be instantiated.
 */
public final class WidgetConfigurationViewModel_HiltModules {
  private WidgetConfigurationViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binding the concrete type to ViewModel lets the map hand it out by its class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(WidgetConfigurationViewModel.class)
    public abstract ViewModel binds(WidgetConfigurationViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(WidgetConfigurationViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
