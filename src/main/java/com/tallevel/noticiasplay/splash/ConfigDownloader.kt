/*
 * Downloads the app's remote configuration at startup, stores it through the DataBaseManager, and
 * then fetches the data that depends on it. The constructor picks the config URL from the stored
 * debug mode value. getConfig runs preDownload on the calling thread, then runs download,
 * postDownload, the onConfigsLoaded callback and extraDownloads in that order on an IO coroutine,
 * and stops after download if it fails. The shared configs list is filled during download and read
 * again in postDownload, and every fetch in that flow is synchronous on the background thread.
 */
package com.tallevel.noticiasplay.splash

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.util.Xml
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.tallevel.content.domain.GI
import com.tallevel.grdroid.GRDroid
import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.ads.AdConfigParser
import com.tallevel.grdroid.ads.Keyword
import com.tallevel.grdroid.ads.Placement
import com.tallevel.grdroid.ads.AdUtils
import com.tallevel.grdroid.ads.AdvertisementNexus
import com.tallevel.grdroid.ads.NexusCatalogParser
import com.tallevel.grdroid.cierre.CierreConfig
import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.grid.GRID
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.preferences.GRPreferences
import com.tallevel.grdroid.utilerias.App
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.cierre.data.CierreConfigDto
import com.tallevel.noticiasplay.cierre.data.fromDto
import com.tallevel.noticiasplay.core.myJsonSerializer
import com.tallevel.noticiasplay.database.DataBaseManager
import com.tallevel.noticiasplay.fcm.PushNotification
import com.tallevel.noticiasplay.fragments.EdicionImpresaFragment
import com.tallevel.noticiasplay.objects.ImpresaGrupo
import com.tallevel.noticiasplay.objects.Style
import com.tallevel.noticiasplay.parser.ConfigParser
import com.tallevel.noticiasplay.parser.GruposImpresaHandler
import com.tallevel.noticiasplay.parser.StyleContentHandler
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.DownloadImpresa
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.widget.WidgetContentUpdateWorker
import com.tallevel.noticiasplay.workers.DownloadNewsWorker
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * silentMode turns off the debug and staging toasts, the startup ad preload and load, and the
 * infostats call.
 */
class ConfigDownloader(context: Activity, val dbm: DataBaseManager, val startupAds: StartupAds, val silentMode: Boolean = false) {
    /**
     * Start time in milliseconds of the last download; it is only written to the log.
     */
    private var init: Long = 0
    /**
     * Filled by ConfigParser during download and later turned into the config params; nothing in
     * this class clears it.
     */
    val configs: MutableList<ContentValues> = ArrayList()
    /**
     * True only when the stored debug mode is "1"; staging mode "2" leaves it false.
     */
    var debugMode = false
    var urlConfig: String

    /**
     * Both callbacks are invoked from the IO coroutine, not the main thread, so listeners must
     * switch threads for UI work.
     */
    var onConfigsLoaded: OnConfigsLoaded? = null
    var onConfigsError: OnConfigsError? = null

    init {
        var url: String
        val debug = dbm.getConfig(Config.VAL_DEBUG_MODE)
        // The stored value chooses the URL: "1" gives the debug URL, "2" gives staging, and any
        // other value gives the production URL.
        when {
            "1".equals(debug, ignoreCase = true) -> {
                url = context.resources.getString(R.string.url_config_debug);
                if (!silentMode) Utilities.showCustomToast(context.resources.getString(R.string.modo_debug), Toast.LENGTH_LONG, Utils.TOAST_CENTER, context)
                debugMode = true;
            }
            "2".equals(debug, ignoreCase = true) -> {
                url = context.resources.getString(R.string.url_config_staging);
                if (!silentMode) Utilities.showCustomToast(context.resources.getString(R.string.modo_staging), Toast.LENGTH_LONG, Utils.TOAST_CENTER, context)
            }
            else -> {
                url = context.resources.getString(R.string.url_config);
            }
        }
        urlConfig = url
        // Copies the flag into the shared GI and AdvertisementNexus settings, so they change for
        // the whole process.
        GI.DEBUG_MODE_ENABLED = debugMode
        AdvertisementNexus.debugMode = debugMode;
    }

    /**
     * Only preDownload runs on the caller's thread. The coroutine is not tied to any lifecycle, so
     * it keeps the Activity reference until every step ends.
     */
    fun getConfig(context: Activity) {
        preDownload(context);
        CoroutineScope(Dispatchers.IO).launch {
            // On failure download has already fired onConfigsError, and none of the later steps
            // run.
            if (download(context)) {
                postDownload(context)

                // Fires before extraDownloads, so listeners can go on while the print edition,
                // wrapper file and push registration are still being handled.
                onConfigsLoaded?.run()

                extraDownloads(context)

            }
        }
    }

    private fun preDownload(context: Activity) {
        // Ads are preloaded only when ad configs were saved by an earlier run. Otherwise
        // postDownload loads them once the GRID step succeeds.
        if (dbm.hasAdConfigs() && !silentMode) {
            startupAds.preload(context);
        }
    }

    private fun download(context: Activity): Boolean {
        init = System.currentTimeMillis();
        Log.logToFile("ConfigDownloader: download, init = " + init);
        // Blocks until the request ends. Success needs both a true result and at least one parsed
        // entry.
        val successDownload = Net.downloadSyncJSON(urlConfig, null, ConfigParser(configs))
        Log.logToFile("ConfigDownloader: download, successDownload = $successDownload");
        if (successDownload && !configs.isEmpty()) {
            // A successful download resets the offline uses counter to 0.
            dbm.saveConfig(Config.OFFLINE_USES, 0, true)
            Log.d(TAG, "Offline uses " + dbm.getConfig(Config.OFFLINE_USES));
            Log.logToFile("ConfigDownloader: guardando config");
            val guardado: Boolean = dbm.saveConfigs(configs)
            Log.logToFile("ConfigDownloader: guardado = $guardado");
            dbm.saveConfig(Config.TSTAMP_INIT, System.currentTimeMillis().toString(), true)
            // Must follow saveConfigs, because getStyles reads the style version and URL that were
            // just stored.
            getStyles(context)
            DownloadNewsWorker.enqueueWork(context)

            //Runs only in UI thread
            CoroutineScope(Dispatchers.Main).launch {
                WidgetContentUpdateWorker.enqueueWork(context, Duration.ofMinutes(15))
            }
            return true
        } else {
            // Reports failure for both a failed request and an empty parse.
            onConfigsError?.run()
            return false
        }
    }

    private suspend fun extraDownloads(context: Activity) {
        Log.logToFile("ConfigDownloader: extraDownloads()");

        // Copies the image transformer URL from the freshly saved configs into preferences.
        val url = dbm.getConfig(Config.PATH_IMG_TRANSFORMER)
        GRPreferences.setTransformerUrl(context, url)

        // -- Registra el dispositivo para notificaciones si no existe en BD
        verifyNotificationRegistry(context)

        downloadImpresa(context)

        // A missing or non-numeric value falls back to 0 and deletes the wrapper file; only a
        // value of exactly 1 downloads it.
        if (Utilities.coarseInt(dbm.getConfig(Config.ENABLE_WRAPPER_INCLUDES), 0) == 1) {
            Utils.downloadWrapperFile(context)
        } else {
            Utils.deleteWrapperFile(context)
        }

    }

    private fun postDownload(context: Activity) {
        Log.logToFile("ConfigDownloader.postDownload()");
        // Every post-download step depends on APP_VERSION being present in the stored configs.
        if (!Utilities.isNullorEmpty(dbm.getConfig(Config.APP_VERSION))) {
            Log.logToFile("ConfigDownloader.postDownload() contiene valor de \"app_version\"");

            // Uses the configs parsed in this run and falls back to the stored copy when that list
            // is empty.
            val configuraciones = if (!Utilities.isNullorEmptyList(configs)) {
                Config.getParamsFromValues(configs)
            } else {
                Config.getParamsFromDB(context, dbm)
            }

            configuraciones.idTicket = dbm.getConfig(Config.VAL_TICKET)

            val cierreConfigJson = dbm.getConfig("config_cierre")
            // A blank value leaves the cierre config as it was.
            if (cierreConfigJson.isNotBlank()) {
                val cierreConfigDto = myJsonSerializer.decodeFromString<CierreConfigDto>(cierreConfigJson)
                GRDroid.setCierreConfig(CierreConfig.fromDto(cierreConfigDto))
            }

            GRDroid.setConfigParams(context, configuraciones)

            val ads: MutableList<AdConfig> = ArrayList()
            val nexusCatalog: MutableList<Keyword> = ArrayList()
            val appPlacements: MutableList<Placement> = ArrayList()
            val nexusCatalogChecksum: StringBuilder = StringBuilder()

            // The stored checksum is sent only if placements already exist; otherwise an empty
            // checksum goes into the catalog URL.
            val oldChecksum:String = if (dbm.hasPlacements()) dbm.getConfig(Config.VAL_NEXUS_CATALOG_CHECKSUM) else ""

            val adPlaza = context.getString(R.string.adsPlaza)
            val idGrupo = context.getString(R.string.idgrupo)
            // A fixed value passed as the version argument of the catalog URL.
            val nvs = "4.4.3"

            val nexusCatalogUrl = AdUtils.processNexusCatalogUrl(dbm.getConfig(Config.URL_ADS_CATALOG), adPlaza, oldChecksum, idGrupo, nvs, context)

            Log.i(TAG, "Ads Catalog url: $nexusCatalogUrl")

            Net.downloadSyncJSON(nexusCatalogUrl, null, NexusCatalogParser(nexusCatalog, appPlacements, nexusCatalogChecksum))

            // The catalog is saved only when it parsed placements. The new checksum is stored only
            // if that save succeeds, so a failed save keeps the old checksum.
            if (!Utilities.isNullorEmptyList(appPlacements)){
                if (dbm.saveNexusCatalog(nexusCatalog, appPlacements, idGrupo))
                dbm.saveConfig(Config.VAL_NEXUS_CATALOG_CHECKSUM, nexusCatalogChecksum.toString(), true)
            } else {
                Log.e(TAG, "idApp:$idGrupo | Catalog empty!")
            }

            // Ad configs are downloaded whatever the catalog result was. An empty result keeps the
            // previously saved ads.
            Net.downloadSyncJSON(dbm.getConfig(Config.URL_ADCONFIG),null, AdConfigParser(ads))

            if(!Utils.isNullorEmptyList(ads)){
                dbm.saveAdConfigs(ads)
            }

            var getGRID = true
            // With no stored GRID, a synchronous auth call decides whether ads and stats run. With
            // a stored GRID, it is refreshed asynchronously and getGRID stays true.
            if (GRID.getStoredGRID(context).isBlank()) {
                Firebase.crashlytics.setCustomKey("GRID", GRID.getStoredGRID(context))
                getGRID = GRID.authGetSyncGRID(context);
            } else {
                GRID.getGRIDAsync(context.applicationContext)
            }

            if (getGRID && !silentMode) {
                // Skips loading when preDownload already preloaded the ads.
                if (!startupAds.preloaded) {
                    startupAds.load(context)
                }

                // Fixed identifiers passed unchanged to sendInfostats.
                val samId = "287"
                val strAccionStats = "DesarrolloMovil_236"
                Utils.sendInfostats(context, samId, strAccionStats, null)

            }
        } else {
            Log.logToFile("ConfigDownloader: postDownload() NO viene APP_VERSION");
        }
    }

    private fun getStyles(context: Context) {
        val version = dbm.getConfig(Config.VAL_STYLE_VERSION)
        // Skips the download when the version is non-empty, matches the last saved version
        // ignoring case, and styles are stored. For example, "7" against "7" skips, but "7"
        // against "6" downloads again.
        if (!Utilities.isNullorEmpty(version) && version.equals(dbm.getConfig(Config.VAL_STYLE_LAST_VERSION), ignoreCase = true) && dbm.hasStyles()) {
            return
        }

        val styles: MutableList<Style> = ArrayList()
        Net.downloadSyncXML(dbm.getConfig(Config.URL_STYLES), Xml.Encoding.UTF_8, StyleContentHandler(context, styles, ContextCompat.getColor(context, R.color.colorAccent)), null, null)
        // The last version is recorded only after a successful save, so a failed download is
        // retried on the next run.
        if (!styles.isEmpty() && dbm.saveStyles(styles)) {
            dbm.saveConfig(Config.VAL_STYLE_LAST_VERSION, version, true)
        } else {
            Log.e(TAG, "getStyles() Error dowloading Styles for hubs!")
        }
    }

    private suspend fun downloadImpresa(context: Context) {
        // Reads the URL through Utils.getDataManager instead of the dbm field.
        val urlGrupos = Utils.getDataManager(context).getConfig(Config.URL_IMPRESA_GRUPOS)

        val list: MutableList<ImpresaGrupo> = mutableListOf()

        Net.downloadSyncXML(urlGrupos, Xml.Encoding.UTF_8, GruposImpresaHandler(list), null, null)
        if(!Utils.isNullorEmptyList(list)){
            // Publishes the groups and their fetch time through static fields of
            // EdicionImpresaFragment.
            EdicionImpresaFragment.gruposTst = System.currentTimeMillis()
            EdicionImpresaFragment.impresaGrupoList = list

            // BASIC_ISO_DATE gives yyyyMMdd, compared as a string with each issue's fecha.
            val today = LocalDateTime.now().format(DateTimeFormatter.BASIC_ISO_DATE)
            list.forEach{grupo ->
                grupo.issues?.firstOrNull{ it.fecha == today }?.let{ impresa ->
                    DownloadImpresa(context, impresa.issueUrl, impresa.fecha, isToday = false, dListener = null).startAsync()
                    // Because forEach is inline, this return leaves downloadImpresa, so at most
                    // one issue download starts: the first group that has today's issue.
                    return;
                }
            }
        }
    }

    private fun verifyNotificationRegistry(context: Context) {
        // Registration is checked only when App.platform is 1.
        if (App.platform == 1) {
            val idPush = dbm.getConfig(Config.PN_ID_DISP)
            val tokenPush = dbm.getConfig(Config.PN_GCM_REG_TOKEN)
            Log.i(TAG, "verifyNotificationRegistry() FCM idPush:$idPush | tokenRegistry:$tokenPush")

            // Registers only when a push token is stored but no device id has been assigned yet.
            if (Utilities.isNullorEmpty(idPush) && !Utilities.isNullorEmpty(tokenPush)) { //Registra tokenPush
                PushNotification.configuraDispositivo(context, tokenPush)
            }
        }
    }


    /**
     * Declared as a fun interface so callers can assign a lambda.
     */
    fun interface OnConfigsLoaded {
        fun run()
    }

    fun interface OnConfigsError {
        fun run()
    }

    companion object {
        const val TAG = "ConfigDownloader"
    }
}
