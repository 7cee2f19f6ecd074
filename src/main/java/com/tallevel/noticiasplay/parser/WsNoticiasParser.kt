/*
 * Turns one JSON response from the articles web service into a typed content object and hands it
 * back through the downloader's data map. parse calls parseArticle, which picks the concrete
 * subclass from the content type and the opinion flag, fills the common fields, and then sends the
 * object to one type-specific builder. The builders call shared helpers for media lists, related
 * items, embedded HTML blocks and channel data. getExtras calls parseArticle again, so secondary
 * items are built by the same dispatch. The only instance state is the related-article base URL
 * and the group id, read once when the parser is constructed.
 */
package com.tallevel.noticiasplay.parser

import android.content.Context

import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.objects.Articulo
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.noticiasplay.objects.ArticuloOpinion
import com.tallevel.noticiasplay.objects.ArticuloRel
import com.tallevel.noticiasplay.objects.ArticuloVideo
import com.tallevel.noticiasplay.objects.ArticuloWeb
import com.tallevel.noticiasplay.objects.Extras
import com.tallevel.noticiasplay.objects.Foto
import com.tallevel.noticiasplay.objects.Galeria
import com.tallevel.noticiasplay.objects.GrVideo
import com.tallevel.content.domain.objects.HubInfo
import com.tallevel.noticiasplay.objects.IncludeRS
import com.tallevel.noticiasplay.objects.MediaElement
import com.tallevel.noticiasplay.objects.VideoLight
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils

import org.json.JSONArray
import org.json.JSONObject

/**
 * The constructor reads the config value and the string resource once; the context itself is not
 * kept.
 */
class WsNoticiasParser(ctx: Context) : JsonDownloader.JsonParser() {
    /**
     * Used only as the prefix of every related-article URL built in getRelatedContent.
     */
    private val relatedBaseUrl: String = Utils.getDataManager(ctx).getConfig(Config.URL_WS_ARTICULOS)
    private val idGrupo: String = ctx.getString(R.string.idgrupo)

    /**
     * Returns null when the array is absent and an empty array when it has no entries, so callers
     * can tell "no field" apart from "empty list". Entries keep the server's order.
     */
    private fun getRelatedContent(jArrRel: JSONArray?): Array<ArticuloRel>? {
        var lstArticulosRel: Array<ArticuloRel>? = null

        if (jArrRel != null) {
            val listaRel = mutableListOf<ArticuloRel>()
            for (j in 0 until jArrRel.length()) {
                val jObj = jArrRel.optJSONObject(j)
                val rel = ArticuloRel()
                rel.id = jObj.optInt(ID)
                rel.infostatsIdfp = jObj.optString(IS3IDFP)
                rel.infostatsFechapub = jObj.optString(IS3FECHAPUB)
                rel.tipowss = jObj.optString(SHARE_PATH)
                rel.imagenUrl = jObj.optString(IMAGEN_URL)
                rel.titulo = jObj.optString(TITULO)
                rel.resumen = jObj.optString(RESUMEN)
                rel.categoria = jObj.optString(CATEGORIA)
                rel.horaPub = jObj.optString(HORA_PUB)
                // No separator is added between the base and the share path, only before the group
                // id. For example, base B, share path "x/y" and group G give B + "x/y/G".
                rel.urlArticulo = relatedBaseUrl + rel.tipowss + "/" + this.idGrupo
                listaRel.add(rel)
            }
            lstArticulosRel = listaRel.toTypedArray()
        }

        return lstArticulosRel
    }

    /**
     * Returns null when the grvideo object is absent. Missing integer fields become 0.
     */
    private fun getGrVideo(jGrVideo: JSONObject?): GrVideo? {
        var grVideo: GrVideo? = null

        if (jGrVideo != null) {
            grVideo = GrVideo()
            grVideo.idCanal = jGrVideo.optInt(ID_CANAL)
            // The null fallback keeps a missing feed URL or name as null rather than an empty
            // string, unlike most fields in this parser.
            grVideo.feedUrl = jGrVideo.optString(FEED_URL, null)
            grVideo.idPrograma = jGrVideo.optInt(ID_PROGRAMA)
            grVideo.idCategoriaPrograma = jGrVideo.optInt(ID_CATEGORIA_PROGRAMA)
            grVideo.nombre = jGrVideo.optString(NOMBRE, null)
        }

        return grVideo
    }

    /**
     * Builds the main media list. MediaElement.create picks the element class from tipoContenido,
     * and only Foto and VideoLight get fields copied. Any other element the factory returns is
     * still added, with its defaults. A null array gives a null list.
     */
    private fun getPrime(jArrPrime: JSONArray?): MutableList<MediaElement>? {
        var lstObjetos: MutableList<MediaElement>? = null

        if (jArrPrime != null) {
            lstObjetos = mutableListOf()
            var me: MediaElement
            var foto: Foto?
            var video: VideoLight?
            var jObj: JSONObject

            for (j in 0 until jArrPrime.length()) {
                jObj = jArrPrime.optJSONObject(j)
                me = MediaElement.create(jObj.optInt(TIPO_CONTENIDO))

                if (me is Foto) {
                    foto = me
                    foto.tipowss = jObj.optString(SHARE_PATH)
                    foto.imageUrl = jObj.optString(IMAGEN_URL)
                    foto.pie = jObj.optString(PIE)
                    // The image counts as vertical only when modo is exactly the string "1". A
                    // missing key or any other value means horizontal.
                    foto.isImgVertical = "1" == jObj.optString(MODO)
                    foto.it = jObj.optString(IT)
                } else if (me is VideoLight) {
                    video = me
                    video.idVideo = jObj.optInt(ID)
                    video.infostatsIdfp = jObj.optString(IS3IDFP)
                    video.infostatsFechapub = jObj.optString(IS3FECHAPUB)
                    video.sharePath = jObj.optString(SHARE_PATH)
                    video.imageUrl = jObj.optString(IMAGEN_URL)
                    video.titulo = jObj.optString(TITULO)
                    video.resumen = jObj.optString(RESUMEN)
                    video.categoria = jObj.optString(CATEGORIA)
                    video.videoUrl = jObj.optString(VIDEO_URL)
                    video.discoverUrl = jObj.optString(DISCOVER_URL)
                    video.providerIdVideo = jObj.optString(PROVIDER_ID_VIDEO)
                    // The default is -1 when the key is missing. -1 matches neither type 1 nor
                    // type 3 below, so it follows the non-1 path.
                    video.tipoVideo = jObj.optInt(TIPO_VIDEO_2, -1)
                    video.it = jObj.optString(IT)

                    // For type 3 the YouTube id replaces providerIdVideo, but only if the key is
                    // present. Otherwise the value read just above is kept.
                    if (video.tipoVideo == 3 && jObj.has(IDYOUTUBE)) {
                        video.providerIdVideo = jObj.optString(IDYOUTUBE)
                    }

                    // For every type except 1, mp4Url wins when present, and the videoURL value is
                    // the fallback. For example, type 2 with both keys uses mp4Url; type 2 without
                    // mp4Url keeps videoURL; type 1 always keeps videoURL.
                    if (video.tipoVideo != 1) {
                        video.videoUrl = jObj.optString(MP4_URL, video.videoUrl)
                    }
                    video.grVideo = getGrVideo(jObj.optJSONObject(GR_VIDEO))
                }

                // The element is added whatever its class, so the list length equals the array
                // length.
                lstObjetos.add(me)
            }
        }

        return lstObjetos
    }

    /**
     * Builds the secondary block. Each entry of elementos goes through parseArticle, so nested
     * items get full type dispatch. Entries for which parseArticle returns null are dropped. When
     * elementos is missing, lstExtras is left untouched rather than set to an empty list.
     */
    private fun getExtras(jSecundario: JSONObject?): Extras? {
        var extras: Extras? = null

        if (jSecundario != null) {
            extras = Extras()
            extras.index = jSecundario.optInt(INDEX)
            extras.titulo = jSecundario.optString(TITULO)
            val jArrExtras = jSecundario.optJSONArray(ELEMENTOS)

            if (jArrExtras != null) {
                val lstExtras: MutableList<ArticuloBase> = mutableListOf()
                var art: ArticuloBase?
                for (j in 0 until jArrExtras.length()) {
                    // This is a recursive call back into parseArticle, so a nested item may carry
                    // its own c_secundario.
                    art = parseArticle(jArrExtras.optJSONObject(j))
                    if (art != null) {
                        lstExtras.add(art)
                    }
                }
                extras.lstExtras = lstExtras
            }
        }

        return extras
    }

    /**
     * Builds the embedded HTML blocks. Each block keeps both the server's index and its own array
     * position.
     */
    private fun getLstIncludeRs(jArrIncludeRs: JSONArray?): MutableList<IncludeRS>? {
        var lstInclude: MutableList<IncludeRS>? = null

        if (jArrIncludeRs != null) {
            lstInclude = mutableListOf()
            var include: IncludeRS
            var jObj: JSONObject
            for (y in 0 until jArrIncludeRs.length()) {
                jObj = jArrIncludeRs.optJSONObject(y)
                include = IncludeRS()
                include.index = jObj.optInt(INDEX)
                include.dominio = jObj.optString(DOMINIO)
                include.html = jObj.optString(HTML)
                // position is the array index y, independent of the index value sent by the
                // server. For example, the third entry gets position 2 even if its index is 7.
                include.position = y
                lstInclude.add(include)
            }
        }

        return lstInclude
    }

    /**
     * Fills a plain article. Both the detail and the list versions of the title and the image read
     * the same keys, so they always hold the same values.
     */
    private fun buildArticulo(a: Articulo?, jArticulo: JSONObject?) {
        if (a != null && jArticulo != null) {
            val jAudio = jArticulo.optJSONObject(AUDIO)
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
            // Both audio fields stay null when there is no audio object. When the object exists
            // but lacks a key, optString gives an empty string.
            a.mp3Url = jAudio?.optString(MP3_URL)
            a.mp3SharePath = if (jAudio != null) jAudio.optString(SHARE_PATH) else null
            a.lstIncludeRS = getLstIncludeRs(jArticulo.optJSONArray(INCLUDE_RS))
            a.articulosRelacionados = getRelatedContent(jArticulo.optJSONArray(RELACIONADAS))
            a.articulosRelacionados2 = getRelatedContent(jArticulo.optJSONArray(RELACIONADAS2))
            // The media, extras, related and include fields are null when their JSON keys are
            // absent.
            a.prime = getPrime(jArticulo.optJSONArray(C_PRINCIPAL))
            a.extras = getExtras(jArticulo.optJSONObject(C_SECUNDARIO))
            a.titulo = jArticulo.optString(TITULO)
            a.imagenUrl = jArticulo.optString(IMAGEN_URL)
        }
    }

    /**
     * Mirrors buildArticulo for opinion pieces, with three differences: it reads portadaOpinion
     * and the editorialist id, sets no tipoElemento, and sets no list title.
     */
    private fun buildArticuloOpinion(o: ArticuloOpinion?, jOpinion: JSONObject?) {
        if (o != null && jOpinion != null) {
            val jAudio = jOpinion.optJSONObject(AUDIO)
            // A null fallback is used here, so an opinion without a cover feed keeps feedUrl null.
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
            o.mp3Url = jAudio?.optString(MP3_URL)
            o.mp3SharePath = if (jAudio != null) jAudio.optString(SHARE_PATH) else null
            o.lstIncludeRS = getLstIncludeRs(jOpinion.optJSONArray(INCLUDE_RS))
            o.articulosRelacionados = getRelatedContent(jOpinion.optJSONArray(RELACIONADAS))
            o.articulosRelacionados2 = getRelatedContent(jOpinion.optJSONArray(RELACIONADAS2))
            o.prime = getPrime(jOpinion.optJSONArray(C_PRINCIPAL))
            o.extras = getExtras(jOpinion.optJSONObject(C_SECUNDARIO))
            o.imagenUrl = jOpinion.optString(IMAGEN_URL)
            o.idEditorialista = jOpinion.optString(ID_EDITORIALISTA)
        }
    }

    /**
     * The order matters. Top-level fields are read first, then the style, then contenido.
     * contenido overwrites tipowss with its own sharePath, which becomes an empty string if that
     * key is missing.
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

            val jEstilo = jVideo.optJSONObject(ESTILO)

            if (jEstilo != null) {
                // The !! relies on parseArticle having assigned hubInfo before dispatch. Calling
                // this builder on an object without hubInfo throws a NullPointerException when an
                // estilo object is present.
                v.hubInfo!!.color = jEstilo.optString(S_COLOR)
                v.hubInfo!!.textColor = jEstilo.optString(S_TEXTCOLOR)
                v.hubInfo!!.borderColor = jEstilo.optString(S_BORDERCOLOR)
            }

            val jContenido = jVideo.optJSONObject(CONTENIDO)

            if (jContenido != null) {
                v.infostatsIdfp = jContenido.optString(IS3IDFP)
                v.infostatsFechapub = jContenido.optString(IS3FECHAPUB)
                v.discoverUrl = jContenido.optString(DISCOVER_URL)
                v.tipowss = jContenido.optString(SHARE_PATH)
                // Here a missing type defaults to 0, not -1 as in getPrime. Both still fall to the
                // mp4Url branch below.
                v.tipoVideo = jContenido.optInt(TIPO_VIDEO_2)

                if (v.tipoVideo == 3) {
                    v.providerIdVideo = jContenido.optString(IDYOUTUBE)
                }
                // Unlike getPrime, there is no fallback: a non-1 type with no mp4Url gets an empty
                // string even if videoURL exists.
                v.videoUrl = jContenido.optString(if (v.tipoVideo == 1) VIDEO_URL else MP4_URL)
            }
        }
    }

    /**
     * Fills a gallery. Photos come only from contenido.fotos and use the same field mapping as
     * Foto entries in getPrime.
     */
    private fun buildGaleria(g: Galeria?, jGaleria: JSONObject?) {
        if (g != null && jGaleria != null) {
            g.tipowss = jGaleria.optString(SHARE_PATH)
            g.imagenUrl = jGaleria.optString(IMAGEN_URL)
            g.titulo = jGaleria.optString(TITULO)
            g.resumen = jGaleria.optString(RESUMEN)
            g.categoria = jGaleria.optString(CATEGORIA)
            // This overwrites the fechaPub that parseArticle already set from fechaCeldaCxense, so
            // galleries keep fechaPublicacion instead.
            g.fechaPub = jGaleria.optString(FECHA_PUB)

            val jContenido = jGaleria.optJSONObject(CONTENIDO)

            if (jContenido != null) {
                g.infostatsIdfp = jContenido.optString(IS3IDFP)
                g.infostatsFechapub = jContenido.optString(IS3FECHAPUB)

                val jFotos = jContenido.optJSONArray(FOTOS)
                if (jFotos != null) {
                    val listaFotos: MutableList<Foto> = mutableListOf()
                    var foto: Foto
                    var jFoto: JSONObject
                    for (p in 0 until jFotos.length()) {
                        jFoto = jFotos.optJSONObject(p)
                        foto = Foto()
                        foto.tipowss = jFoto.optString(SHARE_PATH)
                        foto.imageUrl = jFoto.optString(IMAGEN_URL)
                        foto.pie = jFoto.optString(PIE)
                        foto.isImgVertical = "1" == jFoto.optString(MODO)
                        foto.it = jFoto.optString(IT)
                        listaFotos.add(foto)
                    }
                    g.fotos = listaFotos.toTypedArray()
                }
            }
        }
    }

    /**
     * For web items only the click URL is read. Its value comes from contenido.sourceURL and stays
     * unset when there is no contenido.
     */
    private fun buildArticuloWeb(w: ArticuloWeb?, jWeb: JSONObject?) {
        if (w != null && jWeb != null) {
            val jContenido = jWeb.optJSONObject(CONTENIDO)
            if (jContenido != null) {
                w.clickUrl = jContenido.optString(SOURCE_URL)
            }
        }
    }

    /**
     * Returns null for a null response or when createArticle returns null for the type. In both
     * cases no fields are read.
     */
    private fun parseArticle(jResponse: JSONObject?): ArticuloBase? {
        var art: ArticuloBase? = null
        if (jResponse != null) {
            var tipo = jResponse.optInt(TIPO_CONTENIDO)
            // Articles flagged as opinion are handled as type 8
            if (tipo == ArticuloBase.TIPO_NOTA && jResponse.optBoolean(ES_OPINION)) {
                tipo = ArticuloBase.TIPO_OPINION
            }
            // The result of this call decides everything downstream. A null here makes parse
            // report failure.
            art = ArticuloBase.createArticle(tipo)

            if (art != null) {
                // HubInfo must be created before dispatch because buildVideo dereferences it with
                // !!.
                art.hubInfo = HubInfo(art.tipo)
                art.id = jResponse.optInt(ID)
                art.libre = jResponse.optInt(LIBRE, 0)
                // The default is 1 when art.isLibre is true at this point, which is after libre
                // has been assigned, and 0 otherwise. An explicit libreReg value always wins.
                art.libreReg = jResponse.optInt(LIBRE_REG, if (art.isLibre) 1 else 0)
                art.categoria = jResponse.optString(CATEGORIA)
                art.fechaPub = jResponse.optString(FECHA_CELDA_CXENSE)

                // The switch reads the type of the created object, not the local tipo. Any type
                // the factory supports but that has no builder keeps only the common fields and is
                // logged.
                when (art.tipo) {
                    ArticuloBase.TIPO_NOTA -> buildArticulo(art as Articulo?, jResponse)
                    ArticuloBase.TIPO_OPINION -> buildArticuloOpinion(art as ArticuloOpinion?, jResponse)
                    ArticuloBase.TIPO_VIDEO -> buildVideo(art as ArticuloVideo?, jResponse)
                    ArticuloBase.TIPO_GALERIA -> buildGaleria(art as Galeria?, jResponse)
                    ArticuloBase.TIPO_WEB -> buildArticuloWeb(art as ArticuloWeb?, jResponse)
                    else -> Log.e(TAG, "fillArticle: article type not supported " + art.tipo)
                }
            }
        }

        return art
    }

    /**
     * Returns true exactly when an article was built. The article is stored under KEY_ARTICLE only
     * if the caller supplied a map; with a null map the result still reports success, but the
     * object is dropped.
     */
    override fun parse(jResponse: JSONObject?, downloadData: MutableMap<String, Any>?): Boolean {
        val art = parseArticle(jResponse)
        if (art != null && downloadData != null) {
            downloadData[KEY_ARTICLE] = art
        }
        return art != null
    }

    /**
     * Holds the JSON key names used as lookup keys by the builders above. Lookups in JSONObject
     * are case-sensitive, so each value must match the service's spelling exactly.
     */
    companion object {
        const val TAG: String = "WsNoticiasParser"

        /**
         * Callers read the parsed article from the download data under this key after parse
         * returns true.
         */
        const val KEY_ARTICLE: String = "article"

        private const val CATEGORIA = "categoria"

        private const val MODO = "modo"

        private const val IT = "it"

        private const val PIE = "pie"

        private const val AUDIO = "audio"

        private const val AUTOR = "autor"

        private const val URL_CANONICA = "urlc"

        private const val CIUDAD = "ciudad"

        private const val FECHA_HORA = "fechaHora"

        private const val ELEMENTOS = "elementos"

        private const val INDEX = "index"

        private const val C_SECUNDARIO = "c_secundario"

        private const val C_PRINCIPAL = "c_principal"

        private const val RELACIONADAS = "relacionadas"

        private const val RELACIONADAS2 = "relacionadas2"

        private const val TEXTO = "texto"

        private const val ID_PRODUCTO = "idProducto"

        private const val ID_PLAZA = "idPlaza"

        private const val INCLUDE_RS = "includeRS"

        private const val PORTADA_OPINION = "portadaOpinion"

        private const val HTML = "html"

        private const val DOMINIO = "dominio"

        private const val TIPO_FORMATO = "tipoFormato"

        private const val ES_OPINION = "esOpinion"

        private const val ID_EDITORIALISTA = "ideditorialista"

        private const val SHARE_PATH = "sharePath"

        private const val IS3FECHAPUB = "is3fechapub"

        private const val IS3IDFP = "is3idfp"

        private const val TIPO_CONTENIDO = "tipoContenido"

        private const val CONTENIDO = "contenido"

        private const val IMAGEN_URL = "imagenURL"

        private const val LOGO_URL = "logoUrl"

        private const val TITULO = "titulo"

        private const val RESUMEN = "resumen"

        private const val INFOSTATS = "infostats"

        private const val TIPO_ELEMENTO = "tipoElemento"

        /**
         * Supplies the fechaPub shared by every type. Only galleries replace it afterwards.
         */
        private const val FECHA_CELDA_CXENSE = "fechaCeldaCxense"

        private const val HORA_PUB = "horaPub"

        private const val ID = "id"

        private const val FECHA_PUB = "fechaPublicacion"

        private const val TOTAL_COMENTARIOS = "totalComentarios"

        private const val HEADER_URL = "headerUrl"

        private const val TIEMPO_CERRADO = "tiempocerrado"

        private const val TIEMPO = "tiempo"

        private const val ANIMACION = "animacion"

        private const val URL = "url"

        private const val URL_NOTA = "urlNota"

        private const val LIBRE = "libre"

        private const val LIBRE_REG = "libreReg"

        private const val CERRABLE = "cerrable"

        private const val TIPO_ANUNCIO = "tipoanuncio"

        private const val ANUNCIOS = "anuncios"

        private const val C_ANUNCIOS = "c_anuncios"

        private const val PROMO = "promo"

        private const val TOTAL_VIDEOS = "totalVideos"

        private const val TOTAL_FOTOGALERIAS = "totalFotogalerias"

        private const val HEADERS = "headers"

        private const val WIDGET_ID = "widgetId"

        private const val DESCRIPCION = "descripcion"

        private const val ADD_DATA = "addData"

        private const val POS = "pos"

        private const val AD_TYPE = "adType"

        private const val APPNEXUS = "appnexus"

        private const val LAYOUT = "layout"

        private const val EXPANDIBLE = "expandible"

        private const val IS3IDMOD = "is3idmod"

        private const val S_COLOR = "color"

        private const val S_TEXTCOLOR = "textColor"

        private const val S_BORDERCOLOR = "borderColor"

        private const val ESTILO = "estilo"

        private const val GR_VIDEO = "grvideo"

        private const val TIPO_VIDEO = "tipoVideo"

        /**
         * This is the key both video paths read for the video type that selects between the URL
         * keys.
         */
        private const val TIPO_VIDEO_2 = "tipoVideo2"

        private const val PROVIDER_ID_VIDEO = "providerIdVideo"

        private const val IDYOUTUBE = "idYoutube"

        private const val FEED_URL = "feedURL"

        private const val ID_CANAL = "idCanal"

        private const val ID_PROGRAMA = "idPrograma"

        private const val ID_CATEGORIA_PROGRAMA = "idCategoriaPrograma"

        private const val NOMBRE = "nombre"

        private const val MP3_URL = "mp3URL"

        private const val FOTOS = "fotos"

        private const val VIDEO_URL = "videoURL"

        /**
         * The casing here differs from videoURL and imagenURL. Matching is exact, so changing it
         * would silently yield empty URLs.
         */
        private const val MP4_URL = "mp4Url"

        private const val SOURCE_URL = "sourceURL"

        private const val DISCOVER_URL = "discoverURL"

        private const val COMPACT = "c"

        private const val REGULAR = "r"

        private const val BIG = "b"

        private const val TOP_COMPACT = "topc"

        private const val TOP_REGULAR = "topr"

        private const val TOP_BIG = "topb"

        private const val ASPECTO_ALTO = "aspectoAlto"

        private const val ALTO_C = "altoc"

        private const val ALTO_R = "altor"

        private const val ALTO_B = "altob"
    }
}
