/*
 * Ad entry in the article list: it sets its type to TIPO_ANUNCIO, is never shown in detail, and
 * carries URLs, display flags, three index slots that start null and an optional AdConfig.
 */
package com.tallevel.content.domain.articles

import com.tallevel.grdroid.ads.AdConfig

import java.io.Serializable

class Anuncio : ArticuloBase(), Serializable {
    var isPromo: Boolean = false
    var adType: Int = 0
    var aspectoAlto = 0.0
    var url: String? = null
    var urlClick: String? = null
    var arrNexusIndex: Array<String?> = arrayOfNulls<String>(3)
    var adBrowseOut: Int = 0
    var adShowAlways: Boolean = true
    var isNative: Boolean = false
    var addData: Boolean = false
    var adConfig: AdConfig? = null


    override val showInDetail: Boolean get() {
        return false
    }

    /**
     * -1 is the default before any container position is set.
     */
    var adContainerPosition: Int = -1

    init {
        tipo = TIPO_ANUNCIO
    }
}
