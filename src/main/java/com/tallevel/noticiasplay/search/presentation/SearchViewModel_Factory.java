/*
 * Builds SearchViewModel objects from one caller-supplied argument and one graph-supplied
 * SearchRepository. get resolves the SearchRepository provider on every call, so each view model
 * receives whatever that provider returns at that moment. newInstance does the actual construction
 * and can also be called with both arguments directly.
 */
package com.tallevel.noticiasplay.search.presentation;

import com.tallevel.noticiasplay.detail.data.local.DetailPreferencesRepository;
import com.tallevel.noticiasplay.search.domain.SearchRepository;

import dagger.internal.Provider;
import dagger.internal.Providers;

public final class SearchViewModel_Factory {
  private final Provider<SearchRepository> searchRepositoryProvider;

  public SearchViewModel_Factory(Provider<SearchRepository> searchRepositoryProvider) {
    this.searchRepositoryProvider = searchRepositoryProvider;
  }

  public SearchViewModel get(DetailPreferencesRepository tooltipsRepository) {
    // tooltipsRepository passes through unchanged; only the SearchRepository comes from the stored
    // provider.
    return newInstance(tooltipsRepository, searchRepositoryProvider.get());
  }

  public static SearchViewModel_Factory create(
      javax.inject.Provider<SearchRepository> searchRepositoryProvider) {
    // The javax.inject provider is adapted to Dagger's Provider type before storage.
    return new SearchViewModel_Factory(Providers.asDaggerProvider(searchRepositoryProvider));
  }

  public static SearchViewModel_Factory create(
      Provider<SearchRepository> searchRepositoryProvider) {
    return new SearchViewModel_Factory(searchRepositoryProvider);
  }

  public static SearchViewModel newInstance(DetailPreferencesRepository tooltipsRepository,
      SearchRepository searchRepository) {
    return new SearchViewModel(tooltipsRepository, searchRepository);
  }
}
