/*
 * Logs AppNexus load results and, on success, sets the holder's container height to the ad height
 * computed for the screen width.
 */
package com.tallevel.noticiasplay.adapters

import android.content.Context

import com.tallevel.grdroid.ads.AdvertisementNexus
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Screen

internal class AppNexusListener(
    private val vh: PortadaListAdapter.ViewHolder?,
    private val adNexus: AdvertisementNexus,
    private val c: Context
) : AdvertisementNexus.AdvertisementListener {

    override fun onAdLoaded(advertisementNexus: AdvertisementNexus) {
        Log.i("PortadaAdapter", "loadAppNexus() Ad loaded!")
        // With no holder or no container, this line does nothing.
        vh?.container?.layoutParams?.height = adNexus.getAdHeight(Screen.getWidth(c))
    }

    override fun onAdFailed() {
        Log.e("PortadaAdapter", "loadAppNexus() Ad failed!")
    }
}
