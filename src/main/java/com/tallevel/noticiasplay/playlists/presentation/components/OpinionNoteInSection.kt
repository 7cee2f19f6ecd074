/*
 * Renders one opinion-note row: the author and title, a star toggle for favorites, and a divider
 * underneath. A local `marked` state starts from `isMarked` and picks the star icon. Tapping the
 * row checks connectivity at that moment and either calls `onClick` or shows a short toast.
 * Outside the favorites section, the star calls `onFavorite`/`onUnfavorite` right away. Inside it,
 * the star only flips local state, and `onUnfavorite` fires when the row leaves composition, if it
 * ended unmarked.
 */
package com.tallevel.noticiasplay.playlists.presentation.components

import android.widget.Toast
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.playlists.utils.NetworkConnectionState
import com.tallevel.noticiasplay.playlists.utils.getCurrentConnectivityState

@Composable
fun OpinionNoteInSection(
    title: String,
    author: String,
    isHighlighted: Boolean,
    isMarked: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    isInFavoriteSection: Boolean,
    onFavorite: () -> Unit,
    onUnfavorite: () -> Unit,
) {
    val context = LocalContext.current
    // `remember` has no key, so a later change to `isMarked` from the caller does not reset
    // `marked` while this row stays in composition.
    var marked by remember { mutableStateOf(isMarked) }
    // Recomputed on every recomposition, and flipping `marked` triggers one, so the icon follows
    // the toggle.
    var currentPainter = if (marked) R.drawable.ic_star_filled else R.drawable.ic_star_outline
    LaunchedEffect(marked) {
        currentPainter = if (marked) R.drawable.ic_star_filled else R.drawable.ic_star_outline
    }
    // Inside the favorites section, unfavoriting is only applied once the item leaves the composition.
    DisposableEffect(Unit) {
        // The effect is keyed on Unit, so this lambda keeps the `isInFavoriteSection` and
        // `onUnfavorite` from the first composition. It reads `marked` through state, so it sees
        // the latest value. For example, unstarring a favorite and then navigating away calls
        // `onUnfavorite` once, while starring it again before leaving calls nothing.
        onDispose {
            if (!marked && isInFavoriteSection) onUnfavorite()
        }
    }
    Column {
        // Connectivity is queried on every tap rather than cached, so `onClick` runs only if the
        // network is available at that instant.
        Row(
            modifier =
                modifier
                    .clickable(onClick = {
                        when (context.getCurrentConnectivityState()) {
                            is NetworkConnectionState.Available -> onClick()
                            is NetworkConnectionState.Unavailable ->
                                Toast.makeText(
                                    context,
                                    R.string.audio_internet_error,
                                    Toast.LENGTH_SHORT,
                                ).show()
                        }
                    })
                    .padding(horizontal = 16.dp)
                    .padding(vertical = 8.dp)
                    .height(40.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon button is measured first, then the remaining width is split 8:1 between
            // this text column and the spacer.
            Column(modifier = Modifier.weight(8f)) {
                // The author is uppercased and clipped to one ellipsized line. When
                // `isHighlighted` is set, both lines switch to `playlist_blue`.
                Text(
                    text = author.uppercase(),
                    color =
                        if (isHighlighted) {
                            colorResource(R.color.playlist_blue)
                        } else {
                            MaterialTheme.colorScheme.secondary
                        },
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Text(
                    text = title,
                    color =
                        if (isHighlighted) {
                            colorResource(R.color.playlist_blue)
                        } else {
                            MaterialTheme.colorScheme.tertiary
                        },
                    fontWeight = FontWeight.Normal,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            Spacer(Modifier.weight(1f))
            // Inside the favorites section, no callback runs here, so the row is not removed from
            // the list while it is still on screen.
            IconButton(
                onClick = {
                    marked = !marked
                    if (!isInFavoriteSection) {
                        if (marked) onFavorite() else onUnfavorite()
                    }
                },
            ) {
                // Animates between the two drawable ids whenever `currentPainter` changes value.
                AnimatedContent(currentPainter, label = "favoriteIcon") { icon ->
                    Icon(
                        painterResource(icon),
                        contentDescription = null,
                    )
                }
            }
        }
        // Each row draws its own divider, so every row, including the last, is followed by a line.
        HorizontalDivider(
            modifier = Modifier.padding(vertical = 8.dp),
            thickness = 1.dp,
        )
    }
}
