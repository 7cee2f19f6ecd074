/*
 * Supplies the DetailRepository by gathering five dependencies and passing them to
 * Module.provideDetailRepository: a DataBaseManager, an ArticlesMemoryCache, a NavigationCache, a
 * Context and an Environment. Both cache types have their own factories in this package. The
 * providers are stored at construction and read only when get() runs. The static provide method
 * checks the module's result for null before returning it.
 */
package com.tallevel.noticiasplay.detail;

import android.content.Context;

import com.tallevel.noticiasplay.database.DataBaseManager;
import com.tallevel.noticiasplay.detail.data.ArticlesMemoryCache;
import com.tallevel.noticiasplay.detail.domain.DetailRepository;
import com.tallevel.noticiasplay.detail.domain.NavigationCache;
import com.tallevel.noticiasplay.environment.Environment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class Module_ProvideDetailRepositoryFactory implements Factory<DetailRepository> {
  private final Module module;

  private final Provider<DataBaseManager> dataBaseManagerProvider;

  /**
   * Module_ProvideArticlesMemoryCacheFactory implements Factory of this type, so it can serve as
   * this provider.
   */
  private final Provider<ArticlesMemoryCache> articlesMemoryCacheProvider;

  /**
   * Likewise, Module_ProvideNavigationCacheFactory implements Factory of this type and can serve
   * as this provider.
   */
  private final Provider<NavigationCache> navigationCacheProvider;

  private final Provider<Context> contextProvider;

  private final Provider<Environment> environmentProvider;

  public Module_ProvideDetailRepositoryFactory(Module module,
      Provider<DataBaseManager> dataBaseManagerProvider,
      Provider<ArticlesMemoryCache> articlesMemoryCacheProvider,
      Provider<NavigationCache> navigationCacheProvider, Provider<Context> contextProvider,
      Provider<Environment> environmentProvider) {
    this.module = module;
    this.dataBaseManagerProvider = dataBaseManagerProvider;
    this.articlesMemoryCacheProvider = articlesMemoryCacheProvider;
    this.navigationCacheProvider = navigationCacheProvider;
    this.contextProvider = contextProvider;
    this.environmentProvider = environmentProvider;
  }

  @Override
  public DetailRepository get() {
    // All five providers are read in parameter order on each call, so every DetailRepository
    // request also triggers whatever work those providers do at that moment.
    return provideDetailRepository(module, dataBaseManagerProvider.get(), articlesMemoryCacheProvider.get(), navigationCacheProvider.get(), contextProvider.get(), environmentProvider.get());
  }

  public static Module_ProvideDetailRepositoryFactory create(Module module,
      javax.inject.Provider<DataBaseManager> dataBaseManagerProvider,
      javax.inject.Provider<ArticlesMemoryCache> articlesMemoryCacheProvider,
      javax.inject.Provider<NavigationCache> navigationCacheProvider,
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<Environment> environmentProvider) {
    // Each of the five javax.inject providers is wrapped on its own. Neither overload accepts a
    // mix of provider types, so a caller must use one style for all arguments.
    return new Module_ProvideDetailRepositoryFactory(module, Providers.asDaggerProvider(dataBaseManagerProvider), Providers.asDaggerProvider(articlesMemoryCacheProvider), Providers.asDaggerProvider(navigationCacheProvider), Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(environmentProvider));
  }

  public static Module_ProvideDetailRepositoryFactory create(Module module,
      Provider<DataBaseManager> dataBaseManagerProvider,
      Provider<ArticlesMemoryCache> articlesMemoryCacheProvider,
      Provider<NavigationCache> navigationCacheProvider, Provider<Context> contextProvider,
      Provider<Environment> environmentProvider) {
    return new Module_ProvideDetailRepositoryFactory(module, dataBaseManagerProvider, articlesMemoryCacheProvider, navigationCacheProvider, contextProvider, environmentProvider);
  }

  public static DetailRepository provideDetailRepository(Module instance,
      DataBaseManager dataBaseManager, ArticlesMemoryCache articlesMemoryCache,
      NavigationCache navigationCache, Context context, Environment environment) {
    // The module receives the dependencies exactly as fetched; if it returns null, a
    // NullPointerException is thrown here.
    return Preconditions.checkNotNullFromProvides(instance.provideDetailRepository(dataBaseManager, articlesMemoryCache, navigationCache, context, environment));
  }
}
