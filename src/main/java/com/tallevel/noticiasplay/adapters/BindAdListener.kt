/*
 * Resizes an ad's container once the ad reports it is ready, replacing the dummy placeholder
 * image. Banners take the ad's HTML size multiplied by scale and may change the adapter's top
 * overscroll. Other ads fill their grid cell span for the adapter's current column count. Requests
 * to recreate the activity are passed straight to the adapter.
 */
package com.tallevel.noticiasplay.adapters

import android.view.ViewGroup
import android.widget.ImageView

import com.tallevel.grdroid.ads.ADListener
import com.tallevel.grdroid.ads.BaseAdvertisement
import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.objects.Anuncio

internal class BindAdListener(private val container: ViewGroup, private val dummy: ImageView, private val isBanner: Boolean, private val scale: Double, private val position: Int, private val adapter: BlockAdapter, private val holder: BlockAdapter.ViewHolder, private val anuncio: Anuncio) :
        ADListener {

    /**
     * Nothing is sized here; all layout work waits for refreshView.
     */
    override fun onADSuccess(advert: BaseAdvertisement) {}

    override fun refreshView(advert: BaseAdvertisement) {
        container.removeView(dummy)
        val containerWidth: Int
        val containerHeight: Int
        if (isBanner) {
            // E.g. htmlWidth 320, htmlHeight 50 and scale 2.0 give 640 x 100.
            containerWidth = (advert.htmlWidth * scale).toInt()
            containerHeight = (advert.htmlHeight * scale).toInt()
            // Only rows above adapter.maxIndexToAddToolbarOverscroll change the top overscroll.
            if (position < adapter.maxIndexToAddToolbarOverscroll) {
                adapter.setTopOverscroll(adapter.toolBarH, adapter.overScrollColor)
            }
            // The container's top padding is added, so 100 with 16 padding gives 116.
            container.layoutParams.height = containerHeight + holder.container!!.paddingTop
        }
        else {
            // Span times cell size, e.g. a column span of 2 with cellWidth 150 gives 300.
            containerWidth =  anuncio.hubInfo!!.getColSpanByCols(adapter.gCols) * adapter.cellWidth
            containerHeight =  anuncio.hubInfo!!.getRowSpanByCols(adapter.gCols) * adapter.cellHeight
        }
        Log.d(BlockAdapter.TAG, "refreshView() Advertisement containerWidth: $containerWidth containerHeight: $containerHeight")
        advert.view.layoutParams.height = containerHeight
        advert.setDimens(containerWidth, containerHeight)
        container.requestLayout()
    }

    override fun shouldRecreateActivity(shouldRecreate: Boolean) {
        adapter.onShouldRecreateActivity(shouldRecreate)
    }
}
