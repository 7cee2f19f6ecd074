package com.tallevel.content.portadas.core.util

import android.util.Log
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollScope
import kotlinx.coroutines.delay
import kotlin.math.abs

/**
 * A [FlingBehavior] that decelerates the list by scrolling by a decreasing amount.
 */
internal object BlockGridFlingBehavior : FlingBehavior {
    private const val TAG = "BlockGridFlingBehavior"

    override suspend fun ScrollScope.performFling(initialVelocity: Float): Float {
        Log.d(TAG, "initial velocity: $initialVelocity")
        var velocity = initialVelocity
        // When each delta is fully consumed, velocity shrinks 1.6% per frame, e.g. 1000 becomes
        // 984, until it drops to 0.5 or less.
        while (abs(velocity) > 0.5f) {
            val delta = velocity * 0.016f // Distance covered in one ~16 ms frame
            val consumed = scrollBy(delta)
            if (consumed == 0f) break
            velocity -= consumed
            Log.d(TAG, "remaining velocity: $velocity")
            delay(16) // Wait for the next frame, approximately 60fps
        }
        // Leftover velocity, handed back to the caller.
        return velocity
    }
}
