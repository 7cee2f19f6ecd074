/*
 * Draws a white left-chevron icon from a drawable resource, for use inside animated visibility
 * content.
 */
package com.tallevel.noticiasplay.detail.ui.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.tallevel.noticiasplay.R

@Composable
internal fun AnimatedVisibilityScope.ArticleTopMediaChevronLeftIcon() {
    Icon(
        painter = painterResource(R.drawable.ic_chevron_left),
        contentDescription = null,
        tint = Color.White
    )
}
