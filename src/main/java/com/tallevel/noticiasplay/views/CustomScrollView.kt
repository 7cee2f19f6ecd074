package com.tallevel.noticiasplay.views

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ScrollView
import kotlin.math.abs

class CustomScrollView(context: Context?, attrs: AttributeSet?) : ScrollView(context, attrs) {

    private val mGestureDetector: GestureDetector

    inner class YScrollDetector : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // This is true only when vertical movement dominates. Equal deltas do not count as
            // vertical.
            return abs(distanceY) > abs(distanceX)
        } // if scrolling vertically
    }

    init {
        mGestureDetector = GestureDetector(context, YScrollDetector())
        // Fading edges are disabled by setting their length to 0.
        setFadingEdgeLength(0)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Both results are computed on every event, so the detector sees the whole gesture,
        // including ACTION_DOWN.
        val yScroll = super.onInterceptTouchEvent(ev) // will scroll view be scrolling
        val gestPass = mGestureDetector.onTouchEvent(ev) // gesture response at this touch?

        // intercept super only if will scroll AND the gesture detector agrees on Y-scroll
        return yScroll and gestPass
    }
}
