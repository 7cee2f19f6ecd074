/*
 * Renders a full-height screen for one item: a top bar with a back button and the section title,
 * an image that fills the leftover vertical space, and a large play button. Back taps go straight
 * to onNavigateBack. A play tap first reads the current connectivity state through the context.
 * Only when that state is Available does onPlay run; when it is Unavailable, a short Toast shows
 * the audio internet error string and onPlay is not called. The image URL loads asynchronously,
 * with the same dummy drawable shown while loading and on failure.
 */
package com.tallevel.noticiasplay.playlists.presentation.components

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.playlists.utils.NetworkConnectionState
import com.tallevel.noticiasplay.playlists.utils.getCurrentConnectivityState

/**
 * Expanded item card that shows image, play button and metadata.
 */
@Composable
fun ExpandedNoteItemExpanded(
    imageUrl: String?,
    sectionTitle: String,
    modifier: Modifier = Modifier,
    onNavigateBack: () -> Unit,
    onPlay: () -> Unit
) {
    // The context is captured during composition so the click lambda can later query connectivity
    // and show the Toast. The state is read once per tap and not observed, so network changes do
    // not recompose this screen.
    val context = LocalContext.current

    // The column fills the available height on the theme's tertiary colour. statusBarsPadding
    // keeps the top bar below the status bar, and horizontal centring also centres the play
    // button.
    Column(
        modifier = modifier
            .background(MaterialTheme.colorScheme.tertiary)
            .fillMaxHeight()
            .statusBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The two padding calls add up to 16dp on each side, 16dp on top and 8dp below.
        // SpaceBetween pins the back button to the start and the spacer to the end, with the title
        // between them.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 0.dp)
                .padding(top = 16.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {

            IconButton(
                onClick = onNavigateBack,
                modifier = Modifier
                    .padding(top = 1.dp)
            ) {
                // requiredSize forces 30dp whatever constraints the IconButton passes down.
                Icon(
                    imageVector = ImageVector.vectorResource(R.drawable.ic_arrow_back),
                    contentDescription = null,
                    modifier = Modifier.requiredSize(30.dp),
                    tint = MaterialTheme.colorScheme.secondary
                )
            }

            Text(
                text = sectionTitle,
                color = MaterialTheme.colorScheme.secondary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleLarge
            )

            // The spacer has no content, so its width is only its padding: 24dp on each side, 48dp
            // in total. It balances the back button so the title sits near the centre.
            Spacer(modifier = Modifier.padding(horizontal = 24.dp, vertical = 0.dp))
        }

        // Image
        Box(
            modifier = Modifier
                .padding(horizontal = 48.dp, vertical = 16.dp)
                .weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            // Crop scales the image to fill the 8dp-rounded box and cuts off whatever does not
            // match its aspect ratio. Because the box has weight 1f, the image gets the height
            // left after the top bar, the button and the bottom spacer.
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(8.dp)),
                placeholder = painterResource(id = R.drawable.dummy),
                error = painterResource(id = R.drawable.dummy),
                contentScale = ContentScale.Crop,

                )
        }

        //Play button
        Button(
            onClick = {
                val currentConnectivityState = context.getCurrentConnectivityState()

                when (currentConnectivityState) {
                    is NetworkConnectionState.Available -> onPlay()
                    is NetworkConnectionState.Unavailable ->
                        Toast.makeText(context, R.string.audio_internet_error, Toast.LENGTH_SHORT).show()

                } },
            modifier = Modifier
                .height(80.dp)
                .padding(8.dp),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = colorResource(R.color.playlist_blue)
            )
        ) {
            // requiredSize keeps the icon at 60dp even if the 80dp-tall button, after its padding,
            // offers less room.
            Icon(
                modifier = Modifier
                    .requiredSize(60.dp)
                ,                imageVector = ImageVector.vectorResource(R.drawable.ic_play),
                contentDescription = null,
                tint = MaterialTheme.colorScheme.secondary
            )
        }

        // Vertical padding of 16dp on each side leaves 32dp of empty space below the button.
        Spacer(modifier = Modifier.padding(vertical = 16.dp))
    }
}
