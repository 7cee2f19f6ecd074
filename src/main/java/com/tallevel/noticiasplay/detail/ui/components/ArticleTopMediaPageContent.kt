/*
 * Renders one page of an article's top media pager: a photo becomes a clickable cropped image, and
 * a video becomes a clickable thumbnail under a centered play button. URLs for image types "1" and
 * "3" are built from the measured size held in shared state, so a page recomposes once that size
 * is known. When the dynamic background is enabled, each successful image load launches palette
 * work in the injected coroutine scope. That work receives the shared palette map, the page index
 * and the onBitmapRendered callback. Image taps report the page position through onClick, while
 * the video button passes the media itself to onIconClick.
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
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * As a composable function of (PagerScope, Int), an instance can be passed directly as pager page
 * content, and the pager supplies the page index on each call.
 */
class ArticleTopMediaPageContent(
    private val medias: List<MediaElement>,
    private val context: Context,
    private val size: MutableState<IntSize>,
    private val onClick: (ArticleTopMediaElement) -> Unit,
    private val enableDynamicBackground: Boolean,
    private val coroutineScope: CoroutineScope,
    private val paletteMap: Ref.ObjectRef<MutableMap<Int, Palette?>>,
    private val onBitmapRendered: (Palette?) -> Unit,
    private val onIconClick: (VideoLight) -> Unit,
) : @Composable (PagerScope, Int) -> Unit {
    @Composable
    override fun invoke(
        pagerScope: PagerScope,
        index: Int,
    ) {
        // The index must be within the bounds of medias, since the lookup throws otherwise; media
        // that is neither Foto nor VideoLight renders nothing for this page.
        val media = medias[index]

        if (media is Foto) {
            // Types "1" and "3" are transformed to the measured size; no URL until it is known
            val url = when (media.it) {
                "1",
                "3",
                -> {
                    // Reading size.value here subscribes this composition to the size state, so
                    // the page recomposes and builds the transformed URL once a nonzero size is
                    // stored.
                    if (size.value != IntSize.Zero) {
                        Utils.getTransformedURL(
                            context,
                            media.imageUrl,
                            media.it,
                            size.value.width,
                            size.value.height,
                            null,
                        )
                    } else {
                        null
                    }
                }

                else -> media.imageUrl
            }

            // Hardware bitmaps are disabled so the decoded bitmap is a software one whose pixels
            // can be read for palette extraction.
            val painter = rememberAsyncImagePainter(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(url)
                    .allowHardware(false)
                    .build(),
                onSuccess = { result ->
                    if (enableDynamicBackground) {
                        // Palette work runs in the injected scope rather than inside the success
                        // callback, and the shared paletteMap is passed along with this page's
                        // index.
                        coroutineScope.launch {
                            ArticleTopMediaImagePalette(
                                paletteMap = paletteMap,
                                page = index,
                                imageUrl = url.toString(),
                                success = result,
                                onBitmapRendered = onBitmapRendered,
                            )()
                        }
                    }
                },
            )

            // Clicking the photo reports only its pager position, not the media object; a missing
            // caption becomes an empty content description.
            Image(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable(onClick = { onClick(ArticleTopMediaElement.ByPosition(index)) }),
                painter = painter,
                contentDescription = media.getPie() ?: "",
                contentScale = ContentScale.Crop,
            )
        } else if (media is VideoLight) {
            // The Box has no size modifier of its own, so the thumbnail's fillMaxSize decides its
            // extent while the play button is centered on top.
            Box(
                modifier = Modifier,
                contentAlignment = Alignment.Center,
            ) {
                // Types "1" and "3" are transformed to the measured size; no URL until it is known
                val url = when (media.it) {
                    "1",
                    "3",
                    -> {
                        if (size.value != IntSize.Zero) {
                            Utils.getTransformedURL(
                                context,
                                media.imageUrl,
                                media.it,
                                size.value.width,
                                size.value.height,
                                null,
                            )
                        } else {
                            null
                        }
                    }

                    else -> media.imageUrl
                }

                // For types "1" and "3", no thumbnail is drawn until the size has been measured,
                // and only the play button shows.
                if (url != null) {
                    val painter = rememberAsyncImagePainter(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(url)
                            .allowHardware(false)
                            .build(),
                        onSuccess = { result ->
                            if (enableDynamicBackground) {
                                coroutineScope.launch {
                                    // As for photos, video thumbnails launch palette rendering
                                    // only when the dynamic background is enabled.
                                    ArticleTopMediaImageMediaPalette(
                                        paletteMap = paletteMap,
                                        page = index,
                                        media = media,
                                        success = result,
                                        onBitmapRendered = onBitmapRendered,
                                    )()
                                }
                            }
                        },
                    )

                    // zIndex 1 keeps the thumbnail drawn beneath the play button, which sits at
                    // zIndex 2.
                    Image(
                        modifier = Modifier
                            .fillMaxSize()
                            .zIndex(1f)
                            .clickable(
                                onClick = {
                                    onClick(ArticleTopMediaElement.ByPosition(index))
                                },
                            ),
                        painter = painter,
                        contentDescription = media.getPie(),
                        contentScale = ContentScale.Crop,
                    )
                }

                // Unlike the thumbnail, which reports only the position, the play button hands the
                // VideoLight itself to onIconClick.
                OutlinedIconButton(
                    modifier = Modifier.zIndex(2f),
                    onClick = { onIconClick(media) },
                    colors = IconButtonDefaults.outlinedIconButtonColors(
                        containerColor = Color.Black.copy(alpha = 0.4f),
                        contentColor = Color.White,
                    ),
                    border = BorderStroke(1.dp, Color.White),
                    content = { ArticleTopMediaPagePlayIcon() },
                )
            }
        }
    }
}
