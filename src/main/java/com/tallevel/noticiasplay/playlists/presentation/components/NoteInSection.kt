/*
 * Shows one audio note as a tappable list row with its title, followed by a divider. The network
 * state is read at the moment of the tap: onClick runs only when a connection is available, and
 * otherwise a short error toast appears. The title arrives as HTML and is shown as plain text,
 * colored differently when the note is selected.
 */
package com.tallevel.noticiasplay.playlists.presentation.components

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.playlists.domain.models.AudioNote
import com.tallevel.noticiasplay.playlists.utils.NetworkConnectionState
import com.tallevel.noticiasplay.playlists.utils.getCurrentConnectivityState

@Composable
fun NoteInSection(
    note: AudioNote,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The context is captured during composition because the click lambda needs it later for both
    // the connectivity query and the toast.
    val  context  = LocalContext.current
    Column {
        Row(
            modifier = modifier.clickable {
                // Only forward the click when a network connection is available
                when (context.getCurrentConnectivityState()) {
                    is NetworkConnectionState.Available -> {
                        onClick()
                    }
                    is NetworkConnectionState.Unavailable -> {
                        // The caller's onClick is not invoked on this path, so the tap has no
                        // effect beyond the message.
                        Toast.makeText(context,R.string.audio_internet_error, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            .padding(horizontal = 16.dp)
            .padding(vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // fromHtml parses tags and entities, and toString drops the styling, so "<b>A &amp;
            // B</b>" displays as "A & B".
            val rss =
                AnnotatedString.fromHtml(note.title)
                    .toString()
            Text(
                rss,
                modifier = Modifier.weight(1f),
                color = if (selected) {
                    colorResource(id = R.color.playlist_blue)
                } else MaterialTheme.colorScheme.secondary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.bodyMedium,
            )
        }

        // The divider sits outside the Row, so it is not part of the clickable area or the
        // caller's modifier.
        HorizontalDivider(
            modifier = Modifier
                .padding(vertical = 8.dp),
            thickness = 1.dp
        )
    }
}
