/*
 * Renders a horizontal rail with a clickable header column (an optional square add icon above the
 * title) beside a horizontally scrolling row of article cards, inside a rounded bordered box. Each
 * article becomes a feed article whose actions are routed here: pleca clicks go to onClickPleca
 * with a feed URL, and every other action reports the article's index. The header's measured pixel
 * width is kept in state and converted to dp, so an animated gradient shadow can start exactly at
 * the header's right edge. The shadow follows the list state's scrollStarted flag, which is
 * observed through a snapshotFlow.
 */
package com.tallevel.content.portadas.main.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.tallevel.content.core.VerticalText
import com.tallevel.content.domain.isEven
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.portadas.core.FeedArticleAction
import com.tallevel.content.portadas.core.models.toFeedArticle
import com.tallevel.content.portadas.core.util.scrollStarted
import com.tallevel.grdroid.cierre.AccessStatus
import com.tallevel.ui.R

@Composable
fun HubRail(
    columns: Int,
    title: String,
    backgroundColorArgb: Int,
    headerContentColorArgb: Int,
    borderColorArgb: Int,
    showAddButton: Boolean,
    articles: List<ArticuloBase>,
    onClickArticle: (index: Int) -> Unit,
    onClickHeader: () -> Unit,
    onClickPleca: (feedUrl: String) -> Unit,
    userLevel: AccessStatus,
    modifier: Modifier = Modifier,
) {
    val density = LocalDensity.current
    // Rebuilt on every recomposition. The parity flag is computed from 1-based positions, so the
    // first article passes (0 + 1).isEven(). Card layout here is always built with columns = 1,
    // whatever the rail's columns argument is.
    val feedArticles = articles.mapIndexed { index, articulo ->
        articulo.toFeedArticle(
            columns = 1,
            isInRail = true,
            isEven = (index + 1).isEven(),
            onAction = { action ->
                when (action) {
                    is FeedArticleAction.ClickHubSecondaryPleca -> action.feedUrl?.let { onClickPleca(it) }
                    is FeedArticleAction.ClickHubVideoTvProgramPleca -> onClickPleca(action.feedUrl)
                    else -> onClickArticle(index)
                }
            },
            userLevel = userLevel
        )
    }
    // The same state object drives the LazyRow and the shadow effect, so both see one scroll
    // position.
    val railState = rememberLazyListState()
    var showShadow by remember { mutableStateOf(false) }
    // Pixel width written by onSizeChanged. It stays 0 until the header is first measured, so the
    // shadow spacer has zero width until then.
    var railHeaderWidth by remember { mutableIntStateOf(0) }
    // Keyed on the pixel width, so the dp conversion runs again only when the header width
    // actually changes.
    val railHeaderWidthDp by remember(railHeaderWidth) {
        mutableStateOf(with(density) { railHeaderWidth.toDp() })
    }

    // Show the header shadow once the rail has been scrolled
    LaunchedEffect(Unit) {
        // Launched once per entry into composition. Because showShadow mirrors every emitted
        // value, the shadow also hides again when scrollStarted goes back to false.
        snapshotFlow { railState.scrollStarted }.collect { showShadow = it }
    }
    // The lambda returns each delta unchanged, which tells the scrollable modifier that the whole
    // delta was consumed without moving anything itself.
    val scrollState = rememberScrollableState { it }

    // The clip uses the same 10dp shape as the border, so the header and the cards are cut to the
    // drawn outline.
    Box(
        modifier = modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(size = 10.dp))
            .border(
                width = 2.dp,
                color = Color(borderColorArgb),
                shape = RoundedCornerShape(size = 10.dp)
            ),
    ) {
        Row(modifier = Modifier.fillMaxSize()) {
            // IntrinsicSize.Max sizes the column to its widest child. That width then sets how
            // wide fillMaxWidth and aspectRatio(1f) make the square add box.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(IntrinsicSize.Max)
                    .clickable { onClickHeader() }
                    .onSizeChanged { size ->
                        railHeaderWidth = size.width
                    }
            ) {
                if (showAddButton) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1f)
                            .background(color = colorResource(id = R.color.white)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            imageVector = ImageVector.vectorResource(id = R.drawable.ic_add),
                            contentDescription = null,
                            tint = colorResource(id = R.color.black),
                        )
                    }
                }
                // weight(1f) gives the title box all the height left after the optional square.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .background(color = Color(backgroundColorArgb)),
                    contentAlignment = Alignment.Center,
                ) {
                    VerticalText(
                        modifier = Modifier.padding(6.dp),
                        text = {
                            Text(
                                text = title,
                                color = Color(headerContentColorArgb),
                                fontWeight = FontWeight.Medium,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = MaterialTheme.typography.titleMedium,
                            )
                        }
                    )
                }
            }
            // The black background shows through the 1dp gaps from spacedBy, so it appears as thin
            // separators between cards.
            LazyRow(
                modifier = Modifier
                    .scrollable(
                        state = scrollState,
                        orientation = Orientation.Horizontal,
                    )
                    .fillMaxSize()
                    .background(color = colorResource(id = R.color.black)),
                state = railState,
                horizontalArrangement = Arrangement.spacedBy(space = 1.dp),
            ) {
                items(items = feedArticles) { article ->
                    val railItemWidth = if (columns == 1) 332.dp else 380.dp
                    article.ui(
                        true,
                        Modifier.width(width = railItemWidth)
                    )
                }
            }
        }
        // This is declared after the Row, so it draws on top of the cards. It expands from the
        // start and shrinks back toward the start over 600ms.
        AnimatedVisibility(
            visible = showShadow,
            enter = expandHorizontally(animationSpec = tween(600), expandFrom = Alignment.Start),
            exit = shrinkHorizontally(animationSpec = tween(600), shrinkTowards = Alignment.Start)
        ) {
            Row {
                // This pushes the gradient past the header so that it overlays the leading edge of
                // the cards.
                Spacer(modifier = Modifier.width(railHeaderWidthDp))
                // startX is in pixels, so the gradient begins left of the strip. At density 2 the
                // strip is 32px wide and the gradient runs from -16 to 32, so the left edge is
                // already a third of the way to transparent.
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(16.dp)
                        .background(
                            brush = Brush.horizontalGradient(
                                colors = listOf(
                                    colorResource(id = R.color.black),
                                    colorResource(id = R.color.transparent)
                                ),
                                startX = -16f,
                            )
                        )
                )
            }
        }
    }
}

@Preview(device = "spec:width=411dp,height=891dp")
@Composable
private fun HubRailPreview() {
    // With an empty article list the preview shows only the header and an empty rail. ARGB 0 is
    // fully transparent, so the border, the header background and the title are invisible.
    HubRail(
        columns = 1,
        title = "Ciudad",
        backgroundColorArgb = 0,
        headerContentColorArgb = 0,
        borderColorArgb = 0,
        showAddButton = true,
        articles = listOf(),
        onClickArticle = {},
        onClickHeader = {},
        onClickPleca = {},
        userLevel = AccessStatus.NO_ACCESS
    )
}
