/*
 * Renders a clickable card for one app in the tour, with the app's name as a title and its
 * description as body text flowing around a rounded thumbnail. The two text parts are merged into
 * one styled string first, then placed inside the card next to the image, which is loaded from a
 * URL.
 */
package com.tallevel.noticiasplay.app_tour.presentation.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.tallevel.noticiasplay.R

import eu.wewox.textflow.material3.TextFlow
import eu.wewox.textflow.material3.TextFlowObstacleAlignment

@Composable
fun AppTourCard(
    appName: String,
    appDescription: String,
    imageUrl: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Built inside the composable because colorResource must be read during composition; without
    // remember, the string is rebuilt on every recomposition.
    val fullText = buildAnnotatedString {
        withStyle(
            style = SpanStyle(
                color = colorResource(R.color.app_tour_title),
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily.Default,
            )
        ) {
            // This newline and the one prepended to the description leave an empty line between
            // the two parts, e.g. "Diario Ejemplo\n\nAccede a las noticias…".
            append(appName + "\n")
        }
        withStyle(
            style = SpanStyle(
                color = colorResource(R.color.txt_primary_light),
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = FontFamily.SansSerif,
            )
        ) {
            append("\n" + appDescription)
        }
    }

    // fillMaxWidth is chained after the caller's modifier, so the card fills the width the parent
    // allows. Its shadow rises from 4dp to 8dp while pressed.
    Card(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(R.color.bkg_card_dark),
            contentColor = colorResource(R.color.txt_primary_light)
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp, pressedElevation = 8.dp)
    ) {
        // TextFlow receives the paragraph text and an obstacle composable.
        TextFlow(
            text = fullText,
            modifier = Modifier.padding(12.dp),
            obstacleAlignment = TextFlowObstacleAlignment.TopStart,
        ) {
            // Both paddings sit inside the 120dp size, so the clipped image shows at 108×108dp.
            // The 12dp gaps on its right and bottom separate it from the text flowing around it.
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                modifier = Modifier
                    .size(120.dp)
                    .padding(end = 12.dp)
                    .padding(bottom = 12.dp)
                    .clip(RoundedCornerShape(12.dp)),
                contentScale = ContentScale.Crop,
            )
        }
    }
}

/**
 * Shows the card in the IDE with fixed Spanish sample text and a click handler that does nothing.
 */
@Preview
@Composable
private fun AppTourCardPreview() {
    AppTourCard(
        appName = "Diario Ejemplo",
        appDescription = "Accede a las noticias más relevantes de Monterrey y del mundo",
        imageUrl = "",
        onClick = {}
    )
}
