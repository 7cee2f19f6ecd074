/*
 * Builds the comment-entry card on an article's detail screen: a header with the comment count,
 * fields for name, city and comment text, a save-name checkbox, a send button and a rules notice.
 * MakeCommentBox is the only public entry point and picks a vertical or a horizontal layout; both
 * read and write the same CommentsComponentState. Text fields write straight into the state's
 * properties, while the save toggle, sending and opening the rules go out through callbacks. Every
 * input is disabled while state.submittingComment is true.
 */
package com.tallevel.noticiasplay.detail.ui.components.comments

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.search.presentation.util.toAbbreviatedString

/**
 * Draws the comment count over a speech-bubble image inside a fixed 40 by 35 dp box, with the text
 * layered above the image.
 */
@Composable
private fun IconCommentsCount(
    commentsCount: Int
) {
    // Both children fill this 40 by 35 dp box, so the text is centered on the bubble rather than
    // placed beside it.
    Box(modifier = Modifier.width(40.dp).height(35.dp)) {
        // Count drawn above the bubble image
        Box(modifier = Modifier.zIndex(2f).fillMaxWidth().fillMaxHeight().padding(bottom = 20.dp * .185f)) {
            // The inner box's bottom padding is 20 dp times 0.185, which is 3.7 dp. Centering in
            // the remaining 31.3 dp lifts the text 1.85 dp above the box's middle.
            Text(
                commentsCount.toAbbreviatedString(),
                modifier = Modifier.fillMaxWidth().align(Alignment.Center),
                color = Color.White,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.labelLarge,
            )
        }
        // FillWidth scales the bubble to the 40 dp width; its height then follows the drawable's
        // aspect ratio.
        Image(
            painter = painterResource(R.drawable.globo_comentario),
            contentDescription = "Cantidad de comentarios",
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth
        )
    }
}

/**
 * Header strip shared by both layouts: a 16 dp lead space, the count bubble, then the uppercased
 * total-comments label on the header background color.
 */
@Composable
private fun MakeCommentHeader(commentsCount: Int) {
    // The background is set on the outer Box, so it also covers the Row's 8 dp vertical padding.
    Box(
        modifier = Modifier.background(colorResource(R.color.comment_box_header))
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Spacer(modifier = Modifier.width(16.dp))
            IconCommentsCount(commentsCount)
            Text(
                text = stringResource(R.string.art_msg_total_comentarios).uppercase(),
                modifier = Modifier.padding(start = 15.dp, end = 15.dp),
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.SansSerif,
                letterSpacing = .3.sp,
            )
        }
    }
}

/**
 * Stacks every field in one column for narrow widths. It takes the same parameters as the
 * horizontal layout so MakeCommentBox can pass them straight through.
 */
@Composable
private fun MakeCommentBoxVertical(
    state: CommentsComponentState,
    onSaveDataChanged: (Boolean) -> Unit,
    onSend: () -> Unit,
    onOpenRules: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier sizes and places the whole card.
    OutlinedCard (
        modifier = modifier,
    ) {
        // The name and city fields write any edit straight into state, with no length check in
        // this layout.
        MakeCommentHeader(state.commentsCount)
        //Nombre
        OutlinedTextField(
            value = state.name,
            onValueChange = { state.name = it },
            modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp).fillMaxWidth(),
            enabled = !state.submittingComment,
            label = { Text("Nombre") },
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Words,
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Next
            ),
        )

        //Ciudad
        OutlinedTextField(
            value = state.city,
            onValueChange = { state.city = it },
            modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp).fillMaxWidth(),
            enabled = !state.submittingComment,
            label = { Text("Ciudad") },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Next
            ),
        )

        //Comentario
        OutlinedTextField(
            value = state.commentText,
            onValueChange = { if (it.length <= state.commentLengthLimit) state.commentText = it },
            modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp).fillMaxWidth(),
            enabled = !state.submittingComment,
            label = { Text("Comentario") },
            maxLines = 5,
            minLines = 5
        )
        // The field above rejects any edit that would make the text longer than
        // state.commentLengthLimit characters and keeps the previous text. A long paste is dropped
        // whole, not truncated.
        Text(
            text = "Caracteres: ${state.commentText.length} / ${state.commentLengthLimit}",
            modifier = Modifier.fillMaxWidth().padding(top = 4.dp, end = 16.dp),
            textAlign = TextAlign.End,
            style = MaterialTheme.typography.labelLarge
        )
        // The bottom row holds the save-name toggle and the send button, pushed to the end edge.
        Row(modifier = Modifier.padding(16.dp).fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
            // The whole row is the toggle target. It does not flip state.saveUserName itself; it
            // reports the new value to onSaveDataChanged, and the checkbox changes only once the
            // caller updates state. weight(1f) gives the toggle all width left over by the button.
            Row(
                modifier =  Modifier.toggleable(
                    value = state.saveUserName,
                    enabled = !state.submittingComment,
                    onValueChange = { onSaveDataChanged(it) }
                ).weight(1f),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // onCheckedChange is null so the checkbox draws state only and taps go to the
                // enclosing toggleable row, giving a single click handler.
                Checkbox(
                    checked = state.saveUserName,
                    onCheckedChange = null,
                    enabled = !state.submittingComment,
                )
                Text(
                    text = stringResource(R.string.art_msg_guardar_usuario),
                    fontSize = 14.sp,
                    maxLines = 2
                )
            }
            Spacer(modifier = Modifier.width(8.dp))
            // Sending needs both the state's createCommentIsValid flag and no submission in
            // progress. While a send is running the button stays disabled, so repeated taps cannot
            // fire onSend twice.
            Button(
                onClick = { onSend() },
                modifier = Modifier.wrapContentWidth(),
                enabled = state.createCommentIsValid.value && !state.submittingComment
            ) {
                Text(text = stringResource(R.string.art_msg_enviar_comentario).uppercase())
            }
        }
        // The whole warning text is clickable and hands control to onOpenRules. It stays clickable
        // during submission, unlike the inputs.
        Text(
            text = stringResource(R.string.art_msg_advertencia),
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp).clickable(
                onClick = { onOpenRules() }
            )
        )
    }
}

/**
 * Wide variant: name and city share a left column and the comment a right column of equal weight.
 * The toggle row and rules text below match the vertical layout.
 */
@Composable
private fun MakeCommentBoxHorizontal(
    state: CommentsComponentState,
    onSaveDataChanged: (Boolean) -> Unit,
    onSend: () -> Unit,
    onOpenRules: () -> Unit,
    modifier: Modifier = Modifier
) {
    OutlinedCard (
        modifier = modifier,
    ) {
        MakeCommentHeader(state.commentsCount)
        // Top alignment keeps both columns starting under the header even though the 5-line
        // comment column is taller.
        Row (verticalAlignment = Alignment.Top) {
            // Here the name field drops any edit longer than 500 characters and keeps the previous
            // value.
            Column(modifier = Modifier.weight(1f)) {
                //Nombre
                OutlinedTextField(
                    value = state.name,
                    onValueChange = { if (it.length <= 500) state.name = it },
                    modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp).fillMaxWidth(),
                    enabled = !state.submittingComment,
                    label = { Text("Nombre") },
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Words,
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Next
                    ),
                )

                //Ciudad
                OutlinedTextField(
                    value = state.city,
                    onValueChange = { state.city = it },
                    modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp).fillMaxWidth(),
                    enabled = !state.submittingComment,
                    label = { Text("Ciudad") },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Next
                    ),
                )
            }
            // With a limit of 234 and 230 characters typed, pasting 10 more gives 240, which is
            // over the limit. The edit is ignored, and the counter below keeps showing
            // "Caracteres: 230 / 234".
            Column(modifier = Modifier.weight(1f)) {
                //Comentario
                OutlinedTextField(
                    value = state.commentText,
                    onValueChange = { if (it.length <= state.commentLengthLimit) state.commentText = it },
                    modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp).fillMaxWidth(),
                    enabled = !state.submittingComment,
                    label = { Text("Comentario") },
                    maxLines = 5,
                    minLines = 5
                )
                Text(
                    text = "Caracteres: ${state.commentText.length} / ${state.commentLengthLimit}",
                    modifier = Modifier.fillMaxWidth().padding(top = 4.dp, end = 16.dp),
                    textAlign = TextAlign.End
                )
            }
        }

        // Arrangement.End applies fully here, because the toggle row below has no weight. The
        // toggle and button sit together at the end edge.
        Row(modifier = Modifier.padding(16.dp).fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.CenterVertically) {
            // The toggleable row only forwards the new value to onSaveDataChanged. The checkbox
            // follows state.saveUserName once the caller changes it.
            Row(
                modifier =  Modifier.toggleable(
                    value = state.saveUserName,
                    enabled = !state.submittingComment,
                    onValueChange = { onSaveDataChanged(it) }
                ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A null onCheckedChange leaves click handling to the row's toggleable modifier.
                Checkbox(
                    checked = state.saveUserName,
                    onCheckedChange = null,
                    enabled = !state.submittingComment,
                )
                Text(
                    text = stringResource(R.string.art_msg_guardar_usuario),
                    maxLines = 2,
                    style = MaterialTheme.typography.labelLarge
                )
            }
            Spacer(modifier = Modifier.width(8.dp))
            // Enabled only when createCommentIsValid is true and no submission is running.
            Button(
                onClick = { onSend() },
                modifier = Modifier.wrapContentWidth(),
                enabled = state.createCommentIsValid.value && !state.submittingComment
            ) {
                Text(text = stringResource(R.string.art_msg_enviar_comentario).uppercase())
            }
        }

        Text(
            text = stringResource(R.string.art_msg_advertencia),
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp).clickable(
                onClick = { onOpenRules() }
            )
        )
    }
}

/**
 * Entry point that chooses the layout from the horizontal flag. Note that modifier comes before
 * onOpenRules, so a trailing lambda or the last positional argument binds to onOpenRules.
 */
@Composable
fun MakeCommentBox(
    state: CommentsComponentState,
    horizontal: Boolean,
    onSaveDataChanged: (Boolean) -> Unit,
    onSend: () -> Unit,
    modifier: Modifier = Modifier,
    onOpenRules: () -> Unit
) {
    // The flag is read on each recomposition, so changing it swaps layouts. Both layouts share the
    // same state object, so typed text carries over.
    if(horizontal){
        MakeCommentBoxHorizontal(state, onSaveDataChanged, onSend, onOpenRules, modifier)
    }
    else{
        MakeCommentBoxVertical(state, onSaveDataChanged, onSend, onOpenRules, modifier)
    }
}

/**
 * Preview of the horizontal layout at 400 dp wide, with callbacks that do nothing.
 */
@Preview
@Composable
fun CommentBoxPreview() {
    // A limit of 234 makes the counter read "Caracteres: 0 / 234" on an empty comment.
    val state = CommentsComponentState(commentLengthLimit = 234)
    MakeCommentBox(
        state = state, true, {}, {}, Modifier.width(400.dp).wrapContentHeight(), {}
    )
}
