/*
 * Turns a recommendation from either a personalization Item or a CxWidget into an article card
 * with tipo 101. Each constructor copies the title, summary, image, author, category and idfp, and
 * reduces the publish time to hours and minutes. The inner CxenseContainer has no state of its
 * own: it reads and writes the outer article's fields through the CxWidget interface, so loading a
 * widget with setLstCxWidget fills this article directly. setUrlArticulo builds the link from a
 * template using idfp and url, so it gives the intended result only after those fields are set.
 */
package com.tallevel.noticiasplay.objects

import com.cxense.cxensesdk.model.WidgetItem
import com.tallevel.grdroid.cxense.CxWidget
import com.tallevel.grdroid.cxense.CxWidgetContainer
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.grdroid.widgets_personalize.Item
import com.tallevel.noticiasplay.R
import java.io.Serializable

class ArticuloPersonalize : ArticuloParcial {

    // Uses the icon of the full article when loaded; otherwise derives it from the idfp
    override val mediaIcon: Int
        get() {
            if (articulo != null) {
                return articulo!!.mediaIcon
            }
            if (infostatsIdfp != null) {
                // These are case-insensitive substring tests, and CMS_100 is checked first, so an
                // idfp containing both codes gets the video icon. When no article is loaded and
                // neither code matches, the result is 0.
                if (infostatsIdfp!!.contains("CMS_100", true)) {
                    return R.drawable.ic_play_video
                }
                if (infostatsIdfp!!.contains("CMS_9", true)) {
                    return R.drawable.ic_photo
                }
            }
            return 0
        }

    /**
     * Created with the article and bound to it, so writes through cxense change this object's own
     * fields.
     */
    var cxense = CxenseContainer()
    var url: String? = null
    var category: String? = null
    var cannonicalUrl: String? = null
    var clickUrl: String? = null

    constructor() {
        tipo = 101
    }

    constructor(itemPersonalize: Item) {
        // If any mapping step throws, the exception is logged and the fields already assigned are
        // kept; the object is still constructed.
        try {
            tipo = 101
            infostatsIdfp = itemPersonalize.articleid
            url = itemPersonalize.url
            // category and categoria both take category0 here; the CxWidget constructor uppercases
            // only categoria.
            category = itemPersonalize.category0
            titulo = itemPersonalize.title
            resumen = itemPersonalize.description
            imagenUrl = itemPersonalize.dominantimage
            categoria = itemPersonalize.category0
            autor = itemPersonalize.refAuthor
            // Parses a timestamp with milliseconds and a literal Z, and keeps only HH:mm for
            // display.
            fechaPub = Utilities.dateFormatter("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "HH:mm", itemPersonalize.publishtime, false)
        } catch (e: Exception) {
            Log.e("ArticuloCxense", ":[PersonalizeApi] constructor(itemPersonalize: Item) Exception: ${e.message}")
        }
    }

    constructor(cxWidget: CxWidget) {
        try {
            tipo = 101
            infostatsIdfp = cxWidget.is3idfp
            url = cxWidget.url
            category = cxWidget.categoria
            // This raw value is overwritten by the reformatted one below; if that reformat throws,
            // the catch leaves this raw value in place.
            fechaPub = cxWidget.fechaPub
            titulo = cxWidget.titulo
            resumen = cxWidget.resumen
            imagenUrl = cxWidget.imagenUrl
            categoria = cxWidget.categoria?.uppercase()
            autor = cxWidget.autor

            fechaPub =
                Utilities.dateFormatter(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    "HH:mm",
                    cxWidget.fechaPub,
                    false
                )

        } catch (ex: Exception) {
            Log.e("ArticuloCxense", "Exception: ${ex.message}")
        }
    }

    /**
     * Does nothing when the template is null or empty, so any earlier urlArticulo is kept.
     */
    fun setUrlArticulo(urlArticuloBase: String?, idApp: String) {
        if (!urlArticuloBase.isNullOrEmpty()) {
            // When the idfp contains any listed CMS code, the idfp itself fills [idfp]; otherwise
            // the URL-encoded article url does. For example, template "base/[idApp]/[idfp]" with
            // idApp "a" and idfp "CMS_12x" gives "base/a/CMS_12x".
            val cmsFilter: Boolean =
                (infostatsIdfp != null && (infostatsIdfp!!.contains("CMS_9", true) || infostatsIdfp!!.contains(
                    "CMS_144",
                    true
                ) || infostatsIdfp!!.contains("CMS_100", true) || infostatsIdfp!!.contains(
                    "CMS_203",
                    true
                ) || infostatsIdfp!!.contains("CMS_203", true) || infostatsIdfp!!.contains(
                    "CMS_12",
                    true
                )))

            urlArticulo = urlArticuloBase
                .replace("[idApp]", idApp)
                .replace("[idfp]", (if (cmsFilter) infostatsIdfp else Utilities.encodeUTF8(url)) as String)
        }
    }

    /**
     * Every property getter and setter forwards to the outer article, so the widget view and the
     * article always show the same values.
     */
    inner class CxenseContainer : CxWidgetContainer,
        CxWidget, Serializable {

        override var titulo: String?
            get() = this@ArticuloPersonalize.titulo
            set(value) {
                this@ArticuloPersonalize.titulo = value
            }
        override var resumen: String?
            get() = this@ArticuloPersonalize.resumen
            set(value) {
                this@ArticuloPersonalize.resumen = value
            }
        /**
         * The widget's is3idfp is the article's infostatsIdfp.
         */
        override var is3idfp: String?
            get() =  this@ArticuloPersonalize.infostatsIdfp
            set(value) {
                this@ArticuloPersonalize.infostatsIdfp = value
            }
        override var imagenUrl: String?
            get() = this@ArticuloPersonalize.imagenUrl
            set(value) {
                this@ArticuloPersonalize.imagenUrl = value
            }
        override var url: String?
            get() = this@ArticuloPersonalize.url
            set(value) {
                this@ArticuloPersonalize.url = value
            }
        override var categoria: String?
            get() = this@ArticuloPersonalize.categoria
            set(value) {
                this@ArticuloPersonalize.categoria = value
            }

        override var fechaPub: String?
            get() = this@ArticuloPersonalize.fechaPub
            set(value) {
                this@ArticuloPersonalize.fechaPub = value
            }
        override var clickUrl: String?
            get() = this@ArticuloPersonalize.clickUrl
            set(value) {
                this@ArticuloPersonalize.clickUrl = value
            }
        override var autor: String?
            get() = this@ArticuloPersonalize.autor
            set(value) {
                this@ArticuloPersonalize.autor = value
            }
        override var widgetId: String?
            get() = this@ArticuloPersonalize.widgetId
            set(value) {
                this@ArticuloPersonalize.widgetId = value
            }
        override var cannonicalUrl: String?
            get() = this@ArticuloPersonalize.cannonicalUrl
            set(value) {
                this@ArticuloPersonalize.cannonicalUrl = value
            }

        /**
         * Asks for a single item, which matches setLstCxWidget reading only index 0.
         */
        override fun getMaxCxWidgets(): Int {
            return 1
        }

        override fun setLstCxWidget(lstWidgetItems: List<WidgetItem>?) {
            // A null or empty list leaves every field unchanged.
            if (!Utilities.isNullorEmptyList(lstWidgetItems)) {
                val wi: WidgetItem? =
                    lstWidgetItems!![0]
                titulo = wi?.title
                // Property values are cast to String?, so a missing key gives null.
                resumen = wi?.properties?.get("description") as String?
                imagenUrl = wi?.properties?.get("dominantimage") as String?
                autor = wi?.properties?.get("author") as String?
                is3idfp = wi?.properties?.get("articleid") as String?
                category = wi?.properties?.get("category0") as String?
                fechaPub = wi?.properties?.get("publishtime") as String?
                url = wi?.url
                clickUrl = wi?.clickUrl
            }
        }
    }

}
