/*
 * Holds six required strings describing the app, account, device model and OS version,
 * serializable with kotlinx.serialization.
 */
package com.tallevel.grdroid.video_player.data

import kotlinx.serialization.Serializable

@Serializable
data class GetAdTagUrlDto(
    val idApp: String,
    val versionApp: String,
    val grid: String,
    val fpCuenta: String,
    val modeloDispositivo: String,
    val versionSO: String
)
