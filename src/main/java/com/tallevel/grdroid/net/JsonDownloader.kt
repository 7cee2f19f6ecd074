package com.tallevel.grdroid.net

import com.tallevel.grdroid.log.Log
import java.io.InputStream
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JsonDownloader : Downloader<JsonDownloader>() {
    private var mJsonParser: JsonParser? = null
    
    companion object {
        private const val TAG = "JsonDownloader"

        const val KEY_JSON_RESPONSE = "jsonResponse"
    }

    init {
        // Default header for every request. body(JSONObject) sets the same content type again.
        addHeader("Content-Type", "application/json")
    }

    /**
     * Sets request body. Also sets header key Content-Type to application/json
     *
     * @param jBody
     * request body
     * @return this downloader
     */
    fun body(jBody: JSONObject): JsonDownloader {
        contentType("application/json")
        body(jBody.toString())
        return this
    }


    /**
     * Sets parser to parse the resulting JSON object
     *
     * @param jsonParser
     * object to parse the resulting JSON object
     * @return this downloader
     */
    fun parser(jsonParser: JsonParser?): JsonDownloader {
        mJsonParser = jsonParser
        return this
    }

    @Throws(JSONException::class)
    override fun handleResult(
        inputStream: InputStream?,
        downloadData: HashMap<String, Any?>
    ): Boolean {
        // With a null stream, the parser is never called.
        if (inputStream == null) {
            return false
        } else {
            val jsonString = inputStreamToString(inputStream)
            val jsonObject: JSONObject?
            val result: Boolean
            try {
                val idxArrayStart = jsonString.indexOf("[") // position of json array
                val idxObjectStart = jsonString.indexOf("{") // position of jsonObject
                // Whichever of '{' or '[' comes first decides the type, and any text before it is
                // skipped. If the text contains neither, substring(-1) throws, which is caught
                // below and returns false.
                if (idxObjectStart in 0..<idxArrayStart || idxArrayStart < 0) {
                    jsonObject = JSONObject(jsonString.substring(idxObjectStart))
                } else if (idxArrayStart >= idxObjectStart && idxObjectStart >= 0) {
                    jsonObject = null
                } else {
                    // A top-level array is wrapped so that parsers always get an object. For
                    // example, "[1,2]" becomes {"array":[1,2]}.
                    jsonObject = JSONObject()
                    jsonObject.put("array", JSONArray(jsonString.substring(idxArrayStart)))
                }
                result = (jsonObject != null)
                // The parsed object is stored only when parsing produced one.
                if (result) {
                    downloadData[KEY_JSON_RESPONSE] = jsonObject!!
                }
                // When a parser is set, its result replaces the default success value.
                return if (mJsonParser != null) {
                    @Suppress("UNCHECKED_CAST")
                    mJsonParser!!.parse(jsonObject, downloadData as MutableMap<String, Any>)
                } else result
            } catch (e: StringIndexOutOfBoundsException) {
                Log.e(TAG, "StringIndexOutOfBoundsException: " + e.message)
            } catch (e: JSONException) {
                Log.e(TAG, "JSONException: " + e.message)
            }
            // Index and JSON errors, including those thrown by the parser, are logged and reported
            // as false rather than rethrown.
            return false
        }
    }

    /**
     * Respuesta para un JsonParser
     */
    abstract class JsonParser {
        /**
         * @param jResponse
         * objeto json a parsear
         * @param downloadData
         * mapa para almacenar el resultado del parseo
         */
        abstract fun parse(jResponse: JSONObject?, downloadData: MutableMap<String, Any>?): Boolean
    }
}
