/*
 * Collects the text of XML elements into a map keyed by each element's local name. It works as a
 * SAX content handler, using the text buffer sb from its base class.
 */
package com.tallevel.grdroid.playbilling

import com.tallevel.grdroid.parsers.ContentHandlerBaseImpl
import org.xml.sax.Attributes
import org.xml.sax.SAXException

class RegisterPurchase(response: MutableMap<String, String>?) : ContentHandlerBaseImpl() {

    private val response: MutableMap<String, String>


    init {
        // With a null argument, results go into a private map that the caller cannot read, so
        // callers must pass their own map to see the values.
        this.response = response ?: HashMap<String,String>()
    }

    @Throws(SAXException::class)
    override fun startElement(uri: String, localName: String, qName: String, atts: Attributes) {
        // Clearing sb at each opening tag keeps text read before that tag out of the value stored
        // at the next closing tag.
        sb.delete(0, sb.length)
    }

    @Throws(SAXException::class)
    override fun endElement(uri: String, localName: String, qName: String) {

        val response = sb.toString()

        // Text that is empty or only whitespace is skipped. Other text is stored untrimmed, and a
        // repeated element name overwrites the earlier value.
        if (response.trim().length > 0) {
            this.response[localName] =  sb.toString()
        }

    }
}
