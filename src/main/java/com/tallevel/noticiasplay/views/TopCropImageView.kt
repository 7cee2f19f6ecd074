/*
 * Image view that scales its drawable to cover the padded view area with a matrix and keeps the
 * top-left corner anchored. Any excess is cropped at the bottom or right. The matrix is rebuilt
 * after every layout frame change and every new drawable.
 */
package com.tallevel.noticiasplay.views

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView

class TopCropImageView : ImageView {
    constructor(context: Context?) : super(context) {
        scaleType = ScaleType.MATRIX
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        scaleType = ScaleType.MATRIX
    }

    /**
     * Uses scale only, with no translation, so the drawable always starts at the view's top-left
     * corner.
     */
    private fun recalculateMatrix() {
        if (drawable == null) return

        val m = imageMatrix

        val viewWidth = width - paddingLeft - paddingRight
        val viewHeight = height - paddingTop - paddingBottom
        val drawableWidth = drawable.intrinsicWidth
        val drawableHeight = drawable.intrinsicHeight

        val scale: Float
        // Compares aspect ratios by cross-multiplying. For a 200x100 drawable in a 100x100 area,
        // 20000 > 10000, so the scale is 100/100 = 1. The extra 100 pixels of width fall off the
        // right edge.
        if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
            scale = viewHeight.toFloat() / drawableHeight.toFloat()
        } else {
            scale = viewWidth.toFloat() / drawableWidth.toFloat()
        }

        m.setScale(scale, scale)
        imageMatrix = m
    }

    /**
     * Layout passes go through setFrame, so the matrix follows every size change.
     */
    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val frameChanged = super.setFrame(l, t, r, b)
        recalculateMatrix()
        return frameChanged
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        recalculateMatrix()
    }

    override fun setImageResource(resource: Int) {
        super.setImageResource(resource)
        recalculateMatrix()
    }
}
