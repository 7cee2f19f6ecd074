/*
 * Implements SearchViewModelFactory by forwarding create to SearchViewModel_Factory.get. That
 * method combines the caller's DetailPreferencesRepository with a SearchRepository drawn from the
 * graph. Both static methods wrap one new instance in an InstanceFactory, so the graph hands out
 * that same factory object each time.
 */
package com.tallevel.noticiasplay.search.presentation;

import com.tallevel.noticiasplay.detail.data.local.DetailPreferencesRepository;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class SearchViewModelFactory_Impl implements SearchViewModelFactory {
  private final SearchViewModel_Factory delegateFactory;

  SearchViewModelFactory_Impl(SearchViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public SearchViewModel create(DetailPreferencesRepository tooltipsRepository) {
    // The preferences repository comes from the caller, never from the graph.
    return delegateFactory.get(tooltipsRepository);
  }

  public static Provider<SearchViewModelFactory> create(SearchViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new SearchViewModelFactory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<SearchViewModelFactory> createFactoryProvider(
      SearchViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new SearchViewModelFactory_Impl(delegateFactory));
  }
}
