/*
 * Supplies a ViewPager2 with one PrimePagerFragment per MediaElement in the list, passing each
 * page its item, its position and a shared set of sizes. The icon size and padding come from fixed
 * dp values, and the maximum width is fixed once from the screen, so every page gets the same
 * measurements.
 */
package com.tallevel.noticiasplay.adapters

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.noticiasplay.fragments.PrimePagerFragment
import com.tallevel.noticiasplay.objects.MediaElement
import com.tallevel.noticiasplay.utilities.Utils

import kotlin.math.min

class PrimePagerAdapter(fragment: Fragment, ctx: Context?, private val lstPrime: List<MediaElement>?,
                        imageWidth: Int,
                        imageHeight: Int) :
    FragmentStateAdapter(fragment) {
    private var isLandscape = false
    private val imgWidth: Int
    private val imgHeight: Int
    private val iconSize = Utils.dpToPx(
        ICON_SIZE_DP.toDouble(),
        ctx
    )
    private val iconPadding = Utils.dpToPx(
        ICON_PADDING_DP.toDouble(),
        ctx
    )
    private val maxWidth: Int

    /**
     * A null list counts as empty, so the pager never asks createFragment for a page of it.
     */
    override fun getItemCount(): Int {
        return lstPrime?.size ?: 0
    }

    override fun createFragment(position: Int): Fragment {
        return PrimePagerFragment.Companion.newInstance(
            lstPrime!![position],
            position,
            isLandscape,
            iconSize,
            iconPadding,
            imgWidth,
            imgHeight,
            maxWidth
        )
    }

    interface ImagePagerListener {
        fun onIconClick(position: Int)
        fun onImageClick(position: Int)
    }

    companion object {
        private const val ICON_SIZE_DP = 48
        private const val ICON_PADDING_DP = 10

    }

    init {
        imgWidth = imageWidth
        imgHeight = imageHeight
        // Takes the shorter screen side whichever way the device is held, e.g. 1080 for a 1080 by
        // 2340 screen; ctx must be non-null here.
        maxWidth = min(Screen.getWidth(ctx!!), Screen.getHeight(ctx))
    }
}
