/*
 * Renders one clickable thumbnail of a printed-edition page, showing an asynchronously loaded
 * image with the page number overlaid at its bottom-right corner. Whether the number is shown is
 * held in remembered local state, which the image loader's success callback sets. Clicks go
 * straight to the caller's onClick, with a ripple tinted by the app's primary color.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_thumbs.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.printed_edition.presentation.printed_thumbs.models.PrintedThumbUi

@Composable
fun Thumb(
    thumb: PrintedThumbUi,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The page footer is shown only once the image has loaded
    var showFooter: Boolean by remember { mutableStateOf(false) }

    // wrapContentSize centers the content within whatever bounds the caller's modifier sets, and
    // clickable comes after it, so the touch and ripple area covers only the wrapped content.
    Box(
        modifier
            .wrapContentSize(Alignment.Center)
            .clickable(
                indication = ripple(color = colorResource(id = com.tallevel.noticiasplay.R.color.colorPrimary)),
                interactionSource = remember { MutableInteractionSource() },
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        // The same dummy drawable is used while loading and on error. FillBounds stretches the
        // image to its bounds without keeping the aspect ratio.
        AsyncImage(
            contentDescription = null,
            model = thumb.imageUrl,
            contentScale = ContentScale.FillBounds,
            placeholder = painterResource(id = com.tallevel.noticiasplay.R.drawable.dummy),
            error = painterResource(id = com.tallevel.noticiasplay.R.drawable.dummy),
            onSuccess = {
                showFooter = true
            }
        )
        // ThumbFooter is declared after the image in the Box, so it draws on top of it, at the
        // bottom-right corner with a 4 dp inset, showing thumb.page.
        if (showFooter) {
            ThumbFooter(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(4.dp),
                number = thumb.page
            )
        }
    }
}

@Preview
@Composable
private fun ThumbPreview() {
    val imgPrev = PrintedThumbUi("", 12)
    Thumb(imgPrev, onClick = {})
}
