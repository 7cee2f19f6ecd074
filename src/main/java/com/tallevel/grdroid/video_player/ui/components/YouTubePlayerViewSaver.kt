/*
 * Saves YouTube player views and looks them up by tag; the empty instance stores nothing and its
 * lookups always return null.
 */
package com.tallevel.grdroid.video_player.ui.components

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

interface YouTubePlayerViewSaver {
    fun saveView(view: YouTubePlayerView)
    fun getView(tag: Any): YouTubePlayerView?

    companion object {
        // Each access builds a new no-op instance.
        val empty: YouTubePlayerViewSaver
            get() = object : YouTubePlayerViewSaver{
                override fun saveView(view: YouTubePlayerView) {}
                override fun getView(tag: Any): YouTubePlayerView? = null
            }
    }
}
