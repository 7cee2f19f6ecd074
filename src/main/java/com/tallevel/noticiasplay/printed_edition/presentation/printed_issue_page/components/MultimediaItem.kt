/*
 * Renders one printed-edition multimedia entry as a clickable card. An 80dp cropped thumbnail,
 * loaded asynchronously, sits on the left, and the category and title are stacked on the right. A
 * photo or play icon is drawn over the thumbnail, but only after the image loads successfully, so
 * placeholders and failed loads show no badge. Taps go straight to the caller's onClick. A preview
 * renders a sample video item.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_issue_page.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.printed_edition.presentation.printed_issue_page.models.PrintedMultimedia

@Composable
fun MultimediaItem(
    media: PrintedMultimedia,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Starts false and is set true only by the image's onSuccess callback, so the overlay icon
    // waits for a real thumbnail.
    var showIcon by remember { mutableStateOf(false) }

    Card(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 4.dp,
            pressedElevation = 8.dp
        ),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(R.color.bkg_card_dark),
            contentColor = colorResource(R.color.txt_primary_light)
        )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Both children share this Box with Center alignment, so the icon is centered over the
            // 80dp thumbnail; the Box takes the image's size.
            Box(contentAlignment = Alignment.Center) {
                // The placeholder and error use the same dummy drawable, so loading and failure
                // look identical; only showIcon tells them apart. The clip comes before size, so
                // the rounded corners apply to the cropped 80dp image.
                AsyncImage(
                    model = media.imageUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .size(80.dp),
                    placeholder = painterResource(R.drawable.dummy),
                    error = painterResource(R.drawable.dummy),
                    onSuccess = {
                        showIcon = true
                    },
                    contentScale = ContentScale.Crop,

                )
                // isPhoto true picks the photo icon; any other value picks the play outline. The
                // painter is resolved on every composition, even while the icon is hidden.
                val iconPainter = if (media.isPhoto) {
                    painterResource(R.drawable.ic_photo)
                } else {
                    painterResource(R.drawable.ic_play_outline)
                }

                // The icon is emitted after the image, so it is drawn on top of it.
                if (showIcon) {
                    Icon(
                        painter = iconPainter,
                        contentDescription = null,
                        tint = colorResource(R.color.white)
                    )
                }
            }
            Spacer(modifier = Modifier.width(12.dp))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // This text has no maxLines, so a long category wraps and pushes the title down.
                Text(
                    text= media.category,
                    color = colorResource(R.color.colorPrimary),
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.titleMedium,
                )
                Spacer(modifier = Modifier.height(4.dp))
                // The title is capped at two lines with an ellipsis, which keeps the text column
                // short next to the thumbnail.
                Text(
                    text= media.title,
                    fontWeight = FontWeight.Normal,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }


}

@Preview(
    showBackground = true,
    showSystemUi = true,
)
@Composable
private fun MultimediaItemPreview(){
    val multimedia = PrintedMultimedia(
        category = "Cancha",
        title = "La derrota de Tigres femenil en im\u00e1genes",
        imageUrl = "",
        isPhoto = false
    )

    // The modifier is left at its default; the card still fills the width because MultimediaItem
    // always adds fillMaxWidth.
    MultimediaItem(multimedia, onClick = {})
}
