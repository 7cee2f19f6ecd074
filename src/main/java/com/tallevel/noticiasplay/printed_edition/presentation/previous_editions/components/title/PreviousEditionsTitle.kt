/*
 * Renders the centred, full-width heading of the previous-editions screen. The label comes from a
 * string resource and is drawn in the white colour resource at medium weight. The large flag only
 * switches between two Material type scales.
 */
package com.tallevel.noticiasplay.printed_edition.presentation.previous_editions.components.title

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import com.tallevel.noticiasplay.R

@Composable
fun PreviousEditionsTitle(
    large: Boolean,
    modifier: Modifier = Modifier
) {
    val text = stringResource(R.string.ediciones_anteriores_text)
    // Large picks headlineMedium and anything else picks headlineSmall; colour, weight and
    // centring stay the same either way.
    val style = if (large) {
        MaterialTheme.typography.headlineMedium
    } else {
        MaterialTheme.typography.headlineSmall
    }
    
    // fillMaxWidth is added to the caller's modifier so that TextAlign.Center centres across the
    // whole row, not just the text's own width.
    Text(
        modifier = modifier.fillMaxWidth(),
        text = text,
        style = style,
        color = colorResource(R.color.white),
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center
    )
}

@Preview
@Composable
fun PreviousEditionsTitlePreview() {
    PreviousEditionsTitle(large = false)
}
