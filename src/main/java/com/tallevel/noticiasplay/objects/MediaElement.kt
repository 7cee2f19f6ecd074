/*
 * Base for serializable media items. Subclasses supply a Foto and a caption, and create picks the
 * concrete subclass from a media-type code.
 */
package com.tallevel.noticiasplay.objects

import java.io.Serializable

abstract class MediaElement protected constructor() : Serializable {
    abstract fun getFoto(): Foto?
    abstract val pie: String?

    var mediaType: Int = 0
    var imageUrl: String? = null
    var it: String? = null

    var isImgVertical: Boolean = false

    companion object {
        const val TIPO_FOTO: Int = 8
        const val TIPO_VIDEO: Int = 2

        @JvmStatic
        fun create(mediaType: Int): MediaElement {
            // Any code other than TIPO_FOTO yields a VideoLight, including TIPO_VIDEO and unknown
            // values.
            return if (mediaType == TIPO_FOTO) Foto() else VideoLight()
        }
    }
}
