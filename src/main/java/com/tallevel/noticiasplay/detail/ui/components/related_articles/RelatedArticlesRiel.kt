/*
 * Shows related articles as a horizontally scrolling row of square-ish cards whose size comes from
 * the smaller side of the current window. A breakpoint check chooses the divisor, the row keeps
 * leftover scroll from reaching its parent, and each card reports its own article through onClick.
 */
package com.tallevel.noticiasplay.detail.ui.components.related_articles

import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.adaptive.currentWindowAdaptiveInfo
import androidx.compose.material3.adaptive.currentWindowSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import com.tallevel.content.domain.articles.ArticuloRel

/**
 * Divisors for the window's smaller side; a smaller divisor gives bigger cards, so narrow windows
 * show about one and a half cards and wider ones about two and a half.
 */
const val ARTS_REL_CEL = 1.5
const val ARTS_REL_TABLET = 2.5

@Composable
fun RelatedArticlesRiel(
    relatedArticles: List<ArticuloRel>,
    onClick: (ArticuloRel) -> Unit,
    fontSize: TextUnit,
){
    // True when the window class reaches the 480 by 480 breakpoint, which selects ARTS_REL_TABLET
    // over ARTS_REL_CEL.
    val mainWindowSize = currentWindowAdaptiveInfo().windowSizeClass.isAtLeastBreakpoint(
        480,
        480
    )
    val currentWindowSize = currentWindowSize()
    // Using the smaller side keeps card size steady across rotation.
    val minSizeWindow = minOf(currentWindowSize.width, currentWindowSize.height)
    val density = LocalDensity.current
    // Window size is in pixels, so it is divided, truncated, then converted; for example, 1080 px
    // with the tablet divisor gives 432 px, then dp by density.
    val size = with(density) {
        ((minSizeWindow / if (mainWindowSize) ARTS_REL_TABLET else ARTS_REL_CEL).toInt()).toDp()
    }
    // Remembered so the same connection survives recompositions.
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                // Consumes all remaining scroll so it isn't passed on to the parent.
                return available
            }
        }
    }

    // Recreates the row and its scroll position whenever the color scheme object changes.
    key(MaterialTheme.colorScheme) {
        LazyRow(modifier = Modifier.padding(
            WindowInsets.navigationBars.only(WindowInsetsSides.Horizontal).asPaddingValues()
        )
            .fillMaxWidth()
            .height(size - 18.dp)
            .nestedScroll(nestedScrollConnection)
        ){
            // Items are indexed without stable keys, so reordering the list re-binds cards by
            // position.
            items(relatedArticles.size){ i->
                RelatedArticle(
                    modifier = Modifier
                        .padding(4.dp)
                        .size(size, size - 18.dp),
                    articuloRel = relatedArticles[i],
                    onClick = {
                        onClick(relatedArticles[i])
                    },
                    fontSize = fontSize
                )
            }
        }
    }
}
