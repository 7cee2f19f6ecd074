/*
 * Makes the video player's three HTTP calls, each through a new HttpClient: a discover list parsed
 * from XML, a newsletter sign-up whose XML reply fills ContentValues, and an ad tag lookup that
 * posts JSON and reads back a URL. Each call returns null when the server answers with a
 * non-success status. The discover and newsletter calls run with execute(), while the ad tag call
 * suspends through await.
 */
package com.tallevel.grdroid.video_player.data

import android.content.ContentValues
import android.util.Xml
import com.google.gson.Gson
import com.tallevel.grdroid.media.Video
import com.tallevel.grdroid.net.HttpClient
import com.tallevel.grdroid.net.await
import com.tallevel.grdroid.parsers.BasicContentHandler
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class VideosApi {

    suspend fun getDiscover(
        urlDiscover: String
    ): List<Video>? {
        val result = mutableListOf<Video>()
        // DiscoverContentHandler is given result, so the items it adds while parsing are the ones
        // returned.
        val handler = DiscoverContentHandler(result)

        // The POST carries an empty body and a fixed User-Agent header.
        val request = Request.Builder().url(urlDiscover)
            .post(byteArrayOf().toRequestBody())
            .addHeader("User-Agent", "greforma/iphonenoticias")
            .build()
        val response = HttpClient().client.newCall(request).execute()
        if (!response.isSuccessful) { response.close(); return null }

        Xml.parse(response.body?.string(), handler)
        return result.filterIsInstance<Video>()
    }

    suspend fun insertNewsletter(
        urlNewsletter: String,
        idCanal: String,
        idPrograma: String,
        idUsuario: String,
        email: String
    ): ContentValues? {
        val formBody = FormBody.Builder()
            .add("IdCanal", idCanal)
            .add("IdPrograma", idPrograma)
            .add("IdUsuario", idUsuario)
            .add("Email", email)
            .build()
        val request = Request.Builder().url(urlNewsletter).post(formBody).build()
        val response = HttpClient().client.newCall(request).execute()
        if (!response.isSuccessful) { response.close(); return null }

        val result = ContentValues()
        // BasicContentHandler writes the parsed XML values into result, which is returned even if
        // nothing was added.
        Xml.parse(response.body?.string(), BasicContentHandler(result))
        return result
    }

    @Throws(IOException::class, JSONException::class)
    suspend fun getAdTagUrl(
        url: String,
        dto: GetAdTagUrlDto
    ): String? {
        val request = Request.Builder().url(url).post(
            body = Gson().toJson(dto, GetAdTagUrlDto::class.java).toRequestBody(
                "application/json".toMediaType(),
            ),
        ).build()
        val call = HttpClient().client.newCall(request)
        // use closes the response on every path, including the early null returns.
        val response = call.await().use {
            if (!it.isSuccessful) return null
            val responseBody = it.body ?: return null
            // getString throws JSONException when the reply has no "url" field, matching the
            // @Throws declaration.
            JSONObject(responseBody.string()).getString("url")
        }
        return response
    }
}
