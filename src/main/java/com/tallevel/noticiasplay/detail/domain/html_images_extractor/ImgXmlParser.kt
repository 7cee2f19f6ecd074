package com.tallevel.noticiasplay.detail.domain.html_images_extractor

import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler

/**
 * Handler for Xml.parse over a single <img> tag: keeps its src, width and height attributes as
 * written (null when missing).
 */
internal class ImgXmlParser : DefaultHandler() {
    var src: String? = null
    var width: String? = null
    var height: String? = null

    override fun startElement(uri: String?, localName: String?, qName: String?, attributes: Attributes) {
        // Without namespace processing the element name arrives in qName only.
        val name = localName?.takeIf { it.isNotEmpty() } ?: qName
        if (name.equals("img", ignoreCase = true)) {
            src = attributes.getValue("src")
            width = attributes.getValue("width")
            height = attributes.getValue("height")
        }
    }
}
