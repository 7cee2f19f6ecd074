/*
 * Draws one highlighted "most viewed" news item as a tappable 400dp-tall card, with the item's
 * image darkened in the background and its category, date, title and summary stacked over the
 * bottom. The caller supplies the item, an optional modifier for the outer container, and the
 * click action.
 */
package com.tallevel.noticiasplay.lo_mas_visto.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.lo_mas_visto.data.dto.LoMasVistoItem

@Composable
fun LoMasVistoTopItem(
    item: LoMasVistoItem,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The caller's modifier goes on this outer Box and not the clickable one, so any padding it
    // adds stays outside the tappable area.
    Box(modifier) {
        // Because clickable comes before the size modifiers, the whole 400dp-high, full-width area
        // reacts to taps.
        Box(
            Modifier
                .clickable(onClick = onClick)
                .fillMaxWidth()
                .height(400.dp)
        ) {
            // The image fills the card and is cropped to it. The 60% black Darken tint keeps the
            // white text below readable on bright photos.
            AsyncImage(
                model = item.imagenUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                placeholder = painterResource(id = R.drawable.dummy), // Imagen placeholder
                contentScale = ContentScale.Crop, // Ajustar la escala de la imagen
                // Oscurece la imagen
                colorFilter = ColorFilter.tint(
                    Color.Black.copy(alpha = 0.6f),
                    blendMode = BlendMode.Darken
                )
            )
            // The Column only sets full width. The weighted Spacer makes it take the card's full
            // 400dp height, which pushes the text to the bottom.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Spacer(Modifier.weight(1f))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A null category becomes an empty label. It still keeps its 8dp end padding,
                    // so the date then starts 8dp in.
                    Text(
                        text = item.categoria.orEmpty().uppercase(),
                        modifier = Modifier.padding(end = 8.dp),
                        color = Color.White,
                        fontWeight = FontWeight.Normal,
                        style = MaterialTheme.typography.labelLarge
                    )
                    // The date is shown only when it is non-null, as black text on a white
                    // background patch.
                    item.fechaPublicacion?.let {
                        Text(
                            text = it,
                            modifier = Modifier
                                .background(Color.White)
                                .padding(2.dp),
                            color = Color.Black,
                            style = MaterialTheme.typography.labelLarge
                        )
                    }
                    // The spacer takes up the rest of the row's width, so the labels stay packed
                    // to the left.
                    Spacer(Modifier.weight(1f))
                }
                // Long titles are cut off after two lines with an ellipsis. A null title shows as
                // empty text.
                Text(
                    text = item.titulo.orEmpty(),
                    color = Color.White,
                    style = MaterialTheme.typography.headlineMedium,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                // The summary is limited to three lines in light white text, and a null summary
                // renders empty.
                Text(
                    text = item.resumen.orEmpty(),
                    color = Color.White,
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Light,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3
                )
            }
        }
    }
}
