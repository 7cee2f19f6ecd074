/*
 * startElement empties the inherited text buffer, and endElement stores the text gathered since
 * then under the element's local name. As a result, a repeated name keeps only its last non-empty
 * value.
 */
package com.tallevel.noticiasplay.parser

import android.content.ContentValues
import android.text.TextUtils
import com.tallevel.grdroid.parsers.ContentHandlerBaseImpl
import org.xml.sax.Attributes
import org.xml.sax.SAXException

/**
 * This class allows to parse simple XML responses as a [ContentValues] object.
 */
class BasicContentHandler(container: ContentValues?) : ContentHandlerBaseImpl() {

    private val container: ContentValues = container ?: ContentValues()

    @Throws(SAXException::class)
    override fun startElement(uri: String, localName: String, qName: String, atts: Attributes) {
        sb?.delete(0, sb!!.length)
    }

    @Throws(SAXException::class)
    override fun endElement(uri: String, localName: String, qName: String) {
        val value = sb?.toString() ?: ""
        // Elements with no text are not stored, so any earlier value for that name stays in place.
        if(!TextUtils.isEmpty(value)) {
            container.put(localName, value)
        }
    }
}
