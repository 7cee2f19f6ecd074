/*
 * Shows a static, bordered card holding the text from the ver_mas_10_comentarios string resource,
 * with no state or callbacks.
 */
package com.tallevel.noticiasplay.detail.presentation.comments.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.R

/**
 * The 12dp padding is chained after the caller's modifier, so that spacing is always added on top
 * of whatever the caller passes.
 */
@Composable
fun MessageOnlyTenComments(modifier: Modifier = Modifier) {
    // The Text declares no color, so it takes colorAccent from the card's contentColor.
    Card(
        modifier = modifier.padding(12.dp),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(R.color.white),
            contentColor = colorResource(R.color.colorAccent)
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 8.dp
        ),
        border = BorderStroke(
            width = 2.dp,
            color = colorResource(R.color.higlighter)
        )
    ) {
        // A fresh Modifier is used here, so caller modifiers shape only the card and never the
        // text.
        Text(
            text = stringResource(R.string.ver_mas_10_comentarios),
            modifier = Modifier.padding(8.dp),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

@Composable
@Preview
private fun MessageOnlyTenCommentsPreview() {
    // The preview relies on the default Modifier, showing only the built-in 12dp padding.
    MessageOnlyTenComments()
}
