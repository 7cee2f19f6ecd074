/*
 * Turns one page of search-results JSON into a Busqueda. parse copies the paging counters, then
 * turns each object in the "resultados" array into a BusquedaResultados. For each result,
 * getBusquedaResultadosObject picks the subclass from tipoElementoCMS, and from
 * tipoElementoBusqueda when the code is TIEMPO_REAL. buildBusquedaResultados then fills the shared
 * fields and hands the object to the builder for that subclass. The creation step and the builder
 * dispatch must map every code to the same subclass, because the builders cast br. Every parse
 * call on one parser writes into the same Busqueda.
 */
package com.tallevel.noticiasplay.parser

import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.noticiasplay.objects.Busqueda
import com.tallevel.noticiasplay.objects.BusquedaResultados
import com.tallevel.noticiasplay.objects.BusquedaResultadosFoto
import com.tallevel.noticiasplay.objects.BusquedaResultadosFotogaleria
import com.tallevel.noticiasplay.objects.BusquedaResultadosImpreso
import com.tallevel.noticiasplay.objects.BusquedaResultadosOpinion
import com.tallevel.noticiasplay.objects.BusquedaResultadosTiempoReal
import com.tallevel.noticiasplay.objects.BusquedaResultadosVideo
import com.tallevel.noticiasplay.objects.IncludeRS
import com.tallevel.noticiasplay.utilities.Utils
import org.json.JSONObject

/**
 * Builds a Busqueda from the search results JSON
 */
class BusquedaParser(
    private val tipoBusqueda: Int,
    busqueda: Busqueda?
) :
    JsonDownloader.JsonParser() {
    /**
     * When no Busqueda is passed in, a new one is made from tipoBusqueda; either way this single
     * instance receives every result added by this parser.
     */
    private val busqueda: Busqueda = busqueda ?: Busqueda(tipoBusqueda)

    /**
     * Returns true when a "resultados" array is present, even if it is empty. A missing array
     * returns false, but the paging fields have still been overwritten. json!! throws
     * NullPointerException on a null json.
     */
    override fun parse(json: JSONObject?, downloadData: MutableMap<String, Any>?): Boolean {
        var result = false
        // optInt returns 0 for a missing or non-numeric key, so absent counters become 0 rather
        // than keeping earlier values.
        busqueda.pagina = json!!.optInt(PAGINA)
        busqueda.maximoDePaginas = json.optInt(MAXIMO_DE_PAGINAS)
        busqueda.totalDeResultados = json.optInt(TOTAL_DE_RESULTADOS)
        json.optJSONArray(RESULTADOS)?.let {
            for (i in 0 until it.length()) {
                // Entries that are not JSON objects make optJSONObject return null and are skipped
                // silently.
                it.optJSONObject(i)?.let { resultado ->
                    busqueda.addResultado(buildBusquedaResultados(resultado))
                }
            }
            result = true
        }
        return result
    }

    /**
     * Crea y asigna los atributos de BusquedaResultados (y sus sub-clases) desde un JSONObject
     * @param noticia JSONObject Noticia(resultado)
     */
    private fun buildBusquedaResultados(noticia: JSONObject): BusquedaResultados {
        // Both codes choose the subclass: tipoElementoCMS 12 with tipoElementoBusqueda 1 yields
        // BusquedaResultadosImpreso, and 12 with any other value yields
        // BusquedaResultadosTiempoReal.
        val tipoElementoCMS = noticia.optInt(TIPO_ELEMENTO_CMS)
        val tipoElementoBusqueda = noticia.optInt(TIPO_ELEMENTO_BUSQUEDA)
        val br = getBusquedaResultadosObject(tipoElementoCMS, tipoElementoBusqueda)
        br.fechaPublicacion = noticia.optString(FECHA_PUBLICACION)
        br.seccion = noticia.optString(SECCION)
        br.titulo = noticia.optString(TITULO)
        // When "tituloDetalle" is absent, the title just read is used instead, so this must run
        // after titulo is set.
        br.tituloDetalle = noticia.optString(TITULO_DETALLE, br.titulo)
        br.resumen = noticia.optString(RESUMEN)
        br.luceneId = noticia.optString(LUCENEID)
        br.tipowss = noticia.optString(TIPOWSS)
        br.infostatsIdfp = noticia.optString(IS3IDFP)
        br.infostatsFechapub = noticia.optString(IS3FECHAPUB)
        br.idProducto = noticia.optInt(ID_PRODUCTO)
        br.tipoElementoCMS = noticia.optInt(TIPO_ELEMENTO_CMS)
        br.tipoElementoBusqueda = noticia.optInt(TIPO_ELEMENTO_BUSQUEDA)
        br.urlCanonica = noticia.optString(URL_CANONICA)
        br.cxSiteIndex = noticia.optInt(CX_SITEINDEX)
        br.it = noticia.optString(IT)
        br.libre = noticia.optBoolean(LIBRE)
        // When "libreReg" is absent it is derived from libre: true gives 1, false gives 0. It must
        // therefore follow the libre assignment.
        br.libreReg = noticia.optInt(LIBRE_REG, if (br.isLibre()) 1 else 0)
        br.completedInfo = noticia.optBoolean(IS_COMPLETED_INFO, false)
        br.resourceURL = noticia.optString(RESOURCEURL)
        // Each branch casts br to the type created in getBusquedaResultadosObject; if the two when
        // blocks disagree for a code, this cast throws ClassCastException. For example, FOTO (8)
        // is created and built as BusquedaResultadosFotogaleria.
        when (tipoElementoCMS) {
            VIDEO -> buildVideo(br as BusquedaResultadosVideo, noticia)
            TIEMPO_REAL -> when (tipoElementoBusqueda) {
                1 -> buildImpreso(br as BusquedaResultadosImpreso, noticia)
                else -> buildTiempoReal(br as BusquedaResultadosTiempoReal, noticia)
            }
            FOTO, FOTOGALERIA, CARTOON, FOTOCROP -> buildFotogaleria(br as BusquedaResultadosFotogaleria, noticia)
            GRAFICO -> buildTiempoReal(br as BusquedaResultadosTiempoReal, noticia)
            PROMO -> buildTiempoReal(br as BusquedaResultadosTiempoReal, noticia)
            OPINION -> buildOpinion(br as BusquedaResultadosOpinion, noticia)
            else -> {
                // Unknown codes were created as BusquedaResultadosTiempoReal in the else branch
                // there, so this cast matches; the code is logged in both places.
                buildTiempoReal(br as BusquedaResultadosTiempoReal, noticia)
                Log.i(TAG, "tipoElementoCMS unknown: " + br.tipoElementoCMS)
            }
        }
        return br
    }

    /**
     * Llena los atributos de Video
     * @param brVideo BusquedaResultadosVideo Video
     * @param noticia JSONObject Noticia
     */
    private fun buildVideo(brVideo: BusquedaResultadosVideo, noticia: JSONObject) {
        brVideo.urlImagen = noticia.optString(URL_IMAGEN)
        brVideo.texto = noticia.optString(TEXTO)
        brVideo.urlVideo = noticia.optString(URL_MEDIA)
        brVideo.providerIdVideo = noticia.optString(ID_EXTERNO)
        brVideo.idPrograma = noticia.optString(ID_PROGRAMA)
        brVideo.idCanal = noticia.optString(ID_CANAL)
        brVideo.programa = noticia.optString(PROGRAMA)
        // Videos read "tipoVideo2" with a default of -1, while the other builders read "tipoVideo"
        // with a default of 0.
        brVideo.tipoVideo = noticia.optInt(TIPO_VIDEO_2, -1)
        brVideo.tipoVideoOriginal = noticia.optInt(TIPO_VIDEO_ORIGINAL)
        // These re-read the same keys the shared step already set, so the values do not change.
        brVideo.tipoElementoBusqueda = noticia.optInt(TIPO_ELEMENTO_BUSQUEDA)
        brVideo.tipoElementoCMS = noticia.optInt(TIPO_ELEMENTO_CMS)
        brVideo.idElementoCMS = noticia.optInt(ID_ELEMENTO_CMS)
        brVideo.urlCanonica = noticia.optString(URL_CANONICA)
        brVideo.cxSiteIndex = noticia.optInt(CX_SITEINDEX)

        // Check if is MP4
        if (brVideo.tipoVideo != 1) {
            // Any tipoVideo other than 1, including -1 when the key is missing, lets "urlOriginal"
            // replace the URL. If "urlOriginal" is absent, the "urlMedia" value read above stays.
            brVideo.urlVideo = noticia.optString(MP4_URL, brVideo.urlVideo)
        }
    }

    /**
     * Llena los atributos de TiempoReal
     * @param brTiempoReal BusquedaResultadosTiempoReal TiempoReal
     * @param noticia JSONObject Noticia
     */
    private fun buildTiempoReal(brTiempoReal: BusquedaResultadosTiempoReal, noticia: JSONObject) {
        brTiempoReal.urlImagen = noticia.optString(URL_IMAGEN)
        brTiempoReal.texto = noticia.optString(TEXTO)
        brTiempoReal.autor = noticia.optString(AUTOR)
        brTiempoReal.ciudad = noticia.optString(CIUDAD)
        // This reads "tipoVideo", not "tipoVideo2", so a missing key gives 0 here, unlike in
        // buildVideo.
        brTiempoReal.tipoVideo = noticia.optInt(TIPO_VIDEO)
        brTiempoReal.tipoVideoOriginal = noticia.optInt(TIPO_VIDEO_ORIGINAL)
        brTiempoReal.tipoElementoBusqueda = noticia.optInt(TIPO_ELEMENTO_BUSQUEDA)
        brTiempoReal.tipoElementoCMS = noticia.optInt(TIPO_ELEMENTO_CMS)
        brTiempoReal.idElementoCMS = noticia.optInt(ID_ELEMENTO_CMS)
        brTiempoReal.urlCanonica = noticia.optString(URL_CANONICA)
        brTiempoReal.cxSiteIndex = noticia.optInt(CX_SITEINDEX)
        brTiempoReal.urlMedia = noticia.optString(URL_MEDIA)
        // Each object in "includeRS" becomes an IncludeRS with index, dominio and html; non-object
        // entries are skipped.
        noticia.optJSONArray(INCLUDERS)?.let {
            val includers = ArrayList<IncludeRS>()
            for (i in 0 until it.length()) {
                it.optJSONObject(i)?.let { includer ->
                    includers.add(IncludeRS().apply {
                        index = includer.optInt(INDEX)
                        dominio = includer.optString(DOMINIO)
                        html = includer.optString(HTML)
                    })
                }
            }
            // The list is assigned only when Utils.isNullorEmptyList does not report it empty. An
            // array with no usable objects leaves includeRS as it was.
            if(!Utils.isNullorEmptyList(includers))
            {
                brTiempoReal.includeRS = includers
            }
        }
    }

    /**
     * Llena los atributos de ImpressoDigital
     * @param brImpreso BusquedaResultadosImpreso ImpressoDigital
     * @param noticia JSONObject Noticia
     */
    private fun buildImpreso(brImpreso: BusquedaResultadosImpreso, noticia: JSONObject) {
        // Impreso results take idExterno but not ciudad, urlMedia or includeRS, which the
        // TiempoReal builder reads.
        brImpreso.urlImagen = noticia.optString(URL_IMAGEN)
        brImpreso.idExterno = noticia.optString(ID_EXTERNO)
        brImpreso.autor = noticia.optString(AUTOR)
        brImpreso.tipoVideo = noticia.optInt(TIPO_VIDEO)
        brImpreso.texto = noticia.optString(TEXTO)
        brImpreso.tipoVideoOriginal = noticia.optInt(TIPO_VIDEO_ORIGINAL)
        brImpreso.tipoElementoBusqueda = noticia.optInt(TIPO_ELEMENTO_BUSQUEDA)
        brImpreso.tipoElementoCMS = noticia.optInt(TIPO_ELEMENTO_CMS)
        brImpreso.idElementoCMS = noticia.optInt(ID_ELEMENTO_CMS)
        brImpreso.urlCanonica = noticia.optString(URL_CANONICA)
        brImpreso.cxSiteIndex = noticia.optInt(CX_SITEINDEX)
    }

    /**
     * Llena los atributos de Columna Opinion
     * @param brOpinion BusquedaResultadosOpinion ColumnaOpinion
     * @param noticia JSONObject Noticia
     */
    private fun buildOpinion(brOpinion: BusquedaResultadosOpinion, noticia: JSONObject) {
        brOpinion.urlImagen = noticia.optString(URL_IMAGEN)
        brOpinion.autor = noticia.optString(AUTOR)
        brOpinion.tipoVideo = noticia.optInt(TIPO_VIDEO)
        brOpinion.texto = noticia.optString(TEXTO)
        brOpinion.tipoVideoOriginal = noticia.optInt(TIPO_VIDEO_ORIGINAL)
        brOpinion.tipoElementoBusqueda = noticia.optInt(TIPO_ELEMENTO_BUSQUEDA)
        brOpinion.tipoElementoCMS = noticia.optInt(TIPO_ELEMENTO_CMS)
        brOpinion.idElementoCMS = noticia.optInt(ID_ELEMENTO_CMS)
        brOpinion.urlCanonica = noticia.optString(URL_CANONICA)
        brOpinion.cxSiteIndex = noticia.optInt(CX_SITEINDEX)
        // "origen" is read only for opinion results.
        brOpinion.origen = noticia.optString(P_ORIGEN)
    }

    /**
     * Llena los atributos de Fotogaleria
     * @param brFoto BusquedaResultadosFotogaleria Fotogaleria
     * @param noticia JSONObject Noticia
     */
    private fun buildFotogaleria(brFoto: BusquedaResultadosFotogaleria, noticia: JSONObject) {
        brFoto.urlImagen = noticia.optString(URL_IMAGEN)
        // Unlike includeRS, fotos is replaced whenever the array exists, even if no photo object
        // in it was usable.
        noticia.optJSONArray(FOTOS)?.let {
            val fotos = ArrayList<BusquedaResultadosFoto>()
            for (i in 0 until it.length()) {
                it.optJSONObject(i)?.let { jsonFoto ->
                    fotos.add(BusquedaResultadosFoto().apply {
                        titulo = jsonFoto.optString(TITULO)
                        resumen = jsonFoto.optString(RESUMEN)
                        urlMedia = jsonFoto.optString(URL_MEDIA)
                        autor = jsonFoto.optString(AUTOR)
                        tipoVideo = jsonFoto.optInt(TIPO_VIDEO)
                        tipoVideoOriginal = jsonFoto.optInt(TIPO_VIDEO_ORIGINAL)
                        tipoElementoBusqueda = jsonFoto.optInt(TIPO_ELEMENTO_BUSQUEDA)

                        // This is the same rule as in buildVideo, but per photo, and tipoVideo
                        // defaults to 0 here. A photo without "tipoVideo" therefore takes
                        // "urlOriginal" when present.
                        if(tipoVideo != 1) {
                            urlMedia = jsonFoto.optString(MP4_URL, urlMedia)
                        }

                        // this. is needed because, inside these lambdas, a bare it resolves to the
                        // outer let's JSONArray parameter, not to the photo's property.
                        this.it = jsonFoto.optString(IT)
                        // tipoWSS comes from the parent result object, not from the photo, so all
                        // photos of one gallery share it.
                        tipoWSS = noticia.optString(TIPOWSS)
                    })
                }
            }
            brFoto.fotos = fotos
        }
    }

    /**
     * This creation step must stay in step with the when block in buildBusquedaResultados. Unknown
     * codes are logged and fall back to BusquedaResultadosTiempoReal.
     */
    private fun getBusquedaResultadosObject(tipoElementoCMS: Int, tipoElementoBusqueda: Int): BusquedaResultados {
        return when (tipoElementoCMS) {
            FOTO, FOTOGALERIA, CARTOON, FOTOCROP -> {
                BusquedaResultadosFotogaleria()
            }
            GRAFICO -> {
                BusquedaResultadosTiempoReal()
            }
            TIEMPO_REAL -> when (tipoElementoBusqueda) {
                1 -> BusquedaResultadosImpreso()
                else -> BusquedaResultadosTiempoReal()
            }
            PROMO -> BusquedaResultadosTiempoReal()
            OPINION -> BusquedaResultadosOpinion()
            VIDEO -> BusquedaResultadosVideo()
            else -> {
                Log.i(TAG, "tipoElementoCMS unknown: $tipoElementoCMS")
                BusquedaResultadosTiempoReal()
            }
        }
    }

    /**
     * String constants are JSON keys; the Int constants are tipoElementoCMS codes matched in both
     * when blocks.
     */
    companion object {
        //Busqueda
        private const val PAGINA = "pagina"
        private const val MAXIMO_DE_PAGINAS = "maximoDePaginas"
        private const val TOTAL_DE_RESULTADOS = "totalDeResultados"
        private const val CX_SITEINDEX = "siteIndex"
        private const val RESUMEN = "resumen"
        private const val DOMINIO = "dominio"
        private const val IT = "it"
        private const val IS3IDFP = "is3idfp"
        private const val IS3FECHAPUB = "is3fechapub"
        private const val LIBRE = "libre"
        private const val LIBRE_REG = "libreReg"
        private const val IS_COMPLETED_INFO = "isCompletedInfo"
        private const val RESULTADOS = "resultados"
        private const val TIPOWSS = "tipoWSS"
        private const val TIPO_ELEMENTO_BUSQUEDA = "tipoElementoBusqueda"
        private const val TIPO_VIDEO_ORIGINAL = "tipoVideoOriginal"
        private const val TIPO_VIDEO = "tipoVideo"
        private const val TIPO_VIDEO_2 = "tipoVideo2"
        private const val ID_PRODUCTO = "idProducto"
        private const val ID_EXTERNO = "idExterno"
        private const val ID_PROGRAMA = "idPrograma"
        private const val ID_CANAL = "idCanal"
        private const val PROGRAMA = "programa"
        private const val TIPO_ELEMENTO_CMS = "tipoElementoCMS"
        private const val ID_ELEMENTO_CMS = "idElementoCMS"
        private const val URL_CANONICA = "urlc"
        private const val LUCENEID = "luceneId"
        private const val FECHA_PUBLICACION = "fechaPublicacion"
        private const val SECCION = "seccion"
        private const val TITULO = "titulo"
        private const val TITULO_DETALLE = "tituloDetalle"

        //Info extra que se espera dependiendo el tipoVideo(CMS)
        private const val URL_IMAGEN = "urlImagen"
        private const val TEXTO = "texto"
        /**
         * The key "urlOriginal" overrides media URLs when tipoVideo is not 1.
         */
        private const val MP4_URL = "urlOriginal"
        private const val AUTOR = "autor"
        private const val CIUDAD = "ciudad"
        private const val INDEX = "index"

        //Foto
        private const val FOTOS = "fotos"

        private const val TAG = "BusquedaParser"
        /**
         * Changing one of these codes changes both object creation and builder dispatch for that
         * code.
         */
        private const val VIDEO = 100
        private const val TIEMPO_REAL = 12
        private const val GRAFICO = 202
        private const val FOTO = 8
        private const val FOTOGALERIA = 9
        private const val CARTOON = 144
        private const val PROMO = 132
        private const val OPINION = 203
        private const val FOTOCROP = 200

        private const val URL_MEDIA = "urlMedia"
        private const val INCLUDERS = "includeRS"
        private const val HTML = "html"
        private const val P_ORIGEN = "origen"
        private const val RESOURCEURL = "resourceURL"
    }
}
