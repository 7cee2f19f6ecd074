/*
 * Renders an article's comment section: a comment entry box always sits on top, followed either by
 * a button asking the user to allow comments or, once allowed, a load trigger, a toggle bar, a
 * spinner or the comment list, and a load-more button. The column measures its own width so the
 * entry box can switch to a horizontal layout on wide screens. All data arrives through
 * CommentsComponentState and all actions go back out through the callbacks, so the component
 * itself keeps only a load-requested flag and the measured width.
 */
package com.tallevel.noticiasplay.detail.ui.components.comments

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallevel.content.detail.ext.isElementVisible
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.comentarios.Comentario
import com.tallevel.noticiasplay.detail.presentation.comments.components.CommentBox
import com.tallevel.noticiasplay.detail.presentation.comments.models.toCommentUi
import com.tallevel.noticiasplay.detail.ui.screens.detailHorizontalPadding

@Composable
fun CommentsComponent(
    modifier: Modifier,
    state: CommentsComponentState,
    allowComments: Boolean,
    onAllowCommentsChanged: (Boolean) -> Unit,
    onRequestAllowComments: () -> Unit,
    onReportComment: (Comentario) -> Unit,
    onShareComment: (Comentario) -> Unit,
    shouldLoadComments: () -> Unit,
    onShowMoreComments: () -> Unit,
    onSend: () -> Unit,
    onOpenRules: () -> Unit,
    onSaveDataChanged: (Boolean) -> Unit,
    textSize: TextUnit
) {
    // Set to true when the sentinel below first reports itself visible; its negation is handed to
    // isElementVisible, so once loading has been requested the sentinel no longer asks for it
    // while this state is remembered.
    var commentsRequested by remember { mutableStateOf(false) }
    // Starts at 0, so the first frame always lays out as narrow; onSizeChanged then stores the
    // real width and triggers recomposition.
    var widthPx: Int by remember { mutableStateOf(0) }
    // Converts pixels to dp with the current density, e.g. 1440 px at density 3.0 is 480dp
    // (narrow) while 1440 px at density 2.0 is 720dp (wide).
    val isScreenWide = with(LocalDensity.current) {
        widthPx.toDp() >= 600.dp
    }

    Column(
        modifier = modifier
            .wrapContentHeight()
            .onSizeChanged { widthPx = it.width },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Shown whether or not comments are allowed, so a user can write a comment without viewing
        // others.
        MakeCommentBox(
            state = state,
            horizontal = isScreenWide,
            onSaveDataChanged = onSaveDataChanged,
            onSend = onSend,
            onOpenRules = onOpenRules
        )

        if (allowComments) {
            // A 1dp box acts as a visibility sentinel, so comments are only fetched once the
            // section scrolls into view rather than when the screen opens.
            Box(
                modifier = Modifier
                    .size(1.dp)
                    .isElementVisible(
                        !commentsRequested
                    ) { visible ->
                        if (visible) {
                            commentsRequested = true
                            shouldLoadComments()
                        }
                    }
            )

            // Only appears once a non-empty list exists; inside this branch it is always checked,
            // so tapping it reports false to onAllowCommentsChanged.
            if (!state.comments.isNullOrEmpty()) {
                ShowCommentsBar(
                    checked = allowComments,
                    onCheckedChange = onAllowCommentsChanged
                )
            }

            // While loading, the spinner replaces both the list and the more-comments button.
            if (state.loadingComments) {
                Row(
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    CircularProgressIndicator()
                }
            } else {
                // A null list renders nothing; each item is mapped with toCommentUi for display,
                // while the report and share callbacks receive the original Comentario.
                state.comments?.forEach { comment ->
                    CommentBox(
                        comment = comment.toCommentUi(),
                        onReport = { onReportComment(comment) },
                        onShare = { onShareComment(comment) },
                        fontSize = textSize
                    )
                }

                // Only the caller's moreComments flag decides whether this button shows; it is
                // hidden while loading.
                if (state.moreComments) {
                    Button(
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        onClick = onShowMoreComments
                    ) {
                        Text(text = "+Comentarios")
                    }
                }
            }
        } else {
            // This button only asks the caller for permission; allowComments changes only if the
            // caller passes a new value.
            Button(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 8.dp),
                onClick = { onRequestAllowComments() }
            ) {
                Text(text = "Ver Comentarios")
            }
        }
    }
}

@Composable
private fun ShowCommentsBar(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = detailHorizontalPadding, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // The whole row is made toggleable so the checkbox and its label form a single tap target.
        Row(
            modifier = Modifier.toggleable(
                value = checked,
                onValueChange = { onCheckedChange(it) }
            ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // A null onCheckedChange leaves click handling to the parent row, so one tap toggles
            // once rather than twice.
            Checkbox(
                checked = checked,
                onCheckedChange = null
            )
            // The label can wrap to at most 2 lines at a fixed 14sp, independent of the article's
            // textSize.
            Text(
                text = stringResource(id = R.string.art_msg_allow_view_comments),
                fontSize = 14.sp,
                maxLines = 2
            )
        }
    }
}

@Preview
@Composable
private fun CommentsComponentPreview() {
    // Three identical sample comments with allowComments set to true show the toggle bar and the
    // list, with the remaining state fields left at their constructor defaults.
    CommentsComponent(
        modifier = Modifier,
        state = CommentsComponentState(
            comments = listOf(
                Comentario().apply {
                    nombre = "Prueba"
                    localidad = "Mty"
                    comentario = "Comentario de prueba"
                },
                Comentario().apply {
                    nombre = "Prueba"
                    localidad = "Mty"
                    comentario = "Comentario de prueba"
                },
                Comentario().apply {
                    nombre = "Prueba"
                    localidad = "Mty"
                    comentario = "Comentario de prueba"
                },
            )
        ),
        allowComments = true,
        onAllowCommentsChanged = {},
        onRequestAllowComments ={},
        onReportComment = { },
        onShareComment = {},
        shouldLoadComments = {},
        onShowMoreComments = {},
        onSend = {},
        onOpenRules = {},
        onSaveDataChanged = {},
        textSize = 16.sp
    )
}
