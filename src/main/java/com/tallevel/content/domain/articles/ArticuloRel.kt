/*
 * Related-article entry carrying the note URL, publish hour and MP3 audio links; it can be saved
 * as a favourite and reports sendPutEvento as true.
 */
package com.tallevel.content.domain.articles

import java.io.Serializable

class ArticuloRel : ArticuloParcial(), Serializable {
    var urlNota: String? = null
    var horaPub: String? = null
    var mp3Url: String? = null
    var mp3SharePath: String? = null

    override fun saveToFav(): Boolean {
        return true
    }

    override val sendPutEvento: Boolean get() {
        return true
    }
}
