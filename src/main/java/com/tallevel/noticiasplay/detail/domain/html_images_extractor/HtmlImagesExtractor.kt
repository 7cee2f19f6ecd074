/*
 * Finds each <img> tag in an HTML string with a regex, parses its attributes through ImgXmlParser
 * and returns them as HtmlImage values in document order.
 */
package com.tallevel.noticiasplay.detail.domain.html_images_extractor

import android.util.Xml

internal val htmlImageRegularExpression = Regex("<img[^>]*[^>]*>")

internal fun extractImagesFromHtml(html: String): List<HtmlImage> =
    buildList {
        htmlImageRegularExpression
            .findAll(html).forEach { matchResult ->
                val currentImage = matchResult.value

                ImgXmlParser().also { parser ->
                    Xml.parse(currentImage, parser)

                    HtmlImage(
                        src = parser.src,
                        width = parser.width?.toIntOrNull(),
                        height = parser.height?.toIntOrNull(),
                        rawHtml = matchResult.value
                    ).also {
                        // Index is the position just past the tag's closing '>', e.g. a tag
                        // spanning 10..29 gets 30.
                        it.index = matchResult.range.last + 1
                        add(it)
                    }
                }
            }
    }
