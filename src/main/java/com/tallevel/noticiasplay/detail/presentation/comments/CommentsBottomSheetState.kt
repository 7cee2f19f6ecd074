/*
 * Immutable state for the comments bottom sheet: the raw Comentario items, loading and refresh
 * flags, a count and a scroll target.
 */
package com.tallevel.noticiasplay.detail.presentation.comments

import com.tallevel.noticiasplay.comentarios.Comentario
import com.tallevel.noticiasplay.detail.presentation.comments.models.CommentUi
import com.tallevel.noticiasplay.detail.presentation.comments.models.toCommentUi

data class CommentsBottomSheetState(
    val showOnly10Comments: Boolean = false,
    val comments: List<Comentario> = emptyList(),
    val commentsRefreshing: Boolean = false,
    val commentsLoading: Boolean = false,
    val moreContentToLoad: Boolean = false,
    val commentsCount: Int = 0,
    val scrollTo: Int = -1
) {

    /**
     * Computed in the constructor, so every copy() remaps all comments; as a body property it is
     * left out of equals and copy.
     */
    val commentUis: List<CommentUi> = comments.map { it.toCommentUi() }
}
