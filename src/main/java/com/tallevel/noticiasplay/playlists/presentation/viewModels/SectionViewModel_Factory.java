/*
 * Creates SectionViewModel instances for Dagger from a FavoriteColumnsRepository provider. Each
 * get() resolves the repository and then constructs a new view model. create() either wraps or
 * accepts a provider, and newInstance() bypasses providers entirely.
 */
package com.tallevel.noticiasplay.playlists.presentation.viewModels;

import com.tallevel.noticiasplay.playlists.domain.repositories.FavoriteColumnsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class SectionViewModel_Factory implements Factory<SectionViewModel> {
  private final Provider<FavoriteColumnsRepository> favoriteColumnsRepositoryProvider;

  public SectionViewModel_Factory(
      Provider<FavoriteColumnsRepository> favoriteColumnsRepositoryProvider) {
    this.favoriteColumnsRepositoryProvider = favoriteColumnsRepositoryProvider;
  }

  @Override
  public SectionViewModel get() {
    // The provider is consulted on every call, so whether view models share a repository depends
    // on the provider's own behavior.
    return newInstance(favoriteColumnsRepositoryProvider.get());
  }

  public static SectionViewModel_Factory create(
      javax.inject.Provider<FavoriteColumnsRepository> favoriteColumnsRepositoryProvider) {
    // javax.inject providers are wrapped through Providers.asDaggerProvider first.
    return new SectionViewModel_Factory(Providers.asDaggerProvider(favoriteColumnsRepositoryProvider));
  }

  public static SectionViewModel_Factory create(
      Provider<FavoriteColumnsRepository> favoriteColumnsRepositoryProvider) {
    return new SectionViewModel_Factory(favoriteColumnsRepositoryProvider);
  }

  public static SectionViewModel newInstance(FavoriteColumnsRepository favoriteColumnsRepository) {
    return new SectionViewModel(favoriteColumnsRepository);
  }
}
