/*
 * Shows one printed-issue page image, loaded through Coil into a clickable box, optionally cropped
 * square, with a drawable placeholder while it loads.
 */
package com.tallevel.noticiasplay.printed_edition.printed_issue.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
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

@Composable
fun PrintedRailPage(imageUrl: String?, cut: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    val context = LocalContext.current
    // The square-crop transformation is added only when cut is true; otherwise the image keeps its
    // own proportions.
    val request = ImageRequest.Builder(context)
        .data(imageUrl)
        .apply(block = {
            if (cut) {
                transformations(CropSquareTransformation())
            }
        })
        .build()
    // The caller's modifier sizes the box, and the image fills all of it.
    Box(modifier = modifier, contentAlignment = Alignment.BottomCenter) {
        // A tap anywhere on the image runs onClick. FillWidth scales the picture to the box width.
        AsyncImage(
            model = request,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .clickable(onClick = onClick),
            placeholder = painterResource(R.drawable.dummy),
            contentScale = ContentScale.FillWidth)
    }
}

@Preview
@Composable
fun PrintedRailPagePreview() {
    // Preview of an uncropped page with a click handler that does nothing.
    PrintedRailPage("", false, onClick = {})
}
