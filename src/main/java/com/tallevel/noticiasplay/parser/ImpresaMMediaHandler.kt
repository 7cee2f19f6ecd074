/*
 * SAX handler that collects ImpresaMedia items from each elementosrelacionados block and stores
 * that block's list in a map keyed by the numPag text. startElement creates lists and items.
 * endElement either files the list or sends the element text to setValue, which fills the current
 * item by tag index. When no map is supplied it fills its own new HashMap.
 */
package com.tallevel.noticiasplay.parser

import com.tallevel.grdroid.parsers.ContentHandlerBaseImpl
import com.tallevel.noticiasplay.objects.ImpresaMedia
import org.xml.sax.Attributes

class ImpresaMMediaHandler(container: MutableMap<String?, List<ImpresaMedia>?>?) : ContentHandlerBaseImpl() {
    private val data: MutableMap<String?, List<ImpresaMedia>?> = container ?: HashMap()

    private var elemento: ImpresaMedia? = null
    private var elementKey: String? = null
    private var elements: MutableList<ImpresaMedia>? = null

    override fun startElement(uri: String, localName: String, qName: String,
                              atts: Attributes) {
        // The buffer is cleared at every start tag so that each end tag sees only its own
        // element's text.
        val buffer = sb
        if (buffer != null) {
            val bufLen = sb!!.length
            buffer.delete(0, bufLen)
        }

        if (localName.equals(TAG_ELEMENTOS, ignoreCase = true)) {
            elements = ArrayList()
            return
        }

        if (localName.equals(TAG_ELEMENTO, ignoreCase = true)) {
            val media = ImpresaMedia()
            this@ImpresaMMediaHandler.elemento = media
            // The item joins the list as soon as it opens, and later fields are set on that same
            // object.
            elements?.add(media)
        }
    }

    override fun endElement(uri: String, localName: String, qName: String) {
        if (localName.equals(TAG_ELEMENTOS, ignoreCase = true)) {
            // The list is stored under the numPag value read last, which is null if none was seen.
            // A later block with the same key replaces the earlier list.
            data[elementKey] = elements
            return
        }

        val strVal = when (sb) {
            null -> ""
            else -> sb.toString()
        }

        setValue(localName, strVal)
    }

    private fun setValue(localName: String, strVal: String) {
        when (findTag(TAGS, localName)) {
            // numPag sets the map key, not a field of the current item.
            TAG_NUMPAG -> elementKey = strVal
            TAG_ID -> elemento?.id = strVal
            TAG_TIPO -> elemento?.tipo = strVal
            TAG_TIPOWSS -> elemento?.tipowss = strVal
            TAG_IDCAT -> elemento?.idCategoria = strVal
            TAG_CAT -> elemento?.categoria = strVal
            TAG_TITULO -> elemento?.titulo = strVal
            TAG_RESUMEN -> elemento?.resumen = strVal
            TAG_PREVURL -> elemento?.prevUrl = strVal
            TAG_IT -> elemento?.it = strVal
        }
    }

    companion object {
        private const val TAG_ELEMENTOS = "elementosrelacionados"
        private const val TAG_ELEMENTO = "elemento"

        private val TAGS = arrayOf(
            "numPag",
            "id",
            "tipo",
            "tipowss",
            "idCategoria",
            "categoria",
            "titulo",
            "resumen",
            "prevUrl",
            "it")
        private const val TAG_NUMPAG = 0
        private const val TAG_ID = 1
        private const val TAG_TIPO = 2
        private const val TAG_TIPOWSS = 3
        private const val TAG_IDCAT = 4
        private const val TAG_CAT = 5
        private const val TAG_TITULO = 6
        private const val TAG_RESUMEN = 7
        private const val TAG_PREVURL = 8
        private const val TAG_IT = 9
    }
}
