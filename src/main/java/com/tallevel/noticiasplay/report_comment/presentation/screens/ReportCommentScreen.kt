/*
 * Renders the report-comment screen as a stateless composable that reads everything from the given
 * state. Each user event becomes a ReportCommentAction passed to onAction, so the caller owns the
 * state, navigation and sending. A top bar with back navigation sits above a scrolling column
 * holding the article title and the form.
 */
package com.tallevel.noticiasplay.report_comment.presentation.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.core.presentation.components.CoreTopBar
import com.tallevel.noticiasplay.report_comment.ReportCommentAction
import com.tallevel.noticiasplay.report_comment.ReportCommentState
import com.tallevel.noticiasplay.report_comment.presentation.components.ReportCommentEmailBox

@Composable
fun ReportCommentScreen(
    state: ReportCommentState,
    onAction: (ReportCommentAction) -> Unit,
    modifier: Modifier = Modifier
) {
    // The Scaffold's innerPadding is applied first so content is not drawn under the top bar. The
    // 12.dp padding comes before verticalScroll, so it stays outside the scrolling area.
    Scaffold(
        topBar = {
            CoreTopBar(
                title = stringResource(id = R.string.denuncia_comentario),
                onNavigateBack = {
                    onAction(ReportCommentAction.NavigateBack)
                }
            )
        },
        containerColor = colorResource(id = R.color.darkgray)
    ) { innerPadding ->
        Column(
            modifier = modifier
                .padding(innerPadding)
                .fillMaxWidth()
                .padding(12.dp)
                .verticalScroll(rememberScrollState())
        ) {
            Spacer(modifier = Modifier.height(8.dp))
            // The title's horizontal 12.dp adds to the column's 12.dp, which puts the text 24.dp
            // in from the column's outer edge.
            Text(
                text = state.articleTitle,
                modifier = Modifier.padding(horizontal = 12.dp),
                color = colorResource(id = R.color.white),
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Null fields become empty strings, so the form starts blank. No local copy of the
            // text is kept, so typed text shows only after the handler writes it back into state.
            ReportCommentEmailBox(
                name = state.name ?: "",
                email = state.email ?: "",
                comments = state.comments ?: "",
                onChangeName = { name -> onAction(ReportCommentAction.ChangeName(name)) },
                onChangeEmail = { email -> onAction(ReportCommentAction.ChangeEmail(email)) },
                onChangeComments = { comments ->
                    onAction(ReportCommentAction.ChangeComments(comments))
                },
                onClickSend = { onAction(ReportCommentAction.ClickSend) }
            )

        }
    }
}
