/*
 * Lays out the gossip email form as a titled column that passes the email, subject and comments
 * values and both callbacks unchanged to GossipEmailBox. The screen keeps no state of its own, so
 * the three strings it shows are whatever the caller supplies. Any text changes go back to the
 * caller through onChangeText.
 */
package com.tallevel.noticiasplay.ojo_ciudadano.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.ojo_ciudadano.ui.components.GossipEmailBox

@Composable
fun GossipEmailScreen(
    email: String,
    subject: String,
    comments: String,
    onChangeText: (String) -> Unit,
    onClickSend: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Padding comes after fillMaxSize, so it insets the content within the full-screen area by
    // 32dp at the top and 12dp on each side.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(top = 32.dp)
            .padding(horizontal = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Text(
            text = stringResource(R.string.gossip_email_screen_title),
            modifier = Modifier
                .padding(bottom = 16.dp),
            color = colorResource(R.color.white),
            style = MaterialTheme.typography.titleMedium,
        )
        GossipEmailBox(
            email = email,
            subject = subject,
            comments = comments,
            onChangeText = onChangeText,
            onClickSend = onClickSend,
        )

        // The weighted spacer takes whatever height is left below the box, so the title and form
        // stay at the top of the screen.
        Spacer(modifier = Modifier.weight(1f))
    }
}
