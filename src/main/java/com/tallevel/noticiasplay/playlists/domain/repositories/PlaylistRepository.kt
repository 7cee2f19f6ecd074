/*
 * Contract for loading every playlist feed in one suspending call.
 */
package com.tallevel.noticiasplay.playlists.domain.repositories

import com.tallevel.noticiasplay.playlists.domain.models.PlaylistFeed

interface PlaylistRepository {
    suspend fun getPlaylists(): List<PlaylistFeed>
}
