/*
 * Draws one comment card: the index and the comment text side by side, the author name and city
 * right-aligned beneath, then a row with report and share buttons. Colours come from the
 * LocalDetailColors composition local, and the two callbacks go straight to the buttons. The only
 * state is the remembered scroll position of the button row.
 */
package com.tallevel.noticiasplay.detail.presentation.comments.components

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import com.tallevel.content.detail.LocalDetailColors
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.detail.presentation.comments.models.CommentUi

/**
 * fontSize defaults to Unspecified, so the bodyLarge size applies. When set, it changes only the
 * comment text and the name, not the index or the city.
 */
@Composable
fun CommentBox(
    comment:CommentUi,
    onReport: () -> Unit,
    onShare: () -> Unit,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = TextUnit.Unspecified
) {

    // The caller's modifier comes first, with width and padding appended after it. There is no
    // bottom padding, so spacing between stacked cards is up to the caller.
    Column(modifier.fillMaxWidth().padding(start = 6.dp, top = 6.dp, end = 6.dp)) {
        // Top alignment keeps the index beside the first line when the comment wraps onto several
        // lines.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
            Text(
                text = comment.index,
                color = LocalDetailColors.current.detailTextPrimary,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyLarge
            )

            Text(
                text =  comment.comment,
                color = LocalDetailColors.current.detailTextSecondary,
                fontWeight = FontWeight.Normal,
                fontSize = fontSize,
                style = MaterialTheme.typography.bodyLarge
            )
        }

        // The name is limited to one line with an ellipsis, so a long name never pushes the city
        // row down.
        Text(
            text =  comment.name,
            modifier = Modifier.fillMaxWidth(),
            color=LocalDetailColors.current.accent,
            fontWeight = FontWeight.SemiBold,
            fontSize = fontSize,
            textAlign = TextAlign.End,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodyLarge
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ){
            // The city sets no colour or fontSize, so it uses the Text defaults instead of
            // LocalDetailColors.
            Text(
                text =  comment.city,
                textAlign = TextAlign.End,
                style = MaterialTheme.typography.bodySmall
            )
        }

        // fillMaxWidth comes before horizontalScroll, so the row is at least full width and End
        // places the buttons on the right. If the buttons are wider than the screen, the row
        // scrolls instead.
        Row(
            modifier = Modifier.fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ){
            // Report comes first and share second, so share sits at the far right edge.
            CommentButton(stringResource(R.string.report_comments),
                R.drawable.ic_flag_comment,
                onClick = onReport
            )
            CommentButton(stringResource(R.string.share_comment),
                R.drawable.ic_reply,
                onClick = onShare
            )
        }
    }
}

@Preview
@Composable
private fun CommentBoxPreview(){

    // The long sample comment shows how the text wraps. time is set but CommentBox never displays
    // it.
    val ui = CommentUi(
        index = "1",
        comment = "Este es un comentario prueba Este es un comentario prueba Este es un comentario prueba Este es un comentario prueba",
        name = "Usuario Ejemplo",
        city= "Mty",
        time="04 de noviembre de 2025"
    )

    // Empty lambdas stand in for the report and share actions, which do nothing in a preview.
    CommentBox(ui, {}, {})
}
