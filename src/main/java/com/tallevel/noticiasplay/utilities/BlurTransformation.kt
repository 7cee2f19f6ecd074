/*
 * Applies a blur to an image loaded through Coil by shrinking the bitmap to a tenth of each side
 * and blurring that small copy in place with RenderScript's intrinsic blur. The returned bitmap is
 * the small blurred copy, not one the size of the source, and the source bitmap is recycled.
 */
package com.tallevel.noticiasplay.utilities

import android.content.Context
import android.graphics.Bitmap
import androidx.renderscript.Allocation
import androidx.renderscript.Element
import androidx.renderscript.RenderScript
import androidx.renderscript.ScriptIntrinsicBlur
import coil.size.Size
import coil.transform.Transformation

class BlurTransformation(private var ctx: Context?): Transformation {

    companion object {
        val TAG = "BlurTransformation"
        private const val BITMAP_SCALE = 0.1f
        private const val BLUR_RADIUS = 2f
    }

    override var cacheKey: String

    init {
        // The key is always the constant TAG, so every instance shares one cache key.
        cacheKey = TAG
    }

    override suspend fun transform(source: Bitmap, size: Size): Bitmap {
        // Downscale first so the blur is cheaper and appears stronger
        val width = Math.round(source.width * BITMAP_SCALE)
        val height = Math.round(source.height * BITMAP_SCALE)
        val inputBuffer = Bitmap.createScaledBitmap(source, width, height, false)
        val rs = RenderScript.create(ctx)
        val theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        val tmpIn = Allocation.createFromBitmap(rs, inputBuffer)
        theIntrinsic.apply {
            setRadius(BLUR_RADIUS)
            setInput(tmpIn)
            // The allocation is both input and output, so the blurred pixels overwrite tmpIn, and
            // the next line copies them back into inputBuffer.
            forEach(tmpIn)
        }
        tmpIn.copyTo(inputBuffer)
        // Callers must not use source after this returns.
        source.recycle()

        rs.destroy()
        // Only the application context is kept after the first use
        ctx = ctx?.applicationContext
        return inputBuffer
    }

}
