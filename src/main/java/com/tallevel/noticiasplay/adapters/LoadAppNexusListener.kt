/*
 * Handles the outcome of an AdvertisementNexus load for one block container. On success it removes
 * the dummy placeholder. A banner then takes its height from nexus.getAdHeight for the container's
 * measured width, but only while the SHOW_AD_CONTAINER config is null or empty. Any other ad view
 * gets hubHeight. A failure is only logged, so the dummy stays in place.
 */
package com.tallevel.noticiasplay.adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.ads.AdvertisementNexus
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.database.DataBaseManager
import com.tallevel.noticiasplay.utilities.Config

internal class LoadAppNexusListener(private val adConfig: AdConfig, private val context: Context, private val container: ViewGroup?, private val dummy: ImageView, private val isBanner: Boolean, private val dbManager: DataBaseManager, private val nexus: AdvertisementNexus, private val hubHeight: Int) : AdvertisementNexus.AdvertisementListener {
    override fun onAdLoaded(advertisement: AdvertisementNexus) {
        Log.e("AdvertisementNexus", "loadAppNexus() onAdLoaded()-A")
        Log.i("AdvertisementNexus", "loadAppNexus() onAdLoaded() - placementId:${adConfig.getPlacement(context)?.id}|removeView(dummy)")
        container?.removeView(dummy)
        if (isBanner) {
            // When SHOW_AD_CONTAINER holds a value, the container keeps the height it already had.
            if (Utilities.isNullorEmpty(dbManager.getConfig(Config.SHOW_AD_CONTAINER)))
                container!!.layoutParams.height = nexus.getAdHeight(container.measuredWidth)
        }
        else
            advertisement?.layoutParams?.height = hubHeight
        // Requested so the changed height is applied.
        container!!.requestLayout()
    }

    override fun onAdFailed() {
        Log.e("AdvertisementNexus", "loadAppNexus() onAdFailed() -B")
        Log.e("AdvertisementNexus", "loadAppNexus() onAdFailed() - placementId:${adConfig.getPlacement(context)?.id}")
    }
}
