/*
 * Builds DetailViewModel instances for Dagger from five providers: a SavedStateHandle, a
 * DataBaseManager, and the detail, comments and favorite-columns repositories. get() resolves
 * every provider afresh and forwards the values through newInstance in that constructor order, so
 * each call yields a new view model. The create overloads build the factory from either Dagger or
 * javax.inject providers, wrapping the latter with Providers.asDaggerProvider.
 */
package com.tallevel.noticiasplay.detail.presentation;

import androidx.lifecycle.SavedStateHandle;

import com.tallevel.noticiasplay.comentarios.domain.CommentsRepository;
import com.tallevel.noticiasplay.database.DataBaseManager;
import com.tallevel.noticiasplay.detail.domain.DetailRepository;
import com.tallevel.noticiasplay.playlists.domain.repositories.FavoriteColumnsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class DetailViewModel_Factory implements Factory<DetailViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<DataBaseManager> dataBaseManagerProvider;

  private final Provider<DetailRepository> detailRepositoryProvider;

  private final Provider<CommentsRepository> commentsRepositoryProvider;

  private final Provider<FavoriteColumnsRepository> favoriteColumnsRepositoryProvider;

  /**
   * Stores the providers without calling them. Nothing is resolved until get() runs, so a failing
   * provider only surfaces at that point.
   */
  public DetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<DataBaseManager> dataBaseManagerProvider,
      Provider<DetailRepository> detailRepositoryProvider,
      Provider<CommentsRepository> commentsRepositoryProvider,
      Provider<FavoriteColumnsRepository> favoriteColumnsRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.dataBaseManagerProvider = dataBaseManagerProvider;
    this.detailRepositoryProvider = detailRepositoryProvider;
    this.commentsRepositoryProvider = commentsRepositoryProvider;
    this.favoriteColumnsRepositoryProvider = favoriteColumnsRepositoryProvider;
  }

  @Override
  public DetailViewModel get() {
    // All five providers are resolved on every call, so a provider that returns new objects gives
    // each view model its own instance of that dependency.
    return newInstance(savedStateHandleProvider.get(), dataBaseManagerProvider.get(), detailRepositoryProvider.get(), commentsRepositoryProvider.get(), favoriteColumnsRepositoryProvider.get());
  }

  /**
   * Overload for javax.inject providers. Each of the five is wrapped individually so that the
   * factory stores only Dagger Provider types.
   */
  public static DetailViewModel_Factory create(
      javax.inject.Provider<SavedStateHandle> savedStateHandleProvider,
      javax.inject.Provider<DataBaseManager> dataBaseManagerProvider,
      javax.inject.Provider<DetailRepository> detailRepositoryProvider,
      javax.inject.Provider<CommentsRepository> commentsRepositoryProvider,
      javax.inject.Provider<FavoriteColumnsRepository> favoriteColumnsRepositoryProvider) {
    return new DetailViewModel_Factory(Providers.asDaggerProvider(savedStateHandleProvider), Providers.asDaggerProvider(dataBaseManagerProvider), Providers.asDaggerProvider(detailRepositoryProvider), Providers.asDaggerProvider(commentsRepositoryProvider), Providers.asDaggerProvider(favoriteColumnsRepositoryProvider));
  }

  public static DetailViewModel_Factory create(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<DataBaseManager> dataBaseManagerProvider,
      Provider<DetailRepository> detailRepositoryProvider,
      Provider<CommentsRepository> commentsRepositoryProvider,
      Provider<FavoriteColumnsRepository> favoriteColumnsRepositoryProvider) {
    return new DetailViewModel_Factory(savedStateHandleProvider, dataBaseManagerProvider, detailRepositoryProvider, commentsRepositoryProvider, favoriteColumnsRepositoryProvider);
  }

  /**
   * Direct construction path for callers that already hold all five dependencies, with no provider
   * lookups.
   */
  public static DetailViewModel newInstance(SavedStateHandle savedStateHandle,
      DataBaseManager dataBaseManager, DetailRepository detailRepository,
      CommentsRepository commentsRepository, FavoriteColumnsRepository favoriteColumnsRepository) {
    return new DetailViewModel(savedStateHandle, dataBaseManager, detailRepository, commentsRepository, favoriteColumnsRepository);
  }
}
