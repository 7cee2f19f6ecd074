/*
 * Holds one short video's nullable details plus a playback flag that is false by default.
 */
package com.tallevel.content.domain.models

data class Reel(val id: String?,
    val label: String?,
    val thumbnail: String?,
    val videoUrl: String?,
    val caption: String?,
    val permalink: String?,
    val isPlaying: Boolean = false
)
