/*
 * Wraps a single scrollable child inside a ViewPager2 and decides, on each intercepted touch
 * event, whether the nearest ViewPager2 ancestor may take the gesture. onInterceptTouchEvent first
 * records the swipe direction into shared companion state, then handleInterceptTouchEvent measures
 * the movement against the touch slop and asks the child whether it can still scroll that way.
 * From the answer it calls requestDisallowInterceptTouchEvent on the parent and, when
 * lockParentIfHaveZoom is set, turns the pager's isUserInputEnabled off or on.
 */
package com.tallevel.noticiasplay.utilities

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

import androidx.viewpager2.widget.ViewPager2

import com.tallevel.noticiasplay.R

import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.sign

/**
 * A nested ViewPager fix for ViewPager2
 */
class NestedScrollableHost(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    enum class SwipeDirection {
        ALL, LEFT, RIGHT, NONE
    }

    /**
     * Ajustar si el zoom tiene prioridad para hacer el scroll dentro de la imagen
     * o de ignorar el zoom y realizar el scroll en el viewpager
     */
    var lockParentIfHaveZoom = true

    companion object {
        /**
         * Held in the companion, so every host instance reads and writes the same value; it is
         * reset to NONE on down and up events and on mostly vertical moves.
         */
        var direction = SwipeDirection.NONE
        var allowHorizontalScroll = true
    }

    private var initialX = 0f

    private var initialXValue = 0f

    /**
     * Written by both checkSwipeDirection and handleInterceptTouchEvent; each stores the down
     * event's y, so the value agrees for both during a move.
     */
    private var initialY = 0f

    private var touchSlop = 0

    init {
        attrs.let {
            context.theme.obtainStyledAttributes(it,
                R.styleable.NestedScrollableHost,
                0,
                0).apply {

                try {
                    // index of the lockParentIfHaveZoom attribute
                    lockParentIfHaveZoom =
                        getBoolean(1, true)
                } finally {
                    recycle()
                }
            }
        }

        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    /**
     * Climbs past non-ViewPager2 ancestors to the first ViewPager2, returning null when none
     * exists or an ancestor is not a View.
     */
    private fun getParentViewPager (): ViewPager2? {
        var parent = this.parent as? View

        while (parent != null && parent !is ViewPager2) {
            parent = (parent.parent as? View)
        }

        return parent as? ViewPager2
    }


    private fun getChild (): View? {
        if (this.childCount > 0) {
            return this.getChildAt(0)
        }
        return null
    }

    fun enableViewPager2Parent (enabled: Boolean) {
        getParentViewPager()?.let {
            it.isUserInputEnabled = enabled
        }
    }

    private fun canChildScroll (orientation: Int, delta: Float): Boolean {

        // Content scrolls opposite to the finger: a delta of +30 (finger moving right or down)
        // gives direction -1, asking whether the child can scroll back toward its start; a zero
        // delta gives 0.
        val direction = - delta.sign.toInt()

        when (orientation) {

            0 -> return getChild()?.canScrollHorizontally(direction) ?: false

            1 -> return getChild()?.canScrollVertically(direction) ?: false

            else -> throw IllegalArgumentException()
        }
    }

    private fun checkSwipeDirection(event: MotionEvent) : Boolean {

        if(event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_UP )
        {
            initialXValue = event.x
            initialY = event.y
            direction = SwipeDirection.NONE
            return true
        }
        else if (event.action == MotionEvent.ACTION_MOVE) {
            // Measured from the last down or up event; e.g. x moving from 100 to 60 gives -40 and
            // RIGHT, while a larger vertical difference resets to NONE.
            val diffX: Float = event.x - initialXValue
            val diffY: Float = event.y - initialY
            if (abs(diffY) > abs(diffX)) {
                direction = SwipeDirection.NONE
                return true
            }
            if (diffX > 0) {
                direction = SwipeDirection.LEFT
            } else if (diffX < 0) {
                direction = SwipeDirection.RIGHT
            }
        }

        return true
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {

        checkSwipeDirection(e)

        handleInterceptTouchEvent(e)

        // The default result is returned unchanged, so this view only steers its ancestors and
        // never consumes the gesture itself.
        return super.onInterceptTouchEvent(e)

    }

    private fun handleInterceptTouchEvent(e: MotionEvent) {

        getParentViewPager()?.let { viewPager ->

            val orientation = viewPager.orientation

            // Probing both -1 and +1 asks whether the child can scroll in either direction at all;
            // if it cannot, the pager gets its input back.
            if( canChildScroll(orientation, - 1f) || canChildScroll(orientation, 1f))
            {
                //bloquear al viewpager padre para que pueda hacer el scroll o renderizar correctamente
                if(lockParentIfHaveZoom){
                    getParentViewPager()?.let { it.isUserInputEnabled = false }
                }

                if( e.action == MotionEvent.ACTION_DOWN ) {

                    initialX = e.x
                    initialY = e.y

                    // On down, ancestors are blocked until the first move past the slop decides
                    // who owns the gesture.
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                else if( e.action == MotionEvent.ACTION_MOVE )
                {
                    val dx = e.x - initialX
                    val dy = e.y - initialY

                    val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL

                    // assuming ViewPager2 touch-slop is 2x touch-slop of child
                    val scaledDx = dx.absoluteValue * if (isVpHorizontal) .5f else 1f
                    // The axis along the pager is halved, e.g. with touchSlop 8 on a horizontal
                    // pager, dx 20 becomes 10 and dy 5 stays 5.
                    val scaledDy = dy.absoluteValue * if (isVpHorizontal) 1f else .5f

                    if( scaledDx > touchSlop || scaledDy > touchSlop ) {
                        // Continuing the example, 10 > 8 passes the slop and scaledDy > scaledDx
                        // is false, which differs from isVpHorizontal, so the gesture is parallel
                        // and the child is asked with dx 20.
                        if(isVpHorizontal == (scaledDy > scaledDx)) {
                            // Gesture is perpendicular, allow all parents to intercept
                            parent.requestDisallowInterceptTouchEvent(false)
                        }
                        else {


                            // Gesture is parallel, query child if movement in that direction is possible
                            if(canChildScroll(orientation, if(isVpHorizontal) dx else dy)  ) {

                                // Child can scroll, disallow all parents to intercept
                                parent.requestDisallowInterceptTouchEvent(true)
                            }
                            else {
                                // Child cannot scroll, allow all parents to intercept
                                parent.requestDisallowInterceptTouchEvent(false)

                            }
                        }
                    }
                }
            }else{
                //permitir el deslizamiento del viewpager padre
                if(lockParentIfHaveZoom){
                    // Mirrors the disable above, so a pager locked while the child could scroll is
                    // released once the child can scroll neither way.
                    getParentViewPager()?.let { it.isUserInputEnabled = true }
                }
            }
        }


    }

}
