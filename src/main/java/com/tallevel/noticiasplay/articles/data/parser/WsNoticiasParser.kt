/*
 * Turns one JSON response from the articles web service into a domain article object and hands it
 * back through the downloader's data map. parse delegates to parseArticle, which picks the article
 * class from the content type code and fills the fields every type shares. It then dispatches to
 * one type-specific builder, and the builders call shared helpers for related items, main media,
 * include blocks and video metadata. getExtras feeds nested elements back into parseArticle, so
 * secondary content is parsed recursively with the same rules. Missing keys mostly become empty
 * strings or zero, following org.json opt* defaults, while absent sub-objects or arrays leave the
 * matching field null.
 */
package com.tallevel.noticiasplay.articles.data.parser

import android.content.Context
import com.tallevel.content.domain.articles.Articulo
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloOpinion
import com.tallevel.content.domain.articles.ArticuloRel
import com.tallevel.content.domain.articles.ArticuloVideo
import com.tallevel.content.domain.articles.ArticuloWeb
import com.tallevel.content.domain.articles.Galeria
import com.tallevel.content.domain.objects.Extras
import com.tallevel.content.domain.objects.Foto
import com.tallevel.content.domain.objects.GrVideo
import com.tallevel.content.domain.objects.HubInfo
import com.tallevel.content.domain.objects.IncludeRS
import com.tallevel.content.domain.objects.MediaElement
import com.tallevel.content.domain.objects.VideoLight
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import org.json.JSONArray
import org.json.JSONObject

/**
 * Plugged into JsonDownloader as its JSON parser: the downloader calls parse, and every other
 * method here is private support for that call. The Context is only used during construction, to
 * read the two URL pieces below.
 */
class WsNoticiasParser(ctx: Context) : JsonDownloader.JsonParser() {
    /**
     * Read once at construction. getRelatedContent prefixes every related item's link with it, so
     * later config changes do not reach an existing parser instance.
     */
    private val relatedBaseUrl = Utils.getDataManager(ctx).getConfig(Config.URL_WS_ARTICULOS)
    /**
     * Group id from string resources, appended as the last path segment of each related-article
     * URL.
     */
    private val idGrupo = ctx.getString(R.string.idgrupo)

    /**
     * Maps a related-items array to ArticuloRel objects in array order. A null array yields null,
     * while an empty array yields an empty array, so callers can tell a missing key from a key
     * with no items.
     */
    private fun getRelatedContent(jArrRel: JSONArray?): Array<ArticuloRel>? {
        var arrayRel: Array<ArticuloRel>? = null

        if (jArrRel != null) {
            val lstRel = ArrayList<ArticuloRel>()
            val numRel = jArrRel.length()
            for (i in 0 until numRel) {
                val jRel = jArrRel.optJSONObject(i)
                val rel = ArticuloRel()

                rel.id = jRel.optInt(ID)

                rel.infostatsIdfp = jRel.optString(IS3IDFP)
                rel.infostatsFechapub = jRel.optString(IS3FECHAPUB)

                rel.tipowss = jRel.optString(SHARE_PATH)

                rel.imagenUrl = jRel.optString(IMAGEN_URL)
                rel.titulo = jRel.optString(TITULO)
                rel.resumen = jRel.optString(RESUMEN)
                rel.categoria = jRel.optString(CATEGORIA)
                rel.horaPub = jRel.optString(HORA_PUB)
                // The link is built from pieces rather than read from the JSON: with base B,
                // sharePath p/1 and group G the result is Bp/1/G. No separator is added between
                // base and sharePath, so any slash there has to come from the configured base or
                // from sharePath itself.
                rel.urlArticulo = relatedBaseUrl + rel.tipowss + "/" + idGrupo

                lstRel.add(rel)
            }
            // Copies the list into a fixed-size array to match the array return type.
            arrayRel = Array(lstRel.size) { i -> lstRel[i] }
        }

        return arrayRel
    }

    /**
     * Reads the video channel and program block, and returns null when the block is absent. Unlike
     * most fields here, feedURL and nombre use a null fallback, so a missing key stays null
     * instead of becoming an empty string, while missing ids become 0.
     */
    private fun getGrVideo(jGrVideo: JSONObject?): GrVideo? {
        var video: GrVideo? = null

        if (jGrVideo != null) {
            video = GrVideo()

            video.idCanal = jGrVideo.optInt(ID_CANAL)
            video.feedUrl = jGrVideo.optString(FEED_URL, null)
            video.idPrograma = jGrVideo.optInt(ID_PROGRAMA)
            video.idCategoriaPrograma = jGrVideo.optInt(ID_CATEGORIA_PROGRAMA)
            video.nombre = jGrVideo.optString(NOMBRE, null)
        }

        return video
    }

    /**
     * Builds the main media list in JSON order. The element class comes from MediaElement.create
     * with the tipoContenido code. Only Foto and VideoLight get their fields filled; any other
     * element returned is added exactly as created.
     */
    private fun getPrime(jArrPrime: JSONArray?): List<MediaElement>? {
        var lstPrime: MutableList<MediaElement>? = null

        if (jArrPrime != null) {
            lstPrime = ArrayList()
            val numPrime = jArrPrime.length()

            for (i in 0 until numPrime) {
                val jPrime = jArrPrime.optJSONObject(i)
                val element = MediaElement.create(jPrime.optInt(TIPO_CONTENIDO))

                when (element) {
                    is Foto -> {
                        element.tipowss = jPrime.optString(SHARE_PATH)
                        element.imageUrl = jPrime.optString(IMAGEN_URL)
                        element.setPie(jPrime.optString(PIE))
                        // Vertical only when modo is exactly the string 1; a missing key gives an
                        // empty string and so false.
                        element.isImgVertical = "1" == jPrime.optString(MODO)
                        element.it = jPrime.optString(IT)
                    }
                    is VideoLight -> {
                        element.idVideo = jPrime.optInt(ID)

                        element.infostatsIdfp = jPrime.optString(IS3IDFP)
                        element.infostatsFechapub = jPrime.optString(IS3FECHAPUB)

                        element.sharePath = jPrime.optString(SHARE_PATH)

                        element.imageUrl = jPrime.optString(IMAGEN_URL)
                        element.titulo = jPrime.optString(TITULO)
                        element.resumen = jPrime.optString(RESUMEN)
                        element.categoria = jPrime.optString(CATEGORIA)
                        element.videoUrl = jPrime.optString(VIDEO_URL)
                        element.discoverUrl = jPrime.optString(DISCOVER_URL)
                        element.providerIdVideo = jPrime.optString(PROVIDER_ID_VIDEO)
                        // A missing tipoVideo2 yields -1 here, which counts as not 1 below, so
                        // such entries prefer mp4Url.
                        element.tipoVideo = jPrime.optInt(TIPO_VIDEO_2, -1)
                        element.it = jPrime.optString(IT)
                        // For type 3 the provider id is replaced by idYoutube only when that key
                        // exists; otherwise providerIdVideo keeps the value read from
                        // providerIdVideo above.
                        if (element.tipoVideo == 3 && jPrime.has(IDYOUTUBE)) {
                            element.providerIdVideo = jPrime.optString(IDYOUTUBE)
                        }
                        // For every type other than 1 the mp4 link wins if present, and
                        // optString's fallback keeps the videoURL value read earlier when mp4Url
                        // is missing. Example: tipoVideo2 absent, mp4Url m, videoURL v gives m;
                        // with tipoVideo2 set to 1 it stays v.
                        if (element.tipoVideo != 1) {
                            element.videoUrl = jPrime.optString(MP4_URL, element.videoUrl)
                        }
                        element.grVideo  = getGrVideo(jPrime.optJSONObject(GR_VIDEO))
                    }
                }

                lstPrime.add(element)
            }
        }

        return lstPrime
    }

    /**
     * Reads the secondary-content block. Each entry of elementos goes through parseArticle, so
     * nested items get the full type dispatch. Entries for which parseArticle returns null are
     * dropped rather than kept as placeholders.
     */
    private fun getExtras(jSecundario: JSONObject?): Extras? {
        var extras: Extras? = null

        if (jSecundario != null) {
            extras = Extras()

            extras.index = jSecundario.optInt(INDEX)
            extras.titulo = jSecundario.optString(TITULO)


            val jArrElementos = jSecundario.optJSONArray(ELEMENTOS)
            // Without an elementos array lstExtras is not assigned, so an Extras can exist with
            // only index and titulo filled.
            if (jArrElementos != null) {
                val lstArts = ArrayList<ArticuloBase>()
                val numArts = jArrElementos.length()

                for (j in 0 until numArts) {
                    val jArticulo = jArrElementos.optJSONObject(j)
                    val art = parseArticle(jArticulo)
                    if (art != null) {
                        lstArts.add(art)
                    }
                }
                extras.lstExtras = lstArts
            }
        }

        return extras
    }

    /**
     * Converts include blocks to IncludeRS objects in array order; null input gives null and an
     * empty array gives an empty list.
     */
    private fun getLstIncludeRs(jArrIncludeRs: JSONArray?): List<IncludeRS>? {
        var lstIncludeRs: MutableList<IncludeRS>? = null

        if (jArrIncludeRs != null) {
            lstIncludeRs = ArrayList()
            val numInclRs = jArrIncludeRs.length()

            for (i in 0 until numInclRs) {
                val jIncludeRs = jArrIncludeRs.optJSONObject(i)
                val includeRs = IncludeRS()

                includeRs.index = jIncludeRs.optInt(INDEX)
                includeRs.dominio = jIncludeRs.optString(DOMINIO)
                includeRs.html = jIncludeRs.optString(HTML)
                // position records the array index, independent of the index value sent by the
                // service, so both orderings stay available.
                includeRs.position = i

                lstIncludeRs.add(includeRs)
            }
        }

        return lstIncludeRs
    }

    /**
     * Fills a standard article and does nothing if either argument is null. Each nested section is
     * read through the shared helpers, so absent sections leave their fields null.
     */
    private fun buildArticulo(a: Articulo?, jArticulo: JSONObject?) {
        if (a != null && jArticulo != null) {
            val jMp3 = jArticulo.optJSONObject(AUDIO)
            a.tipoElemento = jArticulo.optInt(TIPO_ELEMENTO)

            a.infostatsIdfp = jArticulo.optString(IS3IDFP)
            a.infostatsFechapub = jArticulo.optString(IS3FECHAPUB)

            a.tipowss = jArticulo.optString(SHARE_PATH)

            a.imagenUrlDetalle = jArticulo.optString(IMAGEN_URL)
            a.tituloDetalle = jArticulo.optString(TITULO)
            a.resumen = jArticulo.optString(RESUMEN)
            a.autor = jArticulo.optString(AUTOR)
            a.ciudad = jArticulo.optString(CIUDAD)
            a.urlCanonica = jArticulo.optString(URL_CANONICA)
            a.fechaHora = jArticulo.optString(FECHA_HORA)
            a.idProducto = jArticulo.optInt(ID_PRODUCTO)
            a.idPlaza = jArticulo.optInt(ID_PLAZA)
            a.texto = jArticulo.optString(TEXTO)
            // Both audio fields are null when the audio object is missing; when the object exists
            // but lacks a key, the field becomes an empty string instead.
            a.mp3Url = jMp3?.optString(MP3_URL)
            a.mp3SharePath =
                if (jMp3 != null) jMp3.optString(SHARE_PATH) else null
            a.lstIncludeRS = getLstIncludeRs(jArticulo.optJSONArray(INCLUDE_RS))
            a.articulosRelacionados = getRelatedContent(jArticulo.optJSONArray(RELACIONADAS))
            a.articulosRelacionados2 = getRelatedContent(jArticulo.optJSONArray(RELACIONADAS2))
            a.prime = getPrime(jArticulo.optJSONArray(C_PRINCIPAL))
            a.extras = getExtras(jArticulo.optJSONObject(C_SECUNDARIO))
            // titulo and imagenUrl end up equal to tituloDetalle and imagenUrlDetalle, since both
            // pairs are read from the same keys.
            a.titulo = jArticulo.optString(TITULO)
            a.imagenUrl = jArticulo.optString(IMAGEN_URL)
        }
    }

    /**
     * Same field set as buildArticulo plus opinion-specific data. feedUrl and origen use a null
     * fallback, so a missing key stays null rather than becoming an empty string.
     */
    private fun buildArticuloOpinion(o: ArticuloOpinion?, jOpinion: JSONObject?) {
        if (o != null && jOpinion != null) {
            val jMp3 = jOpinion.optJSONObject(AUDIO)
            o.feedUrl = jOpinion.optString(PORTADA_OPINION, null)

            o.infostatsIdfp = jOpinion.optString(IS3IDFP)
            o.infostatsFechapub = jOpinion.optString(IS3FECHAPUB)

            o.tipowss = jOpinion.optString(SHARE_PATH)

            o.imagenUrlDetalle = jOpinion.optString(IMAGEN_URL)
            o.tituloDetalle = jOpinion.optString(TITULO)
            o.resumen = jOpinion.optString(RESUMEN)
            o.autor = jOpinion.optString(AUTOR)
            o.ciudad = jOpinion.optString(CIUDAD)
            o.urlCanonica = jOpinion.optString(URL_CANONICA)
            o.fechaHora = jOpinion.optString(FECHA_HORA)
            o.idProducto = jOpinion.optInt(ID_PRODUCTO)
            o.idPlaza = jOpinion.optInt(ID_PLAZA)
            o.texto = jOpinion.optString(TEXTO)
            o.mp3Url = jMp3?.optString(MP3_URL)
            o.mp3SharePath =
                if (jMp3 != null) jMp3.optString(SHARE_PATH) else null
            o.lstIncludeRS = getLstIncludeRs(jOpinion.optJSONArray(INCLUDE_RS))
            o.articulosRelacionados = getRelatedContent(jOpinion.optJSONArray(RELACIONADAS))
            o.articulosRelacionados2 = getRelatedContent(jOpinion.optJSONArray(RELACIONADAS2))
            o.prime = getPrime(jOpinion.optJSONArray(C_PRINCIPAL))
            o.extras = getExtras(jOpinion.optJSONObject(C_SECUNDARIO))
            o.imagenUrl = jOpinion.optString(IMAGEN_URL)
            o.idEditorialista = jOpinion.optString(ID_EDITORIALISTA)
            o.tipoElemento = jOpinion.optInt(TIPO_ELEMENTO)
            o.cxSiteIndex = jOpinion.optInt(CX_SITE_INDEX)
            o.origen = jOpinion.optString(ORIGEN, null)
            o.titulo = jOpinion.optString(TITULO)
        }
    }

    /**
     * Fills a video entry from top-level fields and from its contenido object. The style step
     * dereferences hubInfo with !!, which relies on parseArticle assigning hubInfo before
     * dispatching here.
     */
    private fun buildVideo(v: ArticuloVideo?, jVideo: JSONObject?) {
        if (v != null && jVideo != null) {
            v.tipowss = jVideo.optString(SHARE_PATH)

            v.imagenUrl = jVideo.optString(IMAGEN_URL)
            v.titulo = jVideo.optString(TITULO)
            v.resumen = jVideo.optString(RESUMEN)
            v.categoria = jVideo.optString(CATEGORIA)
            v.urlCanonica = jVideo.optString(URL_CANONICA)

            v.grVideo = getGrVideo(jVideo.optJSONObject(GR_VIDEO))

            val jStyle = jVideo.optJSONObject(ESTILO)
            if (jStyle != null) {
                with(v.hubInfo!!) {
                    color = jStyle.optString(S_COLOR)
                    textColor = jStyle.optString(S_TEXTCOLOR)
                    borderColor = jStyle.optString(S_BORDERCOLOR)
                }
            }

            val jCont = jVideo.optJSONObject(CONTENIDO)
            if (jCont != null) {
                v.infostatsIdfp = jCont.optString(IS3IDFP)
                v.infostatsFechapub = jCont.optString(IS3FECHAPUB)

                v.discoverUrl = jCont.optString(DISCOVER_URL)

                // When contenido exists, its sharePath overwrites the top-level one set at the
                // start, with an empty string if the key is missing.
                v.tipowss = jCont.optString(SHARE_PATH)

                // Here a missing type reads as 0, unlike the -1 in getPrime; either way it is not
                // 1, so videoUrl comes from mp4Url. There is no fallback: an entry with only
                // videoURL and no type ends with an empty videoUrl.
                v.tipoVideo = jCont.optInt(TIPO_VIDEO_2)
                if (v.tipoVideo == 3) {
                    // Unlike getPrime there is no has() check, so type 3 without idYoutube sets an
                    // empty provider id.
                    v.providerIdVideo = jCont.optString(IDYOUTUBE)
                }
                v.videoUrl = jCont.optString(if (v.tipoVideo == 1) VIDEO_URL else MP4_URL)
            }
        }
    }

    /**
     * Fills a gallery; its photos are parsed with the same field rules as Foto elements in
     * getPrime.
     */
    private fun buildGaleria(g: Galeria?, jGaleria: JSONObject?) {
        if (g != null && jGaleria != null) {
            g.tipowss = jGaleria.optString(SHARE_PATH)

            g.imagenUrl = jGaleria.optString(IMAGEN_URL)
            g.titulo = jGaleria.optString(TITULO)
            g.resumen = jGaleria.optString(RESUMEN)
            g.categoria = jGaleria.optString(CATEGORIA)
            // Overwrites the fechaPub that parseArticle took from fechaCeldaCxense. If
            // fechaPublicacion is missing, the value becomes an empty string.
            g.fechaPub = jGaleria.optString(FECHA_PUB)

            val jCont = jGaleria.optJSONObject(CONTENIDO)
            if (jCont != null) {
                g.infostatsIdfp = jCont.optString(IS3IDFP)
                g.infostatsFechapub = jCont.optString(IS3FECHAPUB)

                val jArrFotos = jCont.optJSONArray(FOTOS)
                if (jArrFotos != null) {
                    val lstPhotos = mutableListOf<Foto>()
                    val numPhotos = jArrFotos.length()

                    for (i in 0 until numPhotos) {
                        val jPhoto = jArrFotos.optJSONObject(i)
                        val p = Foto()
                        p.tipowss = jPhoto.optString(SHARE_PATH)
                        p.imageUrl = jPhoto.optString(IMAGEN_URL)
                        p.setPie(jPhoto.optString(PIE))
                        p.isImgVertical = "1" == jPhoto.optString(MODO)
                        p.it = jPhoto.optString(IT)
                        lstPhotos.add(p)
                    }
                    // fotos is only assigned when the array exists; otherwise it keeps whatever
                    // value the Galeria object already had.
                    g.fotos = lstPhotos.toTypedArray()
                }
            }
        }
    }

    /**
     * Web entries only get their click target, from contenido.sourceURL; everything else comes
     * from the common fields set in parseArticle.
     */
    private fun buildArticuloWeb(w: ArticuloWeb?, jWeb: JSONObject?) {
        if (w != null && jWeb != null) {
            val jCont = jWeb.optJSONObject(CONTENIDO)
            if (jCont != null) {
                w.clickUrl = jCont.optString(SOURCE_URL)
            }
        }
    }

    /**
     * Central dispatcher, also reached recursively through getExtras. Returns null for null input
     * or when createArticle yields no object for the type code. Codes without a builder still
     * return an article, which is only logged and carries just the common fields.
     */
    private fun parseArticle(jResponse: JSONObject?): ArticuloBase? {
        var art: ArticuloBase? = null

        if (jResponse != null) {
            var tipo = jResponse.optInt(TIPO_CONTENIDO)

            // Opinion pieces arrive as regular articles flagged with esOpinion
            if (tipo == ArticuloBase.TIPO_NOTA && jResponse.optBoolean(ES_OPINION)) {
                tipo = ArticuloBase.TIPO_OPINION
            }

            art = ArticuloBase.createArticle(tipo)
            if (art != null) {
                // hubInfo must be set before the type builders run, since buildVideo dereferences
                // it.
                art.hubInfo = HubInfo(art.tipo)
                art.id = jResponse.optInt(ID)
                art.libre = jResponse.optInt(LIBRE)
                // If libreReg is absent it defaults from libre: 1 when isLibre() is true, else 0.
                // Reading libre on the line above first is what makes this default work.
                art.libreReg = jResponse.optInt(LIBRE_REG,
                    if (art.isLibre()) 1 else 0
                )
                art.categoria = jResponse.optString(CATEGORIA)
                art.fechaPub = jResponse.optString(FECHA_CELDA_CXENSE)

                // Branches on the created object's tipo, not on the raw code. Each cast expects
                // createArticle to return that subclass for the code; a mismatch would throw
                // ClassCastException.
                when (art.tipo) {
                    8 -> buildArticuloOpinion(art as ArticuloOpinion, jResponse)
                    1 -> buildArticulo(art as Articulo, jResponse)
                    3 -> buildGaleria(art as Galeria, jResponse)
                    2 -> buildVideo(art as ArticuloVideo, jResponse)
                    7 -> buildArticuloWeb(art as ArticuloWeb, jResponse)
                    else -> Log.e(TAG,
                        "fillArticle: article type not supported " + art.tipo
                    )
                }
            }
        }

        return art
    }

    /**
     * Entry point called by JsonDownloader. The article is stored under KEY_ARTICLE only when
     * parsing produced one and the map is non-null. The Boolean reports success even when there
     * was no map to store the result in.
     */
    override fun parse(jResponse: JSONObject?, downloadData: MutableMap<String, Any>?): Boolean {
        val art = parseArticle(jResponse)

        if (art != null) {
            downloadData?.set(KEY_ARTICLE, art)
        }
        return art != null
    }

    companion object {
        /**
         * Tag for the Log calls made from this class.
         */
        const val TAG = "WsNoticiasParser"

        /**
         * Key under which parse puts the built article in the downloader's data map; code reading
         * that map must use the same key.
         */
        const val KEY_ARTICLE = "article"

        /**
         * JSON field names of the service response. Each constant holds the exact key passed to
         * the opt* calls, so changing a value changes which field is read.
         */
        private const val TIPO_CONTENIDO = "tipoContenido"
        private const val ID = "id"
        private const val TIPO_ELEMENTO = "tipoElemento"
        private const val SHARE_PATH = "sharePath"
        private const val CATEGORIA = "categoria"
        private const val FECHA_PUB = "fechaPublicacion"
        private const val FECHA_CELDA_CXENSE = "fechaCeldaCxense"
        private const val TITULO = "titulo"
        private const val RESUMEN = "resumen"
        private const val HORA_PUB = "horaPub"
        private const val AUTOR = "autor"
        private const val CIUDAD = "ciudad"
        private const val FECHA_HORA = "fechaHora"
        private const val TEXTO = "texto"
        private const val URL_CANONICA = "urlc"
        private const val IMAGEN_URL = "imagenURL"
        private const val HEADER_URL = "headerUrl"
        private const val LOGO_URL = "logoUrl"
        private const val IDYOUTUBE = "idYoutube"
        private const val MP4_URL = "mp4Url"
        private const val PROMO = "promo"
        private const val TOTAL_COMENTARIOS = "totalComentarios"
        private const val TOTAL_VIDEOS = "totalVideos"
        private const val TOTAL_FOTOGALERIAS = "totalFotogalerias"
        private const val LIBRE = "libre"
        private const val LIBRE_REG = "libreReg"
        private const val DOMINIO = "dominio"
        private const val HTML = "html"
        private const val PIE = "pie"
        private const val MODO = "modo"
        private const val IT = "it"
        private const val VIDEO_URL = "videoURL"
        private const val DISCOVER_URL = "discoverURL"
        private const val PROVIDER_ID_VIDEO = "providerIdVideo"
        private const val GR_VIDEO = "grvideo"
        private const val ID_CANAL = "idCanal"
        private const val FEED_URL = "feedURL"
        private const val ID_PROGRAMA = "idPrograma"
        private const val ID_CATEGORIA_PROGRAMA = "idCategoriaPrograma"
        private const val NOMBRE = "nombre"
        private const val CONTENIDO = "contenido"
        private const val ESTILO = "estilo"
        private const val FOTOS = "fotos"
        private const val EXPANDIBLE = "expandible"
        private const val ASPECTO_ALTO = "aspectoAlto"
        private const val S_COLOR = "color"
        private const val S_TEXTCOLOR = "textColor"
        private const val S_BORDERCOLOR = "borderColor"
        private const val URL = "url"
        private const val CERRABLE = "cerrable"
        private const val SOURCE_URL = "sourceURL"
        private const val MP3_URL = "mp3URL"
        private const val AUDIO = "audio"
        private const val LAYOUT = "layout"
        private const val ANUNCIOS = "anuncios"
        private const val WIDGET_ID = "widgetId"
        private const val URL_NOTA = "urlNota"
        private const val IS3IDFP = "is3idfp"
        private const val IS3IDMOD = "is3idmod"
        private const val IS3FECHAPUB = "is3fechapub"
        private const val INFOSTATS = "infostats"
        private const val PORTADA_OPINION = "portadaOpinion"
        private const val ORIGEN = "origen"
        private const val ID_PRODUCTO = "idProducto"
        private const val ID_PLAZA = "idPlaza"
        private const val ANIMACION = "animacion"
        private const val POS = "pos"
        private const val TIPO_FORMATO = "tipoFormato"
        private const val TIEMPO_CERRADO = "tiempocerrado"
        private const val TIEMPO = "tiempo"
        private const val TIPO_ANUNCIO = "tipoanuncio"
        private const val TIPO_VIDEO = "tipoVideo"
        private const val TIPO_VIDEO_2 = "tipoVideo2"
        private const val INCLUDE_RS = "includeRS"
        private const val RELACIONADAS = "relacionadas"
        private const val RELACIONADAS2 = "relacionadas2"
        private const val INDEX = "index"
        private const val ES_OPINION = "esOpinion"
        private const val TOP_BIG = "topb"
        private const val TOP_COMPACT = "topc"
        private const val TOP_REGULAR = "topr"
        private const val ALTO_B = "altob"
        private const val ALTO_C = "altoc"
        private const val ALTO_R = "altor"
        private const val BIG = "b"
        private const val COMPACT = "c"
        private const val REGULAR = "r"

        /**
         * Key of the main media array handed to getPrime.
         */
        private const val C_PRINCIPAL = "c_principal"

        /**
         * Key of the secondary block handed to getExtras.
         */
        private const val C_SECUNDARIO = "c_secundario"

        /**
         * Nested array inside the secondary block; each of its entries is parsed as a full
         * article.
         */
        private const val ELEMENTOS = "elementos"

        /**
         * Here the constant names differ from their keys: siteIndex and ideditorialista are the
         * fields read by the opinion builder.
         */
        private const val CX_SITE_INDEX = "siteIndex"
        private const val ID_EDITORIALISTA = "ideditorialista"

        private const val HEADERS = "headers"
        private const val C_ANUNCIOS = "c_anuncios"
        private const val DESCRIPCION = "descripcion"
        private const val AD_TYPE = "adType"
        private const val ADD_DATA = "addData"
        private const val APPNEXUS = "appnexus"
    }
}
