/*
 * Search result variant adding image, text, author, city, video types, CMS element id and a media
 * URL to the base fields.
 */
package com.tallevel.noticiasplay.objects

class BusquedaResultadosTiempoReal : BusquedaResultados() {
    var urlImagen: String? = null
    var texto: String? = null
    var autor: String? = null
    var ciudad: String? = null
    var tipoVideo = 0
    var tipoVideoOriginal = 0
    var idElementoCMS = 0
    var urlMedia: String? = null
}
