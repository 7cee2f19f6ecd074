package com.tallevel.content.portadas.core.components

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.unit.Density
import com.tallevel.grdroid.ads.ADListener
import com.tallevel.grdroid.ads.AdvertisementNexus
import com.tallevel.grdroid.ads.BaseAdvertisement
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Screen

/**
 * Single-column nexus ad: once loaded, the placeholder is hidden and the height state takes the
 * ad's height for the cell width.
 */
internal fun nexusAdListener(
    layout: RelativeLayout,
    imgDummy: ImageView,
    width: Int,
    height: MutableIntState
) = object : AdvertisementNexus.AdvertisementListener {
    override fun onAdLoaded(ad: AdvertisementNexus) {
        imgDummy.visibility = View.GONE
        height.intValue = ad.getAdHeight(width)
        layout.requestLayout()
    }

    override fun onAdFailed() {
        Log.w("HubStylePromo", "Nexus ad failed | 1 columna")
    }
}

/**
 * Multi-column nexus ad: the height is taken for the width of the box the ad sits in.
 */
internal fun nexusAdListenerWide(
    layout: RelativeLayout,
    imgDummy: ImageView,
    xSpan: Int,
    columns: Int,
    density: Density,
    width: Int,
    scope: BoxWithConstraintsScope,
    height: MutableIntState
) = object : AdvertisementNexus.AdvertisementListener {
    override fun onAdLoaded(ad: AdvertisementNexus) {
        val containerWidth = with(density) { scope.maxWidth.roundToPx() }
        Log.d("HubStylePromo", "Nexus ad loaded | $xSpan/$columns columnas | width:$width container:$containerWidth")
        imgDummy.visibility = View.GONE
        height.intValue = ad.getAdHeight(containerWidth)
        layout.requestLayout()
    }

    override fun onAdFailed() {
        Log.w("HubStylePromo", "Nexus ad failed | $columns columnas")
    }
}

/**
 * Single-column legacy (HTML) ad: the HTML size arrives in dp; a positive height, in pixels,
 * becomes the height state.
 */
internal fun legacyAdListener(
    layout: RelativeLayout,
    imgDummy: ImageView,
    width: Int,
    height: MutableIntState
) = object : ADListener {
    override fun refreshView(advert: BaseAdvertisement) {
        val density = Screen.getDensidad(layout.context)
        val alto = (advert.htmlHeight * density).toInt()
        if (alto > 0) {
            advert.setDimens(width, alto)
            height.intValue = alto
        }
        layout.requestLayout()
    }

    override fun onADSuccess(advert: BaseAdvertisement) {
        imgDummy.visibility = View.GONE
    }
}

/**
 * Multi-column legacy (HTML) ad: as above, with the width of the box the ad sits in.
 */
internal fun legacyWideAdListener(
    layout: RelativeLayout,
    imgDummy: ImageView,
    density: Density,
    scope: BoxWithConstraintsScope,
    height: MutableIntState
) = object : ADListener {
    override fun refreshView(advert: BaseAdvertisement) {
        val alto = (advert.htmlHeight * density.density).toInt()
        if (alto > 0) {
            advert.setDimens(with(density) { scope.maxWidth.roundToPx() }, alto)
            height.intValue = alto
        }
        layout.requestLayout()
    }

    override fun onADSuccess(advert: BaseAdvertisement) {
        imgDummy.visibility = View.GONE
    }
}
