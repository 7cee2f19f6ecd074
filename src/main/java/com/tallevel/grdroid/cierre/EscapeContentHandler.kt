package com.tallevel.grdroid.cierre

import com.tallevel.grdroid.parsers.ContentHandlerBaseImpl
import org.xml.sax.Attributes

/**
 * Respuesta de la "válvula de escape" (xml_especial): los mismos elementos que la validación de
 * acceso, que se escriben en acceso.
 */
class EscapeContentHandler(acceso: ValidaAcceso?) : ContentHandlerBaseImpl() {
    private val handler = ValidaAccesoContentHandler(acceso)

    override fun startElement(uri: String, localName: String, qName: String, atts: Attributes) {
        handler.startElement(uri, localName, qName, atts)
    }

    override fun characters(ch: CharArray, start: Int, length: Int) {
        handler.characters(ch, start, length)
    }

    override fun endElement(uri: String, localName: String, qName: String) {
        handler.endElement(uri, localName, qName)
    }

    override fun endDocument() {
        handler.endDocument()
    }
}
