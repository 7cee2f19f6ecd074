/*
 * Shows a centred title above a message, spaced 16dp apart, for a caller-supplied notice. The
 * title is bold and upper-cased in the primary text colour, and the message uses the secondary
 * colour. The modifier goes on the Column, so the caller controls size and placement.
 */
package com.tallevel.noticiasplay.core.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R

@Composable
fun ShowCaseMessage(
    title: String,
    message: String,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The title is upper-cased when drawn, so callers pass it in normal case. For example,
        // "sin resultados" is shown as "SIN RESULTADOS". Kotlin's uppercase() uses invariant
        // rules, not the device locale.
        Text(
            text = title.uppercase(),
            style = MaterialTheme.typography.headlineMedium,
            color = colorResource(R.color.txt_primary_light),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        // The message keeps the caller's casing and is centred line by line when it wraps.
        Text(
            text = message,
            style = MaterialTheme.typography.titleLarge,
            color = colorResource(R.color.txt_secondary_light),
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )
    }
}
