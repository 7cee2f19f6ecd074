/*
 * Pager pages and arrows for the article's top media. Both page variants end in
 * ArticleTopMediaLandscapePage; the portrait variant only fixes the dynamic background on. The
 * landscape page keeps the latest size in a remembered State and a remembered palette map. It then
 * builds the page from ArticleTopMediaPageContent and invokes it with this PagerScope and the page
 * index. Element clicks go through mediaElementCache, and null palettes are dropped before
 * onPaletteReady.
 */
package com.tallevel.noticiasplay.detail.ui.components

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntSize
import androidx.palette.graphics.Palette
import com.tallevel.content.domain.objects.MediaElement
import com.tallevel.content.domain.objects.VideoLight
import com.tallevel.noticiasplay.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

// Pages and arrows of ArticleTopMedia: each page draws ArticleTopMediaPageContent for its index.

/**
 * A page of the pager in landscape; [enabled] turns the background taken from the picture's
 * palette on or off.
 */
@Composable
internal fun PagerScope.ArticleTopMediaLandscapePage(
    medias: List<MediaElement>,
    context: Context,
    size: IntSize,
    onElementClick: (ArticleTopMediaElement) -> Unit,
    enabled: Boolean,
    coroutineScope: CoroutineScope,
    mediaElementCache: MutableMap<Any, ArticleTopMediaElement>,
    onPaletteReady: (palette: Palette) -> Unit,
    onVideoClick: (VideoLight) -> Unit,
    index: Int
) {
    // One State object per page for as long as it stays composed; the next line writes the new
    // size into it on every recomposition.
    val sizeState = remember { mutableStateOf(size) }
    // A rotation from 1080x600 to 600x1080 updates this same object, so readers of sizeState see
    // the change without receiving a new State.
    sizeState.value = size
    // Palettes already computed, by page, kept while the page stays composed.
    val paletteMap = remember {
        // Ref.ObjectRef is a mutable holder whose element starts as an empty map; remember keeps
        // the holder across recompositions.
        Ref.ObjectRef<MutableMap<Int, Palette?>>().apply { element = mutableMapOf() }
    }
    // ArticleTopMediaPageContent returns a function taking the PagerScope and page index, called
    // at once. In onClick, getOrPut uses the element as both key and value: the first click stores
    // it, and later clicks on an equal key pass the stored instance.
    ArticleTopMediaPageContent(
        medias = medias,
        context = context,
        size = sizeState,
        onClick = { element -> onElementClick(mediaElementCache.getOrPut(element) { element }) },
        enableDynamicBackground = enabled,
        coroutineScope = coroutineScope,
        paletteMap = paletteMap,
        onBitmapRendered = { palette -> if (palette != null) onPaletteReady(palette) },
        onIconClick = onVideoClick
    ).invoke(this, index)
}

/**
 * A page of the pager in portrait (background from the picture's palette on).
 */
@Composable
internal fun PagerScope.ArticleTopMediaPortraitPage(
    medias: List<MediaElement>,
    context: Context,
    size: IntSize,
    onElementClick: (ArticleTopMediaElement) -> Unit,
    coroutineScope: CoroutineScope,
    mediaElementCache: MutableMap<Any, ArticleTopMediaElement>,
    onPaletteReady: (palette: Palette) -> Unit,
    onVideoClick: (VideoLight) -> Unit,
    index: Int
) {
    // The arguments are positional, so they must follow the landscape page's parameter order; the
    // literal true lands on enabled.
    ArticleTopMediaLandscapePage(
        medias, context, size, onElementClick, true, coroutineScope, mediaElementCache,
        onPaletteReady, onVideoClick, index
    )
}

/**
 * Declared on AnimatedVisibilityScope, so it can be called only where that scope is the receiver,
 * such as inside AnimatedVisibility content.
 */
@Composable
internal fun AnimatedVisibilityScope.ArticleTopMediaPreviousArrow() {
    // The left arrow comes from the shared ArticleTopMediaChevronLeftIcon composable.
    ArticleTopMediaChevronLeftIcon()
}

@Composable
internal fun AnimatedVisibilityScope.ArticleTopMediaNextArrow() {
    // The right arrow is drawn here with a white tint and no content description.
    Icon(
        painter = painterResource(R.drawable.ic_chevron_right),
        contentDescription = null,
        tint = Color.White
    )
}
