/*
 * Dagger factory for the playlists' preferences DataStore. Each get() pulls a Context from its
 * provider and passes it to the static provideDataStore. That method calls PlaylistModule's object
 * instance and rejects a null result.
 */
package com.tallevel.noticiasplay.playlists.di;

import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Each get() asks PlaylistModule for the playlists' DataStore with the current Context; the
 * module hands back the one instance of the process.
 */
public final class PlaylistModule_ProvideDataStoreFactory implements Factory<DataStore<Preferences>> {
  private final Provider<Context> contextProvider;

  public PlaylistModule_ProvideDataStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DataStore<Preferences> get() {
    return provideDataStore(contextProvider.get());
  }

  /**
   * This overload wraps a javax.inject provider with Providers.asDaggerProvider before building
   * the factory. The other overload takes a Dagger Provider as it is.
   */
  public static PlaylistModule_ProvideDataStoreFactory create(
      javax.inject.Provider<Context> contextProvider) {
    return new PlaylistModule_ProvideDataStoreFactory(Providers.asDaggerProvider(contextProvider));
  }

  public static PlaylistModule_ProvideDataStoreFactory create(
      Provider<Context> contextProvider) {
    return new PlaylistModule_ProvideDataStoreFactory(contextProvider);
  }

  /**
   * Static, so a component can get the DataStore without a factory instance.
   * checkNotNullFromProvides throws NullPointerException if the module returns null.
   */
  public static DataStore<Preferences> provideDataStore(Context context) {
    return Preconditions.checkNotNullFromProvides(PlaylistModule.INSTANCE.provideDataStore(context));
  }
}
