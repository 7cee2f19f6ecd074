/*
 * Search result for a photo gallery, adding its photo list and cover image URL.
 */
package com.tallevel.noticiasplay.objects

class BusquedaResultadosFotogaleria : BusquedaResultados() {
    var fotos: List<BusquedaResultadosFoto>? = null
    var urlImagen: String? = null
}
