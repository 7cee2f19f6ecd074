/*
 * Draws the left chevron drawable as a decorative Material icon with no content description.
 */
package com.tallevel.noticiasplay.detail.ui.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.tallevel.noticiasplay.R

@Composable
context(animatedVisibilityScope: AnimatedVisibilityScope)
internal fun ArticleTopMediaPreviousArrowIcon() {
    // A fixed white tint replaces the ambient content color, so the arrow stays white whatever the
    // surrounding theme.
    Icon(
        painter = painterResource(R.drawable.ic_chevron_left),
        contentDescription = null,
        tint = Color.White
    )
}
