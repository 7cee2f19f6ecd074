/*
 * Auto-complete text field whose suggestion filtering is allowed at any text length, including
 * empty, and which also runs filtering whenever it gains focus.
 */
package com.tallevel.noticiasplay.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatAutoCompleteTextView

class InstantAutoComplete : AppCompatAutoCompleteTextView {
    /**
     * A null context fails here through the non-null assertion before the superclass is built.
     */
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    )

    /**
     * Returning true removes the minimum-character threshold, so an empty field still filters and
     * can open the dropdown.
     */
    override fun enoughToFilter(): Boolean {
        return true
    }

    // Shows the suggestions as soon as the view gains focus, even with no text typed
    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        if (filter != null && focused) {
            // Filtering the current text directly shows the full or matching list at once.
            this.performFiltering(text, 0)
        }
    }
}
