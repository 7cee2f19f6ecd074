package com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_home.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import com.tallevel.noticiasplay.R

/**
 * The invitation text over the options (the configured gossip description).
 */
@Composable
fun GossipMessage(message: String, modifier: Modifier = Modifier) {
    Text(
        text = message,
        modifier = modifier,
        color = colorResource(R.color.white),
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodyLarge
    )
}
