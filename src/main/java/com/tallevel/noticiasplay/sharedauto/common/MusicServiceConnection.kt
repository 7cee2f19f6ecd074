/*
 * Wraps an asynchronously built media3 MediaBrowser for the given service component and shares it
 * through a process-wide singleton. The browser future starts at construction, and browser stays
 * null until that future completes without being cancelled, so updateAuthStatus does nothing
 * before then. When the session disconnects, release frees the browser and the future and clears
 * the singleton, so the next getInstance builds a fresh connection.
 */
package com.tallevel.noticiasplay.sharedauto.common

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import androidx.media3.session.MediaBrowser
import androidx.media3.session.MediaController
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors

/**
 * Holds a shared [MediaBrowser] connection to the given service component.
 */
class MusicServiceConnection(
    context: Context,
    serviceComponent: ComponentName
)  {

    /**
     * The pending connection; it is built once per instance and handed to
     * MediaController.releaseFuture in release().
     */
    var _browser: ListenableFuture<MediaBrowser> = MediaBrowser.Builder(context, SessionToken(context, serviceComponent))
        .setListener(BrowserListener())
        .buildAsync()

    var browser: MediaBrowser? = null

    init {
        // Set now if the future had already completed at construction; otherwise it is set
        // once the future completes.
        browser = if(_browser.isDone && !_browser.isCancelled) _browser.get() else null
        _browser.addListener({
            // runCatching turns a failed connection into a null browser instead of an exception
            // inside the listener; directExecutor runs this on whichever thread completes the
            // future.
            if (!_browser.isCancelled) browser = runCatching { _browser.get() }.getOrNull()
        }, MoreExecutors.directExecutor())
    }

    fun updateAuthStatus(auth: Int) {
        val extras = Bundle()
        extras.putInt("AUTH", auth)
        // The same bundle goes out as the command's extras and as the call's arguments.
        browser?.sendCustomCommand(SessionCommand("AUTH_CHANGE", extras), extras)
    }

    private inner class BrowserListener() : MediaBrowser.Listener {

        override fun onDisconnected(controller: MediaController) {
            // A dropped session clears the singleton through release, so later callers get a new
            // connection.
            release()
        }
    }

    fun release() {
        browser?.release()
        MediaController.releaseFuture(_browser)
        instance = null
    }

    companion object {
        @Volatile
        private var instance: MusicServiceConnection? = null

        /**
         * An existing instance is returned as is, and the passed context and component are
         * ignored.
         */
        fun getInstance(context: Context, serviceComponent: ComponentName) =
            instance ?: MusicServiceConnection(context, serviceComponent).also { instance = it }

        /**
         * Same as getInstance; the connection still completes through the browser future.
         */
        fun getInstanceAsync(context: Context, serviceComponent: ComponentName) =
            instance ?: MusicServiceConnection(context, serviceComponent).also { instance = it }
    }
}
