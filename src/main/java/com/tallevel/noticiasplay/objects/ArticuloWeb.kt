package com.tallevel.noticiasplay.objects

import com.tallevel.noticiasplay.R
import java.io.Serializable

/**
 * A web-link article with tipo 7 that uses the media detail layout and the open-URL icon, can be
 * saved to favourites, and carries a click URL.
 */
class ArticuloWeb : ArticuloBase(), Serializable {
    var clickUrl : String? = null

    init {
        tipo = 7
    }

    override val layoutId: Int
        get() = R.layout.fragment_detail_media

    override val mediaIcon: Int
        get() = R.drawable.ic_open_url

    override fun saveToFav(): Boolean = true
}
