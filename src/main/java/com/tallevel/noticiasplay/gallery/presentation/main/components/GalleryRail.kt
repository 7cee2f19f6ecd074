/*
 * Shows a horizontal, scrollable strip of photo thumbnails, marks the one at currentIndex as
 * selected and reports taps by list position. The caller owns railState, so it can scroll the
 * strip to follow the current photo.
 */
package com.tallevel.noticiasplay.gallery.presentation.main.components

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.gallery.presentation.models.GalleryPhoto

@Composable
fun GalleryRail(
    photos: List<GalleryPhoto>,
    railState: LazyListState,
    currentIndex: Int,
    onClickPhoto: (Int) -> Unit,
    modifier: Modifier = Modifier,
){
    LazyRow(
        modifier = modifier,
        state = railState
    ) {
        itemsIndexed(photos){ index, it ->
            GalleryRailPhoto(
                imageUrl = it.imageUrl,
                selected = index == currentIndex,
                onClick = remember(onClickPhoto, index) {{ onClickPhoto(index) }},
                modifier = Modifier.size(width = 90.dp, height = 60.dp)
            )
        }
    }
}
