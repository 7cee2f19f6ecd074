/*
 * A rail article with tipo 6 that holds child articles, an injected flag, a logo and a canonical
 * URL, and reports layoutId -1.
 */
package com.tallevel.noticiasplay.objects

import java.io.Serializable

class ArticuloRiel : ArticuloBase(), Serializable {
    var childs : List<ArticuloBase>? = null
    var inyected = false
    var cannonicalUrl: String? = null
    var logoUrl: String? = null

    init {
        tipo = 6
    }

    fun isInyected() = inyected

    override val layoutId: Int
        get() = -1
}
