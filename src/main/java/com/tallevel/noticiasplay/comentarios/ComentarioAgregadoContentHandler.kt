/*
 * Fills a ComentariosAgregar from a SAX parse. Each start tag empties the shared buffer, and each
 * end tag passes the gathered text to setValue, which maps three known tag names onto the result's
 * fields. The caller reads results from the container it passed in, because endDocument drops the
 * handler's own reference.
 */
package com.tallevel.noticiasplay.comentarios

import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.parsers.ContentHandlerBaseImpl

import org.xml.sax.Attributes
import org.xml.sax.SAXException

class ComentarioAgregadoContentHandler(container: ComentariosAgregar?) :
    ContentHandlerBaseImpl() {
    private var comentariosAgregar: ComentariosAgregar? = null

    init {
        // A null container gets a fresh instance, so setValue always has a target until
        // endDocument.
        comentariosAgregar = container ?: ComentariosAgregar()
    }

    @Throws(SAXException::class)
    override fun endDocument() {
        comentariosAgregar = null
    }

    @Throws(SAXException::class)
    override fun endElement(uri: String, localName: String, name: String) {
        val value = sb.toString()
        setValue(localName, value)
    }

    @Throws(SAXException::class)
    override fun startElement(
        uri: String,
        localName: String,
        name: String,
        attributes: Attributes
    ) {
        // Because the buffer is cleared at every start tag, an end tag sees only the text that
        // came after the most recent start tag.
        sb.delete(0, sb.length)
    }

    private fun setValue(tag: String, value: String) {
        Log.d("COMENTARIOS", "tag: $tag value: $value")
        // findTag gives the tag's position in TAGS, so TAGS must keep the order of the constants.
        // For example, "msjvetado" is at index 1, which is TAG_VETADO. Other positions change
        // nothing.
        when (findTag(TAGS, tag)) {
            TAG_VETADO -> comentariosAgregar?.vetado = value
            TAG_PALABROTAS -> comentariosAgregar?.palabrotas = value
            TAG_INSERTADO -> comentariosAgregar?.estatus = value

        }
    }

    companion object {
        private const val TAG_INSERTADO = 0
        private const val TAG_VETADO = 1
        private const val TAG_PALABROTAS = 2
        private val TAGS = arrayOf(
            "insertado",
            "msjvetado",
            "msjpalabrotas"
        )
    }
}
