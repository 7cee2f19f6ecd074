/*
 * Abstract base for the app's activities, built on CierreActivity. It holds a private helper that
 * clears the stored GPS coordinates, both in Cierre and in the saved config.
 */
package com.tallevel.noticiasplay.activities

import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.cierre.paywall.CierreActivity
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils

abstract class ParentActivity : CierreActivity() {

    private fun deleteGeoLoc() {
        // The coordinates are cleared in memory first. The persisted values are then overwritten
        // with empty strings.
        Cierre.setGpsLongitud(null)
        Cierre.setGpsLatitud(null)
        Utils.getDataManager(applicationContext).saveConfig(Config.VAL_GPS_LONGITUDE, "", false)
        Utils.getDataManager(applicationContext).saveConfig(Config.VAL_GPS_LATITUDE, "", false)
    }

    private fun requestGPSagain() {}

    override fun onResume() {
        super.onResume()
    }

    companion object {
        const val TAG = "ParentActivity"
    }
}
