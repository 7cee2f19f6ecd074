/*
 * Audio article with tipo 4 and an mp3Url; it uses fragment_detail_media as layout and
 * ic_play_audio as icon.
 */
package com.tallevel.noticiasplay.objects

import com.tallevel.noticiasplay.R

import java.io.Serializable

class ArticuloAudio() : ArticuloBase(), Serializable {
    init {
        tipo = 4
    }

    var mp3Url: String? = null

    override val layoutId: Int
        get() = R.layout.fragment_detail_media

    override val mediaIcon: Int
        get() = R.drawable.ic_play_audio
}
