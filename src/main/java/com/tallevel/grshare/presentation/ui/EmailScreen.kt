/*
 * Lays out the email screen as a stateless composable: state and flags come in as parameters, and
 * user events go out through onAction or onUpdateWebView. A scrolling area holds the form content
 * and the web preview, a button row stays fixed beneath it, and a centered progress indicator
 * covers both while isEmailLoading is true. The cancel and send buttons turn into
 * EmailAction.CancelEmail and EmailAction.SendEmail.
 */
package com.tallevel.grshare.presentation.ui

import android.content.res.Configuration
import android.webkit.WebView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.tallevel.grshare.presentation.EmailAction
import com.tallevel.grshare.presentation.EmailState
import com.tallevel.grshare.presentation.EmailTheme
import com.tallevel.grshare.presentation.ui.components.EmailButtonsBottom
import com.tallevel.grshare.presentation.ui.components.EmailContent
import com.tallevel.grshare.presentation.ui.components.EmailWebView

@Composable
fun EmailScreen(
    modifier: Modifier = Modifier,
    state: EmailState,
    onAction: (EmailAction) -> Unit,
    isWebVisible: Boolean,
    onUpdateWebView: (WebView) -> Unit,
    isSendEnabled: Boolean,
    isEmailLoading: Boolean,
) {
    // imePadding shrinks the whole scaffold when the soft keyboard opens, so the bottom buttons
    // rise above the keyboard instead of being hidden by it.
    Scaffold(
        modifier = modifier.imePadding()
    ) { innerPadding ->
        val cutOutInsetModifier =
            if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape the camera cutout sits on a side edge, so the content is padded by
                // the cutout insets there; portrait adds no padding.
                Modifier.windowInsetsPadding(WindowInsets.displayCutout)
            } else {
                Modifier
            }

        // A Box lets the loading indicator sit on top of the column. The cutout padding is applied
        // before the scaffold's inner padding.
        Box(modifier = cutOutInsetModifier.padding(innerPadding)) {
            Column {
                // weight(1f) gives this scrolling column only the height left after the buttons,
                // so long content scrolls while the buttons stay pinned at the bottom.
                Column(
                    modifier = Modifier
                        .verticalScroll(rememberScrollState())
                        .weight(1f)
                ) {
                    // CONTENT
                    EmailContent(
                        modifier = Modifier.fillMaxWidth(),
                        state = state,
                        onAction = onAction
                    )

                    // WEB VIEW
                    EmailWebView(
                        showPreview = isWebVisible,
                        onUpdate = onUpdateWebView
                    )
                }

                // BUTTONS
                EmailButtonsBottom(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 8.dp),
                    sendEnabled = isSendEnabled,
                    onCancel = { onAction(EmailAction.CancelEmail) },
                    onSend = { onAction(EmailAction.SendEmail) }
                )
            }

            // LOADING
            if (isEmailLoading) {
                // Declared after the column, so it is drawn last and appears on top of it,
                // centered in the Box.
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center)
                )
            }
        }
    }
}

//#################
//region PREVIEWS

@Composable
@Preview(showBackground = true)
private fun EmailScreenPreview() {
    EmailTheme {

    }
}
//endregion PREVIEWS
//#################
