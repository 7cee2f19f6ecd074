/*
 * Renders a rounded card holding a report form with name, email and comment fields, a send button
 * and a gray note below it. The form keeps no text of its own: each field shows the string it is
 * given and passes every edit to the caller's callback. Three remembered focus requesters give the
 * name field focus on entry, and the keyboard's next action moves focus from name to email and
 * then to comment. Pressing send hides the keyboard and clears focus before calling onClickSend.
 */
package com.tallevel.noticiasplay.report_comment.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.core.presentation.components.CoreTextField

/**
 * The caller must feed each changed value back into name, email or comments, because a field only
 * shows the string passed in on the latest composition.
 */
@Composable
fun ReportCommentEmailBox(
    name : String,
    email : String,
    comments : String,
    onChangeName : (String) -> Unit,
    onChangeEmail : (String) -> Unit,
    onChangeComments : (String) -> Unit,
    onClickSend : () -> Unit,
    modifier : Modifier = Modifier
){
    val focusManager = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    // Each requester is remembered so the same instance stays tied to its field's focusRequester
    // modifier across recompositions.
    val nameRequesterFocus = remember { FocusRequester() }
    val emailRequesterFocus = remember { FocusRequester() }
    val commentRequesterFocus = remember { FocusRequester() }
    // Keyed on Unit, so the effect runs once when the card enters composition and not on later
    // recompositions. By then the name field's modifier is attached, so requestFocus has a target.
    LaunchedEffect( Unit ) {
        nameRequesterFocus.requestFocus()
    }
    Box(
        modifier = modifier
            .clip( RoundedCornerShape( 12.dp ) )
            .background(
                color = colorResource( id = R.color.bkg_card_dark )
            )
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding( 16.dp ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // With nextAction set, the keyboard's next action calls onNext, which moves focus to
            // the email field.
            CoreTextField(
                label = stringResource(R.string.your_name),
                text = name,
                modifier = Modifier.focusRequester( nameRequesterFocus ),
                enabled = true,
                onChangeText = onChangeName,
                nextAction = true,
                onNext = { emailRequesterFocus.requestFocus() },
                singleLine = true
            )
            Spacer( modifier = Modifier.height( 16.dp ) )
            // This field continues the same chain and sends focus on to the comment field.
            CoreTextField(
                label = stringResource(R.string.your_email),
                text = email,
                modifier = Modifier.focusRequester( emailRequesterFocus ),
                enabled = true,
                onChangeText = onChangeEmail,
                nextAction = true,
                onNext = { commentRequesterFocus.requestFocus() },
                singleLine = true
            )
            Spacer( modifier = Modifier.height( 16.dp ) )
            // No nextAction, onNext or singleLine is passed here, so the focus chain stops at this
            // field and it uses CoreTextField's defaults for those options.
            CoreTextField(
                label = stringResource( id = R.string.your_comment ),
                text = comments,
                modifier = Modifier.focusRequester( commentRequesterFocus ),
                enabled = true,
                onChangeText = onChangeComments
            )
            Spacer( modifier = Modifier.height( 16.dp ) )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // The click lambda is remembered with the keyboard, the focus manager and
                // onClickSend as keys. It is rebuilt only when one of them changes, so it never
                // calls an outdated onClickSend.
                val handleClick = remember(
                    keyboard,
                    focusManager,
                    onClickSend
                ) {
                    {
                        // The keyboard controller can be null, so the safe call skips hiding it
                        // when none is available.
                        keyboard?.hide()
                        // Focus is cleared before the callback, so no field is still focused when
                        // onClickSend runs.
                        focusManager.clearFocus()
                        onClickSend()
                    }
                }
                TextButton(
                    onClick = handleClick,
                    content = {
                        Text(
                            text = stringResource( id = R.string.send ),
                            color = colorResource( id = R.color.grBlueColor )
                        )
                    }
                )
            }
            Spacer( modifier = Modifier.height( 12.dp ) )
            // The explanatory message sits below the send row, with a 12 dp gap above it.
            Text(
                text = stringResource( id = R.string.report_comment_message ),
                modifier = Modifier,
                color = Color.Gray,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.labelLarge
            )
        }
    }
}
