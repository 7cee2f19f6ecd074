/*
 * Immutable holder of the origin, a custom UI flag, and app and account identifiers.
 */
package com.tallevel.grdroid.video_player.domain

data class VideoPlayerSettings(
    val origin: String,
    val enableCustomUi: Boolean,
    val versionApp: String,
    val idApp: String,
    val fpCuenta: String,
    val plaza: String,
)
