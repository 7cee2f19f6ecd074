/*
 * Keeps the survey screen's state in a StateFlow and fills it from two use cases: one loads the
 * questions and one saves a chosen answer. initSurveys collects the GetSondeos flow and, on
 * success, turns the questions into parallel lists indexed by question position: titles, ids,
 * options, vote shares, answered flags and chosen indices. onAction handles paging, answer
 * selection, dismissal and retry. Selecting an answer updates those lists locally, then posts the
 * answer through SaveResponse with the stored question id. SelectAnswer indexes into the lists, so
 * initSurveys must have succeeded before it arrives.
 */
package com.tallevel.noticiasplay.surveys.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.surveys.domain.entity.SondeoPregunta
import com.tallevel.noticiasplay.surveys.domain.use_case.GetSondeos
import com.tallevel.noticiasplay.surveys.domain.use_case.SaveResponse
import com.tallevel.noticiasplay.utilities.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SurveysViewModel(private val getSurveys: GetSondeos, private val saveResponse: SaveResponse) : ViewModel() {
    private val _state = MutableStateFlow(SurveysState())
    val state: StateFlow<SurveysState> = _state
    /**
     * Set to true only after a successful load; nothing in this class resets or reads it.
     */
    var initiated = false

    fun initSurveys() {
        _state.update { it.copy(isLoading = true) }
        // flowOn comes after onEach, so the onEach state updates below also run on Dispatchers.IO;
        // update applies each change atomically.
        viewModelScope.launch {
            getSurveys()
                .onEach { result ->
                    when(result) {
                        is Resource.Error -> {
                            Log.d("GetSurveys", "Error: ${result.message}")
                            // Starts from a fresh SurveysState rather than the current one, so
                            // loaded questions, isShown and the page index all go back to
                            // defaults.
                            _state.update { SurveysState().copy( isError = true) }
                        }
                        is Resource.Loading -> {
                            Log.d("GetSurveys", "Loading")
                            _state.update { it.copy(isLoading = true) }
                        }
                        is Resource.Success -> {
                            Log.d("GetSurveys", "Success: ${result.data?.size}")
                            // One vote total per question, in the same order as result.data, so
                            // answerResults below looks up each total by the question's index.
                            val results = result.data?.let { getTotalResults(it) }
                            // Each option's share is its hits divided by the question total; for
                            // hits 3 and 1 the total is 4, giving 0.75 and 0.25, and a total of 0
                            // gives 0 for every option. A respuesta of 0 means unanswered; any
                            // other value is a 1-based option position, so respuesta 2 becomes
                            // choice index 1.
                            _state.update { it.copy(
                                isLoading = false,
                                questions = result.data?.map { it.titulo ?: "" } ?: emptyList(),
                                questionIds = result.data?.map { it.id } ?: emptyList(),
                                totalQuestions = result.data?.size ?: 0,
                                answerOptions = result.data?.map { it.respuestas.map { it.tituloR ?: "" }} ?: emptyList(),
                                totalAnswers = results ?: emptyList(),
                                answerResults = result.data?.mapIndexed { index, it -> it.respuestas.map { r -> val total = results?.getOrNull(index) ?: 0; if (total == 0) 0f else (r.hits?.toFloat() ?: 0f) / total } } ?: emptyList(),
                                isQuestionAnswered = result.data?.map { it.respuesta != 0 } ?: emptyList(),
                                answerChoiceIndices = result.data?.map { if (it.respuesta != 0) { it.respuesta -1 }
                                    else -1} ?: emptyList()
                            ) }
                            initiated = true
                            val hits = result.data?.map { it.respuestas.map { it.hits } }
                            Log.d("GetSurveys", "Hits: $hits")
                            Log.d("GetSurveys", "isQuestionAnswered: ${_state.value.isQuestionAnswered}")
                            Log.d("GetSurveys", "answerChoiceIndices: ${_state.value.answerChoiceIndices}")
                        }
                    }
                }
                .flowOn(Dispatchers.IO)
                .launchIn(this)
        }
    }

    /**
     * Sums hits per question, with null hits counted as 0, so hits [2, null, 5] give 7.
     */
    fun getTotalResults(questions: List<SondeoPregunta>): List<Int> {
        return questions
            .map { it.respuestas }
            .map { it.map { it.hits?.toInt() ?: 0 } }
            .map { it.sum() }
    }

    /**
     * answerId is a 1-based option position, the same form as respuesta; questionIds must already
     * be loaded, or the lookup throws.
     */
    private fun postResponse(questionIndex: Int, answerId: Int) {
        viewModelScope.launch {
            saveResponse(state.value.questionIds[questionIndex], answerId)
                .onEach { result ->
                    when(result) {
                        is Resource.Error -> {
                        }
                        is Resource.Loading -> {
                            Log.d("PostResponse", "Loading")
                        }
                        is Resource.Success -> {
                            Log.d("PostResponse", "Success: ${result.data}")
                        }
                    }
                }
                .flowOn(Dispatchers.IO)
                .launchIn(this)
        }
    }

    fun onAction(action: SurveysAction) {
        when(action) {
            is SurveysAction.ChangeToPreviousPage -> {
                // The index is not clamped here, so callers must keep it between 0 and
                // totalQuestions - 1.
                _state.update {
                    it.copy(
                        currentQuestionIndex = it.currentQuestionIndex - 1
                    )
                }
            }
            is SurveysAction.ChangeToNextPage -> {
                _state.update {
                    it.copy(
                        currentQuestionIndex = it.currentQuestionIndex + 1
                    )
                }
            }
            is SurveysAction.SelectAnswer -> {
                // Copies the current lists and replaces the entry at questionIndex; an index
                // outside the loaded lists throws.
                val updatedIsQuestionAnswered = state.value.isQuestionAnswered.toMutableList()
                updatedIsQuestionAnswered[action.questionIndex] = true
                val updatedAnswerChoiceIndices = state.value.answerChoiceIndices.toMutableList()
                updatedAnswerChoiceIndices[action.questionIndex] = action.answerIndex

                _state.update {  it.copy(
                    isQuestionAnswered = updatedIsQuestionAnswered,
                    answerChoiceIndices = updatedAnswerChoiceIndices
                ) }
                // Adding 1 turns the zero-based choice back into the 1-based form that initSurveys
                // decoded with respuesta - 1.
                postResponse(action.questionIndex, action.answerIndex + 1)
            }

            is SurveysAction.Dismiss -> {
                _state.update {
                    it.copy(
                        isShown = false
                    )
                }
            }
            is SurveysAction.Retry -> {
                // Retry reruns the whole load, which first sets isLoading and replaces the lists
                // on success.
                initSurveys()
            }
        }
    }

    /**
     * Only sets isShown; the Dismiss action clears it.
     */
    fun showPopup() {
        _state.update { it.copy( isShown = true ) }
    }

    /**
     * Passes the same two use case instances to every SurveysViewModel it creates.
     */
    class SurveysViewModelFactory(
        private val getSurveys: GetSondeos,
        private val saveResponse: SaveResponse
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(SurveysViewModel::class.java)) {
                // The cast cannot fail, because isAssignableFrom has already confirmed that
                // SurveysViewModel fits T.
                @Suppress("UNCHECKED_CAST")
                return SurveysViewModel(getSurveys, saveResponse) as T
            }
            // Any requested class that SurveysViewModel cannot be assigned to is rejected.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
