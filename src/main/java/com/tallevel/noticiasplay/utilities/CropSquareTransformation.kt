package com.tallevel.noticiasplay.utilities

import android.graphics.Bitmap
import coil.size.Dimension
import coil.size.Size
import coil.transform.Transformation

class CropSquareTransformation: Transformation {
    override val cacheKey: String = "CropSquareTransformation"
    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        val width = input.width
        val height = input.height
        val x = (size.width as? Dimension.Pixels)?.px ?: width
        val y = (size.width as? Dimension.Pixels)?.px ?: height
        // setHeight needs a mutable bitmap, so a mutable ARGB_8888 copy is made; only bitmaps
        // taller than wide get their height set to their width.
        return input.copy(Bitmap.Config.ARGB_8888, true).apply {
            if(height>width){
                setHeight(width)
            }
        }
    }
}
