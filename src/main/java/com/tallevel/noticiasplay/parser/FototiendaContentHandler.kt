/*
 * Parses a paged photo-catalogue XML response into Fototienda items, plus page counters on the
 * FototiendaPage passed in. Every closing "r" element appends the current item and starts a fresh
 * one. Any other closing element passes its buffered text to setValue, which fills either an item
 * field or, through Field/Value pairs, a page counter. The preview and large-image URL prefixes
 * are read from config once, at construction.
 */
package com.tallevel.noticiasplay.parser

import android.content.Context
import com.tallevel.grdroid.parsers.ContentHandlerBaseImpl
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.objects.Fototienda
import com.tallevel.noticiasplay.objects.FototiendaPage
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import org.xml.sax.Attributes

class FototiendaContentHandler(
    context: Context,
    private val fototiendaPage: FototiendaPage
) : ContentHandlerBaseImpl() {

    /**
     * Created up front, so fields that close before the first "r" element belong to the first
     * item.
     */
    private var foto: Fototienda? = Fototienda()
    private var data: MutableList<Fototienda>? = mutableListOf()
    private val pathFoto = Utils.getDataManager(context).getConfig(Config.URL_FTPREVFOTO)
    private val pathFotoGrande = Utils.getDataManager(context).getConfig(Config.URL_FTPREVFOTOG)

    /**
     * Name taken from the latest Field element. The next Value element goes to the page counter it
     * names; an unknown name leaves the page unchanged.
     */
    private var currentField = ""

    init {
        // The page is given the list before parsing; items are added afterwards through data.
        fototiendaPage.lstElements = data
    }

    companion object {

        /**
         * The TAG_ constants below are positions in this array, so reordering one without the
         * other misroutes values.
         */
        private val TAGS = arrayOf(
            "Fecha",
            "PathPreview",
            "Seccion",
            "Evento",
            "Fotografo",
            "Personajes",
            "Captions",
            "Field",
            "Value",
            "Folio",
            "OrdenElemento",
            "UrlTeaser",
            "urlc"
        )

        private const val TAG_FECHA = 0
        private const val TAG_URLPREV = 1
        private const val TAG_SECCION = 2
        private const val TAG_EVENTO = 3
        private const val TAG_FOTOGRAFO = 4
        private const val TAG_PERSONAJES = 5
        private const val TAG_CAPTIONS = 6
        private const val TAG_FIELD = 7
        private const val TAG_VALUE = 8
        private const val TAG_FOLIO = 9
        private const val TAG_ORDENELEM = 10
        private const val TAG_URLTEASER = 11
        private const val TAG_URL_CANONICA = 12

        private const val HTTP = "http"

        private const val TAG_MAIN = "r"

        const val PAGINA = "Page"
        const val TOTAL_ROWS = "totalRows"
        const val MAX_PAGE = "Max Page"

        private const val FT_IMG_EXTENSION = ".jpg"
    }

    override fun endDocument() {
        super.endDocument()
        // Only the handler's own references are dropped; the page keeps the list it was given in
        // init.
        data = null
        foto = null
    }

    override fun endElement(uri: String, localNmae: String, qName: String) {
        if (localNmae.equals(TAG_MAIN, ignoreCase = true)) {
            foto?.let { data?.add(it) }
            foto = Fototienda()
        } else {
            val s = sb?.toString() ?: ""
            setValue(localNmae, s)
        }
    }

    override fun startElement(uri: String, localName: String, qName: String, atts: Attributes) {
        // Clears the text buffer, so each closing element sees only the text after the latest
        // opening tag.
        sb?.delete(0, sb?.length ?: 0)
    }

    private fun setValue(tag: String, value: String) {
        when (findTag(TAGS, tag)) {
            TAG_FECHA -> foto?.fecha = value
            TAG_URLPREV -> {
                // A value starting with "http" is used as the thumbnail as is, and pathPreview
                // stays unset. A bare name such as "123" gives pathFoto + "123.jpg" for the
                // thumbnail and pathFotoGrande + "123.jpg" for pathPreview.
                if (value.startsWith(HTTP)) {
                    foto?.thumbnailUrl = value
                } else {
                    foto?.thumbnailUrl = pathFoto + value + FT_IMG_EXTENSION
                    foto?.pathPreview = pathFotoGrande + value + FT_IMG_EXTENSION
                }
            }
            TAG_SECCION -> foto?.seccion = value
            TAG_EVENTO -> foto?.evento = value
            TAG_FOTOGRAFO -> foto?.fotografo = value
            TAG_PERSONAJES -> foto?.personajes = value
            TAG_CAPTIONS -> foto?.captions = value
            TAG_FIELD -> currentField = value
            TAG_VALUE -> {
                when (currentField) {
                    TOTAL_ROWS -> {
                        fototiendaPage.totalElements = Utilities.coarseInt(value, 0)
                        fototiendaPage.page = Utilities.coarseInt(value, 0)
                    }
                    PAGINA -> fototiendaPage.page = Utilities.coarseInt(value, 0)
                    MAX_PAGE -> fototiendaPage.totalPages = Utilities.coarseInt(value, 0)
                }
            }
            TAG_FOLIO -> foto?.folio = value
            TAG_ORDENELEM -> foto?.tipoElemento = value
            TAG_URLTEASER -> foto?.urlTeaser = value
            TAG_URL_CANONICA -> foto?.urlCanonica = value
        }
    }
}
