/*
 * Holds app and device details for an ad tag request and turns them into one flat JSON object
 * whose keys repeat the property names.
 */
package com.tallevel.noticiasplay.activities

import org.json.JSONObject

data class AdTagUrlWsPayload(
    val idApp: String,
    val versionApp: String,
    val grid: String,
    val fpCuenta: String,
    val modeloDispositivo: String,
    val versionSO: String,
) {
    /**
     * Every property is a non-null string, so each key is always present, even when its value is
     * empty.
     */
    fun toJson(): JSONObject =
        JSONObject()
            .put("idApp", idApp)
            .put("versionApp", versionApp)
            .put("grid", grid)
            .put("fpCuenta", fpCuenta)
            .put("modeloDispositivo", modeloDispositivo)
            .put("versionSO", versionSO)
}
