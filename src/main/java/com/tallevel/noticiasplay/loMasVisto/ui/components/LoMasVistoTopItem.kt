package com.tallevel.noticiasplay.loMasVisto.ui.components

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

/**
 * Item destacado (Top) de la sección "Lo más visto".
 *
 * Muestra una imagen de fondo con overlay oscuro y superpone la categoría, fecha,
 * título y resumen. Al hacer clic en cualquier parte, se manda a llamar [onClick]
 * con el [LoMasVistoItem] seleccionado y la lista completa de items.
 *
 * **Notas:**
 * - La imagen se carga con coil, con un placeholder local (`dummy`).
 *
 * @param item Objeto [LoMasVistoItem] que representa la nota destacada.
 * @param items Lista completa de ítems (para propagar en el callback).
 * @param modifier Modificador opcional para ajustar el layout externo.
 * @param onClick Callback invocado al tocar el item, con el [item] y la [items] completa.
 */
@Composable
fun LoMasVistoTopItem(
    item: LoMasVistoItem,
    items: List<LoMasVistoItem>,
    modifier: Modifier = Modifier,
    onClick: (LoMasVistoItem, List<LoMasVistoItem>) -> Unit
) {
    Box(modifier = modifier) {

        // The whole 400dp area, text included, is one click target. The caller's modifier is on
        // the outer Box, so any padding it adds falls outside the clickable region.
        Box(
            modifier = Modifier
                .clickable { onClick(item, items) }
                .fillMaxWidth()
                .height(400.dp)
        ) {
            // Drawn first so the text column sits on top. The 60% black tint with Darken dims the
            // photo (and the placeholder) so the white text stays readable on light images.
            AsyncImage(
                model = item.imagenUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                placeholder = painterResource(R.drawable.dummy),
                contentScale = ContentScale.Crop,
                colorFilter = ColorFilter.tint(
                    Color.Black.copy(alpha = 0.6f),
                    BlendMode.Darken
                )
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp), verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The weighted spacer makes the Column take the full 400dp height and absorb the
                // free space, which pushes the category, title and summary to the bottom of the
                // image.
                Spacer(modifier = Modifier.weight(1f))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Text(
                        modifier = Modifier.padding(
                            start = 0.dp,
                            end = 8.dp
                        ),
                        text = item.categoria?.uppercase() ?: "",
                        color = Color.White,
                        fontWeight = FontWeight.Normal,
                        style = MaterialTheme.typography.labelLarge
                    )
                    // The white date badge appears only when a date exists. A missing category
                    // still renders as an empty Text, so its 8dp end padding stays.
                    if (item.fechaPublicacion != null) {
                        Text(
                            modifier = Modifier
                                .background(Color.White)
                                .padding(2.dp),
                            text = item.fechaPublicacion,
                            color = Color.Black,
                            style = MaterialTheme.typography.labelLarge
                        )
                    }
                    // Fills the leftover width so the category and date stay packed at the start
                    // of the row.
                    Spacer(modifier = Modifier.weight(1f))
                }
                // Title and summary are capped at 2 and 3 lines with ellipsis so long text cannot
                // overflow the fixed height.
                Text(
                    text = item.titulo ?: "",
                    color = Color.White,
                    style = MaterialTheme.typography.headlineMedium,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    text = item.resumen ?: "",
                    color = Color.White,
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Light,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}
