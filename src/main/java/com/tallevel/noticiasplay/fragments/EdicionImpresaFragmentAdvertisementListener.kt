/*
 * Receives ad load results from AdvertisementNexus and only logs them: info level on success,
 * error level on failure, with no further action.
 */
package com.tallevel.noticiasplay.fragments

import com.tallevel.grdroid.ads.AdvertisementNexus
import com.tallevel.grdroid.log.Log

class EdicionImpresaFragmentAdvertisementListener() : AdvertisementNexus.AdvertisementListener {
    override fun onAdLoaded(adNexus: AdvertisementNexus) {
        Log.i("AdvertisementNexus", "Impresa onAdLoaded().")
    }

    override fun onAdFailed() {
        Log.e("AdvertisementNexus", "Impresa onAdFailed()... Hide Advertisement View.")
    }
}
