/*
 * Renders one entry of the most-viewed list as a fixed-height clickable card, with the image on
 * the left taking one third of the width and a text column on the right taking two thirds. A tap
 * hands the caller both the tapped entry and the full list it came from. The text column stacks an
 * uppercased category, a title capped at two lines and a bottom row that is pushed to the card's
 * lower edge and right end. Null category or title fall back to empty text.
 */
package com.tallevel.noticiasplay.loMasVisto.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.lo_mas_visto.data.dto.LoMasVistoItem

/**
 * The item parameter's type is the imported data class that shares this function's name; items is
 * never read here and is only passed back through onClick.
 */
@Composable
fun LoMasVistoItem(
    item: LoMasVistoItem,
    items: List<LoMasVistoItem>,
    modifier: Modifier = Modifier,
    onClick: (item: LoMasVistoItem, list: List<LoMasVistoItem>) -> Unit
) {
    // Modifier order matters: the white background covers the full 140dp, and the 8dp padding then
    // insets the card, so the card itself is 140 - 16 = 124dp tall with a white margin around it.
    Card(
        modifier = modifier
            .background(Color.White)
            .height(140.dp)
            .padding(8.dp),
        onClick = { onClick(item, items) },
        shape = RoundedCornerShape(4.dp),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 4.dp,
        ),
    ) {
        Row(
            modifier = Modifier
                .background(colorResource(id = R.color.bkg_card_light_gray))
                .padding(8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Weight 1f against the column's 2f splits the row's inner width 1:2, so a 300dp row
            // gives the image 100dp. Loading and failure show the same placeholder drawable, as
            // does a null URL, and Crop fills the slot by trimming overflow.
            AsyncImage(
                model = item.imagenUrl,
                contentDescription = null,
                modifier = Modifier
                    .clip(RoundedCornerShape(4.dp))
                    .weight(1f),
                placeholder = painterResource(id = R.drawable.dummy),
                error = painterResource(id = R.drawable.dummy),
                contentScale = ContentScale.Crop,
            )
            Column(
                modifier = Modifier
                    .padding(start = 8.dp, top = 4.dp)
                    .weight(2f),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    text = (item.categoria ?: "").uppercase(),
                    color = colorResource(id = R.color.ayp_menu_text),
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Normal,
                )
                Text(
                    text = item.titulo ?: "",
                    color = colorResource(id = R.color.ayp_menu_text),
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                // Takes all leftover vertical space in the column, pushing the icon and date row
                // down to the card's bottom.
                Spacer(modifier = Modifier.weight(1f))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Absorbs the free horizontal space, so the optional icon and the date sit at
                    // the right end.
                    Spacer(modifier = Modifier.weight(1f))
                    // The video icon appears only when the content type equals the shared video
                    // constant; any other value shows no icon.
                    if (item.tipoContenido == ArticuloBase.TIPO_VIDEO) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_video),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(horizontal = 8.dp)
                                .size(32.dp)
                        )
                    }
                    // The date string is shown exactly as received, with no formatting; a null
                    // date omits the label, leaving the icon, if any, at the far right.
                    item.fechaPublicacion?.let {
                        Text(
                            text = it,
                            modifier = Modifier
                                .background(colorResource(id = R.color.ayp_menu_text))
                                .padding(4.dp),
                            color = Color.White,
                            style = MaterialTheme.typography.labelMedium
                        )
                    }
                }
            }
        }
    }
}
