/*
 * Search result variant adding text, author, external id, image URL, video types, CMS element id
 * and origen to the base fields.
 */
package com.tallevel.noticiasplay.objects

class BusquedaResultadosOpinion : BusquedaResultados() {
    var texto: String? = null
    var autor: String? = null
    var idExterno: String? = null
    var urlImagen: String? = null
    var tipoVideo = 0
    var tipoVideoOriginal = 0
    var idElementoCMS = 0
    var origen: String? = null
}
