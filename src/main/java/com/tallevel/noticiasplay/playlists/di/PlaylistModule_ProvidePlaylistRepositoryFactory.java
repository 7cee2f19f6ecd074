/*
 * Supplies a PlaylistRepository built from two inputs, a PlaylistApiService and a Context, each
 * taken from its own provider and passed to PlaylistModule.INSTANCE. A null result is rejected.
 * Nothing is cached, so each get resolves both providers and calls the module again.
 */
package com.tallevel.noticiasplay.playlists.di;

import android.content.Context;

import com.tallevel.noticiasplay.playlists.data.remote.network.PlaylistApiService;
import com.tallevel.noticiasplay.playlists.domain.repositories.PlaylistRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class PlaylistModule_ProvidePlaylistRepositoryFactory implements Factory<PlaylistRepository> {
  private final Provider<PlaylistApiService> apiProvider;

  private final Provider<Context> contextProvider;

  public PlaylistModule_ProvidePlaylistRepositoryFactory(Provider<PlaylistApiService> apiProvider,
      Provider<Context> contextProvider) {
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public PlaylistRepository get() {
    // Java evaluates arguments left to right, so the API service provider is resolved before the
    // context provider on every call.
    return providePlaylistRepository(apiProvider.get(), contextProvider.get());
  }

  /**
   * Wraps both javax.inject providers as Dagger Providers so both kinds of caller reach the same
   * constructor.
   */
  public static PlaylistModule_ProvidePlaylistRepositoryFactory create(
      javax.inject.Provider<PlaylistApiService> apiProvider,
      javax.inject.Provider<Context> contextProvider) {
    return new PlaylistModule_ProvidePlaylistRepositoryFactory(Providers.asDaggerProvider(apiProvider), Providers.asDaggerProvider(contextProvider));
  }

  public static PlaylistModule_ProvidePlaylistRepositoryFactory create(
      Provider<PlaylistApiService> apiProvider, Provider<Context> contextProvider) {
    return new PlaylistModule_ProvidePlaylistRepositoryFactory(apiProvider, contextProvider);
  }

  /**
   * Static path that get uses; checkNotNullFromProvides throws if the module returns null.
   */
  public static PlaylistRepository providePlaylistRepository(PlaylistApiService api,
      Context context) {
    return Preconditions.checkNotNullFromProvides(PlaylistModule.INSTANCE.providePlaylistRepository(api, context));
  }
}
