/*
 * Holds an HTML fragment and its domain as an Indexable item. The three-argument constructor also
 * sets the inherited index.
 */
package com.tallevel.noticiasplay.objects

import com.tallevel.grdroid.objects.Indexable
import java.io.Serializable

class IncludeRS : Indexable, Serializable {
    var html: String? = null

    var dominio: String? = null

    constructor()

    constructor(index: Int, html: String?, dominio: String?) {
        this.index = index
        this.html = html
        this.dominio = dominio
    }
}
