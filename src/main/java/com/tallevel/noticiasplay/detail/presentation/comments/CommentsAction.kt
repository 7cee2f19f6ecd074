/*
 * Closed set of user actions for the comments sheet. ShareComment and ReportComment carry the
 * CommentUi they act on; the rest are data objects with no payload.
 */
package com.tallevel.noticiasplay.detail.presentation.comments

import com.tallevel.noticiasplay.detail.presentation.comments.models.CommentUi

sealed class CommentsAction {
    data class ShareComment(val comment: CommentUi) : CommentsAction()
    data class ReportComment(val comment: CommentUi) : CommentsAction()
    data object ClickNewComment : CommentsAction()
    data object PullToRefresh : CommentsAction()
    data object LoadNextPage : CommentsAction()
    data object ShowComments : CommentsAction()
    data object CloseCommentsSheet : CommentsAction()
}
