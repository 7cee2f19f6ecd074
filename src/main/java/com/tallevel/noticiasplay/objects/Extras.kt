package com.tallevel.noticiasplay.objects

import com.tallevel.grdroid.objects.Indexable
import java.io.Serializable

/**
 * The extras rail of the app's own articles. Both fields stay null until assigned, so readers must
 * handle a missing title or list.
 */
class Extras : Indexable(), Serializable {
    var titulo: String? = null
    var lstExtras: List<ArticuloBase>? = null
}
