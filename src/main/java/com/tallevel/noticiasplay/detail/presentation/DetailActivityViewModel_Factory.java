/*
 * Builds DetailActivityViewModel instances for Dagger. The factory holds three providers, and each
 * get() call pulls one value from every provider and passes them to the view model's constructor
 * through newInstance, in this order: favorite-columns repository, detail repository, application
 * context. The two create overloads differ only in the provider type they accept; the javax.inject
 * one first wraps each argument with Providers.asDaggerProvider.
 */
package com.tallevel.noticiasplay.detail.presentation;

import android.content.Context;

import com.tallevel.noticiasplay.detail.domain.DetailRepository;
import com.tallevel.noticiasplay.playlists.domain.repositories.FavoriteColumnsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class DetailActivityViewModel_Factory implements Factory<DetailActivityViewModel> {
  private final Provider<FavoriteColumnsRepository> favoriteColumnsRepositoryProvider;

  private final Provider<DetailRepository> detailRepositoryProvider;

  private final Provider<Context> applicationContextProvider;

  public DetailActivityViewModel_Factory(
      Provider<FavoriteColumnsRepository> favoriteColumnsRepositoryProvider,
      Provider<DetailRepository> detailRepositoryProvider,
      Provider<Context> applicationContextProvider) {
    this.favoriteColumnsRepositoryProvider = favoriteColumnsRepositoryProvider;
    this.detailRepositoryProvider = detailRepositoryProvider;
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public DetailActivityViewModel get() {
    // The providers are queried on every call and no instance is cached here, so whether the
    // dependencies are shared between view models depends on each provider's own scoping.
    return newInstance(favoriteColumnsRepositoryProvider.get(), detailRepositoryProvider.get(), applicationContextProvider.get());
  }

  /**
   * Adapts standard javax.inject providers so that callers holding that interface can still build
   * the factory.
   */
  public static DetailActivityViewModel_Factory create(
      javax.inject.Provider<FavoriteColumnsRepository> favoriteColumnsRepositoryProvider,
      javax.inject.Provider<DetailRepository> detailRepositoryProvider,
      javax.inject.Provider<Context> applicationContextProvider) {
    return new DetailActivityViewModel_Factory(Providers.asDaggerProvider(favoriteColumnsRepositoryProvider), Providers.asDaggerProvider(detailRepositoryProvider), Providers.asDaggerProvider(applicationContextProvider));
  }

  public static DetailActivityViewModel_Factory create(
      Provider<FavoriteColumnsRepository> favoriteColumnsRepositoryProvider,
      Provider<DetailRepository> detailRepositoryProvider,
      Provider<Context> applicationContextProvider) {
    return new DetailActivityViewModel_Factory(favoriteColumnsRepositoryProvider, detailRepositoryProvider, applicationContextProvider);
  }

  /**
   * Lets callers construct the view model directly, without any provider lookups, when they
   * already hold the three dependencies.
   */
  public static DetailActivityViewModel newInstance(
      FavoriteColumnsRepository favoriteColumnsRepository, DetailRepository detailRepository,
      Context applicationContext) {
    return new DetailActivityViewModel(favoriteColumnsRepository, detailRepository, applicationContext);
  }
}
