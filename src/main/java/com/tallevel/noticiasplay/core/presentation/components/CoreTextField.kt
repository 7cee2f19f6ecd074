/*
 * Renders a Material 3 outlined text field with fixed white-on-transparent colours, full width and
 * sentence-capitalised text input, plus a design-time preview. The caller owns the text: it passes
 * the current value in as `text` and receives each edit through `onChangeText`, so the field shows
 * a change only after the caller feeds the new value back. Two flags pick the keyboard's action
 * key, and the matching callback runs when it is pressed.
 */
package com.tallevel.noticiasplay.core.presentation.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import com.tallevel.noticiasplay.R

/**
 * Core text field composable with options for full ui compose usage.
 * @param label TextField label string.
 * @param text TextField value string.
 * @param modifier Modifier composable.
 * @param placeholder TextField placeholder string.
 * @param enabled Enabled flag.
 * @param onChangeText Change text function.
 * @param onNext Next keyboard action.
 * @param onDone Done keyboard action.
 * @param nextAction Next action switch.
 * @param doneAction Done action switch.
 * @param singleLine Single line switch.
 */
@Composable
fun CoreTextField(
    label: String,
    text: String,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    enabled: Boolean,
    onChangeText: (String) -> Unit,
    onNext: () -> Unit = {},
    onDone: () -> Unit = {},
    nextAction: Boolean = false,
    doneAction: Boolean = false,
    singleLine: Boolean = false,
) {
    // Applies only to the typed text; the label sets its own 16sp size.
    val textStyle =
        TextStyle(fontSize = 18.sp)
    // Each colour is the same in focused, unfocused and disabled states, so neither focus nor
    // `enabled = false` changes how the field looks.
    val textColors = TextFieldDefaults.colors(
        focusedTextColor = colorResource(R.color.white),
        unfocusedTextColor = colorResource(R.color.white),
        disabledTextColor = colorResource(R.color.white),
        focusedContainerColor = colorResource(R.color.transparent),
        unfocusedContainerColor = colorResource(R.color.transparent),
        disabledContainerColor = colorResource(R.color.transparent),
        focusedIndicatorColor = colorResource(R.color.colorPrimary),
        unfocusedIndicatorColor = colorResource(R.color.colorPrimary),
        disabledIndicatorColor = colorResource(R.color.colorPrimary),
        focusedLabelColor = Color.Gray,
        unfocusedLabelColor = Color.Gray,
        disabledLabelColor = Color.Gray,
    )
    // `nextAction` is checked first, so if both flags are true the key is Next and the Done action
    // can't fire; with both false it is Unspecified.
    val keyboardOptions = KeyboardOptions(
        capitalization = KeyboardCapitalization.Sentences,
        keyboardType = KeyboardType.Text,
        imeAction = if (nextAction) ImeAction.Next else if (doneAction) ImeAction.Done else ImeAction.Unspecified,
    )
    // Both callbacks are always registered, but the keyboard triggers only the one matching the
    // IME action chosen above.
    val keyboardActions = KeyboardActions(
        onDone = { onDone() },
        onNext = { onNext() },
    )
    // `fillMaxWidth` is chained after the caller's `modifier`, so the caller's modifiers come
    // first and the field still takes the full available width.
    OutlinedTextField(
        value = text,
        modifier = modifier.fillMaxWidth(),
        onValueChange = onChangeText,
        enabled = enabled,
        textStyle = textStyle,
        label = {
            Text(
                text = label,
                fontSize = 16.sp,
                style = MaterialTheme.typography.labelMedium,
            )
        },
        placeholder = {
            Text(
                text = placeholder,
            )
        },
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        colors = textColors,
    )
}

/**
 * Shows a disabled field, which looks the same as an enabled one because the colours don't vary by
 * state.
 */
@Preview(showBackground = true)
@Composable
fun CoreTextFieldPreview() {
    // No action flags are set here, so the preview uses the Unspecified IME action.
    CoreTextField(
        label = "Para: ",
        text = "buzon@diario.example",
        placeholder = "",
        enabled = false,
        onChangeText = {},
        onNext = {},
    )
}
