/*
 * Keeps two composable lambdas as object-level values, so every caller reuses the same instances;
 * their resources are read only when they compose.
 */
@file:Suppress("ktlint:standard:property-naming")

package com.tallevel.noticiasplay.fragments

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import com.tallevel.noticiasplay.R

// Shared composable lambdas used by the search screen: the title text and the back icon.
object `ComposableSingletons$SearchFragmentKt` {

    /**
     * The AnimatedVisibilityScope receiver means this lambda fits only animated-visibility content
     * slots; the title text is hard-coded rather than read from string resources.
     */
    internal val searchTitle: @Composable AnimatedVisibilityScope.() -> Unit = {
        Text(text = "Búsqueda")
    }

    /**
     * With a null contentDescription, screen readers announce nothing for this icon.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = ImageVector.vectorResource(id = R.drawable.ic_arrow_left),
            contentDescription = null,
            tint = colorResource(id = R.color.white)
        )
    }
}
