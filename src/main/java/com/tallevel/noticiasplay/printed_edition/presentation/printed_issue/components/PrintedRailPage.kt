/*
 * Shows one page of a printed issue as a clickable image, loaded from a URL through Coil and
 * cropped square when filterPoste is set. While the image loads or if it cannot be loaded, a local
 * dummy drawable is shown instead. The caller's modifier sizes the Box, and the image fills it.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_issue.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.utilities.CropSquareTransformation

/**
 * ContentScale.FillBounds stretches the image to the box on both axes, so a page whose aspect
 * ratio differs from the box is distorted rather than cropped.
 */
@Composable
fun PrintedRailPage(
    url: String,
    filterPoste: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Keyed on url, so a different url passed on a later recomposition replaces the image
    // shown.
    val imageUrlState = remember(url) { mutableStateOf(url) }

    // The context is read during composition because LocalContext is a composition local and the
    // request builder needs it.
    val imageRequestContext = LocalContext.current

    // Builder for the remembered URL, used by the image below
    val imageRequest = ImageRequest.Builder(imageRequestContext)
        .data(imageUrlState.value)
        .apply {
            // With filterPoste false, the image is shown as decoded, with no transformation.
            if (filterPoste) {
                transformations(CropSquareTransformation())
            }
        }

    Box(modifier = modifier, contentAlignment = Alignment.BottomCenter) {
        // The same drawable serves as placeholder, fallback for null data and error image, so
        // nothing changes visibly between those three states.
        AsyncImage(
            model = imageRequest.build(),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .clickable { onClick() },
            placeholder = painterResource(id = R.drawable.dummy),
            fallback = painterResource(id = R.drawable.dummy),
            error = painterResource(id = R.drawable.dummy),
            contentScale = ContentScale.FillBounds
        )
    }
}

@Preview
@Composable
fun PrintedRailPagePreview() {
    // The preview uses no crop and a click handler that does nothing.
    PrintedRailPage("", false, onClick = {})
}
