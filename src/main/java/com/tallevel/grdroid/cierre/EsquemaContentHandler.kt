package com.tallevel.grdroid.cierre

import com.tallevel.grdroid.parsers.ContentHandlerBaseImpl
import org.xml.sax.Attributes

/**
 * Esquema de módulos: `<Esquemas><Esquema id="1">0102035</Esquema>...</Esquemas>`. Agrega a
 * modulosCerrados el texto del esquema cuyo id es idEsquema (ids de módulo de dos dígitos seguidos
 * de su dígito verificador).
 */
class EsquemaContentHandler(
    private val modulosCerrados: StringBuilder,
    private val idEsquema: String?
) : ContentHandlerBaseImpl() {
    private var idActual: String? = null

    override fun startElement(uri: String, localName: String, qName: String, atts: Attributes) {
        sb.delete(0, sb.length)
        if (TAG_ESQUEMA.equals(localName.ifEmpty { qName }, ignoreCase = true)) {
            idActual = atts.getValue("id")
        }
    }

    override fun endElement(uri: String, localName: String, qName: String) {
        if (TAG_ESQUEMA.equals(localName.ifEmpty { qName }, ignoreCase = true)) {
            if (idActual == idEsquema) {
                modulosCerrados.append(sb.toString().trim())
            }
            idActual = null
        }
    }

    companion object {
        private const val TAG_ESQUEMA = "Esquema"
    }
}
