/*
 * Holds the parsed survey feed as mutable question and answer records and converts it into domain
 * SondeoPregunta objects. Questions without an id are skipped, and answers without an idR are
 * dropped.
 */
package com.tallevel.noticiasplay.surveys.data.remote

import com.tallevel.noticiasplay.surveys.domain.entity.SondeoPregunta
import com.tallevel.noticiasplay.surveys.domain.entity.SondeoRespuesta

class SondeoDto {
    var preguntas: MutableList<Pregunta> = ArrayList()
    class Pregunta {
        var id: String? = null
        var titulo: String? = null
        var imagen: String? = null
        var fechainicio: String? = null
        var horainicio: String? = null
        var fechafin: String? = null
        var horafin: String? = null
        var idCMS: String? = null
        var respuestas: MutableList<Respuesta>? = null
    }

    class Respuesta {
        var idR: String? = null
        var tituloR: String? = null
        var hits: String? = null
    }

    fun toSondeoPregunta(): List<SondeoPregunta> {
        val lst = ArrayList<SondeoPregunta>()
        for (pregunta in preguntas) {
            if (pregunta.id == null) continue
            // toInt throws NumberFormatException on a non-numeric id, which ends the whole
            // conversion.
            val sonde = pregunta.id?.let { SondeoPregunta(it.toInt()) }
            val rp = ArrayList<SondeoRespuesta?>()
            sonde?.titulo = pregunta.titulo

            for (respuesta in pregunta.respuestas.orEmpty()) {
                val res = respuesta.idR?.let {
                    SondeoRespuesta(it.toInt()).apply {
                        tituloR = respuesta.tituloR
                        hits = respuesta.hits
                    }
                }
                rp.add(res)
            }
            // Answers lacking idR were added as null and are filtered out here. For example, three
            // answers with one missing idR yield two.
            sonde?.respuestas = rp.filterNotNull()
            sonde?.let { lst.add(it) }
        }
        return lst
    }
}
