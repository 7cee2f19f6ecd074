/*
 * Models a list of tabs, each with a name and URL and, optionally, its loaded data: stats plus a
 * list of audio items. Audio items have fixed default fields, a mutable access flag and mutable
 * tab fields.
 */
package com.tallevel.noticiasplay.sharedauto.media.library

class TabsDto {
    val tabs = mutableListOf<Tab>()

    class Tab(val nombre: String, val url: String) {
        // Stays null until data for the tab is assigned.
        var data: TabData? = null
    }
    class TabData(val infostats: Infostats? = null, val elementos: List<Audio> = emptyList())

    class Audio {
        val titulo = ""
        val subtitulo = ""
        val prevURL = ""
        val resumen = ""

        // Se devuelve precedido de la categoría
        val sharepath: String = ""
            get() = categoria + field

        val horapub = ""
        val fechaPublicacion = ""
        val categoria = ""
        val mp3URL = ""
        val mp3URLSinAcceso = ""
        val tipoContenido = 1
        /**
         * Starts as CERRADO (restricted); set it to LIBRE to mark the audio as open to everyone.
         */
        var libre = CERRADO
        var tab = ""
        var tabImg = ""
    }

    class Infostats {
        val is3idmod = ""
        val is3idfp = ""
        val is3fechapub = ""
        val tipoPortada = ""
        val tipop = ""
    }

    companion object {
        /**
         * Audio libre para todos
         */
        const val LIBRE = 1

        /**
         * Audio de acceso restringido
         */
        const val CERRADO = 0
    }
}
