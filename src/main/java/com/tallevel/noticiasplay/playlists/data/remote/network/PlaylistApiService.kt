/*
 * Declares the Retrofit call that downloads the list of playlist feeds.
 */
package com.tallevel.noticiasplay.playlists.data.remote.network

import com.tallevel.noticiasplay.playlists.domain.models.PlaylistFeed
import retrofit2.http.GET
import retrofit2.http.Url

interface PlaylistApiService {

    /**
     * The request address comes entirely from the url argument.
     */
    @GET
    suspend fun getPlaylistFeeds(
        @Url url: String
    ): List<PlaylistFeed>
}
