/*
 * Web-page article with a click URL; it is shown in detail and can be saved as a favourite.
 */
package com.tallevel.content.domain.articles

import java.io.Serializable

class ArticuloWeb : ArticuloBase, Serializable {
    var clickUrl: String? = null

    constructor() {
        tipo = TIPO_WEB
    }

    override val showInDetail: Boolean get() {
        return true
    }

    override fun saveToFav(): Boolean {
        return true
    }
}
