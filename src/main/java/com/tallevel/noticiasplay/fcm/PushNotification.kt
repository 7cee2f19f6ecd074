package com.tallevel.noticiasplay.fcm

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Xml.Encoding

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.grid.GRID
import com.tallevel.grdroid.grid.GRIDInstallation
import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.notifications.NotificationsManager
import com.tallevel.grdroid.utilerias.App
import com.tallevel.grdroid.utilerias.InfoGR
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.interfaces.NoMolestarListener
import com.tallevel.noticiasplay.objects.AlertaPersonalizada
import com.tallevel.noticiasplay.parser.FCMContentHandler
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Prefs
import com.tallevel.noticiasplay.utilities.Prefs.BreakingNewsSettings
import com.tallevel.noticiasplay.utilities.Utils

import org.xml.sax.ContentHandler

object PushNotification {
    private const val TAG = "PushNotification"

    const val DEFAULT_HORA_INICIAL = 0
    const val DEFAULT_MINUTO_INICIAL = 1
    const val DEFAULT_HORA_FINAL = 23
    const val DEFAULT_MINUTO_FINAL = 59
    const val REQUEST_CODE_ALERTS_ENABLED_NOTIFICATION = 9812
    private const val DEFAULT_HORA_INI = "00:00:01"
    private const val DEFAULT_HORA_FIN = "23:59:00"
    private const val PARAM_IDDISP = "idDispositivo"
    private const val PARAM_IDAPP = "idAplicacion"
    private const val PARAM_IDPLAZA = "idPlaza"
    private const val PARAM_DIAS = "dias"
    private const val PARAM_HORAINI = "horaInicial"
    private const val PARAM_HORAFIN = "horaFinal"
    private const val PARAM_HABILITADO = "habilitado"
    private const val ID_ALERTA = "IdAlerta"
    private const val ID_DISPOSITIVO = "IdDispositivo"
    private const val ID_APLICACION = "IdAplicacion"
    private const val HABILITAR = "Habilitar"
    private const val PARAM_TIPO = "tipo"
    private const val TRUE = "1"
    private const val FALSE = "0"

    private var idApp: String? = null
    var cdTipo: String? = null
    private var fcmId: String? = null

    /**
     * Obtener y regresar el ID de app para comunicacion con los servicios de push notification.
     *
     * @param context Context
     * @return ID de aplicación para la comunicación con los servicios de push notification.
     */
    private fun getIdAPP(context: Context): String? {
        // Once a non-empty id has been read, it is reused for the life of the process. An empty or
        // missing config value is read again on every call.
        if (Utilities.isNullorEmpty(idApp)) {
            idApp = Utils.getDataManager(context).getConfig(Config.PN_ID_APP)
        }
        return idApp
    }

    /**
     * Enviar notificación avisando al usuario que ha sido suscrito a las Alertas de Última hora.
     *
     * @param context Contexto de la app requerido para acceso a BD.
     */
    fun sendAlertsOnNotification(context: Context) {
        // A message set in config takes precedence over the bundled string resource.
        var msg = Utils.getDataManager(context).getConfig(Config.PN_MSG_REGISTRY)
        if (Utilities.isNullorEmpty(msg)) {
            msg = context.getString(R.string.msg_breakingnews_on)
        }
        NotificationsManager.createNotification(
            context,
            context.getString(R.string.app_name_gr), msg,
            "breaking_news",
            "", R.color.colorAccent
        )
    }

    /**
     * Registrar id del dispositivo proporcionado por el servicio de PushNotification.
     *
     * @return `true`
     */
    fun configuraDispositivo(context: Context, fcmToken: String?): Boolean {
        Log.d(TAG, "configuraDispositivo")
        val grid = GRID.getStoredGRID(context)
        Cierre.recuperarDatosSuscripcion(context)
        // With no token or no stored GRID, nothing is sent, yet the method still returns true.
        if (!Utilities.isNullorEmpty(fcmToken) && !Utilities.isNullorEmpty(grid)) {
            val dm = Utils.getDataManager(context)
            val urlServicio = dm.getConfig(Config.URL_PN_WS) + "/" + dm.getConfig(Config.PN_RD)
            val savedIdDispositivo = dm.getConfig(Config.PN_ID_DISP)
            // "0" is sent when no device id has been stored yet. The id the service returns is
            // saved later by the private overload.
            val idDispositivo = if (Utilities.isNullorEmpty(savedIdDispositivo)) "0" else savedIdDispositivo
            val idPlaza = dm.getConfig(Config.PN_ID_PLAZA)

            // Parámetros.
            val values = Net.buildContentValues(
                "idDispositivo",
                idDispositivo,
                "idAplicacion",
                getIdAPP(context),
                "idAppInfoStats",
                context.resources.getString(R.string.idgrupo),
                "idPlaza",
                idPlaza,
                "registrationId",
                fcmToken,
                "usuario",
                Cierre.getCredentials(context).usuarioInfostats,
                "grid",
                grid,
                "udid1",
                InfoGR.createDeviceID(context),
                "uniqueID",
                GRIDInstallation.uniqueId(context),
                "macAddress",
                App.getMacAddress(context),
                "friendlyName",
                Build.MODEL,
                "ip",
                App.getIP(),
                "versionApp",
                InfoGR.getVersionName(context),
                "versionOS",
                Build.VERSION.SDK_INT.toString(),
                "modelo",
                Build.MODEL,
                "marca",
                Build.BRAND,
                "userAgent",
                InfoGR.getUserAgent(context)
            )
            val responseValues = ContentValues()
            Net.downloadXML(
                urlServicio, Encoding.UTF_8, FCMContentHandler(responseValues),
                values, InfoGR.getUserAgent(context), object : DownloadListener {
                    override fun onImagesReady() {
                        // Do nothing.
                    }

                    override fun onXMLReady(hasChanged: Boolean) {
                        if (hasChanged) {
                            // Device id and tipo are handled only when the handler filled responseValues
                            // from the XML response.
                            configuraDispositivo(context, responseValues, idPlaza)
                        }
                    }
                })
        }
        return true
    }

    /**
     * Configurar dispositivo con los parámetros necesarios para habilitar Alertas de Noticias.
     *
     * @param context   Context de la app necesario para acceso a BD.
     * @param responses ContentValues con parámetros de respuesta necesarios para configurar dispositivo en
     * el sistema de Alertas.
     */
    private fun configuraDispositivo(
        context: Context, responses: ContentValues,
        idPlaza: String?
    ) {
        // If the response has no idDispositivo, fcmId keeps its previous value, and that value is
        // the one saved and sent below.
        if (responses.containsKey(PARAM_IDDISP)) {
            fcmId = responses.getAsString(PARAM_IDDISP)
        }
        if (responses.containsKey(PARAM_TIPO)) {
            cdTipo = responses.getAsString(PARAM_TIPO)
        }
        // cdTipo is shared state. If this response carries no tipo, the value left by an earlier
        // call is checked instead. The isNumeric test keeps parseInt from throwing, and only a
        // positive tipo stores the id and enables alerts.
        if (Utilities.isNumeric(cdTipo)) {
            if (Integer.parseInt(cdTipo!!) > 0) {
                // Guardar los identificadores de registro y habilitar alertas y push.
                Utils.getDataManager(context).saveConfig(Config.PN_ID_DISP, fcmId, true)
                configurarAlertaNoticias(context, fcmId, TRUE)

                // Configurar y guardar por defecto un periodo de 24
                // horas en que puede recibir alertas de ultima hora.
                configuraPeriodoAlertas(
                    context, Utils.getDataManager(context).getConfig(Config.URL_PN_WS)
                            + "/" + Utils.getDataManager(context).getConfig(Config.PN_CPA),
                    fcmId, getIdAPP(context), idPlaza, "127",
                    DEFAULT_HORA_INI, DEFAULT_HORA_FIN, TRUE
                )
            }
        }
    }

    /**
     * Registrar id del dispositivo proporcionado por el servicio de PushNotification.
     */
    fun requestFCMToken(context: Context) {
        // Getting FCM NEW Token
        FirebaseMessaging.getInstance().getToken()
            .addOnCompleteListener(OnCompleteListener { task ->
                if (task.isSuccessful) {
                    val tk = task.getResult()
                    Log.d(
                        TAG, "requestFCMToken() task.isSuccessful"
                    )
                    // Only a successful task with a non-empty token goes further. Failures are
                    // dropped without a retry.
                    if (tk != null) {
                        if (!Utilities.isNullorEmpty(tk)) {
                            // The token is stored before registration, so it is kept even when
                            // configuraDispositivo sends nothing because GRID is missing.
                            Utils.getDataManager(context).saveConfig(Config.PN_GCM_REG_TOKEN, tk, true)
                            configuraDispositivo(context, tk)
                        }
                    }
                }
            })
    }

    /**
     * Configurar dispositivo con los parámetros necesarios para habilitar alertas de Noticias.
     *
     * @param context    Context de la app necesario para acceso a BD.
     * @param url        URL del servicio a hablar.
     * @param idPlaza    ID de plaza.
     * @param idDisp     ID de dispositivo.
     * @param idApp      ID de aplicación.
     * @param dias       Días para los cuales habilitar alerta: 1=L, 2=M, 4=X, 8=J, 16=V, 32=S, 64=D.
     * @param horaIni    Hora de inicio.
     * @param horaFin    Hora de término.
     * @param habilitado Indicar si se debe asignar el registro como habilitado o deshabilitado.
     */
    @JvmOverloads
    fun configuraPeriodoAlertas(
        context: Context, url: String?, idDisp: String?, idApp: String?, idPlaza: String?,
        dias: String?, horaIni: String?, horaFin: String?, habilitado: String,
        nmListener: NoMolestarListener? = null
    ) {
        // Parámetros.
        val values = Net.buildContentValues(
            PARAM_IDDISP,
            idDisp,
            PARAM_IDAPP,
            idApp,
            PARAM_IDPLAZA,
            idPlaza,
            PARAM_DIAS,
            dias,
            PARAM_HORAINI,
            horaIni,
            PARAM_HORAFIN,
            horaFin,
            PARAM_HABILITADO,
            habilitado
        )
        val responseValues = ContentValues()
        // Only the exact string "1" counts as enabled, and any other value saves the settings as
        // disabled.
        val enabled = habilitado == TRUE
        Net.downloadXML(
            url, Encoding.UTF_8, FCMContentHandler(responseValues),
            values, InfoGR.getUserAgent(context), object : DownloadListener {
                override fun onImagesReady() {
                    // Do nothing.
                }

                override fun onXMLReady(hasChanged: Boolean) {
                    if (hasChanged) {
                        if (responseValues.containsKey(PARAM_TIPO)) {
                            cdTipo = responseValues.getAsString(PARAM_TIPO)
                            // The listener gets the requested habilitado value, not anything read
                            // from the response. It is called only when the response includes
                            // tipo.
                            nmListener?.onAlertsEnabled(enabled)
                        }
                    }
                }
            })

        // Guardar configuración en preferencias.
        if (!dias.isNullOrBlank() && !horaIni.isNullOrBlank() && !horaFin.isNullOrBlank()) {
            // dias is a day bitmask (1=Monday through 64=Sunday). 31 is 1+2+4+8+16, so ni is true
            // only when all five weekdays are set. 96 is 32+64, so su is true only when both
            // Saturday and Sunday are set. For example, "127" gives ni=true and su=true, and "62"
            // gives false for both. A non-numeric dias throws NumberFormatException here. These
            // preferences are written whether or not the service answers.
            val ni = dias.toInt() and 31 == 31
            val su = dias.toInt() and 96 == 96
            Prefs.saveBreakingNewsSettings(
                context,
                BreakingNewsSettings(enabled, ni, su, horaIni, horaFin)
            )
        }
    }

    /**
     * Habilitar o deshabilitar alertas de noticias en función del parámetro  `habilitado`.
     *
     * @param context    Context de la app necesario para acceso a BD.
     * @param idDisp     ID de dispositivo.
     * @param habilitado Indicar si se debe asignar el registro como habilitado o deshabilitado.
     */
    fun configurarAlertaNoticias(context: Context, idDisp: String?, habilitado: String?) {
        val dm = Utils.getDataManager(context)
        val urlServicio = dm.getConfig(Config.URL_PN_WS) + "/" + dm.getConfig(Config.PN_CAN)

        // Parámetros.
        val values = Net.buildContentValues(
            PARAM_IDDISP,
            idDisp,
            PARAM_IDAPP,
            getIdAPP(context),
            PARAM_HABILITADO,
            habilitado
        )
        val responseValues = ContentValues()

        // Enviar la configuración al servicio solo si hay dispositivo registrado.
        if (!Utilities.isNullorEmpty(idDisp)) {
            Net.downloadXML(
                urlServicio,
                Encoding.UTF_8,
                FCMContentHandler(responseValues),
                values,
                InfoGR.getUserAgent(context),
                object : DownloadListener {
                    override fun onImagesReady() {
                        // Do nothing.
                    }

                    override fun onXMLReady(hasChanged: Boolean) {
                        if (hasChanged) {
                            if (responseValues.containsKey(PARAM_TIPO)) {
                                cdTipo = responseValues.getAsString(PARAM_TIPO)
                            }
                        }
                    }
                })
        }
    }

    fun configuraAlertaPersonalizadaNoticias(
        ctx: Context, ap: AlertaPersonalizada,
        delete: Boolean, ch: ContentHandler?, dl: DownloadListener?
    ) {
        val dm = Utils.getDataManager(ctx)
        val url = dm.getConfig(Config.URL_PN_WS)
        val methodName = dm.getConfig(Config.PN_CAPN)
        val idApp = dm.getConfig(Config.PN_ID_APP)
        val idDev = dm.getConfig(Config.PN_ID_DISP)
        val idPub = dm.getConfig(Config.PN_ID_PUB)
        // This is a SOAP 1.2 envelope built as text. The method name from config is used as both
        // the opening and closing body element, so it must be a valid XML element name.
        val xmlSB = StringBuilder(
            "<?xml version=\"1.0\" encoding=\"utf-8\"?><" +
                    "soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSc" +
                    "hema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSc" +
                    "hema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-env" +
                    "elope\"><soap12:Body><"
        )
        xmlSB.append(methodName).append(" xmlns=\"http://ws.newsgroup.example/\">")
        xmlSB.append("<IdAlerta>").append(ap.idAlerta).append("</IdAlerta>")
        xmlSB.append("<IdDispositivo>").append(idDev).append("</IdDispositivo>")
        xmlSB.append("<IdAplicacion>").append(idApp).append("</IdAplicacion>")
        xmlSB.append("<Dias>").append(ap.dias).append("</Dias>")
        xmlSB.append("<FechaInicial>").append(ap.startDateTime).append("</FechaInicial>")
        xmlSB.append("<FechaFinal>").append(ap.endDateTime).append("</FechaFinal>")
        // El criterio lo escribe el usuario; se escapa para no romper el XML.
        xmlSB.append("<CriterioBusqueda>").append(ap.criterioBusqueda?.let { TextUtils.htmlEncode(it) })
            .append("</CriterioBusqueda>")
        xmlSB.append("<ListaSecciones>")
        if (!Utilities.isNullorEmptyList(ap.lstSecciones)) {
            for (seccion in ap.lstSecciones!!) {
                xmlSB.append("<Secciones><IdPublicacion>").append(idPub).append(
                    "</IdPublicacion><IdSeccion>"
                ).append(seccion).append("</IdSeccion></Secciones>")
            }
        } else {
            // When there are no sections, the literal -1 is sent in place of Secciones entries.
            xmlSB.append("-1")
        }
        xmlSB.append("</ListaSecciones>")
        // Opcion is 0 when the alert is deleted and 1 otherwise.
        xmlSB.append("<Opcion>").append(if (delete) "0" else "1").append("</Opcion></")
        xmlSB.append(methodName).append("></soap12:Body></soap12:Envelope>")
        val postData = ContentValues()
        // The whole envelope is the only posted entry. It goes out with content type text/xml and
        // no user agent.
        postData.put("", xmlSB.toString())
        Net.downloadXML(url, Encoding.UTF_8, ch, postData, null,"text/xml", dl)
    }

    fun habilitaAlertaPersonalizadaNoticias(
        ctx: Context, idAlerta: Int,
        habilitada: Boolean, ch: ContentHandler?, dl: DownloadListener?
    ) {
        val dm = Utils.getDataManager(ctx)
        val urlServicio = dm.getConfig(Config.URL_PN_WS) + "/" + dm.getConfig(Config.PN_HAPN)
        val idDisp = dm.getConfig(Config.PN_ID_DISP)
        val idApp = dm.getConfig(Config.PN_ID_APP)
        val values = ContentValues()
        values.put(ID_ALERTA, idAlerta)
        values.put(ID_DISPOSITIVO, idDisp)
        values.put(ID_APLICACION, idApp)
        // Habilitar uses the same "1"/"0" convention as the TRUE and FALSE constants.
        values.put(HABILITAR, if (habilitada) TRUE else FALSE)
        Net.downloadXML(
            urlServicio, Encoding.UTF_8, ch,
            values, null, dl
        )
    }
}
