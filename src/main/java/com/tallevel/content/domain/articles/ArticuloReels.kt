/*
 * Slider entry for a reels feed that holds its URL, how many reels to show and the reel kind; it
 * never opens in detail.
 */
package com.tallevel.content.domain.articles

class ArticuloReels : ArticuloBase {
    var urlReels: String? = null
    var cantReelsMostrar = 0
    var tipoReel = 0

    constructor() {
        tipo = TIPO_SLIDER_REELS
    }

    override val showInDetail: Boolean get() {
        return false
    }

    companion object {
        const val TIPO_REEL_INSTAGRAM = 1
    }
}
