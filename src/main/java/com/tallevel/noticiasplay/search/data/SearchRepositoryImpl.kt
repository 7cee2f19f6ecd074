/*
 * Loads search suggestions and search results over HTTP and turns each outcome into a flow of
 * Resource values. getSugerenciasBusqueda resolves an endpoint from remote config through
 * getUrlOrWidgetID. It then parses the response with one of three parsers; Cxense widget items go
 * through parseCxenseSugerencia. getSearchResults posts a serialized SearchRequestDto and fills a
 * Busqueda with BusquedaParser. Both flows first emit Loading and then exactly one Success or
 * Error. Their network and parsing work runs on Dispatchers.IO, and thrown exceptions are turned
 * into typed Error values downstream.
 */
package com.tallevel.noticiasplay.search.data

import android.content.Context
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloPersonalize
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.awaitCancellable
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.MyApplicationContext
import com.tallevel.noticiasplay.articles.data.parser.ArticuloParser
import com.tallevel.noticiasplay.config.ConfigRepository
import com.tallevel.noticiasplay.parser.FotosSocialesParser
import com.tallevel.noticiasplay.search.data.parser.BusquedaParser
import com.tallevel.noticiasplay.search.domain.SearchRepository
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Resource
import com.tallevel.noticiasplay.utilities.Utils
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Repository for search suggestions and search results.
 */
class SearchRepositoryImpl(
    private val httpClient: OkHttpClient,
    private val configRepository: ConfigRepository,
    private val idGrupo: String,
) : SearchRepository {

    /**
     * Gets the search Url or widgetID of a specific search type.
     *
     * @return The Cxense API search url or widgetID for the specified search type, or null.
     */
    private suspend fun getUrlOrWidgetID(searchType: Int): String? {
        // Malformed config JSON is only logged, and the method then returns null, the same as
        // finding no entry.
        try {
            // If the config key has no value, there is nothing to search and the type 9 fallback
            // below is never reached.
            val json =
                configRepository.get(Config.BUSQUEDAS_LO_MAS_VISTO)?.let { JSONObject(it) } ?: return null
            val urlOrWidgetId = json.optJSONArray(Config.REQUEST_LO_MAS_VISTO)?.let { jarray ->
                var match: String? = null
                // Indices that hold no JSON object are skipped by the continue.
                for (i in 0..jarray.length()) {
                    val item = jarray.optJSONObject(i) ?: continue
                    // org.json optString returns an empty string for a missing key, so both values
                    // are non-null here.
                    val widgetId = item.optString("widgetId") ?: ""
                    val url = item.optString("url") ?: ""
                    // Only the first entry with the requested type is considered
                    if (item.optInt("tipo") == searchType) {
                        match = widgetId.ifEmpty { url.takeIf { it.isNotEmpty() } }
                        break
                    }
                }
                match
            }
            // A value found here may be a full http URL or a bare widget ID; the caller tells them
            // apart.
            if (urlOrWidgetId != null) {
                return urlOrWidgetId
            }
            // Type 9 falls back to its own config key when the array has no usable entry for it.
            if (searchType == 9) {
                return configRepository.get(Config.URL_SUG_FOTOS_SOCIALES)
            }
        } catch (exception: JSONException) {
            Log.e(TAG, "getUrlOrWidgetID() ${exception.message}")
        }
        return null
    }

    /**
     * Maps one Cxense widget item to an ArticuloPersonalize. It fills the display fields, a type
     * code, a formatted time and a detail URL built from the article id.
     */
    private fun parseCxenseSugerencia(json: JSONObject): ArticuloPersonalize {
        return ArticuloPersonalize().apply {
            titulo = json.optString("title")
            resumen = json.optString("description")
            imagenUrl = json.optString("dominantimage")
            is3idfp = json.optString("articleid")
            categoria = json.optString("category0").uppercase(Locale.ROOT)
            // optString never returns null, so the assertion holds. Ids containing "CMS_100" get
            // type 2 and all others get type 1.
            tipo = if (!is3idfp!!.contains("CMS_100")) {
                1
            } else {
                2
            }
            // The publish timestamp is passed with an ISO UTC input pattern and an "HH:mm" output
            // pattern, so only the time of day is kept.
            fechaPub = Utilities.dateFormatter("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "HH:mm", json.optString("publishtime"), false)

            val mApp: Context = MyApplicationContext.myApplicationContext.getApplicationContext()
            val dataManager = Utils.getDataManager(mApp)
            // With idGrupo "7" and articleid "abc", the result is the articles base URL plus
            // "elementocxense/7?cxense=abc".
            val urlServicio = dataManager.getConfig(Config.URL_WS_ARTICULOS) + "elementocxense/[idApp]?cxense=[idfpOrUrl]"
            this@apply.urlArticulo = urlServicio.replace("[idApp]", idGrupo).replace("[idfpOrUrl]", is3idfp!!)
        }
    }

    /**
     * @see SearchRepository.getSugerenciasBusqueda
     */
    override fun getSugerenciasBusqueda(tipo: Int): Flow<Resource<List<ArticuloBase>>> {
        // Every path below emits Loading first and then exactly one Success or Error before
        // returning.
        return flow<Resource<List<ArticuloBase>>> {
            emit(Resource.Loading())

            var url = getUrlOrWidgetID(tipo)
            // A value without an http prefix is treated as a widget ID and put into the Cxense API
            // template in place of [WIDGET_ID]. If the template is missing or empty, url becomes
            // null.
            if (!url.isNullOrEmpty() && !url.startsWith("http")) {
                url = configRepository.get(Config.URL_API_CXENSE)?.takeIf { it.isNotEmpty() }?.let { apiCxense ->
                    apiCxense.replace("[WIDGET_ID]", url!!)
                } ?: run {
                    Log.e(TAG, "No hay entrada para ${Config.URL_API_CXENSE}, no es posible cargar sugerencias")
                    null
                }
            }

            // This covers no config entry, an empty value and a missing Cxense template alike.
            if (url.isNullOrEmpty()) {
                val errorMsg = "No se pudo obtener sugerencias para busqueda tipo $tipo, la url está vacía"
                Log.e(TAG, errorMsg)
                emit(Resource.Error(errorMsg))
                return@flow
            }
            else {
                // The resolved URL is fetched with a GET. The parser is chosen below from tipo and
                // the URL text, not from the response.
                val request = Request.Builder().get().url(url).build()

                // use closes the response on every exit, including the early returns and any
                // exception thrown while parsing.
                httpClient.newCall(request).awaitCancellable().use { response ->
                    if (!response.isSuccessful) {
                        emit(Resource.Error("Error http ${response.code} en $url", errorType = Resource.Error.ErrorType.Http))
                        return@flow
                    }

                    // Type 9 responses are a JSON array whose first element is the array of items.
                    // FotosSocialesParser gets the preview URL from config.
                    if (tipo == 9) {
                        val jsonArray = JSONArray(response.body!!.string()).optJSONArray(0)
                        val urlFtPrev = configRepository.get(Config.URL_FTPREVFOTOG)
                        with(FotosSocialesParser(urlFtPrev)) {
                            if (parse(jsonArray)) {
                                emit(Resource.Success(getElements()))
                                return@flow
                            }
                            else {
                                emit(Resource.Error("No se pudo parsear el json", errorType = Resource.Error.ErrorType.Parsing))
                                return@flow
                            }
                        }
                    }
                    else if (url!!.lowercase(Locale.ROOT).contains("widget")) {
                        // Any URL containing "widget", in any letter case, is read as a Cxense
                        // response. Items that are not objects are skipped, and a missing "items"
                        // array becomes a parsing error.
                        JSONObject(response.body!!.string()).optJSONArray("items")?.let { itemsJson ->
                            val list = mutableListOf<ArticuloBase>()
                            for (i in 0 until itemsJson.length()) {
                                itemsJson.optJSONObject(i)?.let {
                                    list += parseCxenseSugerencia(it)
                                }
                            }
                            emit(Resource.Success(list))
                            return@flow
                        } ?: run {
                            emit(Resource.Error("No se pudo parsear json de $url", errorType = Resource.Error.ErrorType.Parsing))
                            return@flow
                        }
                    }
                    else {
                        val articulos = mutableListOf<ArticuloBase>()
                        // All other URLs are parsed as a regular article feed that fills the
                        // articulos list; parse returning false becomes a parsing error.
                        val result = ArticuloParser(idGrupo, null, articulos, null, null).parse(JSONObject(response.body!!.string()), null)
                        if (result) {
                            emit(Resource.Success(articulos))
                            return@flow
                        }
                        else {
                            emit(Resource.Error("No se pudo parsear json de $url", errorType = Resource.Error.ErrorType.Parsing))
                            return@flow
                        }
                    }
                }
            }
        }.flowOn(Dispatchers.IO)
            .catch { e ->
                if (e is IOException) {
                    // The catch sits after flowOn, so these errors are emitted in the collector's
                    // context. IOException maps to Network, JSONException to Parsing and any other
                    // Exception to Unknown; the message is only logged.
                    Log.e(TAG, e.toString())
                    emit(Resource.Error(errorType = Resource.Error.ErrorType.Network))
                }
                else if (e is JSONException) {
                    Log.e(TAG, e.toString())
                    emit(Resource.Error(errorType = Resource.Error.ErrorType.Parsing))
                }
                else if (e is Exception) {
                    Log.e(TAG, e.toString())
                    emit(Resource.Error(errorType = Resource.Error.ErrorType.Unknown))
                }
            }
    }

    /**
     * Posts the search DTO as JSON to the configured search service and emits a Busqueda of the
     * given tipo, filled by BusquedaParser.
     */
    override fun getSearchResults(dto: SearchRequestDto, tipo: Int): Flow<Resource<Busqueda>> {
        return flow {
            emit(Resource.Loading())

            // Without a configured endpoint, the flow ends with an Unknown error before any
            // request is made.
            val searchUrl = configRepository.get(Config.URL_WS_BUSQUEDAS_V2)
            if (searchUrl.isNullOrEmpty()) {
                emit(Resource.Error("Se desconoce la url del servicio de búsqueda", errorType = Resource.Error.ErrorType.Unknown))
                return@flow
            }
            else {
                // The body is the kotlinx serialization of dto, sent with the media type
                // application/json.
                val request = Request.Builder().url(searchUrl).post(
                    Json.encodeToString(SearchRequestDto.serializer(), dto)
                        .toRequestBody("application/json".toMediaType())
                ).build()
                httpClient.newCall(request).awaitCancellable().use { response ->
                    if (response.isSuccessful) {
                        // The Busqueda is emitted as BusquedaParser filled it; the Boolean that
                        // parse returns is not checked.
                        val busqueda = Busqueda(tipo)
                        val rootJson = JSONObject(response.body!!.string())
                        BusquedaParser(tipo, busqueda).parse(rootJson, null)
                        emit(Resource.Success(busqueda))
                    } else {
                        emit(Resource.Error("Error al buscar: ${response.message}", errorType = Resource.Error.ErrorType.Http))
                    }
                }
            }
        }.flowOn(Dispatchers.IO).catch { e ->
            if (e is IOException) {
                // Unlike the suggestions flow, every Throwable is mapped here, and each message
                // includes the exception's text.
                emit(Resource.Error("Error de red al buscar. $e", errorType = Resource.Error.ErrorType.Network))
            }
            else if (e is JSONException) {
                emit(Resource.Error("Error de parseo al buscar. $e", errorType = Resource.Error.ErrorType.Parsing))
            }
            else {
                emit(Resource.Error("Error desconocido al buscar. $e", errorType = Resource.Error.ErrorType.Unknown))
            }
        }
    }

    companion object {
        /**
         * Log tag used by every Log.e call in this class.
         */
        const val TAG = "SearchRepositoryImpl"
    }
}
