package com.tallevel.noticiasplay.sharedauto.media.library

import androidx.media3.common.MediaItem

import com.google.common.util.concurrent.ListenableFuture

/**
 * Classes that inherit from [MusicSource] can be used to provide metadata used to build
 * the media hierarchy that is presented to the user.
 */

interface MusicSource: Iterable<MediaItem> {
    var configDto: ConfigDto?

    fun load(listener: SourceUpdatedListener? = null)
    /**
     * Runs asynchronously and stores its future in `loading`.
     */
    fun refreshSection(sections: List<String>, listener: SourceUpdatedListener)
    val hasItems: Boolean
    /**
     * Changes each time the catalog is rebuilt.
     */
    var checksum: Long
    var loading: ListenableFuture<Boolean>?

    fun <T> callWhenLoaded(listener:AbstractMusicSource.AudiosLoadedListener<T>) :ListenableFuture<T>
    val premiumAudio: String
    val info: TabsDto?
    interface SourceUpdatedListener {
        // Both callbacks default to no-ops, so listeners override only what they need.
        fun notifyDataSetChanged() {}
        fun notifySectionUpdate(section: String) {}
    }
}
