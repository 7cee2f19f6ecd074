package com.tallevel.noticiasplay.utilities

import android.content.Context
import com.tallevel.content.domain.articles.Anuncio
import com.tallevel.content.domain.articles.Articulo
import com.tallevel.content.domain.articles.ArticuloAudio
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloHeader
import com.tallevel.content.domain.articles.ArticuloOpinion
import com.tallevel.content.domain.articles.ArticuloParcial
import com.tallevel.content.domain.articles.ArticuloPersonalize
import com.tallevel.content.domain.articles.ArticuloRel
import com.tallevel.content.domain.articles.ArticuloRiel
import com.tallevel.content.domain.articles.ArticuloVideo
import com.tallevel.content.domain.articles.ArticuloWeb
import com.tallevel.content.domain.articles.Galeria
import com.tallevel.content.domain.objects.Extras
import com.tallevel.content.domain.objects.Foto
import com.tallevel.content.domain.objects.GrVideo
import com.tallevel.content.domain.objects.IncludeRS
import com.tallevel.content.domain.objects.MediaElement
import com.tallevel.content.domain.objects.Style
import com.tallevel.content.domain.objects.VideoLight
import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.cierre.paywall.AppExpMgr
import com.tallevel.grdroid.cierre.paywall.ExpItem
import com.tallevel.grdroid.cierre.paywall.TrialManager
import com.tallevel.grdroid.log.Log

/**
 * This function checks if an article is accessible based on the user credentials,
 * article payment status, and user subscription trial status.
 *
 * @param context The application context, used to check the user credentials.
 * @return [Boolean] representing whether the article is open for reading (true)
 * or if it requires subscription or payment (false).
 */
fun ArticuloBase.isOpen(context: Context): Boolean {

    val credentials = Cierre.getCredentials(context)

    // Free articles are open for every user type.
    if (libre == 1) {
        return true
    }

    Log.d("ArticleExtensions", "userType: ${credentials.userType}")

    // User type 1 always reads, 3 depends on a trial, and any other type is closed.
    return when (credentials.userType) {
        1 -> {
            true
        }

        3 -> {
            val expItem: ExpItem? =
                AppExpMgr.get()?.getExperience(1, tipo.toString())
            var trialStatus: Int? = null

            // A trial is checked only when an experience exists with a positive period and
            // quantity; otherwise the article is closed.
            if (expItem != null && expItem.period > 0 && expItem.quantity > 0) {
                val trialManager = TrialManager.get()

                trialStatus = trialManager?.requestLstTrialContentSync(
                    context, id.toString(),
                    expItem, 1
                )
                Log.d("ArticleExtensions", "isOpen(): trialStatus $trialStatus")

                // A null status, as when no TrialManager exists, counts as closed.
                if (trialStatus != null && trialStatus == 1) {
                    true
                } else {
                    false
                }
            } else false
        }

        else -> {
            false
        }
    }

}

/**
 * The same access check for the app's own article objects (the older detail screen): free
 * articles are open, user type 1 reads, type 3 depends on a trial, any other type is closed.
 */
fun com.tallevel.noticiasplay.objects.ArticuloBase.isOpen(context: Context): Boolean {
    if (libre == 1) {
        return true
    }
    val credentials = Cierre.getCredentials(context)
    return when (credentials.userType) {
        1 -> true
        3 -> {
            val expItem: ExpItem? = AppExpMgr.get()?.getExperience(1, tipo.toString())
            if (expItem != null && expItem.period > 0 && expItem.quantity > 0) {
                TrialManager.get()?.requestLstTrialContentSync(context, id.toString(), expItem, 1) == 1
            } else false
        }
        else -> false
    }
}


/**
 * The app's own article (objects.*, from the older parser, used by the View screens) as the
 * content class of the same kind, for the functions that take content articles (Utils.open and
 * the detail, gallery, video, audio and web openers it calls, Action.perform, addToFavoritos,
 * ComentariosActivity.open). The fields both classes have are copied; nested articles, photos,
 * videos, includes and extras are converted the same way. ArticuloAir (a spacer, NO_LAYOUT) has
 * no content class: it becomes an ArticuloRiel of its tipo, which is never shown in detail either.
 */
fun com.tallevel.noticiasplay.objects.ArticuloBase.toContentArticle(): ArticuloBase = when (val o = this) {
    is com.tallevel.noticiasplay.objects.Galeria -> o.toContentArticle()
    is com.tallevel.noticiasplay.objects.Articulo -> Articulo().copyFrom(o).apply {
        texto = o.texto; mp3Url = o.mp3Url; mp3SharePath = o.mp3SharePath; tituloRiel = o.tituloRiel
        lstAnuncios = o.lstAnuncios; prime = o.prime?.map { it.toContentMedia() }
        lstIncludeRS = o.lstIncludeRS?.map { it.toContentInclude() }; contenidoEspecial = o.contenidoEspecial?.toContentArticle()
        tipoElemento = o.tipoElemento; idPlaza = o.idPlaza; ciudad = o.ciudad
        articulosRelacionados = o.articulosRelacionados?.map { it.toContentArticle() as ArticuloRel }?.toTypedArray()
        articulosRelacionados2 = o.articulosRelacionados2?.map { it.toContentArticle() as ArticuloRel }?.toTypedArray()
    }
    is com.tallevel.noticiasplay.objects.ArticuloOpinion -> ArticuloOpinion().copyFrom(o).apply {
        texto = o.texto; idPlaza = o.idPlaza; idEditorialista = o.idEditorialista; ciudad = o.ciudad; origen = o.origen
        lstIncludeRS = o.lstIncludeRS?.map { it.toContentInclude() }; prime = o.prime?.map { it.toContentMedia() }
        tipoElemento = o.tipoElemento; mp3Url = o.mp3Url; mp3SharePath = o.mp3SharePath; lstAnuncios = o.lstAnuncios
        tituloRiel = o.tituloRiel; feedUrl = o.feedUrl
        articulosRelacionados = o.articulosRelacionados?.map { it.toContentArticle() as ArticuloRel }?.toTypedArray()
        articulosRelacionados2 = o.articulosRelacionados2?.map { it.toContentArticle() as ArticuloRel }?.toTypedArray()
    }
    is com.tallevel.noticiasplay.objects.ArticuloVideo -> ArticuloVideo().copyFrom(o).apply {
        videoUrl = o.videoUrl; discoverUrl = o.discoverUrl; providerIdVideo = o.providerIdVideo; tipoVideo = o.tipoVideo
    }
    is com.tallevel.noticiasplay.objects.ArticuloAudio -> ArticuloAudio().copyFrom(o).apply { mp3Url = o.mp3Url }
    is com.tallevel.noticiasplay.objects.ArticuloWeb -> ArticuloWeb().copyFrom(o).apply { clickUrl = o.clickUrl }
    is com.tallevel.noticiasplay.objects.Anuncio -> Anuncio().copyFrom(o).apply {
        adType = o.adType; url = o.url; adBrowseOut = o.adBrowseOut; addData = o.addData; aspectoAlto = o.aspectoAlto
        isPromo = o.isPromo; urlClick = o.urlClick; arrNexusIndex = arrayOf(*o.arrNexusIndex); adShowAlways = o.adShowAlways
    }
    is com.tallevel.noticiasplay.objects.ArticuloHeader -> ArticuloHeader().copyFrom(o).apply {
        headerUrl = o.headerUrl; logoUrl = o.logoUrl; name = o.name; description = o.description
    }
    is com.tallevel.noticiasplay.objects.ArticuloRiel -> ArticuloRiel(o.tipo).copyFrom(o).apply {
        childs = o.childs?.map { it.toContentArticle() }; cannonicalUrl = o.cannonicalUrl; logoUrl = o.logoUrl
    }
    is com.tallevel.noticiasplay.objects.ArticuloPersonalize -> ArticuloPersonalize().copyFrom(o).apply {
        url = o.url; clickUrl = o.clickUrl; cannonicalUrl = o.cannonicalUrl; category = o.category
    }.copyParcial(o)
    is com.tallevel.noticiasplay.objects.ArticuloRel -> ArticuloRel().copyFrom(o).apply {
        urlNota = o.urlNota; horaPub = o.horaPub; mp3Url = o.mp3Url; mp3SharePath = o.mp3SharePath
    }.copyParcial(o)
    is com.tallevel.noticiasplay.objects.ArticuloParcial -> ArticuloParcial().copyFrom(o).copyParcial(o)
    else -> ArticuloRiel(o.tipo).copyFrom(o)
}

/** The gallery with its photos (see toContentArticle). */
fun com.tallevel.noticiasplay.objects.Galeria.toContentArticle(): Galeria =
    Galeria().copyFrom(this).also { g -> g.fotos = fotos?.filterNotNull()?.map { it.toContentMedia() as Foto }?.toTypedArray() ?: emptyArray() }

/** Each article of the list converted with toContentArticle, in the same order. */
fun List<com.tallevel.noticiasplay.objects.ArticuloBase>.toContentArticles(): List<ArticuloBase> = map { it.toContentArticle() }

/** The app's cover style as the content Style that HubInfo.style holds: same name, ids and properties. */
fun com.tallevel.noticiasplay.objects.Style.toContentStyle(): Style = Style.getStyle(null, name).also { s ->
    s.id = id; s.group = group; s.layout = layout
    s.properties.clear()
    for ((key, p) in properties) s.getProperty(key).apply {
        maring = p.maring; scale = p.scale; color = p.color; bgColor = p.bgColor
        isAlways = p.isAlways; isBold = p.bold; radius = p.radius; size = p.size
    }
}

/** The fields of ArticuloBase. */
private fun <T : ArticuloBase> T.copyFrom(o: com.tallevel.noticiasplay.objects.ArticuloBase): T = apply {
    libreReg = o.libreReg; libre = o.libre; nuevo = o.nuevo; id = o.id; idProducto = o.idProducto; index = o.index
    tipo = o.tipo; it = o.it; hubInfo = o.hubInfo; recommendationId = o.recommendationId
    clickUrlMethod = o.clickUrlMethod; impresionHitMethod = o.impresionHitMethod
    clickHitUrl = o.clickHitUrl; impresionHitUrl = o.impresionHitUrl
    titulo = o.titulo; tituloDetalle = o.tituloDetalle; resumen = o.resumen; categoria = o.categoria
    fechaPub = o.fechaPub; urlCanonica = o.urlCanonica; widgetId = o.widgetId; cxSiteIndex = o.cxSiteIndex
    is3idfp = o.is3idfp; is3fechapub = o.is3fechapub; infostatsIdfp = o.infostatsIdfp; infostatsFechapub = o.infostatsFechapub
    tipowss = o.tipowss; imagenUrlDetalle = o.imagenUrlDetalle; imagenUrl = o.imagenUrl
    totalComentarios = o.totalComentarios; totalFotogalerias = o.totalFotogalerias; totalVideos = o.totalVideos
    grVideo = o.grVideo?.toContentGrVideo()
    extras = o.extras?.let { e -> Extras().also { it.index = e.index; it.position = e.position; it.titulo = e.titulo; it.lstExtras = e.lstExtras?.toContentArticles() } }
    autor = o.autor; fechaHora = o.fechaHora; tipoFormato = o.tipoFormato; fechaCeldaCxense = o.fechaCeldaCxense
}

/** After the base fields: a web article set here takes the partial's title, summary and image, as in objects. */
private fun <T : ArticuloParcial> T.copyParcial(o: com.tallevel.noticiasplay.objects.ArticuloParcial): T = apply {
    urlArticulo = o.urlArticulo; save = o.save; articulo = o.articulo?.toContentArticle()
}

private fun com.tallevel.noticiasplay.objects.IncludeRS.toContentInclude() =
    IncludeRS(index, html, dominio).also { it.position = position }

internal fun com.tallevel.noticiasplay.objects.MediaElement.toContentMedia(): MediaElement = when (val m = this) {
    is com.tallevel.noticiasplay.objects.VideoLight -> VideoLight().apply {
        idSistema = m.idSistema; idCatalogo = m.idCatalogo; libreReg = m.libreReg; tipoVideo = m.tipoVideo; idVideo = m.idVideo
        titulo = m.titulo; resumen = m.resumen; providerIdVideo = m.providerIdVideo; urlCanonica = m.urlCanonica
        cxSiteIndex = m.cxSiteIndex; videoUrl = m.videoUrl; discoverUrl = m.discoverUrl; sharePath = m.sharePath
        categoria = m.categoria; infostatsIdfp = m.infostatsIdfp; infostatsFechapub = m.infostatsFechapub
        grVideo = m.grVideo?.toContentGrVideo()
    }
    else -> Foto().apply { setPie(m.pie); (m as? com.tallevel.noticiasplay.objects.Foto)?.let { f -> tipowss = f.tipowss; ftVidFolio = f.ftVidFolio } }
}.also { c -> c.mediaType = mediaType; c.imageUrl = imageUrl; c.isImgVertical = isImgVertical; c.it = it }

private fun com.tallevel.noticiasplay.objects.GrVideo.toContentGrVideo() =
    GrVideo(idPrograma, idCategoriaPrograma, feedUrl).also { it.idCanal = idCanal; it.nombre = nombre }
