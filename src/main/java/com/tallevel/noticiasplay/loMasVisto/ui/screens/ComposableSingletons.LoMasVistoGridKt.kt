package com.tallevel.noticiasplay.loMasVisto.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The Spacer has no size of its own; its height is only the navigation bar inset, zero when there
 * is none.
 */
object `ComposableSingletons$LoMasVistoGridKt` {
    // Trailing list item that keeps the content clear of the navigation bar
    internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.navigationBarsPadding())
    }
}
