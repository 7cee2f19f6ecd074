package com.tallevel.grdroid.gps

import android.content.Context
import android.location.LocationListener
import android.os.Handler

import java.util.TimerTask

/**
 * Task used to stop location updates after a timeout period.
 *
 * @param ctx Application context.
 * @param listener LocationListener to be removed when the timeout is reached.
 */
internal class GetLocationTask(private val ctx: Context?, private val listener: LocationListener?) : TimerTask() {
    /**
     * Executed automatically when the scheduled timeout occurs.
     */
    override fun run() {
        try {
            // run executes on the Timer thread, so removal is posted to the main looper instead of
            // being called directly.
            if (ctx != null && listener != null) {
                // Listener removal must happen on the main thread
                Handler(ctx.mainLooper).post { GPS.removeListener(ctx, listener) }
            }
        } catch (ex: Exception) {
            // ignore
        }
    }
}
