/*
 * Supplies a PlaylistDatabase by taking a Context from its provider and passing it to
 * PlaylistModule.INSTANCE, rejecting a null result. Each get resolves the context and calls the
 * module again, so one database per app depends on scoping done outside this factory.
 */
package com.tallevel.noticiasplay.playlists.di;

import android.content.Context;

import com.tallevel.noticiasplay.playlists.data.local.database.PlaylistDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class PlaylistModule_ProvidePlaylistDatabaseFactory implements Factory<PlaylistDatabase> {
  private final Provider<Context> contextProvider;

  public PlaylistModule_ProvidePlaylistDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PlaylistDatabase get() {
    return providePlaylistDatabase(contextProvider.get());
  }

  /**
   * Wraps a javax.inject provider as a Dagger Provider so both kinds of caller reach the same
   * constructor.
   */
  public static PlaylistModule_ProvidePlaylistDatabaseFactory create(
      javax.inject.Provider<Context> contextProvider) {
    return new PlaylistModule_ProvidePlaylistDatabaseFactory(Providers.asDaggerProvider(contextProvider));
  }

  public static PlaylistModule_ProvidePlaylistDatabaseFactory create(
      Provider<Context> contextProvider) {
    return new PlaylistModule_ProvidePlaylistDatabaseFactory(contextProvider);
  }

  /**
   * Static path that get uses; checkNotNullFromProvides throws if the module returns null.
   */
  public static PlaylistDatabase providePlaylistDatabase(Context context) {
    return Preconditions.checkNotNullFromProvides(PlaylistModule.INSTANCE.providePlaylistDatabase(context));
  }
}
