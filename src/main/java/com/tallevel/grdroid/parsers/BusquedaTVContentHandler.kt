/*
 * Turns a search-result XML stream into Video objects appended to the caller's list, and copies
 * the total-record count into the caller's StringBuilder. setValue routes each child element's
 * text either straight into the current Video or into staging fields for the provider and the
 * paths. When the record element "r" closes, the staged values decide the video type and URL, the
 * Video is added, and a fresh one is started. endDocument drops the list and the current Video.
 */
package com.tallevel.grdroid.parsers

import com.tallevel.grdroid.media.MediaVideo
import com.tallevel.grdroid.media.Video
import com.tallevel.grdroid.utilerias.Utilities

import org.xml.sax.Attributes
import org.xml.sax.SAXException

/**
 * Null arguments fall back to fresh local objects; results are then still parsed but never reach
 * the caller.
 */
internal class BusquedaTVContentHandler(container: MutableList<Video?>?, total: StringBuilder?) :
    ContentHandlerBaseImpl() {

    private var data: MutableList<Video?>? = null
    private val total: StringBuilder
    private var video: Video? = null
    /**
     * These are staged per record because the final type and URL depend on several tags that may
     * arrive in any order.
     */
    private var pathOriginal: String? = null
    private var pathMedio: String? = null
    private var proveedor: String? = null
    private var proveedor2: String? = null

    init {
        data = container ?: ArrayList()
        this.total = total ?: StringBuilder()
        video = Video()
        video!!.libre = true
    }

    /**
     * Once these are null, the safe calls in endElement and setValue turn later events into
     * no-ops.
     */
    override fun endDocument() {
        super.endDocument()
        data = null
        video = null
    }

    @Throws(SAXException::class)
    override fun endElement(uri: String,
                            localNmae: String,
                            qName: String) {
        when {
            localNmae.equals(T_MAIN, ignoreCase = true) -> {
                video?.let {
                    // Proveedor2 is parsed first, with Proveedor's parsed value passed as its
                    // fallback and TYPE_UNDEFINED as the fallback behind that.
                    it.tipoVideo = Utilities.coarseInt(proveedor2, Utilities.coarseInt(proveedor, MediaVideo.TYPE_UNDEFINED))
                    // For example, when PathOriginal is empty or the type is TYPE_YOUTUBE_INTENT,
                    // urlVideo is PathMedio; otherwise it is PathOriginal.
                    it.urlVideo = if (Utilities.isNullorEmpty(pathOriginal) || it.tipoVideo == MediaVideo.TYPE_YOUTUBE_INTENT)
                        pathMedio
                    else
                        pathOriginal
                }
                data?.add(video)
                // Libre defaults to true for each record, and the staged fields are cleared so no
                // values leak into the next record.
                video = Video()
                video!!.libre = true
                pathOriginal = null
                pathMedio = null
                proveedor2 = null
                proveedor = null
            }
            else -> {
                // The buffer holds only text since the most recent startElement, so for a parent
                // element it is the text after its last child.
                val value = sb.toString()
                setValue(localNmae, value)
            }
        }

    }

    @Throws(SAXException::class)
    override fun startElement(uri: String, localName: String, qName: String, atts: Attributes) {
        sb.delete(0, sb.length)
    }

    private fun setValue(tag: String?, value: String) {
        when (tag) {
            TAG_PROVEEDOR -> proveedor = value

            TAG_PROVEEDOR2 -> proveedor2 = value

            TAG_PATH_ORIGINAL -> pathOriginal = value

            TAG_PATH_MEDIO -> pathMedio = value

            TAG_TITULO -> video?.titulo = value

            TAG_PATH_FOTO -> video?.urlImagen = value

            TAG_RESUMEN -> video?.resumen = value

            TAG_TIPOWSS -> video?.tipowss = value

            // The value is appended rather than assigned, so several totalregistros elements
            // concatenate into one string.
            TAG_TOTAL -> total.append(value)

            TAG_CANAL -> video?.canal = value

            TAG_IS3IDFP -> video?.is3idfp = value

            TAG_IS3FECHAPUB -> video?.is3fechapub = value

            // Both tags fill programa, so whichever closes last wins.
            TAG_PROGRAMA, TAG_NOMBRE_MARCA -> video?.programa = value

            TAG_DISCOVER -> video?.urlDiscover = value

            TAG_ID_CANAL -> video?.idCanal = value

            TAG_ID_PROGRAMA -> video?.idPrograma = value

            // These are known tags that have no target field.
            TAG_FECHA, TAG_URL_MARCA -> {}

            TAG_ID_MEDIO -> video?.idVideo = Utilities.coarseInt(value, 0)

            URL_CANONICA -> video?.urlCanonica = value

            TAG_ID_EXTERNO -> video?.providerIdVideo = value

            TAG_PLAYER_MEDIO, TAG_PLAYER_MEDIO_CORTO -> video?.urlCompartir = value

            // Only the exact text "1" gives true; any other value, including empty, gives false.
            TAG_LIBRE -> video?.libre = value == "1"

            else -> {}
        }
    }

    companion object {
        private const val T_MAIN: String = "r"

        private const val TAG_TITULO: String = "Titulo"
        private const val TAG_RESUMEN: String = "Resumen"
        private const val TAG_PATH_FOTO: String = "PathFoto"
        private const val TAG_PATH_ORIGINAL: String = "PathOriginal"
        private const val TAG_PATH_MEDIO: String = "PathMedio"
        private const val TAG_TOTAL: String = "totalregistros"
        private const val TAG_IS3IDFP: String = "is3idfp"
        private const val TAG_IS3FECHAPUB: String = "is3fechapub"

        private const val TAG_TIPOWSS: String = "tipowss"
        private const val TAG_PROVEEDOR: String = "Proveedor"
        private const val TAG_PROVEEDOR2: String = "Proveedor2"
        private const val TAG_LIBRE: String = "Libre"
        private const val TAG_ID_MEDIO: String = "IdMedio"
        private const val TAG_ID_EXTERNO: String = "IdExterno"

        private const val TAG_FECHA: String = "Fecha"

        private const val TAG_CANAL: String = "Canal"
        private const val TAG_ID_CANAL: String = "IdCanal"

        private const val TAG_PROGRAMA: String = "Programa"
        private const val TAG_NOMBRE_MARCA: String = "nombremarca"
        private const val TAG_ID_PROGRAMA: String = "IdPrograma"
        private const val TAG_URL_MARCA: String = "urlmarca"

        private const val TAG_DISCOVER: String = "Discover"

        private const val URL_CANONICA: String = "urlc"

        private const val TAG_PLAYER_MEDIO: String = "PlayerMedio"
        private const val TAG_PLAYER_MEDIO_CORTO: String = "PlayerMedioCorto"

    }
}
