/*
 * Draws a full-width dark card with rounded corners that holds one row: a single-line label on the
 * left and a tinted icon button on the right. Only the icon button calls onClick. A label too long
 * for the space scrolls sideways instead of wrapping.
 */
package com.tallevel.noticiasplay.alerts.presentation.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R

@Composable
fun AlertsIconOption(
    label: String,
    @DrawableRes iconRes: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first. The clip comes before the background, so the dark fill is
    // drawn inside the rounded 8dp corners.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .fillMaxWidth()
            .background(colorResource(R.color.bkg_card_dark)),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight of 1f gives the label all the width the icon button leaves. With maxLines
            // = 1, basicMarquee scrolls any overflow. The end padding comes before the marquee, so
            // the 12dp gap stays fixed and does not scroll.
            Text(
                text = label,
                modifier = Modifier
                    .padding(end = 12.dp)
                    .basicMarquee()
                    .weight(weight = 1f),
                color = colorResource(R.color.txt_secondary_light),
                fontWeight = FontWeight.Normal,
                maxLines = 1,
                style = MaterialTheme.typography.bodyLarge
            )
            IconButton(
                onClick = onClick,
                modifier = Modifier
            ) {
                // ImageVector.vectorResource parses iconRes as a vector drawable, so iconRes must
                // not point to a raster image.
                Icon(
                    imageVector = ImageVector.vectorResource(id = iconRes),
                    contentDescription = null,
                    modifier = Modifier,
                    tint = colorResource(R.color.colorPrimary)
                )
            }
        }
    }
}

@Preview
@Composable
private fun AlertsIconOptionPreview(){
    // The long repeated label overflows the row, so the preview shows the marquee scrolling.
    AlertsIconOption(
        label = "Todas Todas Todas Todas Todas Todas Todas Todas Todas",
        iconRes = R.drawable.ic_edit_pencil,
        onClick = {}
    )
}
