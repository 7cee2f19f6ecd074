/*
 * Runs the splash-screen startup sequence: it sets up the HTTP client, preferences, the tracking
 * library and notification channels, then waits for several asynchronous steps before it opens
 * MainActivity. Progress is kept as a sum of STATUS flag values in status and compared with
 * requiredStatus. The notification-permission dialog, the startup ad listener and the config
 * download each add their flag and call notifyStatusChange, which ends the splash once the sum
 * reaches the requirement. After configs load, preloadPortada fetches the section lists and picks
 * the default sections sent to MainActivity. When there is no network, or configs fail,
 * canGoOffline uses stored counters to decide whether the user may continue offline.
 */
package com.tallevel.noticiasplay.splash

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.security.ProviderInstaller
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.messaging
import com.tallevel.content.data.portadas.PortadaDiskDataSource
import com.tallevel.grdroid.GRDroid
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.cierre.ValidaAcceso
import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.grid.GRID
import com.tallevel.grdroid.infostats.GRCxense
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.HttpClient
import com.tallevel.grdroid.notifications.NotificationsManager
import com.tallevel.grdroid.preferences.GRPreferences
import com.tallevel.grdroid.storage.AppStorage
import com.tallevel.grdroid.utilerias.App
import com.tallevel.grdroid.utilerias.Connectivity
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.MyApplicationContext
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.core.presentation.components.CoreAlertDialog
import com.tallevel.noticiasplay.database.DataBaseManager
import com.tallevel.noticiasplay.database.RoomDB
import com.tallevel.noticiasplay.fcm.PushNotification
import com.tallevel.noticiasplay.interfaces.DialogResponseListener
import com.tallevel.noticiasplay.objects.CategoriaSeccion
import com.tallevel.noticiasplay.objects.MensajeInicio
import com.tallevel.noticiasplay.objects.Seccion
import com.tallevel.noticiasplay.parser.CategoriaSeccionParser
import com.tallevel.noticiasplay.printed_edition.data.DownloadPdfsGlobal
import com.tallevel.noticiasplay.printed_edition.data.remote.DownloadPdfs
import com.tallevel.noticiasplay.splash.presentation.components.NoConnectionPopup
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.ExtrasHandler
import com.tallevel.noticiasplay.utilities.Migrations
import com.tallevel.noticiasplay.utilities.PermissionUtil
import com.tallevel.noticiasplay.utilities.Prefs
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.views.DialogMensajeInicio
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Holds the state of one splash run; callers reach it through the companion's instance so that the
 * callbacks registered by start and the launcher registered by the activity update the same flags.
 */
class AppStartup {

    /**
     * Config store used by nearly every step; start creates it only if it was not assigned
     * beforehand.
     */
    lateinit var dbm: DataBaseManager

    /**
     * Rebuilt on every start call, so its listener must be attached after start creates it, as
     * start itself does.
     */
    lateinit var startupAds: StartupAds

    lateinit var configDownloader: ConfigDownloader

    /**
     * Stays null until initNotificationsPermissionLauncher runs; the accept button launches it
     * with ?. so nothing is requested when it was never registered.
     */
    private var requestNotificationsPermissionLauncher: ActivityResultLauncher<String>? = null

    /**
     * Running total of the STATUS values reached so far. The check is numeric (status <
     * requiredStatus), for example 2 + 32 + 64 = 98 on Android 13 and later.
     */
    var status: Int = 0

    // Sum of the STATUS flags that must be reached before leaving the splash
    var requiredStatus = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // On Android 13 and later the notification permission flow must also finish: 2 + 32 + 64 =
        // 98; older versions wait only for configs, 32.
        STATUS.PERMISSIONS_RESOLVED.value +
                STATUS.CONFIGS_LOADED.value +
                STATUS.ALERT_DIALOG_SHOWN.value
    } else {
        STATUS.CONFIGS_LOADED.value
    }

    /**
     * Set to true on entering openMain and back to false just before MainActivity is launched, so
     * it stays true when the launch was skipped for background, silent mode or a missing GRID.
     */
    var shouldOpenMain = false
    /**
     * In silent mode no version label is drawn, MainActivity is not launched and finish does not
     * close the activity.
     */
    var silentMode = false
    /**
     * Once true, any later notifyStatusChange only clears the singleton, so the main screen cannot
     * be opened twice.
     */
    var endSplash = false
    /**
     * openMain skips launching MainActivity while this is false.
     */
    var foreground = true

    /**
     * Default front-page and program sections picked by preloadPortada; they stay 0 and empty when
     * no matching category is found, and openMain passes them as extras.
     */
    var portadaIdSeccion = 0
    var programaIdSeccion = 0
    var portadaUrlSeccion = ""
    var programaUrlSeccion = ""

    val permission = PermissionUtil.Permission(
        arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
        REQUEST_CODE_PERMISOS
    )

    /**
     * Controls whether the no-connection popup is visible; it is a StateFlow so the composable
     * collects it and hides itself when the retry button sets it to false.
     */
    private val shouldShowNoConnectionPopup = MutableStateFlow(false)

    /**
     * AndroidX requires registerForActivityResult to run before the activity reaches STARTED, so
     * the activity must call this early. Whether the user grants or denies, PERMISSIONS_RESOLVED
     * is added and the status is checked again; alerts are enabled only when the permission is
     * granted.
     */
    fun initNotificationsPermissionLauncher(context: AppCompatActivity) {
        requestNotificationsPermissionLauncher = context.registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            if (isGranted) {
                PushNotification.sendAlertsOnNotification(context)
            }

            status += STATUS.PERMISSIONS_RESOLVED.value
            notifyStatusChange(context)
        }
    }

    /**
     * The order matters: dbm must exist before the ads and config helpers, checkDebugStart reads
     * configDownloader.urlConfig, processPermissions may call notifyStatusChange, which needs
     * startupAds, and both listeners are attached before getConfig can fire them.
     */
    fun start(context: Activity, silent: Boolean = false) {
        Log.d(TAG, "start $silent")

        // Points the HTTP client's response cache at an ok_http folder inside the app cache
        // directory.
        HttpClient.setUpCache(File(context.cacheDir.path, "ok_http"))

        silentMode = silent

        if (!::dbm.isInitialized)
            dbm = Utils.getDataManager(context)

        startupAds = StartupAds(dbm, silent)

        configDownloader = ConfigDownloader(context, dbm, startupAds, silent)

        // Updates the Play services security provider; a failure is only logged and startup goes
        // on.
        try {
            ProviderInstaller.installIfNeeded(context)
        } catch (e: Exception) {
            Log.e(TAG, "Exception installing certificates update ${e.message}")
        }

        GRPreferences.setEsquemaId(
            context,
            context.resources.getString(R.string.idPlaza),
            context.resources.getString(R.string.idEsquema)
        )

        GRDroid.libreriaCompleta(
            context,
            context.resources.getString(R.string.idgrupo),
            "4.4.3",
            context.resources.getString(R.string.app_name_gr),
            context.resources.getString(R.string.idPlaza),
            context.resources.getString(R.string.grcidcom),
            context.resources.getString(R.string.grcidelem)
        )

        // Uses the same channel id that initializeNotifications creates and that update
        // notifications are posted to.
        GRPreferences.setDefaultChannel(context, "breaking_news")

        checkDebugStart(context)

        processPermissions(context)

        cleanOldFiles(context)

        FirebaseApp.initializeApp(context)

        initializeNotifications(context)

        ExtrasHandler.clear(context)

        // The ad adds AD_READY (8) to both sides, so the requirement becomes 106 on Android 13 and
        // later, or 40 on older versions. Example: with status already 98, the ad brings it to 106
        // against 106, and the splash ends at once.
        startupAds.adUpdateListener = StartupAds.AdUpdateListener {
            Log.i(TAG, "StartupAds.AdUpdateListener()")

            requiredStatus = STATUS.AD_READY.value + (
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        STATUS.PERMISSIONS_RESOLVED.value +
                                STATUS.CONFIGS_LOADED.value +
                                STATUS.ALERT_DIALOG_SHOWN.value
                    } else {
                        STATUS.CONFIGS_LOADED.value
                    }
                    )
            status += STATUS.AD_READY.value

            Log.d(TAG, "status: $status, required: $requiredStatus")

            notifyStatusChange(context)
        }

        // Timeouts come from config with 10000 as the fallback: a missing or non-numeric value
        // such as "abc" turns into null through toLongOrNull and then 10000.
        configDownloader.onConfigsLoaded = ConfigDownloader.OnConfigsLoaded {
            Log.i(TAG, "ConfigDownloader.OnConfigsLoaded()")
            Log.logToFile("ConfigDownloader.OnConfigsLoaded()")

            val readTimeout = dbm.getConfig(Config.HTTP_CLIENT_READ_TIMEOUT, "10000").toLongOrNull()
            HttpClient.setReadTimeout(readTimeout ?: 10000)

            val connectTimeout =
                dbm.getConfig(Config.HTTP_CLIENT_CONNECT_TIMEOUT, "10000").toLongOrNull()
            HttpClient.setConnectTimeout(connectTimeout ?: 10000)

            status += STATUS.CONFIGS_LOADED.value

            // Runs the three section downloads inside this callback before the update check, so
            // the default sections are set before notifyStatusChange can open MainActivity.
            preloadPortada(context)

            // When a startup message dialog is shown, progress waits for the user's choice in that
            // dialog instead of being checked here.
            if (!showUpdateDialog(context)) {
                notifyStatusChange(context)
            } else {
                Log.logToFile("!showUpdateDialog(context) == false")
            }

            (context.applicationContext as? MyApplicationContext)?.apply {
                attachLifecycleObserver()
            }

            // Deletes cached front-page files older than the configured number of days, using 3
            // when the value is missing or not an integer; it runs on the application scope, so it
            // can outlive the activity.
            MyApplicationContext.myApplicationContext.appScope.launch {
                val daysAhead =
                    dbm.getConfig(Config.DIAS_CADUCIDAD_PORTADAS).toIntOrNull() ?: 3
                val portadaDiskDataSource =
                    PortadaDiskDataSource(
                        File(context.applicationContext.filesDir, "portadas")
                    )
                portadaDiskDataSource.removeFiles(daysAhead)
            }
        }

        // Moves to the main dispatcher because canGoOffline sets Compose content on views. Its
        // Boolean result is ignored here, and the popup buttons drive what happens next.
        configDownloader.onConfigsError = ConfigDownloader.OnConfigsError {
            Log.e(TAG, "ConfigDownloader.OnConfigsError()")
            Log.logToFile("ConfigDownloader.OnConfigsError()")

            CoroutineScope(Dispatchers.Main).launch {
                canGoOffline(context)
            }
        }

        // The result is also stored on HttpClient so later requests know whether the network is
        // up.
        val connectionAvailable = Connectivity.isOnline(context)
        HttpClient.networkIsAvailable = connectionAvailable
        if (connectionAvailable) {
            Log.d(TAG, "connection available")
            Log.logToFile("connection available")
            configDownloader.getConfig(context)
        } else {
            Log.d(TAG, "no connection available")
            Log.logToFile("no connection available")

            if (canGoOffline(context)) {
                Log.d(TAG, "can go offline")
                Log.logToFile("can go offline")
                // Offline use allowed: the requirement drops to PERMISSIONS_RESOLVED alone (2), so
                // configs are no longer waited for once the permission step is counted.
                requiredStatus = STATUS.PERMISSIONS_RESOLVED.value
            } else {
                Log.d(TAG, "cant go offline")
                Log.logToFile("can't go offline")
            }
        }

        Migrations.setLatest(context, 207, true)

        // Removes old downloaded edition PDFs from the ei folder in external storage, on the
        // application scope so the cleanup is not tied to the splash activity.
        MyApplicationContext.myApplicationContext.appScope.launch {
            val downloadPdfs = DownloadPdfs(
                File(
                    AppStorage.getExternalStoragePath(DownloadPdfsGlobal.appContext),
                    "ei"
                ),
                RoomDB.getDatabase(context).localEIFilesDao()
            )

            downloadPdfs.deleteOld()
        }
    }

    /**
     * The single gate to the main screen. Example: status 34 (2 + 32) against 98 returns early.
     * skipValidation bypasses the comparison for the popup's continue-offline button. endSplash is
     * set before startupAds.finish, so any call that arrives while the ad is finishing only clears
     * the singleton.
     */
    private fun notifyStatusChange(context: Activity, skipValidation: Boolean = false) {
        Log.logToFile("notifyStatusChange status: $status required: $requiredStatus")
        Log.d(TAG, "notifyStatusChange status: $status required: $requiredStatus")

        if (endSplash) {
            destroy()

            return
        }

        if (status < requiredStatus && !skipValidation) {
            return
        }

        endSplash = true

        Log.logToFile("notifyStatusChange() Send to MainActivity call openMain()")
        Log.d(TAG, "notifyStatusChange() Send to MainActivity call openMain()")

        startupAds.finish(context) { openMain(context) }
    }

    /**
     * Debug flags are reset to "0" unless debug mode is "2". The version label is drawn only when
     * a config URL exists and not in silent mode. Example: a URL containing "_debug" with the st
     * property at 1 shows "v4.4.3_DEBUG screenshots".
     */
    private fun checkDebugStart(context: Activity) {
        if (dbm.getConfig(Config.VAL_DEBUG_MODE) != "2") {
            dbm.saveConfig(Config.VAL_DEBUG_MODE, "0", true)
            dbm.saveConfig(Config.VAL_START_AS_DEBUG, "0", true)
        }

        if (Utilities.isNullorEmpty(configDownloader.urlConfig) || silentMode) {
            return
        }

        var v = "v4.4.3"

        if (configDownloader.urlConfig.contains("_debug")) {
            v += "_DEBUG"
        }

        Log.i(TAG, "\"st\" : ${GRPreferences.getIntProperty(context, "st")}")

        if (GRPreferences.getIntProperty(context, "st") == 1) {
            v += " screenshots"
        }

        val versionName = context.findViewById<TextView>(R.id.Splash_txt_version)
        versionName.text = v
    }

    /**
     * Runs on the IO dispatcher. A numeric expiration config such as "7" is passed as 7L; any
     * other value falls back to the library's default expiration.
     */
    private fun cleanOldFiles(context: Activity) {
        CoroutineScope(Dispatchers.IO).launch {
            val expirationConfig = dbm.getConfig(Config.VAL_FILES_EXPIRATION)
            if (Utilities.isNumeric(expirationConfig)) {
                AppStorage.deleteTempFiles(context, false, expirationConfig.toLong())
            } else {
                AppStorage.deleteTempFiles(context, false)
            }
        }
    }

    /**
     * Only Android 13 and later do anything here; older versions never need these flags. If the
     * stored preference says not to ask, both flags (2 + 64) are added at once. Otherwise the
     * preference is cleared before the dialog is shown, so the dialog appears on at most one
     * launch.
     */
    private fun processPermissions(context: Activity) {
        Log.d(TAG, "Process Permission: $status")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!Prefs.getShouldAskUserToEnabledAlerts(context)) {
                status += STATUS.PERMISSIONS_RESOLVED.value
                status += STATUS.ALERT_DIALOG_SHOWN.value
                notifyStatusChange(context)
                return
            }

            Prefs.setShouldAskUserToEnabledAlerts(context, false)

            val composeView = context.findViewById<ComposeView>(R.id.cv_notifications_popup)
                ?: return

            composeView.setContent {
                // The remembered flag hides the dialog after either button is pressed, and the
                // isFinishing check keeps it off an activity that is closing.
                var shouldShowDialog by remember { mutableStateOf(true) }

                if (shouldShowDialog && !context.isFinishing) {
                    CoreAlertDialog(
                        stringResource(R.string.desea_recibir_alertas),
                        stringResource(R.string.razon_para_permiso_notificaciones),
                        stringResource(R.string.no_quiza_despues),
                        stringResource(R.string.btn_aceptar),
                        {},
                        {
                            // Declining counts as resolved without a system request: 2 and 64 are
                            // added and the status is checked again.
                            status += STATUS.PERMISSIONS_RESOLVED.value
                            shouldShowDialog = false
                            status += STATUS.ALERT_DIALOG_SHOWN.value
                            notifyStatusChange(context)
                        },
                        {
                            // If the permission is still denied, the system prompt is shown and
                            // its result callback adds PERMISSIONS_RESOLVED. If it is already
                            // granted, the flag is added here. ALERT_DIALOG_SHOWN is added in both
                            // cases.
                            if (context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                                requestNotificationsPermissionLauncher?.launch(Manifest.permission.POST_NOTIFICATIONS)
                            } else {
                                status += STATUS.PERMISSIONS_RESOLVED.value
                                notifyStatusChange(context)
                            }
                            shouldShowDialog = false
                            status += STATUS.ALERT_DIALOG_SHOWN.value
                            notifyStatusChange(context)
                        },
                        Modifier,
                        false,
                        false,
                        false
                    )
                }
            }
        }
    }

    /**
     * Missing counters read as 0 through coarseLong. With no stored app version (configs never
     * downloaded) a connection error is shown, and with no stored GRID a no-access error; in both
     * cases offline use is denied. Otherwise offline use needs attempts below the retry limit and
     * a subscriber number in the stored credentials. Once the limit is reached, the credentials
     * are replaced with a fresh ValidaAcceso.
     */
    private fun canGoOffline(context: Activity): Boolean {
        val retryConfig = dbm.getConfig(Config.VAL_RETRY_SESSION)
        val retrySession = Utilities.coarseLong(retryConfig, 0L)

        val lastInteraction = dbm.getConfig(Config.VAL_LAST_OPEN)
        val lastInteractionTime = Utilities.coarseLong(lastInteraction, 0L)

        val offlineAttempts = dbm.getConfig(Config.OFFLINE_USES)
        val offlineAttemptsCount = Utilities.coarseLong(offlineAttempts, 0L)

        Log.d(
            TAG,
            "canGoOffline used attempts $offlineAttemptsCount of $retrySession allowed"
        )

        var resultado = false

        // Offline data counts as present only when a last-open time was ever saved; a value of 0
        // blocks offline use even when attempts remain.
        val offlineData = lastInteractionTime > 0L

        val errorTitle: String
        val errorDescription: String

        val appVersion = dbm.getConfig(Config.APP_VERSION)

        if (Utilities.isNullorEmpty(appVersion)) {
            errorTitle = context.getString(R.string.title_error_conexion)
            errorDescription = context.getString(R.string.description_error_conexion)
        } else if (Utilities.isNullorEmpty(GRID.getStoredGRID(context))) {
            errorTitle = context.getString(R.string.title_no_acceso)
            errorDescription = context.getString(R.string.description_no_acceso)
        } else {
            errorTitle = context.getString(R.string.title_no_conexion)
            errorDescription = context.getString(R.string.description_no_conexion)

            val credentials = CierreApp.getCredentials(context)

            resultado = if (offlineAttemptsCount < retrySession) {
                !credentials.noSubscriptor.isNullOrEmpty()
            } else {
                CierreApp.updateCredentials(context, ValidaAcceso())
                false
            }
        }

        // The popup is shown on every call, even when offline use is allowed; its continue option
        // is enabled only when resultado and offlineData are both true.
        shouldShowNoConnectionPopup.value = true

        val composeView = context.findViewById<ComposeView>(R.id.cv_no_connection_popup)

        composeView?.setContent {
            val shouldShow by shouldShowNoConnectionPopup.collectAsState()

            if (shouldShow) {
                NoConnectionPopup(
                    errorTitle,
                    errorDescription,
                    App.getMilliSeconds2Date(lastInteractionTime, null),
                    resultado && offlineData,
                    {
                        // Retry does nothing while offline; once online it hides the popup and
                        // downloads the configs again, which can lead back to onConfigsLoaded or
                        // onConfigsError.
                        if (Connectivity.isOnline(context)) {
                            shouldShowNoConnectionPopup.value = false
                            configDownloader.getConfig(context)
                        }
                    },
                    { notifyStatusChange(context, skipValidation = true) },
                    { finish(context) }
                )
            }
        }

        // Each allowed offline entry uses one attempt. Example: limit 3, used 2 means 2 < 3, so it
        // is allowed and the count becomes 3; on the next call 3 < 3 fails and the credentials are
        // reset.
        if (resultado && offlineData) {
            dbm.saveConfig(Config.OFFLINE_USES, offlineAttemptsCount + 1, true)
        }

        return resultado && offlineData
    }

    /**
     * A required update only posts a notification linking to the store URL; it does not block
     * startup. Returns true only when a startup message dialog is shown, and then that dialog's
     * response calls notifyStatusChange or ends the app.
     */
    private fun showUpdateDialog(context: Activity): Boolean {
        Log.i(
            TAG,
            "Alerta! Appversion: 4.4.3 AppConfig Version: ${
                Utils.getDataManager(context).getConfig(Config.APP_VERSION)
            }"
        )

        if (Utils.isUpdateRequired(
                "4.4.3",
                Utils.getDataManager(context).getConfig(
                    Config.APP_VERSION
                )
            )
        ) {
            Log.w(TAG, "Alerta! isUpdateRequired = true")

            NotificationsManager.createNotification(
                context,
                context.getString(R.string.app_name_gr),
                context.getString(R.string.msg_update),
                "breaking_news",
                Utils.getDataManager(context).getConfig(Config.URL_ANDROID_MARKET)
            )
        }

        val mensajes: List<MensajeInicio> = Utils.getDataManager(context).getMensajes().orEmpty().filterNotNull()

        // Only the first message that shouldSendMsj accepts is shown per launch; the early return
        // skips the rest.
        for (i in mensajes.indices) {
            if (DialogMensajeInicio.shouldSendMsj(
                    context,
                    mensajes[i],
                    "4.4.3"
                )
            ) {
                DialogMensajeInicio.sendMessage(
                    mensajes[i],
                    context as FragmentActivity,
                    DialogResponseListener { opcion ->
                        when (opcion) {
                            // Responses: 0 continues, 1 kills the app, 2 opens the message URL and
                            // continues, 3 opens the URL and closes the splash, and any other
                            // value continues.
                            0 -> notifyStatusChange(context)
                            1 -> App.KillApp()
                            2 -> {
                                val actionIntent = Intent(Intent.ACTION_VIEW, Uri.parse(mensajes[i].url))
                                context.startActivity(actionIntent)
                                notifyStatusChange(context)
                            }
                            3 -> {
                                val actionIntent =
                                    Intent(Intent.ACTION_VIEW, Uri.parse(mensajes[i].url))
                                context.startActivity(actionIntent)
                                finish(context)
                            }
                            else -> notifyStatusChange(context)
                        }
                    },
                    context.getString(R.string.app_name_gr),
                    R.mipmap.ic_launcher
                )
                return true
            }
        }

        return false
    }

    /**
     * Clears the singleton before finishing, so the next instance access starts over with status
     * 0. In silent mode the activity is left open.
     */
    private fun finish(context: Activity) {
        Log.d(TAG, "finish")

        destroy()

        if (!silentMode) {
            context.finish()
        }
    }

    /**
     * The segments request and validateFCM run even when the launch is skipped afterward.
     * MainActivity opens only in the foreground, outside silent mode and with a stored GRID. The
     * extras carry the default sections from preloadPortada, or 0 and empty strings when none were
     * found.
     */
    fun openMain(context: Activity) {
        GRCxense.getSegments(
            context, Utilities.getReffpUser(context), Utils.getDataManager(context).getConfig(
                Config.CX_SITEGROUP_ID_GLOBAL
            ),
            Utils.getDataManager(context).getConfig(Config.CX_USERNAME),
            "api&user&API_KEY_PLACEHOLDER"
        )

        shouldOpenMain = true

        validateFCM(context)

        if (!foreground || silentMode) {
            return
        }

        val grid = GRID.getStoredGRID(context)

        if (grid.isNullOrEmpty()) {
            return
        }

        val b = Bundle()
        b.putBoolean("keySplash", true)
        b.putInt("idSeccion", portadaIdSeccion)
        b.putInt("idPrograma", programaIdSeccion)
        b.putString("urlSeccion", portadaUrlSeccion)
        b.putString("urlPrograma", programaUrlSeccion)

        shouldOpenMain = false

        context.startActivity(Intent(context, MainActivity::class.java).putExtras(b))
        finish(context)
    }

    /**
     * On Android 13 and later without notification permission it returns at once, so the topic
     * subscription is skipped too. The model is stored on first run. A changed model
     * re-initializes Firebase and requests a new token. With the same model and no device id, it
     * requests a token if none is stored, or otherwise registers the device with the stored token.
     */
    private fun validateFCM(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }

        val fcmToken = dbm.getConfig(Config.PN_GCM_REG_TOKEN)
        val fcmId = dbm.getConfig(Config.PN_ID_DISP)
        val saveModel = dbm.getConfig(Config.VAL_DVC_MODEL)

        Log.d(TAG, "validateFCM() fcmId:$fcmId | fcmToken:$fcmToken | model:$saveModel")

        if (Utilities.isNullorEmpty(saveModel)) {
            dbm.saveConfig(Config.VAL_DVC_MODEL, Build.MODEL, true)
        } else if (!saveModel.equals(Build.MODEL, ignoreCase = true)) {
            FirebaseApp.initializeApp(context)
            PushNotification.requestFCMToken(context)
        } else if (Utilities.isNullorEmpty(fcmId)) {
            Log.w(TAG, "validateFCM() no existe valor fcmId:$fcmId")

            if (Utilities.isNullorEmpty(fcmToken)) {
                Log.w(TAG, "validateFCM() no existe valor fcmToken:$fcmToken")
                PushNotification.requestFCMToken(context)
            } else {
                PushNotification.configuraDispositivo(context, fcmToken)
            }
        }

        subscribeClientToTopic()
    }

    /**
     * The subscription completes asynchronously, and its outcome is only logged; a failure does
     * not affect startup.
     */
    private fun subscribeClientToTopic() {
        Log.d(
            "FCMMessagingService",
            "subscribeClientToTopic() suscribing to topic \"bkn\"..."
        )
        Firebase.messaging.subscribeToTopic("bkn")
            .addOnCompleteListener { task ->
                var msg = "Subscribed!"
                if (!task.isSuccessful) {
                    msg = "Subscribe failed"
                }
                Log.d("FCMMessagingService", "subscribeClientToTopic() $msg")
            }
    }

    /**
     * Channels exist only on Android O and later. Android keeps the sound and vibration of a
     * channel id that already exists, so changes here reach only new installs. Both channels use
     * the same sound resource.
     */
    private fun initializeNotifications(context: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val alarmSoundAttributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()

            val breakingNewsChannel = NotificationChannel(
                "breaking_news",
                "Breaking News",
                NotificationManager.IMPORTANCE_HIGH
            )
            breakingNewsChannel.description =
                context.getString(R.string.channel_bn_description)
            // Pattern {0, 300}: no delay, then 300 ms of vibration.
            breakingNewsChannel.vibrationPattern = longArrayOf(0, 300)
            breakingNewsChannel.setSound(
                Uri.parse("android.resource://" + context.packageName + "/2131886104"),
                alarmSoundAttributes
            )

            val customNotificationsChannel = NotificationChannel(
                "custom_notifications",
                "Personalizadas",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            customNotificationsChannel.description =
                context.getString(R.string.channel_cn_description)
            customNotificationsChannel.vibrationPattern = longArrayOf(0, 300)
            customNotificationsChannel.setSound(
                Uri.parse("android.resource://" + context.packageName + "/2131886104"),
                alarmSoundAttributes
            )

            val manager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            manager?.createNotificationChannel(breakingNewsChannel)
            manager?.createNotificationChannel(customNotificationsChannel)
        }
    }

    /**
     * Downloads the news (parser type 1), video (2) and "para ti" (4) category lists in turn,
     * flattens their sections into one list and stores both. An empty list adds nothing, and the
     * defaults it would set keep their previous values.
     */
    private fun preloadPortada(context: Activity) {
        val secciones = ArrayList<Seccion>()

        //Obtiene Secciones de Portadas
        var urlSecciones = dbm.getConfig(Config.URL_SECCIONES_TR)
        val categoriaSecciones = ArrayList<CategoriaSeccion>()
        Net.downloadSyncJSON(
            urlSecciones,
            null,
            CategoriaSeccionParser(
                categoriaSecciones,
                1
            )
        )
        var count = categoriaSecciones.size

        for (i in 0 until count) {
            val categoria = categoriaSecciones[i]
            categoria.lstSecciones?.let { secciones.addAll(it) }

            //portada por default
            if (i == 0) {
                // The default front page is the first section of the first news category only.
                val secc = categoria.lstSecciones?.firstOrNull()

                if (secc != null) {
                    portadaIdSeccion = secc.id
                    portadaUrlSeccion = secc.feedUrl ?: ""
                }
            }
        }

        urlSecciones = dbm.getConfig(Config.URL_SECCIONES_VIDEO)
        val categoriaV = ArrayList<CategoriaSeccion>()
        Net.downloadSyncJSON(
            urlSecciones,
            null,
            CategoriaSeccionParser(
                categoriaV,
                2
            )
        )
        count = categoriaV.size

        for (i in 0 until count) {
            val categoria = categoriaV[i]

            //element for videos
            if (!Utilities.isNullorEmpty(categoria.feedUrl)) {
                val seccion = Seccion()
                seccion.id = categoria.id
                seccion.nombre = categoria.nombre
                seccion.feedUrl = categoria.feedUrl
                seccion.tipoPortada = categoria.tipoPortada
                secciones.add(seccion)
            }

            //Add list secciones
            categoria.lstSecciones?.let { secciones.addAll(it) }

            //portada por default
            if (i == 0 && !Utilities.isNullorEmpty(categoria.feedUrl)) {
                programaIdSeccion = categoria.id
                programaUrlSeccion = categoria.feedUrl ?: ""
            }
        }

        urlSecciones = dbm.getConfig(Config.URL_SECCIONES_PARA_TI)
        val categoriaParaTi = ArrayList<CategoriaSeccion>()
        Net.downloadSyncJSON(
            urlSecciones,
            null,
            CategoriaSeccionParser(
                categoriaParaTi,
                4
            )
        )
        count = categoriaParaTi.size

        for (i in 0 until count) {
            val categoria = categoriaParaTi[i]

            if (!Utilities.isNullorEmpty(categoria.feedUrl)) {
                val seccion = Seccion()
                seccion.id = categoria.id
                seccion.nombre = categoria.nombre
                seccion.feedUrl = categoria.feedUrl
                seccion.tipoPortada = categoria.tipoPortada
                secciones.add(seccion)
            }

            //Add list secciones
            categoria.lstSecciones?.let { secciones.addAll(it) }

            //portada por default
            if (i == 0 && Utilities.isNullorEmpty(categoriaV.firstOrNull()?.feedUrl) &&
                !Utilities.isNullorEmpty(categoria.feedUrl)
            ) {
                programaIdSeccion = categoria.id
                programaUrlSeccion = categoria.feedUrl ?: ""
            }
        }

        val categoriaSeccionList: MutableList<CategoriaSeccion> = ArrayList()

        if (!Utils.isNullorEmptyList(categoriaSecciones)) {
            categoriaSeccionList.addAll(categoriaSecciones)
        }

        if (!Utils.isNullorEmptyList(categoriaV)) {
            categoriaSeccionList.addAll(categoriaV)
        }

        if (!Utils.isNullorEmptyList(categoriaParaTi)) {
            categoriaSeccionList.addAll(categoriaParaTi)
        }

        // Categories are saved only when at least one list returned data, but sections are saved
        // even when the list is empty.
        if (categoriaSeccionList.isNotEmpty()) {
            dbm.saveCategoriasSeccion(categoriaSeccionList)
        }

        dbm.saveSecciones(secciones)
    }

    /**
     * instance builds an AppStartup on first access and returns that same object until destroy
     * sets self to null; the next access creates a fresh one with reset flags.
     */
    companion object {
        private const val REQUEST_CODE_PERMISOS = 123

        const val TAG = "AppStartup"

        var self: AppStartup? = null

        val instance: AppStartup
            get() {
                if (self == null) {
                    self = AppStartup()
                }

                return self!!
            }

        private fun destroy() {
            self = null
        }

        /**
         * Each value is a distinct power of two, so a sum of different flags identifies which ones
         * were reached, for example 98 = 2 + 32 + 64.
         */
        enum class STATUS(val value: Int) {
            PERMISSIONS_REQUESTED(1),
            PERMISSIONS_RESOLVED(2),

            AD_REQUESTED(4),
            AD_READY(8),

            CONFIGS_REQUESTED(16),
            CONFIGS_LOADED(32),

            ALERT_DIALOG_SHOWN(64)
        }
    }
}
