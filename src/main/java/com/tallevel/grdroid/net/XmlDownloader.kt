/*
 * Extends Downloader to turn a downloaded stream into an XML string, store it in the download data
 * under KEY_XML_RESPONSE, and optionally feed it to a SAX handler. encoding and parser are fluent
 * setters, and both must be called before handleResult runs, since it reads them. A SAX failure
 * yields false instead of an exception.
 */
package com.tallevel.grdroid.net

import android.util.Xml

import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset

import org.xml.sax.ContentHandler
import org.xml.sax.Locator
import org.xml.sax.SAXException

/**
 * Descarga un XML y lo procesa con un XmlContentHandler.
 */

class XmlDownloader: Downloader<XmlDownloader>(){
    /**
     * Leaves every callback except element events and characters as a no-op. Character data
     * accumulates in sb, which is never cleared here.
     */
    abstract class XmlContentHandler : ContentHandler {
        //Protected methods/attributes
        @JvmField
        protected val sb = StringBuilder()

        override fun characters(ch: CharArray, start: Int, length: Int) {
            sb.append(ch, start, length)
        }

        override fun endDocument() {}

        override fun endPrefixMapping(prefix: String) {}

        override fun ignorableWhitespace(ch: CharArray, start: Int, length: Int) {}

        override fun processingInstruction(target: String, data: String) {}

        override fun setDocumentLocator(locator: Locator) {}

        override fun skippedEntity(name: String) {}

        override fun startDocument() {}

        override fun startPrefixMapping(prefix: String, uri: String) {}

        /**
         * Called just before parsing with the same map that already holds the raw XML, so the
         * handler can read or add results there.
         */
        abstract fun attachDownloadData(downloadData: MutableMap<String, Any?>?)
    }

    //Private attributes
    private var mContentHandler: XmlContentHandler? = null
    private var mEncoding = Xml.Encoding.UTF_8

    fun encoding(encoding: Xml.Encoding) = this.apply { mEncoding = encoding }
    fun parser(contentHandler: XmlContentHandler?) = this.apply { mContentHandler = contentHandler }

    //Override
    @Throws(IOException::class, SAXException::class)
    override fun handleResult(inputStream: InputStream?, downloadData: HashMap<String, Any?>): Boolean {
        // The enum name becomes a charset name by swapping underscores for hyphens, e.g. UTF_8
        // becomes UTF-8; a null stream falls back to inputStreamToString.
        val xml = inputStream?.let { String(it.readBytes(), Charset.forName(mEncoding.name.replace('_', '-'))) }
            ?: inputStreamToString(inputStream)
        downloadData.put(KEY_XML_RESPONSE, xml)
        try {
            // Without a handler, the XML is only stored and the result is still true.
            mContentHandler?.let {
                it.attachDownloadData(downloadData)
                Xml.parse(xml, it)
            }
            return true
        } catch (e: SAXException) {
            return false
        }
    }

    companion object {
        const val KEY_XML_RESPONSE = "xmlResponse"
    }
}
