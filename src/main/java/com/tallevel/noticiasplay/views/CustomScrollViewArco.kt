/*
 * A NestedScrollView whose onTouchEvent always returns false, so it never handles touches itself.
 * Its height can be read and set through its layout params; without params the getter returns 0
 * and the setter does nothing.
 */
package com.tallevel.noticiasplay.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView

class CustomScrollViewArco : NestedScrollView {
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    )

    fun getSVHeight(): Int {
        return layoutParams?.height ?: 0
    }

    fun setSVHeight(height: Int) {
        layoutParams?.let {
            it.height = height
            requestLayout()
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return false
    }
}
