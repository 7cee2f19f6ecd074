package com.tallevel.noticiasplay.search.data

/**
 * Not a BusquedaResultados subclass; instances are entries of BusquedaResultadosFotogaleria.fotos.
 */
class BusquedaResultadosFoto {
    /**
     * El id de los medios.
     */
    var it: String? = null

    /**
     * El autor de las imagenes
     */
    var autor: String? = null

    /**
     * La descripción de las imagenes en caso de contar con un dato.
     */
    var resumen: String? = null

    /*
     * La url de donde se obtiene la imagen
     */
    var urlMedia: String? = null

    /**
     * Titulo de las imagenes
     */
    var titulo: String? = null

    /**
     * El tipo de media.
     */
    var tipoElementoBusqueda: Int = 0

    /**
     * El tipo de elemento wss
     */
    var tipoWSS: String? = null

    /**
     * The same video type pair is declared in BusquedaResultadosGenerico.
     */
    var tipoVideo: Int = 0

    var tipoVideoOriginal: Int = 0
}
