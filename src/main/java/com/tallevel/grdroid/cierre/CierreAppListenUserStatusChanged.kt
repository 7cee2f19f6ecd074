/*
 * Feeds a channel-backed flow with the access status stored under "estatuscx" in the
 * GR_Noticias_Cuenta preferences. It sends the current value first and then each change, and it
 * removes its listener when the collector closes.
 */
package com.tallevel.grdroid.cierre

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun ProducerScope<AccessStatus>.listenUserStatusChanged(context: Context) {
    val sharedPreferences = context.getSharedPreferences(
        "GR_Noticias_Cuenta",
        Context.MODE_PRIVATE,
    )

    val preferenceChangeListener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == "estatuscx") {
                trySend(CierreApp.toAccessStatus(sharedPreferences.getInt(key, 0)))
            }
        }

    // A missing key is read as 0 before it is mapped.
    trySend(CierreApp.toAccessStatus(sharedPreferences.getInt("estatuscx", 0)))

    sharedPreferences.registerOnSharedPreferenceChangeListener(preferenceChangeListener)

    // Suspends until the flow is cancelled or closed, and keeps the listener registered until
    // then.
    awaitClose {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(preferenceChangeListener)
    }
}
