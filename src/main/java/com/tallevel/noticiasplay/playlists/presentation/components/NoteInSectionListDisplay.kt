/*
 * Renders one list row for a note: a title, an optional subtitle, and a circle icon showing
 * whether the note is queued. All text and icons turn blue while the note is playing. Tapping the
 * row or the icon runs the same action, which checks connectivity at tap time and then either
 * calls onQueue or shows a short toast. The caller owns the isPlaying and isQueued state; this
 * composable only reads them and reports taps through onQueue.
 */
package com.tallevel.noticiasplay.playlists.presentation.components

import android.widget.Toast
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.playlists.utils.NetworkConnectionState
import com.tallevel.noticiasplay.playlists.utils.getCurrentConnectivityState

@Composable
internal fun NoteInSectionListDisplay(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    isPlaying: Boolean = false,
    isQueued: Boolean = false,
    onQueue: () -> Unit,
    color: Color? = null
) {
    val context = LocalContext.current
    val bodyMedium = MaterialTheme.typography.bodyMedium

    // isPlaying takes precedence and gives the playlist blue. Otherwise the caller's color is
    // used, falling back to the theme's secondary color when it is null. The value animates
    // between targets instead of snapping, and every text and icon in the row shares it.
    val textColor by animateColorAsState(
        targetValue = if (isPlaying) {
            colorResource(id = R.color.playlist_blue)
        } else {
            color ?: MaterialTheme.colorScheme.secondary
        },
        label = "noteInSectionListDisplayColor"
    )

    // This resource id is the target state of the AnimatedContent below, so flipping isQueued
    // animates the swap between the two circle drawables.
    val onQueueIconId = if (isQueued) {
        R.drawable.ic_circle_checked
    } else {
        R.drawable.ic_circle_unchecked
    }

    // Connectivity is read when the tap happens, not during composition, so each tap sees the
    // current network state. When the network is unavailable, onQueue is not called at all.
    val onClickAction = {
        when (context.getCurrentConnectivityState()) {
            is NetworkConnectionState.Available -> onQueue()
            is NetworkConnectionState.Unavailable -> {
                Toast.makeText(context, R.string.audio_internet_error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClickAction)
            .padding(vertical = 12.dp, horizontal = 16.dp)
            .height(
                if (subtitle != null) {
                    40.dp
                } else {
                    24.dp
                }
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The row's weights are 1:9:1 while the wave icon is shown. Without it, the column and the
        // button split the width 9:1.
        if (isPlaying) {
            Icon(
                painter = painterResource(R.drawable.ic_audio_wave),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 8.dp)
                    .weight(1f)
                    .testTag("audio_wave_icon"),
                tint = textColor
            )
        }

        Column(
            modifier = Modifier.weight(9f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // fromHtml parses the markup, and .text keeps only the plain characters. Newlines
            // become separators so the title stays on one line, for example "Uno\nDos" becomes
            // "Uno - Dos".
            Text(
                text = AnnotatedString
                    .fromHtml(title)
                    .text
                    .replace("\n", " - "),
                color = textColor,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = bodyMedium
            )
            // This second line appears only with a subtitle, which matches the 40dp height chosen
            // above.
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    color = textColor,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = bodyMedium
                )
            }
        }
        // The icon reuses onClickAction, so tapping it goes through the same connectivity check as
        // tapping the row.
        IconButton(
            onClick = onClickAction,
            modifier = Modifier.weight(1f)
        ) {
            AnimatedContent(
                targetState = onQueueIconId,
                label = "noteInSectionQueuedIcon"
            ) { targetState ->
                Icon(
                    painter = painterResource(id = targetState),
                    contentDescription = if (isQueued) {
                        stringResource(R.string.unqueue_article)
                    } else {
                        stringResource(R.string.queue_article)
                    },
                    modifier = Modifier.size(20.dp),
                    tint = textColor
                )
            }
        }
    }
}

@Preview
@Composable
fun NoteInSectionListDisplayPreview() {
    // Because isPlaying is true, the preview shows the wave icon and the blue tint.
    NoteInSectionListDisplay(
        title = "Esta es una nota prueba",
        subtitle = "M.A. Kiavelo",
        isPlaying = true,
        isQueued = false,
        onQueue = {}
    )
}
