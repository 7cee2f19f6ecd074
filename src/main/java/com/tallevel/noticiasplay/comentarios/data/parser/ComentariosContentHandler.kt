/*
 * Builds Comentario objects from SAX events and appends them to a caller-supplied list. Each
 * opening Comentario tag starts a fresh object held in comentario. Closing tags of fields inside
 * it are routed through setValue, and the closing Comentario tag adds the object to the list. The
 * inherited buffer sb is emptied at each opening tag, so it carries only the current element's
 * text.
 */
package com.tallevel.noticiasplay.comentarios.data.parser

import com.tallevel.grdroid.parsers.ContentHandlerBaseImpl
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.comentarios.Comentario
import org.xml.sax.Attributes

/**
 * Manejador de la lista de comentarios.
 */
class ComentariosContentHandler(private var comentarios: MutableList<Comentario>?) :
    ContentHandlerBaseImpl() {

    /**
     * Object being filled; null until the first Comentario opens, and again after endDocument.
     */
    private var comentario: Comentario? = null

    /**
     * Only the handler's references are dropped; the caller's list keeps the comments already
     * added.
     */
    override fun endDocument() {
        comentario = null
        comentarios = null
    }

    override fun endElement(uri: String, localName: String, qName: String) {
        // If comentario is null, the closing Comentario tag falls to setValue, which then ignores
        // it.
        if (localName.equals(ROOTTAG, true) && comentarios != null && comentario != null) {
            comentarios?.add(comentario!!)
        } else {
            setValue(localName, sb.toString() ?: "")
        }
    }

    override fun startElement(uri: String, localName: String, qName: String, atts: Attributes) {
        sb.delete(0, sb.length)
        // A new object per record, so fields from one comment never carry into the next.
        if (localName.equals(ROOTTAG, true)) comentario = Comentario()
    }

    /**
     * Realiza el guardado del valor de la etiqueta.
     *
     * @param tag      Etiqueta.
     * @param value    Valor de la etiqueta.
     */
    private fun setValue(tag: String, value: String) {
        // Empty values are skipped, so an empty tag leaves the field at whatever default
        // Comentario gives it.
        if (comentario != null && !Utilities.isNullorEmpty(value)) {
            // findTag's result is compared with constants that equal positions in TAGSCOMENTARIOS,
            // e.g. "Fecha" sits at 3, which is TAG_FECHA; adding a tag needs both an array entry
            // and a matching constant.
            when (findTag(TAGSCOMENTARIOS, tag)) {
                TAG_CONSECUTIVO -> {
                    if (comentario != null) comentario!!.consecutivo = value
                }

                TAG_NOMBRE -> {
                    if (comentario != null) comentario!!.nombre = value
                }

                TAG_LOCALIDAD -> {
                    if (comentario != null) comentario!!.localidad = value
                }

                TAG_FECHA -> {
                    if (comentario != null) comentario!!.fecha = value
                }

                TAG_HORA -> {
                    if (comentario != null) comentario!!.hora = value
                }

                TAG_TEXTOCOMENT -> {
                    if (comentario != null) comentario!!.comentario = value
                }

                TAG_TIPOWSS -> {
                    if (comentario != null) comentario!!.tipoWSS = value
                }

                else -> {}
            }
        }
    }

    companion object {
        /**
         * Almacena las etiquetas de la lista de comentarios
         */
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
         * Identificador del contenedor de la información de cada comentario en un producto.
         */
        private const val ROOTTAG = "Comentario"

        /**
         * Identificador del campo.
         */
        private const val TAG_CONSECUTIVO = 0

        /**
         * Identificador del campo.
         */
        private const val TAG_NOMBRE = 1

        /**
         * Identificador del campo.
         */
        private const val TAG_LOCALIDAD = 2

        /**
         * Identificador del campo.
         */
        private const val TAG_FECHA = 3

        /**
         * Identificador del campo.
         */
        private const val TAG_HORA = 4

        /**
         * Identificador del campo.
         */
        private const val TAG_TEXTOCOMENT = 5

        /**
         * Identificador del campo.
         */
        private const val TAG_TIPOWSS = 6
    }
}
