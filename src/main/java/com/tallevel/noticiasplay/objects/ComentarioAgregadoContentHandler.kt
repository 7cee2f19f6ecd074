/*
 * SAX handler that fills a ComentariosAgregar, either the one the caller passes in or a new one,
 * from the response to posting a comment. Each element start clears the shared buffer sb. Each
 * element end looks the element name up in TAGS and stores the text in sb into the matching field.
 * After the document ends the handler drops its reference, so the caller's own reference is how
 * the values are read.
 */
package com.tallevel.noticiasplay.objects

import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.parsers.ContentHandlerBaseImpl
import org.xml.sax.Attributes

class ComentarioAgregadoContentHandler(container: ComentariosAgregar?) : ContentHandlerBaseImpl() {
    private var comentarios: ComentariosAgregar?

    init {
        comentarios = container ?: ComentariosAgregar()
    }

    override fun startElement(uri: String, localName: String, qName: String, atts: Attributes) {
        // resetear el StringBuilder
        sb.delete(0, sb.length)
    }

    override fun endElement(uri: String, localName: String, qName: String) {
        setValue(localName, sb.toString())
    }

    /**
     * From here on setValue writes nothing, because every write goes through the nulled reference.
     */
    override fun endDocument() {
        comentarios = null
    }

    private fun setValue(tag: String, value: String) {
        Log.d("COMENTARIOS", "tag: $tag value: $value")
        // The position of the tag in TAGS selects the field, so the TAGS order must match the TAG_
        // constants.
        val t = findTag(TAGS, tag)
        when (t) {
            TAG_INSERTADO -> comentarios?.estatus = value
            TAG_VETADO -> comentarios?.vetado = value
            TAG_PALABROTAS -> comentarios?.palabrotas = value
        }
    }

    companion object {
        private const val TAG_INSERTADO = 0
        private const val TAG_VETADO = 1
        private const val TAG_PALABROTAS = 2
        private val TAGS = arrayOf("insertado", "msjvetado", "msjpalabrotas")
    }
}
