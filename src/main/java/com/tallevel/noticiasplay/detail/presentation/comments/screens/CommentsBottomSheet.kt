/*
 * Renders the article comments sheet as a stateless composable: each gesture it wires up becomes a
 * CommentsAction sent through the single onAction callback, so the caller owns all state. The
 * header shows a count, and the body shows either an empty-state text or the comment list,
 * optionally topped by a ten-comment notice.
 */
package com.tallevel.noticiasplay.detail.presentation.comments.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.tallevel.content.detail.LocalDetailColors
import com.tallevel.noticiasplay.detail.presentation.comments.CommentsAction
import com.tallevel.noticiasplay.detail.presentation.comments.components.CommentList
import com.tallevel.noticiasplay.detail.presentation.comments.components.CommentsHeader
import com.tallevel.noticiasplay.detail.presentation.comments.components.MessageOnlyTenComments
import com.tallevel.noticiasplay.detail.presentation.comments.models.CommentUi
import com.skydoves.flexible.bottomsheet.material3.FlexibleBottomSheet
import com.skydoves.flexible.core.FlexibleSheetState

/**
 * When commentsCount is null the header uses comments.size, so 8 loaded comments and no count
 * shows 8; scrollTo defaults to -1 and is passed to CommentList unchanged.
 */
@Composable
fun CommentsBottomSheet(
    sheetState: FlexibleSheetState,
    comments: List<CommentUi>,
    isRefreshing: Boolean,
    isLoading: Boolean,
    showOnly10Comments: Boolean,
    onAction: (CommentsAction) -> Unit,
    moreContentToLoad: Boolean,
    modifier: Modifier = Modifier,
    commentsCount: Int? = null,
    scrollTo: Int = -1
) {
    // Dismissing the sheet and pressing the header close button both send CloseCommentsSheet, so
    // the caller handles them the same way; zero window insets add no inset padding.
    FlexibleBottomSheet(
        onDismissRequest = { onAction(CommentsAction.CloseCommentsSheet) },
        modifier = modifier,
        sheetState = sheetState,
        containerColor = (LocalDetailColors.current.detailBackgroundCard),
        windowInsets = WindowInsets(0.dp),
        content = {
            Column(
                modifier = Modifier.background(color = LocalDetailColors.current.commentsBackground)
            ) {
                // Falls back to the loaded comments when no total count is known
                CommentsHeader(
                    commentsCount ?: comments.size,
                    onClose = { onAction(CommentsAction.CloseCommentsSheet) },
                    onClickNewComment = { onAction(CommentsAction.ClickNewComment) }
                )
                Box(modifier = Modifier.fillMaxSize()) {
                    // The empty text shows only when there are no comments and neither a load nor
                    // a refresh is running; an empty list during loading still reaches CommentList
                    // so its loading state can appear.
                    if (comments.isEmpty() && !isLoading && !isRefreshing) {
                        Text(
                            text = "No hay comentarios...",
                            modifier = Modifier.align(Alignment.Center),
                            style = MaterialTheme.typography.titleMedium
                        )
                    } else Column {
                        // The notice sits above the list in the same Column, taking its own height
                        // first.
                        if (showOnly10Comments){
                            MessageOnlyTenComments()
                        }
                        // weight(1f) lets the list fill the height left after the optional notice,
                        // and each item gesture is wrapped into an action carrying the value the
                        // list passes.
                        CommentList(
                            comments = comments,
                            isRefreshing = isRefreshing,
                            onRefresh = { onAction(CommentsAction.PullToRefresh) },
                            onReportComment = { onAction(CommentsAction.ReportComment(it)) },
                            onShareComment = { onAction(CommentsAction.ShareComment(it)) },
                            moreContentToLoad = moreContentToLoad,
                            onLoadMoreContent = { onAction(CommentsAction.LoadNextPage) },
                            modifier = Modifier.weight(1f),
                            scrollTo = scrollTo,
                            isLoading = isLoading
                        )
                    }
                }
            }
        }
    )
}
