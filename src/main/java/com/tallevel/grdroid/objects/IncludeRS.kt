/*
 * Serializable record pairing an HTML fragment with its domain, plus an index set through
 * Indexable's setIndex.
 */
package com.tallevel.grdroid.objects

import java.io.Serializable

class IncludeRS : Indexable, Serializable {

    var html: String? = null
    var dominio: String? = null

    constructor() : super()

    constructor(index_: Int, html: String?, dominio: String?) : super() {
        setIndex(index_)
        this.html = html
        this.dominio = dominio
    }
}
