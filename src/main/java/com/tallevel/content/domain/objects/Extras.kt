/*
 * Serializable Indexable holder that pairs an optional title with an optional list of ArticuloBase
 * items.
 */
package com.tallevel.content.domain.objects

import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.grdroid.objects.Indexable
import java.io.Serializable

class Extras : Indexable(), Serializable {
    var titulo: String? = null
    var lstExtras: List<ArticuloBase>? = null
}
