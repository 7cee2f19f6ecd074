/*
 * A WebView that can freeze its own scrolling and share touch gestures with its parent. While
 * scrollEnabled is false, overscroll, scrollTo and scroll computation are ignored, so the content
 * stays put. When a subclass turns on the rect check, a touch that starts inside one of its rects
 * keeps horizontal drags for the WebView. Vertical drags past the slop, and horizontal drags that
 * start elsewhere, go back to the parent.
 */
package com.tallevel.content.detail

import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.webkit.WebView
import kotlin.math.abs

open class IncludeWebView(context: Context) : WebView(context) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var startX = 0f
    private var startY = 0f
    private var disallowParentInterceptTouchEvent = false
    var scrollEnabled: Boolean = false

    override fun overScrollBy(
        deltaX: Int,
        deltaY: Int,
        scrollX: Int,
        scrollY: Int,
        scrollRangeX: Int,
        scrollRangeY: Int,
        maxOverScrollX: Int,
        maxOverScrollY: Int,
        isTouchEvent: Boolean
    ): Boolean {
        return if (scrollEnabled) {
            super.overScrollBy(
                deltaX,
                deltaY,
                scrollX,
                scrollY,
                scrollRangeX,
                scrollRangeY,
                maxOverScrollX,
                maxOverScrollY,
                isTouchEvent
            )
        } else false
    }

    override fun scrollTo(x: Int, y: Int) {
        if (scrollEnabled) super.scrollTo(x, y)
    }

    override fun computeScroll() {
        if (scrollEnabled) super.computeScroll()
    }

    open fun shouldBlockScroll(): Boolean = false

    open fun getRectsThatRequireTouchEvents(): List<Rect> = emptyList()

    open fun getEnableRectsCheck(): Boolean = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (getEnableRectsCheck()) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    val hitRect = getRectsThatRequireTouchEvents()
                        .any { it.contains(event.x.toInt(), event.y.toInt()) }
                    disallowParentInterceptTouchEvent = hitRect
                    startX = event.x
                    startY = event.y
                    // On down, the parent is always blocked until a move shows a direction;
                    // hitRect only settles the horizontal case.
                    parent.requestDisallowInterceptTouchEvent(true)
                }

                MotionEvent.ACTION_MOVE -> {
                    val dx = abs(event.x - startX)
                    val dy = abs(event.y - startY)
                    // A horizontal move wins only past touchSlop and when larger than the vertical
                    // move. With a slop of 8, dx 20 and dy 5 applies the down-time decision, while
                    // dx 5 and dy 20 frees the parent.
                    if (dx > touchSlop && dx > dy) {
                        parent.requestDisallowInterceptTouchEvent(disallowParentInterceptTouchEvent)
                    } else if (dy > touchSlop) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }
}
