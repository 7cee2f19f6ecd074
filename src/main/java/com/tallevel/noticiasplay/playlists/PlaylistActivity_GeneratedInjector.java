/*
 * Declares the single method through which a component injects a PlaylistActivity instance.
 */
package com.tallevel.noticiasplay.playlists;

public interface PlaylistActivity_GeneratedInjector {
  void injectPlaylistActivity(PlaylistActivity playlistActivity);
}
