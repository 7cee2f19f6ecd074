package com.tallevel.content.domain.articles

import java.io.Serializable

class ArticuloAudio : ArticuloBase(), Serializable {
    var mp3Url: String? = null
        get() = field

    /**
     * A null or blank mp3Url means no audio, the same rule as Articulo.
     */
    override fun getHasAudio(): Boolean {
        return !mp3Url.isNullOrBlank()
    }

    override fun getShowInDetail(): Boolean {
        return true
    }

    init {
        setTipo(4)
    }
}
