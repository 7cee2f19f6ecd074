/*
 * Renders a four-field email form (sender, recipient, subject, comments) as a stateless
 * composable. Every shown value comes from EmailState and every keystroke is sent out as an
 * EmailAction, so a field's text only changes once the caller passes back an updated state. Each
 * field is drawn by TextWithTextField, which stacks a white label over a full-width TextField.
 * Focus moves down the form through FocusRequester objects: pressing Next in one field focuses the
 * field below it.
 */
package com.tallevel.grshare.presentation.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallevel.grshare.R
import com.tallevel.grshare.presentation.EmailAction
import com.tallevel.grshare.presentation.EmailState
import com.tallevel.grshare.presentation.EmailTheme

@Composable
fun EmailContent(
    modifier: Modifier = Modifier,
    state: EmailState,
    onAction: (EmailAction) -> Unit
) {
    // Remembered so the same requesters survive recomposition. Each is named after the field whose
    // Next key triggers it, but it is attached to the field below that one; for example,
    // fromFocusRequester sits on the "Para:" field.
    val fromFocusRequester = remember { FocusRequester() }
    val toFocusRequester = remember { FocusRequester() }
    val subjectFocusRequester = remember { FocusRequester() }

    Column(
        modifier = modifier
            .padding(6.dp)
    ) {
        // The first field has no requester because no other field moves focus into it.
        TextWithTextField(
            label = "De:",
            placeholder = "Escribe tu nombre aquí...",
            value = state.from,
            imeAction = ImeAction.Next,
            onNext = { fromFocusRequester.requestFocus() },
            onValueChange = { onAction(EmailAction.ChangeFrom(it)) }
        )
        TextWithTextField(
            modifier = Modifier.focusRequester(fromFocusRequester),
            label = "Para:",
            placeholder = "correodestino@ejemplo.com",
            value = state.to,
            keyboardType = KeyboardType.Email,
            imeAction = ImeAction.Next,
            onNext = { toFocusRequester.requestFocus() },
            onValueChange = { onAction(EmailAction.ChangeTo(it)) }
        )
        TextWithTextField(
            modifier = Modifier.focusRequester(toFocusRequester),
            label = "Asunto:",
            value = state.subject,
            imeAction = ImeAction.Next,
            onNext = { subjectFocusRequester.requestFocus() },
            onValueChange = { onAction(EmailAction.ChangeSubject(it)) }
        )
        // This field is multi-line, uses ImeAction.Default and has no onNext, so the chain of
        // focus moves ends here.
        TextWithTextField(
            modifier = Modifier.focusRequester(subjectFocusRequester),
            label = "Comentarios:",
            value = state.comments,
            singleLine = false,
            imeAction = ImeAction.Default,
            onValueChange = { onAction(EmailAction.ChangeComments(it)) }
        )
    }
}

/**
 * The caller's modifier goes to the TextField only, not the label, so a focusRequester passed in
 * targets the input. Of the keyboard actions, only onNext is wired; when it is null, the Next key
 * keeps its default behaviour.
 */
@Composable
fun TextWithTextField(
    modifier: Modifier = Modifier,
    label: String,
    placeholder: String? = "",
    value: String,
    singleLine: Boolean = true,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Default,
    onNext: (KeyboardActionScope.() -> Unit)? = null,
    onValueChange: (String) -> Unit,

) {
    Column {
        Text(
            modifier = Modifier
                .padding(start = 4.dp, top = 8.dp, end = 0.dp, bottom = 4.dp),
            text = label,
            color = colorResource(R.color.white),
            fontSize = 14.sp
        )
        TextField(
            modifier = modifier
                .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 4.dp)
                .fillMaxWidth(),
            value = value,
            onValueChange = onValueChange,
            textStyle = TextStyle(color = colorResource(R.color.white), fontSize = 16.sp),
            placeholder = { if (placeholder != null) Text(text = placeholder) },
            keyboardOptions = KeyboardOptions(
                keyboardType = keyboardType,
                imeAction = imeAction
            ),
            keyboardActions = KeyboardActions(
                onNext = onNext
            ),
            singleLine = singleLine
        )
    }
}

@Composable
private fun EmailContentPreview() {
    EmailTheme {
    }
}
