/*
 * Closed set of user intents for the comment-report form; being sealed, the when in
 * ReportCommentViewModel.onAction must cover every case.
 */
package com.tallevel.noticiasplay.report_comment

sealed class ReportCommentAction {
    data object NavigateBack : ReportCommentAction()

    data class ChangeName(val name: String) : ReportCommentAction()

    data class ChangeEmail(val email: String) : ReportCommentAction()

    data class ChangeComments(val comments: String) : ReportCommentAction()

    data object ClickSend : ReportCommentAction()
}
