/*
 * Loads the most-viewed feed for a cover section and turns its items into the shared article model
 * that the detail screen uses. getFeed calls the repository on the IO dispatcher, filters the
 * items, and publishes Loading and then Success or Error through a Compose-observable state that
 * the UI reads. fetchIfNeeded guards getFeed so that a section already shown as Success is not
 * fetched again. openDetail converts the tapped note and the whole list through the private
 * converters and passes both to Utils.open. Those converters also map related articles, include
 * entries, prime media and GRVideo data.
 */
package com.tallevel.noticiasplay.lo_mas_visto.presentation

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallevel.content.domain.articles.Articulo
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloRel
import com.tallevel.content.domain.articles.ArticuloVideo
import com.tallevel.content.domain.objects.Foto
import com.tallevel.content.domain.objects.GrVideo
import com.tallevel.content.domain.objects.IncludeRS
import com.tallevel.content.domain.objects.MediaElement
import com.tallevel.content.domain.objects.VideoLight
import com.tallevel.noticiasplay.lo_mas_visto.data.dto.GRVideo
import com.tallevel.noticiasplay.lo_mas_visto.data.dto.LoMasVistoItem
import com.tallevel.noticiasplay.lo_mas_visto.data.dto.LoMasVistoMedia
import com.tallevel.noticiasplay.lo_mas_visto.data.dto.LoMasVistoRS
import com.tallevel.noticiasplay.lo_mas_visto.data.dto.LoMasVistoRelacionada
import com.tallevel.noticiasplay.lo_mas_visto.domain.repository.LoMasVistoRepository
import com.tallevel.noticiasplay.portadas.presentation.main.cover.CoverState
import com.tallevel.noticiasplay.utilities.Utils
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * appId is read only when building the urlArticulo path of related articles.
 */
class LoMasVistoViewModel @Inject constructor(
    private val loMasVistoRepository: LoMasVistoRepository,
    private val appId: String,
): ViewModel() {

    /**
     * Starts as Loading, so the UI shows a loading state before the first fetch. Only getFeed
     * assigns it, because the setter is private. Each assignment is a Compose snapshot write,
     * which recomposes any reader.
     */
    var state: LoMasVistoDownloadUiState by mutableStateOf(LoMasVistoDownloadUiState.Loading)
        private set

    /**
     * Any number of calls may overlap, and whichever coroutine finishes last decides the final
     * state.
     */
    fun getFeed(url: String) {
        viewModelScope.launch {
            // Reset to Loading on the main thread before the blocking call, so a retry after Error
            // shows loading again.
            state = LoMasVistoDownloadUiState.Loading
            // Only IOException and HttpException become Error. Any other exception thrown inside
            // withContext, such as a failed number conversion, is not caught by this try.
            state = try {
                withContext(Dispatchers.IO) {
                    // Runs on Dispatchers.IO because the repository call blocks while it fetches
                    // the feed.
                    val infoStatsFeed = loMasVistoRepository.getNotes(url)

                    // Skip items laid out at position -1 and items with id 0
                    val loMasVistosList = infoStatsFeed.elementos.filter { item ->
                        (item.layout?.pos?.toIntOrNull() != -1) && (item.id.toInt() != 0)
                    }

                    // Carries the filtered items together with the feed's infostats block, which
                    // is passed through unchanged.
                    LoMasVistoDownloadUiState.Success(
                        loMasVistosList,
                        infostats = infoStatsFeed.infostats,
                    )
                }
            } catch (e: IOException) {
                LoMasVistoDownloadUiState.Error
            } catch (e: HttpException) {
                LoMasVistoDownloadUiState.Error
            }
        }
    }

    /**
     * Fetches the feed of the cover's section at page (its feedUrl) unless this view model already
     * shows one; a null feedUrl skips the fetch. page must be a valid index into sections.
     */
    fun fetchIfNeeded(coverState: CoverState, page: Int) {
        // Loading and Error both fall through. A call made while a fetch is still running starts a
        // second fetch, and a call after Error retries.
        if (state is LoMasVistoDownloadUiState.Success) return
        // The section is read by index, so a page outside sections throws before any fetch starts.
        coverState.sections[page].feedUrl?.let { getFeed(it) }
    }

    /**
     * The tapped note and the full list are converted separately, each by its own converter.
     * Because of that, the list passed on may leave out notes that the single conversion would
     * still map.
     */
    fun openDetail(context: Context, note: LoMasVistoItem, notes: List<LoMasVistoItem>) {
        Utils.open(
            context,
            convertLoMasVistoNoteToArticuloBase(note),
            convertLoMasVistoNoteListToArticuloBaseList(notes),
            -3
        )
    }

    /**
     * Maps one note to an Articulo or ArticuloVideo, depending on tipoContenido. The video branch
     * fills only video fields, so it sets no ciudad, texto, audio or related articles.
     */
    private fun convertLoMasVistoNoteToArticuloBase(note: LoMasVistoItem): ArticuloBase {

        var article: ArticuloBase? = null

        // Only TIPO_NOTA and TIPO_VIDEO produce a filled article. If createArticle returns a type
        // that fails the safe cast, article stays null.
        if (note.tipoContenido == ArticuloBase.TIPO_NOTA) {
            article = ArticuloBase.createArticle(note.tipoContenido) as? Articulo
        }

        if (note.tipoContenido == ArticuloBase.TIPO_VIDEO) {
            article = ArticuloBase.createArticle(note.tipoContenido) as? ArticuloVideo
        }

        if (article != null) {

            if (article is Articulo) {
                article.id = note.id.toInt()
                // Inside this branch tipoContenido already equals TIPO_NOTA, so the elvis default
                // is never reached here.
                article.tipo = note.tipoContenido ?: ArticuloBase.TIPO_NOTA
                article.imagenUrl = note.imagenUrl
                article.it = "${note.it}"
                article.titulo = note.titulo
                article.categoria = note.categoria
                article.resumen = note.resumen
                article.fechaPub = note.fechaPublicacion
                article.urlCanonica = note.urlCanonica
                article.totalComentarios = note.totalComentarios.toString()
                article.infostatsIdfp = note.contenido?.infostatsidfp
                article.infostatsFechapub = note.contenido?.infostatsFechaPub
                article.tituloDetalle = note.contenido?.tituloDetalle
                article.autor = note.contenido?.autor
                article.ciudad = note.contenido?.ciudad
                article.fechaHora = note.contenido?.fechaHora
                article.imagenUrlDetalle = note.contenido?.imagenDetalle
                // When contenido or the field is null, defaults apply. For example, a note without
                // contenido gets idProducto 1, tipoElemento 12 and idPlaza 1.
                article.idProducto = note.contenido?.idProducto?.toInt() ?: 1
                article.tipoElemento = note.contenido?.tipoElemento?.toInt() ?: 12
                article.idPlaza = note.contenido?.idPlaza?.toInt() ?: 1
                article.texto = note.contenido?.texto
                article.mp3SharePath = note.contenido?.audio?.mp3SharePath
                article.mp3Url = note.contenido?.audio?.mp3Url
                // A missing related list is replaced by an empty list, so this path always stores
                // a possibly empty array, never null.
                article.articulosRelacionados = converterLoMasVistoRelacionadaToArticulosRelacionados(
                    note.contenido?.relacionadas ?: listOf(),
                    note.contenido?.audio?.mp3SharePath,
                    note.contenido?.audio?.mp3Url
                )
                article.lstIncludeRS = converterLoMasVistoIncludeRSListToLstIncludeRS(note.contenido?.includeRS ?: listOf())
                article.prime = converterLoMasVistoMediaToMediaElement(note.contenido?.primeMedia ?: listOf())
                article.sharePath = note.contenido?.sharePath
            }

            if (article is ArticuloVideo) {
                article.id = note.id.toInt()
                article.tipo = note.tipoContenido ?: ArticuloBase.TIPO_NOTA
                article.imagenUrl = note.imagenUrl
                article.it = "${note.it}"
                article.titulo = note.titulo
                article.categoria = note.categoria
                article.resumen = note.resumen
                article.fechaPub = note.fechaPublicacion
                article.urlCanonica = note.urlCanonica
                article.totalComentarios = note.totalComentarios.toString()
                article.infostatsIdfp = note.contenido?.infostatsidfp
                article.infostatsFechapub = note.contenido?.infostatsFechaPub
                article.tituloDetalle = note.contenido?.tituloDetalle
                article.autor = note.contenido?.autor
                article.fechaHora = note.contenido?.fechaHora
                article.imagenUrlDetalle = note.contenido?.imagenDetalle
                article.idProducto = note.contenido?.idProducto?.toInt() ?: 1
                article.videoUrl = note.contenido?.videoUrl
                // tipoVideo2 missing becomes 1. A null grVideo leaves the field null without
                // calling the converter.
                article.tipoVideo = note.contenido?.tipoVideo2 ?: 1
                article.sharePath = note.contenido?.sharePath
                article.providerIdVideo = note.contenido?.idYoutube
                article.discoverUrl = note.contenido?.discoverUrl
                article.grVideo = if (note.grVideo != null) converterLoMasVistoGRVideoToGrVideo(note.grVideo) else null
            }
        }

        // Any other or null tipoContenido returns a freshly created TIPO_NOTA article with none of
        // the note's fields copied. The hard cast throws if createArticle returns null.
        return article ?: ArticuloBase.createArticle(ArticuloBase.TIPO_NOTA) as ArticuloBase
    }

    /**
     * Input order is kept. A note whose created article is not an Articulo is dropped, so the
     * result can be shorter than the input.
     */
    private fun convertLoMasVistoNoteListToArticuloBaseList(loMasVistoList: List<LoMasVistoItem>): List<ArticuloBase> {
        val articleList = arrayListOf<ArticuloBase>()

        for (note in loMasVistoList) {
            // A null tipoContenido is treated as TIPO_NOTA here, unlike the single-note converter,
            // which returns an unfilled article for it.
            val article: Articulo? = ArticuloBase.createArticle(note.tipoContenido ?: ArticuloBase.TIPO_NOTA) as? Articulo
            article?.let {
                it.id = note.id.toInt()
                it.tipo = note.tipoContenido ?: ArticuloBase.TIPO_NOTA
                it.imagenUrl = note.imagenUrl
                it.it = "${note.it}"
                it.titulo = note.titulo
                it.categoria = note.categoria
                it.resumen = note.resumen
                it.fechaPub = note.fechaPublicacion
                it.urlCanonica = note.urlCanonica
                it.totalComentarios = note.totalComentarios.toString()
                it.infostatsIdfp = note.contenido?.infostatsidfp
                it.infostatsFechapub = note.contenido?.infostatsFechaPub
                it.tituloDetalle = note.contenido?.tituloDetalle
                it.autor = note.contenido?.autor
                it.ciudad = note.contenido?.ciudad
                it.fechaHora = note.contenido?.fechaHora
                it.imagenUrlDetalle = note.contenido?.imagenDetalle
                it.idProducto = note.contenido?.idProducto?.toInt() ?: 1
                it.tipoElemento = note.contenido?.tipoElemento?.toInt() ?: 12
                it.idPlaza = note.contenido?.idPlaza?.toInt() ?: 1
                it.texto = note.contenido?.texto
                it.mp3SharePath = note.contenido?.audio?.mp3SharePath
                it.mp3Url = note.contenido?.audio?.mp3Url
                // Unlike the single-note path, the related list is passed as is. A note without
                // contenido or relacionadas therefore gets null articulosRelacionados instead of
                // an empty array.
                it.articulosRelacionados = converterLoMasVistoRelacionadaToArticulosRelacionados(
                    note.contenido?.relacionadas,
                    note.contenido?.audio?.mp3SharePath,
                    note.contenido?.audio?.mp3Url
                )
                it.lstIncludeRS = converterLoMasVistoIncludeRSListToLstIncludeRS(note.contenido?.includeRS ?: listOf())
                it.prime = converterLoMasVistoMediaToMediaElement(note.contenido?.primeMedia ?: listOf())
                it.sharePath = note.contenido?.sharePath

                articleList += it
            }
        }

        // Returns a read-only copy, so callers cannot add to the working list.
        return articleList.toList()
    }

    /**
     * A null list returns null and an empty list returns an empty array. Every entry and its id
     * must be non-null, because the double-bang operator throws otherwise.
     */
    private fun converterLoMasVistoRelacionadaToArticulosRelacionados(lstRelacionadas: List<LoMasVistoRelacionada?>?, mp3SharePath: String?, mp3Url: String?): Array<ArticuloRel>? {
        if (lstRelacionadas == null) {
            return null
        }

        val arrayRel = arrayListOf<ArticuloRel>()

        for (relacionada in lstRelacionadas) {
            val rel: ArticuloRel = ArticuloRel()
            rel.id = relacionada?.id!!.toInt()
            rel.is3idfp = relacionada.infostatsidfp
            rel.infostatsFechapub = relacionada.infostatsFechaPub
            rel.horaPub = relacionada.horaPub
            rel.urlNota = relacionada.urlNota
            rel.titulo = relacionada.titulo
            rel.resumen = relacionada.resumen
            rel.categoria = relacionada.categoria
            rel.imagenUrl = relacionada.imagenUrl
            // The parent note's audio paths are copied onto every related article.
            rel.mp3SharePath = mp3SharePath
            rel.mp3Url = mp3Url
            // Both paths embed the id as the entry holds it. For id 123 this gives "articulo/123"
            // and "articulo/123/" followed by appId.
            rel.tipowss = "articulo/${relacionada.id}"
            rel.urlArticulo = "articulo/${relacionada.id}/$appId"
            arrayRel.add(rel)
        }

        return arrayRel.toTypedArray()
    }

    /**
     * Keeps input order. Every entry and its index must be non-null, and the index must convert to
     * an Int.
     */
    private fun converterLoMasVistoIncludeRSListToLstIncludeRS(lstIncludeRS: List<LoMasVistoRS?>): List<IncludeRS> {
        val lstIncludeRSret: MutableList<IncludeRS> = arrayListOf()

        for (includeRS in lstIncludeRS) {
            lstIncludeRSret.add(
                IncludeRS(
                    (includeRS!!.index!!.toInt()),
                    includeRS.html,
                    includeRS.dominio
                )
            )
        }

        return lstIncludeRSret
    }

    /**
     * A null entry still adds an element: its tipoContenido falls back to TIPO_FOTO, so it yields
     * a Foto whose url, caption and share path are null.
     */
    private fun converterLoMasVistoMediaToMediaElement(lstMedia: List<LoMasVistoMedia?>): List<MediaElement?> {
        val primeMedia: MutableList<MediaElement?> = ArrayList()
        var mediaElement: MediaElement

        for (media in lstMedia) {
            mediaElement =
                MediaElement.create(
                    media?.tipoContenido ?: MediaElement.TIPO_FOTO
                )
            if (mediaElement is Foto) {
                mediaElement.imageUrl = media?.imagenUrl
                mediaElement.setPie(media?.pie)
                // The Foto keeps the media's sharePath in its tipowss field.
                mediaElement.tipowss = media?.sharePath
            } else if (mediaElement is VideoLight) {
                mediaElement.infostatsIdfp = media?.is3idfp
                mediaElement.infostatsFechapub = media?.infostatsFechaPub
                // idVideo, libreReg and tipoVideo are assigned only when the source value is
                // present, so the element keeps its own value otherwise.
                media?.id?.let { mediaElement.idVideo = it.toInt() }
                mediaElement.imageUrl = media?.imagenUrl
                mediaElement.titulo = media?.titulo
                mediaElement.categoria = media?.categoria
                mediaElement.resumen = media?.resumen
                media?.libreReg?.let { mediaElement.libreReg = it }
                mediaElement.videoUrl = media?.videoUrl
                mediaElement.providerIdVideo = media?.idYoutube
                mediaElement.discoverUrl = media?.discoverUrl
                media?.tipoVideo2?.let { mediaElement.tipoVideo = it }
                mediaElement.sharePath = media?.sharePath
                mediaElement.urlCanonica = media?.urlc
                mediaElement.grVideo = if (media?.grVideo != null) converterLoMasVistoGRVideoToGrVideo(media.grVideo) else null
            }
            // Elements that are neither Foto nor VideoLight are still added, with no fields copied
            // from the media.
            primeMedia.add(mediaElement)
        }

        return primeMedia
    }

    private fun converterLoMasVistoGRVideoToGrVideo(grVideoOld: GRVideo): GrVideo {
        val grVideo: GrVideo = GrVideo()
        // Each missing id becomes 0. For example, an idPrograma of null gives idPrograma 0, while
        // nombre and feedUrl are copied even when null.
        grVideo.idCategoriaPrograma = grVideoOld.idCategoriaPrograma?.toInt() ?: 0
        grVideo.idPrograma = grVideoOld.idPrograma?.toInt() ?: 0
        grVideo.idCanal = grVideoOld.idCanal?.toInt() ?: 0
        grVideo.nombre = grVideoOld.nombre
        grVideo.feedUrl = grVideoOld.feedUrl

        return grVideo
    }

}
