/*
 * Renders the photo gallery as a grid inside a Scaffold with a black top bar whose title comes
 * from a string resource. The screen keeps no state of its own. It sends every user input out
 * through onAction as a GalleryGridAction: the back arrow sends NavigateBack, and a tapped photo
 * sends ClickPhoto with the index that GalleryGrid reports. The caller supplies the photo list and
 * decides what each action does.
 */
package com.tallevel.noticiasplay.gallery.presentation.grid.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.gallery.presentation.grid.GalleryGridAction
import com.tallevel.noticiasplay.gallery.presentation.grid.components.GalleryGrid
import com.tallevel.noticiasplay.gallery.presentation.models.GalleryPhoto

/**
 * The opt-in is required because TopAppBar and TopAppBarDefaults are marked experimental in
 * Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GalleryGridScreen(
    photos: List<GalleryPhoto>,
    onAction: (GalleryGridAction) -> Unit,
    modifier: Modifier = Modifier
) {
    // The container and content colors match the top bar, so the whole screen is one black surface
    // with light text. The grid applies innerPadding first so that it starts below the top bar,
    // then adds a further 12 dp inset on every side.
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = stringResource(R.string.txt_photo_gallery),
                        fontSize = 18.sp
                    )
                },
                navigationIcon = {
                    IconButton(onClick = { onAction(GalleryGridAction.NavigateBack) }) {
                        // The arrow is auto-mirrored, so it flips to point the other way in
                        // right-to-left layouts. The click is handled by the surrounding
                        // IconButton, not the icon.
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back"
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = colorResource(R.color.black),
                    titleContentColor = colorResource(R.color.txt_primary_light),
                    navigationIconContentColor = colorResource(R.color.txt_primary_light),
                )
            )
        },
        containerColor = colorResource(R.color.black),
        contentColor = colorResource(R.color.txt_primary_light)
    ) { innerPadding ->
        GalleryGrid(
            photos = photos,
            onPhotoClick = { index ->
                onAction(GalleryGridAction.ClickPhoto(index))
            },
            modifier = Modifier
                .padding(innerPadding)
                .padding(12.dp)
        )
    }
}
