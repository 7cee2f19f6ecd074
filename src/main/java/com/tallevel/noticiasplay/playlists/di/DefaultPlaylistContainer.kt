package com.tallevel.noticiasplay.playlists.di

import android.content.Context
import com.tallevel.noticiasplay.playlists.domain.repositories.FavoriteColumnsRepository
import com.tallevel.noticiasplay.playlists.domain.repositories.PlaylistRepository

/**
 * The playlists' objects for screens built without Hilt, made on first use from the same
 * providers the Hilt module uses.
 */
class DefaultPlaylistContainer(private val context: Context) : PlaylistContainer {

    override val playlistRepository: PlaylistRepository by lazy {
        PlaylistModule.providePlaylistRepository(PlaylistModule.providePlaylistApiService(), context)
    }

    override val favoriteColumnsRepository: FavoriteColumnsRepository by lazy {
        PlaylistModule.provideFavoriteColumnsRepository(
            PlaylistModule.provideFavoriteColumnDao(PlaylistModule.providePlaylistDatabase(context))
        )
    }
}
