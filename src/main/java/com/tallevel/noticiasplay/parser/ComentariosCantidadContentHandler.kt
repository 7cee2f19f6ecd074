/*
 * Copies the text of the TotalPaginas, TotalComentarios and AreaHabilitada elements into the given
 * ComentariosCantidad while parsing with SAX. startElement clears the inherited buffer sb, and
 * endElement reads it; element names match case-insensitively.
 */
package com.tallevel.noticiasplay.parser

import com.tallevel.grdroid.parsers.ContentHandlerBaseImpl
import com.tallevel.noticiasplay.objects.ComentariosCantidad
import org.xml.sax.Attributes
import org.xml.sax.SAXException

class ComentariosCantidadContentHandler(private var cantidad: ComentariosCantidad?) : ContentHandlerBaseImpl() {
    override fun endDocument() {
        // Dropping the reference at document end turns any later endElement call into a no-op.
        cantidad = null
    }

    @Throws(SAXException::class)
    override fun endElement(uri: String, localName: String, qName: String) {
        if (cantidad == null) {
            return
        }

        if (localName.equals("TotalPaginas", ignoreCase = true)) {
            cantidad?.totalPaginas = sb.toString()
        } else if (localName.equals("TotalComentarios", ignoreCase = true)) {
            cantidad?.setTotalComentarios(sb.toString())
        } else if (localName.equals("AreaHabilitada", ignoreCase = true)) {
            cantidad?.setAreaHabilitada(sb.toString())
        }
    }

    @Throws(SAXException::class)
    override fun startElement(uri: String, localName: String, qName: String, atts: Attributes) {
        // Clearing on each start tag keeps earlier elements' text out of the value read at the
        // next end tag.
        sb.delete(0, sb.length)
    }
}
