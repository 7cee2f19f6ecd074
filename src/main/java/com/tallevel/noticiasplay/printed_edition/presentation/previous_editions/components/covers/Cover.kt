/*
 * Draws one previous-edition cover as a fixed-size column, with the cover image on top and a date
 * footer below. isTablet sets both the box size (240x500 dp against 208x440 dp) and the footer's
 * large style, and the tap handler goes to the image only. The preview shows a phone-sized sample.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.previous_editions.components.covers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.printed_edition.presentation.previous_editions.model.PreviousEditionCover

@Composable
fun Cover(
    cover: PreviousEditionCover,
    isTablet: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Size comes before padding, so the padding sits inside the fixed box: on a phone the content
    // gets 208-32 = 176 dp of width and 440-16 = 424 dp of height.
    Column(
        modifier = modifier
            .size(
                width = if (isTablet) 240.dp else 208.dp,
                height = if (isTablet) 500.dp else 440.dp
            )
            .padding(horizontal = 16.dp)
            .padding(top = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) gives the image whatever height the footer leaves, which keeps the footer
        // inside the box.
        CoverImage(
            url = cover.imageUrl,
            modifier = Modifier.weight(1f),
            onClick = onClick
        )
        CoverFooter(
            weekday = cover.weekday,
            monthAndYear = cover.monthAndYear,
            day = cover.dayNumber,
            large = isTablet
        )
    }
}

@Preview
@Composable
fun CoverPreview() {
    // Sample values are passed by position in constructor order.
    val cover = PreviousEditionCover(
        "https://covers.example/newsstand/sample/20240904/interactiva/NPRI20240904-001.JPG?tm=638610116535880000npri20240904-001.jpg",
        "Martes",
        "Septiembre 2024",
        3
    )
    Cover(
        cover = cover,
        onClick = { },
        isTablet = false
    )
}
