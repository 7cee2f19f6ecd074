/*
 * Supplies a FavoriteColumnsRepository by taking a FavoriteColumnDao from its provider and passing
 * it to PlaylistModule.INSTANCE. A null result is rejected. No instance is kept: two get calls
 * resolve the DAO twice and call the module twice, so any single repository per scope has to come
 * from the provider or component that wraps this factory.
 */
package com.tallevel.noticiasplay.playlists.di;

import com.tallevel.noticiasplay.playlists.data.local.database.daos.FavoriteColumnDao;
import com.tallevel.noticiasplay.playlists.domain.repositories.FavoriteColumnsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class PlaylistModule_ProvideFavoriteColumnsRepositoryFactory implements Factory<FavoriteColumnsRepository> {
  private final Provider<FavoriteColumnDao> favoriteColumnDaoProvider;

  public PlaylistModule_ProvideFavoriteColumnsRepositoryFactory(
      Provider<FavoriteColumnDao> favoriteColumnDaoProvider) {
    this.favoriteColumnDaoProvider = favoriteColumnDaoProvider;
  }

  @Override
  public FavoriteColumnsRepository get() {
    return provideFavoriteColumnsRepository(favoriteColumnDaoProvider.get());
  }

  /**
   * Wraps a javax.inject provider as a Dagger Provider so both kinds of caller reach the same
   * constructor.
   */
  public static PlaylistModule_ProvideFavoriteColumnsRepositoryFactory create(
      javax.inject.Provider<FavoriteColumnDao> favoriteColumnDaoProvider) {
    return new PlaylistModule_ProvideFavoriteColumnsRepositoryFactory(Providers.asDaggerProvider(favoriteColumnDaoProvider));
  }

  public static PlaylistModule_ProvideFavoriteColumnsRepositoryFactory create(
      Provider<FavoriteColumnDao> favoriteColumnDaoProvider) {
    return new PlaylistModule_ProvideFavoriteColumnsRepositoryFactory(favoriteColumnDaoProvider);
  }

  /**
   * Static path that get uses, callable when a DAO is already in hand; checkNotNullFromProvides
   * throws if the module returns null.
   */
  public static FavoriteColumnsRepository provideFavoriteColumnsRepository(
      FavoriteColumnDao favoriteColumnDao) {
    return Preconditions.checkNotNullFromProvides(PlaylistModule.INSTANCE.provideFavoriteColumnsRepository(favoriteColumnDao));
  }
}
