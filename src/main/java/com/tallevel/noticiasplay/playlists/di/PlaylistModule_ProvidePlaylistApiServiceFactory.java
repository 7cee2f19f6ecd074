/*
 * Supplies a PlaylistApiService from PlaylistModule.INSTANCE, which needs no inputs, and rejects a
 * null result. Because the factory holds no state, create hands out one shared instance.
 */
package com.tallevel.noticiasplay.playlists.di;

import com.tallevel.noticiasplay.playlists.data.remote.network.PlaylistApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PlaylistModule_ProvidePlaylistApiServiceFactory implements Factory<PlaylistApiService> {
  @Override
  public PlaylistApiService get() {
    return providePlaylistApiService();
  }

  public static PlaylistModule_ProvidePlaylistApiServiceFactory create() {
    // InstanceHolder is loaded only on first access, so the factory object is built once, on the
    // first create call.
    return InstanceHolder.INSTANCE;
  }

  /**
   * Each call asks the module again; checkNotNullFromProvides throws if it returns null.
   */
  public static PlaylistApiService providePlaylistApiService() {
    return Preconditions.checkNotNullFromProvides(PlaylistModule.INSTANCE.providePlaylistApiService());
  }

  private static final class InstanceHolder {
    static final PlaylistModule_ProvidePlaylistApiServiceFactory INSTANCE = new PlaylistModule_ProvidePlaylistApiServiceFactory();
  }
}
