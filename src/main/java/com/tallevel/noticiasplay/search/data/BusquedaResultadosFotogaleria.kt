package com.tallevel.noticiasplay.search.data

/**
 * Adds a photo list, null until set, to the shared result fields.
 */
class BusquedaResultadosFotogaleria : BusquedaResultados() {
    /**
     * La lista de las fotografias que pertenecen a una fotogalería
     */
    var fotos: List<BusquedaResultadosFoto>? = null

    /**
     * La url de la imagen principal
     */
    var urlImagen: String? = null
}
