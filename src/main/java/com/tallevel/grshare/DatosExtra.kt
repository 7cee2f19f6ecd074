/*
 * Holds nullable app, device and user fields plus a required nested system record, encoded by
 * kotlinx.serialization.
 */
package com.tallevel.grshare

import kotlinx.serialization.Serializable

@Serializable
data class DatosExtra (
    val idApp: String?,
    val versionApp: String?,
    val grid: String?,
    val fingerprint: String?,
    val usuario: String?,
    val sistema: Sistema
) {
    /**
     * Sistema needs a non-null Int id, while idCatalogo may be null.
     */
    @Serializable
    data class Sistema (val id: Int, val idCatalogo: String?)
}
