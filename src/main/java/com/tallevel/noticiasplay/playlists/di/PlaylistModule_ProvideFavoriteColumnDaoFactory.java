/*
 * Supplies a FavoriteColumnDao by taking a PlaylistDatabase from its provider and passing it to
 * the shared PlaylistModule.INSTANCE, rejecting a null result. The factory keeps only the
 * provider. Whether every DAO comes from the same database therefore depends on what that provider
 * returns, and each get asks the module again.
 */
package com.tallevel.noticiasplay.playlists.di;

import com.tallevel.noticiasplay.playlists.data.local.database.PlaylistDatabase;
import com.tallevel.noticiasplay.playlists.data.local.database.daos.FavoriteColumnDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class PlaylistModule_ProvideFavoriteColumnDaoFactory implements Factory<FavoriteColumnDao> {
  private final Provider<PlaylistDatabase> databaseProvider;

  public PlaylistModule_ProvideFavoriteColumnDaoFactory(
      Provider<PlaylistDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public FavoriteColumnDao get() {
    return provideFavoriteColumnDao(databaseProvider.get());
  }

  /**
   * Wraps a javax.inject provider as a Dagger Provider; otherwise it matches the create overload
   * below.
   */
  public static PlaylistModule_ProvideFavoriteColumnDaoFactory create(
      javax.inject.Provider<PlaylistDatabase> databaseProvider) {
    return new PlaylistModule_ProvideFavoriteColumnDaoFactory(Providers.asDaggerProvider(databaseProvider));
  }

  public static PlaylistModule_ProvideFavoriteColumnDaoFactory create(
      Provider<PlaylistDatabase> databaseProvider) {
    return new PlaylistModule_ProvideFavoriteColumnDaoFactory(databaseProvider);
  }

  /**
   * Static path that get uses; checkNotNullFromProvides throws if the module returns null, so
   * callers never receive a null DAO.
   */
  public static FavoriteColumnDao provideFavoriteColumnDao(PlaylistDatabase database) {
    return Preconditions.checkNotNullFromProvides(PlaylistModule.INSTANCE.provideFavoriteColumnDao(database));
  }
}
