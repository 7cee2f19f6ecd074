/*
 * Downloads an app-tour XML listing and turns each app element into an AppTour, skipping the entry
 * whose package attribute equals this app's own package name. parse registers android.sax
 * listeners on a new RootElement, then streams the download into its content handler. The start
 * listener builds the current AppTour, text listeners fill its fields, and the end listener
 * collects it. stopParse makes all of them skip the matching entry.
 */
package com.tallevel.noticiasplay.parser

import android.sax.RootElement
import android.util.Xml
import com.tallevel.grdroid.conexion.Net
import com.tallevel.noticiasplay.app_tour.data.AppTour

private const val APP_NODE = "app"

class AppTourParser(private val mUrl: String, private val packageName: String) {
    /**
     * Never cleared, so a second parse call on the same instance appends to the list returned by
     * the first.
     */
    private val appsTour = mutableListOf<AppTour>()
    private lateinit var apptour: AppTour
    private lateinit var config: RootElement
    private var stopParse = false

    fun parse(): MutableList<AppTour> {

        config = RootElement("apptour")

        listeners()

        return recorrer()
    }

    private fun listeners() {
        // A missing package, idapp or version attribute, or a non-numeric idapp, throws here and
        // aborts the parse.
        config.getChild(APP_NODE).setStartElementListener { attributes ->
            val packageName = attributes?.getValue("package") as String
            if (packageName == this@AppTourParser.packageName) {
                stopParse = true
            }
            apptour = AppTour(
                packageName,
                (attributes.getValue("idapp") as String).toInt(),
                attributes.getValue("version") as String
            )
        }

        config.getChild(APP_NODE).getChild("nombre").setEndTextElementListener { body ->
            if (stopParse)
                return@setEndTextElementListener

            apptour.nombre = body
        }

        config.getChild(APP_NODE).getChild("icon").setEndTextElementListener { body ->
            if (stopParse)
                return@setEndTextElementListener

            // The icon text is used both as the thumbnail URL and as icono.
            apptour.thumbnailUrl = body
            apptour.icono = body
        }

        config.getChild(APP_NODE).getChild("urlplaystore").setEndTextElementListener { body ->
            if (stopParse)
                return@setEndTextElementListener

            apptour.urlPlayStore = body
        }

        config.getChild(APP_NODE).getChild("urlamazonstore").setEndTextElementListener { body ->
            if (stopParse)
                return@setEndTextElementListener

            apptour.urlAmazonStore = body
        }

        config.getChild(APP_NODE).getChild("urlbbstore").setEndTextElementListener { body ->
            if (stopParse)
                return@setEndTextElementListener

            apptour.urlBBStore = body
        }

        config.getChild(APP_NODE).getChild("descripcion").setEndTextElementListener { body ->
            if (stopParse)
                return@setEndTextElementListener

            apptour.descripcion = body
        }

        config.getChild(APP_NODE).getChild("package").setEndTextElementListener { body ->
            if (stopParse)
                return@setEndTextElementListener

            apptour.sPackage = body
        }

        config.getChild(APP_NODE).setEndElementListener {
            // Resetting the flag here limits the skip to the one matching app element.
            if (stopParse) {
                stopParse = false
                return@setEndElementListener
            }

            appsTour.add(apptour)
        }
    }

    private fun recorrer() : MutableList<AppTour> {
        // Listeners must be registered before this call, because the handler from
        // config.contentHandler dispatches to them while the XML is read.
        Net.downloadSyncXML(mUrl, Xml.Encoding.UTF_8, config.contentHandler)
        return appsTour
    }
}
