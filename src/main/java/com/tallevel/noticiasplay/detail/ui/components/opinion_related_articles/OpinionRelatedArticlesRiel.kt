/*
 * Renders a black strip of related opinion articles: a fixed left column shows the title written
 * vertically, and a horizontally scrolling row of 250dp cards fills the rest. One scroll state is
 * shared between the row and a derived "scrolled" flag. A gradient band sits over the row's right
 * edge. Tapping an article card reports its ArticuloRel, and an optional trailing pleca card
 * reports through onPlecaClick.
 */
package com.tallevel.noticiasplay.detail.ui.components.opinion_related_articles

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.tallevel.content.detail.LocalDetailColors
import com.tallevel.content.detail.OpinionRelatedArticleItem
import com.tallevel.content.domain.articles.ArticuloRel
import com.tallevel.noticiasplay.core.presentation.components.VerticalText

@Composable
fun OpinionRelatedArticlesRiel(
    modifier: Modifier = Modifier,
    title: String,
    articles: List<ArticuloRel>,
    pleca: Pleca?,
    onClick: (ArticuloRel) -> Unit = {},
    onPlecaClick: () -> Unit
) {
    Row(
        modifier = modifier
            .background(Color.Black)
    ) {
        Box(
            modifier = Modifier
                .background(Color.Black)
                .padding(horizontal = 8.dp)
                .fillMaxHeight(),
            contentAlignment = Alignment.Center
        ) {
            VerticalText({
                Text(
                    text = AnnotatedString.fromHtml(title).toString(),
                    color = LocalDetailColors.current.accentOpinion
                )
            })
        }
        Box {
            // The same state is handed to the LazyRow below, so the derived flag follows the row's
            // actual scroll position.
            val state = rememberLazyListState()
            // True once the row has been scrolled past a small offset
            val isScrolled by remember {
                derivedStateOf {
                    // Example: index 0 at offset 15 gives false, index 0 at offset 21 gives true,
                    // and index 1 at any offset gives true. Because of derivedStateOf, readers
                    // recompose only when this boolean flips, not on every scrolled pixel.
                    state.firstVisibleItemIndex == 0 && state.firstVisibleItemScrollOffset > 20 || state.firstVisibleItemIndex > 0
                }
            }
            this@Row.AnimatedVisibility(
                modifier = Modifier
                    .zIndex(2f),
                visible = isScrolled,
            ) {
            }
            // The 8dp band fades from 20% to fully opaque black at the end edge. Its zIndex of 2
            // is higher than the row's 1, so it draws over the cards and blends them into the
            // black background.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(8.dp)
                    .background(
                        brush = Brush.horizontalGradient(
                            0.0f to Color.Black.copy(alpha = 0.2f),
                            1.0f to Color.Black.copy(alpha = 1.0f)
                        )
                    )
                    .zIndex(2f)
                    .align(Alignment.CenterEnd)
            )
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .zIndex(1f),
                state = state
            ) {
                // Items are keyed only by position. Each lambda captures its own art, so a click
                // always reports the article shown in that slot.
                items(articles.size) { index ->
                    val art = articles[index]

                    // The card displays the UI model produced by toArticuloRelacionadoUi, while
                    // the click handler still passes the original ArticuloRel.
                    OpinionRelatedArticleItem(
                        modifier = Modifier
                            .padding(1.dp)
                            .fillMaxHeight()
                            .width(250.dp)
                            .clickable {
                                onClick(art)
                            },
                        articuloRel = art.toArticuloRelacionadoUi()
                    )
                }

                // The pleca card is appended after every article only when pleca is non-null. With
                // an empty article list and a pleca, it is the only card.
                if (pleca != null) {
                    item {
                        OpinionRelatedArticlesEditorPleca(
                            modifier = Modifier
                                .padding(1.dp)
                                .fillMaxHeight()
                                .width(250.dp)
                                .clickable {
                                    onPlecaClick()
                                },
                            pleca = pleca
                        )
                    }
                }
            }
        }
    }

}

@Preview
@Composable
fun OpinionRelatedArticlesRielPreview() {
    // The preview gives a fixed 250dp height because the title column and cards use fillMaxHeight
    // and take their height from the parent.
    val modifier = Modifier
        .height(250.dp)
        .fillMaxWidth()
    val rels = listOf<ArticuloRel>(
        ArticuloRel().apply {
            titulo = "Artículo 1"
            resumen = "Resumen"
        },
        ArticuloRel().apply {
            titulo = "Artículo 2"
            resumen = "Resumen"
        },
    )
    // With pleca set to null, only the two sample cards render, and onClick falls back to its
    // no-op default.
    OpinionRelatedArticlesRiel(
        modifier = modifier,
        title = "Titulo",
        articles = rels,
        pleca = null,
        onPlecaClick = {})
}
