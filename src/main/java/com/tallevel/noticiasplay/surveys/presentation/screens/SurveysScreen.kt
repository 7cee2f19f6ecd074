/*
 * Renders the current survey question from SurveysState and turns taps into SurveysAction events.
 * It changes nothing itself, so page moves and answers take effect only when the caller updates
 * the state. The per-question lists in the state are all read by the same index. Every list except
 * questions is read with getOrNull, so a list shorter than questions falls back to empty choices,
 * no results, no user choice or zero opinions instead of failing.
 */
package com.tallevel.noticiasplay.surveys.presentation.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.surveys.presentation.SurveysAction
import com.tallevel.noticiasplay.surveys.presentation.SurveysState
import com.tallevel.noticiasplay.surveys.presentation.components.AnswerChoicesCard
import com.tallevel.noticiasplay.surveys.presentation.components.AnswerResultsCard

/**
 * One question at a time (currentQuestionIndex): "Pregunta n of total" with arrows to the previous
 * and next question, the question, then its choices while unanswered or its results (with the
 * user's choice marked) once answered. The caller shows this only with at least one question.
 */
@Composable
fun SurveysScreen(
    state: SurveysState,
    onAction: (SurveysAction) -> Unit,
    modifier: Modifier = Modifier
) {
    // questions[index] below is read without a bounds check, so currentQuestionIndex must stay
    // between 0 and questions.size - 1.
    val index = state.currentQuestionIndex
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(colorResource(R.color.bkg_frag_dark))
            .verticalScroll(rememberScrollState())
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Previous is disabled on the first question and next on the last; with 3 questions, next
        // is off when index is 2. The page actions are therefore sent only within range.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            IconButton(
                onClick = { onAction(SurveysAction.ChangeToPreviousPage) },
                enabled = index > 0
            ) {
                // The back button reuses the forward-arrow drawable, rotated 180 degrees.
                Icon(
                    imageVector = ImageVector.vectorResource(R.drawable.ic_arrow_forward),
                    contentDescription = null,
                    modifier = Modifier.rotate(180f),
                    tint = colorResource(R.color.white)
                )
            }
            // The index is zero-based, so the first question reads Pregunta 1 / n.
            Text(
                text = "Pregunta ${index + 1} / ${state.questions.size}",
                color = colorResource(R.color.white),
                style = MaterialTheme.typography.labelLarge
            )
            IconButton(
                onClick = { onAction(SurveysAction.ChangeToNextPage) },
                enabled = index < state.questions.size - 1
            ) {
                Icon(
                    imageVector = ImageVector.vectorResource(R.drawable.ic_arrow_forward),
                    contentDescription = null,
                    tint = colorResource(R.color.white)
                )
            }
        }

        Text(
            text = state.questions[index],
            color = colorResource(R.color.white),
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.titleMedium
        )

        // Missing choices for this index become an empty list, which draws an empty card rather
        // than crashing.
        val choices = state.answerOptions.getOrNull(index) ?: emptyList()
        // Only an explicit true counts as answered. False or a missing entry shows the choices.
        if (state.isQuestionAnswered.getOrNull(index) == true) {
            // A missing user choice is passed as -1, and missing results or totals as empty or 0.
            AnswerResultsCard(
                choices = choices,
                results = state.answerResults.getOrNull(index) ?: emptyList(),
                userChoiceIndex = state.answerChoiceIndices.getOrNull(index) ?: -1,
                totalOpinions = state.totalAnswers.getOrNull(index) ?: 0
            )
        } else {
            // The answer action carries both the question index and the chosen option index, so
            // the handler can record it against the right question.
            AnswerChoicesCard(
                choices = choices,
                onSelectAnswer = { answerIndex ->
                    onAction(SurveysAction.SelectAnswer(index, answerIndex))
                }
            )
        }
    }
}
