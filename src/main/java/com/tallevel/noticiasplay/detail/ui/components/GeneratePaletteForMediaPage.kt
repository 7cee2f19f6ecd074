/*
 * Extracts a Palette from the bitmap of a successfully loaded Coil image and caches it by page
 * index in the map held by the Ref, so later renders of the same page reuse it.
 */
package com.tallevel.noticiasplay.detail.ui.components

import android.util.Log
import androidx.core.graphics.drawable.toBitmap
import androidx.palette.graphics.Palette
import coil.compose.AsyncImagePainter
import com.tallevel.content.domain.objects.MediaElement
import kotlin.jvm.internal.Ref

// Builds the page's Palette once, caches it, and hands the cached one to the callback.
internal suspend fun generatePaletteForMediaPage(
    paletteMap: Ref.ObjectRef<MutableMap<Int, Palette>>,
    page: Int,
    media: MediaElement,
    success: AsyncImagePainter.State.Success,
    onBitmapRendered: (Palette) -> Unit,
) {
    if (paletteMap.element[page] == null) {
        Log.d("ArticleTopMedia", "Generando Palette para imagen ${media.imageUrl}, página $page")
        paletteMap.element[page] = Palette
            .from(success.result.drawable.toBitmap())
            .generate()
    }
    // The callback runs on every call, cached or not, and the branch above fills a missing entry
    // first, so the assertion expects a stored Palette.
    onBitmapRendered(paletteMap.element[page]!!)
}
