/*
 * Shows a centered chooser with two tappable options, one to take a photo and one to pick a photo
 * from the library. Each option is wired straight to the matching caller callback. The screen
 * holds no state and does nothing on its own, so the caller decides what each tap does. A preview
 * composable renders the screen with empty callbacks.
 */
package com.tallevel.noticiasplay.ojo_ciudadano.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.ojo_ciudadano.presentation.gossip_photo.components.GossipPhotoOption

@Composable
fun GossipPhotoScreen(
    onClickTakePhoto: () -> Unit,
    onClickSelectPhotoFromLibrary: () -> Unit,
    modifier: Modifier = Modifier
) {

    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        GossipPhotoOption(
            title = stringResource(R.string.txt_add_foto),
            icon = R.drawable.ic_ojoc_foto,
            onClick = onClickTakePhoto
        )
        // A fixed 32dp gap separates the options, and Arrangement.Center centers both options and
        // the gap vertically as one block.
        Spacer(modifier = Modifier.height(32.dp))
        GossipPhotoOption(
            title = stringResource(R.string.txt_select_foto),
            icon = R.drawable.ic_ojoc_libreria,
            onClick = onClickSelectPhotoFromLibrary
        )
    }
}


/**
 * Empty lambdas let the layout render in the preview with no camera or library handling.
 */
@Preview(showBackground = true)
@Composable
fun GossipPhotoScreenPreview() {
    GossipPhotoScreen(
        onClickTakePhoto = {},
        onClickSelectPhotoFromLibrary = {},
    )
}
