/*
 * Extends BusquedaResultados with nullable text, author, external-id, image and origen strings,
 * plus three Int fields defaulting to 0.
 */
package com.tallevel.noticiasplay.search.data

class BusquedaResultadosOpinion: BusquedaResultados() {

    var texto: String? = null
    var autor: String? = null
    var idExterno: String? = null
    var urlImagen: String? = null
    var origen: String? = null

    // propiedades para un video
    var tipoVideo = 0
    var tipoVideoOriginal = 0
    var idElementoCMS = 0

}
