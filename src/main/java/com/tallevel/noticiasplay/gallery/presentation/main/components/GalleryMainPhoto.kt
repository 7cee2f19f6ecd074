/*
 * Shows one gallery photo filling its box, with rotation and zoom, and lays its caption over the
 * bottom-left corner, sliding it in or out with the visible flag. A tap on the image goes to
 * onClick. The preview builds a sample photo and renders it with no rotation and the caption
 * shown.
 */
package com.tallevel.noticiasplay.gallery.presentation.main.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.core.presentation.util.Rotation
import com.tallevel.noticiasplay.core.presentation.util.rotateLayout
import com.tallevel.noticiasplay.gallery.presentation.models.GalleryPhoto
import net.engawapg.lib.zoomable.ScrollGesturePropagation
import net.engawapg.lib.zoomable.rememberZoomState
import net.engawapg.lib.zoomable.zoomable

@Composable
private fun GalleryMainPhotoPreview() {
    // Sample data only; the empty image address gives no real image to show.
    val photo = GalleryPhoto(
        imageUrl = "",
        text = "Este es un texto prueba Este es un texto prueba Este es un texto prueba ",
        wss = ""
    )
    val rotation = Rotation.ROT_0
    val onClick: () -> Unit = {}
    GalleryMainPhoto(
        photo = photo,
        rotationDegree = rotation,
        onClick = onClick,
        visible = true
    )
}

@Composable
fun GalleryMainPhoto(
    photo: GalleryPhoto,
    rotationDegree: Rotation,
    visible: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // BottomStart alignment places the caption at the lower-left. Because the image is declared
    // first, the text is drawn on top of it.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.BottomStart,
    ) {
        // rotateLayout is applied before zoomable, so zooming acts on the rotated layout.
        // NotZoomed passes scroll gestures to the parent only while the image is not zoomed in.
        // Fit keeps the whole image visible. The same dummy drawable shows both while loading and
        // on failure.
        AsyncImage(
            model = photo.imageUrl,
            modifier = Modifier
                .fillMaxSize()
                .rotateLayout(rotation = rotationDegree)
                .zoomable(
                    zoomState = rememberZoomState(),
                    enableOneFingerZoom = true,
                    scrollGesturePropagation = ScrollGesturePropagation.NotZoomed,
                    onTap = { onClick() }
                ),
            contentDescription = null,
            contentScale = ContentScale.Fit,
            placeholder = painterResource(id = R.drawable.dummy),
            error = painterResource(id = R.drawable.dummy)
        )
        // Caption text comes as HTML; shown as plain text
        AnimatedVisibility(visible = visible) {
            // Parsing turns tags and entities into text. toString then drops any styling. The 12dp
            // padding keeps the caption off the bottom edge.
            Text(
                text = AnnotatedString.fromHtml(photo.text).toString(),
                style = MaterialTheme.typography.bodyLarge,
                color = colorResource(id = R.color.txt_primary_light),
                fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(bottom = 12.dp)
            )
        }
    }
}
