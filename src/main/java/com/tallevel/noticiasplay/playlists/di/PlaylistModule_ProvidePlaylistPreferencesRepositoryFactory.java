/*
 * Supplies a PlaylistPreferencesRepository by taking a DataStore of Preferences from its provider
 * and passing it to PlaylistModule.INSTANCE, rejecting a null result. The factory stores only that
 * provider. Each get resolves the data store and calls the module again, so whether two
 * repositories share one store depends on that provider.
 */
package com.tallevel.noticiasplay.playlists.di;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.tallevel.noticiasplay.playlists.data.local.preferences.PlaylistPreferencesRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class PlaylistModule_ProvidePlaylistPreferencesRepositoryFactory implements Factory<PlaylistPreferencesRepository> {
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  public PlaylistModule_ProvidePlaylistPreferencesRepositoryFactory(
      Provider<DataStore<Preferences>> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public PlaylistPreferencesRepository get() {
    return providePlaylistPreferencesRepository(dataStoreProvider.get());
  }

  /**
   * Wraps a javax.inject provider as a Dagger Provider so both kinds of caller reach the same
   * constructor.
   */
  public static PlaylistModule_ProvidePlaylistPreferencesRepositoryFactory create(
      javax.inject.Provider<DataStore<Preferences>> dataStoreProvider) {
    return new PlaylistModule_ProvidePlaylistPreferencesRepositoryFactory(Providers.asDaggerProvider(dataStoreProvider));
  }

  public static PlaylistModule_ProvidePlaylistPreferencesRepositoryFactory create(
      Provider<DataStore<Preferences>> dataStoreProvider) {
    return new PlaylistModule_ProvidePlaylistPreferencesRepositoryFactory(dataStoreProvider);
  }

  /**
   * Static path that get uses, callable when a DataStore is already available;
   * checkNotNullFromProvides throws if the module returns null.
   */
  public static PlaylistPreferencesRepository providePlaylistPreferencesRepository(
      DataStore<Preferences> dataStore) {
    return Preconditions.checkNotNullFromProvides(PlaylistModule.INSTANCE.providePlaylistPreferencesRepository(dataStore));
  }
}
