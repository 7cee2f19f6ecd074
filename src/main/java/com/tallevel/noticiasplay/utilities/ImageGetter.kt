/*
 * Supplies images to Html for sources whose name contains "separadorEditorial", drawing the
 * separator resource centred on a bitmap of the chosen width. Every other source yields null. The
 * width is fixed at construction and falls back to the screen width.
 */
package com.tallevel.noticiasplay.utilities

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.noticiasplay.R

/**
 * ImageGetter para usar con HTML
 */
class ImageGetter(private val context: Context, width: Int) : Html.ImageGetter {
    private val width: Int

    init {
        // Any width below 1, such as 0 or a negative value, means use the full screen width.
        this.width = if (width < 1) {
            Screen.getWidth(context)
        } else {
            width
        }
    }

    override fun getDrawable(s: String): Drawable? {
        var drawable: BitmapDrawable? = null

        // Matching is by substring, so any source containing this marker gets the separator.
        if (s.contains("separadorEditorial")) {
            var bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.separador_opinion)
            bitmap = expandBitmapHorizontally(bitmap)

            //setDrawable
            drawable = BitmapDrawable(context.resources, bitmap)
            //Estableze dimensiones
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
        return drawable
    }

    /**
     * Retorna un BitMap ocupando todo el ancho del divice
     *
     * @param bmp bitmap
     * @return bitmap con `width = width`
     */
    private fun expandBitmapHorizontally(bmp: Bitmap): Bitmap {
        val bitmap = Bitmap.createBitmap(width, bmp.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Centres the source image. For example, width 1080 and an image 200 wide give a left
        // offset of 440. An image wider than the target gets a negative offset and is cropped
        // equally on both sides.
        canvas.drawBitmap(bmp, (width - bmp.width) / 2.0f, 0f, null)
        return bitmap
    }
}
