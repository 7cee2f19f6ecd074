/*
 * Photo media element that stores a caption behind getPie and setPie, and returns itself from
 * getFoto so code holding a MediaElement reaches the Foto without a cast.
 */
package com.tallevel.content.domain.objects

import java.io.Serializable

class Foto : MediaElement(), Serializable {
    private var pie: String? = null
    var tipowss: String? = null
    var ftVidFolio: String? = null


    init {
        // Set in init, so every instance carries this media code whichever constructor runs.
        mediaType = 8
    }


    override fun getPie(): String? {
        return pie
    }


    fun setPie(pie: String?) {
        this.pie = pie
    }


    override fun getFoto(): Foto {
        return this
    }

}
