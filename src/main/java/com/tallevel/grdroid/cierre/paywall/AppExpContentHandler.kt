/*
 * Builds an AppExp from SAX callbacks by tracking which container is open. A container start tag
 * installs a fresh map or list on the AppExp and makes it current. An item start tag creates a
 * fresh ExpItem, its child tags set that item's fields, and the item's end tag stores it in the
 * current map. One handler fills one AppExp, so each parse needs a new handler.
 */
package com.tallevel.grdroid.cierre.paywall

import com.tallevel.grdroid.net.XmlDownloader
import com.tallevel.grdroid.utilerias.Utilities

import org.xml.sax.Attributes

class AppExpContentHandler: XmlDownloader.XmlContentHandler() {

        /**
         * Single result object, handed out by attachDownloadData, so the caller's map receives the
         * same instance that the callbacks keep filling.
         */
        private val appExp: AppExp = AppExp()
        /**
         * Map currently being filled; it is the same object stored on appExp, so putting items
         * here updates appExp directly.
         */
        private var mapElementExperience: MutableMap<String, ExpItem>? = null
        private var expItem: ExpItem? = null
        /**
         * Target of string tags; it stays null until valDefault, cierre or adContext opens, and
         * string values seen before that are dropped by the safe call.
         */
        private var sLstDetailExp: MutableList<String>? = null
        override fun attachDownloadData(downloadData: MutableMap<String, Any?>?) {
            downloadData?.put(KEY_APP_EXPERIENCE, appExp)
        }

        override fun startElement(uri: String, localName: String, qName: String, atts: Attributes) {
            sb.delete(0, sb.length)
            when (localName) {
                TAG_MODULE -> {
                    // A repeated module tag replaces the map on appExp, so items from an earlier
                    // module block are no longer reachable from it; the same holds for section,
                    // contextSeccion and content.
                    mapElementExperience = HashMap()
                    appExp.moduleExp = mapElementExperience
                }
                TAG_SECTION -> {
                    mapElementExperience = HashMap()
                    appExp.sectionExp = mapElementExperience
                }
                TAG_CONTEXT_SECCION -> {
                    mapElementExperience = HashMap()
                    appExp.contextSectionExp = mapElementExperience
                    expItem = ExpItem()
                }
                TAG_CONTENT -> {
                    mapElementExperience = HashMap()
                    appExp.contentExp = mapElementExperience
                }
                TAG_CMODULE, TAG_CCONTEXT_SECCION, TAG_CSECTION, TAG_CCONTENT -> expItem = ExpItem()
                TAG_VALDEFAULT -> {
                    sLstDetailExp = ArrayList()
                    appExp.grDetailExpDefault = sLstDetailExp
                }
                TAG_CIERRE -> {
                    sLstDetailExp = ArrayList()
                    appExp.grDetailExpClosed = sLstDetailExp
                }
                TAG_AD_CONTEXT -> {
                    sLstDetailExp = ArrayList()
                    appExp.adContext = sLstDetailExp
                }
            }
        }

        override fun endElement(uri: String, localName: String, qName: String) {
            when (localName) {
                TAG_CMODULE, TAG_CCONTEXT_SECCION, TAG_CSECTION, TAG_CCONTENT -> {
                    if (expItem != null && mapElementExperience != null) {
                        // The key comes from a string template, so an item with no id tag is
                        // stored under the text null. A later item with the same id replaces the
                        // earlier one.
                        mapElementExperience?.put("${expItem?.id}", expItem!!)
                    }
                }
                TAG_ID_MODULO, TAG_ID_SECCION, TAG_ID_ELEMENTO -> if (expItem != null) expItem!!.id =
                    sb.toString()
                TAG_ELEMENTO, TAG_SECCION, TAG_MODULO, TAG_CONTEXT -> if (expItem != null) expItem!!.name =
                    sb.toString()
                TAG_CANTIDAD -> if (expItem != null) expItem!!.quantity =
                    Utilities.coarseInt(sb.toString(), 0)
                TAG_PERIODO -> if (expItem != null) expItem!!.period =
                    Utilities.coarseInt(sb.toString(), 0)
                TAG_VAL_DEFAULT_CXENSE -> appExp.detailCxDefExp = sb.toString()
                TAG_CIERRE_CXENSE -> appExp.detailCxClosedExp = sb.toString()
                // Each string element appends its value to whichever of grDetailExpDefault,
                // grDetailExpClosed or adContext was opened last.
                TAG_STRING -> sLstDetailExp?.add(sb.toString())
            }
        }

        companion object {
            /**
             * Key under which attachDownloadData stores the AppExp; AppExpMgr reads the result
             * back with it.
             */
            const val KEY_APP_EXPERIENCE = "appExp"

            private const val TAG_MODULE = "module"
            private const val TAG_SECTION = "section"
            private const val TAG_CONTEXT_SECCION = "contextSeccion"
            private const val TAG_CONTENT = "content"
            private const val TAG_ELEMENTO = "elemento"
            private const val TAG_MODULO = "modulo"
            private const val TAG_CMODULE = "Cmodule"
            private const val TAG_CCONTEXT_SECCION = "CcontextSeccion"
            private const val TAG_CSECTION = "Csection"
            private const val TAG_CCONTENT = "Ccontent"
            private const val TAG_ID_MODULO = "idModulo"
            private const val TAG_ID_SECCION = "idSeccion"
            private const val TAG_ID_ELEMENTO = "idElemento"
            private const val TAG_SECCION = "seccion"
            private const val TAG_CONTEXT = "context"
            private const val TAG_PERIODO = "periodo"
            private const val TAG_CANTIDAD = "cantidad"
            private const val TAG_VALDEFAULT = "valDefault"
            private const val TAG_VAL_DEFAULT_CXENSE = "valDefaultCxense"
            private const val TAG_CIERRE = "cierre"
            private const val TAG_CIERRE_CXENSE = "cierreCxense"
            private const val TAG_STRING = "string"
            private const val TAG_AD_CONTEXT = "adContext"
        }
    }
