/*
 * Shows one printed-edition article as a single vertical column: a header with title, authors and
 * date, a 16 dp gap, then the image and body content, then an 80 dp gap at the bottom. The passed
 * state sets both the night-mode color and the font scale, and the same values go to the header
 * and the content so both look alike.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.printed_detail.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.printed_edition.presentation.printed_detail.components.PrintedDetailContent
import com.tallevel.noticiasplay.printed_edition.presentation.printed_detail.components.PrintedDetailHeader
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
    // Night mode gives white, otherwise black, and this value is used as the text color for both
    // children, not as a background.
    val bgcolor: Color = if (state.isNightModeOn) colorResource(R.color.white) else colorResource(
        R.color.black
    )

    // The 16 dp padding comes first, so the status bar inset is added inside that margin.
    Column(
        modifier = modifier
            .padding(16.dp)
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        PrintedDetailHeader(title, authors, date, bgcolor, state.fontSizeFactor)
        Spacer(modifier = Modifier.height(16.dp))
        PrintedDetailContent(
            imgUrl = imgUrl,
            content = content,
            text = text,
            textColor = bgcolor, textScale = state.fontSizeFactor
        )

        // Leaves 80 dp of empty space after the content, inside the column's padding.
        Spacer(modifier = Modifier.height(80.dp))
    }


}
