/*
 * Checks whether this device may read closed content. It sends device, app and token data to an
 * access service and checks the reply's valorEncriptado against the MD5 of the timestamp sent with
 * the request. It stores the resulting navigation status, app state and credentials through
 * Cierre. When a reply carries no appEstatus, it asks a second "escape" endpoint instead. All
 * state is shared in this object: statusNavegacion, valorVerificador, the RAM credentials in
 * sCredentials and the two dialog references. Because valorVerificador must be set right before a
 * request and compared right after it, these calls depend on order. validarAccesoSync is the main
 * path and ends in updateCredentials, which saves the credentials, publishes them on a StateFlow
 * and sends a local "credentialsUpdated" broadcast. listenUserStatusChanged turns that broadcast
 * into a Flow. The dialog helpers append device parameters to a URL and show a paywall WebView
 * when no subscription is found.
 */
package com.tallevel.grdroid.cierre

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.provider.Settings
import android.util.Xml
import android.view.WindowManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.tallevel.grdroid.cierre.api.GuardarDatosApi
import com.tallevel.grdroid.cierre.api.RSGuardaDatosUsuarioDto
import com.tallevel.grdroid.cierre.paywall.AppExpMgr
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.gps.GPS
import com.tallevel.grdroid.grid.GRID
import com.tallevel.grdroid.interfaces.VerificarAccesoListener
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.HttpClient
import com.tallevel.grdroid.notifications.NotificationsManager
import com.tallevel.grdroid.objects.UserDataFacebook
import com.tallevel.grdroid.parsers.BasicContentHandler
import com.tallevel.grdroid.preferences.GRPreferences
import com.tallevel.grdroid.utilerias.Connectivity
import com.tallevel.grdroid.utilerias.EncDecDate
import com.tallevel.grdroid.utilerias.InfoGR
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import org.json.JSONException
import org.json.JSONObject

object CierreApp {
    /**
     * Result codes exposed to callers; RESULT_TRIAL is 5 and no code 4 is declared among them.
     */
    const val RESULT_ERROR: Int = 0
    const val RESULT_OK: Int = 1
    const val RESULT_NO_SUSCRIPTOR: Int = 2
    const val RESULT_SUSCRIPTOR: Int = 3
    const val RESULT_TRIAL: Int = 5
    /**
     * User types as found in ValidaAcceso.userType. toAccessStatus maps 1 and 3, and the final
     * clearing step in both sync validators spares USER_TYPE_MEMBER credentials even when status
     * is not "1".
     */
    const val USER_TYPE_ANONYMUS: Int = 0
    const val USER_TYPE_SUBSCRIBER: Int = 1
    const val USER_TYPE_MEMBER: Int = 3
    /**
     * Values of the "status" field returned by the access service. obtenerMensaje also handles 4
     * and 20 to 24, which have no constant here.
     */
    const val STATUS_ERR_USR_PSW_INVALID: Int = 0
    const val STATUS_ERR_MAX_DEVICES: Int = 2
    const val STATUS_ERR_TRIAL_EXPIRED: Int = 3
    const val STATUS_ERR_TRIAL_UNAUTHORIZED: Int = 5
    const val STATUS_ERR_SUB_SUSPENDED: Int = 6
    const val STATUS_LOGIN_SUCCESS: Int = 1
    const val STATUS_LOGOUT_SUCCESS: Int = 7
    const val STATUS_LOGOUT_ERROR: Int = 8
    const val STATUS_ERR_FRIENDLY_NAME_REQ: Int = 9
    const val STATUS_ERR_INVALID_SESSION: Int = 10
    const val STATUS_ERR_INVALID_USR_PSW_RETRY: Int = 11
    const val STATUS_ERR_MAX_TRIAL: Int = 12
    const val STATUS_ERR_MAX_TRIAL_2: Int = 13
    const val STATUS_FB_LINKING_ERROR: Int = 14
    const val STATUS_FB_REGISTRATION_ERROR: Int = 15
    const val STATUS_FB_PERMISSION_ERROR: Int = 16
    const val STATUS_FB_LINKING_SUCCESS: Int = 17
    const val STATUS_FB_USR_ALREADY_LINKED: Int = 18
    const val STATUS_FB_SLOT_UNAVAILABLE: Int = 19
    const val STATUS_ERR_INVALID_DATA: Int = 25
    /**
     * Caller id passed by saveUserDataFB to validarAccesoAsync; validarAccesoSync uses it as the
     * key into cierreConfig.validacionAcceso to choose an AuthService.Mode.
     */
    const val CIERRE_CALLER_ID_SOCIAL: String = "from_social"

    /**
     * Stored through Cierre.setEstadoApp. The escape paths only ever write one of these two
     * values, while verificarXMLAcceso stores whatever number appEstatus parses to.
     */
    const val APP_OPEN: Int = 0
    const val APP_CLOSED: Int = 2

    /**
     * Status string meaning a valid login and open navigation; every status comparison in this
     * object is against this value.
     */
    private const val TRUE = "1"
    private const val EMPTY = ""
    private const val PREFS_ACCOUNT = "GR_Noticias_Cuenta"
    private const val KEY_STATUSCX = "estatuscx"
    private const val TAG = "CierreApp"

    /** Indica si hay una verificación de acceso en curso. */
    @JvmStatic
    var isConexionActiva: Boolean = false
        /**
         * Set to true by threadVerificar before its coroutine starts, and back to false when that
         * coroutine reaches its end.
         */
        private set
    /**
     * Filled from the access reply in verificarXMLAcceso; mostrarAlertas shows it once and then
     * resets it to empty.
     */
    private var urlEstatus: String? = null
    /**
     * Captured from the first activity given to webViewCierre and kept afterwards. That activity
     * must implement VerificarAccesoListener, because it is cast directly.
     */
    private var verificaAccesoListener: VerificarAccesoListener? = null

    @JvmStatic
    var statusNavegacion: String = EMPTY
        private set

    /**
     * A non-null value means a paywall CierreDialog is open; the mostrar* helpers open no second
     * one until closeAlertDialog or onDestroy clears it.
     */
    private var dialogCierre: CierreDialog? = null

    /**
     * Reused across createCierreDialog calls; later calls load a new URL into the same dialog
     * instead of building another one.
     */
    private var sWebviewCierreDialog: WebviewCierreDialog? = null
    /**
     * RAM copy of the credentials. Readers load it lazily from Cierre.getCredentials when it is
     * null, and updateCredentials replaces it.
     */
    private var sCredentials: ValidaAcceso? = null

    @JvmStatic
    fun closeAlertDialog() {
        // Dismissing and nulling together lets the next mostrar* call open a new dialog.
        if (dialogCierre != null) {
            dialogCierre!!.dismiss()
            dialogCierre = null
        }
    }

    @JvmStatic
    fun getUserAgent(context: Context?): String {
        // Built once and cached in userAgent as "Android/<idGrupo>/<appVersion>". The context is
        // only dereferenced on this first call, so it must be non-null then.
        if (Utilities.isNullorEmpty(userAgent)) {
            userAgent = "Android/" + GRPreferences.getIdGrupo(context!!) + "/" +
                    GRPreferences.getAppVersion(context)
        }
        return userAgent!!
    }

    @JvmStatic
    fun existeSubscripcion(context: Context?): Boolean {
        // Reloads the stored subscription first. Any one of these gives true: app state APP_OPEN,
        // a non-empty app token, trial mode, or statusNavegacion equal to "1" ignoring case.
        Cierre.recuperarDatosSuscripcion(context!!)
        return (
                (CierreApp.APP_OPEN == Cierre.getEstadoApp())
                        || !Utilities.isNullorEmpty(Cierre.getTokenApp())
                        || Cierre.isTrial()
                        || TRUE.equals(statusNavegacion, ignoreCase = true)
                )
    }

    @JvmStatic
    fun bloquearCompra(context: Context?, url: String?, ticket: String?): Boolean {
        val values = ContentValues()

        // Uses the GRID cached by the last request when there is one, otherwise reads the stored
        // GRID. The context must be non-null in that second case.
        val param = Net.buildContentValues(
            "ticketId", ticket, "grid",
            if (!Utilities.isNullorEmpty(storedGRID)) storedGRID else GRID.getStoredGRID(context!!)
        )

        // BasicContentHandler fills values from the XML reply; the answer is read from its
        // "boolean" key.
        Net.downloadSyncXML(
            url, Xml.Encoding.UTF_8,
            BasicContentHandler(values), param, null
        )

        // An empty reply, or one without a "boolean" key, counts as false.
        return if (values.size() > 0) {
            val bValue: Boolean? = values.getAsBoolean("boolean")
            bValue != null && bValue
        } else {
            false
        }
    }

    /**
     * Last GRID read from storage; conexionValidaAcceso, getWebViewParams and
     * getValidaAccessoParams refresh it.
     */
    private var storedGRID: String? = null
    /**
     * Runs the main access request and hands the parsed reply to verificarXMLAcceso. The result is
     * true only when the reply has an appEstatus; false sends validarAcceso to the escape
     * endpoint.
     */
    private fun conexionValidaAcceso(ctx: Context): Boolean {
        val gpsLongitud = Cierre.getGpsLongitud()
        val gpsLatitud = Cierre.getGpsLatitud()
        var gpsColocacion = EMPTY
        // Location goes in the "eli" field only when both coordinates are stored. Each coordinate
        // is encoded on its own and the two are joined as "<lat>_<lon>"; with either one missing
        // the field is empty.
        if (!Utilities.isNullorEmpty(gpsLongitud) && !Utilities.isNullorEmpty(gpsLatitud)) {
            gpsColocacion = GPS.EncriptALfaNum(gpsLatitud!!) + "_" + GPS.EncriptALfaNum(gpsLongitud!!)
        }

        // The timestamp sent as horaAcceso is kept here, because verificarXMLAcceso checks the
        // reply against the MD5 of this same value. Any other request that sets valorVerificador
        // before that check changes what the reply is compared with.
        valorVerificador = obtenerValorVerificador()
        storedGRID = GRID.getStoredGRID(ctx)
        val values = Net.buildContentValues(
            "cuenta", EMPTY,
            "password", EMPTY,
            "VersionAPP", GRPreferences.getAppVersion(ctx),
            "TokenAPP", Cierre.getTokenApp(),
            "IdAPP", GRPreferences.getIdGrupo(ctx),
            "IdDispositivo", InfoGR.createDeviceID(ctx),
            "IdDispositivo2", InfoGR.createDeviceID2(ctx),
            "fiendlyName", InfoGR.model,
            "horaAcceso", valorVerificador,
            "grid", storedGRID,
            "eli", gpsColocacion
        )

        // With an in-app access URL configured, the ticket is sent. With the Swg URL configured,
        // the ticket and the profile id are sent; if both URLs are set, "ticket" is simply written
        // twice with the same value.
        if (!Utilities.isNullorEmpty(Cierre.getUrlAccesoInapp())) {
            values.put("ticket", Cierre.getIdTicket())
        }

        if (!Utilities.isNullorEmpty(Cierre.getUrlAccesoSwg())) {
            values.put("ticket", Cierre.getIdTicket())
            values.put("tokenRS", Cierre.getIdProfile())
        }
        Log.d(TAG, "conexionValidaAcceso(): ${Cierre.getUrlWSAcceso()} :: $values")
        val accesoObj = ValidaAcceso()
        Net.downloadSyncXML(
            Cierre.getUrlWSAcceso(), Xml.Encoding.UTF_8,
            ValidaAccesoContentHandler(accesoObj), values, getUserAgent(ctx)
        )
        return verificarXMLAcceso(ctx, accesoObj)
    }

    /**
     * Escape request, which carries only the timestamp and the two device IDs. The app opens only
     * when status is "1" and the MD5 matches; trial mode is always switched off on a parsed reply.
     */
    private fun conexionXmlEscape(ctx: Context): Boolean {
        valorVerificador = obtenerValorVerificador()
        val values = Net.buildContentValues(
            "horaAcceso", valorVerificador,
            "IdDispositivo", InfoGR.createDeviceID(ctx),
            "IdDispositivo2", InfoGR.createDeviceID2(ctx)
        )

        val accesoObj = ValidaAcceso()
        Net.downloadSyncXML(
            Cierre.getPathXMLEscape(), Xml.Encoding.UTF_8,
            EscapeContentHandler(accesoObj), values, getUserAgent(ctx)
        )

        if (!Utilities.isNullorEmpty(accesoObj.appEstatus)) {
            // The status!! here throws if a reply has an appEstatus but no status.
            statusNavegacion = accesoObj.status!!
            Cierre.setEstadoApp(
                if ((TRUE == accesoObj.status)
                    && verificarValorEncriptado(accesoObj.valorEncriptado!!)
                ) APP_OPEN
                else APP_CLOSED
            )
            Cierre.setTrial(false)
        }

        // The return value depends only on valorEncriptado being present, not on whether it
        // matched or on appEstatus.
        return !Utilities.isNullorEmpty(accesoObj.valorEncriptado)
    }

    /*
     * El valorEncriptado devuelto por el servicio debe coincidir con el md5 de
     * valorVerificador (fecha-hora con formato "kk:mm:ss SSS ddMMyyyy").
     */
    internal var valorVerificador = EMPTY
    private var formatter: SimpleDateFormat? = SimpleDateFormat(
        "kk:mm:ss SSS ddMMyyyy",
        Utilities.LOCALE_MX
    )
    /**
     * Each call gives a new string, so the value compared with a reply must be the one stored in
     * valorVerificador for that request.
     */
    fun obtenerValorVerificador(): String {
        return formatter!!.format(Date())
    }

    @JvmStatic
    var esquema: String = "false-false-false-false-false-false-false-false"

    /**
     * EsquemaContentHandler collects the closed-modules string for idSqueme. Its last character is
     * a check digit. When the check passes, the digits before it are cut into pairs and joined
     * with "-", then stored in esquema and saved.
     */
    @JvmStatic
    fun downloadXMLEsquema(context: Context?, idSqueme: String?): String {
        val modulosCerrados = StringBuilder()
        Net.downloadSyncXML(
            Cierre.getPathEsquema(), Xml.Encoding.UTF_8,
            EsquemaContentHandler(modulosCerrados, idSqueme)
        )
        val m = modulosCerrados.toString()

        // An empty download or a failed check leaves esquema as it was, and the previous value is
        // returned.
        if (!Utilities.isNullorEmpty(m) && checkVerifMod10(m)) {
            // Worked example: "12344" passes the check. Dropping the digit gives "1234", the pairs
            // are ["12", "34"], and the fold gives "12-34-".
            var result =
                m.substring(0, m.length - 1).run { getParts(this, 2) }
                    .fold("") { acc, i -> "$acc$i-" }
            // The trailing "-" is there only if at least one pair was made. A one-character
            // download such as "0" passes the check but leaves an empty payload, so esquema is not
            // changed.
            if (result.endsWith("-")) {
                result = result.substring(0, result.length - 1)
                esquema = result
                Cierre.guardarEsquema(context!!, esquema)
            }
        }
        return esquema
    }

    @JvmStatic
    fun guardarEstatus(
        ctx: Context?, status: IntArray, token: String?, cuenta: String?,
        idSuscriptor: String?, titularCuenta: String?
    ) {
        Cierre.setNombreCuenta(cuenta)
        Cierre.setTokenApp(token)
        Cierre.setIdSuscriptor(idSuscriptor)
        Cierre.setTitularNombre(titularCuenta)
        // Only status[0] is read, so the array must hold at least one element. A successful login
        // without a token is stored as a trial.
        if (CierreApp.STATUS_LOGIN_SUCCESS == status[0] && Utilities.isNullorEmpty(token)) {
            Cierre.setTrial(true)
        }
        Cierre.saveSubscripcion(ctx!!)
    }

    @JvmStatic
    fun getWebViewParams(ctx: Context, agregarToken: Boolean): String {
        val params: String
        val ctxApp = ctx.getApplicationContext()
        CierreApp.comprobarPaths(ctxApp)
        val ctxDevice = ctx.getApplicationContext()
        // Writes ANDROID_ID, or a GRID unique id when it is empty, into preferences; the next line
        // reads that stored value, so this call must come first.
        CierreApp.getAndroidDeviceID(ctxDevice)
        val idDisp = GRPreferences.getAndroidDeviceId(ctx)
        val idDisp2 = InfoGR.createDeviceID2(ctx)
        storedGRID = GRID.getStoredGRID(ctx)
        val appVersion = GRPreferences.getAppVersion(ctx).toString()
        val fName = Build.MODEL
        val idApp: String? = GRPreferences.getIdGrupo(ctx).toString()
        val windowHeight = Screen.getHeight(ctx)
        val windowWidth = Screen.getWidth(ctx)
        // Taking the larger side as height and the smaller as width makes the pair the same in
        // either orientation. For example, 2340x1080 and 1080x2340 both give width=1080 and
        // height=2340.
        val height = max(windowWidth, windowHeight)
        val width = min(windowWidth, windowHeight)
        params = "?idDisp=$idDisp" +
                "&idDisp2=$idDisp2" +
                "&grid=$storedGRID" +
                "&idApp=$idApp" +
                "&version=$appVersion" +
                "&fname=$fName" +
                "&width=$width" +
                "&height=$height" +
                "&Plataforma=${getPlatform()}" +
                "&fpcuenta=${Utilities.getReffpUser(ctx)}"
        return if (agregarToken) {
            val tokenApp: String?
            if (sCredentials != null) tokenApp = sCredentials!!.tokenApp
            else tokenApp = Cierre.getTokenApp()
            "$params&token=$tokenApp"
        } else {
            params
        }
    }

    /**
     * Corrige la url reemplazando los '?' adicionales por '&' para no duplicar los parámetros GET.
     */
    fun fixUrl(urlEntrada: String): String {
        var finalUrl = urlEntrada
        try {
            if (finalUrl.contains("?")) {
                val baseUrl: String = finalUrl.split("?")[0]
                val paramns: String = finalUrl.substring(baseUrl.length + 1)
                finalUrl = baseUrl + "?" + paramns.replace("?", "&")
            }
            return finalUrl
        } catch (exception: Exception) {
            println("TAG e.Message")
            return finalUrl
        }
    }

    /**
     * Opens the options paywall only when no dialog is open, the app state is not 1 or a token
     * exists or the pre-closing alert is due, and no subscription is found. Because the ||
     * short-circuits, showPrecierreAlert, which records when it fired, only runs when the first
     * two tests fail.
     */
    @JvmStatic
    fun mostrarWebViewCierre(
        activity: Activity, closeParent: Boolean,
        cerrarApp: Boolean
    ) {
        if (dialogCierre == null && (Cierre.getEstadoApp() != 1
            // IMPORTANT: This part it's used to check if we need to show the paywall
                    || !Utilities.isNullorEmpty(Cierre.getTokenApp())
                    || showPrecierreAlert(activity))
            && !existeSubscripcion(activity)
        ) {
            CierreApp.comprobarPaths(activity)
            // The dialog is built on the main dispatcher, so callers may invoke this from any
            // thread.
            CoroutineScope(Dispatchers.Main).launch {
                webViewCierre(
                    activity,
                    closeParent,
                    Cierre.getPathAccesoOpciones(),
                    false,
                    cerrarApp
                )
            }
        }
    }

    @Deprecated("")
    fun mostrarWebViewOpcionesTrial(activity: Activity, closeParent: Boolean) {
        if (dialogCierre == null) {
            CierreApp.comprobarPaths(activity.getApplicationContext())
            webViewCierre(
                activity, closeParent, Cierre.getPathAccesoOpciones(),
                false
            )
        }
    }

    @JvmStatic
    fun showCierreDialog(
        activity: Activity, url: String, closeParent: Boolean,
        addToken: Boolean, closeApp: Boolean
    ): WebviewCierreDialog? {
        // Paths are reloaded first so the dialog URL is built from current data. The dialog
        // returned may be the one left open by an earlier call.
        CierreApp.comprobarPaths(activity.getApplicationContext())
        return createCierreDialog(
            activity, url, closeParent,
            addToken,
            closeApp
        )
    }

    @Deprecated("Use {@link #showCierreDialog(Activity, String, boolean, boolean, boolean)} (Activity)}")
    fun mostrarWebViewSuscriptor(activity: Activity, closeParent: Boolean) {
        Log.d(TAG, "mostrarWebViewSuscriptor()")
        if (dialogCierre == null) {
            CierreApp.comprobarPaths(activity.getApplicationContext())
            webViewCierre(
                activity,
                closeParent,
                Cierre.getPathServiciosSubscriptor(),
                true
            )
        }
    }

    fun mostrarWebViewUrlEstatus(activity: Activity) {
        Log.i(TAG, "mostrarWebViewUrlEstatus() dialogCierre: $dialogCierre")
        Log.i(TAG, "urlEstatus $urlEstatus")
        if (!Utilities.isNullorEmpty(urlEstatus) && dialogCierre == null) {
            // The URL is copied before the coroutine starts because mostrarAlertas resets
            // urlEstatus right after this call returns, before the launched block runs.
            val urlEstatusClone = urlEstatus
            CoroutineScope(Dispatchers.Main).launch {
                webViewCierre(activity, false, urlEstatusClone, true)
            }
        }
    }

    /**
     * Shows the status page received with the last reply. For a trial with alerts enabled, the
     * notification and page appear at most once per getTiempoAlertaTrial ms; for example, if that
     * time is 86,400,000 and they were last shown 3 hours ago, nothing appears. Other cases show
     * the page every time a URL is waiting.
     */
    private fun mostrarAlertas(act: Activity) {
        try {
            Cierre.recuperarDatosSuscripcion(act)
            Cierre.recuperarTiempos(act)

            if (!Utilities.isNullorEmpty(urlEstatus)) {
                if (Cierre.isTrial() && Cierre.isAlertaTrial()) {
                    if (System.currentTimeMillis() - Cierre.getAlertaTrialMostrada() > Cierre.getTiempoAlertaTrial()) {
                        notificacionTrial(act.getApplicationContext())
                        mostrarWebViewUrlEstatus(act)
                        Cierre.setAlertaTrialMostrada(System.currentTimeMillis())
                    }
                } else {
                    mostrarWebViewUrlEstatus(act)
                }
                // Times are saved and urlEstatus is reset even when the trial interval skipped the
                // page, so each received URL is handled only once.
                Cierre.saveTiempos(act)
                urlEstatus = EMPTY
            }
        } catch (e: Exception) {
            Log.e(TAG, "mostrarAlertas: " + e.message)
            // A URL still waiting here means the failure happened before it was reset, so any
            // dialog opened for it is closed.
            if (!Utilities.isNullorEmpty(urlEstatus)) {
                closeAlertDialog()
            }
            dialogCierre?.dismiss()
        }
    }

    private fun obtenerMensaje(estatus: String?): String {
        // Text used only in the log. A status that is not a number is passed to coarseInt with
        // STATUS_ERR_USR_PSW_INVALID as the fallback. Codes without a match get the generic
        // connection error text.
        return when (Utilities.coarseInt(estatus, STATUS_ERR_USR_PSW_INVALID)) {
            STATUS_ERR_USR_PSW_INVALID -> {
                return "Cuenta/Password invalida (no navega)"
            }

            STATUS_LOGIN_SUCCESS -> {
                return "Navega"
            }

            STATUS_ERR_MAX_DEVICES -> {
                return "Máximos Dispositivos (no navega)"
            }

            STATUS_ERR_TRIAL_EXPIRED -> {
                return "Caducada la App Trial (no navega)"
            }

            STATUS_ERR_TRIAL_UNAUTHORIZED -> {
                return "versión de app Trial no es la autorizada (no navega)"
            }

            4 -> {
                return "App invalida a la comprada. (no navega)"
            }

            STATUS_ERR_SUB_SUSPENDED -> {
                return "Suscripción suspendida"
            }

            STATUS_LOGOUT_SUCCESS -> {
                return "Deslogueo Correcto"
            }

            STATUS_LOGOUT_ERROR -> {
                return "Deslogueo Incorrecto"
            }

            STATUS_ERR_FRIENDLY_NAME_REQ -> {
                return "Requiere Friendly Name"
            }

            STATUS_ERR_INVALID_SESSION -> {
                return "Sesión inválida, favor de firmarse de nuevo"
            }

            STATUS_ERR_INVALID_USR_PSW_RETRY -> {
                return "Cuenta Password invalidos intentarlo mas tarde"
            }

            STATUS_ERR_MAX_TRIAL, STATUS_ERR_MAX_TRIAL_2 -> {
                return "Se han alcanzado el máximo de pruebas gratis para este dispositivo"
            }

            STATUS_FB_LINKING_ERROR -> {
                return "No se pudo ligar tu cuenta de Facebook con tu cuenta de GR!"
            }

            STATUS_FB_REGISTRATION_ERROR -> {
                return "No se pudo registrar tu prueba de 7 días de Facebook!"
            }

            STATUS_FB_PERMISSION_ERROR -> {
                return "No se otorgo el permisos de email en Facebook, favor de volver a registrarse"
            }

            STATUS_FB_LINKING_SUCCESS -> {
                return "Se ligó correctamente tu cuenta de facebook con la de Grupo Reforma"
            }

            STATUS_FB_USR_ALREADY_LINKED -> {
                return "Tu cuenta de facebook ya está asociada con otra suscripción"
            }

            STATUS_FB_SLOT_UNAVAILABLE -> {
                return "El slot que estas tratando de vincular fue ocupado por otra cuenta de facebook"
            }

            20 -> {
                return "Ya están ocupados todos los espacios, ve a tu perfil a administrarlos"
            }

            21 -> {
                return "El slot ya fue asignado a alguien mas o se ha cancelado la invitación"
            }

            22 -> {
                return "El slot no está vinculado a ninguna cuenta de facebook"
            }

            23 -> {
                return "No se encontró el usuario para asociar la cuenta"
            }

            24 -> {
                return "En la cuenta de Google que utilizaste, no se encontró una suscripción a plaza"
            }

            STATUS_ERR_INVALID_DATA -> {
                return "Tus datos no son válidos, favor de intentar de nuevo."
            }

            else -> {
                return "Ocurrio un Error al tratar de realizar la conexion.";
            }
        }
    }

    /**
     * Verifica el acceso en un thread secundario.
     *
     * @param act            Actividad
     * @param fromBackground Si es true, al terminar la verificación se muestran las alertas de estatus.
     */
    @JvmStatic
    fun threadVerificar(act: Activity, fromBackground: Boolean) {
        // The flag and the stored access and subscription data are set on the calling thread
        // before the IO coroutine starts, so the network request sees current paths and tokens.
        isConexionActiva = true
        Cierre.recuperarDatosAcceso(act)
        Cierre.recuperarDatosSuscripcion(act)
        CoroutineScope(Dispatchers.IO).launch {
            // A reply that does not grant navigation ("1") deletes the stored subscription; when
            // no reply could be parsed nothing is deleted and no alert runs.
            if (validarAcceso(act.getApplicationContext())) {
                if (TRUE != statusNavegacion) {
                    Cierre.deleteSubscripcion(act)
                }
                if (fromBackground) {
                    // mostrarAlertas runs on the IO thread; it only reaches the UI through the
                    // main-dispatcher launch in mostrarWebViewUrlEstatus.
                    mostrarAlertas(act)
                }
            }
            isConexionActiva = false
        }
    }

    private fun validarAcceso(appCtx: Context): Boolean {
        // Without a stored GRID no request is made: the subscription is deleted and the result is
        // false. Otherwise the escape endpoint is tried only when the main reply had no
        // appEstatus.
        return if (!Utilities.isNullorEmpty(GRID.getStoredGRID(appCtx))) {
            var accesoObtenido = conexionValidaAcceso(appCtx)
            if (!accesoObtenido) {
                accesoObtenido = validarXmlEscape(appCtx)
            }
            accesoObtenido
        } else {
            Cierre.deleteSubscripcion(appCtx)
            false
        }
    }

    fun validarAccesoInicioApp(context: Context): Boolean {
        // Blocking variant of threadVerificar that saves the app state whatever the outcome and
        // returns whether a reply was parsed.
        Cierre.recuperarDatosSuscripcion(context)
        var login = validarAcceso(context)
        if (login) {
            if (TRUE != statusNavegacion) {
                Cierre.deleteSubscripcion(context)
            }
        }
        Cierre.guardarEstado(context)
        return login
    }

    /**
     * Runs the escape request and always saves the resulting app state.
     */
    private fun validarXmlEscape(appCtx: Context): Boolean {
        val accesoObtenido = conexionXmlEscape(appCtx)
        Cierre.saveEstado(appCtx)
        return accesoObtenido
    }

    /**
     * Returns true whenever the reply has an appEstatus, even if the MD5 check then fails and the
     * subscription is deleted. App state, statusNavegacion, urlEstatus and the Infostats user are
     * stored before the check, so they keep the reply's values in every case.
     */
    private fun verificarXMLAcceso(ctx: Context, accesoObj: ValidaAcceso): Boolean {
        if (!Utilities.isNullorEmpty(accesoObj.appEstatus)) {
            var estadoApp: Int
            // A non-numeric appEstatus is passed to coarseInt with APP_CLOSED as the fallback.
            estadoApp = Utilities.coarseInt(
                accesoObj.appEstatus,
                APP_CLOSED
            )
            Cierre.setEstadoApp(estadoApp)
            statusNavegacion = accesoObj.status!!
            urlEstatus = accesoObj.urlEstatus
            Cierre.setUsuarioInfostats(accesoObj.usuarioInfostats)
            if (verificarValorEncriptado(accesoObj.valorEncriptado!!)) {
                if (Utilities.coarseInt(statusNavegacion, STATUS_ERR_USR_PSW_INVALID) == STATUS_LOGIN_SUCCESS) {
                    val tokenApp = accesoObj.tokenApp
                    // No token while the app is closed means trial mode. The remaining days are
                    // stored only when they parse to 0 or more; for example, "0" is stored but
                    // "-1" or "abc" is ignored.
                    if (Utilities.isNullorEmpty(tokenApp) && Cierre.getEstadoApp() == APP_CLOSED) {
                        Cierre.setTrial(true)
                        val diasRestantes = accesoObj.diasPorNavegarTrial
                        if (Utilities.coarseInt(diasRestantes, -1) >= 0) {
                            Cierre.setDiasTrial(diasRestantes!!)
                        }
                        Cierre.setAlertaTrial(
                            TRUE.equals(accesoObj.alertaTrial, ignoreCase = true)
                        )
                    } else {
                        Cierre.setTrial(false)
                    }
                    Cierre.setNombreCuenta(accesoObj.userName)
                    Cierre.setTokenApp(tokenApp)
                    Cierre.setIdSuscriptor(accesoObj.noSubscriptor)
                    Cierre.setTitularNombre(accesoObj.nombreSuscriptor)
                    Cierre.setIdTicket(accesoObj.ticket)
                    Log.i(TAG, "Guarda setPerfilSuscriptor:: " + accesoObj.perfilSuscriptor)
                    Cierre.setPerfilSuscriptor(accesoObj.perfilSuscriptor)
                    Cierre.saveSubscripcion(ctx)
                } else {
                    // A verified reply that is not a login switches trial and its alert off and
                    // saves only the state.
                    Cierre.setTrial(false)
                    Cierre.setAlertaTrial(false)
                    Cierre.saveEstado(ctx)
                }

                Log.i(TAG, "/*------------------------------------------------------------------------*/")
                Log.i(TAG, "verificarXMLAcceso: statusNavegacion (1 login correcto) : $statusNavegacion")
                Log.i(TAG, "verificarXMLAcceso: mensaje : ${obtenerMensaje(statusNavegacion)}")
                Log.i(TAG, "verificarXMLAcceso: grcuenta : ${accesoObj.userName}")
                Log.i(TAG, "verificarXMLAcceso: urlEstatus : $urlEstatus")
                Log.i(TAG, "verificarXMLAcceso: usuario InfoStats : ${accesoObj.usuarioInfostats}")
                Log.i(TAG, "verificarXMLAcceso: idSuscriptor : ${accesoObj.noSubscriptor}")
                Log.i(TAG, "verificarXMLAcceso: titularCuenta : ${accesoObj.nombreSuscriptor}")
                Log.i(TAG, "verificarXMLAcceso: perfil : ${accesoObj.perfilSuscriptor}")
                Log.i(TAG, "/*------------------------------------------------------------------------*/")
                Log.i(TAG, "verificarXMLAcceso: titularCuenta : ${accesoObj.nombreSuscriptor}")
                Cierre.savePerfilSuscriptor(ctx, accesoObj.perfilSuscriptor)
            } else {
                Cierre.deleteSubscripcion(ctx)
            }
            return true
        } else {
            return false
        }
    }

    /**
     * Shows the CierreDialog for url plus the device parameters, or the bundled offline page when
     * there is no connection. It builds a dialog and must run on the main thread; every caller
     * that may be off it goes through Dispatchers.Main.
     */
    private fun webViewCierre(
        activity: Activity, closeParent: Boolean, url: String?,
        agregarToken: Boolean, cerrarApp: Boolean = false
    ) {
        var url = url
        url += getWebViewParams(activity.applicationContext, agregarToken)
        if (!Connectivity.isOnline(activity)) {
            url = "file:///android_asset/html/offlinepage.html"
        }

        dialogCierre = CierreDialog(
            activity,
            url,
            cerrarApp
        )
        val wmlp = dialogCierre!!.getWindow()!!.getAttributes()
        wmlp.dimAmount = 0.5f
        dialogCierre!!.getWindow()!!.setAttributes(wmlp)
        dialogCierre!!.getWindow()!!.getAttributes().dimAmount = 0.8f
        dialogCierre!!.getWindow()!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialogCierre!!.show()

        // The first activity seen is cast and kept as the listener; later activities are not cast,
        // and the kept listener receives each new dialog.
        if (verificaAccesoListener == null) {
            verificaAccesoListener = activity as VerificarAccesoListener
        }
        if (verificaAccesoListener != null) {
            verificaAccesoListener!!.setDialogoCierre(dialogCierre)
        }
    }

    private var userAgent: String? = null

    /**
     * Moves any query already in url to the end. For example, "base?a=1" becomes "base" +
     * "?idDisp=..." + "&a=1", so the device parameters keep the leading "?".
     */
    private fun createCierreDialog(
        activity: Activity, url: String,
        closeParent: Boolean, addToken: Boolean,
        closeApp: Boolean
    ): WebviewCierreDialog? {
        var fullUrl = url
        var params = EMPTY
        if (fullUrl.contains("?")) {
            params = "&" + fullUrl.substring(fullUrl.indexOf("?") + 1)
            fullUrl = fullUrl.substring(0, fullUrl.indexOf("?"))
        }
        fullUrl += getWebViewParams(activity.applicationContext, addToken) + params
        if (!Connectivity.isOnline(activity)) {
            Log.w(TAG, "createCierreDialog() No internet, loading offline webview")
            fullUrl = "file:///android_asset/html/offlinepage.html"
        }
        Log.i(TAG, "createCierreDialog() url:$fullUrl")

        // A dialog already created is reused. Its show() can raise BadTokenException when the
        // activity it was built with is no longer valid; that is logged, and the same dialog is
        // still returned.
        if (sWebviewCierreDialog == null) {
            sWebviewCierreDialog =
                WebviewCierreDialog(
                    activity, fullUrl, closeParent
                )
            sWebviewCierreDialog!!.show()
        } else {
            try {
                sWebviewCierreDialog!!.loadUrl(fullUrl)
                sWebviewCierreDialog!!.show()
            } catch (bte: WindowManager.BadTokenException) {
                Log.e(TAG, "createCierreDialog() BadTokenException : " + bte.message)
            }
        }

        return sWebviewCierreDialog
    }

    /**
     * Closes any open dialog, then opens the paywall when the module name is not a substring of
     * esquema; a null module throws.
     */
    fun validaModulo(act: Activity, modulo: String?) {
        closeAlertDialog()
        if (!esquema.contains(modulo!!)) {
            mostrarWebViewCierre(act, true, false)
        }
    }

    fun validaSubscripcion(act: Activity, contenidoLibre: Boolean): Boolean {
        // A pending purchase is used up once: this call returns true and resets the flag, so the
        // next call checks again.
        if (Cierre.didPurchase()) {
            Cierre.purchase(false)
            return true
        }

        closeAlertDialog()
        // Free content is always allowed; otherwise the paywall opens whenever no subscription is
        // found.
        if (!contenidoLibre && !existeSubscripcion(act)) {
            mostrarWebViewCierre(act, true, false)
            return false
        }
        return true
    }

    /**
     * Blocking access check after closing any open dialog; it returns whether a reply was parsed.
     */
    fun validaStatusNavegacion(ctx: Context): Boolean {
        closeAlertDialog()
        return validarAcceso(ctx)
    }

    /**
     * Valida el dígito verificador (módulo 10) de la cadena de módulos cerrados.
     */
    private fun checkVerifMod10(modulosCerrados: String): Boolean {
        var verifResp = EMPTY

        val count = modulosCerrados.length
        if (count > 0) {
            verifResp = modulosCerrados.substring(count - 1, count)
            var i = count - 1
            var result = 0
            var flag = false
            while (i > 0) {
                val cadena = modulosCerrados.substring(i - 1, i)
                if (!flag) {
                    // A doubled digit adds its decimal digits; for example, 7 gives 14, which adds
                    // 1 + 4 = 5.
                    var f = cadena.toInt() * 2
                    var temp = EMPTY + f
                    for (j in 0 until temp.length) {
                        f = temp.substring(j, j + 1).toInt()
                        result += f
                    }
                    flag = true
                } else {
                    var cad = cadena.toInt().toString() + EMPTY
                    for (j in 0 until cad.length) {
                        val t = cad.substring(j, j + 1)
                        result += t.toInt()
                    }
                    flag = false
                }
                i--
            }
            result %= 10
            // Worked example for "12344": the doubled 4 gives 8, then 3, then the doubled 2 gives
            // 4, then 1, for a sum of 16. 16 % 10 = 6 and 10 - 6 = 4, which matches the last
            // digit.
            val diff = if ((result > 0)) (10 - result) else 0

            return ((verifResp == diff.toString() + EMPTY))
        }
        return false
    }

    /**
     * Particiona un string de largo no conocido para guardar esquema:
     * "abcde" con partitionSize 2 regresa ["ab", "cd", "e"]
     */
    private fun getParts(text: String, partitionSize: Int): List<String> {
        val parts: MutableList<String> = ArrayList()
        val len = text.length
        var i = 0
        // The last part holds what is left, which may be shorter than partitionSize; an empty text
        // gives an empty list.
        while (i < len) {
            parts.add(text.substring(i, min(len, i + partitionSize)))
            i += partitionSize
        }
        return parts
    }

    private fun getPlatform(): String {
        // Reports "BB" when the OS name is "qnx" or the lowercased manufacturer contains the
        // checked name; everything else reports "Android".
        if (System.getProperty("os.name") == "qnx") {
            return "BB"
        } else if (Build.MANUFACTURER.lowercase(Locale.ROOT).contains("amazon")) {
            return "BB"
        }
        return "Android"
    }

    private fun getAndroidDeviceID(ctx: Context) {
        // Falls back to GRID.getUniqueID when ANDROID_ID is null or empty, so the stored device id
        // is never left empty by this call.
        val androidId = Settings.Secure.getString(
            ctx.applicationContext.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        GRPreferences.setAndroidDeviceId(
            ctx,
            if (Utilities.isNullorEmpty(androidId)) GRID.getUniqueID(ctx) else androidId
        )
    }

    private fun verificarValorEncriptado(valorEncriptado: String): Boolean {
        // Compares with the MD5 of the current valorVerificador, so this is only meaningful
        // against a reply to the request that set it.
        return Utilities.md5(valorVerificador) == valorEncriptado
    }

    private fun comprobarPaths(ctx: Context) {
        // Access data is reloaded when either the options path or the access URL is missing.
        if (Utilities.isNullorEmpty(Cierre.getPathAccesoOpciones()) ||
            Utilities.isNullorEmpty(Cierre.getUrlWSAcceso())
        ) {
            Cierre.recuperarDatosAcceso(ctx)
        }
    }

    private fun showPrecierreAlert(ctx: Context): Boolean {
        var timestamp = Date()

        // A zero interval or a zero shown-time counts as not yet loaded, so the stored times are
        // read again.
        if (Cierre.getTiempoAlertaPrecierre() == 0L || Cierre.getAlertaPrecierreMostrada() == 0L) {
            Cierre.recuperarTiempos(ctx)
        }
        // Worked example: with an interval of 3,600,000 ms and the alert last shown 2 hours ago,
        // this returns true and saves now as the new time, so a call a minute later returns false.
        if (timestamp.getTime() - Cierre.getAlertaPrecierreMostrada() > Cierre.getTiempoAlertaPrecierre()) {
            Cierre.setAlertaPrecierreMostrada(timestamp.getTime())
            Cierre.guardarAlertaPrecierre(ctx)
            return true

        }
        return false
    }

    /*
     * Crea y lanza la notificación "Te restan x días de prueba".
     */
    private fun notificacionTrial(ctx: Context) {
        // The app's default notification channel must exist, because its result is dereferenced
        // with !!.
        val mensaje = "Te restan ${Cierre.getDiasTrial()} días de prueba"
        NotificationsManager.createNotification(
            ctx,
            GRPreferences.getAppName(ctx),
            mensaje,
            GRPreferences.getDefaultChannel(ctx)!!,
            EMPTY
        )
    }

    @JvmStatic
    fun comprobarMostrarSuscriptor(ctx: Context?): Boolean {
        // Gives the same answer as hasGrAccount.
        return hasGrAccount(ctx)
    }

    /**
     * Set to true at the start of long access or save operations and to false at their end. It is
     * a single flag, not a count, so overlapping calls clear it when the first one finishes.
     */
    private val _isLoading: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    @JvmStatic
    suspend fun saveUserDataSwG(
        ctx: Context?,
        gsiAccount: CredentialsManagerHelper.GoogleUserData,
        registro: Int
    ) {
        val urlSaveDataPath = Cierre.getUrlSaveUserDataSwg()
        HashSet<String>().add("email")
        _isLoading.value = true

        val jBody = JSONObject()
        try {
            jBody.put("TokenForBusiness", gsiAccount.profileId)
            jBody.put("Name", gsiAccount.displayName)
            jBody.put("FirstName", gsiAccount.firstName)
            jBody.put("LastName", gsiAccount.lastName)
            jBody.put("Verified", false)
            jBody.put("Email", gsiAccount.email)
            jBody.put("PictureProfile", gsiAccount.pictureUrl)
            jBody.put("Origen", 2)
            jBody.put("registro", registro)
            jBody.put("idApp", GRPreferences.getIdGrupo(ctx!!))
        } catch (e: JSONException) {
            Log.e(TAG, "saveUserDataSwG(): ${e.message}")
        }

        withContext(Dispatchers.IO) {
            val responseObject = JSONObject()
            Log.i(TAG, "saveUserDataSwG() " + "url: " + urlSaveDataPath + " :: jBody: " + jBody)
            Net.downloadSyncJSON(urlSaveDataPath, jBody, responseObject)
            Log.i(TAG, "saveUserDataSwG() :  saveDataResponse: $responseObject")
        }
        _isLoading.value = false
    }

    @JvmStatic
    fun saveUserDataFB(
        ctx: Context?,
        userDataFacebook: UserDataFacebook?,
        registro: Int
    ) {
        // Nothing happens when the save URL is missing or blank. Missing user fields are sent as
        // empty strings, except UserId, which defaults to "0".
        Cierre.getUrlSaveUserDataFacebook()?.takeIf { it.isNotBlank() }?.let { url ->
            val accesosApi = GuardarDatosApi(HttpClient().client, url)
            CoroutineScope(Dispatchers.IO).launch {
                _isLoading.value = true
                try {
                    val rsGuardaDatosUsuarioDto = RSGuardaDatosUsuarioDto(
                        TokenForBusiness = userDataFacebook?.tokenForBusiness ?: "",
                        UserId = userDataFacebook?.profileID ?: "0",
                        ExpiresDate = userDataFacebook?.expirationDate?.toInstant()
                            ?.let { instant ->
                                DateTimeFormatter.ISO_DATE_TIME.format(
                                    LocalDateTime.ofInstant(
                                        instant,
                                        ZoneId.systemDefault()
                                    )
                                )
                            } ?: "",
                        Name = userDataFacebook?.name ?: "",
                        FirstName = userDataFacebook?.firstName ?: "",
                        LastName = userDataFacebook?.lastName ?: "",
                        Verified = "false",
                        Update_time = DateTimeFormatter.ISO_DATE_TIME.format(LocalDateTime.now()),
                        Email = userDataFacebook?.email ?: "",
                        PictureProfile = userDataFacebook?.profilePicture ?: "",
                        Origen = "2",
                        registro = registro.toString(),
                        idApp = runCatching { GRPreferences.getIdGrupo(ctx!!) ?: "" }.getOrDefault("")
                    )

                    accesosApi.rsGuardaDatosUsuario(rsGuardaDatosUsuarioDto)
                } catch (exception: Exception) {
                    // Cancellation is rethrown so the coroutine can still be cancelled; other
                    // failures are only logged.
                    if (exception is CancellationException) throw exception
                    Log.e(TAG, exception.toString())
                } finally {
                    _isLoading.value = false
                }
                // Runs after the save whether it worked or not, and uses the social caller id so
                // the configured validation mode for that caller applies.
                validarAccesoAsync(ctx, false, CIERRE_CALLER_ID_SOCIAL)
            }
        }
    }

    /**
     * Actualiza las credenciales en RAM y en Preferences y notifica el cambio.
     */
    @JvmStatic
    fun updateCredentials(ctx: Context?, credentials: ValidaAcceso?) {
        // Publishes new credentials everywhere in a fixed order: RAM copy, token,
        // statusNavegacion, saved copy, experiences, StateFlow, broadcast, then Crashlytics. A
        // null context or null credentials changes nothing.
        if (ctx != null && credentials != null) {

            val logCredentialsUpdate =
                "\n/* ------------------- Credentials updated ------------------- */" +
                        "\nstatusNavegacion: ${credentials.status} - ${credentials.statusDescription}" +
                        "\nappEstatus: ${credentials.appEstatus}" +
                        "\ngrcuenta: ${credentials.userName}" +
                        "\nurlEstatus: ${credentials.urlEstatus}" +
                        "\nusuario InfoStats: ${credentials.usuarioInfostats}" +
                        "\nidSuscriptor: ${credentials.noSubscriptor}" +
                        "\ntitularCuenta: ${credentials.nombreSuscriptor}" +
                        "\nperfilSuscriber: ${credentials.perfilSuscriptor}" +
                        "\ntokenApp: ${if (credentials.tokenApp.isNullOrEmpty()) "" else "****"}" +
                        "\nticketId: ${credentials.ticket}" +
                        "\nuserType (CxStatus): ${credentials.userType} - ${credentials.userTypeDescription}" +
                        "\nIdUniversal: ${credentials.idUniversal}" +
                        "\nTokenForBussiness (TokenRS): ${if (Cierre.getIdProfile().isNullOrEmpty()) "" else "****"}" +
                        "\n/* ------------------- Credentials updated ------------------- */" +
                        "\nGRID: ${GRID.getStoredGRID(ctx)}"
            Log.i(TAG, "updateCredentials() $logCredentialsUpdate")
            // sCredentials is replaced before the broadcast, so a receiver calling getCredentials
            // reads the new value.
            sCredentials = credentials
            Cierre.setTokenApp(credentials.tokenApp)

            statusNavegacion = credentials.status ?: EMPTY
            // With no app token, the stored profile id is cleared too.
            if (sCredentials?.tokenApp.isNullOrEmpty()) {
                Cierre.setIdProfile(null)
            }
            Cierre.saveCredentials(ctx, credentials)

            //Asignacion de experiencias
            val appExpMgr = AppExpMgr.get()
            // Experiences are fetched synchronously before listeners are told, using the new user
            // type; with no AppExpMgr instance this step is skipped.
            appExpMgr?.fetchExperiencesSync(
                ctx,
                Cierre.getUrlAppExperience(),
                sCredentials!!.userType)

            // notify local listeners
            _credentials.value = credentials
            val intent = Intent("credentialsUpdated")
            intent.putExtra("statusNav", credentials.status)
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent)

            // Siempre actualiza el setCustomkey de Crashlytics.
            Firebase.crashlytics.setCustomKey("credential", credentials.toStringPrivacyAware())
        } else {
            Log.e(TAG, "updateCredentials() context or credentials value is null")
        }
    }

    /**
     * Starts as an empty ValidaAcceso rather than null, so collectors get an object before the
     * first update.
     */
    private val _credentials = MutableStateFlow<ValidaAcceso?>(ValidaAcceso())
    val credentials: StateFlow<ValidaAcceso?> = _credentials

    private fun getReasignaRegParams(ctx: Context): ContentValues {
        // Parameters for the reassignment request. They mirror the main access request but add the
        // user id and the "IOs" flag, and send "eli" and "tokenRS" empty.
        Log.w(TAG, "ContentValues getReasignaRegParams()")
        val values = Net.buildContentValues(
            "IdUsuario", getCredentials(ctx).noSubscriptor,
            "IdDispositivo", GRPreferences.getAndroidDeviceId(ctx),
            "IdAPP", GRPreferences.getIdGrupo(ctx),
            "VersionAPP", GRPreferences.getAppVersion(ctx),
            "cuenta", EMPTY,
            "password", EMPTY,
            "TokenAPP", Cierre.getTokenApp(),
            "fiendlyName", InfoGR.model,
            "horaAcceso", obtenerValorVerificador(),
            "IdDispositivo2", InfoGR.createDeviceID2(ctx),
            "ticket", Cierre.getIdTicket(),
            "grid", GRID.getStoredGRID(ctx),
            "eli", EMPTY,
            "tokenRS", EMPTY,
            "IOs", "0"
        )
        Log.d(TAG, "getReasignaRegParams(): ${Cierre.getUrlReasignaReg()} :: $values")
        return values
    }

    /**
     * Blocking variant for the reassignment URL, which must run off the main thread. Here
     * needsCheck starts true, so by default a reply that is not a login is cleared at the end.
     * Offline it returns the RAM or saved credentials without a request; without a GRID it
     * publishes empty credentials.
     */
    fun validarAccesoReasignaRegSync(ctx: Context): ValidaAcceso? {
        var needsCheck = true
        var freshCredentials: ValidaAcceso?
        _isLoading.value = true
        if (sCredentials == null) {
            Log.w(
                TAG,
                "validarAccesoReasignaRegSync() sCredentials == NULL, Get Credentials from Preferences -> RAM/Cache."
            )
            sCredentials = Cierre.getCredentials(ctx)
        }
        if (!Connectivity.isOnline(ctx)) {
            Log.w(
                TAG,
                "validarAccesoReasignaRegSync() Offline. " +
                        "Get Credentials from Preferences -> RAM/Cache."
            )
            needsCheck = false
            freshCredentials = sCredentials
        } else {
            Log.w(TAG, "validarAccesoReasignaRegSync() Outdated credentials, fetching new ones!.")
            if (!Utilities.isNullorEmpty(GRID.getStoredGRID(ctx))) {
                var updatedAccess = ValidaAcceso()
                Net.downloadSyncXML(
                    Cierre.getUrlReasignaReg(),
                    Xml.Encoding.UTF_8,
                    ValidaAccesoContentHandler(updatedAccess),
                    getReasignaRegParams(ctx),
                    getUserAgent(ctx)
                )

                // The timestamp is what validarAccesoSync later compares with its refresh time to
                // decide whether these credentials are still fresh.
                updatedAccess.timestamp = System.currentTimeMillis()
                if (!Utilities.isNullorEmpty(updatedAccess.appEstatus)) {
                    Log.d(TAG, "validarAccesoReasignaRegSync() Credentials from WsAcceso.")
                    if (verificarValorEncriptado(updatedAccess.valorEncriptado!!)) {
                        // The stored statusNavegacion is tested here, not the reply's status. When
                        // the earlier login was not a success, needsCheck stays true and the final
                        // step can clear these credentials.
                        if (Utilities.coarseInt(statusNavegacion, STATUS_ERR_USR_PSW_INVALID) != STATUS_LOGIN_SUCCESS) {
                            updatedAccess.isTrial = false
                        } else {
                            needsCheck = false
                            // isTrial is set true exactly when the reply carries a non-empty
                            // token.
                            updatedAccess.isTrial = !Utilities.isNullorEmpty(updatedAccess.tokenApp)
                        }
                    } else {
                        // A reply that fails the md5 check is not trusted (no access).
                        updatedAccess = ValidaAcceso.getEmptyCredentials()
                    }
                } else {
                    Log.e(
                        TAG,
                        "* validarAccesoReasignaRegSync() Look for Credentials using \"Válvula de Escape\" as Fallback."
                    )
                    // The escape request gets its own timestamp, stored again so its MD5 check
                    // compares with the value just sent.
                    valorVerificador = obtenerValorVerificador()
                    val values = Net.buildContentValues(
                        "horaAcceso", valorVerificador,
                        "IdDispositivo", InfoGR.createDeviceID(ctx),
                        "IdDispositivo2", InfoGR.createDeviceID2(ctx)
                    )

                    // A new empty object is filled here, so a failed escape request yields empty
                    // credentials rather than the cached ones.
                    updatedAccess = ValidaAcceso()
                    Net.downloadSyncXML(
                        Cierre.getPathXMLEscape(),
                        Xml.Encoding.UTF_8,
                        EscapeContentHandler(updatedAccess),
                        values,
                        getUserAgent(ctx)
                    )
                    updatedAccess.timestamp = (System.currentTimeMillis())
                    if (!Utilities.isNullorEmpty(updatedAccess.appEstatus)) {
                        statusNavegacion = updatedAccess.status!!
                        Cierre.setEstadoApp(
                            if ((TRUE == updatedAccess.status)
                                && verificarValorEncriptado(updatedAccess.valorEncriptado!!)
                            ) APP_OPEN
                            else APP_CLOSED
                        )
                        Cierre.setTrial(false)
                    }
                    Cierre.saveEstado(ctx)
                    // Escape results are never cleared by the final check.
                    needsCheck = false
                }
                freshCredentials = updatedAccess
            } else {
                Log.e(
                    TAG, "validarAccesoReasignaRegSync() " +
                            "GRID doesn´t exist, clearing credentials to avoid access."
                )
                freshCredentials = ValidaAcceso.getEmptyCredentials()
                needsCheck = false
            }
        }
        // Clearing happens only when the check is still wanted, the status is not "1" and the user
        // is not a member.
        if (needsCheck
            && TRUE != freshCredentials!!.status
            && freshCredentials.userType != USER_TYPE_MEMBER
        ) {
            Log.w(TAG, "validarAccesoReasignaRegSync() Invalid login, clearing credentials.")
            freshCredentials.clear()
        }
        updateCredentials(ctx, freshCredentials)
        _isLoading.value = false
        return freshCredentials
    }

    /**
     * Async wrapper of {@link #validarAccesoReasignaRegSync} encapsulated
     */
    @JvmStatic
    fun validarAccesoReasignaRegAsync(ctx: Context, prioritizeRam: Boolean) {
        // Runs the blocking reassignment check on the IO dispatcher and discards the result;
        // callers see it only through updateCredentials.
        CoroutineScope(Dispatchers.IO).launch {
            CierreApp.validarAccesoReasignaRegSync(ctx)
        }
    }

    @JvmStatic
    fun getValidaAccessoParams(ctx: Context?): ContentValues {
        val gpsLongitud: String? = Cierre.getGpsLongitud()
        val gpsLatitud: String? = Cierre.getGpsLatitud()
        var gpsColocacion = ""
        if (!Utilities.isNullorEmpty(gpsLongitud) && !Utilities.isNullorEmpty(gpsLatitud)) {
            gpsColocacion = GPS.EncriptALfaNum(gpsLatitud!!) + "_" + GPS.EncriptALfaNum(gpsLongitud!!)
        }

        valorVerificador = obtenerValorVerificador()
        storedGRID = GRID.getStoredGRID(ctx!!)
        val validaAccessoParams: ContentValues = Net.buildContentValues(
            "cuenta", "",
            "password", "",
            "VersionAPP", GRPreferences.getAppVersion(ctx!!),
            "TokenAPP", Cierre.getTokenApp(),
            "IdAPP", GRPreferences.getIdGrupo(ctx),
            "IdDispositivo", InfoGR.createDeviceID(ctx),
            "IdDispositivo2", InfoGR.createDeviceID2(ctx),
            "fiendlyName", InfoGR.model,
            "horaAcceso", valorVerificador,
            "grid", storedGRID,
            "eli", gpsColocacion
        )

        if (!Utilities.isNullorEmpty(Cierre.getUrlAccesoInapp())) {
            validaAccessoParams.put("ticket", Cierre.getIdTicket())
        }

        if (!Utilities.isNullorEmpty(Cierre.getUrlAccesoSwg())) {
            validaAccessoParams.put("ticket", Cierre.getIdTicket())
            validaAccessoParams.put("tokenRS", Cierre.getIdProfile())
        }

        Log.d(TAG, "getValidaAccessoParams(): ${Cierre.getUrlWSAcceso()} :: $validaAccessoParams" )

        return validaAccessoParams
    }

    suspend fun validarAccesoSync(
        ctx: Context?,
        useCacheCredentials: Boolean,
        callerId: String = "default"
        ): ValidaAcceso? {

        var needsCheck = false
        var freshCredentials: ValidaAcceso?
        var freshTime: Int = Cierre.getCierre_refresh_time()
        _isLoading.value = true

        // A stored refresh time of 0 means not configured, so 30000 ms is used.
        if (freshTime == 0) {
            freshTime = 30000 // freshTime por defecto: 30 s
        }

        // Si existe un cierreConfig al momento de usar validarAccesoSync() lo ponemos de lo contrario se asigna el default.
        val cierreConfig = Cierre.getCierreConfig()
        val estrategiaCallerId: AuthService.Mode? = cierreConfig?.validacionAcceso?.get(callerId)
        Log.d(TAG,"Mode from config for callerId \"$callerId\" = " + estrategiaCallerId.toString())
        val mode = estrategiaCallerId ?: AuthService.Mode.OnlyMain

        if (EncDecDate().verificationDisabled()) {
            Log.d(
                TAG,
                "La verificación de acceso se omite por completo debido a que " +
                        Cierre.getUrlGraficos() + " así lo indica"
            )
            // With verification disabled, status is set to "1" on the RAM object itself when it
            // exists, and the result is returned without saving, broadcasting or clearing the
            // loading flag through updateCredentials.
            freshCredentials = sCredentials ?: ValidaAcceso()
            freshCredentials.status =
                TRUE
            _isLoading.value = false
            return freshCredentials
        }

        if (sCredentials == null) {
            Log.w(
                TAG,
                "validarAccesoSync() sCredentials == NULL, Get Credentials from Preferences -> RAM/Cache."
            )
            sCredentials = Cierre.getCredentials(ctx!!)
        }
        Log.i(TAG, "validarAccesoSync() freshTime:$freshTime")

        if (TRUE != sCredentials!!.status) // si no es 1 es que no tenemos un acceso válido. :-(
        {
            Log.w(TAG, "validarAccesoSync()  status != 1 | Not valid access! :-(.")
            // A refresh time of 0 makes the freshness test below false for any timestamp not in
            // the future, which forces a new request when online.
            freshTime = 0
        }
        // Worked example: with a refresh time of 30000 and credentials stamped 12000 ms ago, 12000
        // < 30000 is true, so with useCacheCredentials the cached copy is returned.
        val freshCredential: Boolean =
            (System.currentTimeMillis() - sCredentials!!.timestamp < freshTime)
        Log.i(
            TAG, "validarAccesoSync() freshCredentials: (System.currentTimeMillis() - sCredentials!!.timestamp) ${System.currentTimeMillis() - sCredentials!!.timestamp} < freshTime:" + freshTime + "  => " + freshCredential
        )
        if (!Connectivity.isOnline(ctx!!) || (useCacheCredentials && freshCredential)) {
            // Si no hay internet o ya tenemos un acceso valido -> usa acceso de Preferences (RAM)

            Log.w(
                TAG, "*** validarAccesoSync() " +
                        "Get Credentials from Preferences -> RAM/Cache" +
                        " | Offline || freshCredential:" + freshCredential + " && " +
                        "useCacheCredentials:" + useCacheCredentials + "."
            )
            freshCredentials = sCredentials

        } else {
            // Si hay internet y requiere verificar el acceso (useCacheCredentials = false, y pasa o no el tiempo de preferences.)
            Log.w(TAG, "validarAccesoSync()  " + "Outdated credentials, fetching new ones!.")
            val storedGRID = GRID.getStoredGRID(ctx)
            if (!Utilities.isNullorEmpty(storedGRID)) {
                // The AWS URL falls back to the access URL, then to an empty string; the provider
                // URL falls back to empty.
                val urlAWS = Cierre.getUrlAccesoAWS() ?: Cierre.getUrlWSAcceso() ?: ""
                val urlProvider = Cierre.getUrlWSAcceso() ?: ""
                val service = AuthService(
                    mode,
                    urlAWS,
                    urlProvider,
                    getUserAgent(ctx)
                )

                // Stored just before the request so the MD5 check below compares with the
                // horaAcceso actually sent.
                valorVerificador = obtenerValorVerificador()
                // Request to build the valores
                val dto = ValidaAccesoDto(
                    versionApp = (GRPreferences.getAppVersion(ctx) ?: ""),
                    tokenApp = (Cierre.getTokenApp() ?: ""),
                    idApp = (GRPreferences.getIdGrupo(ctx) ?: ""),
                    idDispositivo = (InfoGR.createDeviceID(ctx) ?: ""),
                    idDispositivo2 = (InfoGR.createDeviceID2(ctx) ?: ""),
                    friendlyName = (InfoGR.model ?: ""),
                    horaAcceso = valorVerificador,
                    grid = GRID.getStoredGRID(ctx),
                    eli = if (!Utilities.isNullorEmpty(Cierre.getGpsLongitud())
                        && !Utilities.isNullorEmpty(Cierre.getGpsLatitud())
                    ) GPS.EncriptALfaNum(Cierre.getGpsLatitud()!!) + "_" + GPS.EncriptALfaNum(Cierre.getGpsLongitud()!!)
                    else "",
                    ticket = if (!Cierre.getUrlAccesoInapp().isNullOrEmpty()
                        || !Cierre.getUrlAccesoSwg().isNullOrEmpty()
                    ) Cierre.getIdTicket() else null,
                    tokenRS = Cierre.getUrlAccesoSwg()
                        .takeIf { !it.isNullOrEmpty() }
                        ?.let { Cierre.getIdProfile() },
                )

                // A null service result becomes an empty object; since its appEstatus is empty, it
                // takes the escape branch.
                var updatedAccess: ValidaAcceso = service.validaAcceso(dto) ?: ValidaAcceso()

                if (!Utilities.isNullorEmpty(updatedAccess.urlEstatus)) {
                    // The status URL is saved only when the reply carries one, so an earlier saved
                    // URL is kept otherwise.
                    Cierre.saveUrlStatusToPreferences(ctx, updatedAccess.urlEstatus ?: "")
                }

                if (!Utilities.isNullorEmpty(updatedAccess.appEstatus)) {
                    Log.d(TAG, "validarAccesoSync() Credentials from WsAcceso statusNavegacion:${statusNavegacion}|valorEncriptado:${updatedAccess.valorEncriptado!!}")
                    val isUpdatedAccessValidated =
                        verificarValorEncriptado(updatedAccess.valorEncriptado!!)

                    if (isUpdatedAccessValidated) {
                        // As in the reassignment check, the stored statusNavegacion decides. When
                        // it is not a login, needsCheck is set so the final step can clear the
                        // reply.
                        if (Utilities.coarseInt(
                                statusNavegacion, STATUS_ERR_USR_PSW_INVALID
                            ) != STATUS_LOGIN_SUCCESS
                        ) {
                            updatedAccess.isTrial = false
                            needsCheck = true
                        } else {
                            updatedAccess.isTrial =
                                !Utilities.isNullorEmpty(updatedAccess.tokenApp)
                        }
                    } else {
                        Log.d(TAG, "validarAccesoSync() valorEncriptado invalid :${updatedAccess.valorEncriptado!!}")
                        // A reply that fails the md5 check is not trusted: it is replaced by empty
                        // credentials (no access), whatever status it claims.
                        updatedAccess = ValidaAcceso.getEmptyCredentials()
                        needsCheck = true
                    }
                } else { // if appEstatus is empty => get credentials from valvula de Escape
                    Log.e(TAG,"* validarAccesoSync() Look for Credentials using \"Válvula de Escape\" as Fallback. Credencial actual = $sCredentials"
                    )

                    Firebase.crashlytics.apply {
                        log("Credencial actual $updatedAccess")
                        recordException(ValidaAccesoException("appEstatus es vacío"))
                    }

                    valorVerificador = obtenerValorVerificador()
                    val values = Net.buildContentValues(
                        "horaAcceso", valorVerificador,
                        "IdDispositivo", InfoGR.createDeviceID(ctx),
                        "IdDispositivo2", InfoGR.createDeviceID2(ctx)
                    )

                    // Starting from sCredentials means EscapeContentHandler fills the cached
                    // object itself when one is loaded.
                    updatedAccess = sCredentials ?: ValidaAcceso()
                    // Rellenar updatedAccess
                    Net.downloadSyncXML(
                        Cierre.getPathXMLEscape(),
                        Xml.Encoding.UTF_8,
                        EscapeContentHandler(updatedAccess),
                        values,
                        getUserAgent(ctx)
                    )
                    updatedAccess.timestamp = System.currentTimeMillis()

                    val valorEncriptado = updatedAccess.valorEncriptado
                    val appEstatus = updatedAccess.appEstatus
                    val statusLocal = updatedAccess.status

                    if (appEstatus.isNullOrEmpty() || valorEncriptado.isNullOrEmpty() || statusLocal.isNullOrEmpty()) {
                        // Sólo debería llegar aquí si la Valvula de escape también falló.
                        statusNavegacion = "0"
                        Cierre.setEstadoApp(APP_CLOSED)
                        Cierre.setTrial(false)

                        Firebase.crashlytics.apply {
                            log("status = $statusLocal; appStatus = $appEstatus; valorEncriptado = $valorEncriptado")
                            recordException(ValvulaEscapeException("Respuesta no pasó validación, revisar logs."))
                        }
                    } else {

                        statusNavegacion = statusLocal
                        // The app is opened only when the escape status is "1" and its MD5 matches
                        // the timestamp sent with this escape request.
                        val isInvalid =
                            (TRUE != statusNavegacion) || !verificarValorEncriptado(
                                valorEncriptado
                            )
                        Cierre.setEstadoApp(if (isInvalid) APP_CLOSED else APP_OPEN)
                        Cierre.setTrial(false)
                    }
                    Log.e(TAG, "* validarAccesoSync() \"Válvula de Escape\": statusNavegacion:$statusNavegacion|estadoApp:${Cierre.getEstadoApp()}\nCredencial resultante = $updatedAccess")
                    Cierre.saveEstado(ctx)
                }
                freshCredentials =
                    updatedAccess // setea al nuevo updatedAccess como las credenciales frescas de ValidaAcceso que usaremos
            } else {
                Log.e(
                    TAG, "GRID doesn´t exist, clearing credentials to avoid access."
                )
                freshCredentials = ValidaAcceso.getEmptyCredentials()
            }
        }
        // Worked example: a reply whose MD5 check failed has been replaced by empty credentials
        // and has needsCheck true, so unless its status is "1" or its user type is member it is
        // cleared here. Escape results keep needsCheck false and are never cleared.
        if (needsCheck
            && TRUE != freshCredentials!!.status
            && freshCredentials.userType != USER_TYPE_MEMBER
        ) {
            Log.w(TAG, "validarAccesoSync() Invalid login, clearing credentials.")
            freshCredentials.clear()
        }

        // Also runs for cached credentials, so a cached answer is broadcast again too.
        updateCredentials(ctx, freshCredentials)  // actualiza ram y cache
        _isLoading.value = false
        return freshCredentials
    }

    /**
     * Async wrapper of {@link #validarAccesoSync} encapsulado en una Coroutine que se ejecuta en thread secundario.
     * ejemplo a invocar desde que necesitemos
     * CierreApp.validarAccesoAsync(appCtx, false, "misteriocaller")
     *
     * @param ctx
     * @param prioritizeRam  Si es true, usa las credenciales en RAM mientras sigan vigentes.
     * @param callerId  recibe el parámetro para identificar el caller y poder asignar la estrategia de validacion
     */
    @JvmStatic
    fun validarAccesoAsync(ctx: Context?, prioritizeRam: Boolean, callerId: String = "default") {
        // Fire-and-forget: the result reaches callers only through updateCredentials, its
        // StateFlow and the broadcast.
        CoroutineScope(Dispatchers.IO).launch {
            CierreApp.validarAccesoSync(ctx, prioritizeRam, callerId)
        }
    }

    /**
     * Async wrapper of {@link #validarAccesoSync} encapsulado en una Coroutine que se ejecuta en thread secundario.
     * ejemplo a invocar desde que necesitemos
     * CierreApp.validarAccesoAsync2(appCtx, false, "misteriocaller")
     *
     * @param ctx
     * @param prioritizeRam  Si es true, usa las credenciales en RAM mientras sigan vigentes.
     * @param callerId  recibe el parámetro para identificar el caller y poder asignar la estrategia de validacion
     */
    @JvmStatic
    fun validarAccesoAsync2(ctx: Context?, prioritizeRam: Boolean, callerId: String = "default"): Deferred<ValidaAcceso?> {
        // Like validarAccesoAsync, but returns a Deferred so a caller can await the published
        // credentials.
        return CoroutineScope(Dispatchers.IO).async {
            CierreApp.validarAccesoSync(ctx, prioritizeRam, callerId)
        }
    }

    @JvmStatic
    fun getStatusNav(ctx: Context?): Int {
        // obtiene el estatus de navegacion
        if (sCredentials == null) {
            Log.w(TAG, "getStatusNav() get Credentials from Preferences -> RAM/Cache.")
            sCredentials = Cierre.getCredentials(ctx!!)
        }
        Log.i(TAG, "getStatusNav() Navigation status: ${sCredentials!!.status}")
        return Utilities.coarseInt(sCredentials!!.status, STATUS_ERR_USR_PSW_INVALID)
    }

    @JvmStatic
    //Obtiene las credenciales
    fun getCredentials(ctx: Context?): ValidaAcceso {
        // The context is needed only while no credentials are in RAM; after that the cached object
        // is returned as is, without a new request.
        if (sCredentials == null) {
            Log.w(TAG, "getUserType() get credentials Preferemces -> RAM/Cache.")
            sCredentials = Cierre.getCredentials(ctx!!)
        }
        return sCredentials!!
    }

    @JvmStatic
    /**
     * Verifica si el usuario tiene token, ticket, trial o registro
     */
    fun hasGrAccount(ctx: Context?): Boolean {

        if (sCredentials == null) {
            Log.w(TAG, "hasGrAccount() get from Preferences -> RAM/Cache")
            sCredentials = Cierre.getCredentials(ctx!!)
        }

        val hasNoTokenApp = Utilities.isNullorEmpty(sCredentials!!.tokenApp)
        val hasNoTicket = Utilities.isNullorEmpty(sCredentials!!.ticket)
        val isRegistered = CloseBehavior.isRegistered(ctx)
        Log.i(
            TAG,
            "hasGrAccount() token:${if (hasNoTokenApp) "" else "****"} hasToken? ${!hasNoTokenApp} || hasTicket? ${!hasNoTicket}  || isRegistered?  $isRegistered || sCredentials.isTrial()? ${sCredentials!!.isTrial}"
        )

        if (hasNoTokenApp && hasNoTicket) {
            if (!sCredentials!!.isTrial && !isRegistered) {
                return false
            }
        }

        return true
    }

    @JvmStatic
    fun clearToken(ctx: Context) {
        if (sCredentials == null) {
            Log.w(TAG, "clearToken(), get credentials from Preferences -> RAM/Cache.")
            sCredentials = Cierre.getCredentials(ctx)
        }
        sCredentials!!.tokenApp=EMPTY
        Cierre.saveCredentials(ctx, sCredentials!!)
    }

    @JvmStatic
    fun closeWebviewCierreDialog() {
        if (sWebviewCierreDialog != null) {
            sWebviewCierreDialog!!.dismiss()
            sWebviewCierreDialog = null
        }
    }

    fun onDestroy() {
        // Drops both dialog references without dismissing them, so the next request builds new
        // dialogs.
        dialogCierre = null
        sWebviewCierreDialog = null
    }

    /**
     * User type 1 (subscriber) gives full access, 3 (member) limited access, and every other
     * value, including 0 (anonymous), no access.
     */
    internal fun toAccessStatus(status: Int): AccessStatus = when (status) {
        1 -> AccessStatus.FULL_ACCESS
        3 -> AccessStatus.LIMITED_ACCESS
        0 -> AccessStatus.NO_ACCESS
        else -> AccessStatus.NO_ACCESS
    }

    /**
     * Cold flow: the receiver is registered when collection starts and unregistered when it stops.
     * Each "credentialsUpdated" broadcast emits the status for the current credentials' user type.
     * Nothing is emitted before the first broadcast.
     */
    fun listenUserStatusChanged(context: Context): Flow<AccessStatus> = callbackFlow {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(receiverCtx: Context?, intent: Intent?) {
                trySend(toAccessStatus(getCredentials(context).userType))
            }
        }
        val broadcastManager = LocalBroadcastManager.getInstance(context)
        broadcastManager.registerReceiver(receiver, IntentFilter("credentialsUpdated"))
        awaitClose {
            broadcastManager.unregisterReceiver(receiver)
        }
    }
}
