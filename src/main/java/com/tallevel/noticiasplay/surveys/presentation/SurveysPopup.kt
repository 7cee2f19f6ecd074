/*
 * Shows surveys in a fixed-size modal dialog whose content is chosen from a SurveysState and whose
 * user actions all go back to the caller through onAction. Back press and outside taps send
 * Dismiss, and the dialog does not close itself, so the caller must stop composing it. Below a
 * black title band, the body shows a loader, an empty or offline-error screen, or the survey
 * screen itself, which receives the same state and callback.
 */
package com.tallevel.noticiasplay.surveys.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.tallevel.grdroid.utilerias.Connectivity
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.surveys.presentation.screens.SurveyLoadingScreen
import com.tallevel.noticiasplay.surveys.presentation.screens.SurveysEmptyScreen
import com.tallevel.noticiasplay.surveys.presentation.screens.SurveysErrorScreen
import com.tallevel.noticiasplay.surveys.presentation.screens.SurveysScreen

/**
 * Holds no state of its own, so each change shown here comes from a new state passed in by the
 * caller.
 */
@Composable
fun SurveysPopup(
    state: SurveysState,
    onAction: (SurveysAction) -> Unit,
    modifier: Modifier = Modifier
) {
    // Used only for the connectivity check that picks between the empty and error screens.
    val context = LocalContext.current

    // Turning off usePlatformDefaultWidth lets the Card's 360x700 dp size apply instead of the
    // platform's default dialog width.
    Dialog(
        onDismissRequest = {
            onAction(SurveysAction.Dismiss)
        },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        // The caller's modifier comes first and the fixed size is appended after it.
        Card(
            modifier = modifier.size(width = 360.dp, height = 700.dp),
            shape = RoundedCornerShape(size = 16.dp),
            colors = CardDefaults.cardColors(
                containerColor = colorResource(R.color.white),
                contentColor = colorResource(R.color.white),
            )
        ) {

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.surveys_title).uppercase(),
                    style = MaterialTheme.typography.titleLarge,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colorResource(R.color.black))
                        .padding(12.dp),
                    textAlign = TextAlign.Center,
                    fontWeight = FontWeight.Medium,
                    color = colorResource(R.color.white)
                )

                // Branch order matters: isLoading is tested first, so an empty question list while
                // loading shows the loader, not the empty or error screen.
                when {
                    state.isLoading -> SurveyLoadingScreen()
                    state.questions.isEmpty() -> {

                        // Connectivity is read only when this branch composes, so an empty list
                        // counts as an offline error only if there is no connection at that
                        // moment.
                        if (Connectivity.isOnline(context)) {
                            SurveysEmptyScreen()
                        } else {
                            SurveysErrorScreen(onRetry = {
                                onAction(SurveysAction.Retry)
                            })
                        }
                    }

                    else -> SurveysScreen(state, onAction)
                }
            }
        }
    }
}

@Preview
@Composable
private fun SurveysPopupPreview() {
    // Each list holds one entry for the single sample question, with loading off so the survey
    // screen branch renders.
    val state = SurveysState(
        isLoading = false,
        questions = listOf("Pregunta Prueba"),
        questionIds = listOf(1),
        answerOptions = listOf(listOf("Opcion1", "Opcion2")),
        isQuestionAnswered = listOf(false)
    )

    // The no-op callback means dismiss and retry do nothing in the preview.
    SurveysPopup(state = state, onAction = {})
}
