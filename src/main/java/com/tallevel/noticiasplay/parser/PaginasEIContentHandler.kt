/*
 * SAX handler that builds a list of printed-edition pages, each holding its articles, from XML.
 * startElement clears the text buffer and opens a container when the tag is a control tag.
 * endElement either closes that container and attaches it to its parent, or stores the buffered
 * text in a field of the current page or article. Unknown tags inside an extras block go into a
 * per-article map, and pages are appended to the list in document order.
 */
package com.tallevel.noticiasplay.parser

import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.parsers.ContentHandlerBaseImpl
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.objects.ImpresaArticulo
import com.tallevel.noticiasplay.objects.ImpresaPagina
import org.xml.sax.Attributes

/**
 * Sections in the current issue.
 * Obtains a collection of sections from the current issue, as well as a general key value world
 */
class PaginasEIContentHandler(paginas: MutableList<ImpresaPagina>

?) : ContentHandlerBaseImpl() {

    /**
     * Receives each page when its notaspagina tag closes; a null argument gives a new list held
     * only here.
     */
    private val paginas: MutableList<ImpresaPagina> = 
paginas ?: ArrayList()
    private var articulos: MutableList<ImpresaArticulo>? = null
    private var articulo: ImpresaArticulo? = null
    private var pagina: ImpresaPagina? = null
    private var extras: MutableMap<String, String> = HashMap()
    /**
     * True only between an extras start and end tag, and gates unknown tags into extras.
     */
    private var extrasEnabled = false

    override fun startElement(
        uri: String,
        localName: String,
        qName: String,
        atts: Attributes
    ) {
        // Clearing at every start tag means each end tag sees only the text collected since the
        // most recent start tag.
        sb?.delete(0, sb!!.length)

        //Validar los tag de control
        val find = findTag(TAGS_CONTROL, localName)
        if (find >= 0) {
            setControl(find)
        }
    }

    override fun endElement(
        uri: String,
        localName: String,
        qName: String
    ) {
        val find = findTag(TAGS_CONTROL, localName)
        // Control tags never reach setValue, so names such as nota are not stored as fields or
        // extras.
        if (find >= 0) {
            setControlEnd(find)
        } else {
            if (null == sb) {
                setValue(localName, "")
            } else {
                setValue(localName, sb.toString())
            }
        }
    }

    private fun setControlEnd(find: Int) {
        when (find) {
            // The page is added at its closing tag, after its notas list has been attached.
            TAG_CTRL_PAGINA -> if (null != pagina) {
                paginas.add(pagina!!)
            }
            TAG_CTRL_NOTAS -> {
                // Attaches the list by reference; a notas block with no open page leaves its
                // articles unattached.
                pagina?.articulos = articulos
            }
            // An article that closes with no open notas list is dropped.
            TAG_CTRL_NOTA -> if (null != articulo && null != articulos) {
                articulos!!.add(articulo!!)
            }
            TAG_CTRL_EXTRAS -> {
                // The map is passed by reference, but the next extras start replaces it with a new
                // HashMap, so each article keeps its own map.
                articulo?.extraData = extras
                extrasEnabled = false
            }
        }
    }

    private fun setControl(find: Int) {
        when (find) {
            // Each opening replaces the previous object, while fields that arrive after a close
            // and before the next open still write into the last one.
            TAG_CTRL_PAGINA -> pagina = ImpresaPagina()
            TAG_CTRL_NOTAS -> articulos = ArrayList()
            TAG_CTRL_NOTA -> articulo = ImpresaArticulo()
            TAG_CTRL_EXTRAS -> {
                extras = HashMap()
                extrasEnabled = true
            }
        }
    }

    private fun setValue(localName: String, value: String) {
        val find = findTag(TAGS_MAIN, localName)
        when (find) {
            // Values are routed by their index in TAGS_MAIN, so that array's order and the TAG_
            // constants must stay aligned.
            TAG_NUM -> pagina?.setNumPag(value)
            TAG_ID -> articulo?.idArticulo = value
            TAG_TITULO -> articulo?.titulo = value
            TAG_BALAZO -> articulo?.balazo = value
            TAG_AUTOR -> articulo?.autor = value
            TAG_FECHA -> articulo?.fechaHora = value
            // Article text is stored with its HTML stripped by Utilities.removeHTML.
            TAG_TEXTO -> articulo?.contenido = Utilities.removeHTML(value)
            TAG_IS3IDFP -> articulo?.infostatsIdfp = value
            TAG_IS3FECHA -> articulo?.infostatsFechapub = value
            // mp3Url is matched only to keep it out of extras; its value is discarded.
            TAG_MP3 -> {}
            TAG_TIPOWSS -> articulo?.tipoWss = value
            TAG_LIBRE -> articulo?.libre = value
            TAG_URL_CANONICA -> {
                Log.i("PaginasEIContentHandler", "ImpresaJOC old: $value")
                articulo?.urlCanonica = value
            }
            else -> if (extrasEnabled) {
                extras.put(localName, value)
            }
        }
    }

    companion object {
        //Tags de control
        private val TAGS_CONTROL = arrayOf(
            "notaspagina",
            "notas",
            "nota",
            "extras"
        )
        private const val TAG_CTRL_PAGINA = 0
        private const val TAG_CTRL_NOTAS = 1
        private const val TAG_CTRL_NOTA = 2
        private const val TAG_CTRL_EXTRAS = 3

        //Tags principales
        private val TAGS_MAIN = arrayOf(
            "numPag",
            "id",
            "titulo",
            "balazo",
            "autor",
            "fechahora",
            "texto",
            "is3idfp",
            "is3fechapub",
            "mp3Url",
            "tipowss",
            "libre",
            "urlc"
        )
        private const val TAG_NUM = 0
        private const val TAG_ID = 1
        private const val TAG_TITULO = 2
        private const val TAG_BALAZO = 3
        private const val TAG_AUTOR = 4
        private const val TAG_FECHA = 5
        private const val TAG_TEXTO = 6
        private const val TAG_IS3IDFP = 7
        private const val TAG_IS3FECHA = 8
        @Suppress("UNUSED")
        private const val TAG_MP3 = 9
        private const val TAG_TIPOWSS = 10
        private const val TAG_LIBRE = 11
        private const val TAG_URL_CANONICA = 12
    }
}
