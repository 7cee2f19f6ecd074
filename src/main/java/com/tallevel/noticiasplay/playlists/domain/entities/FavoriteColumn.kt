package com.tallevel.noticiasplay.playlists.domain.entities

/**
 * id defaults to 0 when omitted, but editorId has no default and must always be given.
 */
data class FavoriteColumn(
    val id: Int = 0,
    val editorId: String
)
