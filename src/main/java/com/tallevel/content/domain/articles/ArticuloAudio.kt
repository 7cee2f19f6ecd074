/*
 * Audio entry typed TIPO_AUDIO that shows in detail and reports audio only while mp3Url is
 * non-blank.
 */
package com.tallevel.content.domain.articles

import java.io.Serializable

class ArticuloAudio : ArticuloBase(), Serializable {
    var mp3Url: String? = null
        get() = field

    override val hasAudio: Boolean get() {
        return !mp3Url.isNullOrBlank()
    }

    override val showInDetail: Boolean get() {
        return true
    }

    init {
        tipo = TIPO_AUDIO
    }
}
