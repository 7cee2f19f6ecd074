// Stand-in for com.google.android.renderscript.Toolkit of the RenderScript Intrinsics Replacement Toolkit
// (served by no registry): blur, a Gaussian blur done on the CPU in Kotlin.
package com.google.android.renderscript

import android.graphics.Bitmap
import kotlin.math.exp
import kotlin.math.roundToInt

object Toolkit {
    /**
     * Returns a blurred copy of inputBitmap (ARGB_8888). radius (1 to 25 pixels) is the reach of the
     * Gaussian kernel on each side; colours are blurred premultiplied by their alpha, so transparent
     * pixels do not darken their neighbours.
     */
    fun blur(inputBitmap: Bitmap, radius: Int = 5): Bitmap {
        require(radius in 1..25) { "The radius should be between 1 and 25. $radius provided." }
        val w = inputBitmap.width
        val h = inputBitmap.height
        val pixels = IntArray(w * h)
        inputBitmap.getPixels(pixels, 0, w, 0, 0, w, h)

        val sigma = 0.4f * radius + 0.6f
        val kernel = FloatArray(radius * 2 + 1) { i -> (i - radius).let { d -> exp(-(d * d) / (2 * sigma * sigma)) } }
        val sum = kernel.sum()
        for (i in kernel.indices) kernel[i] /= sum

        // Channels a, r*a, g*a, b*a, one plane each.
        val planes = Array(4) { FloatArray(w * h) }
        for (i in pixels.indices) {
            val p = pixels[i]
            val a = (p ushr 24) / 255f
            planes[0][i] = a
            planes[1][i] = ((p shr 16) and 0xFF) * a
            planes[2][i] = ((p shr 8) and 0xFF) * a
            planes[3][i] = (p and 0xFF) * a
        }
        val tmp = FloatArray(w * h)
        for (plane in planes) {
            // Horizontal pass into tmp, then vertical pass back; edges repeat the border pixel.
            for (y in 0 until h) for (x in 0 until w) {
                var acc = 0f
                for (k in -radius..radius) acc += kernel[k + radius] * plane[y * w + (x + k).coerceIn(0, w - 1)]
                tmp[y * w + x] = acc
            }
            for (y in 0 until h) for (x in 0 until w) {
                var acc = 0f
                for (k in -radius..radius) acc += kernel[k + radius] * tmp[(y + k).coerceIn(0, h - 1) * w + x]
                plane[y * w + x] = acc
            }
        }
        for (i in pixels.indices) {
            val a = planes[0][i]
            fun channel(v: Float) = if (a > 0f) (v / a).roundToInt().coerceIn(0, 255) else 0
            pixels[i] = ((a * 255f).roundToInt().coerceIn(0, 255) shl 24) or
                (channel(planes[1][i]) shl 16) or (channel(planes[2][i]) shl 8) or channel(planes[3][i])
        }
        val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        out.setPixels(pixels, 0, w, 0, 0, w, h)
        return out
    }
}
