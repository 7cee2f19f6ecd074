/*
 * Draws a stateless screen with a caller-supplied message above three tappable options for photo,
 * video and comment. Each tap goes straight to its own lambda, so the caller owns both the text
 * and what every option does. Order inside the Column sets the top-to-bottom order on screen.
 */
package com.tallevel.noticiasplay.ojo_ciudadano.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_home.components.GossipMessage
import com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_home.components.GossipOption

@Composable
fun GossipScreen(
    message: String,
    onClickPhotos: () -> Unit,
    onClickVideos: () -> Unit,
    onClickComments: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier is chained first, so fillMaxSize and the 16.dp padding are added after
    // whatever it already sets.
    Column(
        modifier = modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // With Arrangement.Top nothing else adds vertical space, so this fixed 128.dp gap alone
        // pushes the message down.
        Spacer(Modifier.height(128.dp))
        GossipMessage(
            message = message,
            modifier = Modifier.fillMaxWidth()
        )

        Spacer(Modifier.height(64.dp))
        // Option labels come from string resources and follow the device locale; only the message
        // arrives as plain text.
        GossipOption(
            optionText = stringResource(R.string.gossip_txt_foto),
            iconRes = R.drawable.ic_ojoc_foto,
            onClick = onClickPhotos
        )

        // A 12.dp gap between option rows, much tighter than the 64.dp before the first one.
        Spacer(Modifier.height(12.dp))
        GossipOption(
            optionText = stringResource(R.string.gossip_txt_video),
            iconRes = R.drawable.ic_ojoc_video,
            onClick = onClickVideos
        )


        Spacer(Modifier.height(12.dp))
        GossipOption(
            optionText = stringResource(R.string.gossip_txt_comentario),
            iconRes = R.drawable.ic_ojoc_comentario,
            onClick = onClickComments
        )
    }
}
