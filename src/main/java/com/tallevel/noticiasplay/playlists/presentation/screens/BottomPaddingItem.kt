/*
 * Adds empty space after the last row of a lazy list by emitting a Spacer that has only bottom
 * padding.
 */
package com.tallevel.noticiasplay.playlists.presentation.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Trailing list item that only adds bottom spacing.
private class BottomPaddingItem(
    private val bottomPadding: Int,
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        // bottomPadding is read as dp, so 16 gives 16.dp and 0 gives a zero-height spacer.
        Spacer(modifier = Modifier.padding(bottom = bottomPadding.dp))
    }
}
