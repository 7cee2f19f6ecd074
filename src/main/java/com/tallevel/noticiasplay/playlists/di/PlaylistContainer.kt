/*
 * Declares what a playlist dependency container must provide: the playlist repository and the
 * favorite columns repository.
 */
package com.tallevel.noticiasplay.playlists.di

import com.tallevel.noticiasplay.playlists.domain.repositories.FavoriteColumnsRepository
import com.tallevel.noticiasplay.playlists.domain.repositories.PlaylistRepository

interface PlaylistContainer {
    val playlistRepository: PlaylistRepository
    val favoriteColumnsRepository: FavoriteColumnsRepository

}
