/*
 * Central store of app-wide values in a single object: a debug flag, preference file names,
 * section, detail and module type codes, fixed-preview keys, widget setting labels, timing values
 * in milliseconds, image and icon scaling values and platform codes. Apart from DEBUG_MODE_ENABLED
 * and the SETTINGS_UPDATE array, every member is const, so its value is copied into each caller at
 * compile time and changing it needs those callers rebuilt.
 */
package com.tallevel.content.domain

object GI {
    @JvmField
    var DEBUG_MODE_ENABLED: Boolean = false

    const val PREFS_CONFIG: String = "GR_Noticias_Config"
    const val PREFS_SYSTEM: String = "GR_System"

    /* IDs TIPO SECCION del webservice*/
    const val IDCARTONES: Int = 1005
    /**
     * These codes end in a number after the underscore that toId extracts, so CMS_203 gives 203.
     */
    const val CMS_CARTON: String = "CMS_144"
    const val CMS_OPINION: String = "CMS_203"

    const val DAYS_TO_BECOME_OLD_DEFAULT: Int = 45

    /**
     * Column counts come in portrait and landscape pairs, including the CARPETA pair below, and
     * each landscape value is one more than its portrait value.
     */
    const val COLS_TAB_PORT: Int = 2
    const val COLS_TAB_LAND: Int = 3
    const val COLS_CEL_PORT: Int = 1
    const val COLS_CEL_LAND: Int = 2

    const val COLS_PORT_CARPETA: Int = 2
    const val COLS_LAND_CARPETA: Int = 3

    // Tipo de Detalle

    const val CMS_NOTA: String = "CMS_12"
    const val CMS_VIDEO: String = "CMS_100"
    const val CMS_GALERIA: String = "CMS_9"

    //Fixed Previews
    const val FP_EI_PAGINAS_MOSAICO: String = "Desarrollomovil_4"
    /**
     * The keys mix Desarrollomovil and DesarrolloMovil spellings; keep each exactly as written,
     * since String equality is case-sensitive.
     */
    const val FP_PORTADA_TR: String = "Desarrollomovil_99"
    const val FP_PRECARGA_INICIO: String = "DesarrolloMovil_236"
    const val FP_PRECARGA_FIN: String = "DesarrolloMovil_237"
    /**
     * Holds a literal <IDNOTA-IDCOLECCION> segment after the last underscore, so toId on this
     * string as written returns 0.
     */
    const val FP_EI_VISORNOTA: String = "cmsei_153_<IDNOTA-IDCOLECCION>"
    const val FP_EI_PAGINA: String = "CMSEI_159_1"
    const val FP_EI_PORTADA_PRINCIPAL: String = "DesarrolloMovil_56"
    const val FP_EI_PORTADA_ANTERIORES: String = "DesarrolloMovil_60"
    const val FP_BUSCADOR_FOTOTIENDA_RESULTADOS: String = "Desarrollomovil_10"
    const val FP_BUSCADOR_FOTOTIENDA_AVANZADA: String = "Desarrollomovil_40"
    const val FP_BUSCADOR_FOTOTIENDA_PORTADA: String = "Desarrollomovil_37"
    const val FP_MICARPETA: String = "DesarrolloMovil_78"
    const val FP_BUSCADOR_RESULTADOS_TR: String = "DesarrolloMovil_14"
    const val FP_BUSCADOR_RESULTADOS_EI: String = "DesarrolloMovil_8"
    const val FP_FOTOTIENDA_GALERIA: String = "Desarrollomovil_41"
    const val FP_OJOCIUDADANO: String = "DesarrolloMovil_380"
    const val FP_FOTOTIENDA_PREVISTAS: String = "DesarrolloMovil_381"
    const val FP_RADIO_REFORMA_ACTIVITY: String = "DesarrolloMovil_403"
    const val FP_RADIO_REFORMA_NOTIFICATION: String = "DesarrolloMovil_407"

    // Modulos
    const val MODULO_ARTICULO_BUSQUEDA:String = "3"
    /**
     * Several module codes repeat: "3" is used by ARTICULO_BUSQUEDA, MICARPETA_NOTA and NOTA, and
     * "42" by both EI portada entries, so a value alone cannot tell these apart.
     */
    const val MODULO_PORTADA_SECCION:String = "45"
    const val MODULO_MICARPETA:String = "170"
    const val MODULO_MICARPETA_NOTA:String = "3"
    const val MODULO_FOTOTIENDA:String = "121"
    const val MODULO_FOTOGALERIA_PREVISTAS:String = "323"
    const val MODULO_OJOCIUDADANO:String = "322"
    const val MODULO_BUSCADOR_RESULTADOS:String = "218"
    const val MODULO_PRECARGA:String = "287"
    const val MODULO_NOTA_FOTOGALERIA:String = "123"
    const val MODULO_AUDIO_NOTA:String = "359"
    const val MODULO_AUDIO_LIST:String = "84"
    const val MODULO_EI_PAGINAS_MOSAICO:String = "81"
    const val MODULO_EI_PORTADA_PRINCIPAL:String = "42"
    const val MODULO_EI_PORTADA_ANTERIORES:String = "42"
    const val MODULO_EI_PAGINA:String = "68"
    const val MODULO_RADIO_REFORMA:String = "47"
    const val MODULO_NOTA:String = "3"
    const val MODULO_FOTOGALERIA:String = "71"
    const val MODULO_VIDEO:String = "70"

    // Interface content type
    const val TIPO_SONDEO = 0
    const val TIPO_PORTADA_TIEMPO_REAL = 10000

    // Modulo Tipo
    const val MODULO_BUSCADOR:String = "7"

    // Modulo Tipo
    const val MODULO_EI_VISORNOTA:String = "4"

    // Modulo Tipo de Compartir
    const val MODULO_COMPARTIR_WHATSAPP: String = "188"
    const val MODULO_COMPARTIR_TWITTER: String = "83"
    const val MODULO_COMPARTIR_FACEBOOK: String = "82"
    const val MODULO_COMPARTIR_EMAIL: String = "76"
    const val MODULO_COMPARTIR_MICARPETA: String = "23"

    // Modulo Tipo
    const val MODULO_LMV: String = "80"

    // Opciones del menu de Configuracion para Widget
    val SETTINGS_UPDATE: Array<String> = arrayOf("Solo Wi-Fi", "Datos y Wi-Fi")
    const val SETTINGS_WIDGET_UPDATE_15_MINUTES: String = "15 minutos"
    const val SETTINGS_WIDGET_UPDATE_30_MINUTES: String = "30 minutos"
    const val SETTINGS_WIDGET_UPDATE_1_HOUR: String = "1 hora"
    const val SETTINGS_WIDGET_UPDATE_3_HOUR: String = "3 horas"
    const val SETTINGS_WIDGET_UPDATE_DAILY: String = "Día"
    /**
     * Same text as SETTINGS_UPDATE entries 0 and 1, in that order, so an index into that array
     * lines up with these two labels.
     */
    const val SETTINGS_UPDATE_WIFI_ONLY: String = "Solo Wi-Fi"
    const val SETTINGS_UPDATE_WIFI_DATA: String = "Datos y Wi-Fi"

    /**
     * Sixty seconds times 1000; 60.toMillis() gives the same amount as a Long.
     */
    const val MINUTE_MILISECONDS: Int = 60000

    // Para imagenes
    const val ALPHA_ENABLED: Float = 1.0f
    const val ALPHA_DISABLED: Float = 0.33f

    const val IMG_ASPECT_DEFAULT: Float = 0.66f
    const val IMG_ASPECT_CARPETA_DEFAULT: Float = 0.80f

    // tiempo de recarga para seccion - 30 segundos
    const val TIME_RELOAD_SECCION: Int = 30000

    // tiempo de cache para seccion - 3 minutos
    const val TIME_CACHE_SECCION: Int = 180000

    const val DETAIL_MAX_DEPTH_LEVEL: Int = 1

    // Proporcion de icono libre
    const val FACTOR_FREE_ICON: Double = 0.3

    // Factor para escalar icono para celular
    const val ICON_FACTOR: Double = 0.2

    // Factor para escalar iconos para dispositivo de gran tamaño
    const val ICON_LARGE_FACTOR: Double = 0.24



    const val ACTIVITY_TAKE_PHOTO: Int = 11

    /**
     * Platform codes are distinct integers counting up from 1.
     */
    const val OS_ANDROID: Int = 1
    const val OS_AMAZON: Int = 2
    const val OS_BLACKBERRY: Int = 3
}
