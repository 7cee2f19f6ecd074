/*
 * Sends a RSGuardaDatosUsuarioDto as a form-urlencoded POST to the configured URL and suspends
 * until the response arrives. The outcome is only logged: nothing is returned and HTTP error
 * statuses do not throw.
 */
package com.tallevel.grdroid.cierre.api

import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.await
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class GuardarDatosApi(
    private val okHttpClient: OkHttpClient,
    private val urlRsGuardaDatosUsuario:String
){
    companion object {
        const val TAG = "GuardarDatosApi"
    }

    /**
     * Llama a rs_guarda_datos_usuario
     */
    suspend fun rsGuardaDatosUsuario(dto: RSGuardaDatosUsuarioDto){
        // The toQueryString output is sent verbatim as the form body, so any encoding must already
        // be done there.
        val body = dto.toQueryString()
        val requestBody = body.toRequestBody("application/x-www-form-urlencoded".toMediaType())
        val callPost = Request.Builder()
            .url(urlRsGuardaDatosUsuario)
            .post(requestBody)
            .build()
        val call = okHttpClient.newCall(callPost)
        Log.d(TAG, "Se llama $urlRsGuardaDatosUsuario con body \n$body")
        val response = call.await()
        if (response.isSuccessful){
            Log.d(TAG, "Response de rsGuardaDatosUsuario")
            // The success body is never read; closing releases the connection.
            response.close()
        }else{
            // Reading the error body with string() also closes it.
            Log.d(TAG, "Error ${response.code} body: \n${response.body?.string()}")
        }
    }
}
