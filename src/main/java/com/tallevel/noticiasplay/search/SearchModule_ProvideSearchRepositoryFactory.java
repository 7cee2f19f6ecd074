/*
 * Supplies the SearchRepository binding. On each call, get pulls a Context and a ConfigRepository
 * from their providers and hands them, with the held SearchModule, to the module's
 * provideSearchRepository method. No instance is cached here, so every get call asks the module
 * again, and any reuse depends on how the graph wraps this factory. The result is checked for null
 * before it is returned.
 */
package com.tallevel.noticiasplay.search;

import android.content.Context;

import com.tallevel.noticiasplay.config.ConfigRepository;
import com.tallevel.noticiasplay.search.domain.SearchRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class SearchModule_ProvideSearchRepositoryFactory implements Factory<SearchRepository> {
  /**
   * Module instance whose provideSearchRepository method does the real construction; every get
   * call shares it.
   */
  private final SearchModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ConfigRepository> configRepositoryProvider;

  public SearchModule_ProvideSearchRepositoryFactory(SearchModule module,
      Provider<Context> contextProvider, Provider<ConfigRepository> configRepositoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configRepositoryProvider = configRepositoryProvider;
  }

  @Override
  public SearchRepository get() {
    // Both providers are resolved each time get runs, in argument order, and never when the
    // factory is built.
    return provideSearchRepository(module, contextProvider.get(), configRepositoryProvider.get());
  }

  public static SearchModule_ProvideSearchRepositoryFactory create(SearchModule module,
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<ConfigRepository> configRepositoryProvider) {
    // Each javax.inject provider is adapted to Dagger's Provider type before it is stored, so get
    // works through one interface.
    return new SearchModule_ProvideSearchRepositoryFactory(module, Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(configRepositoryProvider));
  }

  public static SearchModule_ProvideSearchRepositoryFactory create(SearchModule module,
      Provider<Context> contextProvider, Provider<ConfigRepository> configRepositoryProvider) {
    return new SearchModule_ProvideSearchRepositoryFactory(module, contextProvider, configRepositoryProvider);
  }

  public static SearchRepository provideSearchRepository(SearchModule instance, Context context,
      ConfigRepository configRepository) {
    // A null from the module method raises a NullPointerException here rather than reaching
    // callers of the binding.
    return Preconditions.checkNotNullFromProvides(instance.provideSearchRepository(context, configRepository));
  }
}
