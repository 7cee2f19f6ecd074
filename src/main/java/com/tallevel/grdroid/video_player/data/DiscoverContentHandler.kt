/*
 * Parses an XML feed into Video objects as a SAX handler. startElement clears the text buffer sb,
 * and endElement reads it, so each closing tag maps its own text through setValue onto the current
 * Video or into the pending path and provider fields. When an "r" element closes, the handler
 * settles the video type and URL, appends the Video to the list and starts a new one. endDocument
 * nulls the list and the current video, so later callbacks do nothing.
 */
package com.tallevel.grdroid.video_player.data

import com.tallevel.grdroid.media.MediaVideo
import com.tallevel.grdroid.media.Video
import com.tallevel.grdroid.parsers.ContentHandlerBaseImpl
import com.tallevel.grdroid.utilerias.Utilities
import org.xml.sax.Attributes

class DiscoverContentHandler(container: MutableList<Video>?) : ContentHandlerBaseImpl() {

    companion object {
        private const val TAG_MAIN = "r"
        private const val TAG_TITULO = "Titulo"
        private const val TAG_PATH_FOTO = "PathFoto"
        private const val TAG_RESUMEN = "Resumen"
        private const val TAG_PATH_MEDIO = "PathMedio"
        private const val TAG_PATH_ORIGINAL = "PathOriginal"
        private const val TAG_CANAL = "Canal"
        private const val TAG_URL_CANONICA = "urlc"
        private const val TAG_IS3IDFP = "is3idfp"
        private const val TAG_IS3FECHAPUB = "is3fechapub"
        private const val TAG_TIPOWSS = "tipowss"
        private const val TAG_PROGRAMA = "Programa"
        private const val TAG_ID_PROGRAMA = "IdPrograma"
        private const val TAG_ID_MEDIO = "IdMedio"
        private const val TAG_ID_EXTERNO = "IdExterno"
        private const val TAG_CXSITE_INDEX = "siteIndex"
        private const val TAG_ID_CANAL = "IdCanal"
        private const val TAG_PROVEEDOR = "Proveedor"
        private const val TAG_PROVEEDOR2 = "Proveedor2"
        private const val TAG_DISCOVER = "Discover"
        private const val TAG_SUSCRIBETE_MAIL_TV = "suscribeteMailTv"
    }

    /**
     * When a container is given, records are appended to the caller's list; when it is null, a
     * fresh list is used.
     */
    private var data: MutableList<Video>? = container ?: ArrayList()
    private var video: Video? = Video()
    /**
     * These four values are held back until the record closes, because the type and URL depend on
     * them together whatever order the child tags arrive in.
     */
    private var pathMedio: String? = null
    private var pathOriginal: String? = null
    private var proveedor: String? = null
    private var proveedor2: String? = null
    /**
     * Tag names match case-sensitively; unknown tags are ignored, and a repeated tag overwrites
     * the earlier value.
     */
    private fun setValue(tag: String, value: String) {
        when (tag) {
            TAG_TITULO -> video?.titulo = value
            TAG_PATH_FOTO -> video?.urlImagen = value
            TAG_RESUMEN -> video?.resumen = value
            TAG_PATH_MEDIO -> pathMedio = value
            TAG_ID_MEDIO -> video?.idVideo = Utilities.coarseInt(value, 0)
            TAG_PATH_ORIGINAL -> pathOriginal = value
            TAG_CANAL -> video?.canal = value
            TAG_URL_CANONICA -> video?.urlCanonica = value
            TAG_IS3IDFP -> video?.is3idfp = value
            TAG_IS3FECHAPUB -> video?.is3fechapub = value
            TAG_TIPOWSS -> video?.tipowss = value
            TAG_PROGRAMA -> video?.programa = value
            TAG_ID_PROGRAMA -> video?.idPrograma = value
            TAG_ID_EXTERNO -> video?.providerIdVideo = value
            TAG_CXSITE_INDEX -> video?.cxSiteIndex = Utilities.coarseInt(value, 0)
            TAG_ID_CANAL -> video?.idCanal = value
            TAG_DISCOVER -> video?.urlDiscover = value
            TAG_PROVEEDOR -> proveedor = value
            TAG_PROVEEDOR2 -> proveedor2 = value
            // Only the exact text "1" sets the flag; empty text or "true" leaves it false.
            TAG_SUSCRIBETE_MAIL_TV -> video?.disableNewsLetter = "1" == value
        }
    }

    override fun endDocument() {
        super.endDocument()
        // The caller's list keeps its items; only this handler's reference is dropped.
        data = null
        video = null
    }

    override fun endElement(uri: String, localNmae: String, qName: String) {
        // The record tag matches case-insensitively, unlike the field tags in setValue.
        if (localNmae.equals(TAG_MAIN, ignoreCase = true)) {
            //hay que agregar lo del video al contenedor
            video?.tipoVideo = Utilities.coarseInt(proveedor2, Utilities.coarseInt(proveedor, MediaVideo.TYPE_UNDEFINED))
            // For example, with pathOriginal "a", pathMedio "b" and type TYPE_YOUTUBE_INTENT, the
            // URL is "b". With any other type it is "a". When pathOriginal is empty, pathMedio is
            // used regardless of type.
            video?.urlVideo = if (!Utilities.isNullorEmpty(pathOriginal)) {
                if (video?.tipoVideo != MediaVideo.TYPE_YOUTUBE_INTENT) pathOriginal else pathMedio
            } else {
                pathMedio
            }

            video?.let { data?.add(it) }
            // Resetting stops values from one record from carrying into the next, which may omit
            // those tags.
            video = Video()
            pathOriginal = null
            pathMedio = null
            proveedor2 = null
            proveedor = null
            // Returning here keeps the record's own buffered text from reaching setValue.
            return
        }
        val s = sb?.toString() ?: ""
        setValue(localNmae, s)
    }

    override fun startElement(uri: String, localName: String, qName: String, atts: Attributes) {
        // Clearing on every opening tag leaves sb holding only text after the most recent start
        // tag.
        sb?.delete(0, sb?.length ?: 0)
    }
}
