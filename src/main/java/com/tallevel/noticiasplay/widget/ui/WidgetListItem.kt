/*
 * Renders one article row in a Glance app widget: a title, an optional date and author line, and
 * an optional thumbnail on the right. The thumbnail URL is looked up in the widget state's
 * localImagesUris map to find a cached local URI. When no URI is found, the row asks
 * ImageLoaderWorker to fetch the image for this widget's GlanceId, at most once per remembered
 * composition. On a later composition where the state holds a non-blank URI, loadBitmap decodes
 * it, falling back to a placeholder bitmap.
 */
package com.tallevel.noticiasplay.widget.ui

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.LocalContext
import androidx.glance.LocalGlanceId
import androidx.glance.currentState
import androidx.glance.action.Action
import androidx.glance.action.clickable
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.widget.ImageLoaderWorker
import com.tallevel.noticiasplay.widget.domain.WidgetArticle
import com.tallevel.noticiasplay.widget.domain.WidgetState

@Composable
fun WidgetListItem(
    article: WidgetArticle,
    modifier: GlanceModifier = GlanceModifier,
    onClick: (WidgetArticle) -> Action?,
) {
    val context = LocalContext.current
    val id      = LocalGlanceId.current

    // Built once and kept across recompositions; it is null if the drawable cannot be converted,
    // and loadBitmap then falls back to a 1x1 bitmap.
    val placeholder = remember {
        ResourcesCompat.getDrawable(context.resources, R.drawable.dummy, null)?.toBitmap()
    }
    val title = remember { article.name }
    // A null or blank article URL yields null, which removes the whole thumbnail box. Otherwise
    // the transformed URL, not the raw one, is both the state lookup key and the value handed to
    // the worker.
    val imageUrl = remember {
        article.imageUrl?.takeIf { it.isNotBlank() }?.let {
            Utils.getTransformedURL(context, article.imageUrl, "1", 200, 150, null)
        }
    }

    // Remembered so recompositions that still find no cached URI do not enqueue the same download
    // again; the flag starts false again only if this composition is recreated.
    var enqueued by remember { mutableStateOf(false) }

    Box(
        modifier = modifier
            .padding(2.dp)
            .fillMaxWidth()
            .height(90.dp)
            .let { mod -> onClick(article)?.let { mod.clickable(it) } ?: mod }
    ) {
        Row(
            modifier = GlanceModifier
                .cornerRadius(10.dp)
                .fillMaxWidth()
                .background(GlanceTheme.colors.surface),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // defaultWeight gives the text column all width left beside the 80dp thumbnail box.
            Column(modifier = GlanceModifier.defaultWeight().padding(horizontal = 4.dp)) {
                Text(
                    text     = title ?: "",
                    modifier = GlanceModifier.padding(horizontal = 4.dp),
                    style    = TextStyle(color = GlanceTheme.colors.onSurface),
                    maxLines = 3
                )
                Row {
                    // Date and author are each shown only when non-null, and each is preceded by
                    // its own 8dp spacer, so a missing date leaves no gap.
                    article.date?.let {
                        Spacer(modifier = GlanceModifier.width(8.dp))
                        Text(
                            text     = it,
                            style    = TextStyle(color = GlanceTheme.colors.onSurface, fontSize = 11.sp),
                            maxLines = 1
                        )
                    }
                    article.author?.let {
                        Spacer(modifier = GlanceModifier.width(8.dp))
                        Text(
                            text     = it,
                            style    = TextStyle(color = GlanceTheme.colors.onSurface, fontSize = 11.sp),
                            maxLines = 1
                        )
                    }
                }
            }

            if (imageUrl != null) {
                Box(
                    modifier = GlanceModifier.width(80.dp).fillMaxHeight(),
                    contentAlignment = Alignment.Center
                ) {
                    // Read on every composition, so a URI added to the state shows up the next
                    // time this item is composed.
                    val cachedUri = (currentState<WidgetState>()).localImagesUris[imageUrl]

                    // A blank stored URI counts as not cached and leads to the enqueue branch.
                    if (!cachedUri.isNullOrBlank()) {
                        val bitmap = loadBitmap(context.contentResolver, Uri.parse(cachedUri), placeholder)
                        Image(
                            provider           = ImageProvider(bitmap),
                            contentDescription = null,
                            modifier           = GlanceModifier.cornerRadius(10.dp)
                        )
                    } else {
                        // Enqueue the image download only once for this item
                        if (!enqueued) {
                            ImageLoaderWorker.enqueue(context, imageUrl, id)
                            enqueued = true
                        }
                    }
                }
            }
        }
    }
}

/**
 * Never throws on decode failure: on API 28 and above it uses ImageDecoder, and below that it uses
 * MediaStore. Any exception, including the NullPointerException from !! on a null result, returns
 * the placeholder, or a new 1x1 ARGB_8888 bitmap when the placeholder is null.
 */
fun loadBitmap(contentResolver: ContentResolver, uri: Uri, placeholder: Bitmap?): Bitmap {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                // The empty header listener leaves ImageDecoder's default decoding settings
                // unchanged.
                ImageDecoder.decodeBitmap(ImageDecoder.createSource(contentResolver, uri)) { _,_,_ -> }
            } catch (_: Exception) {
                placeholder ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            }
        } else {
            try {
                MediaStore.Images.Media.getBitmap(contentResolver, uri)!!
            } catch (_: Exception) {
                placeholder ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            }
        }
}
