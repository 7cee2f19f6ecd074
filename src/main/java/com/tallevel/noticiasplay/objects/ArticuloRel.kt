/*
 * A related-article entry that always reports sendPutEvento as true and can be saved to
 * favourites, with note URL, time and MP3 fields.
 */
package com.tallevel.noticiasplay.objects

import java.io.Serializable

class ArticuloRel : ArticuloParcial(), Serializable {
    override val sendPutEvento: Boolean
        get() = true
    override fun saveToFav(): Boolean = true

    var urlNota : String? = null
    var horaPub : String? = null
    var mp3Url : String? = null
    var mp3SharePath : String? = null
}
