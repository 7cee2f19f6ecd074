/*
 * Shows a form screen for sending a gossip email, built only from the state it is given. A
 * scaffold holds a back-navigating top bar on a black background. Below it, a scrolling column
 * shows a title and the email box. Every user event is wrapped as a GossipEmailAction and passed
 * to onAction, so the caller owns both state changes and navigation.
 */
package com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_email.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.core.presentation.components.CoreTopBar
import com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_email.GossipEmailAction
import com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_email.GossipEmailState
import com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_email.components.GossipEmailBox

/**
 * Stateless. The screen changes only when the caller passes a new state, and it reports events
 * only through onAction.
 */
@Composable
fun GossipEmailScreen(
    state: GossipEmailState,
    onAction: (GossipEmailAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The scaffold's innerPadding is applied before the scroll so content starts below the top
    // bar. The later top and horizontal padding sit inside the scrolling content and move with it.
    Scaffold(
        topBar = {
            CoreTopBar(
                title = stringResource(R.string.citizen_eye),
                onNavigateBack = { onAction(GossipEmailAction.NavigateBack) }
            )
        },
        containerColor = colorResource(R.color.black),
    ) { innerPadding ->
        Column(
            modifier =
                modifier
                    .padding(innerPadding)
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(top = 32.dp)
                    .padding(horizontal = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.gossip_email_screen_title),
                color = colorResource(R.color.white),
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.padding(bottom = 16.dp)
            )
            // Only the comments field reports edits, sending the new text as ChangeComments. Email
            // and subject are shown straight from state.
            GossipEmailBox(
                email = state.email,
                subject = state.subject,
                comments = state.comments,
                onChangeText = { onAction(GossipEmailAction.ChangeComments(it)) },
                onClickSend = { onAction(GossipEmailAction.ClickSend) }
            )

            // Placed last, so any leftover weighted space falls below the form, not between the
            // title and the box.
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}
