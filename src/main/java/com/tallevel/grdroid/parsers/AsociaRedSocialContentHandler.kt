/*
 * Collects one AsociaRedSocial from SAX events. startElement empties the shared text buffer, and
 * endElement copies the buffered text into the field named by the closing tag. attachDownloadData
 * then hands the filled object to the downloader's result map under KEY_FB.
 */
package com.tallevel.grdroid.parsers

import com.tallevel.grdroid.net.XmlDownloader
import com.tallevel.grdroid.objects.AsociaRedSocial

import org.xml.sax.Attributes
import org.xml.sax.SAXException

class AsociaRedSocialContentHandler : XmlDownloader.XmlContentHandler() {
    private val asociaGoogle = AsociaRedSocial()

    /**
     * A null map is skipped silently, so the parsed object is not handed on.
     */
    override fun attachDownloadData(downloadData: MutableMap<String, Any?>?) {
        downloadData?.put(KEY_FB, this.asociaGoogle)
    }

    @Throws(SAXException::class)
    override fun startElement(uri: String, localName: String, qName: String, atts: Attributes) {
        sb.delete(0, sb.length)
    }

    @Throws(SAXException::class)
    override fun endElement(uri: String, localName: String, qName: String) {
        // Tag names match case-sensitively on localName; unknown tags are ignored, and a repeated
        // tag overwrites the earlier value.
        when (localName) {
            TAG_DESCRIPCION -> {
                asociaGoogle.descripcion = sb.toString()
            }

            TAG_DESCRIPCION_SP -> {
                asociaGoogle.descripcionSp = sb.toString()
            }

            TAG_ID_ESTATUS -> {
                asociaGoogle.idEstatus = sb.toString()
            }
        }

    }

    companion object {
        private const val TAG_DESCRIPCION = "descripcion"
        private const val TAG_DESCRIPCION_SP = "DescripcionSp"
        private const val TAG_ID_ESTATUS = "IdEstatus"

        const val KEY_FB = "FB"

    }
}
