/*
 * Sends item events and fetches widget recommendations from a personalization service over HTTP
 * GET, building each query string from constructor values plus per-call arguments. putEvento
 * optionally waits a delay and then sends the event from a coroutine in the caller's scope,
 * returning its Job so the send can be cancelled before it happens. getRecomendacion runs the
 * request in its own IO coroutine, parses the JSON body with Gson on the Default dispatcher, and
 * always delivers the outcome to its callback on the main thread.
 */
package com.tallevel.grdroid.widgets_personalize

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.SimpleRequest
import com.tallevel.grdroid.utilerias.Utilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PersonalizeApi(
    private val context: Context,
    private val urlPutEvento: String,
    private val urlGetRecomendacion: String,
    private val plaza: String,
    private val idApp: String,
    private val versionApp: String,
    private val versionAndroid: String
) {

    /**
     * shallSend is true only when a send coroutine was launched, and job is non-null in exactly
     * that case; cancelling job during the delay stops the request.
     */
    data class PutEventoCancellable(
        val shallSend: Boolean,
        val job: Job?
    )

    companion object {
        private const val TAG = "PersonalizeApi"
        private const val DEVICE_TYPE = "mobile"
        private const val ORIGEN = "app"
    }

    /**
     * Yields null for a missing or blank user id, so blank ids count as no user.
     */
    private fun getUserId(): String? {
        return Utilities.getReffpUser(context)?.takeIf { it.isNotBlank() }
    }

    private fun getTipoUsuario(): String {
        return Cierre.getCredentials(context).userTypeDescription
    }

    /**
     * Returns without launching anything unless there is a user id, a non-blank elementId and a
     * non-empty event URL. The params start with "&", so urlPutEvento must already carry a query;
     * for example uid u1, item 42 and plaza P append "&uid=u1&itemID=42&pl=P".
     */
    fun putEvento(
        elementId: String,
        recommendationId: String? = null,
        delayMs: Long?,
        lifecycleScope: CoroutineScope,
        sent: () -> Unit = {}
    ): PutEventoCancellable {

        if (getUserId() != null && elementId.isNotBlank() && urlPutEvento.isNotEmpty()) {
            val params = StringBuilder()
            params.append("&uid=${getUserId()}&itemID=$elementId&pl=$plaza")

            if (recommendationId != null)
                params.append("&rID=$recommendationId")

            val queryUrl = "$urlPutEvento$params"

            // Launching in the caller's lifecycleScope means the pending send ends with that
            // scope. sent runs on the main thread once the request returns, whatever its status.
            val job = lifecycleScope.launch(Dispatchers.IO) {
                Log.d(TAG, "Empieza delay de $delayMs milisegundos para $elementId | url:$queryUrl")
                // A null delay sends at once.
                if (delayMs != null) {
                    delay(delayMs)
                }
                Log.d(TAG, "Termina delay de $delayMs milisegundos para $elementId, enviando petición.")
                SimpleRequest.get(queryUrl)
                withContext(Dispatchers.Main) {
                    sent()
                }
                Log.d(TAG, "[PersonalizeApi] putEvento() elementId:$elementId|recommendationId:$recommendationId|Url: $queryUrl")
            }
            return PutEventoCancellable(true, job)
        } else {
            return PutEventoCancellable(false, null)
        }
    }

    /**
     * Every path calls callback exactly once on the main thread: null for a non-200 status or a
     * JSON syntax error, otherwise the parsed DTO.
     */
    fun getRecomendacion(
        widgetId: String,
        itemId: String? = null,
        categoriaCMS: String? = null,
        reftype: String,
        callback: (WidgetPersonalizableDto?) -> Unit
    ) {
        Log.d(TAG, "[PersonalizeApi] getRecomendacion() widgetId:$widgetId|itemId:$itemId|categoriaCMS:$categoriaCMS|reftype:$reftype")
        val params = StringBuilder()
        params.append(
            "?param_idWidget=$widgetId" +
                "&param_plaza=$plaza" +
                "&param_ev_device=$DEVICE_TYPE" +
                "&param_ev_origen=$ORIGEN" +
                "&param_userId=${getUserId().orEmpty()}" +
                "&param_ev_idapp=$idApp" +
                "&param_ev_tusr=${getTipoUsuario()}" +
                "&param_ev_versionApp=$versionApp" +
                "&param_ev_versionOS=$versionAndroid" +
                "&param_ev_reftype=$reftype"
        )

        if (itemId != null)
            params.append("&param_itemId=$itemId")

        if (categoriaCMS != null)
            params.append("&param_categoriaCMS=$categoriaCMS")

        // This scope belongs to no lifecycle, so the request and callback still run after the
        // caller is gone.
        CoroutineScope(Dispatchers.IO).launch {
            val result = SimpleRequest.get("$urlGetRecomendacion$params")
            Log.d(TAG, "[PersonalizeApi] getRecomendacion() urlGetRecomendacion:$urlGetRecomendacion$params")

            if (result.statusCode != 200) {
                Log.e(TAG, "[PersonalizeApi] getRecomendacion() Error statusCode:${result.statusCode}")
                withContext(Dispatchers.Main) {
                    callback(null)
                }
                return@launch
            }

            // JSON decoding and parsing run off the IO and main threads.
            withContext(Dispatchers.Default) {
                val json = result.data?.decodeToString()
                try {
                    val response = Gson().fromJson(json, WidgetPersonalizableDto::class.java)
                    withContext(Dispatchers.Main) {
                        callback(response)
                    }
                    Log.d(TAG, "[PersonalizeApi] getRecomendacion() json:$json")
                } catch (ex: JsonSyntaxException) {
                    Log.e(TAG, "[PersonalizeApi] Json:$json\nException:${ex.message}")
                    withContext(Dispatchers.Main) {
                        callback(null)
                    }
                }
            }
        }
    }
}
