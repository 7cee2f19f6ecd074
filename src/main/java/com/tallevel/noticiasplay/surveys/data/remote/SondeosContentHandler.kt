/*
 * SAX handler that fills the given SondeoDto from the attributes of Pregunta and Respuesta
 * elements and ignores text content. Opening a Pregunta creates a new question and a fresh answer
 * list. Each closing Respuesta appends the current answer to that list. Closing Pregunta adds the
 * question to the DTO. endDocument clears the working state.
 */
package com.tallevel.noticiasplay.surveys.data.remote

import com.tallevel.grdroid.parsers.ContentHandlerBaseImpl

import org.xml.sax.Attributes

class SondeosContentHandler(
    private var sondeo: SondeoDto?
) : ContentHandlerBaseImpl() {

    companion object {
        private const val ROOTTAG = "Pregunta"
        private const val TAG_RESPUESTA = "Respuesta"
    }

    private var preguntas: MutableList<SondeoDto.Pregunta>? = ArrayList()
    private var respuestas: MutableList<SondeoDto.Respuesta>? = ArrayList()

    private var pregunta: SondeoDto.Pregunta? = SondeoDto.Pregunta()
    private var respuesta: SondeoDto.Respuesta? = null

    override fun endDocument() {
        preguntas = null
        respuestas = null
        pregunta = null
        respuesta = null
    }

    override fun characters(ch: CharArray, start: Int, length: Int) {
        // no-op
    }

    override fun endElement(uri: String, localName: String, qName: String) {
        when {
            localName.equals(TAG_RESPUESTA, ignoreCase = true) -> {
                respuesta?.let { respuestas?.add(it) }
                // The list is reassigned after every answer, so the question points at the current
                // list. A question with no Respuesta children keeps respuestas null.
                pregunta?.respuestas = respuestas
            }
            localName.equals(ROOTTAG, ignoreCase = true) -> {
                // The question is added only when sondeo is non-null; with a null DTO the parse
                // collects nothing.
                pregunta?.let { sondeo?.preguntas?.add(it) }
            }
        }
    }

    override fun startElement(uri: String, localName: String, qName: String, atts: Attributes) {
        when {
            localName.equals(TAG_RESPUESTA, ignoreCase = true) -> {
                respuesta = SondeoDto.Respuesta().apply {
                    this.idR = atts.getValue("id")
                }
                respuesta?.tituloR = atts.getValue("titulo")
                respuesta?.hits = atts.getValue("hits")
            }
            localName.equals(ROOTTAG, ignoreCase = true) -> {
                // The reset keeps answers from a previous question out of this one.
                respuestas = ArrayList()
                pregunta = SondeoDto.Pregunta().apply {
                    this.id = atts.getValue("id")
                }
                pregunta?.apply {
                    imagen = atts.getValue("img")
                    titulo = atts.getValue("titulo")
                    fechainicio = atts.getValue("fechainicio")
                    horainicio = atts.getValue("horaincio")
                    fechafin = atts.getValue("fechafin")
                    horafin = atts.getValue("horafin")
                    idCMS = atts.getValue("idCMS")
                }
            }
        }
    }
}
