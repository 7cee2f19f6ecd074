/*
 * Lays out a printed-edition article as a padded column: a header with the title, authors and
 * date, then the image and body content. Both parts get the same night-mode color and the state's
 * font size factor. Only those two fields are read from the state, and all article data arrives as
 * separate parameters.
 */
package com.tallevel.noticiasplay.printed_edition.printed_detail.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.viewmodels.ImpresaDetalleState

@Composable
fun PrintedDetailScreen(
    state: ImpresaDetalleState,
    title: String,
    authors: String,
    date: String,
    imgUrl: String,
    content: List<List<String>>,
    text: String,
    modifier: Modifier = Modifier
) {
    // One color drives both header and content, so night mode switches the whole screen at once:
    // white when on, black otherwise.
    val color: Color = if(state.isNightModeOn) colorResource(id = R.color.white) else colorResource(id = R.color.black)

    // Padding comes before statusBarsPadding, so the 16dp margin and the status bar inset add up
    // at the top instead of overlapping.
    Column(
        modifier = modifier
            .padding(16.dp)
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        PrintedDetailHeader(
            title,
            authors,
            date,
            color,
            state.fontSizeFactor
        )

        Spacer(modifier = Modifier.height(16.dp))

        PrintedDetailContent(
            imgUrl,
            content,
            text,
            fontColor = color,
            fontSizeFactor = state.fontSizeFactor
        )

        // A trailing 60dp gap leaves space below the last of the content.
        Spacer(modifier = Modifier.height(60.dp))
    }
}
