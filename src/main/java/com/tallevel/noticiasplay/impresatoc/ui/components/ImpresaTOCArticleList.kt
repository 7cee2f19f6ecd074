/*
 * Renders a scrollable, centered column of article cards on a black background and reports which
 * card was tapped by its position. The list pads itself by the horizontal navigation-bar and
 * display-cutout insets, emits one card per article, shows a connection error when the list is
 * empty, and ends with a spacer the height of the bottom navigation-bar inset. A preview feeds it
 * four identical sample articles.
 */
package com.tallevel.noticiasplay.impresatoc.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.impresatoc.model.ImpresaTocArticle

/**
 * onCardClick receives the zero-based position in articles, not the article itself, so callers
 * must look it up in the same list they passed in.
 */
@Composable
fun ImpresaTOCArticleList(articles: List<ImpresaTocArticle>, onCardClick: (index: Int) -> Unit) {

    // The two inset paddings stack, so where a cutout and a navigation bar sit on the same side,
    // both widths are added before the content starts.
    LazyColumn(
        modifier = Modifier
            .background(colorResource(id = R.color.black))
            .padding(
                WindowInsets.navigationBars
                    .only(WindowInsetsSides.Horizontal)
                    .asPaddingValues()
            )
            .padding(
                WindowInsets.displayCutout
                    .only(WindowInsetsSides.Horizontal)
                    .asPaddingValues()
            )
            .fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        itemsIndexed(articles) { index, article ->
            ImpresaTOCArticleCard(
                article, modifier = Modifier.padding(8.dp),
                onClick = {
                    onCardClick(index)
                }
            )
        }

        // An empty list is treated as a failed load, and the error item still appears above the
        // bottom spacer.
        if (articles.isEmpty()) item { NoConnectionError() }

        item {
            //This is here for space to scroll with NavigationBar in screen
            Box(modifier = Modifier.height(WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()))
        }
    }
}

@Preview
@Composable
fun ImpresaTOCArticleListPreview() {
    val fakeList = listOf(
        ImpresaTocArticle("Prueba", "Esta es una prueba"),
        ImpresaTocArticle("Prueba", "Esta es una prueba"),
        ImpresaTocArticle("Prueba", "Esta es una prueba"),
        ImpresaTocArticle("Prueba", "Esta es una prueba"),
    )

    // Taps do nothing here, so the preview only shows layout.
    ImpresaTOCArticleList(articles = fakeList, onCardClick = {})
}
