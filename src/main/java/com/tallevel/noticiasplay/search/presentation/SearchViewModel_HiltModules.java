/*
 * Places SearchViewModel into two class-keyed maps. BindsModule maps the SearchViewModel key to
 * its assisted SearchViewModelFactory, and KeyModule adds a true entry under the same key.
 */
package com.tallevel.noticiasplay.search.presentation;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SearchViewModel_HiltModules {
  /**
   * Private constructor; the class only groups the two nested modules.
   */
  private SearchViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SearchViewModel.class)
    public abstract Object bind(SearchViewModelFactory assistedFactory);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SearchViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
