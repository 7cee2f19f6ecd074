/*
 * Draws a 280 dp author header that stacks three layers: a blurred, cropped copy of the author
 * image, a half-transparent black scrim, and a column holding a round avatar and the author's
 * name. Both layers load the same URL, once through the blur transformation and once unchanged.
 * Both show the same dummy drawable while loading and on error.
 */
package com.tallevel.content.portadas.opinion.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.tallevel.grdroid.utilerias.BlurTransformation
import com.tallevel.ui.R

/**
 * The caller's modifier comes first, so fillMaxWidth and the 280 dp height are appended after
 * whatever the caller passes.
 */
@Composable
fun HubOpinionHeader(
    author: String,
    imageUrl: String,
    modifier: Modifier = Modifier,
){
    // The context is read from the composition and passed to both the request builder and the blur
    // transformation.
    val context = LocalContext.current
    // Blurred copy of the author image used as the header background
    val request = ImageRequest.Builder(context)
        .data(imageUrl)
        .transformations(BlurTransformation(context))
        .build()

    // Box draws its children in order, so the image is at the bottom, the scrim sits over it, and
    // the column is on top.
    Box (
        modifier = modifier
            .fillMaxWidth()
            .height(280.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Crop scales the image to cover the full box and trims any overflow, so the background
        // never shows empty bands.
        AsyncImage(
            model = request,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            placeholder = painterResource(R.drawable.dummy),
            error = painterResource(R.drawable.dummy),
            contentScale = ContentScale.Crop
        )

        // matchParentSize takes the Box's size without joining its measurement, and the 0.5 alpha
        // darkens the image so the text stays readable.
        Box (
            modifier = Modifier
                .matchParentSize()
                .background(colorResource(id = R.color.black).copy(alpha = 0.5f))
        )

        // With the column stretched to 280 dp, SpaceBetween puts the spacer at the top, the avatar
        // in the middle and the name at the bottom.
        Column (
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // This zero-size spacer fills the first slot, so the avatar sits in the middle instead
            // of at the top.
            Spacer(
                modifier = Modifier
            )

            // Padding comes before clip and size, so the slot is 128 dp tall (48 + 80) and the
            // circle clips only the 80 dp image.
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 48.dp)
                    .clip(shape = CircleShape)
                    .size(80.dp)
                ,
                placeholder = painterResource(R.drawable.dummy),
                error = painterResource(R.drawable.dummy),
                contentScale = ContentScale.Crop
            )
            // The 24 dp bottom padding keeps the name off the lower edge of the header.
            Text(
                text = author,
                modifier = Modifier
                    .padding(bottom = 24.dp),
                color = colorResource(R.color.accent_opinion),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleLarge
            )
        }
    }
}

/**
 * The preview supplies only a sample name and image argument, so it uses the default modifier.
 */
@Preview
@Composable
private fun OpinionCoverHeaderPreview(){
    HubOpinionHeader(
        "Ana Torres",
        "",
    )
}
