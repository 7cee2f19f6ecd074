/*
 * Draws one entry of a list as a fixed-height clickable card, with a cropped image on the left and
 * a text column on the right. The column stacks the upper-cased category, a title of up to two
 * lines and a bottom row that can hold a video icon and a date label. It keeps no state of its
 * own: the caller passes in the item, and the click handler is handed straight to the card.
 */
package com.tallevel.noticiasplay.lo_mas_visto.presentation.components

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
 * Null category, title or date never fail. The first two render as empty text, and the date label
 * is simply left out.
 */
@Composable
fun LoMasVistoItem(
    item: LoMasVistoItem,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
){
    // The white background is applied before the padding, so it covers the 8dp margin around the
    // card's rounded surface inside the fixed 140dp height.
    Card(
        modifier = modifier
            .background(Color.White)
            .height(140.dp)
            .padding(8.dp),
        shape = RoundedCornerShape(4.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
        onClick = onClick
    ) {
        // The weights 1f and 2f of its two children split the width left after padding one third
        // to the image and two thirds to the text.
        Row(
            modifier = Modifier
                .background(color = colorResource(id = R.color.bkg_card_light_gray))
                .padding(8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
        ) {

            // The same dummy drawable serves as placeholder and error image, so a slow or failed
            // load keeps the same layout. Crop scaling fills the slot without letterboxing.
            AsyncImage(
                model = item.imagenUrl,
                contentDescription = null,
                modifier = Modifier
                    .clip(shape = RoundedCornerShape(4.dp))
                    .weight(1f),
                placeholder = painterResource(R.drawable.dummy),
                error = painterResource(R.drawable.dummy),
                contentScale = ContentScale.Crop
            )


            Column(

                modifier = Modifier
                    .padding(start = 8.dp, top = 4.dp)
                    .weight(2f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // Falling back to an empty string keeps the Text in place, so the title stays at
                // the same height whether or not a category exists.
                val categoria = item.categoria?.uppercase() ?: ""

                Text(
                    text = categoria,
                    color = colorResource(id = R.color.ayp_menu_text),
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Normal
                )

                // Long titles are cut after two lines with an ellipsis, leaving room for the
                // bottom row within the fixed card height.
                Text(
                    text = item.titulo ?: "",
                    color = colorResource(id = R.color.ayp_menu_text),
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )

                // This weighted spacer takes all leftover height, pushing the icon and date row to
                // the bottom of the column.
                Spacer(modifier = Modifier.weight(1f))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // This spacer absorbs the free width, so the icon and date are aligned to the
                    // right edge.
                    Spacer(modifier = Modifier.weight(1f))

                    // The icon appears only when the content type equals the video constant. Any
                    // other value leaves just the date.
                    if (item.tipoContenido == ArticuloBase.TIPO_VIDEO){
                        Icon(
                            modifier = Modifier
                                .padding(horizontal = 8.dp, vertical =  0.dp)
                                .size(32.dp),
                            painter = painterResource(id = R.drawable.ic_video),
                            contentDescription = null
                        )
                    }

                    // The date is drawn as white text on a box filled with the menu text color.
                    item.fechaPublicacion?.let {
                        Text(
                            text = it,
                            modifier = Modifier
                                .background(color = colorResource(id = R.color.ayp_menu_text))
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
