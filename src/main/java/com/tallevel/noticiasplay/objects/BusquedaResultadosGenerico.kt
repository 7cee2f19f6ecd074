/*
 * Search result variant adding image, text, author, city, video types and a CMS element id to the
 * base fields.
 */
package com.tallevel.noticiasplay.objects

class BusquedaResultadosGenerico : BusquedaResultados() {
    var urlImagen: String? = null
    var texto: String? = null
    var autor: String? = null
    var ciudad: String? = null
    var tipoVideo = 0
    var tipoVideoOriginal = 0
    var idElementoCMS = 0
}
