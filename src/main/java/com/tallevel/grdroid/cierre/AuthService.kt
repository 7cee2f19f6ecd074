/*
 * Validates a user's access by posting a multipart form to a configured URL and parsing the XML
 * reply into a ValidaAcceso. The public validaAcceso chooses which URL or URLs to call from the
 * Mode. The private overload turns OkHttp's asynchronous callback into a suspend call through
 * suspendCoroutine and resumes with a ValidaAccesoResponse. A reply counts as successful only when
 * the parsed user type is 1 or 3. An invalid URL, an HTTP error, an I/O failure, a null body or a
 * parse exception each give an unsuccessful result with null access.
 */
package com.tallevel.grdroid.cierre

import android.util.Log
import android.util.Xml
import android.webkit.URLUtil
import com.tallevel.grdroid.net.HttpClient
import java.io.IOException
import java.io.InputStreamReader
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.text.Charsets
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

class AuthService(
    private val mode: Mode = Mode.WithFallback,
    private val validaAccesoMainUrl: String,
    private val validaAccesoFallbackUrl: String,
    private val userAgent: String
) {
    enum class Mode {
        WithFallback,
        OnlyMain,
        OnlyFallback;

        companion object {
            /**
             * Matching ignores case, so "WITH_FALLBACK" is accepted; any unrecognised text falls
             * back to OnlyMain, not to WithFallback.
             */
            fun fromString(value: String): Mode = when (value.lowercase()) {
                "with_fallback" -> WithFallback
                "only_main" -> OnlyMain
                "only_fallback" -> OnlyFallback
                else -> OnlyMain
            }
        }
    }

    suspend fun validaAcceso(validaAccesoDto: ValidaAccesoDto): ValidaAcceso? {
        return when (mode) {
            Mode.WithFallback -> {
                Log.d(TAG, "Intentando con $validaAccesoMainUrl, y si no se obtienen credenciales se intenta con $validaAccesoFallbackUrl")

                // The fallback is tried only when this result is unsuccessful, for example when
                // the parsed user type is 2. The fallback's result is then returned whether or not
                // it succeeded.
                val response = validaAcceso(validaAccesoMainUrl, validaAccesoDto)
                if (response.successful) {
                    response.validaAcceso
                } else {
                    validaAcceso(validaAccesoFallbackUrl, validaAccesoDto).validaAcceso
                }
            }

            // These paths return the parsed access even when its user type is not 1 or 3, because
            // only the access field is read.
            Mode.OnlyMain -> validaAcceso(validaAccesoMainUrl, validaAccesoDto).validaAcceso
            Mode.OnlyFallback -> validaAcceso(
                validaAccesoFallbackUrl,
                validaAccesoDto
            ).validaAcceso
        }
    }

    private suspend fun validaAcceso(
        url: String,
        dto: ValidaAccesoDto,
    ): ValidaAccesoResponse = suspendCoroutine { continuation ->
        Log.d(TAG, "Llama a \"$url\", con los siguientes parámetros $dto")

        // Checked before Request.Builder is used, because the builder throws on a malformed URL.
        if (!URLUtil.isValidUrl(url)) {
            Log.e(TAG, "Abortando, la url no es válida")
            continuation.resume(ValidaAccesoResponse(successful = false, validaAcceso = null))
            return@suspendCoroutine
        }

        val acceso = ValidaAcceso()
        val request = Request.Builder()
            .url(url)
            .post(dto.getMultipartBody())
            .addHeader("User-Agent", userAgent)
            .build()

        HttpClient().client.newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    try {
                        response.body?.byteStream()?.let {
                            Xml.parse(InputStreamReader(it, Charsets.UTF_8), ValidaAccesoContentHandler(acceso))
                        } ?: run {
                            // Reached only when the body is null; the return leaves onResponse,
                            // and the finally block still closes the response.
                            continuation.resume(ValidaAccesoResponse(successful = false, validaAcceso = null))
                            return
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "Error al procesar la respuesta", e)
                        continuation.resume(ValidaAccesoResponse(successful = false, validaAcceso = null))
                        return
                    } finally {
                        response.close()
                    }
                    // Set only after a successful parse, as device-clock milliseconds.
                    acceso.timestamp = System.currentTimeMillis()

                    // Solo los tipos de usuario 3 y 1 se consideran válidos.
                    continuation.resume(ValidaAccesoResponse(
                        successful = acceso.userType == 3 || acceso.userType == 1,
                        validaAcceso = acceso
                    ))
                } else {
                    Log.d(TAG, "Error. Status code: ${response.code}\nBody:\n${response.body?.string()}")
                    continuation.resume(ValidaAccesoResponse(successful = false, validaAcceso = null))
                }
            }

            // A network failure gives the same result as an HTTP error.
            override fun onFailure(call: Call, e: IOException) {
                continuation.resume(ValidaAccesoResponse(successful = false, validaAcceso = null))
            }
        })
    }

    companion object {
        const val TAG = "AuthService"
    }
}
