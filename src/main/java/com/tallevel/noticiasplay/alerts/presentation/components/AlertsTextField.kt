/*
 * Shows a single-line text entry inside a rounded dark card. It sends each edit to the caller and
 * dismisses the keyboard when the done action fires. The text state lives with the caller: input
 * is passed down as the field's text, and edits are reported back through onChangeInput. The done
 * action hides the soft keyboard and clears focus, so the field stops being active once the user
 * confirms.
 */
package com.tallevel.noticiasplay.alerts.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.core.presentation.components.CoreTextField

@Composable
fun AlertsTextField(
    input: String,
    onChangeInput: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    // remember keeps one FocusRequester across recompositions, so the requester attached to the
    // field below stays the same instance.
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current

    // The clip comes before the background so the fill is cut to the 8dp rounded corners; if
    // background came first, it would paint square corners.
    Box(
        modifier
            .clip(RoundedCornerShape(8.dp))
            .fillMaxWidth()
            .background(colorResource(R.color.bkg_card_dark)),
        contentAlignment = Alignment.TopStart
    ) {
        // The three paddings add up: 4dp on every side, plus 4dp more left and right, plus 4dp
        // more at the bottom. That gives 8dp left and right, 4dp top and 8dp bottom. The onDone
        // lambda is remembered against keyboardController and focusManager, so it is rebuilt only
        // when one of them changes.
        CoreTextField(
            label = stringResource(R.string.words_for_your_alert),
            text = input,
            modifier = Modifier
                .padding (4.dp)
                .padding (horizontal = 4.dp)
                .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 4.dp)
                .focusRequester(focusRequester),
            enabled = true,
            onChangeText = onChangeInput,
            onDone = remember(keyboardController, focusManager) {
                {
                    // Hide the keyboard and drop focus when the IME action fires
                    keyboardController?.hide()
                    focusManager.clearFocus()
                }
            },
            doneAction = true,
            singleLine = true
        )
    }
}

@Preview
@Composable
private fun AlertsTextFieldPreview() {
    AlertsTextField(
        input = "Cancha",
        onChangeInput = { }
    )
}
