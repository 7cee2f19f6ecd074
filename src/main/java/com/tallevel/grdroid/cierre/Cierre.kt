/*
 * Holds the paywall session state in process-wide fields of a singleton object and copies groups
 * of them to and from one preferences file. The groups are urls, times, module scheme,
 * subscription, estado and credentials, and each has a save method and a recover method that must
 * use the same keys. Setters change memory only, so a value outlives the process only after its
 * group's save method runs. Most recover methods use the current field as the default, so a key
 * never saved leaves memory unchanged. Writes use apply, so reads of the same preferences see them
 * at once while the disk write finishes in the background.
 */
package com.tallevel.grdroid.cierre

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri

/**
 * Estado del cierre (paywall): urls de configuración, tiempos, esquema de módulos, datos de la
 * suscripción y credenciales del último acceso. Se guardan en las preferencias "GR_Noticias_Cuenta".
 */
object Cierre {
    /**
     * All groups share this one file, so keys must stay distinct across groups; getValue can read
     * any of them by name.
     */
    private const val PREFS_ACCOUNT = "GR_Noticias_Cuenta"
    /**
     * The delete methods put this in memory while removing the key, so after a later recover the
     * same field reads null, not an empty string.
     */
    private const val EMPTY = ""

    // Urls de configuración (GRDroid.setConfigParams)
    private var urlReasignaReg: String? = null
    /**
     * Saved under "validar_acceso_gps", a key not derived from the field name; guardarPaths and
     * recuperarDatosAcceso hold the full mapping from field to key.
     */
    private var urlWSAcceso: String? = null
    private var pathXMLEscape: String? = null
    private var pathAccesoOpciones: String? = null
    private var urlAccesoInapp: String? = null
    private var urlAccesoAWS: String? = null
    private var urlGraficos: String? = null
    private var pathRegistroCompra: String? = null
    private var pathServiciosSubscriptor: String? = null
    private var pathEsquema: String? = null
    private var urlLandingPurchases: String? = null
    private var urlAccesoSwg: String? = null
    private var urlOptMember: String? = null
    private var urlEntitlements: String? = null
    private var urlSaveUserDataSwg: String? = null
    private var urlGuardarEntitlements: String? = null
    private var urlSaveUserDataFacebook: String? = null
    private var urlSavePurchaseSwg: String? = null
    private var urlLinkTokenSwg: String? = null
    private var urlAppExperience: String? = null
    private var urlLogRequest: String? = null
    private var productIdsSwg: String? = null
    private var productIdsTrialSwg: String? = null
    private var versionesSwG: String? = null
    private var infoSwG: String? = null
    private var entitlemensPubId: String? = null
    private var urlAsociaFBSlotPrincipal: String? = null
    private var urlQuitarSesion: String? = null
    private var urlAmResultado: String? = null
    /**
     * Not written by guardarPaths, so it lives only in memory and is null in a new process until
     * setCierreConfig runs.
     */
    private var cierreConfig: CierreConfig? = null

    // Tiempos (milisegundos)
    private var cierreRefreshTime: Int = 0
    /**
     * Filled from text by setTiempoAlertaTrial and saved by saveTiempos.
     */
    private var tiempoAlertaTrial: Long = 0L
    private var alertaTrialMostrada: Long = 0L
    /**
     * Private and assigned only in recuperarTiempos, so it holds what saveTiempos last stored, or
     * 0.
     */
    private var tiempoAlertaPrecierre: Long = 0L
    private var alertaPrecierreMostrada: Long = 0L

    // Suscripción
    private var estadoApp: Int = CierreApp.APP_CLOSED
    /**
     * trial and alertaTrial are saved by saveEstado, not by saveSubscripcion's own edit, and
     * deleteSubscripcion resets both to false.
     */
    private var trial: Boolean = false
    private var alertaTrial: Boolean = false
    private var diasTrial: String? = null
    private var nombreCuenta: String? = null
    private var tokenApp: String? = null
    private var idSuscriptor: String? = null
    private var titularNombre: String? = null
    private var idTicket: String? = null
    private var perfilSuscriptor: String? = null
    private var usuarioInfostats: String? = null

    // Perfil de la red social (Google / Facebook) con la que se firmó el usuario
    private var idProfile: String? = null
    private var nameProfile: String? = null
    private var emailProfile: String? = null
    private var urlPhotoProfile: Uri? = null

    private var gpsLongitud: String? = null
    private var gpsLatitud: String? = null
    private var compra: Boolean = false

    /**
     * Looked up on every call. Android returns the same SharedPreferences instance for a given
     * name within a process, so edits made by one method are visible to the others.
     */
    private fun prefs(ctx: Context): SharedPreferences =
        ctx.getSharedPreferences(PREFS_ACCOUNT, Context.MODE_PRIVATE)

    //region Urls
    @JvmStatic fun getUrlReasignaReg(): String? = urlReasignaReg
    @JvmStatic fun setUrlReasignaReg(url: String?) { urlReasignaReg = url }
    @JvmStatic fun getUrlWSAcceso(): String? = urlWSAcceso
    @JvmStatic fun setUrlWSAcceso(url: String?) { urlWSAcceso = url }
    @JvmStatic fun getPathXMLEscape(): String? = pathXMLEscape
    @JvmStatic fun setPathXMLEscape(url: String?) { pathXMLEscape = url }
    @JvmStatic fun getPathAccesoOpciones(): String? = pathAccesoOpciones
    @JvmStatic fun setPathAccesoOpciones(url: String?) { pathAccesoOpciones = url }
    @JvmStatic fun getUrlAccesoInapp(): String? = urlAccesoInapp
    @JvmStatic fun setUrlAccesoInapp(url: String?) { urlAccesoInapp = url }
    @JvmStatic fun getUrlAccesoAWS(): String? = urlAccesoAWS
    @JvmStatic fun setUrlAccesoAWS(url: String?) { urlAccesoAWS = url }
    @JvmStatic fun getUrlGraficos(): String? = urlGraficos
    @JvmStatic fun setUrlGraficos(url: String?) { urlGraficos = url }
    @JvmStatic fun getPathRegistroCompra(): String? = pathRegistroCompra
    @JvmStatic fun setPathRegistroCompra(url: String?) { pathRegistroCompra = url }
    @JvmStatic fun getPathServiciosSubscriptor(): String? = pathServiciosSubscriptor
    @JvmStatic fun setPathServiciosSubscriptor(url: String?) { pathServiciosSubscriptor = url }
    @JvmStatic fun getPathEsquema(): String? = pathEsquema
    @JvmStatic fun setPathEsquema(url: String?) { pathEsquema = url }
    @JvmStatic fun getUrlLandingPurchases(): String? = urlLandingPurchases
    @JvmStatic fun setUrlLandingPurchases(url: String?) { urlLandingPurchases = url }
    @JvmStatic fun getUrlAccesoSwg(): String? = urlAccesoSwg
    @JvmStatic fun setUrlAccesoSwg(url: String?) { urlAccesoSwg = url }
    @JvmStatic fun getUrlOptMember(): String? = urlOptMember
    @JvmStatic fun setUrlOptMember(url: String?) { urlOptMember = url }
    @JvmStatic fun getUrlEntitlements(): String? = urlEntitlements
    @JvmStatic fun setUrlEntitlements(url: String?) { urlEntitlements = url }
    @JvmStatic fun getUrlSaveUserDataSwg(): String? = urlSaveUserDataSwg
    @JvmStatic fun setUrlSaveUserDataSwg(url: String?) { urlSaveUserDataSwg = url }
    @JvmStatic fun getUrlGuardarEntitlements(): String? = urlGuardarEntitlements
    @JvmStatic fun setUrlGuardarEntitlements(url: String?) { urlGuardarEntitlements = url }
    @JvmStatic fun getUrlSaveUserDataFacebook(): String? = urlSaveUserDataFacebook
    @JvmStatic fun setUrlSaveUserDataFacebook(url: String?) { urlSaveUserDataFacebook = url }
    @JvmStatic fun getUrlSavePurchaseSwg(): String? = urlSavePurchaseSwg
    @JvmStatic fun setUrlSavePurchaseSwg(url: String?) { urlSavePurchaseSwg = url }
    @JvmStatic fun setUrlLinkTokenSwg(url: String?) { urlLinkTokenSwg = url }
    @JvmStatic fun getUrlAppExperience(): String? = urlAppExperience
    @JvmStatic fun setUrlAppExperience(url: String?) { urlAppExperience = url }
    @JvmStatic fun setUrlLogRequest(url: String?) { urlLogRequest = url }
    @JvmStatic fun getProductIdsSwg(): String? = productIdsSwg
    @JvmStatic fun setProductIdsSwg(ids: String?) { productIdsSwg = ids }
    @JvmStatic fun getProductIdsTrialSwg(): String? = productIdsTrialSwg
    @JvmStatic fun setProductIdsTrialSwg(ids: String?) { productIdsTrialSwg = ids }
    @JvmStatic fun setVersionesSwG(versiones: String?) { versionesSwG = versiones }
    @JvmStatic fun getInfoSwG(): String? = infoSwG
    @JvmStatic fun setInfoSwG(info: String?) { infoSwG = info }
    @JvmStatic fun getEntitlemensPubId(): String? = entitlemensPubId
    @JvmStatic fun setEntitlemensPubId(pubId: String?) { entitlemensPubId = pubId }
    @JvmStatic fun getUrlAsociaFBSlotPrincipal(): String? = urlAsociaFBSlotPrincipal
    @JvmStatic fun setUrlAsociaFBSlotPrincipal(url: String?) { urlAsociaFBSlotPrincipal = url }
    @JvmStatic fun getUrlQuitarSesion(): String? = urlQuitarSesion
    @JvmStatic fun setUrlQuitarSesion(url: String?) { urlQuitarSesion = url }
    @JvmStatic fun setUrlAmResultado(url: String?) { urlAmResultado = url }
    @JvmStatic fun getCierreConfig(): CierreConfig? = cierreConfig
    @JvmStatic fun setCierreConfig(config: CierreConfig?) { cierreConfig = config }

    /** Guarda las urls en preferencias, bajo el nombre de su llave de configuración. */
    @JvmStatic
    fun guardarPaths(ctx: Context) {
        // Keys are configuration names, not field names; for example, urlAppExperience goes under
        // "get_exp_cxense". putString with null removes a key, so a null url here also erases the
        // stored one.
        prefs(ctx).edit()
            .putString("url_reasigna_reg", urlReasignaReg)
            .putString("validar_acceso_gps", urlWSAcceso)
            .putString("xml_especial", pathXMLEscape)
            .putString("url_acceso_opciones", pathAccesoOpciones)
            .putString("validar_acceso_inapp", urlAccesoInapp)
            .putString("validar_acceso_aws", urlAccesoAWS)
            .putString("url_graficos", urlGraficos)
            .putString("path_registro", pathRegistroCompra)
            .putString("url_servicios", pathServiciosSubscriptor)
            .putString("esquema", pathEsquema)
            .putString("url_landing_purchases", urlLandingPurchases)
            .putString("validar_acceso_swg", urlAccesoSwg)
            .putString("url_opt_miembro", urlOptMember)
            .putString("url_entitlements", urlEntitlements)
            .putString("url_save_user_data", urlSaveUserDataSwg)
            .putString("url_guardar_entitlements", urlGuardarEntitlements)
            .putString("url_save_user_data_facebook", urlSaveUserDataFacebook)
            .putString("url_save_purchase_swg", urlSavePurchaseSwg)
            .putString("url_link_token_swg", urlLinkTokenSwg)
            .putString("get_exp_cxense", urlAppExperience)
            .putString("url_log_request", urlLogRequest)
            .putString("product_ids_swg", productIdsSwg)
            .putString("product_ids_trial_swg", productIdsTrialSwg)
            .putString("versiones_swg", versionesSwG)
            .putString("info_swg", infoSwG)
            .putString("entitlements_pub_id", entitlemensPubId)
            .putString("url_asocia_fb_slot_principal", urlAsociaFBSlotPrincipal)
            .putString("url_quitar_sesion", urlQuitarSesion)
            .putString("url_am_resultado", urlAmResultado)
            .apply()
    }

    /** Recupera de preferencias las urls guardadas por [guardarPaths]. */
    @JvmStatic
    fun recuperarDatosAcceso(ctx: Context) {
        val p = prefs(ctx)
        // The current field is the default, so an absent key, including one removed by a null
        // save, leaves the in-memory url as it was.
        urlReasignaReg = p.getString("url_reasigna_reg", urlReasignaReg)
        urlWSAcceso = p.getString("validar_acceso_gps", urlWSAcceso)
        pathXMLEscape = p.getString("xml_especial", pathXMLEscape)
        pathAccesoOpciones = p.getString("url_acceso_opciones", pathAccesoOpciones)
        urlAccesoInapp = p.getString("validar_acceso_inapp", urlAccesoInapp)
        urlAccesoAWS = p.getString("validar_acceso_aws", urlAccesoAWS)
        urlGraficos = p.getString("url_graficos", urlGraficos)
        pathRegistroCompra = p.getString("path_registro", pathRegistroCompra)
        pathServiciosSubscriptor = p.getString("url_servicios", pathServiciosSubscriptor)
        pathEsquema = p.getString("esquema", pathEsquema)
        urlLandingPurchases = p.getString("url_landing_purchases", urlLandingPurchases)
        urlAccesoSwg = p.getString("validar_acceso_swg", urlAccesoSwg)
        urlOptMember = p.getString("url_opt_miembro", urlOptMember)
        urlEntitlements = p.getString("url_entitlements", urlEntitlements)
        urlSaveUserDataSwg = p.getString("url_save_user_data", urlSaveUserDataSwg)
        urlGuardarEntitlements = p.getString("url_guardar_entitlements", urlGuardarEntitlements)
        urlSaveUserDataFacebook = p.getString("url_save_user_data_facebook", urlSaveUserDataFacebook)
        urlSavePurchaseSwg = p.getString("url_save_purchase_swg", urlSavePurchaseSwg)
        urlLinkTokenSwg = p.getString("url_link_token_swg", urlLinkTokenSwg)
        urlAppExperience = p.getString("get_exp_cxense", urlAppExperience)
        urlLogRequest = p.getString("url_log_request", urlLogRequest)
        productIdsSwg = p.getString("product_ids_swg", productIdsSwg)
        productIdsTrialSwg = p.getString("product_ids_trial_swg", productIdsTrialSwg)
        versionesSwG = p.getString("versiones_swg", versionesSwG)
        infoSwG = p.getString("info_swg", infoSwG)
        entitlemensPubId = p.getString("entitlements_pub_id", entitlemensPubId)
        urlAsociaFBSlotPrincipal = p.getString("url_asocia_fb_slot_principal", urlAsociaFBSlotPrincipal)
        urlQuitarSesion = p.getString("url_quitar_sesion", urlQuitarSesion)
        urlAmResultado = p.getString("url_am_resultado", urlAmResultado)
    }

    /** Valor guardado en las preferencias de la cuenta bajo la llave [key], o null. */
    @JvmStatic
    fun getValue(ctx: Context, key: String): String? = prefs(ctx).getString(key, null)
    //endregion

    //region Tiempos
    @JvmStatic fun getCierre_refresh_time(): Int = cierreRefreshTime
    /**
     * Unlike the other times, this is an Int and is saved with putInt, so it must be read back
     * with getInt.
     */
    @JvmStatic fun setCierre_refresh_time(time: Int) { cierreRefreshTime = time }
    @JvmStatic fun getTiempoAlertaTrial(): Long = tiempoAlertaTrial
    /**
     * Parses text as milliseconds, e.g. "172800000" gives 172800000; null or non-numeric text such
     * as "2d" gives 0.
     */
    @JvmStatic fun setTiempoAlertaTrial(tiempo: String?) { tiempoAlertaTrial = tiempo?.toLongOrNull() ?: 0L }
    @JvmStatic fun getAlertaTrialMostrada(): Long = alertaTrialMostrada
    @JvmStatic fun setAlertaTrialMostrada(time: Long) { alertaTrialMostrada = time }
    @JvmStatic fun getTiempoAlertaPrecierre(): Long = tiempoAlertaPrecierre
    @JvmStatic fun getAlertaPrecierreMostrada(): Long = alertaPrecierreMostrada
    @JvmStatic fun setAlertaPrecierreMostrada(time: Long) { alertaPrecierreMostrada = time }

    @JvmStatic
    fun saveTiempos(ctx: Context) {
        // Writes all five times in one edit; recuperarTiempos reads the same keys back, using the
        // current values as defaults.
        prefs(ctx).edit()
            .putInt("cierre_refresh_time", cierreRefreshTime)
            .putLong("tiempo_alerta_trial", tiempoAlertaTrial)
            .putLong("alerta_trial_mostrada", alertaTrialMostrada)
            .putLong("tiempo_alerta_precierre", tiempoAlertaPrecierre)
            .putLong("alerta_precierre_mostrada", alertaPrecierreMostrada)
            .apply()
    }

    @JvmStatic
    fun recuperarTiempos(ctx: Context) {
        val p = prefs(ctx)
        cierreRefreshTime = p.getInt("cierre_refresh_time", cierreRefreshTime)
        tiempoAlertaTrial = p.getLong("tiempo_alerta_trial", tiempoAlertaTrial)
        alertaTrialMostrada = p.getLong("alerta_trial_mostrada", alertaTrialMostrada)
        tiempoAlertaPrecierre = p.getLong("tiempo_alerta_precierre", tiempoAlertaPrecierre)
        alertaPrecierreMostrada = p.getLong("alerta_precierre_mostrada", alertaPrecierreMostrada)
    }

    @JvmStatic
    fun guardarAlertaPrecierre(ctx: Context) {
        // Saves only the precierre marker and leaves the other stored times untouched.
        prefs(ctx).edit().putLong("alerta_precierre_mostrada", alertaPrecierreMostrada).apply()
    }
    //endregion

    //region Esquema
    @JvmStatic
    fun guardarEsquema(ctx: Context, esquema: String) {
        // Saved under "esquema_modulos", separate from the "esquema" url key that guardarPaths
        // writes.
        prefs(ctx).edit().putString("esquema_modulos", esquema).apply()
    }

    /** Pone en [CierreApp.esquema] el esquema de módulos guardado y lo regresa. */
    @JvmStatic
    fun recuperarEsquema(ctx: Context): String {
        // When nothing is stored, CierreApp.esquema keeps its current value and that value is
        // returned.
        prefs(ctx).getString("esquema_modulos", null)?.let { CierreApp.esquema = it }
        return CierreApp.esquema
    }
    //endregion

    //region Suscripción
    @JvmStatic fun getEstadoApp(): Int = estadoApp
    @JvmStatic fun setEstadoApp(estado: Int) { estadoApp = estado }
    @JvmStatic fun isTrial(): Boolean = trial
    @JvmStatic fun setTrial(isTrial: Boolean) { trial = isTrial }
    @JvmStatic fun isAlertaTrial(): Boolean = alertaTrial
    @JvmStatic fun setAlertaTrial(alerta: Boolean) { alertaTrial = alerta }
    @JvmStatic fun getDiasTrial(): String? = diasTrial
    @JvmStatic fun setDiasTrial(dias: String?) { diasTrial = dias }
    @JvmStatic fun getNombreCuenta(): String? = nombreCuenta
    @JvmStatic fun setNombreCuenta(cuenta: String?) { nombreCuenta = cuenta }
    @JvmStatic fun getTokenApp(): String? = tokenApp
    @JvmStatic fun setTokenApp(token: String?) { tokenApp = token }
    @JvmStatic fun getIdSuscriptor(): String? = idSuscriptor
    @JvmStatic fun setIdSuscriptor(id: String?) { idSuscriptor = id }
    @JvmStatic fun getTitularNombre(): String? = titularNombre
    @JvmStatic fun setTitularNombre(nombre: String?) { titularNombre = nombre }
    @JvmStatic fun getIdTicket(): String? = idTicket
    @JvmStatic fun setIdTicket(ticket: String?) { idTicket = ticket }
    @JvmStatic fun setPerfilSuscriptor(perfil: String?) { perfilSuscriptor = perfil }
    @JvmStatic fun setUsuarioInfostats(usuario: String?) { usuarioInfostats = usuario }

    /** Guarda estado de la app y datos de la suscripción. */
    @JvmStatic
    fun saveSubscripcion(ctx: Context) {
        // The trial days, profile and Infostats user are written here. estadoApp, trial and
        // alertaTrial are written by the separate saveEstado edit that follows.
        prefs(ctx).edit()
            .putString("grcuenta", nombreCuenta)
            .putString("token", tokenApp)
            .putString("idSuscriptor", idSuscriptor)
            .putString("titularCuenta", titularNombre)
            .putString("ticket", idTicket)
            .putString("perfil", perfilSuscriptor)
            .putString("usuarioInfostats", usuarioInfostats)
            .putString("diasTrial", diasTrial)
            .apply()
        saveEstado(ctx)
    }

    @JvmStatic
    fun recuperarDatosSuscripcion(ctx: Context) {
        val p = prefs(ctx)
        // Missing keys give null rather than the current value, so a recover after
        // deleteSubscripcion turns its empty strings back into null.
        nombreCuenta = p.getString("grcuenta", null)
        tokenApp = p.getString("token", null)
        idSuscriptor = p.getString("idSuscriptor", null)
        titularNombre = p.getString("titularCuenta", null)
        // Unlike its neighbours, the ticket keeps its in-memory value when the key is absent.
        idTicket = p.getString("ticket", idTicket)
        perfilSuscriptor = p.getString("perfil", null)
        usuarioInfostats = p.getString("usuarioInfostats", null)
        diasTrial = p.getString("diasTrial", null)
        // When the key is missing the current state is kept, so the APP_CLOSED start value stays
        // until saveEstado has run once.
        estadoApp = p.getInt("estadoApp", estadoApp)
        trial = p.getBoolean("trial", false)
        alertaTrial = p.getBoolean("alertaTrial", false)
    }

    /** Borra los datos de la suscripción; el estado de la app se conserva. */
    @JvmStatic
    fun deleteSubscripcion(ctx: Context) {
        // Only the name, token, subscriber id and holder name are cleared; ticket, profile,
        // Infostats user and trial days stay in memory and in storage.
        nombreCuenta = EMPTY
        tokenApp = EMPTY
        idSuscriptor = EMPTY
        titularNombre = EMPTY
        trial = false
        alertaTrial = false
        // The trial flags are written as false rather than removed, so a later recover reads false
        // either way.
        prefs(ctx).edit()
            .remove("grcuenta")
            .remove("token")
            .remove("idSuscriptor")
            .remove("titularCuenta")
            .putBoolean("trial", false)
            .putBoolean("alertaTrial", false)
            .apply()
    }

    /** Guarda el estado de la app (abierta/cerrada) y del trial. */
    @JvmStatic
    fun saveEstado(ctx: Context) {
        // saveSubscripcion also calls this, and guardarEstado only forwards to it.
        prefs(ctx).edit()
            .putInt("estadoApp", estadoApp)
            .putBoolean("trial", trial)
            .putBoolean("alertaTrial", alertaTrial)
            .apply()
    }

    @JvmStatic
    fun guardarEstado(ctx: Context) = saveEstado(ctx)

    @JvmStatic
    fun deleteTokenApp(ctx: Context) {
        // Memory gets an empty string while the key is removed, so a later recover reads null.
        tokenApp = EMPTY
        prefs(ctx).edit().remove("token").apply()
    }

    @JvmStatic
    fun saveTicket(ctx: Context, ticket: String?) {
        // A null ticket clears the field, and putString with null removes the stored key, leaving
        // the same state as deleteTicket.
        idTicket = ticket
        prefs(ctx).edit().putString("ticket", ticket).apply()
    }

    @JvmStatic
    fun deleteTicket(ctx: Context) {
        // Unlike deleteTokenApp, memory becomes null, not an empty string.
        idTicket = null
        prefs(ctx).edit().remove("ticket").apply()
    }

    @JvmStatic
    fun savePerfilSuscriptor(ctx: Context, perfil: String?) {
        perfilSuscriptor = perfil
        prefs(ctx).edit().putString("perfil", perfil).apply()
    }

    /**
     * Reads storage directly, so it can differ from perfilSuscriptor after setPerfilSuscriptor
     * without a save.
     */
    @JvmStatic
    fun getPerfilSuscriptorStored(ctx: Context): String? = prefs(ctx).getString("perfil", null)

    @JvmStatic
    fun saveUrlStatusToPreferences(ctx: Context, urlEstatus: String?) {
        // Stored apart from the credentials' own "cred_urlEstatus" key; a null value removes it.
        prefs(ctx).edit().putString("urlEstatus", urlEstatus).apply()
    }

    @JvmStatic
    fun getUrlStatusFromPreferences(ctx: Context): String? = prefs(ctx).getString("urlEstatus", null)
    //endregion

    //region Credenciales
    /** Guarda las credenciales del último acceso; "estatuscx" lleva el tipo de usuario. */
    @JvmStatic
    fun saveCredentials(ctx: Context, credentials: ValidaAcceso) {
        // Each field gets a "cred_" key except userType, which is stored as "estatuscx". A null
        // status removes "cred_estatus", and getCredentials then returns the empty credentials.
        prefs(ctx).edit()
            .putBoolean("cred_isTrial", credentials.isTrial)
            .putInt("estatuscx", credentials.userType)
            .putLong("cred_timestamp", credentials.timestamp)
            .putString("cred_estatus", credentials.status)
            .putString("cred_token", credentials.tokenApp)
            .putString("cred_urlEstatus", credentials.urlEstatus)
            .putString("cred_userName", credentials.userName)
            .putString("cred_diasPorNavegarTrial", credentials.diasPorNavegarTrial)
            .putString("cred_appEstatus", credentials.appEstatus)
            .putString("cred_noSuscriptor", credentials.noSubscriptor)
            .putString("cred_nombreSuscriptor", credentials.nombreSuscriptor)
            .putString("cred_valorEncriptado", credentials.valorEncriptado)
            .putString("cred_alertaTrial", credentials.alertaTrial)
            .putString("cred_ticket", credentials.ticket)
            .putString("cred_usuarioInfostats", credentials.usuarioInfostats)
            .putString("cred_perfil", credentials.perfilSuscriptor)
            .putString("cred_fechaRegistro", credentials.fechaRegistro)
            .putString("cred_idUniversal", credentials.idUniversal)
            .apply()
    }

    /** Credenciales guardadas por [saveCredentials]; sin guardar, las de un usuario sin acceso. */
    @JvmStatic
    fun getCredentials(ctx: Context): ValidaAcceso {
        val p = prefs(ctx)
        // Only the status key decides whether credentials exist; the other keys fall back to
        // false, 0 or null when absent.
        if (!p.contains("cred_estatus")) return ValidaAcceso.getEmptyCredentials()
        return ValidaAcceso().apply {
            isTrial = p.getBoolean("cred_isTrial", false)
            // Read from "estatuscx" with 0 as default, the same key saveCredentials writes.
            userType = p.getInt("estatuscx", 0)
            timestamp = p.getLong("cred_timestamp", 0L)
            status = p.getString("cred_estatus", null)
            tokenApp = p.getString("cred_token", null)
            urlEstatus = p.getString("cred_urlEstatus", null)
            userName = p.getString("cred_userName", null)
            diasPorNavegarTrial = p.getString("cred_diasPorNavegarTrial", null)
            appEstatus = p.getString("cred_appEstatus", null)
            noSubscriptor = p.getString("cred_noSuscriptor", null)
            nombreSuscriptor = p.getString("cred_nombreSuscriptor", null)
            valorEncriptado = p.getString("cred_valorEncriptado", null)
            alertaTrial = p.getString("cred_alertaTrial", null)
            ticket = p.getString("cred_ticket", null)
            usuarioInfostats = p.getString("cred_usuarioInfostats", null)
            perfilSuscriptor = p.getString("cred_perfil", null)
            fechaRegistro = p.getString("cred_fechaRegistro", null)
            idUniversal = p.getString("cred_idUniversal", null)
        }
    }
    //endregion

    //region Perfil de red social
    @JvmStatic fun getIdProfile(): String? = idProfile
    @JvmStatic fun setIdProfile(id: String?) { idProfile = id }
    @JvmStatic fun setNameProfile(name: String?) { nameProfile = name }
    @JvmStatic fun setEmailProfile(email: String?) { emailProfile = email }
    @JvmStatic fun setUrlPhotoProfile(url: Uri?) { urlPhotoProfile = url }
    //endregion

    //region GPS
    @JvmStatic fun getGpsLongitud(): String? = gpsLongitud
    @JvmStatic fun setGpsLongitud(longitud: String?) { gpsLongitud = longitud }
    @JvmStatic fun getGpsLatitud(): String? = gpsLatitud
    @JvmStatic fun setGpsLatitud(latitud: String?) { gpsLatitud = latitud }
    //endregion

    //region Compra
    @JvmStatic fun didPurchase(): Boolean = compra
    /**
     * Memory only: nothing in this object writes the purchase flag to preferences.
     */
    @JvmStatic fun purchase(comprado: Boolean) { compra = comprado }
    //endregion
}
