/*
 * Loads two note lists, "lo más visto" and "lo último", from a repository into Compose-observable
 * UI states. It also turns a tapped note and its list into the content library's article types
 * before passing them to Utils.open. getLoMasVistoNotes runs at construction inside viewModelScope
 * and fetches the first list, then the second, in one coroutine; each state moves from Loading to
 * Success or Error. openDetail drives the converters: the single note becomes an Articulo or
 * ArticuloVideo, the list keeps only Articulo entries, and helper methods convert related
 * articles, includeRS blocks, prime media and GR video data. The companion Factory builds the
 * repository through LmvModule and supplies the application.
 */
package com.tallevel.noticiasplay.loMasVisto.ui

import android.app.Application
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.tallevel.noticiasplay.MyApplicationContext
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.lo_mas_visto.domain.repository.LoMasVistoRepository
import com.tallevel.noticiasplay.lo_mas_visto.data.dto.GRVideo
import com.tallevel.noticiasplay.lo_mas_visto.data.dto.LoMasVistoItem
import com.tallevel.noticiasplay.lo_mas_visto.data.dto.LoMasVistoMedia
import com.tallevel.noticiasplay.lo_mas_visto.data.dto.LoMasVistoRS
import com.tallevel.noticiasplay.lo_mas_visto.data.dto.LoMasVistoRelacionada
import com.tallevel.noticiasplay.lo_mas_visto.di.LmvModule
import com.tallevel.noticiasplay.lo_mas_visto.presentation.LoMasVistoDownloadUiState
import com.tallevel.content.domain.articles.Articulo
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloRel
import com.tallevel.content.domain.articles.ArticuloVideo
import com.tallevel.content.domain.objects.Foto
import com.tallevel.content.domain.objects.GrVideo
import com.tallevel.content.domain.objects.IncludeRS
import com.tallevel.content.domain.objects.MediaElement
import com.tallevel.content.domain.objects.VideoLight
import com.tallevel.noticiasplay.utilities.Utils
import java.io.IOException
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * appContext is kept only to read the R.string.idgrupo resource when building related-article
 * URLs.
 */
class LoMasVistoViewModel(private val loMasVistoRepository: LoMasVistoRepository, appContext: Application
) : ViewModel() {

    /**
     * The first list's state starts as Loading, so the UI shows loading before the first fetch
     * ends; private set means only getLoMasVistoNotes changes it.
     */
    var loMasVistoDownloadUiState: LoMasVistoDownloadUiState by mutableStateOf(LoMasVistoDownloadUiState.Loading)
        private set

    /**
     * The second list's state follows the same cycle, but its request starts only after the first
     * request has finished, whether it succeeded or failed.
     */
    var loUltimoDownloadUiState: LoMasVistoDownloadUiState by mutableStateOf(LoMasVistoDownloadUiState.Loading)
        private set

    private val context = appContext

    /**
     * The fetch begins as soon as the Factory builds the ViewModel, so callers need no explicit
     * first call.
     */
    init {
        getLoMasVistoNotes()
    }

    /**
     * Both requests run one after the other in a single coroutine. A failed first request does not
     * skip the second, because its exception is caught. Only IOException and HttpException become
     * Error; any other exception escapes the coroutine and leaves the state at Loading.
     */
    fun getLoMasVistoNotes() {
        viewModelScope.launch {
            // Resetting to Loading lets a repeated call show a loading state again before the new
            // result arrives.
            loMasVistoDownloadUiState = LoMasVistoDownloadUiState.Loading
            loMasVistoDownloadUiState = try {
                val loMasVistoModel = loMasVistoRepository.getLoMasVistoNotes()
                LoMasVistoDownloadUiState.Success(loMasVistoModel.elementos, infostats = loMasVistoModel.infostats)
            } catch (e: IOException) {
                LoMasVistoDownloadUiState.Error
            } catch (e: HttpException) {
                LoMasVistoDownloadUiState.Error
            }

            loUltimoDownloadUiState = LoMasVistoDownloadUiState.Loading
            loUltimoDownloadUiState = try {
                val loUltimoModel = loMasVistoRepository.getLoUltimoNotes()
                LoMasVistoDownloadUiState.Success(loUltimoModel.elementos, infostats = loUltimoModel.infostats)
            } catch (e: IOException) {
                LoMasVistoDownloadUiState.Error
            } catch (e: HttpException) {
                LoMasVistoDownloadUiState.Error
            }
        }
    }

    /**
     * Converts the tapped note and the whole list separately, then passes both to Utils.open with
     * the constant -3 as the last argument.
     */
    fun openDetail(context: Context, note: LoMasVistoItem, notes: List<LoMasVistoItem>) {
        Utils.open(context,
            convertLoMasVistoNoteToArticuloBase(note), convertLoMasVistoNoteListToArticuloBaseList(notes), -3)
    }

    /**
     * The concrete type is chosen only when tipoContenido equals TIPO_NOTA or TIPO_VIDEO and the
     * cast succeeds. In every other case, including a null tipoContenido, the result is a fresh
     * TIPO_NOTA article with no fields copied.
     */
    private fun convertLoMasVistoNoteToArticuloBase(note: LoMasVistoItem): ArticuloBase {
        var result: ArticuloBase? = null

        if (note.tipoContenido != null) {
            when (note.tipoContenido) {
                ArticuloBase.TIPO_NOTA -> result = ArticuloBase.createArticle(note.tipoContenido) as? Articulo
                ArticuloBase.TIPO_VIDEO -> result = ArticuloBase.createArticle(note.tipoContenido) as? ArticuloVideo
            }
        }

        if (result != null) {
            when (result) {
                is Articulo -> {
                    // Integer.parseInt throws NumberFormatException on a non-numeric id, and
                    // nothing here catches it, so the exception leaves openDetail.
                    result.id = Integer.parseInt(note.id)
                    result.tipo = note.tipoContenido ?: ArticuloBase.TIPO_NOTA
                    result.imagenUrl = note.imagenUrl
                    result.it = note.it.toString()
                    result.titulo = note.titulo
                    result.categoria = note.categoria
                    result.resumen = note.resumen
                    result.fechaPub = note.fechaPublicacion
                    result.urlCanonica = note.urlCanonica
                    result.totalComentarios = note.totalComentarios.toString()
                    result.infostatsIdfp = note.contenido?.infostatsidfp
                    result.infostatsFechapub = note.contenido?.infostatsFechaPub
                    result.tituloDetalle = note.contenido?.tituloDetalle
                    result.autor = note.contenido?.autor
                    result.ciudad = note.contenido?.ciudad
                    result.fechaHora = note.contenido?.fechaHora
                    result.imagenUrlDetalle = note.contenido?.imagenDetalle
                    // Absent ids fall back to idProducto 1, tipoElemento 12 and idPlaza 1; a
                    // present but non-numeric string throws instead.
                    result.idProducto = if (note.contenido?.idProducto != null) Integer.parseInt(note.contenido?.idProducto) else 1
                    result.tipoElemento = if (note.contenido?.tipoElemento != null) Integer.parseInt(note.contenido?.tipoElemento) else 12
                    result.idPlaza = if (note.contenido?.idPlaza != null) Integer.parseInt(note.contenido?.idPlaza) else 1
                    result.texto = note.contenido?.texto
                    result.mp3SharePath = note.contenido?.audio?.mp3SharePath
                    result.mp3Url = note.contenido?.audio?.mp3Url
                    // A null relacionadas list is replaced by an empty list, so this path always
                    // yields an array, possibly empty, never null.
                    result.articulosRelacionados = converterLoMasVistoRelacionadaToArticulosRelacionados(note.contenido?.relacionadas ?: emptyList(), note.contenido?.audio?.mp3SharePath, note.contenido?.audio?.mp3Url)
                    result.lstIncludeRS = converterLoMasVistoIncludeRSListToLstIncludeRS(note.contenido?.includeRS ?: emptyList())
                    result.prime = converterLoMasVistoMediaToMediaElement(note.contenido?.primeMedia ?: emptyList())
                    result.sharePath = note.contenido?.sharePath
                }
                is ArticuloVideo -> {
                    result.id = Integer.parseInt(note.id)
                    result.tipo = note.tipoContenido ?: ArticuloBase.TIPO_NOTA
                    result.imagenUrl = note.imagenUrl
                    result.it = note.it.toString()
                    result.titulo = note.titulo
                    result.categoria = note.categoria
                    result.resumen = note.resumen
                    result.fechaPub = note.fechaPublicacion
                    result.urlCanonica = note.urlCanonica
                    result.totalComentarios = note.totalComentarios.toString()
                    result.infostatsIdfp = note.contenido?.infostatsidfp
                    result.infostatsFechapub = note.contenido?.infostatsFechaPub
                    result.tituloDetalle = note.contenido?.tituloDetalle
                    result.autor = note.contenido?.autor
                    result.fechaHora = note.contenido?.fechaHora
                    result.imagenUrlDetalle = note.contenido?.imagenDetalle
                    result.idProducto = if (note.contenido?.idProducto != null) Integer.parseInt(note.contenido?.idProducto) else 1
                    result.videoUrl = note.contenido?.videoUrl
                    result.tipoVideo = note.contenido?.tipoVideo2 ?: 1
                    result.sharePath = note.contenido?.sharePath
                    result.providerIdVideo = note.contenido?.idYoutube
                    result.discoverUrl = note.contenido?.discoverUrl
                    result.grVideo = note.grVideo?.let { convertLoMasVistoGRVideoToGrVideo(it) }
                }
            }
        }

        return result ?: ArticuloBase.createArticle(ArticuloBase.TIPO_NOTA) as ArticuloBase
    }

    /**
     * Each note is created from its tipoContenido but added only when the result casts to
     * Articulo. Other notes are dropped, so the returned list can be shorter than notes, and
     * positions in the two lists may not line up.
     */
    private fun convertLoMasVistoNoteListToArticuloBaseList(notes: List<LoMasVistoItem>): List<ArticuloBase> {
        val newList: MutableList<ArticuloBase> = mutableListOf()

        notes.forEach { note ->
            val art = ArticuloBase.createArticle(note.tipoContenido ?: ArticuloBase.TIPO_NOTA) as? Articulo

            art?.let{
                it.id = Integer.parseInt(note.id)
                it.tipo = note.tipoContenido ?: ArticuloBase.TIPO_NOTA
                it.imagenUrl = note.imagenUrl
                it.it = note.it.toString()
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
                it.idProducto = if (note.contenido?.idProducto != null) Integer.parseInt(note.contenido?.idProducto) else 1
                it.tipoElemento = if (note.contenido?.tipoElemento != null) Integer.parseInt(note.contenido?.tipoElemento) else 12
                it.idPlaza = if (note.contenido?.idPlaza != null) Integer.parseInt(note.contenido?.idPlaza) else 1
                it.texto = note.contenido?.texto
                it.mp3SharePath = note.contenido?.audio?.mp3SharePath
                it.mp3Url = note.contenido?.audio?.mp3Url
                // relacionadas is passed without a default here, so a null list gives a null
                // articulosRelacionados. The single-note path gives an empty array in the same
                // case.
                it.articulosRelacionados = converterLoMasVistoRelacionadaToArticulosRelacionados(note.contenido?.relacionadas, note.contenido?.audio?.mp3SharePath, note.contenido?.audio?.mp3Url)
                it.lstIncludeRS = converterLoMasVistoIncludeRSListToLstIncludeRS(note.contenido?.includeRS ?: emptyList())
                it.prime = converterLoMasVistoMediaToMediaElement(note.contenido?.primeMedia ?: emptyList())
                it.sharePath = note.contenido?.sharePath

                newList.add(it)
            }
        }

        // toList hands back a read-only copy instead of exposing the mutable builder.
        return newList.toList()
    }

    /**
     * Builds one ArticuloRel per entry and copies the parent note's audio paths into each. It
     * returns null only when the input list is null; an empty input list gives an empty array.
     */
    private fun converterLoMasVistoRelacionadaToArticulosRelacionados(lstRelacionadas: List<LoMasVistoRelacionada>?, mp3Share: String?, mp3Url: String?): Array<ArticuloRel>? {
        val aarticulos: MutableList<ArticuloRel> = mutableListOf()

        lstRelacionadas?.forEach {
            val ar = ArticuloRel()

            // A null id throws NullPointerException through !!, and a non-numeric id throws
            // NumberFormatException, so one bad entry aborts the whole conversion.
            ar.id = it.id?.let { s -> Integer.parseInt(s) }!!
            ar.is3idfp = it.infostatsidfp
            ar.infostatsFechapub = it.infostatsFechaPub
            ar.horaPub = it.horaPub
            ar.urlNota = it.urlNota
            ar.titulo = it.titulo
            ar.resumen = it.resumen
            ar.categoria = it.categoria
            ar.imagenUrl = it.imagenUrl
            ar.mp3SharePath = mp3Share
            ar.mp3Url = mp3Url
            // For id "123", tipowss becomes "articulo/123" and urlArticulo becomes "articulo/123/"
            // followed by the idgrupo string resource.
            ar.tipowss = "articulo/${it.id}"
            ar.urlArticulo = "articulo/${it.id}/${context.getString(R.string.idgrupo)}"

            aarticulos.add(ar)
        }

        return if (lstRelacionadas != null) aarticulos.toTypedArray() else null
    }

    /**
     * Each entry must carry a numeric index string: a null index throws at !!, and a non-numeric
     * one throws from parseInt.
     */
    private fun converterLoMasVistoIncludeRSListToLstIncludeRS(lstIncludeRS: List<LoMasVistoRS>): List<IncludeRS> {
        val list: MutableList<IncludeRS> = mutableListOf()

        lstIncludeRS.forEach {
            list.add(IncludeRS(it.index?.let { it1 -> Integer.parseInt(it1) }!!, it.html, it.dominio))
        }

        return list
    }

    private fun converterLoMasVistoMediaToMediaElement(lstMedia: List<LoMasVistoMedia>): List<MediaElement> {
        val ame = mutableListOf<MediaElement>()
        var me: MediaElement?

        lstMedia.forEach {
            me = MediaElement.create(it.tipoContenido ?: MediaElement.TIPO_FOTO)
            with(me) {
                when (this) {
                    is Foto -> {
                        this.imageUrl = it.imagenUrl
                        this.setPie(it.pie)
                        this.tipowss = it.sharePath
                    }
                    is VideoLight -> {
                        this.infostatsIdfp = it.is3idfp
                        this.infostatsFechapub = it.infostatsFechaPub
                        // The optional fields id, libreReg and tipoVideo2 overwrite the element's
                        // values only when present, so the element keeps its own defaults
                        // otherwise.
                        it.id?.let { id -> this.idVideo = Integer.parseInt(id) }
                        this.imageUrl = it.imagenUrl
                        this.titulo = it.titulo
                        this.categoria = it.categoria
                        this.resumen = it.resumen
                        it.libreReg?.let { libre -> this.libreReg = libre }
                        this.videoUrl = it.videoUrl
                        this.providerIdVideo = it.idYoutube
                        this.discoverUrl = it.discoverUrl
                        it.tipoVideo2?.let { tipo -> this.tipoVideo = tipo }
                        this.sharePath = it.sharePath
                        this.urlCanonica = it.urlc
                        this.grVideo = it.grVideo?.let { gr -> convertLoMasVistoGRVideoToGrVideo(gr) }
                    }
                }
            }
            ame.add(me!!)
        }

        return ame
    }

    /**
     * Each missing numeric id becomes 0, while a present but non-numeric string throws
     * NumberFormatException.
     */
    private fun convertLoMasVistoGRVideoToGrVideo(grVideo: GRVideo): GrVideo {
        val result = GrVideo()

        result.idCategoriaPrograma = grVideo.idCategoriaPrograma?.let { Integer.parseInt(it) } ?: 0
        result.idPrograma = grVideo.idPrograma?.let { Integer.parseInt(it) } ?: 0
        result.idCanal = grVideo.idCanal?.let { Integer.parseInt(it) } ?: 0
        result.nombre = grVideo.nombre
        result.feedUrl = grVideo.feedUrl

        return result
    }

    companion object {

        /**
         * The Application is taken from the creation extras and cast to MyApplicationContext, so a
         * different application class causes a ClassCastException. Each ViewModel creation builds
         * a new API service and repository.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val application = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as MyApplicationContext)
                val loMasVistoRepository = LmvModule.provideLoMasVistoRepository(LmvModule.provideLoMasVistoApiService(), application)
                LoMasVistoViewModel(loMasVistoRepository = loMasVistoRepository, appContext = application)
            }
        }
    }
}
