/*
 * Fetches XML on an IO coroutine via XmlDownloader, optionally with a custom user agent, a
 * Content-Type header, a body built by Net.buildParams from nameValues, and a forced encoding,
 * then feeds the text to a SAX ContentHandler. success means a response arrived and, when a
 * handler is set, parsed without SAXException. The listener hears it on the main dispatcher and is
 * then cleared.
 */
package com.tallevel.grdroid.conexion

import android.content.ContentValues
import android.util.Xml
import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.net.XmlDownloader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.xml.sax.ContentHandler
import org.xml.sax.SAXException

@Deprecated("Use net package classes")
class DownloadXML(
    private val urlXml: String?,
    internal var encoding: Xml.Encoding?,
    internal var handler: ContentHandler?,
    private val nameValues: ContentValues?,
    private val customUserAgent: String?,
    private val contentType: String?,
    internal var listener: DownloadListener?
) {
    internal var success: Boolean = false

    fun start() {
        CoroutineScope(Dispatchers.IO).launch {
            val downloader = XmlDownloader()

            customUserAgent?.let { downloader.userAgent(it) }
            contentType?.let { downloader.addHeader("Content-Type", it) }

            nameValues?.let {
                downloader.body(Net.buildParams(it))
            }

            encoding?.let {
                downloader.encoding(it)
            }

            // A null response marks failure and skips parsing entirely.
            val response = downloader.sync( urlXml )["xmlResponse"] as String?
            success = response != null

            handler?.let {
                response?.let {
                    try {
                        Xml.parse(response, handler)
                    } catch (e: SAXException) {
                        // Only SAXException is caught here, and the handler may already have
                        // received some events before the failure.
                        success = false
                    }
                }
            }

            CoroutineScope(Dispatchers.Main).launch {
                listener?.let {
                    it.onXMLReady(success)
                    listener = null
                }
            }
        }
    }

    companion object {
        private const val TAG = "DownloadXML"
    }
}
