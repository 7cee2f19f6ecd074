/*
 * Serializable playlist feed whose properties map to Spanish JSON keys; every property has a
 * default, so absent keys still decode.
 */
package com.tallevel.noticiasplay.playlists.domain.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlaylistFeed(
    val id: String = "",
    @SerialName("nombre")
    val name: String = "",
    @SerialName("seccionIS")
    val sectionIs: String = "",
    @SerialName("estilo")
    val style: String = "",
    @SerialName("elementos")
    val audioNotes: List<AudioNote> = emptyList()
)
