/*
 * Draws one tappable thumbnail: a remotely loaded image fitted inside a box, a ripple in the
 * primary colour on tap, and a tinted overlay on top when selected. The preview renders a selected
 * 300 by 200 dp thumbnail.
 */
package com.tallevel.noticiasplay.gallery.presentation.main.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.tallevel.noticiasplay.R

@Composable
fun GalleryRailPhoto(
    imageUrl: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
){
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier
            .then(modifier)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(
                    color = colorResource(id = R.color.colorPrimary),
                    bounded = true
                ),
                onClick = onClick
            )
    ) {
        // The same dummy drawable shows while loading and on failure; Fit keeps the whole image
        // visible inside the box.
        AsyncImage(
            model = imageUrl,
            contentDescription = null,
            Modifier.fillMaxSize(),
            placeholder = painterResource(id = R.drawable.dummy),
            error = painterResource(id = R.drawable.dummy),
            contentScale = ContentScale.Fit
        )

        // Declared after the image, so the overlay is drawn on top of it.
        if(selected){
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(
                        color = colorResource(id = R.color.translucent_white_prime_selected)
                            .copy(alpha = 0.5f)
                    )
            )
        }
    }
}


@Preview
@Composable
private fun GalleryRailPhotoPreview(){

    GalleryRailPhoto(
        imageUrl = "",
        selected = true,
        onClick = remember { {} },
        modifier = Modifier.size(width = 300.dp, height = 200.dp)
    )
}
