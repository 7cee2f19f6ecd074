/*
 * Base SAX ContentHandler that gathers element text into a shared buffer for subclasses and
 * supplies empty handlers for the events they ignore.
 */
package com.tallevel.grdroid.parsers

import org.xml.sax.ContentHandler
import org.xml.sax.Locator

abstract class ContentHandlerBaseImpl : ContentHandler {
    /**
     * Subclasses clear this buffer in startElement and read it in endElement.
     */
    protected var sb: StringBuilder = StringBuilder()


    /**
     * A parser may split one text run over several calls, so the chunks are appended.
     */
    override fun characters(ch: CharArray, start: Int, length: Int) {
        sb?.append(ch, start, length)
    }

    /**
     * Returns the case-insensitive position of tag in tagGroup, or -1 when tag is null or absent;
     * findTag(["a","B"], "b") returns 1.
     */
    protected fun findTag(tagGroup: Array<out String?>, tag: String?): Int {
        val len = tagGroup.size
        for (idx in 0..<len) {
            if (tag != null && tag.equals(tagGroup[idx], ignoreCase = true)) {
                return idx
            }
        }
        return -1
    }

    override fun endDocument(){
        //NO IMPLEMENT
    }

    override fun endPrefixMapping(prefix: String) {
        //NO IMPLEMENT
    }

    override fun ignorableWhitespace(ch: CharArray, start: Int, length: Int) {
        //NO IMPLEMENT
    }

    override fun processingInstruction(target: String, data: String) {
        //NO IMPLEMENT
    }

    override fun setDocumentLocator(locator: Locator) {
        //NO IMPLEMENT
    }

    override fun skippedEntity(name: String) {
        //NO IMPLEMENT
    }

    override fun startDocument() {
        //NO IMPLEMENT
    }

    override fun startPrefixMapping(prefix: String, uri: String) {
        //NO IMPLEMENT
    }

}
