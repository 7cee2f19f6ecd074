/*
 * Turns one JSON response into the app's article objects. Results go into the collections and
 * holders the caller passes in, or into the single article given to the third constructor. parse
 * reads the top-level sections in a fixed order: infostats, anuncios, grvideo, headers, then the
 * elementos array, and finally the single-item fields when the response carries an id. Each
 * element goes through buildArticle, which picks the concrete class from tipoContenido, fills the
 * shared fields and hands off to a type-specific builder; rails and secondary blocks call
 * buildArticle again for their children. The order matters: grvideo is read before elementos so
 * video and audio items can inherit from parentGrVideo, headers before elementos so rail and
 * personalized items can copy the canonical URL, and idGrupo first because related items append it
 * to their URLs.
 */
package com.tallevel.noticiasplay.parser

import android.content.Context

import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.objects.Anuncio
import com.tallevel.noticiasplay.objects.Articulo
import com.tallevel.noticiasplay.objects.ArticuloAudio
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.noticiasplay.objects.ArticuloHeader
import com.tallevel.noticiasplay.objects.ArticuloOpinion
import com.tallevel.noticiasplay.objects.ArticuloPersonalize
import com.tallevel.noticiasplay.objects.ArticuloRel
import com.tallevel.noticiasplay.objects.ArticuloRiel
import com.tallevel.noticiasplay.objects.ArticuloVideo
import com.tallevel.noticiasplay.objects.ArticuloWeb
import com.tallevel.noticiasplay.objects.Extras
import com.tallevel.noticiasplay.objects.Foto
import com.tallevel.noticiasplay.objects.Galeria
import com.tallevel.noticiasplay.objects.GrVideo
import com.tallevel.content.domain.objects.Header
import com.tallevel.content.domain.objects.HubInfo
import com.tallevel.noticiasplay.objects.IncludeRS
import com.tallevel.noticiasplay.objects.Infostats3
import com.tallevel.noticiasplay.objects.MediaElement
import com.tallevel.noticiasplay.objects.VideoLight

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements JsonDownloader.JsonParser with parse as the only public entry. parse reports success
 * as a Boolean, while the parsed data lands in the objects held by the fields below.
 */
class ArticuloParser : JsonDownloader.JsonParser {

    /**
     * Receives idMod, idFp and fechaPub from the top-level infostats object. It stays null under
     * the third constructor, so parse skips those writes.
     */
    private var infostats3: Infostats3? = null
    /**
     * parse appends each built element here and does not clear the list first. Items already in
     * the list stay ahead of the new ones, and a second parse on the same instance adds a second
     * batch.
     */
    var lstArticulos: MutableList<ArticuloBase>? = null
    private var header: Header? = null
    /**
     * Gets one AdConfig per entry of the top-level anuncios array. The per-article c_anuncios
     * lists are stored on the articles instead.
     */
    private var adConfigs: MutableList<AdConfig>? = null
    /**
     * Starts at 0 or at the constructor value, and parse overwrites it with the top-level grvideo
     * idPrograma when that object exists.
     */
    private var idPortada = 0
    /**
     * Set from the top-level grvideo in parse. It is the fallback source for grvideo fields
     * missing on video and audio elements. It is not reset between calls, so a later response
     * without grvideo keeps the earlier values.
     */
    private var parentGrVideo: GrVideo? = null
    private var context: Context
    /**
     * Target of fillArticleBase, which runs only when the top-level JSON has an id; only the third
     * constructor sets it.
     */
    private var articulo: ArticuloBase? = null
    /**
     * Loaded from the idgrupo string resource at the start of every parse, then appended by
     * attachRelated to each related item's urlArticulo.
     */
    private var idGrupo : String? = null

    /**
     * Each null argument is replaced with a new empty instance so parse can write without null
     * checks. The caller sees the results only through the references it passed in, or through the
     * public lstArticulos.
     */
    constructor(
        context: Context, infostats3: Infostats3?, lstArticulos: MutableList<ArticuloBase>?,
        header: Header?, adConfigs: MutableList<AdConfig>?
    ) : super() {
        this.context = context
        this.infostats3 = infostats3 ?: Infostats3()
        this.lstArticulos = lstArticulos ?: ArrayList<ArticuloBase>()
        this.header = header ?: Header()
        this.adConfigs = adConfigs ?: ArrayList<AdConfig>()
    }

    /**
     * Delegates to the constructor above and then records idPortada, which parse replaces when the
     * response has a grvideo object.
     */
    constructor(
        context: Context, infostats3: Infostats3?, lstArticulos: MutableList<ArticuloBase>?,
        header: Header?, adConfigs: MutableList<AdConfig>?, idPortada: Int
    ) : this(context, infostats3, lstArticulos, header, adConfigs) {
        this.idPortada = idPortada
    }

    /**
     * This constructor leaves infostats3, header, adConfigs and lstArticulos null. It suits only
     * responses that carry no elementos.
     */
    constructor(context: Context, articulo: ArticuloBase?) : super() {
        this.context = context
        this.articulo = articulo
    }

    /**
     * Builds the layout and style block for one element. Each layout value is read with optInt,
     * using the current HubInfo value as fallback, so a missing key keeps the default. The element
     * type then adjusts the result: ads get style 150 plus optional sizes, and rails get a style
     * only when none is set yet. A JSONException, for example a layout or estilo key that is not
     * an object, is logged and the partly filled HubInfo is still returned.
     */
    private fun buildHubInfo(jObject: JSONObject, tipoArt: Int): HubInfo? {
        var hubInfo: HubInfo? = null
        try {
            hubInfo = HubInfo(tipoArt)
            if (jObject.has(LAYOUT)) {
                val jLayout = jObject.getJSONObject(LAYOUT)
                // Example: layout {"pos": 3} sets pos to 3 and keeps the defaults of the other
                // positions, the sizes and styleId.
                hubInfo.pos = jLayout.optInt(POS, hubInfo.pos)
                hubInfo.posA = jLayout.optInt(A, hubInfo.posA)
                hubInfo.posB = jLayout.optInt(B, hubInfo.posB)
                hubInfo.posC = jLayout.optInt(C, hubInfo.posC)
                hubInfo.posD = jLayout.optInt(D, hubInfo.posD)
                hubInfo.sizeA = jLayout.optInt(SIZE_A, hubInfo.sizeA)
                hubInfo.sizeB = jLayout.optInt(SIZE_B, hubInfo.sizeB)
                hubInfo.sizeC = jLayout.optInt(SIZE_C, hubInfo.sizeC)
                hubInfo.sizeD = jLayout.optInt(SIZE_D, hubInfo.sizeD)
                hubInfo.styleId = jLayout.optInt(ID, hubInfo.styleId)

                // estilo is looked up on the element itself, not inside layout, yet only when a
                // layout object exists. color and textColor fall back to null, while borderColor
                // keeps its default.
                if (jObject.has(ESTILO)) {
                    val jEstilo = jObject.getJSONObject(ESTILO)
                    hubInfo.color = jEstilo.optString(S_COLOR, null)
                    hubInfo.textColor = jEstilo.optString(S_TEXTCOLOR, null)
                    hubInfo.borderColor = jEstilo.optString(S_BORDERCOLOR, hubInfo.borderColor)
                }
            }

            when (tipoArt) {
                // Anuncio
                ArticuloBase.TIPO_ANUNCIO -> {
                    // Ads get style 150 whatever layout id was read above, because this assignment
                    // comes later.
                    hubInfo.styleId = 150

                    // csize is optional, and each of its c, r and b sub-objects is optional on its
                    // own; an absent one leaves the matching HubInfo size at its default.
                    val csize = jObject.optJSONObject(CSIZE)
                    if (csize != null) {
                        val jCompact = csize.optJSONObject(CSIZE_C)
                        if (jCompact != null) {
                            hubInfo.compactSize = HubInfo.Size.fromJson(jCompact)
                        }
                        val jRegular = csize.optJSONObject(CSIZE_R)
                        if (jRegular != null) {
                            hubInfo.regularSize = HubInfo.Size.fromJson(jRegular)
                        }
                        val jBig = csize.optJSONObject(CSIZE_B)
                        if (jBig != null) {
                            hubInfo.bigSize = HubInfo.Size.fromJson(jBig)
                        }
                    }
                }
                // Riel
                ArticuloBase.TIPO_RIEL -> {
                    // A rail keeps a non-zero layout id it received. Only when styleId is still 0
                    // (layout id 0, or no layout and a zero default) does it switch to
                    // ID_STYLE_RIEL.
                    if (hubInfo.styleId == 0) hubInfo.styleId = HubInfo.ID_STYLE_RIEL
                }
                else -> {
                }
            }
        } catch (e: JSONException) {
            Log.e(TAG, "buildHubInfo(): $e")
        }

        return hubInfo
    }

    /**
     * Copies channel data for rails, headers and c_principal videos with no inheritance: a missing
     * int becomes 0 and a missing string null. In parse's top-level copy, missing strings become
     * empty strings instead.
     */
    private fun buildGrVideo(jGrVideo: JSONObject): GrVideo {
        val grVideo = GrVideo()
        grVideo.idCanal = jGrVideo.optInt(ID_CANAL)
        grVideo.feedUrl = jGrVideo.optString(FEED_URL, null)
        grVideo.idPrograma = jGrVideo.optInt(ID_PROGRAMA)
        grVideo.idCategoriaPrograma = jGrVideo.optInt(ID_CATEGORIA_PROGRAMA)
        grVideo.nombre = jGrVideo.optString(NOMBRE, null)
        return grVideo
    }

    /**
     * Missing string keys come back from optString as empty strings, not null.
     */
    private fun buildFoto(jFoto : JSONObject): Foto {
        val foto = Foto()
        foto.imageUrl = jFoto.optString(IMAGEN_URL)
        foto.pie = jFoto.optString(PIE)
        foto.tipowss = jFoto.optString(SHARE_PATH)
        // Vertical only when modo reads as "1", which optString yields for both the string "1" and
        // the number 1; any other value or a missing key gives false.
        foto.isImgVertical = ("1" == jFoto.optString(MODO))
        foto.it = jFoto.optString(IT)
        return foto
    }

    /**
     * Builds the video entry of a c_principal list. tipoVideo2 defaults to -1 when absent, and
     * that value decides which source fields win below.
     */
    private fun buildVideoLight(jObject: JSONObject): VideoLight {
        val light = VideoLight()
        light.infostatsIdfp = jObject.optString(IS3IDFP)
        light.infostatsFechapub = jObject.optString(IS3FECHAPUB)
        light.idVideo = jObject.optInt(ID)
        light.imageUrl = jObject.optString(IMAGEN_URL)
        light.titulo = jObject.optString(TITULO)
        light.categoria = jObject.optString(CATEGORIA)
        light.resumen = jObject.optString(RESUMEN)
        light.videoUrl = jObject.optString(VIDEO_URL)
        light.providerIdVideo = jObject.optString(PROVIDER_ID_VIDEO)
        light.discoverUrl = jObject.optString(DISCOVER_URL)
        light.tipoVideo = jObject.optInt(TIPO_VIDEO_2, -1)
        light.sharePath = jObject.optString(SHARE_PATH)
        light.urlCanonica = jObject.optString(URL_CANONICA)
        light.cxSiteIndex = jObject.optInt(CX_SITEINDEX, 0)
        light.it = jObject.optString(IT)

        // With tipoVideo2 equal to 3 and an idYoutube key present, providerIdVideo is replaced by
        // that value; in every other case the providerIdVideo key read above stays.
        if ((light.tipoVideo == 3) && jObject.has(IDYOUTUBE)) {
            light.providerIdVideo = jObject.optString(IDYOUTUBE)
        }

        // Every type other than 1, including the missing-key -1, prefers mp4Url over videoURL. The
        // fallback is the current value, so without mp4Url the videoURL stays. Example: tipoVideo2
        // 2, videoURL "a", mp4Url "b" gives "b"; tipoVideo2 1 keeps "a".
        if (light.tipoVideo != 1) {
            light.videoUrl = jObject.optString(MP4_URL, light.videoUrl)
        }

        // The nested grvideo is copied without the parentGrVideo fallback that buildArticleVideo
        // applies.
        val grVideo = jObject.optJSONObject(GR_VIDEO)
        if (grVideo != null) {
            light.grVideo = buildGrVideo(grVideo)
        }
        return light
    }

    /**
     * Returns a VideoLight or a Foto typed as MediaElement. Any other tipoContenido, including a
     * missing one read as 0, returns null and callers drop that entry.
     */
    private fun buildMediaElement(jMediaElement: JSONObject): MediaElement? {
        val tipoContenido = jMediaElement.optInt(TIPO_CONTENIDO)
        when (tipoContenido) {
            // Video
            MediaElement.TIPO_VIDEO -> return buildVideoLight(jMediaElement)
            // Foto
            MediaElement.TIPO_FOTO -> return buildFoto(jMediaElement)
        }
        return null
    }

    /**
     * Collects includeRS entries for an Articulo or ArticuloOpinion. Entries are skipped if they
     * are not objects, have a negative or missing index (read as -1) or have no html; dominio may
     * stay null. The list is assigned only when at least one entry survived, so an absent or fully
     * filtered array leaves any existing lstIncludeRS untouched. Any art that is not an
     * ArticuloOpinion is cast to Articulo, so callers may pass only those two kinds.
     */
    private fun attachIncludeRs(art: ArticuloBase?, jObject: JSONObject?) {
        if (art == null || jObject == null) return
        val includeRsList = ArrayList<IncludeRS>()
        val jIncludeRS = jObject.optJSONArray(INCLUDE_RS)
        if (jIncludeRS == null) return
        val len = jIncludeRS.length()
        for (i in 0 until len) {
            val jInclude = jIncludeRS.optJSONObject(i)
            if (jInclude != null) {
                val index = jInclude.optInt(INDEX, -1)
                val html = jInclude.optString(HTML, null)
                val dominio = jInclude.optString(DOMINIO, null)
                // Example: {"index": 2, "html": "<p>"} is kept, while {"html": "<p>"} gets index
                // -1 and is skipped.
                if (index < 0 || html == null) continue
                val include = IncludeRS(index, html, dominio)
                includeRsList.add(include)
            }
        }
        if (!includeRsList.isEmpty()) {
            if (art is ArticuloOpinion) {
                art.lstIncludeRS = includeRsList
            } else {
                val articulo = art as Articulo
                articulo.lstIncludeRS = includeRsList
            }
        }
    }

    /**
     * Only an audio object sets these fields; inside it, a missing mp3URL or sharePath gives an
     * empty string.
     */
    private fun attachAudio(art: Articulo, jObject: JSONObject) {
        val jAudio = jObject.optJSONObject(AUDIO)
        if (jAudio != null) {
            art.mp3Url = jAudio.optString(MP3_URL)
            art.mp3SharePath = jAudio.optString(SHARE_PATH)
        }
    }

    /**
     * Builds the first related list from the relacionadas array. Every object entry is filled, but
     * only entries with a non-empty sharePath are kept. An item joins the list before its audio
     * and urlArticulo are set; the list holds the same reference, so those later values still
     * reach the stored item. As in attachIncludeRs, nothing is assigned when no entry survives,
     * and art must be an Articulo or ArticuloOpinion.
     */
    private fun attachRelated(art: ArticuloBase, jObject: JSONObject) {
        val jRelated = jObject.optJSONArray(RELACIONADAS)
        if (jRelated == null) return
        val relatedList = ArrayList<ArticuloRel>()
        val len = jRelated.length()
        for (i in 0 until len) {
            val jRelElement = jRelated.optJSONObject(i)
            if (jRelElement != null) {
                val related = ArticuloRel()
                related.id = jRelElement.optInt(ID)
                related.infostatsIdfp = jRelElement.optString(IS3IDFP)
                related.infostatsFechapub = jRelElement.optString(IS3FECHAPUB)
                related.tipowss = jRelElement.optString(SHARE_PATH)
                related.horaPub = jRelElement.optString(HORA_PUB)
                related.urlNota = jRelElement.optString(URL_NOTA)
                related.titulo = jRelElement.optString(TITULO)
                related.resumen = jRelElement.optString(RESUMEN)
                related.categoria = jRelElement.optString(CATEGORIA)
                related.imagenUrl = jRelElement.optString(IMAGEN_URL)
                related.totalComentarios = jRelElement.optString(TOTAL_COMENTARIOS, null)
                related.it = jRelElement.optString(IT)
                // Every item from this array gets tipo 8; attachRelated2 leaves tipo unset.
                related.tipo = 8
                if (!Utilities.isNullorEmpty(related.tipowss)) {
                    relatedList.add(related)
                }
                val jAudio = jRelElement.optJSONObject(AUDIO)
                if (jAudio != null) {
                    related.mp3Url = jAudio.optString(MP3_URL)
                    related.mp3SharePath = jAudio.optString(SHARE_PATH)
                }
                // urlArticulo joins sharePath and idGrupo with a slash: sharePath "a/b" with
                // idGrupo "7" gives "a/b/7". idGrupo is set by parse before any element is built.
                related.urlArticulo = related.tipowss + "/" + idGrupo
            }
        }
        if (!relatedList.isEmpty()) {
            if (art is ArticuloOpinion) {
                art.articulosRelacionados = relatedList.toTypedArray()
            } else {
                val articulo = art as Articulo
                articulo.articulosRelacionados = relatedList.toTypedArray()
            }
        }
    }

    /**
     * Builds the second related list from relacionadas2, an object that carries its own titulo
     * plus an elementos array. Items are filtered on sharePath as in attachRelated, but get
     * neither tipo nor urlArticulo. A relacionadas2 without elementos makes getJSONArray throw;
     * the exception is logged here, nothing is assigned and the caller goes on with its next step.
     */
    private fun attachRelated2(art: ArticuloBase, jObject: JSONObject) {
        try {
            val jRelated2 = jObject.optJSONObject(RELACIONADAS2) ?: return
            val jRelated2Items: JSONArray? = jRelated2.getJSONArray(ELEMENTOS)

            if (jRelated2Items == null) return
            val relatedList = ArrayList<ArticuloRel>()
            val len = jRelated2Items.length()
            for (i in 0 until len) {
                val jRelElement = jRelated2Items.optJSONObject(i)
                if (jRelElement != null) {
                    val related = ArticuloRel()
                    related.id = jRelElement.optInt(ID)
                    related.infostatsIdfp = jRelElement.optString(IS3IDFP)
                    related.infostatsFechapub = jRelElement.optString(IS3FECHAPUB)
                    related.tipowss = jRelElement.optString(SHARE_PATH)
                    related.horaPub = jRelElement.optString(HORA_PUB)
                    related.urlNota = jRelElement.optString(URL_NOTA)
                    related.titulo = jRelElement.optString(TITULO)
                    related.resumen = jRelElement.optString(RESUMEN)
                    related.categoria = jRelElement.optString(CATEGORIA)
                    related.imagenUrl = jRelElement.optString(IMAGEN_URL)
                    related.totalComentarios = jRelElement.optString(TOTAL_COMENTARIOS, null)
                    related.it = jRelElement.optString(IT)

                    if (!Utilities.isNullorEmpty(related.tipowss)) {
                        relatedList.add(related)
                    }
                    val jAudio = jRelElement.optJSONObject(AUDIO)
                    if (jAudio != null) {
                        related.mp3Url = jAudio.optString(MP3_URL)
                        related.mp3SharePath = jAudio.optString(SHARE_PATH)
                    }
                }
            }
            // The rail title is copied only when at least one item survived, so an empty result
            // leaves both articulosRelacionados2 and tituloRiel as they were.
            if (!relatedList.isEmpty()) {
                if (art is ArticuloOpinion) {
                    art.articulosRelacionados2 = relatedList.toTypedArray()
                    art.tituloRiel = jRelated2.optString(TITULO)
                } else {
                    val articulo = art as Articulo
                    articulo.articulosRelacionados2 = relatedList.toTypedArray()
                    art.tituloRiel = jRelated2.optString(TITULO)
                }
            }
        } catch (exc: JSONException) {
            Log.e(TAG, "attachRelated2() JSONException " + exc.message)
        }
    }

    /**
     * Builds the main media list from c_principal through buildMediaElement, dropping entries that
     * are neither video nor photo. It assigns even an empty list, so a present but empty or fully
     * filtered array replaces any earlier prime.
     */
    private fun attachPrime(art: ArticuloBase, jObject: JSONObject) {
        val jPrime = jObject.optJSONArray(C_PRINCIPAL)
        if (jPrime == null) return
        val primeList = ArrayList<MediaElement>()
        val len = jPrime.length()
        for (i in 0 until len) {
            val jPrimeElement = jPrime.optJSONObject(i)
            val media = buildMediaElement(jPrimeElement)
            if (media != null) {
                primeList.add(media)
            }
        }
        if (art is ArticuloOpinion) {
            art.prime = primeList
        } else {
            (art as Articulo).prime = primeList
        }
    }

    /**
     * Reads the secondary block c_secundario: its index, its titulo and an elementos array. Once
     * c_secundario exists, elementos is required; getJSONArray throws otherwise and the exception
     * goes to the caller. Each element goes through the full buildArticle dispatch, so an extra
     * can be any supported type, even one with its own extras; elements without tipoContenido are
     * logged and left out. The result is set on ArticuloBase.extras directly, without a cast.
     */
    @Throws(JSONException::class)
    private fun attachExtras(art: ArticuloBase, jObject: JSONObject) {
        val jExtra = jObject.optJSONObject(C_SECUNDARIO)
        if (jExtra == null) return
        val extras = Extras()
        extras.index = jExtra.optInt(INDEX)
        extras.titulo = jExtra.optString(TITULO)
        val jExtraItems = jExtra.getJSONArray(ELEMENTOS)
        val extraList = ArrayList<ArticuloBase>()
        val len = jExtraItems.length()
        for (i in 0 until len) {
            val jExtraElement = jExtraItems.optJSONObject(i)
            val extraArt = buildArticle(jExtraElement)
            if (extraArt != null) {
                extraList.add(extraArt)
            }
        }
        extras.lstExtras = extraList
        art.extras = extras
    }

    /**
     * Turns each c_anuncios entry into an AdConfig. Each entry must be an object whose elementos
     * array holds at least one object; otherwise getJSONObject throws, the method stops before
     * assigning anything and the JSONException goes to the caller. index defaults to -1, adType
     * and adBrowseOut to 0. The three nexus ids keep the order compact, regular, big, with an
     * empty string for a missing key.
     */
    @Throws(JSONException::class)
    private fun attachAnuncios(art: ArticuloBase, jObject: JSONObject) {
        val jAnuncios = jObject.optJSONArray(C_ANUNCIOS)
        if (jAnuncios == null) return
        val anunciosList = ArrayList<AdConfig>()
        val len = jAnuncios.length()
        var jElementos: JSONArray
        var jElemento: JSONObject
        for (i in 0 until len) {
            val jConfig = jAnuncios.getJSONObject(i)
            jElementos = jConfig.getJSONArray(ELEMENTOS)
            // Solo se toma el primer elemento
            jElemento = jElementos.getJSONObject(0)
            val config = AdConfig()
            config.index = jConfig.optInt(INDEX, -1)
            config.url = jElemento.optString(URL)
            config.tiempo = jElemento.optInt(TIEMPO)
            config.animacion = jElemento.optInt(ANIMACION)
            config.isCerrable = jElemento.optBoolean(CERRABLE)
            config.caducidad = jElemento.optInt(TIEMPO_CERRADO)
            config.adType = jElemento.optInt(AD_TYPE, 0)
            config.adBrowseOut = jElemento.optInt(AD_BROWSEOUT, 0)
            val appNexusIndex = jElemento.optJSONObject(APPNEXUS)
            if (appNexusIndex != null) {
                config.arrNexusIndex =
                    arrayOf<String?>(
                        appNexusIndex.optString(COMPACT),  //SIZE_SMALL
                        appNexusIndex.optString(REGULAR),  //SIZE_MEDIUM
                        appNexusIndex.optString(BIG))      //SIZE_BIG
            }
            anunciosList.add(config)
        }
        if (!anunciosList.isEmpty()) {
            if (art is ArticuloOpinion) {
                art.lstAnuncios = anunciosList
            } else {
                val articulo = art as Articulo
                articulo.lstAnuncios = anunciosList
            }
        }
    }

    /**
     * Fills the detail fields from contenido for a TIPO_NOTA article and for any type that reaches
     * the dispatcher's else branch. The is3 keys fall back to what the article already holds, the
     * other strings to null. attachExtras and attachAnuncios can throw. A bad c_secundario
     * therefore also skips attachAnuncios; the catch below logs it and the partly filled article
     * is still kept.
     */
    private fun buildArticle(a: Articulo, jContent: JSONObject) {
        try {
            a.infostatsIdfp = jContent.optString(IS3IDFP, a.infostatsIdfp)
            a.infostatsFechapub = jContent.optString(IS3FECHAPUB, a.infostatsFechapub)
            a.tituloDetalle = jContent.optString(TITULO, null)
            a.autor = jContent.optString(AUTOR, null)
            a.ciudad = jContent.optString(CIUDAD, null)
            a.fechaHora = jContent.optString(FECHA_HORA, null)
            a.imagenUrlDetalle = jContent.optString(IMAGEN_URL, null)
            a.tipowss = jContent.optString(SHARE_PATH, null)
            a.idProducto = jContent.optInt(ID_PRODUCTO)
            a.tipoElemento = jContent.optInt(TIPO_ELEMENTO)
            a.idPlaza = jContent.optInt(ID_PLAZA)
            a.texto = jContent.optString(TEXTO, null)
            attachIncludeRs(a, jContent)
            attachAudio(a, jContent)
            attachRelated(a, jContent)
            attachRelated2(a, jContent)
            attachPrime(a, jContent)
            attachExtras(a, jContent)
            attachAnuncios(a, jContent)
        } catch (exc: JSONException) {
            Log.e(TAG, "buildArticle(): " + exc.message)
        }
    }

    /**
     * Fills a video element from its contenido with the same tipoVideo2 rules as buildVideoLight:
     * type 3 with idYoutube replaces providerIdVideo, and every type other than 1 prefers mp4Url.
     * When contenido is missing or not an object nothing happens, not even the grvideo step, which
     * sits inside the let block.
     */
    private fun buildArticleVideo(a: ArticuloVideo,  jObject: JSONObject) {
        val contenido = jObject.optJSONObject(CONTENIDO)

        contenido?.let {
            a.infostatsIdfp = it.optString(IS3IDFP)
            a.infostatsFechapub = it.optString(IS3FECHAPUB)
            a.videoUrl = it.optString(VIDEO_URL)
            a.providerIdVideo = it.optString(PROVIDER_ID_VIDEO)
            a.discoverUrl = it.optString(DISCOVER_URL)
            a.tipoVideo = it.optInt(TIPO_VIDEO_2, -1)
            a.tipowss = it.optString(SHARE_PATH)

            if ((a.tipoVideo == 3) && it.has(IDYOUTUBE)) {
                a.providerIdVideo = it.optString(IDYOUTUBE)
            }

            if (a.tipoVideo != 1) {
                a.videoUrl = it.optString(MP4_URL, a.videoUrl)
            }

            // grvideo sigue al nivel del contenido, no dentro del articulo
            val jGrVideo: JSONObject? = jObject.optJSONObject(GR_VIDEO)
            if (jGrVideo != null) {
                // Each grvideo field missing on the element falls back to the top-level grvideo
                // value when parse saw one, otherwise to 0 or null. Example: a top-level idCanal
                // 12 plus an element grvideo {"idPrograma": 4} gives idCanal 12 and idPrograma 4.
                val defChannel = parentGrVideo != null
                val grVideo = GrVideo()

                grVideo.idCanal = jGrVideo.optInt(
                    ID_CANAL,
                    if (defChannel) parentGrVideo!!.idCanal else 0)
                grVideo.idPrograma = jGrVideo.optInt(
                    ID_PROGRAMA,
                    if (defChannel) parentGrVideo!!.idPrograma else 0)
                grVideo.idCategoriaPrograma = jGrVideo.optInt(
                    ID_CATEGORIA_PROGRAMA,
                    if (defChannel) parentGrVideo!!.idCategoriaPrograma else 0)
                grVideo.feedUrl = jGrVideo.optString(
                    FEED_URL,
                    if (defChannel) parentGrVideo!!.feedUrl else null)
                grVideo.nombre = jGrVideo.optString(
                    NOMBRE,
                    if (defChannel) parentGrVideo!!.nombre else null)

                a.grVideo = grVideo
            }
        }
    }

    /**
     * Same structure as buildArticleVideo for audio. The stream URL comes from sourceURL inside
     * contenido, and the grvideo read from the element itself inherits missing fields from
     * parentGrVideo.
     */
    private fun buildArticleAudio(a: ArticuloAudio, jObject: JSONObject) {
        val contenido = jObject.optJSONObject(CONTENIDO)

        contenido?.let {
            a.infostatsIdfp = it.optString(IS3IDFP)
            a.infostatsFechapub = it.optString(IS3FECHAPUB)
            a.tipowss = it.optString(SHARE_PATH)
            a.mp3Url = it.optString(SOURCE_URL)

            // grvideo sigue al nivel del contenido, no dentro del articulo
            val jGrVideo: JSONObject? = jObject.optJSONObject(GR_VIDEO)
            if (jGrVideo != null) {
                val defChannel = parentGrVideo != null
                val grVideo = GrVideo()

                grVideo.idCanal = jGrVideo.optInt(
                    ID_CANAL,
                    if (defChannel) parentGrVideo!!.idCanal else 0)
                grVideo.idPrograma = jGrVideo.optInt(
                    ID_PROGRAMA,
                    if (defChannel) parentGrVideo!!.idPrograma else 0)
                grVideo.idCategoriaPrograma = jGrVideo.optInt(
                    ID_CATEGORIA_PROGRAMA,
                    if (defChannel) parentGrVideo!!.idCategoriaPrograma else 0)
                grVideo.feedUrl = jGrVideo.optString(
                    FEED_URL,
                    if (defChannel) parentGrVideo!!.feedUrl else null)
                grVideo.nombre = jGrVideo.optString(
                    NOMBRE,
                    if (defChannel) parentGrVideo!!.nombre else null)

                a.grVideo = grVideo
            }
        }
    }

    /**
     * Photos come from contenido.fotos. A missing array gives an empty fotos array, and non-object
     * entries are skipped.
     */
    @Throws(JSONException::class)
    private fun buildArticleGallery(a: Galeria, jObject: JSONObject) {
        val contenido = jObject.optJSONObject(CONTENIDO)

        contenido?.let {
            a.infostatsIdfp = it.optString(IS3IDFP)
            a.infostatsFechapub = it.optString(IS3FECHAPUB)

            val fotosArr = it.optJSONArray(FOTOS)
            val fotoList = ArrayList<Foto>()
            val len = fotosArr?.length() ?: 0
            for (i in 0 until len) {
                val fotoObj = fotosArr?.optJSONObject(i)
                fotoObj?.let { foto -> fotoList.add(buildFoto(foto)) }
            }
            a.fotos = fotoList.toTypedArray<Foto?>()
        }
    }

    /**
     * Ad data sits directly on the element, not in contenido, although the dispatcher calls this
     * only when contenido exists.
     */
    private fun buildArticleAd(a: Anuncio, jObject: JSONObject) {
        a.url = jObject.optString(URL)
        a.aspectoAlto = jObject.optDouble(ASPECTO_ALTO, 1.0)
        // An ad counts as a promo exactly when it has no appnexus key. addData is true only for 1,
        // while adShowAlways is true for any non-zero value.
        a.isPromo = !jObject.has(APPNEXUS)
        a.addData = jObject.optInt(ADD_DATA) == 1
        a.adType = jObject.optInt(AD_TYPE, 0)
        a.adBrowseOut = jObject.optInt(AD_BROWSEOUT, 0)
        a.adShowAlways = jObject.optInt(AD_SHOWALWAYS, 0) != 0

        val appNexusIndex = jObject.optJSONObject(APPNEXUS)
        if (appNexusIndex != null) {
            a.arrNexusIndex = arrayOf(
                appNexusIndex.optString(COMPACT),  //SIZE_SMALL
                appNexusIndex.optString(REGULAR),  //SIZE_MEDIUM
                appNexusIndex.optString(BIG)
            ) //SIZE_BIG
        }
    }

    /**
     * Receives the contenido object from the dispatcher, so the sourceURL inside contenido becomes
     * the click target.
     */
    private fun buildArticleWeb(a: ArticuloWeb, jObject: JSONObject) {
        a.infostatsIdfp = jObject.optString(IS3IDFP)
        a.infostatsFechapub = jObject.optString(IS3FECHAPUB)
        a.clickUrl = jObject.optString(SOURCE_URL)
    }

    /**
     * Builds a rail and its children. The rail's own grvideo is copied by buildGrVideo without
     * parentGrVideo fallback and is not passed down, so video children still fall back to the
     * top-level grvideo. contenido is required here; the dispatcher checks that it exists first.
     */
    @Throws(JSONException::class)
    private fun buildArticleRiel(a: ArticuloRiel, jObject: JSONObject) {
        val jGrVideo = jObject.optJSONObject(GR_VIDEO)
        if (jGrVideo != null) {
            a.grVideo = buildGrVideo(jGrVideo)
        }
        val jContenido = jObject.getJSONObject(CONTENIDO)

        // Each child goes through the full buildArticle dispatch, and children without
        // tipoContenido are left out. A non-object entry makes getJSONObject throw out of this
        // method and the dispatcher, ending the elementos loop in parse. Without an elementos
        // array, childs is not set.
        val jElementos = jContenido.optJSONArray(ELEMENTOS)
        if (jElementos != null) {
            var eArt: ArticuloBase?
            val artList = ArrayList<ArticuloBase>()
            for (i in 0 until jElementos.length()) {
                /** Carga de cada elemento del riel como un ArticuloXXXXX  */
                eArt = buildArticle(jElementos.getJSONObject(i))
                if (eArt != null) artList.add(eArt)
            }
            a.childs = artList
        }
        /** widgetId  */
        a.widgetId = jContenido.optString(WIDGET_ID, null)
        // Copies the canonical URL that parse read from headers, which is why headers is handled
        // before elementos. It is null when the parser was built with the third constructor.
        a.cannonicalUrl = if (header != null) header!!.urlCanonica else null
    }

    /**
     * Fills an opinion element. feedUrl and idEditorialista come from the element itself and the
     * detail fields from contenido; missing strings become null and missing ints 0.
     */
    private fun buildArticleOpinion(a: ArticuloOpinion, jObject: JSONObject) {
        a.feedUrl = jObject.optString(PORTADA_OPINION, null)
        a.idEditorialista = jObject.optString(ID_EDITORIALISTA, null)

        val jContenido = jObject.optJSONObject(CONTENIDO)
        if (jContenido != null) {
            a.infostatsIdfp = jContenido.optString(IS3IDFP, null)
            a.infostatsFechapub = jContenido.optString(IS3FECHAPUB, null)
            a.tituloDetalle = jContenido.optString(TITULO, null)
            a.autor = jContenido.optString(AUTOR, null)
            a.ciudad = jContenido.optString(CIUDAD, null)
            a.fechaHora = jContenido.optString(FECHA_HORA, null)
            a.imagenUrlDetalle = jContenido.optString(IMAGEN_URL, null)
            a.tipowss = jContenido.optString(SHARE_PATH, null)
            a.idProducto = jContenido.optInt(ID_PRODUCTO, 0)
            a.tipoElemento = jContenido.optInt(TIPO_ELEMENTO, 0)
            a.idPlaza = jContenido.optInt(ID_PLAZA, 0)
            a.texto = jContenido.optString(TEXTO, null)
            a.origen = jContenido.optString(PORIGEN, null)
            val jAudio = jContenido.optJSONObject(AUDIO)
            if (jAudio != null) {
                a.mp3Url = jAudio.optString(MP3_URL)
                a.mp3SharePath = jAudio.optString(SHARE_PATH)
            }
            // includeRS runs outside the try block, so it is kept even if one of the attach steps
            // below throws.
            attachIncludeRs(a, jContenido)

            try {
                // attachAnuncios runs first here, unlike in the Articulo builder. A JSONException
                // from it or from attachExtras skips every later step in this block, and the
                // exception is only logged.
                attachAnuncios(a, jContenido)
                attachExtras(a, jContenido)
                attachRelated(a, jContenido)
                attachRelated2(a, jContenido)
                attachPrime(a, jContenido)
            } catch (exc: JSONException) {
                Log.e(TAG, "buildArticleOpinion() $exc.message")
            }
        }
    }

    /**
     * Inside this method header is the ArticuloHeader parameter, not the parser's Header field.
     * When grvideo exists, the header's id becomes its idPrograma. Missing strings in headers give
     * empty strings.
     */
    private fun buildHeader(header: ArticuloHeader, jObject: JSONObject) {
        val jGrVideo = jObject.optJSONObject(GR_VIDEO)
        if (jGrVideo != null) {
            header.grVideo = buildGrVideo(jGrVideo)
            header.id = header.grVideo!!.idPrograma
        }

        val jHeaders = jObject.optJSONObject(HEADERS)
        if (jHeaders != null) {
            header.headerUrl = jHeaders.optString(HEADER_URL)
            header.logoUrl = jHeaders.optString(LOGO_URL)
            header.urlCanonica = jHeaders.optString(URL_CANONICA)
        }
    }

    /**
     * Crea un articulo a partir de su JSONObject segun su tipoContenido.
     */
    @Throws(JSONException::class)
    private fun buildArticle(jObject: JSONObject?): ArticuloBase? {
        if (jObject == null || !jObject.has(TIPO_CONTENIDO)) {
            Log.e(TAG, "buildArticle() Elemento sin tipoContenido definido! ")
            return null
        }
        var tipoContenido = jObject.getInt(TIPO_CONTENIDO)

        // esOpinion 1 overrides whatever tipoContenido says; any other value or a missing key
        // keeps the original type.
        if (jObject.has(ES_OPINION) && jObject.getInt(ES_OPINION) == 1) {
            tipoContenido = ArticuloBase.TIPO_OPINION
        }
        // A web element whose contenido has a widgetId becomes TIPO_CXENSE. A web element without
        // contenido, or with a contenido that lacks widgetId, stays TIPO_WEB.
        if (tipoContenido == ArticuloBase.TIPO_WEB && jObject.optJSONObject(CONTENIDO)?.has(WIDGET_ID) == true) {
            Log.w(TAG, "[Cxense] cambiando tipoContenido 7 que contiene WidgetId, a TIPO_CXENSE = 101")
            tipoContenido = ArticuloBase.TIPO_CXENSE
        }
        val art = ArticuloBase.createArticle(tipoContenido)
        art?.let {
            // Uses art.tipo, the type of the created object, which reflects the overrides above.
            art.hubInfo = buildHubInfo(jObject, art.tipo)
            art.id = jObject.optInt(ID)
            art.libre = jObject.optInt(LIBRE)
            // isLibre is evaluated after libre is assigned on the line above, so the default for a
            // missing libreReg can reflect this element's libre value.
            art.libreReg = jObject.optInt(LIBRE_REG, if (art.isLibre) 1 else 0)
            art.imagenUrl = jObject.optString(IMAGEN_URL, null)
            art.titulo = jObject.optString(TITULO, null)
            art.categoria = jObject.optString(CATEGORIA, null)
            art.resumen = jObject.optString(RESUMEN, null)
            art.fechaPub = jObject.optString(FECHA_PUB, null)
            art.urlCanonica = jObject.optString(URL_CANONICA, null)
            art.cxSiteIndex = jObject.optInt(CX_SITEINDEX, 0)
            art.it = jObject.optString(IT, null)
            art.tipoFormato = jObject.optString(TIPO_FORMATO, null)
            art.totalComentarios = jObject.optString(TOTAL_COMENTARIOS, null)
            art.totalVideos = jObject.optInt(TOTAL_VIDEOS)
            art.totalFotogalerias = jObject.optInt(TOTAL_FOTOGALERIAS)

            // Type-specific parsing runs only when contenido is present. Note, web, personalized
            // and else-branch builders receive contenido. Video, gallery, audio, ad, rail, opinion
            // and header builders receive the whole element and look up what they need.
            if (jObject.has(CONTENIDO)) {
                // Any type without its own branch below is cast to Articulo and filled by the
                // contenido builder, so such types must be created as Articulo subclasses.
                val jContent = jObject.getJSONObject(CONTENIDO)
                when (art.tipo) {
                    // Cxense / Personalize
                    ArticuloBase.TIPO_CXENSE -> {
                        Log.d(TAG, "buildArticle() TIPO_CXENSE|TIPO_PERSONALIZE | tipo:"
                                + art.tipo)
                        val aP = art as ArticuloPersonalize
                        aP.widgetId = jContent.optString(WIDGET_ID, null)
                        aP.cannonicalUrl = if (header != null) header!!.urlCanonica else null
                        // Replaces whatever layout id was read, so personalized items end up with
                        // ID_STYLE_CXENSE.
                        aP.hubInfo!!.styleId = HubInfo.ID_STYLE_CXENSE
                    }
                    // Riel Cxense / Personalize
                    ArticuloBase.TIPO_RIEL_CXENSE -> {
                        // This type only logs; its contenido is not read.
                        Log.d(TAG, "buildArticle() TIPO_RIEL_CXENSE|TIPO_RIEL_PERSONALIZE | tipo:"
                                + art.tipo)
                    }
                    // Articulo
                    ArticuloBase.TIPO_NOTA -> {
                        val articulo = art as Articulo
                        buildArticle(articulo, jContent)
                        articulo.widgetId = jContent.optString(WIDGET_ID, null)
                    }
                    // Video
                    ArticuloBase.TIPO_VIDEO -> buildArticleVideo(art as ArticuloVideo, jObject)
                    // Galeria
                    ArticuloBase.TIPO_GALERIA -> buildArticleGallery(art as Galeria, jObject)
                    // Audio
                    ArticuloBase.TIPO_AUDIO -> {
                        Log.d(TAG, "buildArticle() TIPO_AUDIO tipo:" + art.tipo)
                        buildArticleAudio(art as ArticuloAudio, jObject)
                    }
                    // Anuncio
                    ArticuloBase.TIPO_ANUNCIO -> buildArticleAd(art as Anuncio, jObject)
                    // Riel
                    ArticuloBase.TIPO_RIEL -> buildArticleRiel(art as ArticuloRiel, jObject)
                    // Web
                    ArticuloBase.TIPO_WEB -> {
                        val wv = art as ArticuloWeb
                        buildArticleWeb(wv, jContent)
                    }
                    // Opinion
                    ArticuloBase.TIPO_OPINION -> {
                        val op = art as ArticuloOpinion
                        buildArticleOpinion(op, jObject)
                        op.widgetId = jContent.optString(WIDGET_ID, null)
                    }
                    // Header
                    ArticuloBase.TIPO_HEADER -> buildHeader(art as ArticuloHeader, jObject)
                    else -> buildArticle(art as Articulo, jContent)
                }
            }
        }
        return art
    }

    /**
     * Carga de un articulo de tipo articulo (1), video (2), galeria (3) u opinion (8).
     */
    @Throws(JSONException::class)
    private fun fillArticleBase(a: ArticuloBase, jObject: JSONObject) {
        a.hubInfo = buildHubInfo(jObject, a.tipo)

        a.id = jObject.optInt(ID)
        a.imagenUrl = jObject.optString(IMAGEN_URL, null)
        a.titulo = jObject.optString(TITULO, null)
        a.categoria = jObject.optString(CATEGORIA, null)
        a.resumen = jObject.optString(RESUMEN, null)
        a.fechaPub = jObject.optString(FECHA_PUB, null)
        a.urlCanonica = jObject.optString(URL_CANONICA, null)
        a.cxSiteIndex = jObject.optInt(CX_SITEINDEX, 0)
        a.tipoFormato = jObject.optString(TIPO_FORMATO, null)
        a.totalComentarios = jObject.optString(TOTAL_COMENTARIOS, null)
        a.totalFotogalerias = jObject.optInt(TOTAL_FOTOGALERIAS, 0)
        a.totalVideos = jObject.optInt(TOTAL_VIDEOS, 0)
        a.infostatsIdfp = jObject.optString(IS3IDFP, null)
        a.infostatsFechapub = jObject.optString(IS3FECHAPUB, null)
        a.tipowss = jObject.optString(SHARE_PATH, null)
        when (a.tipo) {
            // Articulo
            ArticuloBase.TIPO_NOTA -> {
                val articulo = a as Articulo
                articulo.tituloDetalle = jObject.optString(TITULO)
                articulo.autor = jObject.optString(AUTOR)
                articulo.ciudad = jObject.optString(CIUDAD)
                articulo.fechaHora = jObject.optString(FECHA_HORA)
                articulo.idProducto = jObject.optInt(ID_PRODUCTO)
                articulo.tipoElemento = jObject.optInt(TIPO_ELEMENTO)
                articulo.idPlaza = jObject.optInt(ID_PLAZA)
                articulo.texto = jObject.optString(TEXTO)
                if (jObject.has(AUDIO)) {
                    val jAudio = jObject.getJSONObject(AUDIO)
                    articulo.mp3Url = jAudio.optString(MP3_URL)
                    articulo.mp3SharePath = jAudio.optString(SHARE_PATH)
                }
                // Here a non-object c_principal entry makes getJSONObject throw, which ends parse
                // with false.
                if (jObject.has(C_PRINCIPAL)) {
                    val jPrime = jObject.getJSONArray(C_PRINCIPAL)
                    val primeList = ArrayList<MediaElement>()
                    for (i in 0 until jPrime.length()) {
                        val jPrimeElement = jPrime.getJSONObject(i)
                        val media = buildMediaElement(jPrimeElement)
                        if (media != null) primeList.add(media)
                    }
                    articulo.prime = primeList
                }
                // The note path attaches both related lists and includeRS from the top-level
                // object; the opinion branch below attaches only the first related list.
                attachRelated(a, jObject)
                attachRelated2(a, jObject)
                attachIncludeRs(a, jObject)
            }
            // Video
            ArticuloBase.TIPO_VIDEO -> {
                val video = a as ArticuloVideo
                // contenido is required for a single video: without it getJSONObject throws and
                // parse returns false.
                val contenido = jObject.getJSONObject(CONTENIDO)
                video.videoUrl = contenido.optString(VIDEO_URL)
                video.providerIdVideo = contenido.optString(PROVIDER_ID_VIDEO)
                video.discoverUrl = contenido.optString(DISCOVER_URL)
                video.tipoVideo = contenido.optInt(TIPO_VIDEO_2, -1)
                // These two overwrite the top-level values set above. A contenido without urlc or
                // siteIndex leaves an empty string and 0.
                video.urlCanonica = contenido.optString(URL_CANONICA)
                video.cxSiteIndex = contenido.optInt(CX_SITEINDEX, 0)

                if (video.tipoVideo == 3 && contenido.has(IDYOUTUBE)) {
                    video.providerIdVideo = contenido.optString(IDYOUTUBE)
                }
                if (video.tipoVideo != 1) {
                    video.videoUrl = contenido.optString(MP4_URL, video.videoUrl)
                }
            }
            // Opinion
            ArticuloBase.TIPO_OPINION -> {
                val opinion = a as ArticuloOpinion
                opinion.tituloDetalle = jObject.optString(TITULO)
                opinion.autor = jObject.optString(AUTOR)
                opinion.ciudad = jObject.optString(CIUDAD)
                opinion.fechaHora = jObject.optString(FECHA_HORA)
                opinion.idProducto = jObject.optInt(ID_PRODUCTO)
                opinion.tipoElemento = jObject.optInt(TIPO_ELEMENTO)
                opinion.idPlaza = jObject.optInt(ID_PLAZA)
                opinion.texto = jObject.optString(TEXTO)
                opinion.idEditorialista = jObject.optString(ID_EDITORIALISTA)
                opinion.urlCanonica = jObject.optString(URL_CANONICA)
                opinion.cxSiteIndex = jObject.optInt(CX_SITEINDEX, 0)
                if (jObject.has(AUDIO)) {
                    val jAudio = jObject.getJSONObject(AUDIO)
                    opinion.mp3Url = jAudio.optString(MP3_URL)
                    opinion.mp3SharePath = jAudio.optString(SHARE_PATH)
                }
                if (jObject.has(C_PRINCIPAL)) {
                    val jPrime = jObject.getJSONArray(C_PRINCIPAL)
                    val primeList = ArrayList<MediaElement>()
                    for (i in 0 until jPrime.length()) {
                        val jPrimeElement = jPrime.getJSONObject(i)
                        val media = buildMediaElement(jPrimeElement)
                        if (media != null) primeList.add(media)
                    }
                    opinion.prime = primeList
                }
                attachRelated(opinion, jObject)
                attachIncludeRs(opinion, jObject)
            }
            // Galeria
            ArticuloBase.TIPO_GALERIA -> {
                val galeria = a as Galeria
                // contenido is optional for a gallery; without it the gallery keeps only the base
                // fields. When present, its is3 values, urlCanonica and siteIndex override the
                // top-level ones.
                val cont = jObject.optJSONObject(CONTENIDO)
                if (cont != null) {
                    galeria.infostatsIdfp = cont.optString(IS3IDFP)
                    galeria.infostatsFechapub = cont.optString(IS3FECHAPUB)
                    galeria.urlCanonica = cont.optString(URL_CANONICA)
                    galeria.cxSiteIndex = cont.optInt(CX_SITEINDEX, 0)
                    // Build list of fotos from contenido
                    val fotosArr = cont.optJSONArray(FOTOS)
                    val fotoList = ArrayList<Foto>()
                    val len = fotosArr?.length() ?: 0
                    for (i in 0 until len) {
                        val fotoObj = fotosArr?.optJSONObject(i)
                        fotoObj?.let { foto -> fotoList.add(buildFoto(foto)) }
                    }
                    galeria.fotos = fotoList.toTypedArray<Foto?>()
                }
            }
            else -> {
                Log.e(
                    TAG, "fillArticleBase(): article type not supported! a.tipo:"
                            + a.tipo)
            }
        }
    }

    /**
     * Fills the parser's targets from one response and returns true only when no JSONException
     * interrupted it; each section is optional. After a JSONException, whatever was already
     * written stays, including elements added to lstArticulos, and the result is false. A null
     * json throws NullPointerException, which the handler below does not catch.
     */
    override fun parse(json: JSONObject?, downloadData: MutableMap<String, Any>?): Boolean {
        var result = false
        // Loaded before any element is built because attachRelated appends it to urlArticulo.
        idGrupo = context.getString(R.string.idgrupo)
        try {

            /** Carga de infostats3  */
            if (json!!.has(INFOSTATS)) {
                val jinf = json.getJSONObject(INFOSTATS)
                infostats3?.idMod = jinf.optString(IS3IDMOD)
                infostats3?.idFp = jinf.optString(IS3IDFP)
                infostats3?.fechaPub = jinf.optString(IS3FECHAPUB)
            }

            /** Carga de Anuncios  */
            if (json.has(ANUNCIOS)) {
                // Each anuncios entry must be an object, otherwise getJSONObject throws and parse
                // stops. The top padding values default to 0 and use the same compact, regular,
                // big order as the ids.
                val jAnuncios = json.optJSONArray(ANUNCIOS)
                if (jAnuncios != null) {
                    for (i in 0 until jAnuncios.length()) {
                        val jAnuncio = jAnuncios.getJSONObject(i)
                        val config = AdConfig()
                        config.posicion = jAnuncio.optString(TIPO_ANUNCIO)
                        config.adType = jAnuncio.optInt(AD_TYPE, 0)
                        config.adBrowseOut = jAnuncio.optInt(AD_BROWSEOUT, 0)
                        config.adShowAlways = jAnuncio.optInt(AD_SHOWALWAYS, 0) != 0
                        val appNexusIndex = jAnuncio.optJSONObject(APPNEXUS)
                        if (appNexusIndex != null) {
                            val arrNexusIndex = arrayOf<String?>(
                                appNexusIndex.optString(COMPACT),  //SIZE_COMPACT
                                appNexusIndex.optString(REGULAR),  //SIZE_REGULAR
                                appNexusIndex.optString(BIG))      //SIZE_BIG
                            val arrTopPadding = intArrayOf(
                                appNexusIndex.optInt(TOP_COMPACT, 0),  //SIZE_COMPACT
                                appNexusIndex.optInt(TOP_REGULAR, 0),  //SIZE_REGULAR
                                appNexusIndex.optInt(TOP_BIG, 0))      //SIZE_BIG
                            config.arrNexusIndex = arrNexusIndex
                            config.arrTopPadding = arrTopPadding
                        }
                        // Does nothing when adConfigs is null under the third constructor.
                        adConfigs?.add(config)
                    }
                }
            }

            /**
             * Carga de grVideo (idCatPrograma) y nombre de programa, channel feed,etc
             */
            if (json.has(GR_VIDEO)) {
                // A fresh GrVideo replaces any earlier one. Missing strings here become empty
                // strings, not null, and missing ints 0; these values then serve as fallbacks in
                // buildArticleVideo and buildArticleAudio.
                parentGrVideo = GrVideo()
                val jGrVideo = json.getJSONObject(GR_VIDEO)
                parentGrVideo!!.idCategoriaPrograma = jGrVideo.optInt(ID_CATEGORIA_PROGRAMA)
                parentGrVideo!!.idPrograma = jGrVideo.optInt(ID_PROGRAMA)
                parentGrVideo!!.nombre = jGrVideo.optString(NOMBRE)
                parentGrVideo!!.idCanal = jGrVideo.optInt(ID_CANAL)
                parentGrVideo!!.feedUrl = jGrVideo.optString(FEED_URL)

                // idPortada takes the program id, so a constructor value survives only when the
                // response has no grvideo.
                idPortada = parentGrVideo!!.idPrograma
            }
            /** Carga  de Header  */
            if (json.has(HEADERS)) {
                // The shared Header is updated in place, field by field, and missing keys give
                // empty strings. Under the third constructor header is null and these writes are
                // skipped.
                val jHeaders = json.getJSONObject(HEADERS)
                header?.name = jHeaders.optString(NOMBRE)
                header?.description = jHeaders.optString(DESCRIPCION)
                header?.bkgUrl = jHeaders.optString(HEADER_URL)
                header?.logoUrl = jHeaders.optString(LOGO_URL)
                header?.urlCanonica = jHeaders.optString(URL_CANONICA)
                header?.style = jHeaders.optString(ESTILO)
            }

            /** Array de elementos  */
            if (json.has(ELEMENTOS)) {
                // Elements are built in array order. An element without tipoContenido, or of a
                // type createArticle rejects, is skipped. A non-object entry throws and stops the
                // loop, with earlier items already in lstArticulos.
                val jElementos = json.getJSONArray(ELEMENTOS)
                for (i in 0 until jElementos.length()) {
                    val jElemento = jElementos.getJSONObject(i)
                    val eArt = buildArticle(jElemento)
                    if (eArt != null) lstArticulos!!.add(eArt)
                }
            }
            if (json.has(ID)) {
                // A top-level id means the response describes one article. This step needs the
                // articulo passed to the third constructor.
                fillArticleBase(articulo!!, json)
            }
            result = true
        } catch (exc: JSONException) {
            Log.e(TAG, "parse() " + exc.message)
        }
        return result
    }

    /**
     * The constants below are JSON property names. Several share one string: BIG and CSIZE_B
     * ("b"), COMPACT and CSIZE_C ("c"), REGULAR and CSIZE_R ("r"), TITULO and TITULO_RIEL
     * ("titulo"). They differ only in which object they are read from.
     */
    companion object {
        /** TAG  */
        private val TAG = "ArticuloParser"

        /** Propiedades del JSON  */
        private const val A = "A"
        private const val ADD_DATA = "addData"
        private const val AD_BROWSEOUT = "adBrowseOut"
        private const val AD_SHOWALWAYS = "adShowAlways"
        private const val AD_TYPE = "adType"
        private const val ALTO_B = "altob"
        private const val ALTO_C = "altoc"
        private const val ALTO_R = "altor"
        private const val ANIMACION = "animacion"
        private const val ANUNCIOS = "anuncios"
        private const val APPNEXUS = "appnexus"
        private const val ASPECTO_ALTO = "aspectoAlto"
        private const val AUDIO = "audio"
        private const val AUTOR = "autor"
        private const val B = "B"
        private const val BIG = "b"
        private const val C = "C"
        private const val CATEGORIA = "categoria"
        private const val CERRABLE = "cerrable"
        private const val CIUDAD = "ciudad"
        private const val COMPACT = "c"
        private const val CONTENIDO = "contenido"
        private const val CSIZE = "csize"
        private const val CSIZE_B = "b"
        private const val CSIZE_C = "c"
        private const val CSIZE_R = "r"
        private const val CX_SITEINDEX = "siteIndex"
        private const val C_ANUNCIOS = "c_anuncios"
        private const val C_PRINCIPAL = "c_principal"
        private const val C_SECUNDARIO = "c_secundario"
        private const val D = "D"
        private const val DESCRIPCION = "descripcion"
        private const val DISCOVER_URL = "discoverURL"
        private const val DOMINIO = "dominio"
        private const val ELEMENTOS = "elementos"
        private const val ESTILO = "estilo"
        private const val ES_OPINION = "esOpinion"
        private const val EXPANDIBLE = "expandible"
        private const val FECHA_HORA = "fechaHora"
        private const val FECHA_PUB = "fechaPublicacion"
        private const val FEED_URL = "feedURL"
        private const val FOTOS = "fotos"
        private const val GR_VIDEO = "grvideo"
        private const val HEADERS = "headers"
        private const val HEADER_URL = "headerUrl"
        private const val HORA_PUB = "horaPub"
        private const val HTML = "html"
        private const val ID = "id"
        private const val IDYOUTUBE = "idYoutube"
        private const val ID_CANAL = "idCanal"
        private const val ID_CATEGORIA_PROGRAMA = "idCategoriaPrograma"
        private const val ID_EDITORIALISTA = "ideditorialista"
        private const val ID_PLAZA = "idPlaza"
        private const val ID_PRODUCTO = "idProducto"
        private const val ID_PROGRAMA = "idPrograma"
        private const val IMAGEN_URL = "imagenURL"
        private const val INCLUDE_RS = "includeRS"
        private const val INDEX = "index"
        private const val INFOSTATS = "infostats"
        private const val IS3FECHAPUB = "is3fechapub"
        private const val IS3IDFP = "is3idfp"
        private const val IS3IDMOD = "is3idmod"
        private const val IT = "it"
        private const val LAYOUT = "layout"
        private const val LIBRE = "libre"
        private const val LIBRE_REG = "libreReg"
        private const val LOGO_URL = "logoUrl"
        private const val MODO = "modo"
        private const val MP3_URL = "mp3URL"
        private const val MP4_URL = "mp4Url"
        private const val NOMBRE = "nombre"
        private const val PIE = "pie"
        private const val PORIGEN = "origen"
        private const val PORTADA_OPINION = "portadaOpinion"
        private const val POS = "pos"
        private const val PROMO = "promo"
        private const val PROVIDER_ID_VIDEO = "providerIdVideo"
        private const val REGULAR = "r"
        private const val RELACIONADAS = "relacionadas"
        private const val RELACIONADAS2 = "relacionadas2"
        private const val RESUMEN = "resumen"
        private const val SHARE_PATH = "sharePath"
        private const val SIZE_A = "sizeA"
        private const val SIZE_B = "sizeB"
        private const val SIZE_C = "sizeC"
        private const val SIZE_D = "sizeD"
        private const val SOURCE_URL = "sourceURL"
        private const val S_BORDERCOLOR = "borderColor"
        private const val S_COLOR = "color"
        private const val S_TEXTCOLOR = "textColor"
        private const val TEXTO = "texto"
        private const val TIEMPO = "tiempo"
        private const val TIEMPO_CERRADO = "tiempocerrado"
        private const val TIPO_ANUNCIO = "tipoanuncio"
        private const val TIPO_CONTENIDO = "tipoContenido"
        private const val TIPO_ELEMENTO = "tipoElemento"
        private const val TIPO_FORMATO = "tipoFormato"
        private const val TIPO_VIDEO = "tipoVideo"
        /**
         * The builders read the video type from tipoVideo2, not from the tipoVideo key.
         */
        private const val TIPO_VIDEO_2 = "tipoVideo2"
        private const val TITULO = "titulo"
        private const val TITULO_RIEL = "titulo"
        private const val TOP_BIG = "topb"
        private const val TOP_COMPACT = "topc"
        private const val TOP_REGULAR = "topr"
        private const val TOTAL_COMENTARIOS = "totalComentarios"
        private const val TOTAL_FOTOGALERIAS = "totalFotogalerias"
        private const val TOTAL_VIDEOS = "totalVideos"
        private const val URL = "url"
        /**
         * Canonical URLs are read from the short key urlc at every level of the response.
         */
        private const val URL_CANONICA = "urlc"
        private const val URL_NOTA = "urlNota"
        private const val VIDEO_URL = "videoURL"
        private const val WIDGET_ID = "widgetId"
    }
}
