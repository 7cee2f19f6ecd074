/*
 * Creates HomeViewModel instances for Dagger from three providers: the playlist repository, the
 * favorite columns repository and the playlist preferences repository. The factory only stores the
 * providers, and each get() call pulls one value from each of them in that order and passes them
 * to a new HomeViewModel. The two create() overloads differ only in the provider type they accept,
 * and newInstance() is the shared construction path.
 */
package com.tallevel.noticiasplay.playlists.presentation.viewModels;

import com.tallevel.noticiasplay.playlists.data.local.preferences.PlaylistPreferencesRepository;
import com.tallevel.noticiasplay.playlists.domain.repositories.FavoriteColumnsRepository;
import com.tallevel.noticiasplay.playlists.domain.repositories.PlaylistRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  /**
   * Providers are kept rather than resolved values, so a provider without its own caching may hand
   * out a fresh repository for every view model.
   */
  private final Provider<PlaylistRepository> playlistRepositoryProvider;

  private final Provider<FavoriteColumnsRepository> favoriteColumnsRepositoryProvider;

  private final Provider<PlaylistPreferencesRepository> playlistPreferencesRepositoryProvider;

  public HomeViewModel_Factory(Provider<PlaylistRepository> playlistRepositoryProvider,
      Provider<FavoriteColumnsRepository> favoriteColumnsRepositoryProvider,
      Provider<PlaylistPreferencesRepository> playlistPreferencesRepositoryProvider) {
    this.playlistRepositoryProvider = playlistRepositoryProvider;
    this.favoriteColumnsRepositoryProvider = favoriteColumnsRepositoryProvider;
    this.playlistPreferencesRepositoryProvider = playlistPreferencesRepositoryProvider;
  }

  @Override
  public HomeViewModel get() {
    // Three provider lookups per call, then one constructor call, and an exception from any
    // provider propagates so no view model is built.
    return newInstance(playlistRepositoryProvider.get(), favoriteColumnsRepositoryProvider.get(), playlistPreferencesRepositoryProvider.get());
  }

  /**
   * Adapts javax.inject providers by wrapping each one with Providers.asDaggerProvider.
   */
  public static HomeViewModel_Factory create(
      javax.inject.Provider<PlaylistRepository> playlistRepositoryProvider,
      javax.inject.Provider<FavoriteColumnsRepository> favoriteColumnsRepositoryProvider,
      javax.inject.Provider<PlaylistPreferencesRepository> playlistPreferencesRepositoryProvider) {
    return new HomeViewModel_Factory(Providers.asDaggerProvider(playlistRepositoryProvider), Providers.asDaggerProvider(favoriteColumnsRepositoryProvider), Providers.asDaggerProvider(playlistPreferencesRepositoryProvider));
  }

  public static HomeViewModel_Factory create(Provider<PlaylistRepository> playlistRepositoryProvider,
      Provider<FavoriteColumnsRepository> favoriteColumnsRepositoryProvider,
      Provider<PlaylistPreferencesRepository> playlistPreferencesRepositoryProvider) {
    return new HomeViewModel_Factory(playlistRepositoryProvider, favoriteColumnsRepositoryProvider, playlistPreferencesRepositoryProvider);
  }

  /**
   * Direct construction for callers that already hold all three repositories.
   */
  public static HomeViewModel newInstance(PlaylistRepository playlistRepository,
      FavoriteColumnsRepository favoriteColumnsRepository,
      PlaylistPreferencesRepository playlistPreferencesRepository) {
    return new HomeViewModel(playlistRepository, favoriteColumnsRepository, playlistPreferencesRepository);
  }
}
