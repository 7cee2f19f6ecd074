/*
 * Holds the string keys under which the app's configuration values are stored, plus two builders
 * that turn those values into a ConfigParams. getParamsFromDB reads each key it needs through
 * DataBaseManager.getConfig and falls back to a bundled string resource when the grid URL is
 * empty. getParamsFromValues fills the same ConfigParams fields from a list of name/value
 * ContentValues rows. Both builders cover the same 44 keys and write them to the same fields, so a
 * key added to one must be added to the other, and the values path also needs it in its lookup
 * array. Besides plain string keys, the object holds one typed DataStore key, allowMobileDataEI.
 */
package com.tallevel.noticiasplay.utilities

import android.content.ContentValues
import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import com.tallevel.grdroid.cierre.ConfigParams
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.database.DataBaseManager

object Config{

    /**
     * A const val is copied into each caller at compile time, so changing this string only takes
     * effect in code that is recompiled.
     */
    const val CONFIG_CIERRE = "config_cierre"

    //NUEVOS
    val PATH_IMG_TRANSFORMER = "path_imgTransformer"

    //ESPECIALES
    val URL_EMERGENCIAS = "url_telemerg" /*URL DE WS PARA OBTENER EL NUMERO DE EMERGENCIAS*/
    /**
     * The three store keys differ only in their strings. Nothing in this object reads them.
     */
    val URL_PLAYSTORE = "path_androidMarket" /*URL DE PLAYSTORE*/
    val URL_AMAZONSTORE = "path_amazonMarket" /*URL DE AMAZONSTORE*/
    val URL_BBSTORE = "path_bb10Market" /*URL DE BLACKBERRY STORE*/

    //CATALOGOS
    val URL_SECCIONES_TR = "url_secciones_tr" /*secciones Abierto*/
    val URL_SECCIONES_VIDEO = "path_secciones_video" /*secciones Video*/
    val URL_SECCIONES_PARA_TI = "url_secciones_para_ti"
    val URL_PLAYLIST = "url_playlist"
    val URL_AVISOS_ICON = "url_avisos_icon"
    val URL_PLAYLIST_ICON = "url_playlist_icon"

    //URLSADICIONALES
    val URL_PRIVACIDAD = "url_privacidad"
    val URL_DEPENDENCIAS_OPENSOURCE = "url_opensource"

    //ARTICULOS
    @JvmField val URL_WS_ARTICULOS = "url_ws_articulos"
    @JvmField val URL_WS_LIGA_UNIVERSAL = "url_ws_liga_universal"
    val URL_FOTOTIENDA_LMR = "url_tvfototienda_lmr"

    //APPTOUR
    val URL_APPTOUR = "url_apptour"

    //PUBLICIDAD
    val URL_ADCONFIG = "url_anuncios"
    @JvmField val URL_WS_ADS = "url_ws_ads"
    @JvmField val ENABLE_WS_ADS = "enable_ws_ads"
    val URL_WRAPPER_INCLUDES = "url_wrapper_includes"
    @JvmField val ENABLE_WRAPPER_INCLUDES = "enable_wrapper_includes"
    val AD_SPLASH = "splash"
    val AD_FLIP = "flip"
    val AD_IMPRESA_PORTADA = "impresaportada"
    val AD_EMEGERGENTE = "emergente"
    val AD_PORTADAS = "portadas"
    val AD_ARCO = "arco"
    @JvmField val AD_ARTICULOS = "articulos"
    @JvmField val AD_ARTICULO_INCLUDE = "adinclude"
    @JvmField val AD_IMPRESA = "impresa"
    @JvmField val AD_PADDING_TOP = "ad_padding_top"
    @JvmField val AD_PADDING_BOTTOM = "ad_padding_bottom"
    val AD_USE_LEGACY = "ad_use_legacy"
    @JvmField val AD_OPEN_EX_BROWSER = "ad_open_browser"
    val URL_ADS_CATALOG = "url_ads_catalog"
    /**
     * Unlike most keys here this string is camelCase. Lookups compare the exact characters, so the
     * case must match the stored name.
     */
    val VAL_NEXUS_CATALOG_CHECKSUM = "nexusCatChecksum"
    @JvmField val VAL_IGNORE_DOMAINS = "ignore_domains"
    val CONFIGURA_PUBLICIDAD = "configura_publicidad"
    @JvmField val AD_TAG = "adtag"

    //USADO PARA DEBUG FACIL
    val VAL_DEBUG_MODE = "debugmode"
    val VAL_START_AS_DEBUG = "firstinstall"

    //PUSHNOTIFICATION
    val URL_PN_WS = "url_pn_ws"
    val PN_CPA = "pn_cpa"
    val PN_ID_PLAZA = "pn_idplaza"
    val PN_ID_APP = "pn_idapp"
    val PN_RD = "pn_rd"
    val PN_CAN = "pn_can"
    val PN_CAPN = "pn_capn"
    val PN_HAPN = "pn_hapn"
    val PN_OAC = "pn_oac"
    val PN_SID = "pn_sid"
    val PN_GCM_REG_TOKEN = "pn_gcm_reg_token"
    val PN_CONFIGURATION = "pn_configuration"
    val PN_LAN = "pn_lan"
    val PN_MOSTRAR_TOPIC = "pn_mostrartopic"
    val PN_HEADER = "pn_header"
    @JvmField val PN_ID_DISP = "pn_id_disp"
    val PN_ID_PUB = "pn_idpublicacion"
    val PN_SOUND = "pn_sound"
    val PN_VIBRATION = "pn_vibration"
    val PN_MSG_REGISTRY = "pn_registry"
    val VAL_DVC_MODEL = "dvc_model"

    //COMENTARIOS
    val URL_REGLAMENTO = "url_reglamento" /*reglamento del chat*/
    @JvmField val URL_WS_COMENTARIOS = "path_ws_comentarios"
    @JvmField val URL_WS_REG_COMENTARIOS = "path_ws_reg_comentarios"
    val VAL_TICKET = "TicketId"

    //EDICION IMPRESA
    val VAL_LAST_OPEN = "lastopen"
    @JvmField val URL_IMPRESA = "path_edimpresa"
    val URL_IMPRESA_GRUPOS = "path_ei_grupos"
    val URL_CONCENTRADORA = "url_concentradora"

    //AJUSTES EXTRA
    val VAL_REFRESH_TIME = "refresh_time" //REFRESCO EN SEGUNDOS DEL CUERPO DE LA APLICACION
    val VAL_FULLDWNLD_TIMESTAMP = "fulldownload_timestamp"
    @JvmField val VAL_FONT_FLOOR = "font_floor"
    @JvmField val VAL_DETAIL_MAX_DEPTH_LEVEL = "detail_max_depth_level"
    val VAL_SPLASH_MIN_TIME = "splash_min_duration" //TIEMPO MINIMO QUE TENDRA QUE ESPERARSE EL SPLASH

    //OBTENER VALOR DE LA FECHA DE EDICION IMPRESA QUE INDICA LA CONCENTRADORA
    val VAL_EI_FECHA_EDICION = "ei_fecha_edicion"
    val VAL_EI_EMPRESASYNEGOCIOS = "ei_empresasynegocios"

    //ALERTA Y ACTUALIZACIÓN DE VERSION
    val APP_VERSION = "app_version"
    @JvmField val URL_ANDROID_MARKET = "url_android_market"
    @JvmField val VAL_ALERTAS = "version"
    @JvmField val MSG_UNICO = "mensaje_unico"
    @JvmField val MSG_TIMESTAMP = "mensaje_timestamp"

    //ESTADISTICAS INFOSTATS
    val URL_INFOSTATS3 = "url_infostats3"

    //PUBLICIDAD CXENSE
    @JvmField val CX_USERNAME = "CX_USER"
    @JvmField val CX_SITEGROUP_ID = "CX_SITEGROUP_ID"
    val CX_SITEGROUP_ID_GLOBAL = "CX_SITEGROUP_ID_GLOBAL"
    /**
     * The constant name and its stored string differ: the entry is stored as "CX_LOAD_AD". Both
     * builders copy it into ConfigParams.cx_load_ads.
     */
    val CX_LOAD_SEGMENTS = "CX_LOAD_AD"
    @JvmField val CX_SITES_ID = "sitesid"

    //AJUSTES DE WS
    val TSTAMP_INIT = "timestamp_init"
    val VAL_TIMEOUT = "timeout_ws" /*indicara la cantidad de segundos de que que se tienen para dar timeout a la conexion a los ws, este mismo dato se usara para bajar imagenes de los ws*/

    //REFERENCIA UNICA DE LAS ID DE LAS PORTADAS PARA SEGUNDO NIVEL
    val VAL_ID_PORTADA_TR = "id_portada_tr"
    @JvmField val VAL_ID_PORTADA_PLAY = "id_portada_play"

    //EDICION DIGITAL
    @JvmField val VAL_EI_TIMESTAMP = "eitimestamp"

    val URL_STYLES = "url_styles"
    val URL_STYLES_FLEX = "url_styles_flex"
    val VAL_STYLE_VERSION = "styles_version"
    val VAL_STYLE_LAST_VERSION = "style_last_version"

    //GPS
    val VAL_GPS_DAYS = "gps_daysenable"
    val VAL_GPS_MSJ = "gps_mensaje"
    val VAL_GPS_OK = "gps_ok"
    val VAL_GPS_CANCEL = "gps_cancel"
    val VAL_GPS_TIMEOUT = "gps_timeout"
    val VAL_GPS_STOP = "gps_stop_listener"
    val VAL_GPS_TIME = "gpstimestamp"
    val VAL_GPS_LATITUDE = "gpslatitude"
    val VAL_GPS_LONGITUDE = "gpslongitude"

    //APARIENCIA TEXTO
    val HARD_READER = "hardreader"
    val MODO_TEXTO = "modo_texto"
    val MODO_ANUNCIOS = "modo_anuncios"
    val MODO_NOCTURNO = "modo_nocturno"
    //DATOS MOSTRADOS EN EL CAMBIO DE ESTADO DE LA PUBLICIDAD Y DEL TEXTO
    val URL_PRIVACIDAD_ACTIVA_ADS = "url_priv_act_ads"
    val SETTINGS_AD_MSG = "settings_ad_msg"

    // SECTION GOSSIPS
    val VAL_GOSSIP_EMAIL = "gossip_email"
    val VAL_GOSSIP_TITLE = "gossip_titulo"
    val VAL_GOSSIP_DESCRIPTION = "gossip_descripcion"
    val VAL_GOSSIP_SUBJECT = "gossip_subject"

    /**
     * This string is also held by ELEMENTO below. Both constants look up the same entry.
     */
    @JvmField val VAL_ELEMENTO = "elemento"
    @JvmField val VAL_RED = "red"
    val SHOW_USERLEVEL = "show_user_level"

    @JvmField val VAL_PLECAS = "plecas"

    // Mensajes entre fases
    @JvmField val VAL_MENSAJE = "mensaje"

    //BUSQUEDAS
    @JvmField val URL_WS_BUSQUEDAS = "url_ws_busquedas"
    @JvmField val URL_WS_BUSQUEDAS_V2 = "url_ws_busquedas_v2"
    @JvmField val VAL_SEARCH_PAGE_SIZE = "busqueda_elementos_pagina"
    @JvmField val URL_WS_BUSQUEDA_ELEMENTO = "url_ws_busqueda_elemento"

    //CONTACTO
    val VAL_CONTACT_EMAIL = "contact_email"
    val VAL_CONTACT_CARTAS = "correocartas"
    val VAL_TEL_PUBLICIDAD = "telefonopublicidad"
    val VAL_TEL_AYUDA = "telefonoayuda"

    /**
     * These two repeat the strings of VAL_ID_PORTADA_TR and VAL_ID_PORTADA_PLAY. Keep each pair in
     * step if either string changes.
     */
    val ID_PORTADA_TR = "id_portada_tr"
    val ID_PORTADA_PLAY = "id_portada_play"
    val URL_CONTACTANOS = "url_contactanos"

    val URL_DENUNCIA_COMENTARIO = "url_denuncia_comentario"

    val ID_PORTADA_PARA_TI = "id_portada_para_ti"

    // Opinion
    val ID_PORTADA_OPINION = "id_portada_opinion"

    // Sociales
    val ID_PORTADA_SOCIALES = "id_portada_sociales"

    //FOTOTIENDA
    val URL_FTPREVFOTO = "url_fprevurl"
    @JvmField val URL_FTPREVFOTOG = "url_fgprevurl"
    val URL_FOTOTIENDATV = "url_tvfototienda"
    val VAL_MAX_FOTOTIENDA = "max_busqueda_fototienda"
    val VAL_PAGINACION = "num_paginacion"
    val VAL_SUBIDFOTOTIENDA = "idfototienda"
    val FT_ANIO_MINIMO = "ft_anio_minimo"
    @JvmField val VAL_SEL_SUBURBANA = "selectedSuburbana"
    @JvmField val VAL_OPCIONESFOTOTIENDA = "fototienda_sub"
    @JvmField val VAL_IDFPIS = "idfpIS"

    //OOYALA
    val VAL_PCODE = "pcode_ooyala"
    val VAL_PDOMAIN = "pdomain_ooyala"
    val URL_VIDEO_NEWSLETTER = "url_video_newsletter"

    //COMPARTIR
    val VAL_SHARE_COMPOSER = "share_composer"
    val VAL_SHARE_MSG = "share_msg"
    val VAL_DISCOVER_BEHAVIOR = "discover_behavior"
    val VAL_SHARE_VIDEO = "share_video"
    val VAL_PLAYER_FALLBACK = "mediaplayer_fallback"
    val YT_ERRORS_WITHOUT_FALLBACK = "yt_err_wo_fallback"
    val VAL_SHARE_PRODUCT = "share_product"
    val VAL_SHARE_VERSION = "share_version"
    val URL_SHARE = "url_share"
    val URL_WSSHARE = "url_wsshare"
    val URL_EMAIL_SHARE = "url_email_share"
    val SHARE_TIMEOUT = "share_timeout"
    val FB_APP_ID = "fb_app_id"
    val FB_REDIRECT = "fb_redirect"

    //COMERCIAL
    val URL_ACCESO_GPS = "validar_acceso_gps"
    val URL_ACCESO_INAPP = "validar_acceso_inapp"
    val URL_BLOQUEO_INAPP = "validar_registro_inapp"
    /**
     * The stored names do not always follow the constant names. URL_ESQUEMA reads "esquema" into
     * urlEsquema, and URL_ESCAPE reads "xml_especial" into urlXmlEspecial.
     */
    val URL_ESQUEMA = "esquema"
    val URL_ESCAPE = "xml_especial"
    val URL_REGISTRO_COMPRA = "path_registro"
    val URL_ACCESO_OPCIONES = "url_acceso_opciones"
    /**
     * This key fills ConfigParams.urlServicios, not a field named after the constant.
     */
    val URL_ACCESO_SUSCRIPTOR = "url_suscriptor"
    val URL_ACCESO_AWS = "validar_acceso_aws"
    val URL_GRAFICOS = "url_graficos"
    /**
     * This key fills urlLandingPurchases. getParamsFromDB assigns that field twice from this same
     * key, so both reads give the same value.
     */
    val URL_LANDING_RRME = "rrme_purchase_website"
    val URL_ACCESO_SWG = "validar_acceso_pwall"
    val URL_OPT_MIEMBRO = "url_opt_miembro"
    /**
     * "url_swg" fills urlEntitlements. URL_GUARDAR_ENTITLEMENTS further down fills a separate
     * field, urlGuardarEntitlements.
     */
    val URL_ENTITLEMENTS = "url_swg"
    val URL_SAVE_USER_DATA = "url_save_user_swg"
    val URL_SAVE_USER_DATA_FACEBOOK = "url_save_user_facebook"
    val URL_REASIGNA_REGISTRADO = "url_reasigna_reg"
    val URL_SAVE_PURCHASE_SWG = "url_guarda_compra_swg2"
    val URL_LINK_TOKEN_SWG = "url_vincula_token_swg"
    val VAL_PRODUCT_IDS_SWG = "product_ids_swg"
    val VAL_PRODUCT_IDS_TRIAL_SWG = "product_ids_trial_swg"
    val VAL_VERSIONS_SWG = "versions_swg"
    /**
     * Copied into ConfigParams.infoSwG by both builders.
     */
    val VAL_INFO_SWG = "info_swg_extra"
    val URL_GUARDAR_ENTITLEMENTS = "url_guardar_entitlements"
    @JvmField val VAL_VERSIONES_SKU = "versiones_sku"
    val URL_ASOCIA_FB_SLOT_PRINCIPAL = "url_asocia_fb_slot_principal"
    val URL_QUITAR_SESION = "url_quitar_sesion_grid"
    val URL_AM_RESULTADO = "url_am_resultado"
    val URL_PERSONALIZE_PUT_EVENTO = "personalize_put_evento_url"
    val URL_PERSONALIZE_GET_RECOMENDACION = "personalize_get_recomendacion_url"

    // PUBLICIDAD ENTITLEMENTS
    val ENTITLEMENTS_PUBID = "entitlements_pubId"

    /**
     * In this group, tiempoTrial, url_grid, path_imgTransformer, reintentos_grid and
     * reintentos_sesion are copied into ConfigParams. The restart time and the two normalization
     * keys are not.
     */
    val VAL_TIME_RESTART = "tiempoReinicio"
    val VAL_TIME_TRIAL = "tiempoTrial"
    val URL_GRID = "url_grid"
    val URL_TRANSFORMER = "path_imgTransformer"
    val TRANSFORMER_ENABLE_NORMALIZATION = "transformer_enable_normalization"
    val TRANSFORMER_NORMALIZATION_TOLERANCE = "transformer_normalization_tolerance"
    val VAL_RETRY_GRID = "reintentos_grid"
    val VAL_RETRY_SESSION = "reintentos_sesion"
    @JvmField val VAL_ASPECTO_CELDA = "aspecto_celda"
    @JvmField val VAL_MARGEN_PAGER = "margen_pager"

    //CIERRE
    val URL_LAST_IMPRESA = "url_last_impresa"
    val VAL_LAST_IMPRESA_DATE = "val_last_impresa_date"
    /**
     * These in-app check keys are not read by either builder, so ConfigParams carries no value for
     * them.
     */
    val VAL_TIME_INAPP_CHECK = "tiempo_inapp_check"
    val VAL_INAPPCHECK_TIMESTAMP = "inappcheck_timestamp"
    val TIME_RELOAD = "time_reload"

    val VAL_TIME_CACHE_SECCION = "tiempo_cache_seccion"
    @JvmField val VAL_TIME_RELOAD_SECCION = "tiempo_reload_seccion"

    //AJUSTES GENERALES
    @JvmField val VAL_LIST_SHOW_MARGIN = "list_show_margin"
    @JvmField val VAL_LIST_MARGIN_COLOR = "list_margin_color"
    val VAL_PERMISSION_REQUESTED = "permission_requested"

    //SONDEOS
    val URL_SONDCONS = "url_sondeosconsulta"
    @JvmField val URL_SONDRESP = "url_sondeosrespuesta"

    //LO MAS VISTO
    @JvmField val URL_LMV = "url_lmv"
    @JvmField val BUSQUEDAS_LO_MAS_VISTO = "busquedas_lo_mas_visto"
    @JvmField val REQUEST_LO_MAS_VISTO = "request_lo_mas_visto"

    //CXENSE
    @JvmField val URL_API_CXENSE = "url_api_cxense"

    //URL_SUG_FOTOS_SOCIALES
    @JvmField val URL_SUG_FOTOS_SOCIALES = "url_sug_fotos_sociales"

    //CONFIGURACION BUSQUEDAS
    val CONFIGURACION_BUSQUEDAS = "configuracion_busquedas"
    val BUSQUEDAS_ORDENAMIENTO = "busquedas_ordenamiento"
    val FECHA = "fecha"
    val RELEVANCIA = "relevancia"

    val BUSQUEDAS_TIPO_ORDENAMIENTO = "busquedas_tipo_ordenamiento"
    val ASCENDENTE = "ascendente"
    val DESCENDENTE = "descendente"

    val BUSQUEDAS_COMPORTAMIENTO = "busquedas_comportamiento"
    val TIPO_ELEMENTO_BUSQUEDA = "tipoElementoBusqueda"
    val VALOR = "valor"
    val VALOR_BUSQUEDA_AMPLIA = "valorBusquedaAmplia"

    val ELEMENTO = "elemento"

    //RADIO
    val URL_RADIO_REFORMA = "url_radio_reforma"
    val RADIO_REFORMA_TITLE = "radio_reforma_titulo"
    val RADIO_REFORMA_TEXT = "radio_reforma_resumen"

    //COMPARTIDO
    @JvmField val VAL_OPEN_BROWSER = "open_out_browser"

    val VAL_FILES_EXPIRATION = "files_expiration"

    @JvmField val VAL_RPV_ENABLED = "rpv_enabled"
    @JvmField val VAL_RPV_MAX_ITEMS = "rpv_max_items"
    val VAL_FAB_TEXT = "fab_text"
    @JvmField val VAL_CARDVIEW_VISIBLE = "cardview_visible"
    /**
     * This key is private, so only the two builders use it. Its value lands in
     * ConfigParams.urlAppExperience.
     */
    private val URL_GET_EXP_CXENSE = "get_exp_cxense"

    //Datos para publicacion de CXENSE
    private val DESCRIPTION_CX = "descriptionCx"
    private val IMAGE_CX = "imageCx"
    private val IDFP_CX = "idfpCx"
    private val CATEGORY_CX = "categoryCx"
    private val DATE_CX = "dateCx"

    val URLS_CON_DESC = "urls_con_desc"

    //Cierre
    val CIERRE_REFRESH_TIME = "cierre_refresh_time"

    //Use preference to show adscontainer
    val SHOW_AD_CONTAINER = "show_ad_container"

    val ALLOW_VIEW_COMMENTS = "allow_view_comments"
    //Warning message Comments
    val WARNING_MESSAGE_COMMENTS = "info_comentarios"
    val MAX_CHARS_COMMENTS = "comment_max_chars"
    val LABEL_MAX_CHARS_COMMENTS = "comment_max_chars_label"

    //URL para hacer peticiones a sistema de logs
    val URL_LOG_REQUEST = "url_log_request"

    //Enable or disable audio of embedded videos
    val VAL_ENABLE_AUDIO_CHARS = "enable_audio_chars"

    //Velocidades de reproduccion de video en formato JSON
    val VELOCIDADES_REPRODUCCION = "velocidades_reproduccion"

    //Propiedades de android auto
    val AUTO_ENABLE_SEARCH = "androidauto_enable_search"
    val AUTO_LAST_TAB = "androidauto_last_tab"

    val AUTO_ENABLE_PLAYBACK_RESUMPTION =
        "androidauto_enable_playback_resumption_android_11"

    val AD_TAG_URL_WS = "ad_tag_url_ws"
    val YOUTUBE_PLAYER_IFRAME_ENABLE_CUSTOM_UI = "yt_iframe_enable_custom_ui"

    val VPAID_MODE = "vpaid_mode"
    val PUT_EVENTO_DETALLE_DELAY_MS = "put_evento_detalle_delay_ms"

    //Permite el envio de anuncios de servicio 1x1
    val PUBLIC_SERVICE_ADS = "psads"

    //Propiedades de configuracion de cliente http
    val HTTP_CLIENT_READ_TIMEOUT = "http_client_read_timeout"
    val HTTP_CLIENT_CONNECT_TIMEOUT = "http_client_connect_timeout"

    //Definir cuantas veces el usuario debe abrir manualmente la app para recibir una nueva edicion (caso cuando no hay red)
    val OFFLINE_USES = "offline_sessions_uses"

    val CURRENT_WIDGET_WORKER_UUID = "current_widget_worker_uuid"
    val WIDGETS_DISABLED = "widgets_disabled"

    // Esta propiedad regresa el URL de un archivo JSON con la configuración del menu derecho
    val MENU_URL = "right_menu_v2_config_url"
    /**
     * Like CONFIG_CIERRE, this is a compile-time constant that is inlined into callers.
     */
    const val MENU_VERSION = "menu_version"

    //DATASTORE keys

    val allowMobileDataEI = booleanPreferencesKey(
        "allowMobileDataEI"
    )

    // URL para consultar información del clima
    val URL_CLIMA = "url_clima"

    // Cantidad de días después de los cuales se eliminarán las portadas de memoria
    val DIAS_CADUCIDAD_PORTADAS = "dias_caducidad_portadas"

    //Propiedad para activar espacio app
    val ENABLE_ES_APP = "enable_esApp"

    //Propiedad para activar los keywords personalizados de cci en los macros
    const val ENABLE_CUSTOM_KEYWORDS_FOR_MACROS = "custom_keywords_macros"

    // Propiedad que contiene la configuración de las pantallas de vinculación de cuentas de suscripción
    const val SUBSCRIPTION_LINKING = "sub_linking"


    /**
     * Builds a fresh ConfigParams by looking up each needed key through dbm.getConfig and writing
     * the result into the matching field. The only extra step is a fallback for the grid URL. ctx
     * serves only that fallback, so no other field depends on the Context.
     */
    fun getParamsFromDB(ctx: Context, dbm: DataBaseManager): ConfigParams {
        // Each call returns a new object, so a caller that keeps an earlier ConfigParams does not
        // see later database changes.
        val paramsConfig = ConfigParams()
        // Fields are set one lookup at a time. Whatever getConfig returns for a missing or empty
        // key is stored as is, except for urlGrid.
        paramsConfig.urlValidaAccesoGPS = dbm.getConfig(URL_ACCESO_GPS)
        paramsConfig.urlAccesoInapp = dbm.getConfig(URL_ACCESO_INAPP)
        paramsConfig.urlRegistroCompra = dbm.getConfig(URL_REGISTRO_COMPRA)
        paramsConfig.urlXmlEspecial = dbm.getConfig(URL_ESCAPE)
        paramsConfig.urlAccesoOpciones = dbm.getConfig(URL_ACCESO_OPCIONES)
        paramsConfig.urlServicios = dbm.getConfig(URL_ACCESO_SUSCRIPTOR)
        paramsConfig.tiempoTrial = dbm.getConfig(VAL_TIME_TRIAL)
        paramsConfig.urlEsquema = dbm.getConfig(URL_ESQUEMA)
        paramsConfig.urlInfostats3 = dbm.getConfig(URL_INFOSTATS3)
        paramsConfig.urlGrid = dbm.getConfig(URL_GRID)
        paramsConfig.urlTransformer = dbm.getConfig(URL_TRANSFORMER)
        paramsConfig.retryGrid = dbm.getConfig(VAL_RETRY_GRID)
        paramsConfig.retrySession = dbm.getConfig(VAL_RETRY_SESSION)
        paramsConfig.urlLandingPurchases = dbm.getConfig(URL_LANDING_RRME)
        paramsConfig.urlAccesoSwg = dbm.getConfig(URL_ACCESO_SWG)
        paramsConfig.urlEntitlements = dbm.getConfig(URL_ENTITLEMENTS)
        paramsConfig.urlSaveUserData = dbm.getConfig(URL_SAVE_USER_DATA)
        paramsConfig.urlSavePurchaseSwg = dbm.getConfig(URL_SAVE_PURCHASE_SWG)
        paramsConfig.urlLinkTokenSwg = dbm.getConfig(URL_LINK_TOKEN_SWG)
        paramsConfig.productIdsSwg = dbm.getConfig(VAL_PRODUCT_IDS_SWG)
        paramsConfig.productIdsTrialSwg = dbm.getConfig(VAL_PRODUCT_IDS_TRIAL_SWG)
        paramsConfig.versionsSwG = dbm.getConfig(VAL_VERSIONS_SWG)
        paramsConfig.infoSwG = dbm.getConfig(VAL_INFO_SWG)
        paramsConfig.entitlementsPubId = dbm.getConfig(ENTITLEMENTS_PUBID)
        paramsConfig.urlOptMember = dbm.getConfig(URL_OPT_MIEMBRO)
        paramsConfig.urlReasignaReg = dbm.getConfig(URL_REASIGNA_REGISTRADO)
        paramsConfig.urlAsociaFBSlotPrincipal = dbm.getConfig(URL_ASOCIA_FB_SLOT_PRINCIPAL)
        paramsConfig.urlQuitarSesion = dbm.getConfig(URL_QUITAR_SESION)
        paramsConfig.urlAmResultado = dbm.getConfig(URL_AM_RESULTADO)
        paramsConfig.urlGuardarEntitlements = dbm.getConfig(URL_GUARDAR_ENTITLEMENTS)
        // The lookup string here is "CX_LOAD_AD", even though the constant is named for segments.
        paramsConfig.cx_load_ads = dbm.getConfig(CX_LOAD_SEGMENTS)
        // The CX fields come from the private keys of this object, so outside code cannot query
        // these entries through Config.
        paramsConfig.urlAppExperience = dbm.getConfig(URL_GET_EXP_CXENSE)
        paramsConfig.descriptionCx = dbm.getConfig(DESCRIPTION_CX)
        paramsConfig.imageCx = dbm.getConfig(IMAGE_CX)
        paramsConfig.idfpCx = dbm.getConfig(IDFP_CX)
        paramsConfig.categoryCx = dbm.getConfig(CATEGORY_CX)
        paramsConfig.datePubCx = dbm.getConfig(DATE_CX)
        // The check runs after urlGrid has been read and before anything else touches it. For
        // example, an empty url_grid entry is replaced by R.string.url_wsgrid, while a stored
        // value such as a non-empty URL is kept. No other field has a fallback.
        if (Utilities.isNullorEmpty(paramsConfig.urlGrid)) {
            paramsConfig.urlGrid = ctx.getString(R.string.url_wsgrid)
        }
        // These later reads are independent of the grid fallback. Moving them above it changes
        // nothing.
        paramsConfig.cierre_refresh_time = dbm.getConfig(CIERRE_REFRESH_TIME)
        paramsConfig.urlLogRequest = dbm.getConfig(URL_LOG_REQUEST)
        paramsConfig.publicServiceAds = dbm.getConfig(PUBLIC_SERVICE_ADS)
        paramsConfig.urlValidaAccesoAWS = dbm.getConfig(URL_ACCESO_AWS)
        paramsConfig.urlGraficos = dbm.getConfig(URL_GRAFICOS)
        paramsConfig.urlSaveUserDataFacebook = dbm.getConfig(URL_SAVE_USER_DATA_FACEBOOK)
        paramsConfig.subscriptionLinkingConfigJson = dbm.getConfig(SUBSCRIPTION_LINKING)
        paramsConfig.urlLandingPurchases = dbm.getConfig(URL_LANDING_RRME)
        // The result carries all 44 keys of this method, each with the stored value or with what
        // getConfig returned for a missing key.
        return paramsConfig
    }

    /**
     * Builds a ConfigParams from rows with "name" and "value" columns, such as rows about to be
     * written as configuration. Unlike getParamsFromDB, it applies no fallback for urlGrid, and
     * any field whose name is absent from the rows keeps the default of a new ConfigParams.
     */
    fun getParamsFromValues(values: List<ContentValues>): ConfigParams {
        // Each call starts from a new ConfigParams. An empty list returns one with every field
        // left at its initial value.
        val paramsConfig = ConfigParams()
        // Lookup table for Utils.findTag, which returns an index into this array. It holds the
        // same 44 keys that getParamsFromDB reads. A key handled in the when below must also be
        // listed here, or its rows never match. A key listed here without a branch below is
        // matched and then dropped.
        val keys = arrayOf(
            URL_ACCESO_GPS,
            URL_ESCAPE,
            URL_ACCESO_OPCIONES,
            URL_ACCESO_SUSCRIPTOR,
            VAL_TIME_TRIAL,
            URL_ESQUEMA,
            URL_INFOSTATS3,
            URL_GRID,
            URL_TRANSFORMER,
            URL_REGISTRO_COMPRA,
            URL_ACCESO_INAPP,
            VAL_RETRY_GRID,
            URL_ACCESO_SWG,
            URL_ENTITLEMENTS,
            URL_SAVE_USER_DATA,
            URL_SAVE_PURCHASE_SWG,
            URL_LINK_TOKEN_SWG,
            VAL_PRODUCT_IDS_SWG,
            VAL_PRODUCT_IDS_TRIAL_SWG,
            VAL_VERSIONS_SWG,
            CX_LOAD_SEGMENTS,
            URL_GET_EXP_CXENSE,
            URL_OPT_MIEMBRO,
            URL_REASIGNA_REGISTRADO,
            URL_ASOCIA_FB_SLOT_PRINCIPAL,
            URL_QUITAR_SESION,
            URL_AM_RESULTADO,
            DESCRIPTION_CX,
            IMAGE_CX,
            IDFP_CX,
            CATEGORY_CX,
            DATE_CX,
            VAL_INFO_SWG,
            ENTITLEMENTS_PUBID,
            CIERRE_REFRESH_TIME,
            URL_LOG_REQUEST,
            PUBLIC_SERVICE_ADS,
            VAL_RETRY_SESSION,
            URL_ACCESO_AWS,
            URL_GRAFICOS,
            URL_SAVE_USER_DATA_FACEBOOK,
            SUBSCRIPTION_LINKING,
            URL_GUARDAR_ENTITLEMENTS,
            URL_LANDING_RRME)
        // Rows are applied in list order. When two rows share a name, the later one wins: rows
        // ("url_grid","a") then ("url_grid","b") leave urlGrid as "b".
        for (cv in values) {
            // ContentValues.getAsString returns null when the row has no "value" entry, so a
            // matched field can be set to null here.
            val value = cv.getAsString("value")
            // Unknown names yield no key and are skipped
            val tagFound = keys.getOrNull(Utils.findTag(keys, cv.getAsString("name")))
            // The when compares by string equality and has no else branch. A null tag, or a key
            // without a branch, just leaves paramsConfig unchanged for that row.
            when (tagFound) {
                URL_ACCESO_GPS -> paramsConfig.urlValidaAccesoGPS = value
                URL_ESCAPE -> paramsConfig.urlXmlEspecial = value
                URL_ACCESO_OPCIONES -> paramsConfig.urlAccesoOpciones = value
                URL_ACCESO_SUSCRIPTOR -> paramsConfig.urlServicios = value
                VAL_TIME_TRIAL -> paramsConfig.tiempoTrial = value
                URL_ESQUEMA -> paramsConfig.urlEsquema = value
                URL_INFOSTATS3 -> paramsConfig.urlInfostats3 = value
                // An empty or null grid URL is copied as is, because this path has no resource
                // fallback.
                URL_GRID -> paramsConfig.urlGrid = value
                URL_TRANSFORMER -> paramsConfig.urlTransformer = value
                URL_REGISTRO_COMPRA -> paramsConfig.urlRegistroCompra = value
                URL_ACCESO_INAPP -> paramsConfig.urlAccesoInapp = value
                VAL_RETRY_GRID -> paramsConfig.retryGrid = value
                URL_ACCESO_SWG -> paramsConfig.urlAccesoSwg = value
                URL_ENTITLEMENTS -> paramsConfig.urlEntitlements = value
                URL_SAVE_USER_DATA -> paramsConfig.urlSaveUserData = value
                URL_SAVE_PURCHASE_SWG -> paramsConfig.urlSavePurchaseSwg = value
                URL_LINK_TOKEN_SWG -> paramsConfig.urlLinkTokenSwg = value
                VAL_PRODUCT_IDS_SWG -> paramsConfig.productIdsSwg = value
                VAL_PRODUCT_IDS_TRIAL_SWG -> paramsConfig.productIdsTrialSwg = value
                VAL_VERSIONS_SWG -> paramsConfig.versionsSwG = value
                CX_LOAD_SEGMENTS -> paramsConfig.cx_load_ads = value
                URL_GET_EXP_CXENSE -> paramsConfig.urlAppExperience = value
                URL_OPT_MIEMBRO -> paramsConfig.urlOptMember = value
                URL_REASIGNA_REGISTRADO -> paramsConfig.urlReasignaReg = value
                URL_ASOCIA_FB_SLOT_PRINCIPAL -> paramsConfig.urlAsociaFBSlotPrincipal = value
                URL_QUITAR_SESION -> paramsConfig.urlQuitarSesion = value
                URL_AM_RESULTADO -> paramsConfig.urlAmResultado = value
                DESCRIPTION_CX -> paramsConfig.descriptionCx = value
                IMAGE_CX -> paramsConfig.imageCx = value
                IDFP_CX -> paramsConfig.idfpCx = value
                CATEGORY_CX -> paramsConfig.categoryCx = value
                DATE_CX -> paramsConfig.datePubCx = value
                // The braces only wrap the assignment. This branch behaves the same as the
                // single-line branches around it.
                VAL_INFO_SWG -> {
                    paramsConfig.infoSwG = value
                }

                ENTITLEMENTS_PUBID -> paramsConfig.entitlementsPubId = value
                CIERRE_REFRESH_TIME -> paramsConfig.cierre_refresh_time = value
                URL_LOG_REQUEST -> paramsConfig.urlLogRequest = value
                PUBLIC_SERVICE_ADS -> paramsConfig.publicServiceAds = value
                VAL_RETRY_SESSION -> paramsConfig.retrySession = value
                URL_ACCESO_AWS -> paramsConfig.urlValidaAccesoAWS = value
                URL_GRAFICOS -> paramsConfig.urlGraficos = value
                URL_SAVE_USER_DATA_FACEBOOK -> paramsConfig.urlSaveUserDataFacebook = value
                SUBSCRIPTION_LINKING -> paramsConfig.subscriptionLinkingConfigJson = value
                URL_GUARDAR_ENTITLEMENTS -> paramsConfig.urlGuardarEntitlements = value
                // The last branch matches the last entry of the keys array. The order of the
                // branches does not affect the result, because each key appears once.
                URL_LANDING_RRME -> paramsConfig.urlLandingPurchases = value
            }
        }
        // Returns only what the rows supplied. Callers needing the grid URL default must apply it
        // themselves or use getParamsFromDB.
        return paramsConfig
    }
}
