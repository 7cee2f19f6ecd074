/*
 * Animates a view's layout width from its width at construction time to mWidth. Each frame sets
 * layoutParams.width and requests a new layout.
 */
package com.tallevel.noticiasplay.utilities

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

class ResizeWidthAnimation(private val mView: View, private val mWidth: Int) : Animation() {
    private val mStartWidth: Int = mView.width

    override fun willChangeBounds(): Boolean {
        return true
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // For example, going from 100 to 300 at interpolatedTime 0.5 gives 100 + 200 * 0.5 = 200.
        mView.layoutParams.width = mStartWidth + ((mWidth - mStartWidth) * interpolatedTime).toInt()
        mView.requestLayout()
    }

    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
        super.initialize(width, height, parentWidth, parentHeight)

    }
}
