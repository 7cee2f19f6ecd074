/*
 * A SAX handler collects the text of each closing element, either into a caller-supplied
 * ContentValues or into a GRIDResponse through its GRID, Error and Fecha setters. The base-class
 * buffer sb is cleared at each start tag and read at each end tag.
 */
package com.tallevel.grdroid.grid

import android.content.ContentValues
import com.tallevel.grdroid.parsers.ContentHandlerBaseImpl
import org.xml.sax.Attributes

class GRIDContentHandler : ContentHandlerBaseImpl {
    private val TAG_GRID: Byte = 0
    private val TAG_ERROR: Byte = 1
    private val TAG_FECHA: Byte = 2
    private val TAGS: Array<String> = arrayOf("GRID", "Error", "Fecha")
    private var response: GRIDResponse? = null
    private var container: ContentValues? = null

    constructor(response: GRIDResponse?) : super() {
        // Each constructor sets only its own target; the other stays null, which selects the
        // branch in endElement.
        this.response = response ?: GRIDResponse()
    }

    constructor(container: ContentValues?) : super() {
        this.container = container ?: ContentValues()
    }

    override fun endDocument() {
        // This drops only the handler's reference; the caller's ContentValues keeps the parsed
        // entries.
        this.container = null
    }

    override fun endElement(uri: String, localName: String, qName: String) {
        // Every element is stored under its local name, so a later element with the same name
        // overwrites an earlier one.
        container?.let { safeContainer ->
            safeContainer.put(localName, sb.toString())
        } ?: kotlin.run {
            // findTag's result is compared against the index of each name in TAGS.
            val tag: Byte = findTag(TAGS, localName).toByte()
            when (tag) {
                TAG_GRID -> {
                    response?.setGrid(sb.toString())
                }

                TAG_ERROR -> {
                    response?.setError(sb.toString())
                }

                TAG_FECHA -> {
                    response?.setFecha(sb.toString())
                }
            }
        }
    }

    override fun startElement(uri: String, localName: String, qName: String, atts: Attributes) {
        sb.delete(0, sb.length)
    }
}
