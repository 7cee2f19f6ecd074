/*
 * Builds a personalized-recommendation article from a widget Item by copying its id, text, image,
 * category and author, and by reducing its publish time to hours and minutes. setUrlArticulo then
 * fills the article link from a URL template. The type is always TIPO_CXENSE, and the article is
 * always shown in detail.
 */
package com.tallevel.content.domain.articles

import android.util.Log

import com.tallevel.content.domain.dateFormat
import com.tallevel.content.domain.toId
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.grdroid.widgets_personalize.Item

class ArticuloPersonalize : ArticuloParcial {
    var url : String? = null
    var clickUrl: String? = null
    var cannonicalUrl: String? = null
    var category: String? = null

    constructor() {
        tipo = TIPO_CXENSE
    }

    constructor(itemPersonalize: Item) {
        // If any step throws, the error is logged and the constructor still returns; fields
        // assigned before the failure keep their values and later ones stay at their defaults.
        try {
            tipo = TIPO_CXENSE
            infostatsIdfp = itemPersonalize.articleid
            id = itemPersonalize.articleid.toId()
            url = itemPersonalize.url
            category = itemPersonalize.category0
            titulo = itemPersonalize.title
            resumen = itemPersonalize.description
            imagenUrl = itemPersonalize.dominantimage
            categoria = itemPersonalize.category0
            autor = itemPersonalize.refAuthor
            // Parses a timestamp with milliseconds and a literal trailing Z, and keeps only its
            // HH:mm part.
            fechaPub = itemPersonalize.publishtime.dateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "HH:mm", false)
        } catch (e: Exception) {
            Log.e("ArticuloCxense", ":[PersonalizeApi] constructor(itemPersonalize: Item) Exception: ${e.message}")
        }
    }

    /**
     * Does nothing for a null or empty template. Otherwise it replaces every [idApp] with idApp
     * and every [idfp] with either the raw infostatsIdfp, when that id contains one of the listed
     * CMS prefixes ignoring case, or the UTF-8-encoded url.
     */
    fun setUrlArticulo(urlArticuloBase: String?, idApp: String) {
        if (urlArticuloBase != null && urlArticuloBase != "") {
            val isVideo = infostatsIdfp != null && (infostatsIdfp!!.contains("CMS_9", true) || infostatsIdfp!!.contains("CMS_144", true) ||
                    infostatsIdfp!!.contains("CMS_100", true) || infostatsIdfp!!.contains("CMS_203", true) || infostatsIdfp!!.contains("CMS_203", true) ||
                    infostatsIdfp!!.contains("CMS_12", true))
            this.urlArticulo = urlArticuloBase.replace("[idApp]", idApp, false).replace("[idfp]",
                    if (isVideo) infostatsIdfp!! else Utilities.encodeUTF8(url)!!, false)
        }
    }

    override val showInDetail: Boolean get() {
        return true
    }
}
