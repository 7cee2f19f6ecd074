package com.tallevel.noticiasplay.fragments

import android.view.View
import com.tallevel.grdroid.ads.AdvertisementNexus
import com.tallevel.grdroid.log.Log

/**
 * An ad inside the article: once loaded, its container takes the ad's height at the container's
 * width plus the article's ad padding; a failed ad leaves the container as built.
 */
internal class NexusAdListener(
    private val ad: AdvertisementNexus,
    private val fragment: DetailFragment
) : AdvertisementNexus.AdvertisementListener {
    override fun onAdLoaded(ad: AdvertisementNexus) {
        val container = this.ad.parent as? View ?: return
        val width = if (container.width > 0) container.width else container.layoutParams.width
        container.layoutParams.height =
            this.ad.getAdHeight(width) + fragment.adPaddingTop + fragment.adPaddingBottom
        container.requestLayout()
    }

    override fun onAdFailed() {
        Log.w("DetailFragment", "Nexus ad in article failed")
    }
}
