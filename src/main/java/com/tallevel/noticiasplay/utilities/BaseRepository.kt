/*
 * Turns HTTP GET and POST calls on the shared HttpClient's OkHttp client into HttpResponse values
 * instead of thrown exceptions. Each method appends the query parameters to the URL, builds a
 * Request with optional headers and User-Agent, and suspends on the call. A 2xx status maps to
 * SUCCESS with the body, any other status to HTTP_ERROR with its code, and caught exceptions to
 * IO_ERROR or SERIALIZATION_ERROR with no code. get and post decode JSON with the default Json
 * into a reified type, while getString returns the raw text.
 */
package com.tallevel.noticiasplay.utilities

import android.net.Uri
import com.tallevel.grdroid.net.HttpClient
import com.tallevel.grdroid.net.await
import kotlinx.serialization.SerializationException
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

abstract class BaseRepository {

    /**
     * data is null on every non-success result and also on success when the response has no body.
     * responseCode is null only when an exception was caught.
     */
    data class HttpResponse<T>(
        val data: T?,
        val responseCode: Int?,
        val responseDescription: ResponseDescription
    ) {
        enum class ResponseDescription {
            SUCCESS,
            HTTP_ERROR,
            IO_ERROR,
            SERIALIZATION_ERROR
        }
    }

    /**
     * Being inline and reified lets Json.decodeFromString<T> resolve T's serializer at each call
     * site.
     */
    suspend inline fun <reified T> get(
        url: String,
        queryParams: Map<String, String> = emptyMap(),
        headers: Map<String, String>? = null,
        userAgent: String? = null
    ): HttpResponse<T> {
        return try {
            val uriBuilder = Uri.parse(url).buildUpon().apply {
                queryParams.forEach { (key, value) ->
                    appendQueryParameter(key, value)
                }
            }

            val request = Request.Builder().run {
                get()
                url(uriBuilder.build().toString())
                // headers() replaces every header set so far, so it must run before addHeader.
                // Swapping the two lines would drop the User-Agent.
                headers?.let { headers(it.toHeaders()) }
                userAgent?.let { addHeader("User-Agent", it) }
                build()
            }

            // use closes the response on every path, including when decoding throws.
            HttpClient.invoke().client.newCall(request).await().use { response ->
                if (response.isSuccessful) {
                    // The body is read inside use, before the response is closed.
                    val responseString = response.body?.string()
                    // A decoding failure throws SerializationException, which is reported below
                    // with a null code even though the server did answer.
                    HttpResponse(
                        data = responseString?.let { Json.decodeFromString<T>(it) },
                        responseCode = response.code,
                        responseDescription = HttpResponse.ResponseDescription.SUCCESS
                    )
                } else {
                    // isSuccessful is false outside 200..299, so redirects left unfollowed and
                    // error pages land here without their body being read.
                    HttpResponse(
                        data = null,
                        responseCode = response.code,
                        responseDescription = HttpResponse.ResponseDescription.HTTP_ERROR
                    )
                }
            }
        } catch (e: IOException) {
            // Covers failures of the network call and of reading the body stream.
            HttpResponse(
                data = null,
                responseCode = null,
                responseDescription = HttpResponse.ResponseDescription.IO_ERROR
            )
        } catch (e: SerializationException) {
            HttpResponse(
                data = null,
                responseCode = null,
                responseDescription = HttpResponse.ResponseDescription.SERIALIZATION_ERROR
            )
        }
    }

    /**
     * Follows the same steps as get but keeps the body as text, so there is no serialization case
     * to catch.
     */
    suspend fun getString(
        url: String,
        queryParams: Map<String, String> = emptyMap(),
        headers: Map<String, String>? = null,
        userAgent: String? = null
    ): HttpResponse<String> {
        return try {
            val uriBuilder = Uri.parse(url).buildUpon().apply {
                queryParams.forEach { (key, value) ->
                    appendQueryParameter(key, value)
                }
            }

            val request = Request.Builder().run {
                get()
                url(uriBuilder.build().toString())
                headers?.let { headers(it.toHeaders()) }
                userAgent?.let { addHeader("User-Agent", it) }
                build()
            }

            HttpClient.invoke().client.newCall(request).await().use { response ->
                if (response.isSuccessful) {
                    val responseString = response.body?.string()
                    HttpResponse(
                        data = responseString,
                        responseCode = response.code,
                        responseDescription = HttpResponse.ResponseDescription.SUCCESS
                    )
                } else {
                    HttpResponse(
                        data = null,
                        responseCode = response.code,
                        responseDescription = HttpResponse.ResponseDescription.HTTP_ERROR
                    )
                }
            }
        } catch (e: IOException) {
            HttpResponse(
                data = null,
                responseCode = null,
                responseDescription = HttpResponse.ResponseDescription.IO_ERROR
            )
        }
    }

    suspend inline fun <reified I, reified O> post(
        url: String,
        queryParams: Map<String, String> = emptyMap(),
        requestBody: I,
        headers: Map<String, String>? = null,
        userAgent: String? = null
    ): HttpResponse<O> {
        return try {
            val uriBuilder = Uri.parse(url).buildUpon().apply {
                queryParams.forEach { (key, value) ->
                    appendQueryParameter(key, value)
                }
            }

            val request = Request.Builder().run {
                // There is no get() here because post() below sets the method.
                url(uriBuilder.build().toString())
                headers?.let { headers(it.toHeaders()) }
                userAgent?.let { addHeader("User-Agent", it) }
                requestBody?.let {
                    val jsonRequestBody = Json.encodeToString<I>(it)
                    post(jsonRequestBody.toRequestBody("application/json".toMediaType()))
                } ?: run {
                    // A null requestBody still sends a POST, with an empty body and no content
                    // type.
                    post(ByteArray(0).toRequestBody())
                }
                build()
            }

            HttpClient.invoke().client.newCall(request).await().use { response ->
                if (response.isSuccessful) {
                    val responseString = response.body?.string()
                    HttpResponse(
                        data = responseString?.let { Json.decodeFromString<O>(it) },
                        responseCode = response.code,
                        responseDescription = HttpResponse.ResponseDescription.SUCCESS
                    )
                } else {
                    HttpResponse(
                        data = null,
                        responseCode = response.code,
                        responseDescription = HttpResponse.ResponseDescription.HTTP_ERROR
                    )
                }
            }
        } catch (e: IOException) {
            HttpResponse(
                data = null,
                responseCode = null,
                responseDescription = HttpResponse.ResponseDescription.IO_ERROR
            )
        } catch (e: SerializationException) {
            HttpResponse(
                data = null,
                responseCode = null,
                responseDescription = HttpResponse.ResponseDescription.SERIALIZATION_ERROR
            )
        }
    }

}
