/*
 * Resizes a loaded advertisement to the width of the holder's container while keeping the ad's own
 * aspect ratio, and forwards the recreate-activity request to the adapter.
 */
package com.tallevel.noticiasplay.adapters

import android.view.ViewGroup

import com.tallevel.grdroid.ads.ADListener
import com.tallevel.grdroid.ads.Advertisement
import com.tallevel.grdroid.ads.BaseAdvertisement

internal class AdvertisementCallback(
    private val vh: PortadaListAdapter.ViewHolder,
    private val adapter: PortadaListAdapter
) : ADListener {

    override fun refreshView(advert: BaseAdvertisement) {
        // Height scales with the container: a width of 1080 and an ad of 300x250 give 1080 *
        // 250/300 = 900.
        val height = (vh.container.measuredWidth * (advert.htmlHeight.toDouble() / advert.htmlWidth)).toInt()
        // Nothing is resized until the ad view has a parent.
        if ((advert.view?.parent as ViewGroup?) != null) {
            (advert.view?.parent as ViewGroup).layoutParams.height = height
            (advert as Advertisement).layoutParams.height = height
            advert.requestLayout()
            advert.setDimens(vh.container.measuredWidth, height)
        }
    }

    override fun onADSuccess(advert: BaseAdvertisement) {

    }

    override fun shouldRecreateActivity(shouldRecreate: Boolean) {
        adapter.onShouldRecreateActivity(shouldRecreate)
    }
}
