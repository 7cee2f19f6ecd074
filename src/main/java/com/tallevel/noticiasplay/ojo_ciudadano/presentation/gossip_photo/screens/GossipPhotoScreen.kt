/*
 * Renders a stateless photo-source screen: a top bar with back navigation, two tappable options to
 * take or select a photo, and an optional popup. Each tap becomes a GossipPhotoAction passed to
 * onAction, so the caller owns all behavior. The only state read here is shouldShowPopup, which
 * decides whether the popup is composed.
 */
package com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_photo.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.core.presentation.components.CoreTopBar
import com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_photo.GossipPhotoAction
import com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_photo.GossipPhotoState
import com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_photo.components.GossipPhotoOption
import com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_photo.components.GossipPopup

@Composable
fun GossipPhotoScreen(
    state: GossipPhotoState,
    onAction: (GossipPhotoAction) -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier goes on the inner Column, not on the Scaffold. It comes after
    // innerPadding so content stays clear of the top bar, and verticalScroll keeps both options
    // reachable when height is short.
    Scaffold(
        topBar = {
            CoreTopBar(
                title = stringResource(R.string.citizen_eye),
                onNavigateBack = { onAction(GossipPhotoAction.NavigateBack) },
            )
        },
        containerColor = colorResource(R.color.black),
        content = { innerPadding ->
            Column(
                modifier = modifier
                    .padding(innerPadding)
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Both options use the same component and differ only in label, icon and the
                // action sent.
                GossipPhotoOption(
                    title = stringResource(R.string.txt_add_foto),
                    icon = R.drawable.ic_ojoc_foto,
                    onClick = { onAction(GossipPhotoAction.ClickTakePhoto) },
                )
                Spacer(Modifier.height(32.dp))
                GossipPhotoOption(
                    title = stringResource(R.string.txt_select_foto),
                    icon = R.drawable.ic_ojoc_libreria,
                    onClick = {onAction(GossipPhotoAction.ClickSelectPhoto)},
                )
            }
        }
    )

    // This screen never clears the flag itself, so the popup stays until the caller's state
    // changes.
    if (state.shouldShowPopup) {
        GossipPopup(
            onContinue = { onAction(GossipPhotoAction.Continue) },
            onAddAnother = { onAction(GossipPhotoAction.TakeAnotherPhoto) }
        )
    }
}
