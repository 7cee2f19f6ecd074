/*
 * One <img> tag from article HTML: source, parsed size, raw tag text and alignment.
 */
package com.tallevel.noticiasplay.detail.domain.html_images_extractor

import com.tallevel.grdroid.objects.Indexable

internal data class HtmlImage(
    val src: String?,
    val width: Int?,
    val height: Int?,
    val rawHtml: String,
    val alignment: ImageAlignment = ImageAlignment.Center
) : Indexable() {

    /**
     * False for a null src; otherwise true when src contains darkMode=true.
     */
    val applyDarkModeTint: Boolean
        get() = src?.contains("darkMode=true") ?: false

    enum class ImageAlignment { Start, Center, End }
}
