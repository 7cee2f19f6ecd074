/*
 * Rail that groups child articles under a logo; its tipo comes from the constructor argument, 6
 * when omitted, and it never opens in detail.
 */
package com.tallevel.content.domain.articles

import java.io.Serializable

class ArticuloRiel(private val tipoRiel: Int = 6) :
    ArticuloBase(), Serializable {
    var logoUrl: String? = null
    var childs: List<ArticuloBase>? = null
    var cannonicalUrl: String? = null

    init {
        tipo = tipoRiel
    }

    override val showInDetail: Boolean get() {
        return false
    }

}
