package com.tallevel.noticiasplay.detail.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.tallevel.content.domain.objects.MediaElement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Renderiza los ítems del carrusel de miniaturas en el encabezado de la noticia (Article Top Media).
 *
 * Cada miniatura muestra la imagen de un [MediaElement] y permite al usuario navegar directamente
 * hacia ese contenido dentro del pager al hacer clic. La miniatura de la página actual se muestra
 * semitransparente.
 *
 * @param medias Lista con todos los contenidos multimedia disponibles.
 * @param thumbHeight Altura en dp de cada miniatura del carrusel.
 * @param animationScope Coroutine scope utilizado para realizar la navegación al hacer clic.
 * @param pagerState Estado del pager que refleja qué slide está activo.
 *
 * @see ArticleTopMedia
 */
internal class ArticleTopMediaItem(
    private val medias: List<MediaElement>,
    private val thumbHeight: Int,
    private val animationScope: CoroutineScope,
    private val pagerState: PagerState
) {

    /**
     * Renders the thumbnail at index; index must lie within medias.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws IndexOutOfBoundsException when index is outside medias, so the lazy list must be
        // sized from this same list.
        val media = medias[index]
        // Keying remember on scope, pager state and index rebuilds the click lambda when any of
        // them changes, so a reused slot never scrolls to a stale page.
        Box(
            modifier = Modifier
                .height(thumbHeight.dp)
                .fillMaxWidth()
                .padding(2.dp)
                .clickable(
                    onClick = remember(animationScope, pagerState, index) {
                        {
                            // scrollToPage suspends, so it runs in animationScope; it jumps
                            // straight to the page with no animated scroll.
                            animationScope.launch { pagerState.scrollToPage(index) }
                        }
                    },
                ),
        ) {
            // Reading currentPage here makes the thumbnail recompose when the page changes; the
            // active page is drawn at half alpha.
            AsyncImage(
                model = media.imageUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                alpha = if (index == pagerState.currentPage) 0.5f else 1.0f,
            )
        }
    }

}

/**
 * A thumbnail of the vertical strip beside the pager (landscape): [miniatureHeight] dp high.
 */
@Composable
internal fun LazyItemScope.ArticleTopMediaLandscapeItem(
    medias: List<MediaElement>,
    miniatureHeight: Int,
    coroutineScope: CoroutineScope,
    pagerState: PagerState,
    index: Int
) {
    ArticleTopMediaItem(medias, miniatureHeight, coroutineScope, pagerState).invoke(this, index)
}

/**
 * A thumbnail of the horizontal strip under the pager (portrait): [miniatureSize] dp wide; a tap
 * animates the pager to that page.
 */
@Composable
internal fun LazyItemScope.ArticleTopMediaPortraitItem(
    medias: List<MediaElement>,
    miniatureSize: Int,
    coroutineScope: CoroutineScope,
    pagerState: PagerState,
    index: Int
) {
    // index must be a valid index into medias, or this throws; the same index is also the pager
    // page, so medias order must match the pages.
    val it = medias[index]

    val modifier = Modifier
        .width(miniatureSize.dp)
        .fillMaxHeight()
        .padding(2.dp)
        .clickable {
            // Move the pager to the tapped thumbnail
            coroutineScope.launch {
                // animateScrollToPage suspends, so the click handler launches it in
                // coroutineScope rather than calling it directly.
                pagerState.animateScrollToPage(index)
            }
        }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // The thumbnail of the page being shown is dimmed
        AsyncImage(
            model = it.imageUrl,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            alpha = if (index == pagerState.currentPage) .5f else 1f
        )
    }
}
