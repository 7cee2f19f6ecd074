/*
 * Handles SAX events to fill a map from content-type names to lists of ContentValues, one per
 * share-network element. A content tag starts a new list and makes it current. A share tag then
 * adds a ContentValues holding its name to that list and makes it the target for later text. Each
 * end tag stores the text gathered since the last start tag under its own local name.
 */
package com.tallevel.grshare

import android.content.ContentValues
import org.xml.sax.Attributes
import org.xml.sax.ContentHandler
import org.xml.sax.Locator

open class ConfigParser(container: MutableMap<String, MutableList<ContentValues>>?) : ContentHandler {
    companion object {
        const val KEY_NAME = "socialName"
        val TAGS_SHARE = arrayOf("facebook", "twitter", "email", "whatsapp", "hangouts", "generic")
        val TAGS_CONTENT = arrayOf("articulo", "opinion", "foto", "video", "tv",
            "audio", "impresa", "busqueda", "web", "app", "denunciacom")
    }

    /**
     * When the caller passes a map, it is filled in place.
     */
    private var types = container ?:HashMap()

    private var sb = StringBuilder()
    private var typeContainer: MutableList<ContentValues>? = null
    private var container: ContentValues? = null

    /**
     * Matching ignores case, and a null tag never matches. For example, "Twitter" in TAGS_SHARE
     * gives 1 and "rss" gives -1.
     */
    protected fun findTag(tagGroup: Array<String>, tag: String?): Int {
        for (i in tagGroup.indices)
            if (tag.equals(tagGroup[i],true))
                return i
        return -1
    }

    override fun startElement(uri: String?, localName: String?, qName: String?, atts: Attributes?) {
        // The buffer is cleared on each start tag but not on end tags.
        sb.delete(0, sb.length)
        var pos = findTag(TAGS_CONTENT, localName)
        if (pos >= 0) {
            val arr = arrayListOf<ContentValues>()
            // The key is the canonical name from the array, not the tag as written. A repeated
            // content tag replaces the earlier list.
            types.put(TAGS_CONTENT[pos], arr)
            typeContainer = arr
        } else if (findTag(TAGS_SHARE, localName) >= 0) {
            val vals = ContentValues()
            vals.put(KEY_NAME,localName)
            // A share tag seen before any content tag is added to no list but still receives later
            // text.
            typeContainer?.add(vals)
            container = vals
        }
    }

    override fun endElement(uri: String?, localName: String?, qName: String?) {
        if (sb.isNotEmpty()) {
            // Elements with no gathered text add nothing, and with no current share entry the text
            // is dropped.
            container?.put(localName, "$sb")
        }
    }

    override fun characters(ch: CharArray?, start: Int, length: Int) {
        sb.append(ch, start, length)
    }

    override fun endDocument() { }

    override fun endPrefixMapping(prefix: String?) {}

    override fun ignorableWhitespace(ch: CharArray?, start: Int, length: Int) {}

    override fun processingInstruction(target: String?, data: String?) {}

    override fun setDocumentLocator(locator: Locator?) {}

    override fun skippedEntity(name: String?) {}

    override fun startDocument() { }

    override fun startPrefixMapping(prefix: String?, uri: String?) {}
}
