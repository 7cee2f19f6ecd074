/*
 * Lays the gallery's photos out as a lazily built grid, so only the visible cells are composed,
 * and each cell loads its image by URL.
 */
package com.tallevel.noticiasplay.gallery.presentation.grid.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.gallery.presentation.models.GalleryPhoto

/**
 * Square thumbnails, three a row; a tap reports the photo's position in [photos].
 */
@Composable
fun GalleryGrid(
    photos: List<GalleryPhoto>,
    onPhotoClick: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // Fixed(3) splits the width into three equal columns with 4 dp gaps; for example, a 328 dp
    // wide grid gives cells of (328 − 8) / 3 ≈ 106.7 dp.
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // The index is the position in photos, which onPhotoClick reports. The dummy drawable
        // shows both while loading and after a failed load. aspectRatio(1f) makes each cell as
        // tall as its column is wide, and Crop fills it.
        itemsIndexed(photos) { index, photo ->
            AsyncImage(
                model = photo.imageUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                placeholder = painterResource(id = R.drawable.dummy),
                error = painterResource(id = R.drawable.dummy),
                modifier = Modifier
                    .aspectRatio(1f)
                    .clickable { onPhotoClick(index) }
            )
        }
    }
}
