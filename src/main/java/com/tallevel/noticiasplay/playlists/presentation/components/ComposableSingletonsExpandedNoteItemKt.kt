/*
 * Keeps two shared composable lambdas, created once at object initialization and reused by every
 * caller. One draws a small sideways arrow from the arrow drawable, tinted with the theme's
 * secondary color. The other renders the white "Reproducir" label inside a RowScope, with 8dp
 * padding.
 */
package com.tallevel.noticiasplay.playlists.presentation.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R

/**
 * The fields are mutable, so whatever is assigned last is what callers compose. Compared with the
 * ExpandedNoteItemExpanded singleton, only the label differs: medium weight and bodyLarge here
 * instead of normal weight and labelLarge. The arrow has no content description.
 */
internal object ComposableSingletonsExpandedNoteItemKt {

    // Arrow icon rotated to point sideways
    internal var `lambda-1`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_arrow),
            contentDescription = null,
            modifier = Modifier
                .rotate(270f)
                .size(16.dp),
            tint = MaterialTheme.colorScheme.secondary
        )
    }

    // Label of the play button
    internal var `lambda-2`: @Composable RowScope.() -> Unit = {
        Text(
            text = "Reproducir",
            modifier = Modifier.padding(8.dp),
            color = Color.White,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}
