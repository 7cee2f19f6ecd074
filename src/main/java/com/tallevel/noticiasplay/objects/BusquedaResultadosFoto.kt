/*
 * Plain mutable holder for one photo inside a search result, with every field starting at zero or
 * null.
 */
package com.tallevel.noticiasplay.objects

class BusquedaResultadosFoto {
    var tipoElementoBusqueda = 0
    var tipoVideo = 0
    var tipoVideoOriginal = 0
    var titulo: String? = null
    var resumen: String? = null
    var autor: String? = null
    var urlMedia: String? = null
    var it: String? = null
    var tipoWSS: String? = null
}
