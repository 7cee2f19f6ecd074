/*
 * Builds the per-page content lambda for a media pager: each page index picks a MediaElement, and
 * a Foto renders as a full-size cropped image, while a VideoLight renders as an image with an
 * outlined play button centred over it. Image URLs whose `it` type is "3" go through
 * Utils.getTransformedURL with the measured size, and stay null until that size is nonzero. When
 * Coil finishes loading an image, a coroutine on the given scope runs a palette helper with the
 * page index, paletteMap and onBitmapRendered. Image taps report the page position through
 * onClick, and the play button hands the video to onIconClick.
 */
package com.tallevel.noticiasplay.detail.ui.components

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.OutlinedIconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.palette.graphics.Palette
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.tallevel.content.domain.objects.Foto
import com.tallevel.content.domain.objects.MediaElement
import com.tallevel.content.domain.objects.VideoLight
import com.tallevel.noticiasplay.utilities.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

// Page content of the top media pager: a photo, or a video preview with a play button.
internal fun ArticleTopMediaContent(
    medias: List<MediaElement>,
    context: Context,
    size: MutableState<IntSize>,
    onClick: (ArticleTopMediaElement) -> Unit,
    coroutineScope: CoroutineScope,
    paletteMap: Ref.ObjectRef<MutableMap<Int, Palette?>>,
    onBitmapRendered: (Palette?) -> Unit,
    onIconClick: (VideoLight) -> Unit
): @Composable PagerScope.(Int) -> Unit = { index ->
    val media = medias[index]
    if (media is Foto) {
        // Remembered without keys, so this page slot keeps the first value it reads.
        val mediaType = remember { media.it }
        // derivedStateOf reads size.value, so when the measured size changes from IntSize.Zero to
        // real dimensions, the URL is recomputed and the page recomposes.
        val imageUrl by remember {
            derivedStateOf {
                // Example: type "3" with a size of 1080x608 yields a transformed URL for 1080 by
                // 608, while a zero size yields null. Any other type uses media.imageUrl
                // unchanged.
                if (mediaType == "3") {
                    if (size.value != IntSize.Zero) Utils.getTransformedURL(
                        context,
                        media.imageUrl,
                        media.it,
                        size.value.width,
                        size.value.height,
                        null
                    ) else null
                } else {
                    media.imageUrl
                }
            }
        }
        // A null URL draws nothing for this page. Hardware bitmaps are disabled so that the
        // palette step launched on success can read the loaded pixels.
        imageUrl?.let { url ->
            val painter = rememberAsyncImagePainter(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(url)
                    .allowHardware(false)
                    .build(),
                onSuccess = { result ->
                    coroutineScope.launch {
                        // The helper is built and then invoked at once with (), outside
                        // composition on coroutineScope. It gets the page index and URL along with
                        // the load result.
                        ArticleTopMediaImagePalette(
                            paletteMap = paletteMap,
                            page = index,
                            imageUrl = url,
                            success = result,
                            onBitmapRendered = onBitmapRendered
                        )()
                    }
                }
            )
            // A missing caption becomes an empty content description.
            val description = media.getPie() ?: ""
            Image(
                painter = painter,
                contentDescription = description,
                modifier = Modifier
                    .fillMaxSize()
                    .clickable(
                        onClick = remember(onClick, index) {
                            {
                                // Reports the page position rather than the media object.
                                // Remembering with onClick and index as keys rebuilds the lambda
                                // only when either changes.
                                onClick(
                                    ArticleTopMediaElement.ByPosition(
                                        index
                                    )
                                )
                            }
                        }),
                contentScale = ContentScale.Crop
            )
        }
    } else if (media is VideoLight) {
        // Centre alignment places the play button over the middle of the preview image.
        Box(contentAlignment = Alignment.Center) {
            // Same rule as for photos, but computed directly on every recomposition. Reading
            // size.value still makes a size change recompose this page.
            val imageUrl = if (media.it == "3") {
                if (size.value != IntSize.Zero) Utils.getTransformedURL(
                    context,
                    media.imageUrl,
                    media.it,
                    size.value.width,
                    size.value.height,
                    null
                ) else null
            } else {
                media.imageUrl
            }

            // Without a URL, only the play button is shown.
            if (imageUrl != null) {
                val painterRequest = ImageRequest
                    .Builder(LocalContext.current)
                    .data(imageUrl)
                    .allowHardware(false)
                    .build()
                val painter = rememberAsyncImagePainter(
                    model = painterRequest,
                    onSuccess = { result ->
                        coroutineScope.launch {
                            // The video variant of the palette helper receives the VideoLight
                            // itself instead of the URL.
                            ArticleTopMediaImageMediaPalette(
                                paletteMap = paletteMap,
                                page = index,
                                media = media,
                                success = result,
                                onBitmapRendered = onBitmapRendered
                            )()
                        }
                    }
                )
                val description = media.getPie() ?: ""
                // zIndex 1 keeps the image below the button, which uses zIndex 2.
                Image(
                    painter = painter,
                    contentDescription = description,
                    modifier = Modifier
                        .fillMaxSize()
                        .zIndex(1f)
                        .clickable(
                            onClick = remember(onClick, index) {
                                {
                                    onClick(
                                        ArticleTopMediaElement.ByPosition(
                                            index
                                        )
                                    )
                                }
                            }),
                    contentScale = ContentScale.Crop
                )
            }
            // Drawn whether or not the preview loaded. A tap passes this VideoLight, and the
            // lambda is remembered with onIconClick and media as keys.
            OutlinedIconButton(
                modifier = Modifier
                    .zIndex(2f),
                onClick = remember(onIconClick, media) { { onIconClick(media) } },
                colors = IconButtonDefaults.outlinedIconButtonColors(
                    containerColor = Color.Black.copy(alpha = .4f),
                    contentColor = Color.White
                ),
                border = BorderStroke(1.dp, Color.White)
            ) {
                // The play glyph comes from a separate composable.
                ArticleTopMediaContentPlayIcon()
            }
        }
    }
}
