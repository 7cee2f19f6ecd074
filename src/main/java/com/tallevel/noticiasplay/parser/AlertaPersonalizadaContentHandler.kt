/*
 * Copies the tipo and mensaje attributes of a respuesta element in a SAX stream into a
 * ResponseCustomAlert and logs them. Every start tag first empties the text buffer inherited from
 * the base class, and element text and end tags are otherwise ignored.
 */
package com.tallevel.noticiasplay.parser

import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.parsers.ContentHandlerBaseImpl
import com.tallevel.noticiasplay.objects.ResponseCustomAlert
import org.xml.sax.Attributes
import org.xml.sax.SAXException

private const val TAG = "AlertPersContentHandler"
private const val TAG_RESPUESTA = "respuesta"
private const val ATTR_TIPO = "tipo"
private const val ATTR_MENSAJE = "mensaje"

class AlertaPersonalizadaContentHandler(response: ResponseCustomAlert?) : ContentHandlerBaseImpl() {

    /**
     * A null argument gets a fresh ResponseCustomAlert, so the writes in startElement need no null
     * check.
     */
    private val response: ResponseCustomAlert = response ?: ResponseCustomAlert()

    @Throws(SAXException::class)
    override fun startElement(uri: String, localName: String, qName: String, attributes: Attributes) {
        sb?.delete(0, sb!!.length)

        if (localName == TAG_RESPUESTA) {
            val tipo = findAttrib(ATTR_TIPO, attributes)
            val mensaje = findAttrib(ATTR_MENSAJE, attributes)

            response.tipo = tipo
            response.mensaje = mensaje

            Log.d(TAG, "$TAG_RESPUESTA | $ATTR_TIPO: $tipo msj: $mensaje")
        }
    }

    @Throws(SAXException::class)
    override fun endElement(uri: String, localName: String, qName: String) {
    }

    /**
     * Matches local names ignoring case and returns the first hit, or an empty string when the
     * attribute is absent.
     */
    private fun findAttrib(name: String, atts: Attributes): String {
        val length = atts.length
        for (i in 0 until length) {
            if (atts.getLocalName(i).equals(name, ignoreCase = true)) {
                return atts.getValue(i)
            }
        }
        return ""
    }
}
