/*
 * Holds the app, device and session values for an access-validation request and turns them into a
 * URL-encoded OkHttp form body with fixed field names.
 */
package com.tallevel.grdroid.cierre

import okhttp3.FormBody

data class ValidaAccesoDto(
    val versionApp: String,
    val tokenApp: String,
    val idApp: String,
    val idDispositivo: String,
    val idDispositivo2: String,
    val friendlyName: String,
    val horaAcceso: String,
    val grid: String,
    val eli: String,
    val ticket: String?,
    val tokenRS: String?
) {
    fun getMultipartBody(): FormBody {
        val body = FormBody.Builder()
        body.add("cuenta", "")
        body.add("password", "")
        body.add("VersionAPP", versionApp)
        body.add("TokenAPP", tokenApp)
        body.add("IdAPP", idApp)
        body.add("IdDispositivo", idDispositivo)
        body.add("IdDispositivo2", idDispositivo2)
        body.add("fiendlyName", friendlyName)
        body.add("horaAcceso", horaAcceso)
        body.add("grid", grid)
        body.add("eli", eli)
        // Null ticket or tokenRS is sent as an empty value, so both field names are always present
        // in the body.
        body.add("ticket", ticket ?: "")
        body.add("tokenRS", tokenRS ?: "")
        return body.build()
    }
}
