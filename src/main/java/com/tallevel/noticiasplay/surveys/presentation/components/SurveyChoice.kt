/*
 * Renders one survey answer as a full-width tappable card with an accent background and a centered
 * white label. Tapping anywhere on the card calls the caller's onClick. The caller's modifier is
 * kept and then extended with fillMaxWidth, so the card spans its parent's width whatever modifier
 * is passed.
 */
package com.tallevel.noticiasplay.surveys.presentation.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R

@Composable
fun SurveyChoice(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The Card overload that takes onClick makes the whole surface clickable. The caller's
    // modifier comes first, and fillMaxWidth is appended after it.
    Card(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(id = R.color.colorAccent),
            contentColor = colorResource(id = R.color.white)
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
    ) {

        // The label fills the card's width, so TextAlign.Center centers it across the whole card
        // rather than only within the text's own bounds.
        Text(
            text = text,
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            color = colorResource(id = R.color.white),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelLarge
        )
    }
}

/**
 * This preview shows a sample label with a no-op click handler.
 */
@Preview(showBackground = true)
@Composable
private fun SurveyChoicePreview() {
    SurveyChoice(
        "Esta es una repsuesta prueba",
        {}
    )
}
