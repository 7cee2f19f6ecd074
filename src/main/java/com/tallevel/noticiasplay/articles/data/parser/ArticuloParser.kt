/*
 * Turns a JSON feed response into article domain objects and implements JsonDownloader.JsonParser
 * so a downloader can drive it. parse reads the root blocks in a fixed order: infostats, then
 * top-level ads into adConfigs, then grvideo into parentGrVideo, then headers into header, and
 * only after those the elementos array. That order matters because item builders read
 * parentGrVideo and header while elementos is walked. Each item goes through buildArticle, which
 * picks a concrete type, fills common fields and hands off to a type-specific builder, recursing
 * for nested items. A root that carries an id instead fills the single article given to the
 * one-argument constructor.
 */
package com.tallevel.noticiasplay.articles.data.parser

import com.tallevel.content.domain.articles.Anuncio
import com.tallevel.content.domain.articles.Articulo
import com.tallevel.content.domain.articles.ArticuloAudio
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloHeader
import com.tallevel.content.domain.articles.ArticuloOpinion
import com.tallevel.content.domain.articles.ArticuloPersonalize
import com.tallevel.content.domain.articles.ArticuloReels
import com.tallevel.content.domain.articles.ArticuloRel
import com.tallevel.content.domain.articles.ArticuloRiel
import com.tallevel.content.domain.articles.ArticuloVideo
import com.tallevel.content.domain.articles.ArticuloWeb
import com.tallevel.content.domain.articles.Galeria
import com.tallevel.content.domain.objects.Extras
import com.tallevel.content.domain.objects.Foto
import com.tallevel.content.domain.objects.GrVideo
import com.tallevel.content.domain.objects.Header
import com.tallevel.content.domain.objects.HubInfo
import com.tallevel.content.domain.objects.IncludeRS
import com.tallevel.content.domain.objects.Infostats3
import com.tallevel.content.domain.objects.MediaElement
import com.tallevel.content.domain.objects.VideoLight
import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.grdroid.utilerias.Utilities

import org.json.JSONException
import org.json.JSONObject

/**
 * One instance holds the state for one response. Calling parse again appends to the same lists and
 * replaces parentGrVideo, so reuse mixes results. Fields set by a constructor decide which root
 * blocks have any effect, because parse writes to them through safe calls.
 */
class ArticuloParser : JsonDownloader.JsonParser {
    /**
     * Appended to every item built by attachRelated to form its urlArticulo as sharePath + "/" +
     * idGrupo.
     */
    private var idGrupo: String? = null
    /**
     * Filled from the root infostats block. It stays null under the single-article constructor, so
     * that block is then skipped by the safe calls in parse.
     */
    private var infostats3: Infostats3? = null
    /**
     * Receives each accepted element from elementos, in document order. It is public so callers
     * can read it after parse even when they passed null and the constructor created the list.
     */
    var lstArticulos: MutableList<ArticuloBase>? = null
    /**
     * Written in parse before elementos is walked, so riel and personalize items built afterwards
     * can copy its urlCanonica.
     */
    private var header: Header? = null
    /**
     * Gets one AdConfig appended per entry of the root anuncios array. It is never cleared, so
     * entries already in a caller's list are kept.
     */
    private var adConfigs: MutableList<AdConfig?>? = null
    /**
     * Starts from the six-argument constructor, or 0. When the root has grvideo, parse overwrites
     * it with that block's idPrograma.
     */
    private var idPortada = 0
    /**
     * Root-level grvideo of the current response. Video and audio items use its values as
     * per-field fallbacks when their own grvideo block omits a key.
     */
    private var parentGrVideo: GrVideo? = null
    /**
     * The article that fillArticleBase fills from the response root. Only the single-article
     * constructor sets it.
     */
    private var articulo: ArticuloBase? = null

    /**
     * Delegates to the five-argument constructor, then records idPortada. A later parse of a root
     * with grvideo replaces this value.
     */
    constructor(
        idGrupo: String,
        infostats3: Infostats3?,
        lstArticulos: MutableList<ArticuloBase>?,
        header: Header?,
        adConfigs: MutableList<AdConfig?>?,
        idPortada: Int
    ) : this(idGrupo, infostats3, lstArticulos, header, adConfigs) {
        this.idPortada = idPortada
    }

    /**
     * List-mode constructor. articulo stays null, so a response whose root carries an id cannot be
     * parsed with an instance built this way: parse dereferences articulo with !! in that case.
     */
    constructor(
        idGrupo: String,
        infostats3: Infostats3?,
        lstArticulos: MutableList<ArticuloBase>?,
        header: Header?,
        adConfigs: MutableList<AdConfig?>?
    ) : super() {
        this.idGrupo = idGrupo
        // Nulls are replaced with empty instances, so parse fills them. A non-null list is kept by
        // reference, and the caller sees what parse adds.
        this.infostats3 = infostats3 ?: Infostats3()
        this.lstArticulos = lstArticulos ?: mutableListOf()
        this.header = header ?: Header()
        this.adConfigs = adConfigs ?: mutableListOf()
    }

    /**
     * Single-article constructor. idGrupo, infostats3, lstArticulos, header and adConfigs all stay
     * null. Root infostats, headers and anuncios are then silently skipped by safe calls, but a
     * root elementos array reaches lstArticulos!! and cannot be stored.
     */
    constructor(articulo: ArticuloBase?) : super() {
        this.articulo = articulo
    }

    /**
     * Builds layout and style information for one item, typed by tipoArt. Every layout int uses
     * optInt with the HubInfo's current value as fallback. A missing or non-numeric key therefore
     * keeps whatever HubInfo(tipoArt) initialised. After the layout, a type-specific rule adjusts
     * styleId. A JSONException, such as layout or estilo not being an object, is logged, and the
     * partly filled info is still returned rather than null.
     */
    private fun buildHubInfo(jObject: JSONObject, tipoArt: Int): HubInfo {
        val info = HubInfo(tipoArt)
        try {
            if (jObject.has(LAYOUT)) {
                val jLayout = jObject.getJSONObject(LAYOUT)
                // Example: layout {"pos":3} leaves pos at 3, and posA through sizeD and styleId
                // keep the constructor defaults.
                info.pos = jLayout.optInt(POS, info.pos)
                info.posA = jLayout.optInt(A, info.posA)
                info.posB = jLayout.optInt(B, info.posB)
                info.posC = jLayout.optInt(C, info.posC)
                info.posD = jLayout.optInt(D, info.posD)
                info.sizeA = jLayout.optInt(SIZE_A, info.sizeA)
                info.sizeB = jLayout.optInt(SIZE_B, info.sizeB)
                info.sizeC = jLayout.optInt(SIZE_C, info.sizeC)
                info.sizeD = jLayout.optInt(SIZE_D, info.sizeD)
                info.styleId = jLayout.optInt(ID, info.styleId)

                // estilo is checked only inside the layout branch. An item with estilo but no
                // layout gets none of these colours here, although buildArticle still reads its
                // disable flags.
                if (jObject.has(ESTILO)) {
                    val jEstilo = jObject.getJSONObject(ESTILO)
                    // color and textColor become null when absent, while borderColor keeps its
                    // previous value. flexStyleType falls to 0 through optInt.
                    info.color = jEstilo.optString(S_COLOR, null)
                    info.textColor = jEstilo.optString(S_TEXTCOLOR, null)
                    info.borderColor = jEstilo.optString(S_BORDERCOLOR, info.borderColor)
                    info.flexStyleType = jEstilo.optInt(I_FLEX_STYLE_TYPE)

                    // Capture Flex style information if present
                    if (jEstilo.has(FLEX)) {
                        val flexInfo = jEstilo.getJSONObject(FLEX)
                        // These flex colours use optString without fallback, so a missing key
                        // yields an empty string, not null.
                        info.backgroundColor = flexInfo.optString(S_BACKGROUND_COLOR)
                        info.textColorHeader = flexInfo.optString(S_TEXT_COLOR_HEADER)
                        info.separatorLineColor = flexInfo.optString(S_COLOR_SEPARATOR_LINE)
                        info.sectionTextColor = flexInfo.optString(S_TEXT_COLOR_SECTION)
                        info.titleTextColor = flexInfo.optString(S_TEXT_COLOR_TITLE)
                        info.dateTextColor = flexInfo.optString(S_TEXT_COLOR_DATE)
                        info.dateBackgroundColor = flexInfo.optString(S_DATE_BACKGROUND_COLOR)
                        if (flexInfo.has(S_BIG)) {
                            val jSBig = flexInfo.getJSONObject(S_BIG)
                            // runCatching turns a missing or non-integer note type into null
                            // rather than 0, so callers can tell "absent" from a real 0.
                            info.bigMainNoteType = runCatching { jSBig.getInt(I_MAIN_NOTE_TYPE) }.getOrNull()
                            info.bigSecondaryNoteType = runCatching { jSBig.getInt(I_SECONDARY_NOTE_TYPE) }.getOrNull()
                        }
                        if (flexInfo.has(S_COMPACT)) {
                            val jSCompact = flexInfo.getJSONObject(S_COMPACT)
                            info.compactMainNoteType = runCatching { jSCompact.getInt(I_MAIN_NOTE_TYPE) }.getOrNull()
                            info.compactSecondaryNoteType = runCatching { jSCompact.getInt(I_SECONDARY_NOTE_TYPE) }.getOrNull()
                        }
                    }
                }
            }

            // Only tipoArt 6 and 5 get extra handling. Every other type keeps the styleId read
            // from layout, or the default.
            when (tipoArt) {
                6 -> {
                    // Type 6, built as ArticuloRiel, gets 140 only when layout supplied no id, or
                    // supplied 0. Example: layout id 12 stays 12; a missing id becomes 140.
                    if (info.styleId == 0) {
                        info.styleId = 140
                    }
                }
                5 -> {
                    // Type 5, built as Anuncio, is forced to 150 even when layout gave an id. Its
                    // sizes come from csize at the item root, not from layout.
                    info.styleId = 150
                    val jSizes = jObject.optJSONObject(CSIZE)
                    if (jSizes != null) {
                        val jSC = jSizes.optJSONObject(CSIZE_C)
                        // Each size class is set only when its key holds an object. A missing c, r
                        // or b leaves that HubInfo size untouched.
                        jSC?.let { info.compactSize = HubInfo.Size.fromJson(it) }
                        val jSR = jSizes.optJSONObject(CSIZE_R)
                        jSR?.let { info.regularSize = HubInfo.Size.fromJson(it) }
                        val jSB = jSizes.optJSONObject(CSIZE_B)
                        jSB?.let { info.bigSize = HubInfo.Size.fromJson(it) }
                    }
                }
            }
        } catch (e: JSONException) {
            Log.e(TAG, "buildHubInfo(): $e")
        }

        return info
    }

    /**
     * Copies a grvideo block without any fallback: missing ints become 0 and missing strings
     * become null. Video and audio items do not use this; they fall back to parentGrVideo instead.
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
     * Missing keys become empty strings. isImgVertical is true only when modo reads as "1", which
     * covers the string "1" and the number 1.
     */
    private fun buildFoto(jFoto: JSONObject): Foto {
        val foto = Foto()
        foto.imageUrl = jFoto.optString(IMAGEN_URL)
        foto.setPie(jFoto.optString(PIE))
        foto.tipowss = jFoto.optString(SHARE_PATH)
        foto.isImgVertical = "1" == jFoto.optString(MODO)
        foto.it = jFoto.optString(IT)

        return foto
    }

    /**
     * Builds a video for a primary-media list, reading everything from the element itself.
     * tipoVideo2 defaults to -1 when absent.
     */
    private fun buildVideoLight(jObject: JSONObject): VideoLight {
        val videoLight = VideoLight()
        videoLight.infostatsIdfp = jObject.optString(IS3IDFP)
        videoLight.infostatsFechapub = jObject.optString(IS3FECHAPUB)
        videoLight.idVideo = jObject.optInt(ID)
        videoLight.imageUrl = jObject.optString(IMAGEN_URL)
        videoLight.titulo = jObject.optString(TITULO)
        videoLight.categoria = jObject.optString(CATEGORIA)
        videoLight.resumen = jObject.optString(RESUMEN)
        videoLight.videoUrl = jObject.optString(VIDEO_URL)
        videoLight.providerIdVideo = jObject.optString(PROVIDER_ID_VIDEO)
        videoLight.discoverUrl = jObject.optString(DISCOVER_URL)
        videoLight.tipoVideo = jObject.optInt(TIPO_VIDEO_2, -1)
        videoLight.sharePath = jObject.optString(SHARE_PATH)
        videoLight.urlCanonica = jObject.optString(URL_CANONICA)
        videoLight.cxSiteIndex = jObject.optInt(CX_SITEINDEX, 0)
        videoLight.it = jObject.optString(IT)

        // For tipoVideo 3 the provider id is replaced by idYoutube, but only when that key exists.
        // Otherwise providerIdVideo keeps its own value.
        if (videoLight.tipoVideo == 3) {
            if (jObject.has(IDYOUTUBE)) {
                videoLight.providerIdVideo = jObject.optString(IDYOUTUBE)
            }
        }

        // Any tipoVideo other than 1, including -1 for a missing key, prefers mp4Url. Example:
        // tipoVideo2 2, videoURL "a", mp4Url "b" gives "b". With tipoVideo2 1 it stays "a". With
        // no mp4Url the videoURL value is kept.
        if (videoLight.tipoVideo != 1) {
            videoLight.videoUrl = jObject.optString(MP4_URL, videoLight.videoUrl)
        }
        val jGrVideo = jObject.optJSONObject(GR_VIDEO)
        if (jGrVideo != null) {
            videoLight.grVideo = buildGrVideo(jGrVideo)
        }

        return videoLight
    }

    /**
     * Selects the media type from tipoContenido: 2 builds a VideoLight and 8 a Foto. Any other
     * value, including 0 for a missing key, returns null, and callers drop that entry.
     */
    private fun buildMediaElement(jMediaElement: JSONObject): MediaElement? {
        when (jMediaElement.optInt(TIPO_CONTENIDO)) {
            2 -> return buildVideoLight(jMediaElement)
            8 -> return buildFoto(jMediaElement)
        }

        return null
    }

    /**
     * Collects includeRS entries into an ArticuloOpinion or Articulo. Any other subtype reaches
     * the Articulo cast. Nothing changes when jObject or the array is absent, and the field is
     * replaced only when at least one entry qualifies, so an earlier list survives an empty array.
     */
    private fun attachIncludeRs(art: ArticuloBase, jObject: JSONObject?) {
        art.let { art ->
            jObject?.let { jObject ->
                val includeRSList = mutableListOf<IncludeRS>()

                jObject.optJSONArray(INCLUDE_RS)?.let { jIncludeRSs ->
                    val size = jIncludeRSs.length()
                    for (i in 0..<size) {
                        val jRI = jIncludeRSs.optJSONObject(i) ?: continue
                        // A missing index becomes -1 and a missing html becomes null. Either drops
                        // the entry. dominio may stay null. Example: {"index":0,"html":"<p>"} is
                        // kept, {"html":"<p>"} is not.
                        val index = jRI.optInt(INDEX, -1)
                        val html = jRI.optString(HTML, null)
                        val dominio = jRI.optString(DOMINIO, null)
                        if (index >= 0 && html != null) {
                            includeRSList.add(IncludeRS(index, html, dominio))
                        }
                    }
                    if (!includeRSList.isEmpty()) {
                        if (art is ArticuloOpinion) {
                            art.lstIncludeRS = includeRSList
                        } else {
                            (art as Articulo).lstIncludeRS = includeRSList
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads audio only from the given object. When the audio block lacks a key, the matching field
     * becomes an empty string, not null.
     */
    private fun attachAudio(art: Articulo, jObject: JSONObject) {
        art.let { art ->
            jObject.optJSONObject(AUDIO)?.let { jAudio ->
                art.mp3Url = jAudio.optString(MP3_URL)
                art.mp3SharePath = jAudio.optString(SHARE_PATH)
            }
        }
    }

    /**
     * Builds the relacionadas list. Non-object entries are skipped. Only entries with a non-empty
     * sharePath are kept, and each is marked ArticuloBase.TIPO_OPINION whatever its source. The
     * field is replaced only when something was kept.
     */
    private fun attachRelated(art: ArticuloBase, jObject: JSONObject) {
        art.let { art ->
            jObject.optJSONArray(RELACIONADAS)?.let { jRelacionadas ->
                val articuloRelatedArray = mutableListOf<ArticuloRel>()
                val size = jRelacionadas.length()
                for (i in 0..<size) {
                    val jRelacionada = jRelacionadas.optJSONObject(i) ?: continue

                    val articuloRel = ArticuloRel()
                    articuloRel.id = jRelacionada.optInt(ID)
                    articuloRel.infostatsIdfp = jRelacionada.optString(IS3IDFP)
                    articuloRel.infostatsFechapub = jRelacionada.optString(IS3FECHAPUB)
                    articuloRel.tipowss = jRelacionada.optString(SHARE_PATH)
                    articuloRel.horaPub = jRelacionada.optString(HORA_PUB)
                    articuloRel.urlNota = jRelacionada.optString(URL_NOTA)
                    articuloRel.titulo = jRelacionada.optString(TITULO)
                    articuloRel.resumen = jRelacionada.optString(RESUMEN)
                    articuloRel.categoria = jRelacionada.optString(CATEGORIA)
                    articuloRel.imagenUrl = jRelacionada.optString(IMAGEN_URL)
                    articuloRel.totalComentarios = jRelacionada.optString(TOTAL_COMENTARIOS, null)
                    articuloRel.it = jRelacionada.optString(IT)
                    articuloRel.tipo = ArticuloBase.TIPO_OPINION
                    if (!Utilities.isNullorEmpty(articuloRel.tipowss)) {
                        articuloRelatedArray.add(articuloRel)
                    }

                    // Audio is applied after the add. The list holds the same object, so kept
                    // entries still receive it.
                    val jAudio = jRelacionada.optJSONObject(AUDIO)
                    if (jAudio != null) {
                        articuloRel.mp3Url = jAudio.optString(MP3_URL)
                        articuloRel.mp3SharePath = jAudio.optString(SHARE_PATH)
                    }

                    // Example: sharePath "nota/x" with idGrupo "5" gives "nota/x/5".
                    articuloRel.urlArticulo = articuloRel.tipowss + "/" + idGrupo
                }

                if (!articuloRelatedArray.isEmpty()) {
                    if (art is ArticuloOpinion) {
                        art.articulosRelacionados = articuloRelatedArray.toTypedArray<ArticuloRel>()
                    } else {
                        (art as Articulo).articulosRelacionados = articuloRelatedArray.toTypedArray<ArticuloRel>()
                    }
                }
            }
        }
    }

    /**
     * Handles the relacionadas2 block, which is an object holding elementos and a titulo. A block
     * without elementos throws JSONException from getJSONArray. It is caught and logged here, so
     * nothing is attached and callers carry on. Unlike attachRelated, entries get neither a tipo
     * nor a urlArticulo.
     */
    private fun attachRelated2(art: ArticuloBase, jObject: JSONObject) {
        try {
            val jObjRelacionadas2 = jObject.optJSONObject(RELACIONADAS2)
            if (jObjRelacionadas2 != null) {
                val jArrRelacionadas2 = jObjRelacionadas2.getJSONArray(ELEMENTOS)
                art.let { art ->
                    jArrRelacionadas2?.let { jRelacionadas2 ->
                        val relacionadas2ArticleArray = mutableListOf<ArticuloRel>()
                        val size = jRelacionadas2.length()
                        for (i in 0..<size) {
                            val jRelacionada = jRelacionadas2.optJSONObject(i) ?: continue

                            val articuloRel = ArticuloRel()
                            articuloRel.id = jRelacionada.optInt(ID)
                            articuloRel.infostatsIdfp = jRelacionada.optString(IS3IDFP)
                            articuloRel.infostatsFechapub = jRelacionada.optString(IS3FECHAPUB)
                            articuloRel.tipowss = jRelacionada.optString(SHARE_PATH)
                            articuloRel.horaPub = jRelacionada.optString(HORA_PUB)
                            articuloRel.urlNota = jRelacionada.optString(URL_NOTA)
                            articuloRel.titulo = jRelacionada.optString(TITULO)
                            articuloRel.resumen = jRelacionada.optString(RESUMEN)
                            articuloRel.categoria = jRelacionada.optString(CATEGORIA)
                            articuloRel.imagenUrl = jRelacionada.optString(IMAGEN_URL)
                            articuloRel.totalComentarios = jRelacionada.optString(TOTAL_COMENTARIOS, null)
                            articuloRel.it = jRelacionada.optString(IT)
                            if (!Utilities.isNullorEmpty(articuloRel.tipowss)) {
                                relacionadas2ArticleArray.add(articuloRel)
                            }
                            val jAudio = jRelacionada.optJSONObject(AUDIO)
                            if (jAudio != null) {
                                articuloRel.mp3Url = jAudio.optString(MP3_URL)
                                articuloRel.mp3SharePath = jAudio.optString(SHARE_PATH)
                            }
                        }

                        // tituloRiel is written only together with a non-empty list, so an empty
                        // or unusable relacionadas2 leaves the title untouched.
                        if (!relacionadas2ArticleArray.isEmpty()) {
                            if (art is ArticuloOpinion) {
                                art.articulosRelacionados2 = relacionadas2ArticleArray.toTypedArray<ArticuloRel>()
                                art.tituloRiel = jObjRelacionadas2.optString(TITULO)
                            } else {
                                (art as Articulo).articulosRelacionados2 = relacionadas2ArticleArray.toTypedArray<ArticuloRel>()
                                (art as Articulo).tituloRiel = jObjRelacionadas2.optString(TITULO)
                            }
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            Log.e(TAG, "attachRelated2() JSONException " + e.message)
        }
    }

    /**
     * Builds the primary media list from c_principal. Unlike the other attach steps, prime is
     * assigned whenever the array exists, even if no entry produced a media element, so it can
     * become an empty list.
     */
    private fun attachPrime(art: ArticuloBase, jObject: JSONObject) {
        art.let { art ->
            jObject.optJSONArray(C_PRINCIPAL)?.let { jPrime ->
                val primeArray = mutableListOf<MediaElement>()
                val size = jPrime.length()
                for (i in 0..<size) {
                    val jMediaElement = jPrime.optJSONObject(i)
                    val mediaElement = buildMediaElement(jMediaElement)
                    if (mediaElement != null) {
                        primeArray.add(mediaElement)
                    }
                }
                if (art is ArticuloOpinion) {
                    art.prime = primeArray
                } else {
                    (art as Articulo).prime = primeArray
                }
            }
        }
    }

    /**
     * Builds the c_secundario extras. Each entry goes back through buildArticle(JSONObject), so
     * nested items get full type handling, including their own extras. A c_secundario without
     * elementos throws JSONException, which propagates and stops the caller's remaining attach
     * steps. The index defaults to 0.
     */
    private fun attachExtras(art: ArticuloBase, jObject: JSONObject) {
        art.let { art ->
            jObject.optJSONObject(C_SECUNDARIO)?.let { jC2 ->
                val extra = Extras()
                extra.index = jC2.optInt(INDEX)
                extra.titulo = jC2.optString(TITULO)

                // getJSONArray never returns null, so the !! below cannot trigger; a missing array
                // has already thrown.
                val jAtts2 = jC2.getJSONArray(ELEMENTOS)
                val extrasArray = mutableListOf<ArticuloBase>()
                val size = jAtts2!!.length()
                for (i in 0..<size) {
                    val jElement2 = jAtts2.optJSONObject(i)
                    val elemento2 = buildArticle(jElement2)
                    if (elemento2 != null) {
                        extrasArray.add(elemento2)
                    }
                }
                extra.lstExtras = extrasArray
                art.extras = extra
            }
        }
    }

    /**
     * Builds per-article ad slots from c_anuncios. Each entry must be an object whose elementos
     * array has at least one object. Only the first element configures the slot. Otherwise a
     * JSONException escapes and the whole list is lost, since assignment happens after the loop. A
     * missing index becomes -1.
     */
    private fun attachAnuncios(art: ArticuloBase, jObject: JSONObject) {
        art.let { art ->
            jObject.optJSONArray(C_ANUNCIOS)?.let { jAnuncios ->
                val anunciosConfigArray = mutableListOf<AdConfig>()
                val size = jAnuncios.length()
                for (i in 0..<size) {
                    val anuncioConfig = AdConfig()
                    val jAnuncioConfig = jAnuncios.getJSONObject(i)
                    val jAnuncio = jAnuncioConfig.getJSONArray(ELEMENTOS)!!.getJSONObject(0)
                    anuncioConfig.index = jAnuncioConfig.optInt(INDEX, -1)
                    anuncioConfig.url = jAnuncio.optString(URL)
                    anuncioConfig.tiempo = jAnuncio.optInt(TIEMPO)
                    anuncioConfig.animacion = jAnuncio.optInt(ANIMACION)
                    anuncioConfig.isCerrable = jAnuncio.optBoolean(CERRABLE)
                    anuncioConfig.caducidad = jAnuncio.optInt(TIEMPO_CERRADO)
                    anuncioConfig.adType = jAnuncio.optInt(AD_TYPE, 0)
                    anuncioConfig.adBrowseOut = jAnuncio.optInt(AD_BROWSEOUT, 0)

                    val jNexus = jAnuncio.optJSONObject(APPNEXUS)
                    if (jNexus != null) {
                        // Empty network ids are stored as "0". Example: {"c":"12","r":""} with no
                        // b gives ["12","0","0"]. buildArticleAd keeps empty strings instead.
                        val compact = jNexus.optString(COMPACT).ifEmpty { "0" }
                        val regular = jNexus.optString(REGULAR).ifEmpty { "0" }
                        val big = jNexus.optString(BIG).ifEmpty { "0" }
                        anuncioConfig.arrNexusIndex = arrayOf(compact, regular, big)
                    }
                    anunciosConfigArray.add(anuncioConfig)
                }

                if (!anunciosConfigArray.isEmpty()) {
                    if (art is ArticuloOpinion) {
                        art.lstAnuncios = anunciosConfigArray
                    } else {
                        (art as Articulo).lstAnuncios = anunciosConfigArray
                    }
                }
            }
        }
    }

    /**
     * Fills an Articulo's detail fields from its contenido object. The is3 values keep their
     * previous content when absent, while the other strings become null. The attach steps then run
     * in order. Only attachExtras and attachAnuncios can throw here, so a bad c_secundario also
     * skips c_anuncios. Fields set before the failure remain.
     */
    private fun buildArticle(a: Articulo, jContent: JSONObject) {
        try {
            a.let { a ->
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
            }
        } catch (e: JSONException) {
            Log.e(TAG, "buildArticle(): " + e.message)
        }
    }

    /**
     * Fills a video item from contenido and the grvideo block at the item root. Because grvideo is
     * read inside the contenido block, an item without a contenido object gets neither its video
     * fields nor its grvideo.
     */
    private fun buildArticleVideo(a: ArticuloVideo, jObject: JSONObject) {
        a.let { articuloVideo ->
            jObject.optJSONObject(CONTENIDO)?.let { jContent ->
                articuloVideo.infostatsIdfp = jContent.optString(IS3IDFP)
                articuloVideo.infostatsFechapub = jContent.optString(IS3FECHAPUB)
                articuloVideo.videoUrl = jContent.optString(VIDEO_URL)
                articuloVideo.providerIdVideo = jContent.optString(PROVIDER_ID_VIDEO)
                articuloVideo.discoverUrl = jContent.optString(DISCOVER_URL)
                articuloVideo.tipoVideo = jContent.optInt(TIPO_VIDEO_2, -1)
                articuloVideo.tipowss = jContent.optString(SHARE_PATH)

                if (articuloVideo.tipoVideo == 3) {
                    if (jContent.has(IDYOUTUBE)) {
                        articuloVideo.providerIdVideo = jContent.optString(IDYOUTUBE)
                    }
                }

                if (articuloVideo.tipoVideo != 1) {
                    articuloVideo.videoUrl = jContent.optString(MP4_URL, articuloVideo.videoUrl)
                }

                jObject.optJSONObject(GR_VIDEO)?.let { jGrVideo ->
                    val grVideo = GrVideo()
                    // Each grvideo field falls back to parentGrVideo, then to 0 or null. Example:
                    // the root grvideo has idCanal 7 and this item's grvideo omits idCanal, so the
                    // item gets 7.
                    val idCanal = if (this.parentGrVideo != null) this.parentGrVideo!!.idCanal else 0
                    grVideo.idCanal = jGrVideo.optInt(ID_CANAL, idCanal)
                    val idPrograma = if (this.parentGrVideo != null) this.parentGrVideo!!.idPrograma else 0
                    grVideo.idPrograma = jGrVideo.optInt(ID_PROGRAMA, idPrograma)
                    val idCategoriaPrograma = if (this.parentGrVideo != null) this.parentGrVideo!!.idCategoriaPrograma else 0
                    grVideo.idCategoriaPrograma = jGrVideo.optInt(ID_CATEGORIA_PROGRAMA, idCategoriaPrograma)
                    val feedUrl = if (this.parentGrVideo != null) this.parentGrVideo!!.feedUrl else null
                    grVideo.feedUrl = jGrVideo.optString(FEED_URL, feedUrl)
                    val nombre = if (this.parentGrVideo != null) this.parentGrVideo!!.nombre else null
                    grVideo.nombre = jGrVideo.optString(NOMBRE, nombre)
                    articuloVideo.grVideo = grVideo
                }
            }
        }
    }

    /**
     * Same shape as the video builder. mp3Url comes from contenido's sourceURL, and grvideo fields
     * fall back to parentGrVideo per key.
     */
    private fun buildArticleAudio(a: ArticuloAudio, jObject: JSONObject) {
        a.let { articuloAudio ->
            jObject.optJSONObject(CONTENIDO)?.let { jContent ->
                articuloAudio.infostatsIdfp = jContent.optString(IS3IDFP)
                articuloAudio.infostatsFechapub = jContent.optString(IS3FECHAPUB)
                articuloAudio.tipowss = jContent.optString(SHARE_PATH)
                articuloAudio.mp3Url = jContent.optString(SOURCE_URL)

                jObject.optJSONObject(GR_VIDEO)?.let { jGrVideo ->
                    val grVideo = GrVideo()
                    val idCanal = if (this.parentGrVideo != null) this.parentGrVideo!!.idCanal else 0
                    grVideo.idCanal = jGrVideo.optInt(ID_CANAL, idCanal)
                    val idPrograma = if (this.parentGrVideo != null) this.parentGrVideo!!.idPrograma else 0
                    grVideo.idPrograma = jGrVideo.optInt(ID_PROGRAMA, idPrograma)
                    val idCategoriaPrograma = if (this.parentGrVideo != null) this.parentGrVideo!!.idCategoriaPrograma else 0
                    grVideo.idCategoriaPrograma = jGrVideo.optInt(ID_CATEGORIA_PROGRAMA, idCategoriaPrograma)
                    val feedUrl = if (this.parentGrVideo != null) this.parentGrVideo!!.feedUrl else null
                    grVideo.feedUrl = jGrVideo.optString(FEED_URL, feedUrl)
                    val nombre = if (this.parentGrVideo != null) this.parentGrVideo!!.nombre else null
                    grVideo.nombre = jGrVideo.optString(NOMBRE, nombre)
                    articuloAudio.grVideo = grVideo
                }
            }
        }
    }

    /**
     * Fills a gallery from contenido. A missing fotos array gives size 0 and so an empty array
     * rather than null. Non-object entries are skipped.
     */
    private fun buildArticleGallery(a: Galeria, jObject: JSONObject) {
        a.let { art ->
            jObject.optJSONObject(CONTENIDO)?.let { jContent ->
                art.infostatsIdfp = jContent.optString(IS3IDFP)
                art.infostatsFechapub = jContent.optString(IS3FECHAPUB)
                art.tipowss = jContent.optString(SHARE_PATH)

                val jFotos = jContent.optJSONArray(FOTOS)
                val fotosArray = mutableListOf<Foto>()
                val size = jFotos?.length() ?: 0
                for (i in 0..<size) {
                    jFotos!!.optJSONObject(i)?.let { fotosArray.add(buildFoto(it)) }
                }

                art.fotos = fotosArray.toTypedArray<Foto>()
            }
        }
    }

    /**
     * Reads the ad from the item root, not from contenido. aspectoAlto defaults to 1.0. isPromo is
     * true exactly when there is no appnexus key. addData and isNative are true only for the value
     * 1, while adShowAlways is true for any non-zero value. Missing network ids stay as empty
     * strings.
     */
    private fun buildArticleAd(a: Anuncio, jObject: JSONObject) {
        a.let { art ->
            art.url = jObject.optString(URL)
            art.aspectoAlto = jObject.optDouble(ASPECTO_ALTO, 1.0)
            art.isPromo = !jObject.has(APPNEXUS)
            art.addData = jObject.optInt(ADD_DATA) == 1
            art.adType = jObject.optInt(AD_TYPE, 0)
            art.adBrowseOut = jObject.optInt(AD_BROWSEOUT, 0)
            art.adShowAlways = jObject.optInt(AD_SHOWALWAYS, 0) != 0
            art.isNative = jObject.optInt(IS_NATIVE, 0) == 1
            val jNexus = jObject.optJSONObject(APPNEXUS)
            if (jNexus != null) {
                art.arrNexusIndex = arrayOf(
                    jNexus.optString(COMPACT),
                    jNexus.optString(REGULAR),
                    jNexus.optString(BIG)
                )
            }
        }
    }

    /**
     * The dispatch in buildArticle passes contenido here, so these keys are read from contenido;
     * clickUrl comes from its sourceURL.
     */
    private fun buildArticleWeb(a: ArticuloWeb, jObject: JSONObject) {
        a.let { articuloWeb ->
            articuloWeb.infostatsIdfp = jObject.optString(IS3IDFP)
            articuloWeb.infostatsFechapub = jObject.optString(IS3FECHAPUB)
            articuloWeb.clickUrl = jObject.optString(SOURCE_URL)
        }
    }

    /**
     * Builds a rail, a list of child items. grvideo is copied without parentGrVideo fallback.
     * Children are built recursively and tagged with the rail's id, which buildArticle has already
     * set. A non-object child makes getJSONObject throw; the exception escapes to parse, which
     * then stops and returns false.
     */
    private fun buildArticleRiel(a: ArticuloRiel, jObject: JSONObject) {
        a.let { art ->
            jObject.optJSONObject(GR_VIDEO)?.let { jGrVideo ->
                art.grVideo = buildGrVideo(jGrVideo)
            }

            // buildArticle only dispatches here when contenido exists, so this throws only when
            // contenido is not an object, and the !! below never fires.
            val jContent = jObject.getJSONObject(CONTENIDO)
            val jElements = jContent!!.optJSONArray(ELEMENTOS)
            if (jElements != null) {
                val elements = mutableListOf<ArticuloBase>()
                val elementsSize = jElements.length()
                for (i in 0..<elementsSize) {
                    val element = buildArticle(jElements.getJSONObject(i))
                    if (element != null) {
                        element.tag = art.id
                        elements.add(element)
                    }
                }
                art.childs = elements
            }

            art.widgetId = jContent.optString(WIDGET_ID, null)
            // header was filled in parse before elementos was walked, so this is the current
            // response's urlc. Under the single-article constructor header is null and so is this
            // value.
            art.cannonicalUrl = if (header != null) header!!.urlCanonica else null
        }
    }

    /**
     * Fills an opinion item. portadaOpinion and ideditorialista come from the item root and
     * everything else from contenido. The attach order differs from the Articulo path: ads come
     * first, so a malformed c_anuncios skips extras, related and prime. The local catch lets the
     * caller still set widgetId.
     */
    private fun buildArticleOpinion(a: ArticuloOpinion, jObject: JSONObject) {
        a.let { art ->
            art.feedUrl = jObject.optString(PORTADA_OPINION, null)
            art.idEditorialista = jObject.optString(ID_EDITORIALISTA, null)

            jObject.optJSONObject(CONTENIDO)?.let { jContent ->
                art.infostatsIdfp = jContent.optString(IS3IDFP, null)
                art.infostatsFechapub = jContent.optString(IS3FECHAPUB, null)
                art.tituloDetalle = jContent.optString(TITULO, null)
                art.autor = jContent.optString(AUTOR, null)
                art.ciudad = jContent.optString(CIUDAD, null)
                art.fechaHora = jContent.optString(FECHA_HORA, null)
                art.imagenUrlDetalle = jContent.optString(IMAGEN_URL, null)
                art.tipowss = jContent.optString(SHARE_PATH, null)
                art.idProducto = jContent.optInt(ID_PRODUCTO, 0)
                art.tipoElemento = jContent.optInt(TIPO_ELEMENTO, 0)
                art.idPlaza = jContent.optInt(ID_PLAZA, 0)
                art.texto = jContent.optString(TEXTO, null)
                art.origen = jContent.optString(PORIGEN, null)

                val jAudio = jContent.optJSONObject(AUDIO)
                if (jAudio != null) {
                    art.mp3Url = jAudio.optString(MP3_URL)
                    art.mp3SharePath = jAudio.optString(SHARE_PATH)
                }

                attachIncludeRs(art, jContent)

                try {
                    attachAnuncios(art, jContent)
                    attachExtras(art, jContent)
                    attachRelated(art, jContent)
                    attachRelated2(art, jContent)
                    attachPrime(art, jContent)
                } catch (e: JSONException) {
                    Log.e(TAG, "buildArticleOpinion() " + e + ".message")
                }
            }
        }
    }

    /**
     * Fills a section header. When grvideo exists, header.id is replaced by its idPrograma,
     * overriding the id buildArticle read from the item root. Missing headers keys become empty
     * strings.
     */
    private fun buildHeader(header: ArticuloHeader, jObject: JSONObject) {
        jObject.optJSONObject(GR_VIDEO)?.let { jGrVideo ->
            header.grVideo = buildGrVideo(jGrVideo)
            header.id = header.grVideo!!.idPrograma
        }

        jObject.optJSONObject(HEADERS)?.let { jHeaders ->
            header.headerUrl = jHeaders.optString(HEADER_URL)
            header.logoUrl = jHeaders.optString(LOGO_URL)
            header.urlCanonica = jHeaders.optString(URL_CANONICA)
        }
    }

    /**
     * Creates one item. It returns null for a null object, an object without tipoContenido, or a
     * type createArticle does not produce; callers skip nulls. JSONException from getInt or from
     * the builders that throw propagates to the caller, and so does a failed cast.
     */
    private fun buildArticle(jObject: JSONObject?): ArticuloBase? {
        if (jObject == null || !jObject.has(TIPO_CONTENIDO)) {
            Log.e(TAG, "buildArticle() Elemento sin tipoContenido definido! ")
            return null
        }

        var tipo = jObject.getInt(TIPO_CONTENIDO)

        // esOpinion equal to 1 overrides tipoContenido, so such an item is always built as an
        // opinion.
        if (jObject.has(ES_OPINION)) {
            val esOpinion = jObject.getInt(ES_OPINION) == 1
            if (esOpinion) {
                tipo = ArticuloBase.TIPO_OPINION
            }
        }

        // Example: a TIPO_WEB item whose contenido contains widgetId is retyped to TIPO_CXENSE,
        // which by the log message is 101, and is then built as an ArticuloPersonalize below.
        if (tipo == ArticuloBase.TIPO_WEB) {
            if (jObject.optJSONObject(CONTENIDO)?.has(WIDGET_ID) == true) {
                Log.w(TAG, "[Cxense] cambiando tipoContenido 7 que contiene WidgetId, a TIPO_CXENSE = 101")
                tipo = ArticuloBase.TIPO_CXENSE
            }
        }

        val article = ArticuloBase.createArticle(tipo)
        article?.let { art ->
            art.hubInfo = buildHubInfo(jObject, art.tipo)
            art.id = jObject.optInt(ID)
            art.libre = jObject.optInt(LIBRE)
            // When libreReg is missing it defaults to 1 if isLibre() is true, otherwise 0, so it
            // depends on libre having been set on the line before.
            art.libreReg = jObject.optInt(LIBRE_REG, if (art.isLibre()) 1 else 0)
            art.imagenUrl = jObject.optString(IMAGEN_URL, null)
            art.titulo = jObject.optString(TITULO, null)
            art.tipoFormatoFlex = jObject.optInt(TIPO_FORMATO_FLEX, 0)
            art.tipoOrdenElementosFlex = jObject.optInt(TIPO_ORDEN_FLEX, 0)
            jObject.optJSONObject(ESTILO)?.let {
                art.disableVelo = it.optBoolean(DISABLE_VELO, false)
            }
            jObject.optJSONObject(ESTILO)?.let {
                art.disableAccesoryMultimedia = it.optBoolean(DISABLE_MULTIMEDIA, false)
            }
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
            art.autor = jObject.optString(AUTOR, null)
            art.columna = jObject.optString(COLUMNA, null)
            // imagenesUrlFlex is assigned only for a non-empty array, so an empty array leaves the
            // field at its previous value.
            jObject.optJSONArray(IMAGENES_URL_FLEX)?.takeIf { it.length() > 0 }?.let {
                val imageUrlList = mutableListOf<String>()
                for (i in 0 until it.length()) {
                    val imageUrl = it.getString(i)
                    imageUrlList.add(imageUrl)
                }
                art.imagenesUrlFlex = imageUrlList
            }

            // Without a contenido key no type-specific builder runs at all, even for ads, headers
            // and reels, whose builders read only the item root.
            if (jObject.has(CONTENIDO)) {
                val jContent = jObject.getJSONObject(CONTENIDO)
                when (art.tipo) {
                    // Personalize items take widgetId from contenido and the canonical URL from
                    // the parsed header. styleId is forced to 40, replacing whatever buildHubInfo
                    // produced.
                    101 -> {
                        Log.d(TAG, "buildArticle() TIPO_CXENSE|TIPO_PERSONALIZE | tipo:" + art.tipo)
                        val artPersonalize = art as ArticuloPersonalize
                        artPersonalize.widgetId = jContent.optString(WIDGET_ID, null)
                        artPersonalize.cannonicalUrl = if (header != null) header!!.urlCanonica else null
                        val hubInfo = artPersonalize.hubInfo
                        hubInfo!!.styleId = 40
                    }
                    // Type 106 needs nothing beyond the common fields, so it only logs.
                    106 -> {
                        Log.d(TAG, "buildArticle() TIPO_RIEL_CXENSE|TIPO_RIEL_PERSONALIZE | tipo:" + art.tipo)
                    }
                    1 -> {
                        buildArticle(art as Articulo, jContent)
                        art.widgetId = jContent.optString(WIDGET_ID, null)
                    }
                    2 -> buildArticleVideo(art as ArticuloVideo, jObject)
                    3 -> buildArticleGallery(art as Galeria, jObject)
                    4 -> {
                        Log.d(TAG, "buildArticle() TIPO_AUDIO tipo:" + art.tipo)
                        buildArticleAudio(art as ArticuloAudio, jObject)
                    }
                    5 -> buildArticleAd(art as Anuncio, jObject)
                    6, 10, 11 -> buildArticleRiel(art as ArticuloRiel, jObject)
                    // Web items get contenido itself, unlike the other builders, which receive the
                    // item root and open contenido themselves.
                    7 -> buildArticleWeb(art as ArticuloWeb, jContent)
                    8 -> {
                        buildArticleOpinion(art as ArticuloOpinion, jObject)
                        art.widgetId = jContent.optString(WIDGET_ID, null)
                    }
                    9 -> buildHeader(art as ArticuloHeader, jObject)
                    12 -> buildSliderReels(art as ArticuloReels, jObject)
                    else -> buildArticle(art as Articulo, jContent)
                }
            }
        }
        return article
    }

    /**
     * Reels are read from the item root. Missing keys become an empty string or 0.
     */
    private fun buildSliderReels(article: ArticuloReels, jObject: JSONObject){
        with(article){
            urlReels = jObject.optString(URL_REELS)
            cantReelsMostrar = jObject.optInt(CANT_REELS_MOSTRAR)
            tipoReel = jObject.optInt(TIPO_REEL)
        }
    }

    /**
     * Fills the single article from the response root itself, choosing by the article's existing
     * tipo rather than by tipoContenido. Types 1 and 8 read detail fields directly from the root,
     * not from contenido. Video needs a contenido object, or getJSONObject throws and parse
     * returns false. Other types only log. Unlike buildArticle, optString without fallback here
     * gives empty strings for missing keys.
     */
    private fun fillArticleBase(a: ArticuloBase, jObject: JSONObject) {
        a.let {
            it.hubInfo = buildHubInfo(jObject, it.tipo)
            it.id = jObject.optInt(ID)
            it.imagenUrl = jObject.optString(IMAGEN_URL, null)
            it.titulo = jObject.optString(TITULO, null)
            it.categoria = jObject.optString(CATEGORIA, null)
            it.resumen = jObject.optString(RESUMEN, null)
            it.fechaPub = jObject.optString(FECHA_PUB, null)
            it.urlCanonica = jObject.optString(URL_CANONICA, null)
            it.cxSiteIndex = jObject.optInt(CX_SITEINDEX, 0)
            it.tipoFormato = jObject.optString(TIPO_FORMATO, null)
            it.totalComentarios = jObject.optString(TOTAL_COMENTARIOS, null)
            it.totalFotogalerias = jObject.optInt(TOTAL_FOTOGALERIAS, 0)
            it.totalVideos = jObject.optInt(TOTAL_VIDEOS, 0)
            it.infostatsIdfp = jObject.optString(IS3IDFP, null)
            it.infostatsFechapub = jObject.optString(IS3FECHAPUB, null)
            it.tipowss = jObject.optString(SHARE_PATH, null)
            when (it.tipo) {
                1 -> {
                    (it as Articulo).let {
                        it.tituloDetalle = jObject.optString(TITULO)
                        it.autor = jObject.optString(AUTOR)
                        it.ciudad = jObject.optString(CIUDAD)
                        it.fechaHora = jObject.optString(FECHA_HORA)
                        it.idProducto = jObject.optInt(ID_PRODUCTO)
                        it.tipoElemento = jObject.optInt(TIPO_ELEMENTO)
                        it.idPlaza = jObject.optInt(ID_PLAZA)
                        it.texto = jObject.optString(TEXTO)
                        if (jObject.has(AUDIO)) {
                            val jObjAudio = jObject.getJSONObject(AUDIO)
                            it.mp3Url = jObjAudio.optString(MP3_URL)
                            it.mp3SharePath = jObjAudio.optString(SHARE_PATH)
                        }
                        // Unlike attachPrime, getJSONObject throws for a non-object entry,
                        // aborting the fill through parse's catch.
                        if (jObject.has(C_PRINCIPAL)) {
                            val mePrimeArray = mutableListOf<MediaElement>()
                            val jObjPrincipal = jObject.getJSONArray(C_PRINCIPAL)
                            for (i in 0 until jObjPrincipal.length()) {
                                val mePrime = buildMediaElement(jObjPrincipal.getJSONObject(i))
                                if (mePrime != null) {
                                    mePrimeArray.add(mePrime)
                                }
                            }
                            it.prime = mePrimeArray
                        }
                        // Runs after the primary list, so a JSONException from c_principal skips
                        // related, related2 and includeRS.
                        attachRelated(it, jObject)
                        attachRelated2(it, jObject)
                        attachIncludeRs(it, jObject)
                    }
                }
                2 -> {
                    (it as ArticuloVideo).let {
                        val jContent = jObject.getJSONObject(CONTENIDO)
                        it.videoUrl = jContent.optString(VIDEO_URL)
                        it.providerIdVideo = jContent.optString(PROVIDER_ID_VIDEO)
                        it.discoverUrl = jContent.optString(DISCOVER_URL)
                        it.tipoVideo = jContent.optInt(TIPO_VIDEO_2, -1)
                        // These overwrite the root's urlc and siteIndex set above. A contenido
                        // lacking them yields an empty string and 0.
                        it.urlCanonica = jContent.optString(URL_CANONICA)
                        it.cxSiteIndex = jContent.optInt(CX_SITEINDEX, 0)
                        if (it.tipoVideo == 3) {
                            if (jContent.has(IDYOUTUBE)) {
                                it.providerIdVideo = jContent.optString(IDYOUTUBE)
                            }
                        }
                        if (it.tipoVideo != 1) {
                            it.videoUrl = jContent.optString(MP4_URL, it.videoUrl)
                        }
                    }
                }
                // The gallery tolerates a missing contenido and then keeps only the common root
                // fields. With contenido but no fotos it gets an empty array.
                3 -> {
                    val jContent = jObject.optJSONObject(CONTENIDO)
                    if (jContent != null) {
                        (it as Galeria).let {
                            it.infostatsIdfp = jContent.optString(IS3IDFP)
                            it.infostatsFechapub = jContent.optString(IS3FECHAPUB)
                            it.urlCanonica = jContent.optString(URL_CANONICA)
                            it.cxSiteIndex = jContent.optInt(CX_SITEINDEX, 0)
                            val jFotos = jContent.optJSONArray(FOTOS)
                            val fotoArray = mutableListOf<Foto>()
                            val size = jFotos?.length() ?: 0
                            for (i in 0 until size) {
                                val jFoto = jFotos?.optJSONObject(i)
                                if (jFoto != null) {
                                    fotoArray.add(buildFoto(jFoto))
                                }
                            }
                            it.fotos = fotoArray.toTypedArray<Foto>()
                        }
                    }
                }
                // Mirrors type 1 but also reads ideditorialista and the root urlc and siteIndex.
                // It does not read relacionadas2.
                8 -> {
                    (it as ArticuloOpinion).let {
                        it.tituloDetalle = jObject.optString(TITULO)
                        it.autor = jObject.optString(AUTOR)
                        it.ciudad = jObject.optString(CIUDAD)
                        it.fechaHora = jObject.optString(FECHA_HORA)
                        it.idProducto = jObject.optInt(ID_PRODUCTO)
                        it.tipoElemento = jObject.optInt(TIPO_ELEMENTO)
                        it.idPlaza = jObject.optInt(ID_PLAZA)
                        it.texto = jObject.optString(TEXTO)
                        it.idEditorialista = jObject.optString(ID_EDITORIALISTA)
                        it.urlCanonica = jObject.optString(URL_CANONICA)
                        it.cxSiteIndex = jObject.optInt(CX_SITEINDEX, 0)
                        if (jObject.has(AUDIO)) {
                            val jObjAudio = jObject.getJSONObject(AUDIO)
                            it.mp3Url = jObjAudio.optString(MP3_URL)
                            it.mp3SharePath = jObjAudio.optString(SHARE_PATH)
                        }
                        if (jObject.has(C_PRINCIPAL)) {
                            val mePrimeArray = mutableListOf<MediaElement>()
                            val jObjPrincipal = jObject.getJSONArray(C_PRINCIPAL)
                            for (i in 0 until jObjPrincipal.length()) {
                                val mePrime = buildMediaElement(jObjPrincipal.getJSONObject(i))
                                if (mePrime != null) {
                                    mePrimeArray.add(mePrime)
                                }
                            }
                            it.prime = mePrimeArray
                        }
                        attachRelated(it, jObject)
                        attachIncludeRs(it, jObject)
                    }
                }
                else -> {
                    Log.e(TAG, "fillArticleBase(): article type not supported! a.tipo:" + it.tipo)
                }
            }
        }
    }

    /**
     * Returns true when every block was read and false on a JSONException. Results appended before
     * the failure stay in the shared lists and fields. json must be non-null, because the !!
     * throws a NullPointerException that this catch does not handle.
     */
    override fun parse(json: JSONObject?, downloadData: MutableMap<String, Any>?): Boolean {
        try {
            json!!
            if (json.has(INFOSTATS)) {
                val jInfostats = json.getJSONObject(INFOSTATS)
                infostats3?.idMod = jInfostats.optString(IS3IDMOD)
                infostats3?.idFp = jInfostats.optString(IS3IDFP)
                infostats3?.fechaPub = jInfostats.optString(IS3FECHAPUB)
            }

            // Each anuncios entry must be an object; otherwise getJSONObject throws and parsing
            // stops.
            if (json.has(ANUNCIOS)) {
                val jAnunciosJson = json.optJSONArray(ANUNCIOS)
                jAnunciosJson?.let {
                    val anunciosCount = it.length()
                    for (i in 0..<anunciosCount) {
                        val jAnunciosJsonOB = it.getJSONObject(i)
                        val adConfig = AdConfig()
                        adConfig.posicion = jAnunciosJsonOB.optString(TIPO_ANUNCIO)
                        adConfig.adType = jAnunciosJsonOB.optInt(AD_TYPE, 0)
                        adConfig.adBrowseOut = jAnunciosJsonOB.optInt(AD_BROWSEOUT, 0)
                        adConfig.adShowAlways = jAnunciosJsonOB.optInt(AD_SHOWALWAYS, 0) != 0
                        val jNexus = jAnunciosJsonOB.optJSONObject(APPNEXUS)
                        if (jNexus != null) {
                            // Network ids here keep empty strings for missing keys, and top
                            // paddings default to 0. Example: {"c":"1","topc":8} gives ids
                            // ["1","",""] and paddings [8,0,0].
                            val arrNexusIndex =
                                arrayOf<String?>(jNexus.optString(COMPACT),jNexus.optString(REGULAR), jNexus.optString(BIG))
                            adConfig.arrNexusIndex = arrNexusIndex
                            val topPaddings =
                                intArrayOf(jNexus.optInt(TOP_COMPACT, 0), jNexus.optInt(TOP_REGULAR, 0), jNexus.optInt(TOP_BIG, 0))
                            adConfig.arrTopPadding = topPaddings
                        }
                        adConfigs?.add(adConfig)
                    }
                }
            }

            // A fresh object replaces any earlier parentGrVideo. Missing strings become empty
            // here, unlike buildGrVideo, which stores null.
            if (json.has(GR_VIDEO)) {
                parentGrVideo = GrVideo()
                val jGrVideo = json.getJSONObject(GR_VIDEO)
                parentGrVideo!!.idCategoriaPrograma = jGrVideo.optInt(ID_CATEGORIA_PROGRAMA)
                parentGrVideo!!.idPrograma = jGrVideo.optInt(ID_PROGRAMA)
                parentGrVideo!!.nombre = jGrVideo.optString(NOMBRE)
                parentGrVideo!!.idCanal = jGrVideo.optInt(ID_CANAL)
                parentGrVideo!!.feedUrl = jGrVideo.optString(FEED_URL)
                idPortada = parentGrVideo!!.idPrograma
            }

            // style and sectionId are stored as strings. optString converts a numeric idPrograma,
            // so 12 becomes "12".
            if (json.has(HEADERS)) {
                val jHeaders = json.getJSONObject(HEADERS)
                header?.name = jHeaders.optString(NOMBRE)
                header?.description = jHeaders.optString(DESCRIPCION)
                header?.bkgUrl = jHeaders.optString(HEADER_URL)
                header?.logoUrl = jHeaders.optString(LOGO_URL)
                header?.urlCanonica = jHeaders.optString(URL_CANONICA)
                header?.style = jHeaders.optString(ESTILO)
                header?.sectionId = jHeaders.optString(ID_PROGRAMA)
            }

            // Items are appended in array order. A non-object entry throws and drops every entry
            // after it, while earlier entries stay in lstArticulos.
            if (json.has(ELEMENTOS)) {
                val jElements = json.getJSONArray(ELEMENTOS)
                val size = jElements.length()
                for (i in 0..<size) {
                    val jElement = jElements.getJSONObject(i)
                    val elemento = buildArticle(jElement)
                    if (elemento == null) {
                        continue
                    }

                    // An item is kept if it has a non-zero id or is one of the listed types.
                    // Example: an article with id 0 is dropped, but an ad with id 0 is kept.
                    if (
                        elemento.tipo == ArticuloBase.TIPO_ANUNCIO ||
                        elemento.id != 0 ||
                        elemento.tipo == ArticuloBase.TIPO_CXENSE ||
                        elemento.tipo == ArticuloBase.TIPO_RIEL_PERSONALIZE ||
                        elemento.tipo == ArticuloBase.TIPO_RIEL_CXENSE ||
                        elemento.tipo == ArticuloBase.TIPO_PERSONALIZE
                    ) {
                        lstArticulos!!.add(elemento)
                    }
                }
            }

            // Independent of elementos. A root with both fills the list and the single article.
            if (json.has(ID)) {
                fillArticleBase(articulo!!, json)
            }

            return true
        } catch (e: JSONException) {
            Log.e(TAG, "parse() " + e.message)
            return false
        }
    }

    /**
     * JSON key names read by the builders above. Several keys share a spelling: TITULO_RIEL equals
     * TITULO, and the "c", "r" and "b" keys are reused for both appnexus ids and csize entries.
     */
    companion object {
        private const val TAG = "ArticuloParser"
        private const val INFOSTATS = "infostats"
        private const val ANUNCIOS = "anuncios"
        private const val TIPO_ANUNCIO = "tipoanuncio"
        private const val ADD_DATA = "addData"
        private const val AD_TYPE = "adType"
        private const val AD_BROWSEOUT = "adBrowseOut"
        private const val AD_SHOWALWAYS = "adShowAlways"
        private const val IS_NATIVE = "isNative"
        private const val ELEMENTOS = "elementos"
        private const val APPNEXUS = "appnexus"
        private const val COMPACT = "c"
        private const val REGULAR = "r"
        private const val BIG = "b"
        private const val URL = "url"
        private const val TIEMPO = "tiempo"
        private const val ANIMACION = "animacion"
        private const val CERRABLE = "cerrable"
        private const val TIEMPO_CERRADO = "tiempocerrado"
        private const val ASPECTO_ALTO = "aspectoAlto"
        private const val TOP_COMPACT = "topc"
        private const val TOP_REGULAR = "topr"
        private const val TOP_BIG = "topb"
        private const val ALTO_C = "altoc"
        private const val ALTO_R = "altor"
        private const val ALTO_B = "altob"
        private const val HEADERS = "headers"
        private const val DESCRIPCION = "descripcion"
        private const val HEADER_URL = "headerUrl"
        private const val LOGO_URL = "logoUrl"
        /**
         * The canonical URL key is "urlc" in every block that reads it: item roots, contenido and
         * headers.
         */
        private const val URL_CANONICA = "urlc"
        private const val ESTILO = "estilo"
        private const val ID_PROGRAMA = "idPrograma"
        private const val C_PRINCIPAL = "c_principal"
        private const val C_SECUNDARIO = "c_secundario"
        private const val CSIZE = "csize"
        private const val CSIZE_C = "c"
        private const val CSIZE_R = "r"
        private const val CSIZE_B = "b"
        private const val C_ANUNCIOS = "c_anuncios"
        private const val TIPO_VIDEO = "tipoVideo"
        private const val MP4_URL = "mp4Url"
        private const val AUDIO = "audio"
        private const val MP3_URL = "mp3URL"
        private const val IDYOUTUBE = "idYoutube"
        private const val SHARE_PATH = "sharePath"
        private const val HORA_PUB = "horaPub"
        private const val URL_NOTA = "urlNota"
        private const val CATEGORIA = "categoria"
        private const val IMAGEN_URL = "imagenURL"
        private const val MODO = "modo"
        private const val PIE = "pie"
        private const val NOMBRE = "nombre"
        private const val IS3IDFP = "is3idfp"
        private const val IS3FECHAPUB = "is3fechapub"
        private const val IS3IDMOD = "is3idmod"
        private const val IT = "it"
        private const val ID = "id"
        private const val LIBRE = "libre"
        private const val LIBRE_REG = "libreReg"
        private const val TITULO = "titulo"
        private const val TITULO_RIEL = "titulo"
        private const val AUTOR = "autor"
        private const val CIUDAD = "ciudad"
        private const val FECHA_HORA = "fechaHora"
        private const val ID_PRODUCTO = "idProducto"
        private const val TIPO_ELEMENTO = "tipoElemento"
        private const val TIPO_CONTENIDO = "tipoContenido"
        private const val ID_PLAZA = "idPlaza"
        private const val TEXTO = "texto"
        private const val PORIGEN = "origen"
        private const val INDEX = "index"
        private const val LAYOUT = "layout"
        private const val POS = "pos"
        private const val A = "A"
        private const val B = "B"
        private const val C = "C"
        private const val D = "D"
        private const val SIZE_A = "sizeA"
        private const val SIZE_B = "sizeB"
        private const val SIZE_C = "sizeC"
        private const val SIZE_D = "sizeD"
        private const val RESUMEN = "resumen"
        private const val FECHA_PUB = "fechaPublicacion"
        private const val CX_SITEINDEX = "siteIndex"
        private const val TIPO_FORMATO = "tipoFormato"
        private const val TOTAL_COMENTARIOS = "totalComentarios"
        private const val TOTAL_VIDEOS = "totalVideos"
        private const val TOTAL_FOTOGALERIAS = "totalFotogalerias"
        private const val COLUMNA = "columna"
        private const val FOTOS = "fotos"
        private const val VIDEO_URL = "videoURL"
        private const val PROVIDER_ID_VIDEO = "providerIdVideo"
        private const val DISCOVER_URL = "discoverURL"
        private const val TIPO_VIDEO_2 = "tipoVideo2"
        private const val DISABLE_VELO = "ocultarVelo"
        private const val GR_VIDEO = "grvideo"
        private const val ID_CANAL = "idCanal"
        private const val FEED_URL = "feedURL"
        private const val ID_CATEGORIA_PROGRAMA = "idCategoriaPrograma"
        private const val SOURCE_URL = "sourceURL"
        private const val RELACIONADAS = "relacionadas"
        private const val RELACIONADAS2 = "relacionadas2"
        private const val INCLUDE_RS = "includeRS"
        private const val HTML = "html"
        private const val DOMINIO = "dominio"
        private const val ES_OPINION = "esOpinion"
        private const val PORTADA_OPINION = "portadaOpinion"
        private const val ID_EDITORIALISTA = "ideditorialista"
        private const val CONTENIDO = "contenido"
        private const val EXPANDIBLE = "expandible"
        private const val PROMO = "promo"
        private const val TIPO_FORMATO_FLEX = "tipoFormatoFlex"
        private const val TIPO_ORDEN_FLEX = "tipoOrdenElementosFlex"
        private const val URL_REELS = "urlReels"
        private const val CANT_REELS_MOSTRAR = "cantReelsMostrar"
        private const val TIPO_REEL = "tipoReel"
        private const val DISABLE_MULTIMEDIA = "ocultarIconoMultimedia"
        private const val IMAGENES_URL_FLEX = "imagenesUrlFlex"
        private const val WIDGET_ID = "widgetId"
        private const val S_COLOR = "color"
        private const val S_TEXTCOLOR = "textColor"

        // Flex style keys
        private const val FLEX = "flex"
        private const val S_BACKGROUND_COLOR = "backgroundColor"
        private const val S_TEXT_COLOR_HEADER = "textColorHeader"
        private const val S_COLOR_SEPARATOR_LINE = "colorLineaSeparador"
        private const val S_TEXT_COLOR_SECTION = "textColorSeccion"
        private const val S_TEXT_COLOR_TITLE = "textColorTitulo"
        private const val S_TEXT_COLOR_DATE = "textColorFecha"
        private const val S_DATE_BACKGROUND_COLOR = "textBkgColorFecha"
        private const val S_BIG = "big"
        private const val S_COMPACT = "compact"

        /**
         * Integer keys. The two note-type keys are read inside both the big and the compact
         * objects of the flex style.
         */
        private const val I_FLEX_STYLE_TYPE = "tipoEstiloFlex"
        private const val I_MAIN_NOTE_TYPE = "tipoNotaPrincipal"
        private const val I_SECONDARY_NOTE_TYPE = "tipoNotaSecundaria"

        private const val S_BORDERCOLOR = "borderColor"
        private const val S_COLOR_PAGER_CONTROL = "pageControlColor"
        private const val S_TEXT_COLOR_COLUMNA = "textColorColumna"
        private const val S_TEXT_COLOR_AUTOR = "textColorAutor"
    }
}
