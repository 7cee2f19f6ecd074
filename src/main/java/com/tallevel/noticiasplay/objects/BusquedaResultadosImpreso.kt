/*
 * Search result variant adding text, author, external id, video types, CMS element id and image
 * URL to the base fields.
 */
package com.tallevel.noticiasplay.objects

class BusquedaResultadosImpreso : BusquedaResultados() {
    var texto: String? = null
    var autor: String? = null
    var idExterno: String? = null
    var tipoVideo = 0
    var tipoVideoOriginal = 0
    var idElementoCMS = 0
    var urlImagen: String? = null
}
