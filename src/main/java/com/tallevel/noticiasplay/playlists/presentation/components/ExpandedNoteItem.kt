/*
 * Shows a full-screen detail header for a note, with a back button, the section title, a cover
 * image and a play button. The caller supplies the navigation and playback actions. The play
 * button checks network connectivity when it is tapped: it calls onPlay only when the connection
 * is available, and otherwise shows a short Toast.
 */
package com.tallevel.noticiasplay.playlists.presentation.components

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBackIosNew
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.playlists.utils.NetworkConnectionState
import com.tallevel.noticiasplay.playlists.utils.getCurrentConnectivityState

/**
 * The modifier is applied only to the outer Column. Every child uses its own fresh Modifier, so
 * the caller controls size and placement of the whole block.
 */
@Composable
fun ExpandedNoteItem(
    imageUrl: String?,
    sectionTitle: String,
    modifier: Modifier = Modifier,
    onNavigateBack: () -> Unit,
    onPlay: () -> Unit
) {
    // The context is used both to query connectivity and to show the Toast. It is also a key of
    // the remembered click handler below.
    val context = LocalContext.current

    // statusBarsPadding comes after the background, so the tertiary colour also fills the status
    // bar area while the content starts below it.
    Column(
        modifier = modifier
            .background(MaterialTheme.colorScheme.tertiary)
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally

    ) {
        // SpaceBetween spreads the three children across the row: back button at the start, title
        // in the middle, spacer at the end.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically

        ) {
            IconButton(
                onClick = onNavigateBack,
                modifier = Modifier.padding(top = 1.dp)
            ) {
                Icon(
                    Icons.Filled.ArrowBackIosNew,
                    contentDescription = "ArrowBack",
                    tint = MaterialTheme.colorScheme.secondary
                )
            }
            Text(
                text = sectionTitle,
                color = MaterialTheme.colorScheme.secondary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleLarge
            )
            // Horizontal padding of 24dp on each side gives this empty Spacer a width of 48dp. It
            // balances the back button so the title is pushed toward the centre rather than the
            // end.
            Spacer(Modifier.padding(horizontal = 24.dp))
        }
        // The height is fixed at 200dp and no width is set. The image therefore takes the Column's
        // width minus 48dp on each side.
        Box(
            modifier = Modifier
                .height(200.dp)
                .padding(horizontal = 48.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The dummy drawable shows while the image loads and also when loading fails. Crop
            // fills the rounded 8dp frame without letterboxing.
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(8.dp)),
                placeholder = painterResource(id = R.drawable.dummy),
                error = painterResource(id = R.drawable.dummy),
                contentScale = ContentScale.Crop
            )
        }
        val colors = ButtonDefaults.buttonColors(colorResource(R.color.playlist_blue))
        // Only starts playback when a network connection is available
        val onPlayClick = remember(context, onPlay) {
            {
                // Connectivity is read at tap time, not during composition, so the decision uses
                // the current network state.
                when (context.getCurrentConnectivityState()) {
                    is NetworkConnectionState.Available -> onPlay()
                    is NetworkConnectionState.Unavailable ->
                        Toast.makeText(
                            context,
                            R.string.audio_internet_error,
                            Toast.LENGTH_SHORT
                        ).show()
                }
            }
        }
        Button(
            onClick = onPlayClick,
            modifier = Modifier.padding(16.dp),
            shape = RoundedCornerShape(8.dp),
            colors = colors
        ) {
            // The button shows only this icon and no text.
            Icon(
                Icons.Filled.PlayArrow,
                contentDescription = null
            )
        }
    }
}
