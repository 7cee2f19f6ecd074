/*
 * Holds an HTML fragment and a domain string with an index set through the inherited setIndex;
 * serializable, no other logic.
 */
package com.tallevel.content.domain.objects

import com.tallevel.grdroid.objects.Indexable
import java.io.Serializable

class IncludeRS : Indexable, Serializable {

    var html: String? = null
    var dominio: String? = null

    constructor()

    constructor(index_: Int, html: String?, dominio: String?) {
        setIndex(index_)
        this.html = html
        this.dominio = dominio
    }
}
