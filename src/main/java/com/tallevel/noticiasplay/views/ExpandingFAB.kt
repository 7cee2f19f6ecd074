/*
 * A collapsible floating action menu: a main button that, when tapped, expands or collapses a row
 * or column of round action buttons placed on one side of it. The views are created in init, but
 * setup must run before use, because it sets the direction, the layout rules, the action list and
 * the child buttons. open and close stagger per-child animations by 50 ms steps. hide closes the
 * menu first and hides the main button only after the close animations have had time to start.
 * Taps on action buttons report the action id through ActionListener.
 */
package com.tallevel.noticiasplay.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.objects.Action
import com.tallevel.noticiasplay.utilities.Utils

import kotlin.math.abs

/**
 * Before setup runs, direction is 0. That matches no DIR_ constant, so no placement rules are
 * applied and actions stays null.
 */
class ExpandingFAB(ctx: Context?, attrs: AttributeSet?) : RelativeLayout(ctx, attrs) {

    // region <Properties | Variables>
    var isOpen = false
        private set
    var isVisible = false
        private set

    /**
     * Holds one of the DIR_ constants once setup has run. fillActions reads it, so it must be
     * assigned before that call.
     */
    private var direction = 0
    val idMainFab: Int
    private val mainFab: FloatingActionButton
    private val actionContainer: LinearLayout
    /**
     * Actions in display order, reversed from setup's input for DIR_LEFT and DIR_UP. Button tags
     * index into this array, not into the caller's.
     */
    private var actions: IntArray? = null
    private var actionListener: ActionListener? = null
    // endregion

    // region <Properties | Android (Namespace)>
    private val ocListener = OnClickListener { view: View ->
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.item_click))
        // The tag is the button's index into actions, so the reported id is the one shown at that
        // position even after the array was reversed.
        val index = view.tag as Int
        actionListener?.onActionClick(actions!![index])
    }
    // endregion

    // region <Methods | Init>
    init {
        // A generated id lets the container's RelativeLayout rules (BELOW, ABOVE, LEFT_OF,
        // RIGHT_OF) point at the main button.
        idMainFab = RelativeLayout.generateViewId()

        mainFab = FloatingActionButton(context)

        mainFab.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )

        mainFab.id = idMainFab
        mainFab.useCompatPadding = true
        mainFab.setImageResource(R.drawable.ic_share)
        mainFab.setOnClickListener {
            if (isOpen) close(false) else open()
        }

        addView(mainFab)

        actionContainer = LinearLayout(context)
        actionContainer.gravity = Gravity.CENTER_HORIZONTAL

        actionContainer.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )

        // direction is still 0 here, so this always gives HORIZONTAL; setup later sets the real
        // orientation.
        actionContainer.orientation = if (direction == DIR_UP) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL

        addView(actionContainer)
    }
    // endregion

    // region <Methods | Auxiliary>
    // Actions are stored in reverse order when expanding up or to the left
    private fun fillActions(actions: IntArray) {
        // For DIR_UP the container sits above the button and lists children top to bottom, so [a,
        // b, c] becomes [c, b, a] and a ends up next to the button. For DIR_LEFT, a ends up at the
        // right end, again next to the button.
        if (direction == DIR_LEFT || direction == DIR_UP) {
            this.actions = IntArray(actions.size)

            for (i in actions.indices) {
                this.actions!![i] = actions[actions.size - 1 - i]
            }

            return
        }

        // Other directions store the caller's array itself rather than a copy.
        this.actions = actions
    }
    // endregion

    // region <Methods | Public>
    fun setup(actions: IntArray, direction: Int, isVisible: Boolean, isOpen: Boolean) {
        // State is stored before fillActions and the layout rules run, because both depend on
        // direction.
        this.direction = direction
        this.isVisible = isVisible
        this.isOpen = isOpen

        if (isVisible) mainFab.show() else mainFab.hide()
        mainFab.setImageResource(if (isOpen) R.drawable.ic_cross_white else R.drawable.ic_share)

        actionContainer.orientation = if (direction == DIR_UP) {
            LinearLayout.VERTICAL
        } else LinearLayout.HORIZONTAL

        fillActions(actions)

        val lpMainFab = mainFab.layoutParams as LayoutParams
        val lp = actionContainer.layoutParams as LayoutParams

        // Each branch pins the main button to one parent edge and puts the container on the side
        // facing inward, centred on the other axis. Any other direction value adds no rules.
        when (direction) {
            DIR_DOWN -> {
                lp.addRule(BELOW, idMainFab)
                lp.addRule(CENTER_HORIZONTAL)

                lpMainFab.addRule(ALIGN_PARENT_TOP)
            }
            DIR_UP -> {
                lp.addRule(ABOVE, idMainFab)
                lp.addRule(CENTER_HORIZONTAL)

                lpMainFab.addRule(ALIGN_PARENT_BOTTOM)
            }
            DIR_LEFT -> {
                lp.addRule(LEFT_OF, idMainFab)
                lp.addRule(CENTER_VERTICAL)

                lpMainFab.addRule(ALIGN_PARENT_RIGHT)
            }
            DIR_RIGHT -> {
                lp.addRule(RIGHT_OF, idMainFab)
                lp.addRule(CENTER_VERTICAL)

                lpMainFab.addRule(ALIGN_PARENT_LEFT)
            }
        }


        if (this.actions != null && this.actions!!.isNotEmpty()) {
            for (index in this.actions!!.indices) {
                // Utils.dpToPx converts 5 dp of padding and a 40 dp button size into pixels for
                // this screen.
                val padding = Utils.dpToPx(5.0, context)
                val size = Utils.dpToPx(40.0, context)

                val actionItemView = FrameLayout(context)

                actionItemView.layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )

                actionItemView.setPadding(padding, padding, padding, padding)
                // Initial visibility follows isOpen, so a later open or close call finds the
                // children in the matching state.
                actionItemView.visibility = if (isOpen) View.VISIBLE else View.GONE

                val actionResource = Action.getKnownAction(this.actions!![index])

                val imgAction = AppCompatImageView(context)

                imgAction.layoutParams = LayoutParams(
                    size,
                    size
                )

                imgAction.setImageResource(actionResource.idIcon)

                imgAction.setPadding(padding, padding, padding, padding)
                imgAction.setBackgroundResource(R.drawable.bkg_round_button)

                // Tint the round background with the action's color
                val background = imgAction.background

                // bkg_round_button may be loaded as either drawable type. Any other type keeps the
                // color from the resource.
                when (background) {
                    is ShapeDrawable -> {
                        background.paint.color = ContextCompat.getColor(context, actionResource.color)
                    }
                    is GradientDrawable -> {
                        background.setColor(ContextCompat.getColor(context, actionResource.color))
                    }
                }

                // The index stored in the tag is read back by ocListener to look up the action id.
                imgAction.tag = index
                imgAction.setOnClickListener(ocListener)

                actionItemView.addView(imgAction)
                actionContainer.addView(actionItemView)
            }
        }
    }

    fun open() {
        if (isOpen) return

        isOpen = true

        var i = 0
        while (i < actionContainer.childCount) {
            val view = actionContainer.getChildAt(i)
            val animation = AnimationUtils.loadAnimation(context, R.anim.fab_in)
            // The offset is (childCount - i) * 50 ms. With 3 children that gives 150, 100 and 50
            // ms, so the last child starts first.
            val offset = (Math.abs(i - actionContainer.childCount) * 50).toLong()
            animation.startOffset = offset

            view.startAnimation(animation)
            // Each view is made visible at once so the delayed fab_in animation can run on it.
            view.visibility = View.VISIBLE
            i++
        }
        mainFab.setImageResource(R.drawable.ic_cross_white)
    }

    fun close(hideFab: Boolean) {
        if (!isOpen) return

        isOpen = false

        for (i in 0 until actionContainer.childCount) {
            val view = actionContainer.getChildAt(i)
            val animation = AnimationUtils.loadAnimation(context, R.anim.fab_out)
            // Offsets run i * 50 ms, giving 0, 50 and 100 for 3 children, so children close in the
            // reverse of the opening order.
            val offset = abs(i * 50).toLong()
            animation.startOffset = offset

            view.startAnimation(animation)

            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    // Each child is set to GONE only when its own animation ends, so it stays
                    // drawn while animating out. The loop's i is captured per iteration.
                    actionContainer.getChildAt(i).visibility = View.GONE
                }
                override fun onAnimationRepeat(animation: Animation) {}
            })
        }

        mainFab.setImageResource(R.drawable.ic_share)
    }

    fun show() {
        if (isVisible) return

        isVisible = true
        mainFab.show()
    }

    fun hide() {
        if (!isVisible) return

        isVisible = false

        // This is computed before close, because close clears isOpen. With 4 open actions it gives
        // 200 ms, one step past the last child's 150 ms close offset.
        val time = if (isOpen) actions!!.size * 50 else 0

        close(true)

        if (time == 0) {
            mainFab.hide()
            return
        }

        // The ValueAnimator serves only as a timer; its values are never read, and its end
        // callback hides the main button.
        val timer = ValueAnimator.ofInt(0, time)
        timer.duration = time.toLong()
        timer.start()
        timer.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {
                mainFab.hide()
            }
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })
    }

    /**
     * Only one listener is kept; each call replaces the previous one.
     */
    fun setActionListener(actionListener: ActionListener) {
        this.actionListener = actionListener
    }
    // endregion

    // region <Classes | Interfaces>
    interface ActionListener {
        /**
         * Receives the action id from the stored actions, not the button index.
         */
        fun onActionClick(idAction: Int)
    }
    // endregion

    companion object {
        // region <Properties | Constants>
        const val DIR_UP = 1
        const val DIR_LEFT = 2
        const val DIR_DOWN = 3
        const val DIR_RIGHT = 4
        const val TAG = "ExpandingFAB"
        // endregion
    }
}
