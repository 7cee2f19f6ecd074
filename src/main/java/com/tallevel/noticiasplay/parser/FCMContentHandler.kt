package com.tallevel.noticiasplay.parser

import android.content.ContentValues
import android.text.TextUtils
import com.tallevel.grdroid.parsers.ContentHandlerBaseImpl
import org.xml.sax.Attributes
import org.xml.sax.SAXException

private const val TAG_ID_DISPOSITIVO = "idDispositivo"
private const val TAG_TIPO = "tipo"

/**
 * Reads the push registration response: the idDispositivo and tipo elements go into [container]
 * under their own names; other elements are ignored.
 */
class FCMContentHandler(container: ContentValues?) : ContentHandlerBaseImpl() {

    private val container: ContentValues = container ?: ContentValues()

    @Throws(SAXException::class)
    override fun startElement(uri: String, localName: String, qName: String, atts: Attributes) {
        sb?.delete(0, sb!!.length)
    }

    @Throws(SAXException::class)
    override fun endElement(uri: String, localName: String, qName: String) {
        val value = sb?.toString()?.trim() ?: ""
        if ((localName.equals(TAG_ID_DISPOSITIVO, ignoreCase = true) || localName.equals(TAG_TIPO, ignoreCase = true))
            && !TextUtils.isEmpty(value)) {
            container.put(if (localName.equals(TAG_TIPO, ignoreCase = true)) TAG_TIPO else TAG_ID_DISPOSITIVO, value)
        }
    }
}
