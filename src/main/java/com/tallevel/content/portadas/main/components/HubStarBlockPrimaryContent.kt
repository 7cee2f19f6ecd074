/*
 * Draws the image at one index of imagesList with a media badge. The image size and crop depend on
 * the layout values isMain, columns and size. The same branch order picks the pixel size requested
 * from the image transformer and the aspect ratio of the view, so each case's pixels match its
 * ratio. The URL without its query is used for the thumbnail, and its "mp4" query value goes to
 * AsyncMiniAtura separately. A load-success flag together with disableAccesoryMultimedia decides
 * whether the video badge shows.
 */
package com.tallevel.content.portadas.main.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

import com.tallevel.content.core.CoreGalleryIcon
import com.tallevel.content.core.CoreVideoIcon
import com.tallevel.content.domain.models.ContentType
import com.tallevel.content.image_transformer.AsyncMiniAtura
import com.tallevel.content.image_transformer.LocalImageTransformerUrlBuilder
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.ui.R

/**
 * thisBox is the caller's BoxScope; only the gallery badge is placed in it.
 */
internal class HubStarBlockPrimaryContent(
    private val isMain: Boolean,
    private val columns: Int,
    private val size: Int,
    private val imagesList: List<String>,
    private val contentType: ContentType,
    private val disableAccesoryMultimedia: Boolean,
    private val thisBox: BoxScope) {

    /**
     * Branch order matters. With isMain, columns 3 and size 3, the first branch gives 1200x800 at
     * 3:2. With size 2 it falls to the second branch, 1280x720 at 16:9. When not main, with
     * columns 2 and size 4, it falls through to 1280x960 at 4:3.
     */
    @Composable
    operator fun invoke(index: Int) {

        //region Dimensiones de Holo
        val holoWidth =
            if (isMain && columns > 2 && size == 3) 1200
            else if (isMain && columns > 2 && size < 4) 1280
            else if (!isMain && columns == 2 && size == 3) 1200
            else if (isMain) 1280

            else if (columns == 2 && size >= 5) 1200
            else if (columns == 3 && size >= 5) 1200
            else 1280

        // Each branch here must stay paired with the same condition in the width chain and the
        // aspectRatio chain, or the requested image will be cropped to a different shape.
        val holoHeight =
            if (isMain && columns > 2 && size == 3) 800
            else if (isMain && columns > 2 && size < 4) 720
            else if (!isMain && columns == 2 && size == 3) 800
            else if (isMain) 800
            else if (columns == 2 && size >= 5) 800
            else if (columns == 3 && size >= 5) 800
            else 960

        //endregion

        val url = imagesList[index]
        val mp4Query = Utilities.getQueryString(url, "mp4")

        // If the URL has no '?', substringBefore returns it whole; otherwise the whole query,
        // including mp4, is dropped from the thumbnail URL.
        val thumb = url.substringBefore("?")

      // The remembered flag survives recomposition but resets when this content leaves the
      // composition.
      var  isVideoQueued by remember { mutableStateOf(false) }

        AsyncMiniAtura(
            LocalImageTransformerUrlBuilder.current.build(
                url = thumb,
                width = holoWidth,
                height = holoHeight
            ),
            mp4Query,
            contentDescription = null,
            placeholder = painterResource(id = R.drawable.dummy),
            fallback = painterResource(id = R.drawable.dummy),
            modifier = Modifier
                .fillMaxWidth()
                .then(
                    if (isMain && columns > 2 && size == 3) Modifier.aspectRatio(3 / 2f )
                    else if (isMain && columns > 2 && size < 4) Modifier.aspectRatio(16 / 9f)
                    else if (!isMain && columns == 2 && size == 3) Modifier.aspectRatio(3 / 2f )
                    else if (isMain) Modifier.aspectRatio(16 / 10f)

                    else if (columns == 2 && size >= 5) Modifier.aspectRatio(3 / 2f)
                    else if (columns == 3 && size >= 5) Modifier.aspectRatio(3 / 2f)
                    else Modifier.aspectRatio(4 / 3f)
                ),
            contentScale = ContentScale.Crop,
            onSuccess = { isVideoQueued = true}
        )

        // The video badge hides only after the image has loaded and disableAccesoryMultimedia is
        // true; in every other case a VIDEO item shows it.
        if (contentType == ContentType.VIDEO && (!isVideoQueued || !disableAccesoryMultimedia)) CoreVideoIcon()
        if (contentType == ContentType.GALLERY) {
            with(thisBox) { CoreGalleryIcon() }
        }

    }
}
