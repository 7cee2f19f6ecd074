/*
 * Blurs bitmaps as a Coil transformation, with one path for each platform level. Below Android S
 * it shrinks the image to a tenth of its size and blurs it on the CPU with the RenderScript
 * Toolkit. From S on it draws the full-size bitmap through a HardwareRenderer with a RenderEffect
 * blur into an ImageReader surface, then wraps the rendered frame as a hardware bitmap.
 */
package com.tallevel.grdroid.utilerias

import android.content.Context
import android.graphics.Bitmap
import android.graphics.HardwareRenderer
import android.graphics.PixelFormat
import android.graphics.RenderEffect
import android.graphics.RenderNode
import android.graphics.Shader
import android.hardware.HardwareBuffer
import android.media.ImageReader
import android.os.Build

import coil.size.Size
import coil.transform.Transformation

import com.google.android.renderscript.Toolkit
import com.tallevel.grdroid.log.Log

class BlurTransformation(private val ctx: Context) : Transformation {
    companion object {
        val TAG = "BlurTransformation"
        private const val BLUR_RADIUS = 2
        private const val BITMAP_SCALE = 0.1f
    }

    /**
     * This fixed key is shared by every instance, which fits because radius and scale are
     * constants.
     */
    override var cacheKey: String = TAG

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
            try {
                // Shrinking first cuts the blur work: a 1000x500 input becomes 100x50 before the
                // radius-2 blur.
                val sBitmap = Bitmap.createScaledBitmap(
                    input,
                    Math.round(input.width * BITMAP_SCALE),
                    Math.round(input.height * BITMAP_SCALE), false
                )
                // The input is recycled right after scaling, so only sBitmap holds the pixels from
                // here on.
                input.recycle()
                return Toolkit.blur(sBitmap, BLUR_RADIUS) ?: sBitmap
            } catch (e: Exception) {
                Log.e(TAG, e.message)
            }
        else {
            // Blur on the GPU: render the bitmap with a blur effect into an ImageReader surface
            val imageReader = ImageReader.newInstance(
                input.width,
                input.height,
                PixelFormat.RGBA_8888,
                1,
                HardwareBuffer.USAGE_GPU_COLOR_OUTPUT or
                        HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE
            )
            // The render node is the renderer's content root and carries the blur effect, so
            // anything recorded into it comes out blurred.
            val ctxRendeEfect = RenderNode("BlurEffect")
            val rendererCtx = HardwareRenderer()

            rendererCtx.setSurface(imageReader.surface)
            rendererCtx.setContentRoot(ctxRendeEfect)
            ctxRendeEfect.setPosition(0, 0, imageReader.width, imageReader.height)

            val blurEffect = RenderEffect.createBlurEffect(20f, 20f, Shader.TileMode.MIRROR)
            ctxRendeEfect.setRenderEffect(blurEffect)

            val canvas = ctxRendeEfect.beginRecording()
            canvas.drawBitmap(input, 0f, 0f, null)
            ctxRendeEfect.endRecording()

            // setWaitForPresent(true) makes the draw wait until the frame is presented, so
            // acquireNextImage below finds it.
            rendererCtx.createRenderRequest().setWaitForPresent(true).syncAndDraw()
            val image = imageReader.acquireNextImage() ?: throw RuntimeException("No Image")
            val buffer = image.hardwareBuffer ?: throw RuntimeException("No HardwareBuffer")
            val bitmap = Bitmap.wrapHardwareBuffer(buffer, null)
                ?: throw RuntimeException("Create Bitmap Failed")

            // Native objects are released from the image buffer up to the renderer once the bitmap
            // has been wrapped.
            buffer.close()
            image.close()
            imageReader.close()
            ctxRendeEfect.discardDisplayList()
            rendererCtx.destroy()

            return bitmap
        }
        return input
    }
}
