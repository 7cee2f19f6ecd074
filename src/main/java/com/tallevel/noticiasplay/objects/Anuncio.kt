/*
 * Ad item built on ArticuloBase; init fixes tipo at 5, and the fields hold ad display and click
 * settings.
 */
package com.tallevel.noticiasplay.objects

import java.io.Serializable

class Anuncio() : ArticuloBase(), Serializable {

    init {
        tipo = 5
    }

    var adType = 0
    var url: String? = null
    var adBrowseOut = 0
    var addData = false
    var aspectoAlto = 0.0
    var isPromo: Boolean = false
    var urlClick: String? = null
    var arrNexusIndex = emptyArray<String>()
    var adShowAlways: Boolean = true

    /**
     * Returns -1, not a layout resource id.
     */
    override val layoutId: Int
        get() = -1
}
