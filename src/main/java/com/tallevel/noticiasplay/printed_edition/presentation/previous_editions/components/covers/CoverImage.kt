/*
 * Shows a cover image loaded from a URL with Coil's AsyncImage, using a drawable placeholder until
 * it loads. The image is stretched to fill its bounds, and a tap anywhere on it calls onClick.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.previous_editions.components.covers

import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview

import coil.compose.AsyncImage

import com.tallevel.noticiasplay.R

@Composable
internal fun CoverImage(
    url: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // A null contentDescription leaves the cover without a spoken label for accessibility
    // services.
    AsyncImage(
        model = url,
        contentDescription = null,
        modifier = modifier.clickable { onClick() },
        placeholder = painterResource(id = R.drawable.dummy),
        contentScale = ContentScale.FillBounds,
    )
}

@Preview
@Composable
fun CoverImagePreview() {
    CoverImage(
        url = "",
        onClick = {}
    )
}
