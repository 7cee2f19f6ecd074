/*
 * Builds the data for a front page (portada): it downloads a feed as JSON, saves a copy on disk,
 * parses it into articles, header, stats and ad configs, and then adds adapter settings from the
 * database config and a text-mode flag from DataStore. getPortada wraps downloadPortada and
 * filterAndSort in a Flow that emits one Resource. The personalize methods turn the callback-based
 * PersonalizeApi and JsonDownloader into suspend functions through suspendCancellableCoroutine.
 * They fill placeholder articles or rails with recommended content. The remaining methods read ad
 * configs, flex styles, reels and social section ids from the database config or from remote
 * services.
 */
package com.tallevel.noticiasplay.portadas.data.repository

import android.content.Context
import android.os.Build
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.emptyPreferences
import com.tallevel.content.data.portadas.PortadaDiskDataSource
import com.tallevel.content.data.portadas.PortadaJsonSource
import com.tallevel.content.domain.articles.Anuncio
import com.tallevel.content.domain.articles.Articulo
import com.tallevel.content.domain.articles.ArticuloAudio
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloHeader
import com.tallevel.content.domain.articles.ArticuloOpinion
import com.tallevel.content.domain.articles.ArticuloPersonalize
import com.tallevel.content.domain.articles.ArticuloReels
import com.tallevel.content.domain.articles.ArticuloRiel
import com.tallevel.content.domain.articles.ArticuloVideo
import com.tallevel.content.domain.articles.ArticuloWeb
import com.tallevel.content.domain.articles.Galeria
import com.tallevel.content.domain.models.AdapterConfig
import com.tallevel.content.domain.models.FlexStyle
import com.tallevel.content.domain.models.Reels
import com.tallevel.content.domain.objects.Header
import com.tallevel.content.domain.objects.HubInfo
import com.tallevel.content.domain.objects.Infostats3
import com.tallevel.content.domain.portada.PortadaData
import com.tallevel.content.domain.portada.repository.PortadasRepository
import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.ads.AdUtils
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.HttpException
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.grdroid.preferences.GRPreferences
import com.tallevel.grdroid.utilerias.InfoGR
import com.tallevel.grdroid.utilerias.Resource
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.grdroid.utilerias.hash
import com.tallevel.grdroid.widgets_personalize.Item
import com.tallevel.grdroid.widgets_personalize.PersonalizeApi
import com.tallevel.grdroid.widgets_personalize.WidgetPersonalizableDto
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.articles.data.parser.ArticuloParser
import com.tallevel.noticiasplay.articles.data.parser.WsNoticiasParser
import com.tallevel.noticiasplay.database.DataBaseManager
import com.tallevel.noticiasplay.portadas.data.dto.PortadaDto
import com.tallevel.noticiasplay.portadas.data.mapper.toFlexStyle
import com.tallevel.noticiasplay.portadas.data.mapper.toDomain
import com.tallevel.noticiasplay.portadas.data.remote.FlexApiService
import com.tallevel.noticiasplay.portadas.data.remote.ReelsService
import com.tallevel.noticiasplay.utilities.BaseRepository
import com.tallevel.noticiasplay.utilities.Config
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.IOException
import kotlin.coroutines.resume

/**
 * Depends on dataBaseManager.getConfig for nearly every URL and flag, so results follow whatever
 * config is stored at call time; personalizeApi is the exception, built once at construction.
 */
class PortadasRepositoryJsonImpl(
    internal val context: Context,
    internal val dataBaseManager: DataBaseManager,
    private val dataStore: DataStore<Preferences>,
    private val flexApiService: FlexApiService,
    private val portadaJsonSource: PortadaJsonSource,
    private val portadaDiskDataSource: PortadaDiskDataSource,
    private val reelsService: ReelsService,
) : BaseRepository(), PortadasRepository {

    /**
     * Emits exactly one Resource: Error when downloadPortada returns null, otherwise Success with
     * the articles passed through filterAndSort. The flow body runs on IO because of flowOn. The
     * catch sits after flowOn, so any exception thrown upstream, such as a JSONException from
     * parse, becomes an Error holding the exception's toString.
     */
    override fun getPortada(
        portadaId: Int,
        bypassDownload: Boolean,
        refresh: Boolean,
        numberOfColumns: Int,
        feedUrl: String,
        nombre: String,
        saveToDb: Boolean?,
        forceDownload: Boolean?
    ): Flow<Resource<PortadaData>> = flow {
        val portadaData = downloadPortada(portadaId, feedUrl, nombre)
        if (portadaData == null) {
            emit(Resource.Error("No se pudo descargar la portada $portadaId"))
        } else {
            // showAds is passed as true, so non-promo Anuncio items are never dropped here for
            // being ads.
            emit(
                Resource.Success(
                    portadaData.copy(
                        articles = filterAndSort(portadaData.articles, true, numberOfColumns)
                    )
                )
            )
        }
    }
        .flowOn(Dispatchers.IO)
        .catch { e -> emit(Resource.Error(e.toString())) }

    /**
     * An IOException while reading DataStore is replaced by empty preferences, so the flag reads
     * false; any other exception is rethrown. A missing key also yields false.
     */
    override suspend fun getTextModePreference(): Flow<Boolean> = dataStore.data
        .catch { exception ->
            if (exception is IOException) emit(emptyPreferences()) else throw exception
        }
        .map { preferences -> preferences[IS_TEXT_MODE] ?: false }

    /**
     * The database lookup with second argument 0 is non-null asserted, so a missing config throws
     * NullPointerException. The caducidad comes from the Config.AD_PORTADAS config when that
     * exists and is non-null. Otherwise the looked-up config keeps its own value. isCerrable is
     * forced to false either way.
     */
    override suspend fun getAdEmergente(ad: AdConfig): AdConfig {
        val adConfig = withContext(Dispatchers.IO) {
            dataBaseManager.getAdConfig(ad, 0)!!
        }

        val adc = withContext(Dispatchers.IO) {
            dataBaseManager.getAdConfig(Config.AD_PORTADAS)
        }

        adConfig.caducidad = adc?.caducidad ?: adConfig.caducidad
        adConfig.isCerrable = false

        return adConfig
    }

    /**
     * Uses the same non-null-asserted lookup as getAdEmergente, then overwrites posicion with
     * AD_ARCO and copies adType from the incoming ad onto the result.
     */
    override suspend fun getAdArco(ad: AdConfig): AdConfig {
        return withContext(Dispatchers.IO) {
            dataBaseManager.getAdConfig(
                ad,
                0
            )!!
        }.apply {
            posicion = Config.AD_ARCO
            adType = ad.adType
        }
    }

    /**
     * Suspends until PersonalizeApi calls back; widgetId is non-null asserted. Only the first
     * recommended item is used. If the widget is null or has no items, the original placeholder is
     * resumed. The isActive checks keep a cancelled coroutine from being resumed. If the callback
     * never fires, the call stays suspended until it is cancelled.
     */
    override suspend fun getPersonalizeArticle(article: ArticuloPersonalize): ArticuloBase =
        suspendCancellableCoroutine { continuation ->
            val widgetId = article.widgetId!!
            personalizeApi.getRecomendacion(
                widgetId,
                reftype = "portada"
            ) { widget: WidgetPersonalizableDto? ->
                val item = widget?.items?.firstOrNull()
                if (widget != null && item != null) {
                    fetchInfoFromWsNoticias(item, widget, article) { articulo ->
                        if (continuation.isActive) continuation.resume(articulo)
                    }
                } else if (continuation.isActive) {
                    continuation.resume(article)
                }
            }
        }

    /**
     * Mutates and returns the same rail instance: its childs are replaced by one
     * ArticuloPersonalize per recommended item. With a null widget the rail is resumed as it was.
     */
    override suspend fun getPersonalizeRail(article: ArticuloRiel): ArticuloRiel =
        suspendCancellableCoroutine { continuation ->
            val widgetId = article.widgetId!!
            personalizeApi.getRecomendacion(
                widgetId,
                reftype = "portada"
            ) { widget: WidgetPersonalizableDto? ->

                Log.d("PortadasRepositoryJsonImpl", "Se descarga riel con Personalize API: $widget")

                widget?.also { widgetPersonalizable ->
                    val cxenseUrl =
                        dataBaseManager.getConfig(Config.URL_WS_ARTICULOS) + "elementocxense/[idApp]?cxense=[idfp]"
                    article.childs = widgetPersonalizable.items.map { item ->
                        ArticuloPersonalize(item).apply {

                            val idFp = infostatsIdfp
                            // An idfp that starts with OPINION_PREFIX gets opinion hub info, and
                            // its non-empty author is uppercased. Every other item keeps its own
                            // tipo.
                            hubInfo = if (idFp?.startsWith(OPINION_PREFIX) == true) {
                                if (!Utilities.isNullorEmpty(autor)) {
                                    autor = autor!!.uppercase()
                                }
                                HubInfo(ArticuloBase.TIPO_OPINION) // opinión
                            } else {
                                HubInfo(tipo)
                            }

                            val infoStats3 =
                                infostatsIdfp.let { if (!Utilities.isNullorEmpty(cxenseUrl) && !Utilities.isNullorEmpty(it)) cxenseUrl else null }
                            infoStats3?.let { infoStats ->
                                setUrlArticulo(
                                    infoStats,
                                    context.getString(R.string.idgrupo)
                                )
                            }
                            clickHitUrl = item.hitClick
                            clickUrlMethod = item.hitClickMethod
                            recommendationId = item.recommendationId
                            // Each child inherits the rail's libre and libreReg values. Click hits
                            // stay per item, while impression hits are set once on the rail below.
                            libre = article.libre
                            libreReg = article.libreReg
                        }
                    }
                    article.impresionHitMethod = widgetPersonalizable.hitImpressionMethod
                    article.impresionHitUrl = widgetPersonalizable.hitImpression
                    if (continuation.isActive) continuation.resume(article)
                } ?: run {
                    Log.w(TAG, "Respuesta con Personalize API:null")
                    // With no widget, the unchanged rail is returned.
                    if (continuation.isActive) continuation.resume(article)
                }
            }
        }

    /**
     * Always calls onSuccess exactly once per download callback, with either the fetched article
     * or the untouched placeholder. The replace calls bind to the literal before concatenation.
     * Example: a base of "B/", idGrupo "7" and articleid "abc" give
     * "B/elementocxense/7?cxense=abc".
     */
    internal fun fetchInfoFromWsNoticias(
        item: Item,
        widget: WidgetPersonalizableDto,
        article: ArticuloPersonalize,
        onSuccess: (ArticuloBase) -> Unit
    ) {
        val cxenseId = item.articleid
        val recommendationId = item.recommendationId
        val hitClick = item.hitClick
        val hitClickMethod = item.hitClickMethod
        val hitImpression = widget.hitImpression
        val hitImpressionMethod = widget.hitImpressionMethod
        val libre = article.libre
        val libreReg = article.libreReg
        val idGrupo = context.getString(R.string.idgrupo)
        val url = dataBaseManager.getConfig(Config.URL_WS_ARTICULOS) +
            "elementocxense/[idApp]?cxense=[idfp]".replace("[idApp]", idGrupo).replace("[idfp]", cxenseId)
        Log.d("PortadasRepositoryJsonImpl", "[PersonalizeApi] fetchInfoFromWsNoticias() url:$url")

        // The download is asynchronous. onSuccess runs in the downloader's callback, and
        // getPersonalizeArticle resumes its continuation from there.
        JsonDownloader().parser(WsNoticiasParser(context)).async(url, { success, map ->
            if (success) {
                // The cast requires the parser's map to hold an ArticuloBase under "article". A
                // null map or a missing entry makes the cast throw.
                val articulo = map?.get("article") as ArticuloBase
                articulo.also {
                    Log.d("PortadasRepositoryJsonImpl", "[PersonalizeApi] Tipo: ${it.tipo}")
                    // The tracking and access fields are copied before the tipo branch, so every
                    // branch that returns the fetched article carries them.
                    it.clickHitUrl = hitClick
                    it.clickUrlMethod = hitClickMethod
                    it.impresionHitUrl = hitImpression
                    it.impresionHitMethod = hitImpressionMethod
                    it.recommendationId = recommendationId
                    it.libre = libre
                    it.libreReg = libreReg
                    it.hubInfo = article.hubInfo
                    // Each known tipo (1, 2, 3, 4, 7, 8, 9) is cast to its matching subclass, and
                    // a mismatch throws ClassCastException. Any other tipo discards the fetched
                    // article.
                    when (it.tipo) {
                        1 -> {
                            it.hubInfo = article.hubInfo
                            onSuccess(it as Articulo)
                        }

                        2 -> {
                            onSuccess(it as ArticuloVideo)
                        }

                        3 -> {
                            onSuccess(it as Galeria)
                        }

                        4 -> {
                            onSuccess(it as ArticuloAudio)
                        }

                        7 -> {
                            onSuccess(it as ArticuloWeb)
                        }

                        8 -> {
                            onSuccess(it as ArticuloOpinion)
                        }

                        9 -> {
                            onSuccess(it as ArticuloHeader)
                        }

                        else -> {
                            // An unknown tipo hands back the unchanged placeholder article.
                            Log.w(TAG, "Tipo desconocido, se queda como [PersonalizeApi]|[Cxense]")
                            onSuccess(article)
                        }
                    }
                }
            } else {
                // A failed download hands back the unchanged placeholder article.
                onSuccess(article)
            }
        })
    }

    /**
     * Parses a bracketed, comma-separated config value. Example: "[3, 12,x]" becomes [3, 12],
     * because "x" fails toIntOrNull. An empty config splits into one empty string and yields an
     * empty list.
     */
    override fun getSocialSectionIds(): List<Int> {
        return dataBaseManager.getConfig(Config.ID_PORTADA_SOCIALES)
            .removeSurrounding("[", "]")  // Remove the square brackets
            .split(",")             // Split by comma
            .mapNotNull { it.trim().toIntOrNull() } // Convert each item to an Int, ignoring any that don't parse
    }

    /**
     * Returns an empty list in three cases: no URL is configured, the request throws (the error is
     * logged), or the response has no elements.
     */
    override suspend fun getFlexStyles(): List<FlexStyle> {
        val url = dataBaseManager.getConfig(Config.URL_STYLES_FLEX)

        if (url.isEmpty()) {
            return emptyList()
        }

        return runCatching {
            flexApiService.getFlexStyles(url = url)
        }.onFailure {
            Log.d(TAG, "Error al obtener estilos flex $it")
        }.getOrNull()?.elements?.map {
            it.toFlexStyle()
        }.orEmpty()
    }

    /**
     * Runs in the collector's context because there is no flowOn. CancellationException is
     * rethrown so cancellation still propagates. Every other exception is logged and emitted as an
     * Error.
     */
    override fun getReels(title: String, url: String): Flow<Resource<Reels?>> = flow {
        try {
            val data = reelsService.getReels(url)

            emit(Resource.Success(data.toDomain(title, url)))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            Log.e(TAG, "Error al descargar reels de url $url $e")
            emit(Resource.Error(e.toString()))
        }
    }

    /**
     * ArticuloParser fills the containers passed to it, and the DTO wraps those same instances.
     * Invalid JSON throws JSONException from the JSONObject constructor, and nothing in this class
     * catches that before getPortada.
     */
    private fun parse(portada: String, idGrupo: String, idPortada: Int): PortadaDto {
        val infoStats3 = Infostats3()
        val articulos = ArrayList<ArticuloBase>()
        val header = Header()
        val adConfigs = ArrayList<AdConfig>()
        val jsonObject = JSONObject(portada)

        val articuloParser = ArticuloParser(
            idGrupo,
            infoStats3,
            articulos,
            header,
            adConfigs as MutableList<AdConfig?>,
            idPortada
        )

        articuloParser.parse(jsonObject, null)

        return PortadaDto(infoStats3, articulos, header, adConfigs)
    }

    /**
     * Tries the network first and saves each successful download before parsing it. On IOException
     * it falls back to a cached file keyed by a hash of the URL's bytes, and returns null when no
     * such file exists. On HttpException it returns null without using the cache, and a 404 also
     * deletes the cached file.
     */
    private suspend fun getFeedForUrl(
        feedUrl: String,
        idGrupo: String,
        idPortada: Int
    ): PortadaDto? {
        val fileId = feedUrl.encodeToByteArray().hash()

        return try {
            Log.d(TAG, "getFeedForUrl()")
            val result = portadaJsonSource.downloadFeed(feedUrl)
            portadaDiskDataSource.saveFile(result, feedUrl)
            parse(result, idGrupo, idPortada)
        } catch (e: IOException) {
            Log.d(TAG, "$e en getFeedForUrl()")
            portadaDiskDataSource.getFileForUrl(fileId)?.let { parse(it, idGrupo, idPortada) }
                ?: run {
                    Log.d(TAG, "Archivo $fileId no encontrado")
                    null
                }
        } catch (e: HttpException) {
            if (e.status == 404) {
                portadaDiskDataSource.removeFile(fileId)
            }

            Log.e(TAG, e.message)
            null
        }
    }

    /**
     * Returns null only when getFeedForUrl yields nothing. Otherwise it assembles PortadaData from
     * the parsed feed, the adapter config, the plecas and the text-mode flag.
     */
    internal suspend fun downloadPortada(
        idPortada: Int,
        feedUrl: String,
        nombre: String
    ): PortadaData? {
        Log.d(TAG, "downloadPortada($idPortada, $feedUrl, $nombre)")

        var isDefault = false
        // -1 is passed to coarseInt as the fallback value, and isDefault becomes true only when
        // idPortada equals the resulting id.
        val idFroyo =
            Utilities.coarseInt(dataBaseManager.getConfig(Config.ID_PORTADA_PLAY), -1)
        if (idPortada == idFroyo) {
            isDefault = true
        }

        val idGroup = context.getString(R.string.idgrupo)
        val portadaDto = getFeedForUrl(
            feedUrl,
            idGroup,
            idPortada
        ) ?: return null
        val articulos = portadaDto.articulos
        val infoStats3 = portadaDto.infoStats3
        val header = portadaDto.header
        val adConfigs = portadaDto.adConfigs

        // A null idFp becomes an empty section string.
        val adapterConfig = getAdapterConfig(nombre, infoStats3.idFp ?: "")
        // Null entries are removed, and a null list becomes empty.
        val pleca = dataBaseManager.getPlecasAplicacion().orEmpty().filterNotNull()

        // Takes only the first DataStore emission. Unlike getTextModePreference, an IOException
        // here is not replaced with empty preferences.
        val isTextModeEnabled: Boolean =
            dataStore.data.map { preferences -> preferences[IS_TEXT_MODE] ?: false }.firstOrNull() ?: false

        return PortadaData(
            articulos,
            infoStats3,
            header,
            adConfigs,
            isDefault,
            adapterConfig,
            pleca,
            isTextModeEnabled
        )
    }

    /**
     * Reads every setting from the database config on each call. Flags count as true only when the
     * value is exactly "1". showAdContainer is true for any non-blank value. Numbers that fail to
     * parse become null, except rpv, which defaults to 1 and so to enabled.
     */
    private fun getAdapterConfig(nombre: String, seccionFp: String): AdapterConfig {
        val idPortadaPlay = dataBaseManager.getConfig(Config.VAL_ID_PORTADA_PLAY).toIntOrNull()
        val openExBrowser = dataBaseManager.getConfig(Config.AD_OPEN_EX_BROWSER) == "1"
        val enableWsAds = dataBaseManager.getConfig(Config.ENABLE_WS_ADS) == "1"
        val urlWsAds = dataBaseManager.getConfig(Config.URL_WS_ADS)
        val ignoreDomains = dataBaseManager.getConfig(Config.VAL_IGNORE_DOMAINS)
        val listMarginColor = dataBaseManager.getConfig(Config.VAL_LIST_MARGIN_COLOR)
        val showAdContainer = dataBaseManager.getConfig(Config.SHOW_AD_CONTAINER).isNotBlank()
        // An empty config value falls back to the ligaUniversal string resource.
        val urlWsLigauniversal = dataBaseManager.getConfig(Config.URL_WS_LIGA_UNIVERSAL)
            .ifEmpty { context.getString(R.string.ligaUniversal) }
        val urlWsArticulos = dataBaseManager.getConfig(Config.URL_WS_ARTICULOS)
        val adsLabelEnabled = GRPreferences.getIntProperty(context, "AdsLabelEnabled") == 1
        val iosArticleFontFloor =
            dataBaseManager.getConfig(Config.VAL_FONT_FLOOR).toIntOrNull()
        val rpvEnabled = dataBaseManager.getConfig(Config.VAL_RPV_ENABLED).toIntOrNull() ?: 1
        val isRpvEnabled = rpvEnabled == 1
        val valRpvMaxItems = dataBaseManager.getConfig(Config.VAL_RPV_MAX_ITEMS).toIntOrNull()
        val listShowMargin = dataBaseManager.getConfig(Config.VAL_LIST_SHOW_MARGIN) == "1"
        val getAspectoCelda = dataBaseManager.getConfig(Config.VAL_ASPECTO_CELDA).toFloatOrNull()

        val codigoPlaza = AdUtils.getAdPlaza(context)
        val typePublic = Utilities.getReffpUser(context).lowercase()
        val reffpSuffix = CierreApp.getCredentials(context).userTypeDescription
        val validationMacro = dataBaseManager.getConfig("custom_keywords_macros") == "1"
        val footerPlaca = dataBaseManager.getPlecasAplicacion().orEmpty().filterNotNull()

        return AdapterConfig(
            idPortadaPlay,
            openExBrowser,
            enableWsAds,
            urlWsAds,
            ignoreDomains,
            listMarginColor,
            showAdContainer,
            urlWsLigauniversal,
            urlWsArticulos,
            adsLabelEnabled,
            iosArticleFontFloor,
            isRpvEnabled,
            valRpvMaxItems,
            listShowMargin,
            nombre,
            getAspectoCelda,
            codigoPlaza,
            typePublic,
            reffpSuffix,
            seccionFp,
            validationMacro,
            footerPlaca
        )
    }

    /**
     * Runs two passes and then a sort. The first pass mutates Anuncio items in place, because
     * apply returns the same object. The second pass drops items that cannot be shown for the
     * given column count. The sort is stable and orders by hub position, so items with equal
     * positions keep their feed order.
     */
    internal fun filterAndSort(
        list: List<ArticuloBase>,
        showAds: Boolean,
        numberOfColumns: Int
    ): List<ArticuloBase> {
        Log.d(
            TAG,
            "filterAndSort(list, $showAds, $numberOfColumns) \nFiltrando y ordenando para mostrar"
        )
        var position = 0
        val sortedList = list.map {
            it.apply {
                if (this is Anuncio) {

                    // Attaches an ad config to each Anuncio on every call, before any filtering,
                    // so the config is set even on ads that are dropped later.
                    this.adConfig =
                        dataBaseManager.getAdConfig(
                            arrNexusIndex,
                            this.url,
                            this.adType,
                            this.adBrowseOut,
                            idApp = 0,
                            isNative
                        )

                    // Numbers type-1 ads consecutively from 0 in feed order, counting ads that are
                    // later hidden. Example: ads of types 1, 2, 1 get container positions 0 and 1.
                    if (this.adType == 1) {
                        this.adContainerPosition = position++
                    }
                }
            }
        }.mapNotNull {
            when (it) {
                is ArticuloRiel -> {
                    // Rails bypass the hubInfo checks and are kept whenever they have at least one
                    // child.
                    if (it.childs.isNullOrEmpty()) {
                        null
                    } else {
                        it
                    }
                }

                else -> {
                    // Non-rail items are dropped when the position for numberOfColumns is negative
                    // or the size is zero or less. They are also dropped when they are non-promo
                    // ads while showAds is false, or reels whose tipoReel is not 1. A non-rail
                    // item with null hubInfo throws NullPointerException.
                    val isHiddenAd = !showAds && it is Anuncio && !it.isPromo
                    val isNonHubImage = it is ArticuloReels && it.tipoReel != 1
                    if (it.hubInfo!!.getPosByCols(numberOfColumns) < 0 || it.hubInfo!!
                            .getSizeByCols(numberOfColumns) <= 0 || isHiddenAd || isNonHubImage
                    ) {
                        null
                    } else {
                        it
                    }
                }
            }
        }
            .sortedBy { it.hubInfo?.getPosByCols(numberOfColumns) }
        return sortedList
    }


    internal companion object {
        const val TAG = "PortadasRepositoryJsonImpl"
        private const val OPINION_PREFIX = "CMS_203" // prefijo para las secciones de opinion
        /**
         * This one key is shared by getTextModePreference and downloadPortada, so both read the
         * same stored flag.
         */
        val IS_TEXT_MODE = booleanPreferencesKey("modo_texto")

    }

    /**
     * Built when the repository is constructed, so the personalize URLs are read from the database
     * only once, and a missing URL becomes an empty string.
     */
    private val personalizeApi = PersonalizeApi(
        context,
        dataBaseManager.getConfig(Config.URL_PERSONALIZE_PUT_EVENTO, ""),
        dataBaseManager.getConfig(Config.URL_PERSONALIZE_GET_RECOMENDACION, ""),
        context.getString(R.string.plazadesc),
        context.getString(R.string.idgrupo),
        InfoGR.getVersionName(context) ?: "",
        Build.VERSION.RELEASE
    )
}
