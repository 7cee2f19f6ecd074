/*
 * Photo media element that returns itself from getFoto and sets mediaType to 8 when constructed.
 */
package com.tallevel.noticiasplay.objects

import java.io.Serializable

class Foto : MediaElement(), Serializable {

    override var pie: String? = null

    override fun getFoto(): Foto {
        return this
    }

    var tipowss: String? = null
    var ftVidFolio: String? = null

    init {
        mediaType = 8
    }
}
