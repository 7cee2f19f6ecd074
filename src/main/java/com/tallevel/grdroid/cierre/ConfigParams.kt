/*
 * Holds configuration values as a mutable set of nullable string properties. Most of them are
 * endpoint URLs, and the rest cover retry, trial, ad and subscription settings. Every property
 * except subscriptionLinkingConfigJson starts as null, so any reader must handle a missing value.
 */
package com.tallevel.grdroid.cierre

class ConfigParams {

    var urlTransformer : String? = null

    var urlAmResultado : String? = null

    /**
     * Retry and trial values are typed as strings, so a reader must parse them and cope with null
     * or non-numeric text.
     */
    var retryGrid : String? = null
    var retrySession: String? = null
    var tiempoTrial: String? = null
    var idTicket: String? = null
    var urlGrid: String? = null
    var urlInfostats: String? = null
    var urlInfostats3: String? = null
    var urlServicios: String? = null
    var urlSavePurchaseSwg: String? = null
    var urlAccesoOpciones: String? = null
    var urlOptMember: String? = null
    var urlAppExperience: String? = null
    var urlReasignaReg: String? = null
    var urlLinkTokenSwg: String? = null
    var urlAccesoSwg: String? = null
    var urlAsociaFBSlotPrincipal: String? = null
    var urlGuardarEntitlements: String? = null
    var urlEntitlements: String? = null
    var urlLandingPurchases: String? = null
    var urlRegistroCompra: String? = null
    var idfpCx: String? = null
    var categoryCx: String? = null
    var autorCx: String? = null
    var datePubCx: String? = null
    var descriptionCx: String? = null
    var imageCx: String? = null

    /**
     * Deprecated with an empty message, so using it gives a warning but suggests no replacement.
     */
    @Deprecated("")
    var perfilSuscriptor: String? = null
    var cx_load_ads : String? = null
    var publicServiceAds : String? = null
    var cierre_refresh_time : String? = null
    var urlXmlEspecial : String? = null
    var urlEsquema : String? = null
    var urlQuitarSesion : String? = null
    @Deprecated("")
    var versionsSwG : String? = null
    var infoSwG : String? = null
    var entitlementsPubId: String? = null
    var productIdsSwg: String? = null
    var productIdsTrialSwg: String? = null
    var urlLogRequest: String? = null
    var urlGraficos: String? = null
    var urlSaveUserData: String? = null
    var urlSaveUserDataFacebook: String? = null
    /**
     * This is the only non-null property. When unset, it reads as an empty string rather than
     * null.
     */
    var subscriptionLinkingConfigJson: String = ""
    var urlAccesoInapp: String? = null
    var urlValidaAccesoGPS: String? = null
    var urlValidaAccesoAWS: String? = null


}
