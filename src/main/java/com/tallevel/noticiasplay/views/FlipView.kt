/*
 * Swaps one view group for another with a two-stage flip. flip runs to_middle on initView and
 * registers this object as that animation's listener. onAnimationEnd then reveals endView with
 * from_middle and, if a callback was given, runs it on the main dispatcher after timeToShow. Both
 * fields are set by flip and read later in the callback, so a second flip before the first
 * finishes replaces them.
 */
package com.tallevel.noticiasplay.views

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.tallevel.noticiasplay.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FlipView(private val context: Context, private val initView: ViewGroup, private val endView: ViewGroup) : Animation.AnimationListener {

    // region <Properties | Variables>
    private var timeToShow = 0L
    private var onEnd: Runnable? = null
    // endregion

    // region <Methods | Auxiliary>
    fun flip(timeToShowMillis: Long, onEnd: Runnable?) {
        this.timeToShow = timeToShowMillis
        this.onEnd = onEnd

        // endView stays invisible until the first half of the flip ends.
        endView.visibility = View.INVISIBLE

        val to = AnimationUtils.loadAnimation(context, R.anim.to_middle)
        to.setAnimationListener(this)
        initView.clearAnimation()
        initView.animation = to
        initView.startAnimation(to)
        // The view is marked GONE right after the animation starts. The running animation still
        // plays, and the view does not reappear afterwards.
        initView.visibility = View.GONE
    }
    // endregion

    // region <Methods | Callbacks (AnimationListener)>
    override fun onAnimationStart(animation: Animation) {}

    /**
     * Only the to_middle animation has this listener, so this runs once per flip, at the halfway
     * point.
     */
    override fun onAnimationEnd(animation: Animation) {
        endView.visibility = View.VISIBLE
        val from = AnimationUtils.loadAnimation(context, R.anim.from_middle)
        endView.animation = from
        endView.clearAnimation()
        endView.startAnimation(from)

        if (onEnd != null) {
            // The delay counts from when endView starts appearing, not from when flip was called.
            CoroutineScope(Dispatchers.Main).launch {
                delay(timeToShow)
                onEnd!!.run()
            }
        }
    }

    override fun onAnimationRepeat(animation: Animation) {}
    // endregion
}
