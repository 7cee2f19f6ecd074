/*
 * Caches one Palette per page index in the map held by the Ref, building it from the loaded
 * drawable's bitmap only when that page has no entry yet.
 */
package com.tallevel.noticiasplay.detail.ui.components

import android.util.Log
import androidx.core.graphics.drawable.toBitmap
import androidx.palette.graphics.Palette
import coil.compose.AsyncImagePainter
import kotlin.jvm.internal.Ref

// Builds the page's Palette once, caches it, and hands the cached one to the callback.
internal suspend fun generatePaletteForPage(
    paletteMap: Ref.ObjectRef<MutableMap<Int, Palette>>,
    page: Int,
    imageUrl: String,
    success: AsyncImagePainter.State.Success,
    onBitmapRendered: (Palette) -> Unit,
) {
    // Checking first skips repeated bitmap conversion and generate() work for a page; the URL
    // serves only the log line.
    if (paletteMap.element[page] == null) {
        Log.d("ArticleTopMedia", "Generando Palette para imagen $imageUrl, página $page")
        paletteMap.element[page] = Palette
            .from(success.result.drawable.toBitmap())
            .generate()
    }
    onBitmapRendered(paletteMap.element[page]!!)
}
