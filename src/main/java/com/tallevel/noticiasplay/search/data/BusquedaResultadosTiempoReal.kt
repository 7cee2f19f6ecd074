/*
 * Extends BusquedaResultados with nullable image, text, author, ciudad and media-URL strings, plus
 * three Int fields defaulting to 0.
 */
package com.tallevel.noticiasplay.search.data

class BusquedaResultadosTiempoReal: BusquedaResultados() {

    var urlImagen: String? = null
    var texto: String? = null
    var autor: String? = null
    var ciudad: String? = null
    var tipoVideo = 0
    var tipoVideoOriginal = 0
    var idElementoCMS = 0
    var urlMedia: String? = null
}
