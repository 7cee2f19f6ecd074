/*
 * Supplies the data and settings behind an article detail view: articles are fetched from a web
 * service, looked up in a navigation cache, or read from the favorites database, and reader
 * settings are stored in a Preferences DataStore. Network, config and file reads that are wrapped
 * in withContext run on Dispatchers.IO, while DataStore writes suspend until the edit is stored.
 * The preference getters return cold flows that emit again on every change. Only the tooltip and
 * colour-mode flows turn a read IOException into default values. Article views are reported to
 * infostats and then to Cxense.
 */
package com.tallevel.noticiasplay.detail.data

import android.content.Context
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.tallevel.content.detail.dark_mode_selector.ColorMode
import com.tallevel.content.domain.articles.Articulo
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloOpinion
import com.tallevel.content.domain.articles.ArticuloParcial
import com.tallevel.content.domain.articles.ArticuloPersonalize
import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.infostats.GRCxense
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.grdroid.net.SimpleRequest
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.articles.data.parser.WsNoticiasParser
import com.tallevel.noticiasplay.database.DataBaseManager
import com.tallevel.noticiasplay.detail.domain.ArticleId
import com.tallevel.noticiasplay.detail.domain.DetailRepository
import com.tallevel.noticiasplay.detail.domain.NavigationCache
import com.tallevel.noticiasplay.environment.Environment
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Resource
import com.tallevel.noticiasplay.utilities.Utils
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.withContext

/**
 * The database, memory cache and environment are internal rather than private, so they are visible
 * across the module, and getArticles(articleIds) hands this whole instance to emitArticles.
 */
class DetailRepositoryImpl(
    internal val dataBaseManager: DataBaseManager,
    internal val articlesMemoryCache: ArticlesMemoryCache,
    private val navigationCache: NavigationCache,
    private val dataStore: DataStore<Preferences>,
    private val context: Context,
    internal val env: Environment
) : DetailRepository {

    /**
     * These key names are the names under which values sit in the DataStore file, so renaming one
     * makes a previously saved value unreachable and its getter fall back to its default.
     */
    companion object {
        const val TAG = "DetailRepositoryImpl"
        val fontSizePreferenceKey = floatPreferencesKey("detail_font_size")
        val commentsAllowedPreferenceKey = booleanPreferencesKey("allow_comments")
        val SHOW_DETAIL_TOOLTIP = booleanPreferencesKey("should_show_tooltip")
        val colorModePreferenceKey = stringPreferencesKey("color_mode")
        val commentsSavedUsername = stringPreferencesKey("comments_username")
    }

    /**
     * Downloads and parses an article from the articles web service. Relative URLs are
     * resolved against the configured service URL. Returns null when the HTTP status is
     * missing or 400 and above.
     */
    private suspend fun fetchWithWsUrl(articleUrl: String): ArticuloBase? {
        var fullUrl = articleUrl

        // Any URL starting with "http", including "https", is used as given. For a relative path
        // such as "/a/[ID_APP]/5" with app id "7", the result is the configured articles base URL
        // followed by "/a/7/5".
        if (!fullUrl.startsWith("http")) {
            fullUrl = dataBaseManager.getConfig(Config.URL_WS_ARTICULOS) +
                    fullUrl.replace("[ID_APP]", env.getAppId())
        }

        val downloader = JsonDownloader()
        val response = downloader
            .parser(WsNoticiasParser(context))
            .sync(fullUrl)
        // The safe cast yields null when the parser stored no ArticuloBase under "article", so a
        // successful status can still return null.
        val articuloBase = response["article"] as? ArticuloBase

        (response["httpstatus"] as? Int)?.let { status ->
            return if (status < 400) {
                // For example, status 200 returns the parsed article and 404 returns null. A
                // missing or non-Int "httpstatus" falls through to the elvis branch and also
                // returns null.
                articuloBase
            } else {
                null
            }
        } ?: return null
    }

    /**
     * The flow is cold, so emitArticles runs again for each collector.
     */
    override fun getArticles(articleIds: List<ArticleId>): Flow<Resource<List<ArticuloBase>>> {
        return flow { emitArticles(articleIds, this@DetailRepositoryImpl) }
    }

    /**
     * Collectors always see Loading first, followed by exactly one Success or Error.
     */
    override fun getArticles(navId: String): Flow<Resource<List<ArticuloBase>>> = flow {
        emit(Resource.Loading<List<ArticuloBase>>())

        // A null snapshot means nothing is cached under this navId, which is reported as an Error
        // rather than as an empty list.
        val snapshot = navigationCache.get(navId)

        if (snapshot == null) {
            emit(Resource.Error("navId " + navId + " not found"))
            return@flow
        }

        emit(Resource.Success(snapshot))
    }

    override suspend fun loadContent(articuloParcial: ArticuloParcial): ArticuloBase? {
        val urlArticulo = articuloParcial.urlArticulo
        // Without an article URL, no request is made at all.
        return if (urlArticulo == null) {
            null
        } else {
            withContext(Dispatchers.IO) {
                fetchWithWsUrl(urlArticulo)
            }
        }
    }

    override suspend fun loadAdConfig(
        arrNexusIndex: Array<String?>?,
        url: String?,
        adType: Int,
        adBrowserOut: Int,
        idApp: Int
    ): AdConfig? {
        // The ad configuration comes from the local database only, with no network call.
        return dataBaseManager.getAdConfig(arrNexusIndex, url, adType, adBrowserOut, 0)
    }

    override fun fontSize(): Flow<Float> {
        // 0f is emitted until a size has been saved, so callers cannot tell "never set" apart from
        // a stored 0.
        return dataStore.data.map { preferences ->
            preferences[fontSizePreferenceKey] ?: 0f
        }
    }

    override fun commentsAllowed(): Flow<Boolean> {
        return dataStore.data.map { preferences ->
            preferences[commentsAllowedPreferenceKey] ?: false
        }
    }

    override suspend fun setAllowComments(allow: Boolean) {
        // edit runs as an atomic read-modify-write and returns only after the new value is
        // persisted.
        dataStore.edit { preferences ->
            preferences[commentsAllowedPreferenceKey] = allow
        }
    }

    override suspend fun setFontSize(f: Float) {
        dataStore.edit { it[fontSizePreferenceKey] = f }
    }

    /**
     * The catch sits before map, so a failed read emits empty preferences once, which maps to
     * false. Any other exception is rethrown to the collector.
     */
    private val showDetailTooltip = dataStore.data.catch {
        if (it is IOException) {
            Log.e(TAG, "Error reading detail tooltip preference", it)
            emit(emptyPreferences())
        } else {
            throw it
        }
    }.map { preferences ->
        preferences[SHOW_DETAIL_TOOLTIP] ?: false
    }

    override fun getShowDetailTooltip(): Flow<Boolean> {
        return showDetailTooltip
    }

    override suspend fun saveDetailTooltipPreference(shouldShowTooltip: Boolean) {
        dataStore.edit { preferences ->
            preferences[SHOW_DETAIL_TOOLTIP] = shouldShowTooltip
        }
    }

    /**
     * A missing key, an unknown stored name, or an IOException on read all produce
     * ColorMode.SYSTEM through toColorMode.
     */
    private val colorMode = dataStore.data.catch {
        if (it is IOException) {
            Log.e(TAG, "Error reading color mode preference", it)
            emit(emptyPreferences())
        } else {
            throw it
        }
    }.map { preferences ->
        preferences[colorModePreferenceKey].toColorMode()
    }

    override fun getColorMode(): Flow<ColorMode> {
        return colorMode
    }

    override suspend fun saveColorMode(mode: ColorMode) {
        // The stored text is read back by comparing it with enum names, so the round trip depends
        // on toString returning the name, which is the enum default.
        dataStore.edit { preferences ->
            preferences[colorModePreferenceKey] = mode.toString()
        }
    }

    override suspend fun sendPersonalizeHit(
        elementId: String,
        recommendationId: String?
    ): Boolean {
        // The user id, plaza and event URL are all fetched before the validity check, so they are
        // read even when the hit is then skipped.
        val userId = withContext(Dispatchers.IO) { env.getUserId() }
        val plaza = env.getPlazaTextId()
        val urlPutEvento: String = withContext(Dispatchers.IO) { urlPutEvento() }
        // With no user id, or an element id that is empty or only whitespace, no request is sent
        // and false is returned.
        if (userId == null || elementId.isBlank()) {
            Log.d(TAG, "userId es null, no enviando put evento para $elementId")
            return false
        }
        // For example, user "u1", element "99", plaza "p1" and recommendation "r5" append
        // "&uid=u1&itemID=99&pl=p1&rID=r5" to the event URL. The rID part is left out when the
        // recommendation id is null.
        val sb = StringBuilder()
        sb.append("&uid=").append(userId)
            .append("&itemID=").append(elementId)
            .append("&pl=").append(plaza)
        if (recommendationId != null) {
            sb.append("&rID=").append(recommendationId)
        }
        val finalPutUrl = urlPutEvento + sb
        Log.d(TAG, "Petici\u00f3n put evento $finalPutUrl")
        val simpleResponse: SimpleRequest.RequestResponse = withContext(Dispatchers.IO) {
            sendPersonalizeHitResponse(finalPutUrl)
        }
        // Any 2xx or 3xx status counts as delivered. For example, 302 returns true and 404 returns
        // false.
        return simpleResponse.statusCode >= 200 && simpleResponse.statusCode < 400
    }

    override suspend fun saveCommentsUsername(username: String) {
        dataStore.edit { preferences ->
            preferences[commentsSavedUsername] = username
        }
    }

    override suspend fun removeCommentsUsername() {
        // After removal, getCommentsUserName emits "" and getCommentsSnapshotUserName returns
        // null.
        dataStore.edit { preferences ->
            preferences.remove(commentsSavedUsername)
        }
    }

    override fun getCommentsUserName(): Flow<String> {
        return dataStore.data.map { preferences ->
            preferences[commentsSavedUsername].orEmpty()
        }
    }

    override suspend fun getCommentsSnapshotUserName(): String? {
        // This reads only the current value once, with no later updates, and returns null rather
        // than "" when nothing is saved.
        return dataStore.data.first()[commentsSavedUsername]
    }

    /**
     * There is no dispatcher switch in this flow, so the database reads run on the collector's
     * dispatcher unless the caller applies flowOn.
     */
    override fun getFavorites(): Flow<Resource<List<ArticuloBase>>> = flow {
        emit(Resource.Loading<List<ArticuloBase>>())
        val snapshot = dataBaseManager.getFavoritos()
        // Favorites are changed in place before Success is emitted. Articulo items take the prime
        // list exactly as returned, while ArticuloOpinion items have null entries removed first.
        for (a in snapshot) {
            when (a) {
                is Articulo -> {
                    a.prime = dataBaseManager.getPrime(a.id, a.idProducto)
                }
                is ArticuloOpinion -> {
                    a.prime = dataBaseManager.getPrime(a.id, a.idProducto)?.filterNotNull()
                }
                else -> {
                    // No primes for the rest
                }
            }
        }
        emit(Resource.Success(snapshot))
    }

    override suspend fun sendHitIS3Article(a: ArticuloBase, idSeccion: Int) {
        Log.d(TAG, "sendHitIS3Article idSeccion = $idSeccion")

        // Both branches send the same infostats hit of type "3", flagged by whether libre equals
        // 1.
        if (idSeccion == -1) {
            Utils.sendInfostats(
                context, "3", a.infostatsIdfp, a.infostatsFechapub,
                a.libre == 1, null
            )
        } else {
            Utils.sendInfostats(
                context, "3", a.infostatsIdfp, a.infostatsFechapub,
                a.libre == 1, null
            )
        }

        // The URL reported to Cxense is the canonical URL of the full article when a
        // personalization item carries one, and the item's own canonical URL in every other case.
        val urlToUse: String? = when (a) {
            is ArticuloPersonalize -> {
                val personalize = a
                if (personalize.articulo == null) {
                    // Without a full article, the personalization item's own URL is used
                    val personalizeUrl = personalize.url
                    personalize.clickUrl
                    personalizeUrl
                } else {
                    personalize.articulo!!.urlCanonica
                }
            }
            else -> a.urlCanonica
        }

        // An index of 0 uses the configured site group directly.
        if (a.cxSiteIndex == 0) {
            GRCxense.sendCXenseHit(
                CX_USERNAME = dataBaseManager.getConfig(Config.CX_USERNAME),
                CX_API_KEY = "api&user&CXENSE_API_KEY_PLACEHOLDER",
                CX_SITEGROUP_ID = dataBaseManager.getConfig(Config.CX_SITEGROUP_ID),
                urlc = urlToUse,
                reffpuser = Utilities.getReffpUser(context),
                reffpapp = context.getString(R.string.idgrupo)
            )
        } else {
            // Other indexes are looked up as text, and an empty or missing result falls back to
            // the configured site group. For example, index 4 is looked up as "4".
            val cxSiteIndex = dataBaseManager.getCXSitesId(a.cxSiteIndex.toString())
            Log.d(TAG, "sendGRCxenseHit() Hit with IdSiteIndex : $cxSiteIndex")
            val siteGroupID = if (!Utilities.isNullorEmpty(cxSiteIndex)) cxSiteIndex!!
                else dataBaseManager.getConfig(Config.CX_SITEGROUP_ID)
            GRCxense.sendCXenseHit(
                CX_USERNAME = dataBaseManager.getConfig(Config.CX_USERNAME),
                CX_API_KEY = "api&user&CXENSE_API_KEY_PLACEHOLDER",
                CX_SITEGROUP_ID = siteGroupID,
                urlc = urlToUse,
                reffpuser = Utilities.getReffpUser(context),
                reffpapp = context.getString(R.string.idgrupo)
            )
        }
    }

    override fun getWebsite(): String {
        return context.getString(R.string.website)
    }

    override suspend fun getMinCharactersForAudio(): Int {
        return withContext(Dispatchers.IO) {
            val minCharsAudioString =
                dataBaseManager.getConfig(Config.VAL_ENABLE_AUDIO_CHARS)
            // The config value is parsed as an integer, so "150" gives 150, while text that is
            // empty or not a number gives 0.
            minCharsAudioString.toIntOrNull() ?: 0
        }
    }

    override suspend fun getAdsAreEnabled(): Boolean {
        return withContext(Dispatchers.IO) {
           Utils.showAdsByUserProfile(context, 2)
        }
    }

    override suspend fun getWrapperHtml(): String? {
        return withContext(Dispatchers.IO) {
            // The wrapper is read from the "html" folder under the app's private files directory.
            // The whole file is loaded into memory, and null is returned when it does not exist.
            val file = File("${context.filesDir}/html", Utils.WRAPPER_FILE_NAME)
            if (file.exists()) file.readText() else null
        }
    }

}

/**
 * The stored name of a colour mode back to the mode; nothing stored, or a name no mode has,
 * follows the system.
 */
private fun String?.toColorMode(): ColorMode =
    ColorMode.entries.firstOrNull { it.name == this } ?: ColorMode.SYSTEM
