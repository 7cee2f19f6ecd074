/*
 * Loads a cover picture from a URL with Coil's AsyncImage and shows a bundled drawable until the
 * picture loads. FillBounds stretches the picture to the caller's bounds without keeping its
 * aspect ratio, and a tap anywhere on it runs the callback.
 */
package com.tallevel.noticiasplay.printed_edition.previous_editions.ui.components.covers

import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import coil.compose.AsyncImage
import com.tallevel.noticiasplay.R

@Composable
fun CoverImage(
    url: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    AsyncImage(
        model = url,
        contentDescription = null,
        modifier = modifier.clickable { onClick() },
        placeholder = painterResource(id = R.drawable.dummy),
        contentScale = ContentScale.FillBounds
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
