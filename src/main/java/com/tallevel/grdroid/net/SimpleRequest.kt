/*
 * Performs blocking GET and POST calls through a new HttpClient's OkHttp client and wraps the body
 * bytes and status code in RequestResponse. Failures do not propagate. Each one is logged,
 * reported to Crashlytics and turned into a null body with status -1, so callers must check for
 * that result. Because calls run synchronously, they block the calling thread until the response
 * arrives.
 */
package com.tallevel.grdroid.net

import android.content.ContentValues

import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.tallevel.grdroid.log.Log

import java.io.IOException

import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONException

/**
 * Clase utilizada para realizar una llamada a un url mediante OkHttp.
 */

object SimpleRequest {

    const val TAG = "SimpleRequest"

    /**
     * equals and hashCode are overridden because a data class would compare the ByteArray by
     * reference; here two responses match when their bytes have equal content and their status
     * codes agree.
     */
    data class RequestResponse(val data: ByteArray?, val statusCode: Int) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as RequestResponse

            if (data != null) {
                if (other.data == null) return false
                if (!data.contentEquals(other.data)) return false
            } else if (other.data != null) return false

            return statusCode == other.statusCode
        }

        override fun hashCode(): Int {
            // Null data hashes as 0, so RequestResponse(null, -1) hashes to 0 * 31 + (-1) = -1.
            return (data?.contentHashCode() ?: 0) * 31 + statusCode
        }
    }

    /**
     * Petición GET simple.
     *
     * @param url URL al que se pegara.
     * @param headers Header extra.
     * @return Regresa el resultado.
     */
    fun get(url: String, headers: ContentValues? = null): RequestResponse {
        try {
            Firebase.crashlytics.log("SimpleRequest > get > url = $url")
            // Only the prefix is checked, so both http and https pass; anything else returns
            // status -1 without any network call.
            if (!url.startsWith("http")) {
                val message = "SimpleRequest.get() incorrect url: $url"
                Log.e(TAG, message)
                Firebase.crashlytics.recordException(SimpleRequestException(message))
                return RequestResponse(null, -1)
            }

            val requestBuilder: okhttp3.Request.Builder = Request.Builder().url(url)

            // Each ContentValues entry becomes an added header; a non-String value makes the cast
            // throw, which the generic catch turns into the -1 result.
            headers?.let {
                for ((k, v) in it.valueSet()) {
                    requestBuilder.addHeader(k, v as String)
                }
            }

            val request: Request = requestBuilder.build()

            val response: Response = HttpClient().client.newCall(request).execute()

            // The whole body is read into memory; a response without a body gives null data but
            // keeps its real status code, unlike the -1 failure case.
            return RequestResponse(response.body?.bytes(), response.code)
        } catch (e: IOException) {
            Firebase.crashlytics.recordException(e)
            Log.e(TAG, "IOException failed at get($url, $headers) | ${e.message}")
        } catch (e: Exception) {
            // e. g. connect to a webserver that is not online
            Firebase.crashlytics.recordException(e)
            Log.e(TAG, "Exception failed at get($url, $headers) | ${e.message}")
        }
        // Reached only after one of the catch branches has logged and reported the exception.
        return RequestResponse(null, -1)
    }

    /**
     * Unlike get, post does not check the url prefix first; a malformed url makes Request.Builder
     * throw, which the generic catch converts into status -1.
     */
    fun post(url: String, requestBody: RequestBody): RequestResponse {
        Firebase.crashlytics.log("SimpleRequest > post > url = $url")
        try {
            val request: Request = Request.Builder()
                .url(url)
                .post(requestBody)
                .build()

            val response: Response = HttpClient().client.newCall(request).execute()

            return RequestResponse(response.body?.bytes(), response.code)

        } catch (e: IOException) {
            Log.e(TAG, "failed at post($url, requestBody) IOException ${e.message}")
            Log.e(TAG, e.toString())
            Firebase.crashlytics.recordException(e)
        } catch (e: JSONException) {
            Log.e(TAG, "failed at post($url, requestBody) JSONException ${e.message}")
            Firebase.crashlytics.recordException(e)
        } catch (e: Exception) {
            // e. g. connect to a webserver that is not online
            Log.e(TAG, "Exception failed at post($url, requestBody) | ${e.message}")
            Firebase.crashlytics.recordException(e)
        }
        return RequestResponse(null, -1)
    }
}
