/*
 * Picks a width modifier for the article from the screen size in dp and calls the supplied
 * composable with it. Very wide screens get a width based on height, other landscape screens a
 * fixed 600 dp, and the rest full width.
 */
package com.tallevel.noticiasplay.detail.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import com.tallevel.grdroid.utilerias.Screen

@Composable
internal fun ArticleWidth(article: @Composable (modifier: Modifier) -> Unit) {
    val context = LocalContext.current
    val density = LocalDensity.current

    val screenWidth = density.run {
        Screen.getWidth(context).toDp()
    }

    val screenHeight = density.run {
        Screen.getHeight(context).toDp()
    }

    var articleWidth = screenWidth * 0.67f
    val articleHeight = screenHeight * 0.7f

    // For example, on a 2000×1000 dp screen, 0.67×2000 = 1340 ≥ 1000, so the width becomes
    // 0.7×1000 = 700, and the first branch below then gives 700 / 0.55 ≈ 1273 dp.
    if (articleWidth >= screenHeight) {
        articleWidth = articleHeight
    }

    val maxArticleWidth = 600.dp

    when {
        articleWidth == articleHeight -> article(Modifier.width(articleWidth / 0.55f))
        // This branch is reached when the screen is landscape but its height exceeds 0.67 of its
        // width.
        screenWidth > screenHeight -> article(Modifier.width(maxArticleWidth))
        else -> article(Modifier.fillMaxWidth())
    }
}
