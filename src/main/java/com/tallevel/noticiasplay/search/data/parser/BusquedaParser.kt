/*
 * Turns a search response JSON object into a Busqueda that holds page counters, a list of results
 * and a list of aggregates. Each result object gets a BusquedaResultados subclass picked by
 * getBusquedaResultadosObject from tipoElementoCMS, and from tipoElementoBusqueda when the type is
 * TIEMPO_REAL. buildBusquedaResultados then fills the shared fields and hands the object to one
 * type-specific builder. That builder casts the object, so the factory and the dispatch in
 * buildBusquedaResultados must choose the same subclass for each code. Every parse call writes
 * into the one Busqueda held by this parser.
 */
package com.tallevel.noticiasplay.search.data.parser

import com.tallevel.content.domain.objects.IncludeRS
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.noticiasplay.search.data.Busqueda
import com.tallevel.noticiasplay.search.data.BusquedaAgregado
import com.tallevel.noticiasplay.search.data.BusquedaResultados
import com.tallevel.noticiasplay.search.data.BusquedaResultadosFoto
import com.tallevel.noticiasplay.search.data.BusquedaResultadosFotogaleria
import com.tallevel.noticiasplay.search.data.BusquedaResultadosImpreso
import com.tallevel.noticiasplay.search.data.BusquedaResultadosOpinion
import com.tallevel.noticiasplay.search.data.BusquedaResultadosTiempoReal
import com.tallevel.noticiasplay.search.data.BusquedaResultadosVideo
import com.tallevel.noticiasplay.utilities.Utils

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

/**
 * tipoBusqueda is used only to create a new Busqueda when the caller passes null. A Busqueda that
 * is passed in is filled as given, and its own type is kept.
 */
class BusquedaParser(private val tipoBusqueda: Int, busqueda: Busqueda?) : JsonDownloader.JsonParser() {

    /**
     * Each parse call writes into this one object. Results and aggregates go through addResultado
     * and addAgregado, and the page counters are overwritten.
     */
    private val busqueda: Busqueda = busqueda ?: Busqueda(tipoBusqueda)

    //Busqueda
    //Object Response
    //Resultados : Array<BusquedaResultados>
    //Agregados: Array<BusquedaAgregado>

    override fun parse(jResponse: JSONObject?, downloadData: MutableMap<String, Any>?): Boolean {

        // A null jResponse throws here. Missing counters become 0 because optInt is used.
        busqueda.apply {
            pagina = jResponse!!.optInt(PAGINA)
            maximoDePaginas = jResponse.optInt(MAXIMO_DE_PAGINAS)
            totalDeResultados = jResponse.optInt(TOTAL_DE_RESULTADOS)

        }
        // This is true whenever the "resultados" array is present, even if it is empty or holds no
        // objects. It is false only when the key is missing or is not an array.
        var resultsWSS = false

        jResponse!!.optJSONArray(RESULTADOS)?.let { array ->
            for (i in 0 until array.length()) {
                // Array entries that are not JSON objects are skipped, so the number of results
                // added can be smaller than array.length().
                array.optJSONObject(i)?.let {
                    busqueda.addResultado(buildBusquedaResultados(it))
                }
            }
            resultsWSS = true
        }

        // Aggregates are parsed on their own and never change the return value. A missing
        // "agregados" key adds nothing.
        jResponse!!.optJSONArray(AGREGADOS)?.let { array ->
            for (i in 0 until array.length()) {
                array.optJSONObject(i)?.let {
                    busqueda.addAgregado(buildBusquedaAgregado(it))
                }
            }
        }

        return resultsWSS

    }

    /**
     * The arguments are positional, so their order must match the BusquedaAgregado constructor.
     * Here RESULTADOS is read as an int from inside the aggregate object, not as the top-level
     * array. A missing FECHA gives NaN, which is what optDouble returns.
     */
    private fun buildBusquedaAgregado(jsonObject: JSONObject): BusquedaAgregado {
        return BusquedaAgregado(
            jsonObject.optInt(TIPO),
            jsonObject.optString(ID),
            jsonObject.optString(NOMBRE),
            jsonObject.optInt(RESULTADOS),
            jsonObject.optDouble(FECHA)
        )
    }

    private fun buildBusquedaResultados(jsonObject: JSONObject): BusquedaResultados {

        val tipoElementoCMS = jsonObject.optInt(TIPO_ELEMENTO_CMS)
        val tipoElementoBusqueda = jsonObject.optInt(TIPO_ELEMENTO_BUSQUEDA)

        // The subclass created here decides which cast below succeeds. For example,
        // tipoElementoCMS 12 with tipoElementoBusqueda 1 gives BusquedaResultadosImpreso.
        val busqueda = getBusquedaResultadosObject(tipoElementoCMS, tipoElementoBusqueda)

        busqueda.fechaPublicacion = jsonObject.optString(FECHA_PUBLICACION)
        busqueda.seccion = jsonObject.optString(SECCION)
        busqueda.titulo = jsonObject.optString(TITULO)
        // When tituloDetalle is missing, it falls back to titulo. For example, {"titulo":"A"}
        // gives tituloDetalle "A".
        busqueda.tituloDetalle = jsonObject.optString(TITULO_DETALLE, jsonObject.optString(TITULO))
        busqueda.resumen = jsonObject.optString(RESUMEN)
        busqueda.luceneId = jsonObject.optString(LUCENEID)
        busqueda.tipowss = jsonObject.optString(TIPOWSS)
        busqueda.infostatsIdfp = jsonObject.optString(IS3IDFP)
        busqueda.infostatsFechapub = jsonObject.optString(IS3FECHAPUB)
        busqueda.idProducto = jsonObject.optInt(ID_PRODUCTO)
        busqueda.tipoElementoCMS = jsonObject.optInt(TIPO_ELEMENTO_CMS)
        busqueda.tipoElementoBusqueda = jsonObject.optInt(TIPO_ELEMENTO_BUSQUEDA)
        busqueda.urlCanonica = jsonObject.optString(URL_CANONICA)
        busqueda.cxSiteIndex = jsonObject.optInt(CX_SITEINDEX)
        busqueda.it = jsonObject.optString(IT)
        busqueda.libre = jsonObject.optBoolean(LIBRE)
        // When libreReg is missing, it comes from libre: libre true gives 1, and false or missing
        // gives 0. LIBRE must be read before this line.
        busqueda.libreReg = jsonObject.optInt(LIBRE_REG, if (busqueda.libre) 1 else 0)
        // A missing isCompletedInfo gives false.
        busqueda.completedInfo = jsonObject.optBoolean(IS_COMPLETED_INFO, false)
        busqueda.resourceURL = jsonObject.optString(RESOURCEURL)
        busqueda.idSistema = jsonObject.optInt(ID_SISTEMA)

        // These branches must mirror getBusquedaResultadosObject case by case. If a code maps to
        // different subclasses in the two places, the cast throws ClassCastException.
        when (busqueda.tipoElementoCMS) {

            FOTO, FOTOGALERIA, FOTOCROP, CARTOON -> buildFotogaleria(
                busqueda as BusquedaResultadosFotogaleria,
                jsonObject
            )
            TIEMPO_REAL -> {
                // tipoElementoBusqueda was set above from the same key passed to the factory, so
                // this test matches the choice made there.
                if (busqueda.tipoElementoBusqueda == 1) {
                    buildImpreso(busqueda as BusquedaResultadosImpreso, jsonObject)
                } else {
                    buildTiempoReal(busqueda as BusquedaResultadosTiempoReal, jsonObject)
                }
            }

            VIDEO -> buildVideo(busqueda as BusquedaResultadosVideo, jsonObject)
            PROMO, GRAFICO -> buildTiempoReal(busqueda as BusquedaResultadosTiempoReal, jsonObject)
            OPINION -> buildOpinion(busqueda as BusquedaResultadosOpinion, jsonObject)
            else -> {
                // Unknown codes still get TiempoReal fields filled. The code is logged here and
                // also in getBusquedaResultadosObject.
                buildTiempoReal(busqueda as BusquedaResultadosTiempoReal, jsonObject)
                Log.i(TAG, "tipoElementoCMS unknown: ${busqueda.tipoElementoCMS}")
            }
        }

        return busqueda

    }

    /**
     * Many of these fields were already set by buildBusquedaResultados from the same keys.
     * idElementoCMS is set only here.
     */
    private fun buildVideo(brVideo: BusquedaResultadosVideo, jsonObject: JSONObject) {
        brVideo.apply {
            urlImagen = jsonObject.optString(URL_IMAGEN)
            texto = jsonObject.optString(TEXTO)
            urlVideo = jsonObject.optString(URL_MEDIA)
            providerIdVideo = jsonObject.optString(ID_EXTERNO)
            idPrograma = jsonObject.optString(ID_PROGRAMA)
            idCanal = jsonObject.optString(ID_CANAL)
            programa = jsonObject.optString(PROGRAMA)
            // Unlike the other builders, this reads tipoVideo2 rather than tipoVideo, and uses -1
            // when it is missing.
            tipoVideo = jsonObject.optInt(TIPO_VIDEO_2,-1)
            tipoVideoOriginal = jsonObject.optInt(TIPO_VIDEO_ORIGINAL)
            tipoElementoBusqueda = jsonObject.optInt(TIPO_ELEMENTO_BUSQUEDA)
            tipoElementoCMS = jsonObject.optInt(TIPO_ELEMENTO_CMS)
            idElementoCMS = jsonObject.optInt(ID_ELEMENTO_CMS)
            urlCanonica = jsonObject.optString(URL_CANONICA)
            cxSiteIndex = jsonObject.optInt(CX_SITEINDEX)
            // For any tipoVideo other than 1, including a missing value (-1), "urlOriginal"
            // replaces urlMedia if present. For example, urlMedia "a" and urlOriginal "b" give
            // urlVideo "b", while an absent urlOriginal keeps "a".
            if (tipoVideo != 1) {
                urlVideo = jsonObject.optString(MP4_URL, urlVideo)
            }

        }
    }

    /**
     * Used for TIEMPO_REAL when tipoElementoBusqueda is not 1, for PROMO and GRAFICO, and for any
     * unknown tipoElementoCMS.
     */
    private fun buildTiempoReal(
        brTiempoReal: BusquedaResultadosTiempoReal,
        noticia: JSONObject
    ) {
        brTiempoReal.apply {
            urlImagen = noticia.optString(URL_IMAGEN)
            texto = noticia.optString(TEXTO)
            autor = noticia.optString(AUTOR)
            ciudad = noticia.optString(CIUDAD)
            tipoVideo = noticia.optInt(TIPO_VIDEO)
            tipoVideoOriginal = noticia.optInt(TIPO_VIDEO_ORIGINAL)
            tipoElementoBusqueda = noticia.optInt(TIPO_ELEMENTO_BUSQUEDA)
            tipoElementoCMS = noticia.optInt(TIPO_ELEMENTO_CMS)
            idElementoCMS = noticia.optInt(ID_ELEMENTO_CMS)
            urlCanonica = noticia.optString(URL_CANONICA)
            cxSiteIndex = noticia.optInt(CX_SITEINDEX)
            urlMedia = noticia.optString(URL_MEDIA)
        }

        // Only JSON object entries become IncludeRS, and other entries are skipped.
        noticia.optJSONArray(INCLUDERS)?.apply {

            val includes = ArrayList<IncludeRS>()
            for (z in 0 until length()) {
                optJSONObject(z)?.also {
                    includes.add(
                        IncludeRS().apply {
                            setIndex(it.optInt(INDEX))
                            dominio = it.optString(DOMINIO)
                            html = it.optString(HTML)
                        }
                    )
                }
            }
            // includeRS is assigned only when at least one entry was built. An empty or
            // all-invalid array leaves the property as it was.
            if (!Utils.isNullorEmptyList(includes)) brTiempoReal.includeRS = includes
        }
    }

    /**
     * The printed variant of TIEMPO_REAL, used when tipoElementoBusqueda is 1. It reads idExterno
     * and skips ciudad, urlMedia and includeRS.
     */
    private fun buildImpreso(brImpreso: BusquedaResultadosImpreso, jsonObject: JSONObject) {

        brImpreso.apply {
            urlImagen = jsonObject.optString(URL_IMAGEN)
            idExterno = jsonObject.optString(ID_EXTERNO)
            autor = jsonObject.optString(AUTOR)
            tipoVideo = jsonObject.optInt(TIPO_VIDEO)
            texto = jsonObject.optString(TEXTO)
            tipoVideoOriginal = jsonObject.optInt(TIPO_VIDEO_ORIGINAL)
            tipoElementoBusqueda = jsonObject.optInt(TIPO_ELEMENTO_BUSQUEDA)
            tipoElementoCMS = jsonObject.optInt(TIPO_ELEMENTO_CMS)
            idElementoCMS = jsonObject.optInt(ID_ELEMENTO_CMS)
            urlCanonica = jsonObject.optString(URL_CANONICA)
            cxSiteIndex = jsonObject.optInt(CX_SITEINDEX)
        }

    }

    /**
     * Same shared fields as the other builders, plus origen.
     */
    private fun buildOpinion(brOpinion: BusquedaResultadosOpinion, jsonObject: JSONObject) {

        brOpinion.apply {
            urlImagen = jsonObject.optString(URL_IMAGEN)
            autor = jsonObject.optString(AUTOR)
            tipoVideo = jsonObject.optInt(TIPO_VIDEO)
            texto = jsonObject.optString(TEXTO)
            tipoVideoOriginal = jsonObject.optInt(TIPO_VIDEO_ORIGINAL)
            tipoElementoBusqueda = jsonObject.optInt(TIPO_ELEMENTO_BUSQUEDA)
            tipoElementoCMS = jsonObject.optInt(TIPO_ELEMENTO_CMS)
            idElementoCMS = jsonObject.optInt(ID_ELEMENTO_CMS)
            urlCanonica = jsonObject.optString(URL_CANONICA)
            cxSiteIndex = jsonObject.optInt(CX_SITEINDEX)
            origen = jsonObject.optString(P_ORIGEN)
        }

    }

    /**
     * fotos is replaced only when the "fotos" array is present. An array with no object entries
     * still sets an empty list.
     */
    private fun buildFotogaleria(brFoto: BusquedaResultadosFotogaleria, jsonObject: JSONObject) {
        brFoto.urlImagen = jsonObject.optString(URL_IMAGEN)
        jsonObject.optJSONArray(FOTOS)?.also { fotos ->
            val fotoList = ArrayList<BusquedaResultadosFoto>()
            for (j in 0 until fotos.length()) {
                fotos.optJSONObject(j)?.also { foto ->
                    fotoList.add(BusquedaResultadosFoto().also {
                        it.titulo = foto.optString(TITULO)
                        it.resumen = foto.optString(RESUMEN)
                        it.urlMedia = foto.optString(URL_MEDIA)
                        it.autor = foto.optString(AUTOR)
                        it.tipoVideo = foto.optInt(TIPO_VIDEO)
                        it.tipoVideoOriginal = foto.optInt(TIPO_VIDEO_ORIGINAL)
                        it.tipoElementoBusqueda = foto.optInt(TIPO_ELEMENTO_BUSQUEDA)
                        // Each photo follows the same rule as video: unless tipoVideo is 1,
                        // urlMedia is replaced by "urlOriginal" when that key exists.
                        if (it.tipoVideo != 1) {
                            it.urlMedia = foto.optString(MP4_URL, it.urlMedia)
                        }
                        it.it = foto.optString(IT)
                        // tipoWSS comes from the parent result object, not from the photo, so all
                        // photos of one result share it.
                        it.tipoWSS = jsonObject.optString(TIPOWSS)

                    })
                }
            }
            brFoto.fotos = fotoList

        }

    }

    /**
     * Picks the result subclass from the two type codes. The return inside some branches exits the
     * function directly, with the same effect as the when value.
     */
    private fun getBusquedaResultadosObject(tipoElementoCMS: Int, tipoElementoBusqueda: Int): BusquedaResultados {
        return when (tipoElementoCMS) {
            FOTO, FOTOGALERIA, FOTOCROP, CARTOON -> BusquedaResultadosFotogaleria()
            TIEMPO_REAL -> {
                // Only tipoElementoBusqueda 1 selects the printed variant, and every other value,
                // including 0 when missing, selects TiempoReal.
                if (tipoElementoBusqueda == 1) BusquedaResultadosImpreso() else BusquedaResultadosTiempoReal()
            }
            VIDEO -> BusquedaResultadosVideo()
            PROMO, GRAFICO -> {
                return BusquedaResultadosTiempoReal()
            }
            OPINION -> {
                return BusquedaResultadosOpinion()
            }
            else -> {

                Log.i(TAG,"tipoElementoCMS unknown: $tipoElementoCMS")
                return BusquedaResultadosTiempoReal()

            }

        }
    }

    /**
     * Holds the JSON keys read by the builders and the tipoElementoCMS codes matched in both
     * dispatches.
     */
    companion object {

        private const val TAG = "BusquedaParser"

        //Busqueda
        private const val AGREGADOS = "agregados"
        private const val PAGINA = "pagina"
        private const val MAXIMO_DE_PAGINAS = "maximoDePaginas"
        private const val TOTAL_DE_RESULTADOS = "totalDeResultados"
        /**
         * This key names the top-level results array and also the int count inside each aggregate
         * object.
         */
        private const val RESULTADOS = "resultados"

        private const val P_ORIGEN = "origen"
        //Resultado

        private const val FECHA_PUBLICACION = "fechaPublicacion"
        private const val SECCION = "seccion"
        private const val TITULO = "titulo"
        private const val TITULO_DETALLE = "tituloDetalle"
        private const val RESUMEN = "resumen"
        private const val LUCENEID = "luceneId"
        private const val TIPOWSS = "tipoWSS"
        private const val IS3IDFP = "is3idfp"
        private const val IS3FECHAPUB = "is3fechapub"
        private const val ID_PRODUCTO = "idProducto"
        private const val IT = "it"
        private const val LIBRE = "libre"
        private const val LIBRE_REG = "libreReg"
        private const val AUTOR = "autor"
        private const val TEXTO = "texto"
        private const val ID_EXTERNO = "idExterno"
        private const val TIPO_VIDEO = "tipoVideo"
        private const val TIPO_VIDEO_2 = "tipoVideo2"
        private const val TIPO_VIDEO_ORIGINAL = "tipoVideoOriginal"
        private const val TIPO_ELEMENTO_CMS = "tipoElementoCMS"
        private const val TIPO_ELEMENTO_BUSQUEDA = "tipoElementoBusqueda"
        private const val ID_ELEMENTO_CMS = "idElementoCMS"
        /**
         * The JSON key differs from the urlCanonica property it fills.
         */
        private const val URL_CANONICA = "urlc"
        private const val CX_SITEINDEX = "siteIndex"
        private const val CIUDAD = "ciudad"
        private const val INCLUDERS = "includeRS"
        private const val ID = "id"
        private const val NOMBRE = "nombre"
        private const val TIPO = "tipo"
        private const val FECHA = "fecha"

        private const val URL_IMAGEN = "urlImagen"
        private const val URL_MEDIA = "urlMedia"
        /**
         * Alternate media URL that the builders prefer over urlMedia unless tipoVideo is 1.
         */
        private const val MP4_URL = "urlOriginal"

        /**
         * Numeric tipoElementoCMS codes. A new code must be added to both
         * getBusquedaResultadosObject and buildBusquedaResultados, or it falls into the unknown
         * branch.
         */
        private const val VIDEO = 100
        private const val FOTOCROP = 200
        private const val CARTOON = 144
        private const val FOTO = 8
        private const val FOTOGALERIA = 9
        private const val FOTOS = "fotos"
        private const val TIEMPO_REAL = 12
        private const val PROMO = 132
        private const val GRAFICO = 202
        private const val OPINION = 203
        private const val INDEX = "index"
        private const val DOMINIO = "dominio"
        private const val HTML = "html"
        private const val PROGRAMA = "programa"
        private const val ID_CANAL = "idCanal"
        private const val ID_PROGRAMA = "idPrograma"
        private const val IS_COMPLETED_INFO = "isCompletedInfo"
        private const val RESOURCEURL = "resourceURL"

        private const val ID_SISTEMA = "idSistema"

    }
}
