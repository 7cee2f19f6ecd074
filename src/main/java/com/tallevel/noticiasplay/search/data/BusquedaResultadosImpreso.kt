/*
 * Extends BusquedaResultados with nullable text, author, image and external-id strings, plus three
 * Int fields defaulting to 0.
 */
package com.tallevel.noticiasplay.search.data

class BusquedaResultadosImpreso: BusquedaResultados() {

    var urlImagen: String? = null
    var texto: String? = null
    var autor: String? = null

    var idExterno: String? = null

    // propiedades para un video
    var tipoVideo = 0
    var tipoVideoOriginal = 0
    var idElementoCMS = 0

}
