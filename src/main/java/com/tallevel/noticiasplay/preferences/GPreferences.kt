/*
 * Reads the update-data mode from the private "GR_System" shared preferences, returning WIFI_ONLY
 * when no context is given or no value is stored.
 */
package com.tallevel.noticiasplay.preferences

import android.content.Context
import com.tallevel.grdroid.log.Log

object GPreferences {
    private const val TAG = "GlobalPreferences"

    private const val UPDATE_DATA = "update_data"

    const val WIFI_ONLY = 1

    fun getUpdateData(ctx: Context?): Int {
        var updateData = WIFI_ONLY
        if (ctx != null) {
            try {
                // A stored value of another type throws ClassCastException, which is logged and
                // leaves the WIFI_ONLY default.
                updateData = ctx.getSharedPreferences("GR_System", Context.MODE_PRIVATE)
                    .getInt(UPDATE_DATA, WIFI_ONLY)
            } catch (cce: ClassCastException) {
                Log.e(TAG, "CCE retrieving update data type")
            }
        }
        return updateData
    }
}
