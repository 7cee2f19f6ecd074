/*
 * Defines the shared, serializable state of the article kinds in the feed, including access flags,
 * the numeric type code, tracking URLs and display text, which subclasses override or extend. The
 * companion's createArticle maps a type code to a concrete subclass. filterArticles then keeps
 * only items whose layoutId is not NO_LAYOUT, so each subclass decides whether it is listed
 * through the layout it reports.
 */
package com.tallevel.noticiasplay.objects

import com.tallevel.content.domain.objects.HubInfo
import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.utilities.Utils

import java.io.Serializable
import java.text.SimpleDateFormat

abstract class ArticuloBase : Serializable {
    /**
     * Holds one of the LIBREREG_ codes. The default 0 is LIBREREG_CLOSED_W_TRIAL, so
     * canRequestTrial is true until this is set.
     */
    var libreReg = 0
    /**
     * Holds one of the LIBRE_ codes. The default 0 is LIBRE_CLOSED, so isLibre stays false until
     * this is set to 1.
     */
    var libre = 0
    var nuevo = 0
    var id = 0
    var idProducto = 0
    var index = 0
    /**
     * Holds one of the TIPO_ codes. The subclasses shown set it in their constructor or init
     * block.
     */
    var tipo = 0
    var it: String? = null
    var hubInfo: HubInfo? = null
    var recommendationId: String? = null
    var clickUrlMethod = "get"
    var impresionHitMethod = "get"
    var clickHitUrl: String? = null
    var impresionHitUrl: String? = null
    open var titulo: String? = null
    open var tituloDetalle: String? = null
    open var resumen: String? = null
    open var categoria: String? = null
    open var fechaPub: String? = null
    open var urlCanonica: String? = null

    /* Para TIPO_CXENSE */
    open var widgetId: String? = null
    open var cxSiteIndex = 0
    open var is3idfp: String? = null
    open var is3fechapub: String? = null
    open var infostatsIdfp: String? = null
    open var infostatsFechapub: String? = null
    open var tipowss: String? = null
    open var imagenUrl: String? = null
    open var imagenUrlDetalle: String? = null
    open var totalComentarios: String? = ""
    open var totalFotogalerias = 0
    open var totalVideos = 0
    open var grVideo: GrVideo? = null

    open var extras: Extras? = null

    open var autor: String? = null
    open var fechaHora: String? = null

    open var tipoFormato: String? = null

    /** Fecha del artículo de cxense */
    open var fechaCeldaCxense: String? = null

    constructor() {}
    /**
     * Copies only the six access and identity fields. Text, image, media and tracking fields keep
     * their defaults in the new object.
     */
    constructor(base: ArticuloBase) {
        libreReg = base.libreReg
        libre = base.libre
        nuevo = base.nuevo
        id = base.id
        idProducto = base.idProducto
        tipo = base.tipo
    }

    /**
     * A value of NO_LAYOUT tells filterArticles to drop the item.
     */
    abstract val layoutId: Int
    open fun saveToFav(): Boolean {
        return false
    }

    /**
     * libreReg 0 or 1 gives true, and only 2 (LIBREREG_CLOSED_WO_TRIAL) gives false.
     */
    fun canRequestTrial(): Boolean {
        return libreReg != LIBREREG_CLOSED_WO_TRIAL
    }

    val isLibre: Boolean
        get() = libre == LIBRE_OPEN
    val isLibreReg: Boolean
        get() = libreReg == LIBREREG_OPEN
    open val mediaIcon: Int
        get() = NO_ICON
    open fun canComment(): Boolean {
        return false
    }

    open val sendPutEvento: Boolean
        get() = false

    companion object {
        const val LIBRE_CLOSED = 0
        const val LIBRE_OPEN = 1
        const val LIBREREG_CLOSED_W_TRIAL = 0
        const val LIBREREG_OPEN = 1
        const val LIBREREG_CLOSED_WO_TRIAL = 2
        const val TIPO_NOTA = 1
        const val TIPO_VIDEO = 2
        const val TIPO_GALERIA = 3
        const val TIPO_AUDIO = 4
        const val TIPO_ANUNCIO = 5
        const val TIPO_RIEL = 6
        const val TIPO_WEB = 7
        const val TIPO_OPINION = 8
        const val TIPO_HEADER = 9
        const val TIPO_AIR = 100
        const val TIPO_CXENSE = 101
        const val TIPO_RIEL_CXENSE = 106
        const val TIPO_PERSONALIZE = 207
        const val TIPO_RIEL_PERSONALIZE = 206
        const val NO_ICON = 0
        const val NO_LAYOUT = -1
        private val SDF = SimpleDateFormat(DATE_FORMAT, Utils.LOCALE_MX)
        private const val ONE_DAY_MS = 24 * 60 * 60 * 1000.toDouble()
        private const val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"
        @JvmStatic
        fun createArticle(type: Int): ArticuloBase? {
            Log.i("ArticuloBase", "createArticle() type:$type")
            // The extended codes (100 and above) are checked before the basic codes. Both CXENSE
            // and PERSONALIZE share ArticuloPersonalize, and both of their riel variants share
            // ArticuloRiel, the same class as TIPO_RIEL.
            return if (type == TIPO_AIR) {
                ArticuloAir()
            } else if (type == TIPO_CXENSE || type == TIPO_PERSONALIZE) {
                Log.i("ArticuloBase", "createArticle() TIPO_CXENSE|TIPO_PERSONALIZE tipo: $type")
                ArticuloPersonalize()
            } else if (type == TIPO_RIEL_CXENSE || type == TIPO_RIEL_PERSONALIZE) {
                ArticuloRiel()
            } else when (type) {
                TIPO_NOTA -> Articulo()
                TIPO_VIDEO -> ArticuloVideo()
                TIPO_GALERIA -> Galeria()
                TIPO_AUDIO -> ArticuloAudio()
                TIPO_ANUNCIO -> Anuncio()
                TIPO_RIEL -> ArticuloRiel()
                TIPO_WEB -> ArticuloWeb()
                TIPO_OPINION -> ArticuloOpinion()
                TIPO_HEADER -> ArticuloHeader()
                else -> {
                    Log.e("ArticuloBase", "createArticle() Tipo:$type  desconocido, se elimina.")
                    null
                }
            }
        }

        @JvmStatic
        fun filterArticles(lstArticles: List<ArticuloBase>?): List<ArticuloBase> {
            val result: MutableList<ArticuloBase> = ArrayList()
            if (lstArticles != null) {
                for (base in lstArticles) {
                    if (base.layoutId != NO_LAYOUT) {
                        result.add(base)
                    }
                }
            }
            return result
        }
    }
}
