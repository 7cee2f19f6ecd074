/*
 * Supplies playlist feeds by passing a configured playlist URL to the Retrofit service, which
 * fetches and decodes them.
 */
package com.tallevel.noticiasplay.playlists.data.remote.repositories

import android.content.Context
import com.tallevel.noticiasplay.playlists.data.remote.network.PlaylistApiService
import com.tallevel.noticiasplay.playlists.domain.models.PlaylistFeed
import com.tallevel.noticiasplay.playlists.domain.repositories.PlaylistRepository
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils

class PlaylistRepositoryImpl(
    private val playlistApiService: PlaylistApiService,
    context: Context
) : PlaylistRepository {

    /**
     * Read once at construction, so a later config change is not seen by this instance; a missing
     * value becomes an empty string.
     */
    private val endpoint: String = Utils.getDataManager( context).getConfig(Config.URL_PLAYLIST) ?: ""

    override suspend fun getPlaylists(): List<PlaylistFeed> {
        return playlistApiService.getPlaylistFeeds(endpoint)
    }

}
