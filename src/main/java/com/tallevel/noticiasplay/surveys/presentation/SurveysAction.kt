/*
 * Lists the user actions the surveys screen can send: four commands without data and one answer
 * selection.
 */
package com.tallevel.noticiasplay.surveys.presentation

sealed class SurveysAction {
    data object Dismiss : SurveysAction()
    data object Retry : SurveysAction()
    data object ChangeToNextPage : SurveysAction()
    data object ChangeToPreviousPage : SurveysAction()
    /**
     * Carries the selected answer as a pair of indices, the question first and then the answer.
     */
    data class SelectAnswer(
        val questionIndex: Int,
        val answerIndex: Int
    ) : SurveysAction()
}
