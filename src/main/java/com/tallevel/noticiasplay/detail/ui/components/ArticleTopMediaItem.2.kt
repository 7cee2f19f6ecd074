package com.tallevel.noticiasplay.detail.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.tallevel.content.domain.objects.MediaElement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ArticleTopMediaItem(
    private val medias: List<MediaElement>,
    private val thumbWidth: Int,
    private val animationScope: CoroutineScope,
    private val pagerState: PagerState
) {
    @Composable
    operator fun LazyItemScope.invoke(i: Int) {

        // i must be a valid index into medias, or this throws; the same i is also the pager page,
        // so medias order must match the pages.
        val it = medias[i]

        val modifier = Modifier
            .width(thumbWidth.dp)
            .fillMaxHeight()
            .padding(2.dp)
            .clickable {
                // Move the pager to the tapped thumbnail
                animationScope.launch {
                    // animateScrollToPage suspends, so the click handler launches it in
                    // animationScope rather than calling it directly.
                    pagerState.animateScrollToPage(i)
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
                alpha = if (i == pagerState.currentPage) .5f else 1f
            )
        }
    }
}
