package com.tallevel.noticiasplay.fragments

import android.view.ViewTreeObserver
import androidx.core.widget.NestedScrollView

/**
 * Puts the article back at the scroll position it was opened with, once the first layout has run
 * (before that the scroll range is still 0). Runs once: it removes itself before scrolling.
 */
internal class RestoreScrollPositionListener(
    private val nsv: NestedScrollView,
    private val fragment: DetailFragment
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        nsv.viewTreeObserver.removeOnPreDrawListener(this)
        if (fragment.scrollPosition > 0) {
            nsv.scrollTo(0, fragment.scrollPosition)
        }
        return true
    }
}
