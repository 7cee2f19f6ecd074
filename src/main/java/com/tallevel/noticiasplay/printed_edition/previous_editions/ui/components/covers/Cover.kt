/*
 * Shows one previous-edition cover as a fixed-size column, with the clickable cover image on top
 * and the date footer below it. The tablet flag picks the card size and is also passed to the
 * footer. The click callback goes only to the image, so taps on the footer do nothing.
 */
package com.tallevel.noticiasplay.printed_edition.previous_editions.ui.components.covers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.printed_edition.previous_editions.model.PreviousEditionCover

@Composable
fun Cover(
    cover: PreviousEditionCover,
    isTablet: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The size is set before the padding, so the padding is taken out of it. On a phone, 208x440
    // dp leaves 176 dp of width after 16 dp on each side, and 424 dp of height after the 16 dp top
    // inset.
    Column(
        modifier = modifier
            .size(
                width = if (isTablet) 240.dp else 208.dp,
                height = if (isTablet) 500.dp else 440.dp
            )
            .padding(horizontal = 16.dp, vertical = 0.dp)
            .padding(start = 0.dp, top = 16.dp, end = 0.dp, bottom = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) gives the image whatever height is left once the footer is measured at its
        // natural size.
        CoverImage(
            url = cover.imageUrl,
            modifier = Modifier.weight(1f),
            onClick = onClick
        )
        CoverFooter(
            weekday = cover.weekday,
            monthAndYear = cover.monthAndYear,
            dayNumber = cover.dayNumber,
            isTablet = isTablet
        )
    }
}

@Preview(
    widthDp = 500,
    heightDp = 1000
)
@Composable
fun CoverPreview() {
    val url = "https://images.newsstand.example/covers/20240904/cover-001.jpg"
    val weekday = "Martes"
    val monthAndYear = "Septiembre 2024"
    val dayNumber = 3
    val cover = PreviousEditionCover(url, weekday, monthAndYear, dayNumber)
    val isTablet = false
    Cover(
        cover = cover,
        isTablet = isTablet,
        onClick = {}
    )
}
