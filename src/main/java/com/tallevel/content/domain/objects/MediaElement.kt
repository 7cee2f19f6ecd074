/*
 * Abstract serializable base for media items, sharing the image URL, orientation flag and type
 * code; concrete types supply their own Foto and caption.
 */
package com.tallevel.content.domain.objects

import java.io.Serializable

abstract class MediaElement : Serializable {

    protected constructor()

    var mediaType = 0
    var imageUrl: String? = null
    var isImgVertical = false
    var it: String? = null

    abstract fun getFoto(): Foto
    abstract fun getPie(): String?

    companion object {
        const val TIPO_VIDEO = 2
        const val TIPO_FOTO = 8

        // Only TIPO_FOTO yields a Foto; any other value, including unknown codes, yields a
        // VideoLight.
        @JvmStatic
        fun create(mediaType: Int): MediaElement =
            if (mediaType == TIPO_FOTO) Foto() else VideoLight()
    }
}
