/*
 * Builds Comentario objects from SAX events and appends them to the list passed in. Opening a
 * "Comentario" tag starts a new item. Closing it appends that item. Any other closing tag stores
 * its buffered text in the field it names. endDocument drops both references, so one handler
 * serves one parse.
 */
package com.tallevel.noticiasplay.parser

import com.tallevel.grdroid.parsers.ContentHandlerBaseImpl
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.comentarios.Comentario
import org.xml.sax.Attributes

class ComentariosContentHandler(
    private var comentarios: MutableList<Comentario>?
) : ContentHandlerBaseImpl() {

    /**
     * Stays null until the first Comentario tag opens, so field text met before it is ignored.
     */
    private var comentario: Comentario? = null

    companion object {
        private const val ROOTTAG = "Comentario"
        private val TAGSCOMENTARIOS = arrayOf(
            "Consecutivo",
            "Nombre",
            "Localidad",
            "Fecha",
            "hora",
            "TextoComent",
            "tipowss"
        )

        /**
         * Each TAG_ value is the position of its name in TAGSCOMENTARIOS, and setValue matches
         * findTag's result against them, so both must change together.
         */
        private const val TAG_CONSECUTIVO = 0

        private const val TAG_NOMBRE = 1

        private const val TAG_LOCALIDAD = 2

        private const val TAG_FECHA = 3

        private const val TAG_HORA = 4

        private const val TAG_TEXTOCOMENT = 5

        private const val TAG_TIPOWSS = 6
    }

    override fun endDocument() {
        comentario = null
        comentarios = null
    }

    override fun endElement(uri: String, localName: String, qName: String) {

        if ((localName.equals(ROOTTAG, ignoreCase = true)) &&
            comentarios != null &&
            comentario != null
        ) {
            comentarios?.add(comentario!!)
        } else {
            val s = sb.toString() ?: ""
            setValue(localName, s)
        }
    }

    override fun startElement(uri: String, localName: String, qName: String, atts: Attributes) {
        // Clearing at every opening tag means each closing tag reads only the text since the
        // latest opening tag.
        sb.delete(0, sb.length)

        if (localName.equals(ROOTTAG, ignoreCase = true))
            comentario = Comentario()
    }

    private fun setValue(tag: String, value: String) {
        // Values that Utilities.isNullorEmpty rejects are skipped, so a blank element leaves the
        // field as it was.
        if (comentario != null && !Utilities.isNullorEmpty(value)) {
            when (findTag(TAGSCOMENTARIOS, tag)) {
                TAG_CONSECUTIVO -> comentario?.consecutivo = value
                TAG_NOMBRE -> comentario?.nombre = value
                TAG_LOCALIDAD -> comentario?.localidad = value
                TAG_FECHA -> comentario?.fecha = value
                TAG_HORA -> comentario?.hora = value
                TAG_TEXTOCOMENT -> comentario?.comentario = value
                TAG_TIPOWSS -> comentario?.tipoWSS = value
            }
        }
    }
}
