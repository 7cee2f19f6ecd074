/*
 * Base for music sources that makes consumers wait for loading. callWhenLoaded checks state: once
 * initialized it answers with the listener's resolve, and on other states it answers with error
 * through the executor. While creation or initialization is still in progress, it blocks on the
 * loading future and then checks again.
 */
package com.tallevel.noticiasplay.sharedauto.media.library

import androidx.media3.common.MediaItem
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.ListeningExecutorService
import java.util.concurrent.Callable

abstract class AbstractMusicSource : MusicSource {
    var state: Int = STATE_CREATED

    abstract var executorService: ListeningExecutorService

    interface AudiosLoadedListener<T> {
        fun resolve(): T
        fun error(): T
    }

    /**
     * Subclasses must override this, because this version always throws and iteration would fail.
     */
    override fun iterator(): Iterator<MediaItem> = throw UnsupportedOperationException("Operation is not supported for read-only collection")

    // States 1 and 2 wait for loading to finish, 3 means loaded; anything else is an error.
    override fun <T> callWhenLoaded(listener: AudiosLoadedListener<T>): ListenableFuture<T> = when (state) {
        STATE_CREATED, STATE_INITIALIZING -> {
            if (loading == null) {
                executorService.submit(Callable{listener.error()})
            } else {
                // Blocks the calling thread until loading finishes, then the recursive call
                // re-reads the updated state.
                loading?.get()
                callWhenLoaded(listener)
            }
        }
        STATE_INITIALIZED -> {
            // resolve runs at once on the caller's thread, unlike the error paths, which run on
            // executorService.
            Futures.immediateFuture(listener.resolve())
        }
        else -> {
            executorService.submit(Callable{listener.error()})
        }
    }
}
