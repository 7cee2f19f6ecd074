/*
 * Shows the localized previous-editions heading in white at medium weight, using the larger
 * headlineMedium style when the caller says the device is a tablet and headlineSmall otherwise.
 */
package com.tallevel.noticiasplay.printed_edition.previous_editions.ui.components.title

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.tallevel.noticiasplay.R

@Composable
fun PreviousEditionsTitle(
    isTablet: Boolean,
    modifier: Modifier = Modifier
) {
    val style = if (isTablet) {
        MaterialTheme.typography.headlineMedium
    } else {
        MaterialTheme.typography.headlineSmall
    }

    Text(
        text = stringResource(id = R.string.ediciones_anteriores_text),
        modifier = modifier,
        color = colorResource(id = R.color.white),
        fontWeight = FontWeight.Medium,
        style = style,
    )
}

/**
 * This preview passes isTablet = false, so it only shows the phone-sized headline style.
 */
@GroupPhonesPreviewsLight
@Composable
fun PreviousEditionsTitlePreview(){
    PreviousEditionsTitle(isTablet = false)
}
