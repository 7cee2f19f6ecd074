package com.tallevel.grdroid.parsers

import android.content.ContentValues
import org.xml.sax.Attributes

/**
 * Guarda el texto de cada elemento en values, con el nombre del elemento como llave; un elemento
 * repetido sobrescribe el anterior.
 */
class BasicContentHandler(private val values: ContentValues) : ContentHandlerBaseImpl() {

    override fun startElement(uri: String, localName: String, qName: String, atts: Attributes) {
        sb.delete(0, sb.length)
    }

    override fun endElement(uri: String, localName: String, qName: String) {
        values.put(localName.ifEmpty { qName }, sb.toString())
    }
}
