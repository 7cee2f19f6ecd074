/*
 * Posts a GuardarEntitlementsRRMEDTO as a JSON body to the configured URL on the IO dispatcher. It
 * returns the response text on a successful status and null otherwise, so HTTP errors never throw.
 * The call is awaited with awaitCancellable.
 */
package com.tallevel.grdroid.cierre.api

import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.awaitCancellable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

private const val GuardarEntitlementsApiTAG = "GuardarEntitlementsApi"

class GuardarEntitlementsApi(
                             private val okHttpClient: OkHttpClient,
                             private val urlGuardarEntitlements:String
) {
    suspend fun guardarEntitlementsRRME(dto: GuardarEntitlementsRRMEDTO):String? = withContext(Dispatchers.IO){
        val urlBase = "$urlGuardarEntitlements"
        // Uses JSON, not JSON2, so the nested objects are sent as serialized strings.
        val json = dto.JSON
        // toString(3) indents the logged copy only; the body below uses compact toString().
        Log.d(GuardarEntitlementsApiTAG, "Se llama a $urlBase con payload \n ${json.toString(3)}")
        val body = json.toString().toRequestBody("application/json".toMediaType())
        val callPost = Request.Builder()
            .url(urlBase)
            .post(body)
            .build()
        val call = okHttpClient.newCall(callPost)
        val response = call.awaitCancellable()
        if (response.isSuccessful) {
            // string() reads the whole body and closes it; !! throws if the response has no body.
            val respuesta = response.body!!.string()
            Log.d(GuardarEntitlementsApiTAG, "Respuesta de $urlBase: $respuesta")
            respuesta
        }else{
            Log.e(GuardarEntitlementsApiTAG, "Error ${response.code}")
            // The error body is not read; the response is closed so the connection is released,
            // and the caller gets null.
            response.close()
            null
        }
    }
}
