/*
 * Takes the host app's configuration and spreads it across the library's stores: GRPreferences and
 * InfoStatsVariables for data tied to a Context, and the static setters of Cierre,
 * CXWidgetProperties, PlayBillingService and AdvertisementNexus for in-memory settings.
 * libreriaCompleta stores the plaza and group data. setConfigParams applies the URLs and options
 * and then runs init. init reads the plaza id stored earlier, so libreriaCompleta should run
 * before setConfigParams. init also records device identifiers, requests the schema download and
 * saves the Cierre state.
 */
package com.tallevel.grdroid

import android.content.Context
import android.provider.Settings

import com.tallevel.grdroid.ads.AdvertisementNexus
import com.tallevel.grdroid.billing.subscription_linking.SubscriptionLinkingConfigDto
import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.cierre.CierreConfig
import com.tallevel.grdroid.cierre.ConfigParams
import com.tallevel.grdroid.cxense.CXWidgetProperties
import com.tallevel.grdroid.grid.GRID
import com.tallevel.grdroid.grid.GRIDPreferences
import com.tallevel.grdroid.infostats.InfoStatsVariables
import com.tallevel.grdroid.playbilling.PlayBillingService
import com.tallevel.grdroid.preferences.GRPreferences
import com.tallevel.grdroid.utilerias.InfoGR
import com.tallevel.grdroid.utilerias.Utilities

import kotlinx.serialization.json.Json

/**
 * GRDroid API.
 */
object GRDroid {

    /**
     * Keys in the subscription-linking JSON that SubscriptionLinkingConfigDto does not declare are
     * skipped, so extra server fields do not make decoding fail.
     */
    private val json = Json {
        ignoreUnknownKeys = true
    }

    /**
     * Almacena los datos de configuracion de la plaza (suscripci&oacute;n) e
     * informaci&oacute;n sobre la plataforma (grupo).
     *
     * @param mContext Contexto de la aplicaci&oacute;n.
     */
    @JvmStatic
    fun libreriaCompleta(
        mContext: Context?,
        idGrupo: String?,
        appVersion: String?,
        appName: String?,
        plazaId: String?,
        grcIdCom: String?,
        grcIdElem: String?
    ) {
        // A null context makes this call do nothing. Null values in the other arguments are passed
        // on to the setters unchanged.
        if (mContext != null) {
            GRPreferences.setIdGrupo(mContext, idGrupo)
            GRPreferences.setAppVersion(mContext, appVersion)
            GRPreferences.setAppName(mContext, appName)
            GRPreferences.setPlazaId(mContext, plazaId)
            InfoStatsVariables.setGrcIdCom(mContext, grcIdCom)
            InfoStatsVariables.setGrcIdElem(mContext, grcIdElem)
        }
    }

    /**
     * Aplica los par&aacute;metros de configuraci&oacute;n recibidos y guarda la informaci&oacute;n del dispositivo.
     */
    fun setConfigParams(context: Context, params: ConfigParams?) {
        // With null params nothing is stored, and init is not run either.
        if (params != null) {
            // Loads the stored timing values into Cierre before the new configuration is applied.
            // saveTiempos in init writes them back later.
            Cierre.recuperarTiempos(context)

            Cierre.setUrlReasignaReg(params.urlReasignaReg)
            Cierre.setUrlWSAcceso(params.urlValidaAccesoGPS)
            Cierre.setPathXMLEscape(params.urlXmlEspecial)
            Cierre.setPathAccesoOpciones(params.urlAccesoOpciones)

            Cierre.setUrlAccesoInapp(params.urlAccesoInapp)
            Cierre.setUrlAccesoAWS(params.urlValidaAccesoAWS)
            Cierre.setUrlGraficos(params.urlGraficos)

            Cierre.setPathRegistroCompra(params.urlRegistroCompra)
            Cierre.setPathServiciosSubscriptor(params.urlServicios)
            Cierre.setTiempoAlertaTrial(params.tiempoTrial)
            Cierre.setIdTicket(params.idTicket)
            Cierre.setPathEsquema(params.urlEsquema)

            // Flujo swg
            Cierre.setUrlLandingPurchases(params.urlLandingPurchases)
            Cierre.setUrlAccesoSwg(params.urlAccesoSwg)
            Cierre.setUrlOptMember(params.urlOptMember)
            Cierre.setUrlEntitlements(params.urlEntitlements)
            Cierre.setUrlSaveUserDataSwg(params.urlSaveUserData)
            Cierre.setUrlGuardarEntitlements(params.urlGuardarEntitlements)
            Cierre.setUrlSaveUserDataFacebook(params.urlSaveUserDataFacebook)
            Cierre.setUrlSavePurchaseSwg(params.urlSavePurchaseSwg)
            Cierre.setUrlLinkTokenSwg(params.urlLinkTokenSwg)
            Cierre.setUrlAppExperience(params.urlAppExperience)
            Cierre.setUrlLogRequest(params.urlLogRequest)
            Cierre.setProductIdsSwg(params.productIdsSwg)
            Cierre.setProductIdsTrialSwg(params.productIdsTrialSwg)
            Cierre.setVersionesSwG(params.versionsSwG)
            Cierre.setInfoSwG(params.infoSwG)
            Cierre.setEntitlemensPubId(params.entitlementsPubId)
            Cierre.setUrlAsociaFBSlotPrincipal(params.urlAsociaFBSlotPrincipal)
            Cierre.setUrlQuitarSesion(params.urlQuitarSesion)
            Cierre.setUrlAmResultado(params.urlAmResultado)

            // The value must be null, empty or plain integer text. For example, "30" sets 30, and
            // null or "" sets 0. Any other text makes toInt throw NumberFormatException.
            val refresh_time = params.cierre_refresh_time
            if (refresh_time.isNullOrEmpty()) {
                Cierre.setCierre_refresh_time(0)
            } else {
                Cierre.setCierre_refresh_time(refresh_time.toInt())
            }

            GRPreferences.setTransformerUrl(context, params.urlTransformer)
            InfoStatsVariables.setUrlInfoStats(context, params.urlInfostats)
            InfoStatsVariables.setUrlInfoStats3(context, params.urlInfostats3)
            GRIDPreferences.setGRID(context, 5, params.urlGrid)
            GRIDPreferences.setGRID(context, 4, params.retryGrid)
            GRPreferences.setLoadCXAds(context, params.cx_load_ads)

            // Each CX property falls back to a fixed default name when the parameter is null or
            // empty. It is then saved under its own preference key so the value persists. For
            // example, an empty descriptionCx is stored as "description".
            CXWidgetProperties.setDescriptionCx(if (Utilities.isNullorEmpty(params.descriptionCx))
                "description"
            else
                params.descriptionCx)
            GRPreferences.setPropertiesCx(context, "descriptionCx", CXWidgetProperties.getDescriptionCx())

            CXWidgetProperties.setImageCx(if (Utilities.isNullorEmpty(params.imageCx))
                "dominantimage"
            else
                params.imageCx)
            GRPreferences.setPropertiesCx(context, "imageCx", CXWidgetProperties.getImageCx())

            CXWidgetProperties.setIdfpCx(if (Utilities.isNullorEmpty(params.idfpCx))
                "articleid"
            else
                params.idfpCx)
            GRPreferences.setPropertiesCx(context, "idFpCx", CXWidgetProperties.getIdfpCx())

            CXWidgetProperties.setCategoryCx(if (Utilities.isNullorEmpty(params.categoryCx))
                "category0"
            else
                params.categoryCx)
            GRPreferences.setPropertiesCx(context, "categoryCx", CXWidgetProperties.getCategoryCx())

            CXWidgetProperties.setFechaPubCx(if (Utilities.isNullorEmpty(params.datePubCx))
                "publishtime"
            else
                params.datePubCx)
            GRPreferences.setPropertiesCx(context, "datePubCx", CXWidgetProperties.getFechaPubCx())

            CXWidgetProperties.setAutorCx(if (Utilities.isNullorEmpty(params.autorCx))
                "author"
            else
                params.autorCx)
            // The author value is re-checked when it is saved, so a null or empty getter result is
            // stored as "".
            GRPreferences.setPropertiesCx(context, "autorCx", if (Utilities.isNullorEmpty(CXWidgetProperties.getAutorCx()))
                ""
            else
                CXWidgetProperties.getAutorCx())

            // A blank JSON string leaves any earlier linking config in place. JSON that fails to
            // decode sets the config to null, which clears the earlier value.
            if (params.subscriptionLinkingConfigJson.isNotBlank()) {
                val subscriptionLinkingConfigDto: SubscriptionLinkingConfigDto? = runCatching {
                    json.decodeFromString<SubscriptionLinkingConfigDto>(params.subscriptionLinkingConfigJson)
                }.getOrNull()
                PlayBillingService.subscriptionLinkingConfigDto = subscriptionLinkingConfigDto
            }

            // Only the exact string "1" turns public-service ads on. Values such as "true", "0" or
            // null turn them off.
            AdvertisementNexus.publicService = params.publicServiceAds == "1"

            // init runs only after every URL and setting above is in place, so the saves at its
            // end include them.
            init(context)
        }
    }

    /**
     * Guarda la informaci&oacute;n de configuraci&oacute;n del cierre.
     */
    fun setCierreConfig(cierreConfig: CierreConfig) {
        // Passes the object straight to Cierre, with no checks and no storage in a Context.
        Cierre.setCierreConfig(cierreConfig)
    }

    /**
     * Obtiene los datos del dispositivo, obtiene los esquemas y los guarda.
     */
    private fun init(context: Context) {
        // The ANDROID_ID is read through the application context's content resolver. When it comes
        // back null or empty, the ID from GRID.getUniqueID is stored in its place.
        val androidId = Settings.Secure.getString(
            context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID
        )
        GRPreferences.setAndroidDeviceId(
            context,
            if (Utilities.isNullorEmpty(androidId)) GRID.getUniqueID(context) else androidId
        )
        GRPreferences.setUid1(context, InfoGR.createDeviceID(context))
        GRPreferences.setUid2(context, InfoGR.createDeviceID2(context))

        // The !! needs a plaza id stored earlier, for example by libreriaCompleta. If none is
        // stored, it throws NullPointerException and the steps below do not run. The schema id is
        // looked up for that plaza.
        CierreApp.downloadXMLEsquema(
            context,
            GRPreferences.getEsquemaId(context, GRPreferences.getPlazaId(context)!!)
        )

        // The timings and paths are saved first. The stored schema and access data are then read
        // back into Cierre.
        Cierre.saveTiempos(context)
        Cierre.guardarPaths(context)
        Cierre.recuperarEsquema(context)
        Cierre.recuperarDatosAcceso(context)
    }
}
