/*
 * Shows a flat, transparent card that lists survey answer choices, one SurveyChoice row per
 * string, in list order. Each row's click reports that choice's position in the list back through
 * onSelectAnswer, so the caller maps the answer by index rather than by text.
 */
package com.tallevel.noticiasplay.surveys.presentation.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R

/**
 * The index passed to onSelectAnswer is the position in choices, so duplicate strings still give
 * different answers. An empty list gives a card holding only the two 8dp spacers, 16dp tall.
 */
@Composable
fun AnswerChoicesCard(
    choices: List<String>,
    onSelectAnswer: (index: Int) -> Unit,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(id = R.color.transparent)
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 0.dp
        ),
    ) {
        Spacer(modifier = Modifier.height(8.dp))
        // Each row is padded 6dp above and below, so neighbouring rows sit 12dp apart and the
        // first and last rows are 14dp from the card edges.
        choices.forEachIndexed { index, choice ->
            SurveyChoice(
                text = choice,
                onClick = { onSelectAnswer(index) },
                modifier = Modifier
                    .padding(vertical = 6.dp)
                    .padding(horizontal = 12.dp)
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
    }
}

@Composable
@Preview(showBackground = true)
private fun AnswerChoicesCardPreview() {
    // Preview with two choices and a callback that does nothing.
    AnswerChoicesCard(
        choices = listOf("Sí", "No"),
        onSelectAnswer = {},
        modifier = Modifier
    )
}
