/*
 * Holds the report form as one StateFlow the screen observes; each field-edit action and
 * updateArticleTitle replaces it with a copy changing one property.
 */
package com.tallevel.noticiasplay.report_comment

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ReportCommentViewModel : ViewModel() {

    private var _state = MutableStateFlow(ReportCommentState())
    /**
     * Read-only view, so only this class can emit new states.
     */
    val state: StateFlow<ReportCommentState> = _state.asStateFlow()

    fun onAction(action: ReportCommentAction) {
        when (action) {
            is ReportCommentAction.ChangeComments -> {
                // update retries its copy on contention, so concurrent edits to different fields
                // are not lost.
                _state.update { it.copy(comments = action.comments) }
            }
            is ReportCommentAction.ChangeEmail -> {
                _state.update { it.copy(email = action.email) }
            }
            is ReportCommentAction.ChangeName -> {
                _state.update { it.copy(name = action.name) }
            }
            ReportCommentAction.NavigateBack -> {

            }
            ReportCommentAction.ClickSend -> {

            }
        }
    }

    fun updateArticleTitle(title: String) {
        _state.update { it.copy(articleTitle = title) }
    }
}
