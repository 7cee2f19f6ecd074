/*
 * The photo gallery's top and bottom bars. Neither bar holds state: every button only sends a
 * GalleryAction through onAction, and the caller's handler decides what happens. The top bar reads
 * the current page from the shared PagerState, so its counter follows swipes without going through
 * GalleryState.
 */
package com.tallevel.noticiasplay.gallery.presentation.main.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.filled.RotateRight
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.gallery.presentation.main.GalleryAction
import com.tallevel.noticiasplay.gallery.presentation.main.GalleryState

/**
 * Back button, the gallery title with the current position ("3 / 8") read from the pager, and the
 * switch to the grid view.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GalleryTopBar(
    onAction: (GalleryAction) -> Unit,
    pagerState: PagerState,
    state: GalleryState,
    modifier: Modifier = Modifier
) {
    // With no photos the title shows the gallery string instead of "1 / 0". Otherwise currentPage
    // counts from zero, so page index 2 of 8 photos reads "3 / 8".
    TopAppBar(
        modifier = modifier,
        title = {
            Text(
                text = if (state.photos.isEmpty()) stringResource(R.string.txt_photo_gallery)
                else "${pagerState.currentPage + 1} / ${state.photos.size}",
                fontSize = 18.sp
            )
        },
        navigationIcon = { NavigateBackButton(onAction = onAction) },
        actions = {
            IconButton(onClick = { onAction(GalleryAction.ChangeToGridView) }) {
                // The grid icon uses the gallery title string as its content description.
                Icon(
                    painter = painterResource(id = R.drawable.ic_grid_display_mode),
                    contentDescription = stringResource(R.string.txt_photo_gallery)
                )
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = colorResource(R.color.black),
            titleContentColor = colorResource(R.color.txt_primary_light),
            navigationIconContentColor = colorResource(R.color.txt_primary_light),
            actionIconContentColor = colorResource(R.color.txt_primary_light)
        )
    )
}

/**
 * Info cycles the view mode, rotate turns the photo, share hands the gallery to the host.
 */
@Composable
fun GalleryBottomBar(
    onAction: (GalleryAction) -> Unit,
    modifier: Modifier = Modifier
) {
    // SpaceBetween puts Info at the start and the inner Row, with rotate and share, at the end.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        IconButton(onClick = { onAction(GalleryAction.ClickInfo) }) {
            Icon(imageVector = Icons.Outlined.Info, contentDescription = "Info")
        }
        Row {
            // GalleryPage reads state.photoRotation, so the turn shows on whichever photo the
            // pager displays.
            IconButton(onClick = { onAction(GalleryAction.RotatePhoto) }) {
                Icon(imageVector = Icons.Filled.RotateRight, contentDescription = "Rotar")
            }
            // Share sends no photo or page index with the action.
            IconButton(onClick = { onAction(GalleryAction.Share) }) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_share),
                    contentDescription = "Compartir"
                )
            }
        }
    }
}
