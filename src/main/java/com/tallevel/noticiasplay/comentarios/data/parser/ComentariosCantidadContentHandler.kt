/*
 * Fills a caller-supplied ComentariosCantidad from SAX events. startElement empties the inherited
 * buffer sb, endElement copies its text into the field that matches the closing tag, and
 * endDocument drops the reference so later events change nothing.
 */
package com.tallevel.noticiasplay.comentarios.data.parser

import com.tallevel.grdroid.parsers.ContentHandlerBaseImpl
import com.tallevel.noticiasplay.comentarios.ComentariosCantidad
import org.xml.sax.Attributes

/**
 * Manejador de la información de los comentarios de un producto.
 */
class ComentariosCantidadContentHandler(
    private var cantidad: ComentariosCantidad?
) : ContentHandlerBaseImpl() {

    override fun endDocument() {
        cantidad = null
    }

    /**
     * Tag names are matched ignoring case and unknown tags are skipped; for example
     * <TotalPaginas>3</TotalPaginas> sets totalPaginas to "3", while the totals and the area flag
     * go through setters.
     */
    override fun endElement(uri: String, localName: String, qName: String) {
        if (cantidad != null) {
            when {
                localName.equals(TAG_TOTAL_PAGINAS, true) -> {
                    cantidad?.run { totalPaginas = sb.toString() }
                }

                localName.equals(TAG_TOTAL_COMENTARIOS, true) -> {
                    cantidad?.run { setTotalComentarios(sb.toString()) }
                }

                localName.equals(TAG_AREA_HABILITADA, true) -> {
                    cantidad?.run { setAreaHabilitada(sb.toString()) }
                }
            }
        }
    }

    /**
     * Clearing here means sb holds only text read since the latest opening tag.
     */
    override fun startElement(uri: String, localName: String, qName: String, atts: Attributes) {
        sb.delete(0, sb.length)
    }

    companion object {
        /**
         * Total de comentarios
         */
        private const val TAG_TOTAL_COMENTARIOS = "TotalComentarios"

        /**
         * Total de páginas.
         */
        private const val TAG_TOTAL_PAGINAS = "TotalPaginas"

        /**
         * Campo pra determinar si el área de comentarios está habilitada.
         */
        private const val TAG_AREA_HABILITADA = "AreaHabilitada"
    }
}
