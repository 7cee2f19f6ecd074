package com.tallevel.noticiasplay.fragments

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the thumbnail rail of the picture block scrolling on its own: while a finger is on it,
 * the parents (the article pager) may not take the gesture.
 */
internal class PrimeTouchBlocker : RecyclerView.OnItemTouchListener {
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE ->
                rv.parent?.requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                rv.parent?.requestDisallowInterceptTouchEvent(false)
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
