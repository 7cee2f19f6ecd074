/*
 * Extends CoordinatorLayout so that touches inside a configured horizontal band are never
 * intercepted. Outside that band, a vertical distance of more than 50 pixels from the first
 * recorded y notifies a listener, and the parent class still decides interception.
 */
package com.tallevel.noticiasplay.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.tallevel.grdroid.log.Log

class CustomCoordinatorLayout: CoordinatorLayout {

    companion object {
        private const val TAG = "CustomCoordinatorLayout"
    }

    private var checkCierreByScrollListener: CheckCierreByScrollListener? = null
    private var x1: Int = 0
    private var x2: Int = 0
    private var blockInterceptArea: Boolean = false
    private var lastY = 0
    private var tempY = 0

    constructor(ctx: Context, attrs: AttributeSet?): super(ctx, attrs)

    /**
     * A value of 0 or less for either bound turns the band off; for example, setup(100, 300)
     * leaves a touch at x=200 uninterceptable.
     */
    fun setup(x1: Int, x2: Int) {
        this.x1 = x1
        this.x2 = x2
        this.blockInterceptArea = this.x1 > 0 && this.x2 > 0
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        ev.run {
            Log.d(TAG, "onInterceptTouchEvent() blockInterceptArea ? ($blockInterceptArea " +
                    "&& $x > $x1 && $x < $x2)")
            if (blockInterceptArea && x > x1 && x < x2) {
                return false
            }
            tempY = y.toInt()

            // lastY is taken once from the first positive y and is not reset here, so distances
            // are measured from that first point; for example, lastY=400 and y=460 gives 60 > 50,
            // and the listener fires on each such intercept call.
            if (tempY > 0 && lastY == 0)
                lastY = tempY

            if (Math.abs(lastY - tempY) > 50) {
                Log.w("DetailFragment", "onInterceptTouchEvent() (old Y:$lastY - Y:$tempY) > 50 ? " +
                        "=> showCierreIfScroll()")

                checkCierreByScrollListener?.showCierreIfScroll()
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    fun setCheckCierreByScrollListener(listener: CheckCierreByScrollListener?) {
        checkCierreByScrollListener = listener
    }

    fun interface CheckCierreByScrollListener {
        fun showCierreIfScroll()
    }
}
