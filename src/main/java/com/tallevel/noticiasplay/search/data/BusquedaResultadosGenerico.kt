package com.tallevel.noticiasplay.search.data

class BusquedaResultadosGenerico : BusquedaResultados() {
    /*
     * El autor de la nota.
     */
    var autor: String? = null

    /*
     * La url de la imagen de la nota.
     */
    var urlImagen: String? = null

    /**
     * Id de la nota.
     */
    var idElementoCMS: Int = 0

    /**
     * Texto de la nota.
     */
    var texto: String? = null

    /*
     * El lugar de donde se generó la nota.
     */
    var ciudad: String? = null

    /**
     * This pair is declared here and in BusquedaResultadosFoto, not in the shared base class.
     */
    var tipoVideo: Int = 0

    var tipoVideoOriginal: Int = 0
}
