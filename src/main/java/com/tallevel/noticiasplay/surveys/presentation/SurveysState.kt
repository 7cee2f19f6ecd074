/*
 * Immutable snapshot of the surveys screen's flags and per-question data; the generated copy()
 * derives each updated state.
 */
package com.tallevel.noticiasplay.surveys.presentation

/**
 * With every default, SurveysState() has no questions yet still has currentQuestionIndex 0, so
 * that index is only usable once questions is non-empty.
 */
data class SurveysState (
    val isLoading: Boolean = false,
    val isError: Boolean = false,
    val isShown: Boolean = false,
    val currentQuestionIndex: Int = 0,

    val questions: List<String> = emptyList(),
    val questionIds: List<Int> = emptyList(),

    val totalQuestions: Int = 0,
    val answerOptions : List<List<String>> = emptyList(),
    val answerResults : List<List<Float>> = emptyList(),
    val totalAnswers : List<Int> = emptyList(),

    val isQuestionAnswered: List<Boolean> = emptyList(),
    val answerChoiceIndices: List<Int> = emptyList()
)
