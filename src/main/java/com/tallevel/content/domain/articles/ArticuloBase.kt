package com.tallevel.content.domain.articles

import android.util.Log
import com.tallevel.content.domain.LOCALE_MX
import com.tallevel.content.domain.objects.Extras
import com.tallevel.content.domain.objects.GrVideo
import com.tallevel.content.domain.objects.HubInfo
import java.io.Serializable
import java.text.SimpleDateFormat

/**
 * Abstraccion de un articulo como elemento base y padre de los diferentes tipos de articulos.
 */
abstract class ArticuloBase : Serializable {

    constructor()

    /**
     * Copies only the access flags, id, idProducto and tipo; every other field keeps its default.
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
     * Indica si se requiere hacer algún upgrade para visualizar el contenido restringido para el articulo.
     */
    fun canRequestTrial(): Boolean = libreReg != LIBREREG_CLOSED_WO_TRIAL

    /**
     * Indica si el articulo es libre.
     */
    fun isLibre(): Boolean = libre == LIBRE_OPEN

    /**
     * Indica si el articulo es libre de registro.
     */
    fun isLibreReg(): Boolean = libreReg == LIBREREG_OPEN

    /**
     * Determina si el articulo debe usarse o visualizarse directamente en el renderizado ya sea
     * en una lista, en un colapsable o directamente en el detalle del articulo.
     */
    abstract val showInDetail: Boolean

    /**
     * Intereses/etiquetas
     */
    var it: String? = null

    /**
     * es el numero de secuencia del articulo en la lista de la respuesta.
     */
    var index = 0

    /**
     * El tipo de articulo.
     */
    var tipo = 0

    /**
     * Título del artículo.
     */
    open var titulo: String? = null

    /**
     * Título detalle.
     */
    open var tituloDetalle: String? = null

    /**
     * Resumen del artículo.
     */
    open var resumen: String? = null

    /**
     * Categoría del producto.
     */
    open var categoria: String? = null

    /**
     * Fecha de publicación.
     */
    open var fechaPub: String? = null

    /**
     * URl canonica del articulo.
     */
    open var urlCanonica: String? = null

    /**
     * Identificador de nodo.
     */
    open var widgetId: String? = null

    /**
     * Índice en la página cxense.
     */
    open var cxSiteIndex = 0

    /**
     * Usualmente es el indice en la pagina cxense.
     */
    open var is3idfp: String? = null

    /**
     * Usualmente es la fecha de publicación.
     */
    open var is3fechapub: String? = null

    /**
     * Usualmente es el indice en la pagina cxense.
     */
    open var infostatsIdfp: String? = null

    /**
     * Usualmente es el a fecha de publicación.
     */
    open var infostatsFechapub: String? = null

    /**
     * Realmente contiene la URL para compartir.
     */
    open var tipowss: String? = null

    /**
     * Libre es un articulo que pagado o no se inicia desde algun servicio que no seas wssMultimedia
     */
    var libre = 0

    /**
     * Libre de registro un articulo que se puede acceder con una versión libre del app o como suscriptor.
     */
    var libreReg = 0

    /**
     * Indica si el articulo es nuevo.
     */
    var nuevo = 0

    /**
     * Url de imagen de fuente de medio general.
     */
    open var imagenUrl: String? = null

    /**
     * Url de la imagen utilizada en el detalle del articulo.
     */
    open var imagenUrlDetalle: String? = null

    /**
     * Total de fotogalerías asociadas al artículo.
     */
    open var totalFotogalerias = 0

    /**
     * Total de videos asociados al artículo.
     */
    open var totalVideos = 0

    /**
     * Contenido de video en formato GrVideo
     */
    open var grVideo: GrVideo? = null

    /**
     * Contenido de archivos asociados a un articulo que no son imagenes ni videos.
     */
    open var extras: Extras? = null

    /**
     * Identificador de productos.
     */
    var idProducto = 0

    /**
     * Autor del articlo. (nota)
     */
    open var autor: String? = null

    /**
     * Cinta a la que pertenece el articloo.
     */
    open var columna: String? = null

    /**
     * Es la fechaPub pero en formato UTC.
     */
    open var fechaHora: String? = null

    /**
     * identificador del tipo contenido. etc: LIBRE,Noticia Financiera, Deportiva, etc
     */
    open var tipoFormato: String? = null

    /**
     * Identificador del articulo.
     */
    var id = 0

    /**
     * Fecha de la celda cxense.
     */
    open var fechaCeldaCxense: String? = null

    /**
     * Defaults to an empty string, not null.
     */
    open var totalComentarios: String? = ""

    /**
     * Indica si el Artículo tiene audio
     */
    open val hasAudio: Boolean = false

    var disableAccesoryMultimedia = true

    var disableVelo = true

    /**
     * Definido por el servicio/cliente para indicar si se puede enviar un evento put a graincredit
     */
    open val sendPutEvento: Boolean = false

    /**
     * El el tipo de impresion y click del articulo.
     */
    var tipoFormatoFlex = 0
    var idSistema: Int? = null
    var idCatalogo: String? = null

    var hubInfo: HubInfo? = null

    var recommendationId: String? = null


    open var imagenesUrlFlex: List<String>? = null

    /**
     * Solo si es un articulo web.
     */
    var clickUrlMethod = "get"
    /**
     * Both hit methods default to "get" unless the service sets them.
     */
    var impresionHitMethod = "get"
    var clickHitUrl: String? = null
    var impresionHitUrl: String? = null

    var tag: Any? = null

    /**
     * El orden en el que se mostraran los multimedios.
     */
    var tipoOrdenElementosFlex = 0

    /**
     * Indica si se puede guardar o no el articulo.
     */
    open fun saveToFav(): Boolean = false

    /**
     * Indica si el artículo se permite comentarios
     */
    open fun canComment(): Boolean = false

    /**
     * Output is super.toString() followed by only id and is3idfp.
     */
    override fun toString(): String {
        return "${super.toString()}{ id = $id, is3idfp = $is3idfp }"
    }

    /**
     * Subclasses override this; the default NO_ICON is 0.
     */
    open val mediaIcon: Int get() = NO_ICON


    companion object {
        const val TIPO_NOTA = 1
        const val TIPO_VIDEO = 2
        const val TIPO_GALERIA = 3
        const val TIPO_AUDIO = 4
        const val TIPO_ANUNCIO = 5
        const val TIPO_RIEL = 6
        const val TIPO_WEB = 7
        const val TIPO_OPINION = 8
        const val TIPO_HEADER = 9
        const val TIPO_STARBLOCK = 10 // tipos de personalizados.
        const val TIPO_STARBLOCK_SLIDER = 11
        const val TIPO_SLIDER_REELS = 12
        /**
         * TIPO_AIR has no branch in createArticle, so that type yields null.
         */
        const val TIPO_AIR = 100
        const val TIPO_CXENSE = 101
        /**
         * Both local riel types are built as a plain ArticuloRiel, like TIPO_RIEL.
         */
        const val TIPO_RIEL_PERSONALIZE = 206 // solo se utilizan localmente.
        const val TIPO_RIEL_CXENSE = 106 // solo se utilizan localmente.
        const val TIPO_PERSONALIZE = 207

        /**
         * LIBRE_CLOSED and LIBREREG_CLOSED_W_TRIAL are 0, the default of libre and libreReg, so a
         * new article is closed until set. canRequestTrial() is still true for it, since only
         * LIBREREG_CLOSED_WO_TRIAL (2) makes it false.
         */
        const val LIBRE_CLOSED = 0
        const val LIBRE_OPEN = 1
        const val LIBREREG_CLOSED_W_TRIAL = 0
        const val LIBREREG_OPEN = 1
        const val LIBREREG_CLOSED_WO_TRIAL = 2

        // valores de los tipos de elementos de los layouts
        const val NO_LAYOUT = -1

        const val NO_ICON = 0

        /**
         * 24 * 60 * 60 * 1000 = 86,400,000, computed as Int (it fits) and then widened to Double.
         */
        private const val ONE_DAY_MS: Double = (24 * 60 * 60 * 1000).toDouble()
        /**
         * DATE_FORMAT is declared below, but as a const val it is inlined, so SDF never sees it
         * uninitialized.
         */
        private val SDF = SimpleDateFormat(DATE_FORMAT, LOCALE_MX)
        private const val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"

        /**
         * Crea la instancia de articulo correspondiente al tipo; null si el tipo es desconocido.
         */
        @JvmStatic
        fun createArticle(tipo: Int): ArticuloBase? {
            // Stays null when no branch matches, so unknown types and TIPO_AIR return null;
            // callers must drop or skip those.
            var articulo: ArticuloBase? = null
            when (tipo) {
                TIPO_NOTA -> articulo = Articulo()
                TIPO_VIDEO -> articulo = ArticuloVideo()
                TIPO_GALERIA -> articulo = Galeria()
                TIPO_AUDIO -> articulo = ArticuloAudio()
                TIPO_ANUNCIO -> articulo = Anuncio()
                TIPO_WEB -> articulo = ArticuloWeb()
                TIPO_OPINION -> articulo = ArticuloOpinion()
                TIPO_HEADER -> articulo = ArticuloHeader()
                TIPO_RIEL, TIPO_RIEL_CXENSE, TIPO_RIEL_PERSONALIZE ->
                    articulo = ArticuloRiel()
                // The arguments 10 and 11 equal TIPO_STARBLOCK and TIPO_STARBLOCK_SLIDER.
                TIPO_STARBLOCK -> articulo = ArticuloRiel(TIPO_STARBLOCK)
                TIPO_STARBLOCK_SLIDER -> articulo = ArticuloRiel(TIPO_STARBLOCK_SLIDER)
                TIPO_SLIDER_REELS -> articulo = ArticuloReels()
                // Cxense and personalized types share one class; only this branch logs at info
                // level.
                TIPO_CXENSE, TIPO_PERSONALIZE -> {
                    Log.i(
                        "ArticuloBase",
                        "createArticle() TIPO_CXENSE|TIPO_PERSONALIZE tipo: $tipo"
                    )
                    articulo = ArticuloPersonalize()
                }

                else -> Log.e(
                    "ArticuloBase",
                    "createArticle() Tipo:$tipo  desconocido, se elimina."
                )
            }
            // Non-null only for the types listed above; the else branch logs at error level and
            // returns null.
            return articulo
        }

        /**
         * Returns a new list in the original order, holding only items whose showInDetail is true.
         * Null or empty input gives an empty list; headers are always dropped.
         */
        @JvmStatic
        fun filterArticles(lstArticles: List<ArticuloBase>?): List<ArticuloBase> {
            val lstFiltered: MutableList<ArticuloBase> = ArrayList()
            if (lstArticles != null) {
                for (articuloBase in lstArticles) {
                    if (articuloBase.showInDetail) {
                        lstFiltered.add(articuloBase)
                    }
                }
            }
            return lstFiltered
        }
    }

}
