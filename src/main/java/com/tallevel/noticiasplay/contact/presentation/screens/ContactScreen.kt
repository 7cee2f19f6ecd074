package com.tallevel.noticiasplay.contact.presentation.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.contact.presentation.ContactAction
import com.tallevel.noticiasplay.contact.presentation.ContactState
import com.tallevel.noticiasplay.contact.presentation.components.ContactButton
import com.tallevel.noticiasplay.contact.presentation.components.PhoneCallPopup
import com.tallevel.noticiasplay.contact.presentation.components.PhoneNumber
import com.tallevel.noticiasplay.contact.presentation.components.PrivacyNotice
import com.tallevel.noticiasplay.contact.presentation.components.SubscriberServicesButton
import com.tallevel.noticiasplay.core.presentation.components.CoreTopBar

import java.util.Calendar

/**
 * Apart from the scroll position, nothing is remembered here, so the screen changes only when the
 * caller passes a new state.
 */
@Composable
fun ContactScreen(
    state: ContactState,
    onAction: (ContactAction) -> Unit,
    modifier: Modifier = Modifier
) {
    // Read once and used as the Scaffold container color, so it fills the whole background,
    // including the area under innerPadding.
    val darkgray = colorResource(R.color.darkgray)
    Scaffold(
        topBar = {
            CoreTopBar(
                title = stringResource(R.string.contact_us),
                onNavigateBack = { onAction(ContactAction.NavigateBack) })
        }, containerColor = darkgray
    ) { innerPadding ->
        Column(
            modifier = modifier
                .fillMaxWidth()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Non-subscribers see the localized connect label instead of accountName, so
            // accountName only matters when isSubscriber is true.
            SubscriberServicesButton(
                name = if (state.isSubscriber) state.accountName else stringResource(R.string.conectar),
                textColorRes = R.color.white,
                onClick = { onAction(ContactAction.ClickSubscriberServices) }
            )
            // The disconnect button appears only while isConnectedWithGoogle is true; its label is
            // a literal, not a string resource, so it stays the same in every locale.
            if (state.isConnectedWithGoogle)
                SubscriberServicesButton(
                    name = "Desconectar Google",
                    textColorRes = R.color.disconnect_google,
                    onClick = { onAction(ContactAction.ClickDisconnectGoogle) }
                )
            Text(
                text = stringResource(R.string.contact_to_announce),
                modifier = Modifier.padding(8.dp),
                color = colorResource(R.color.white),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyLarge
            )
            // Tapping only sends ClickAdvertPhoneNumber; no call is placed here, and the
            // confirmation below appears only once the state sets a dialog flag.
            PhoneNumber(
                phoneNumber = state.advertPhoneNumber,
                onClick = { onAction(ContactAction.ClickAdvertPhoneNumber) }
            )
            Text(
                text = stringResource(R.string.contact_help_center),
                modifier = Modifier.padding(8.dp),
                color = colorResource(R.color.white),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.bodyLarge
            )
            PhoneNumber(phoneNumber = state.helpPhoneNumber, onClick = {
                onAction(ContactAction.ClickHelpPhoneNumber)
            })
            Spacer(modifier = Modifier.height(12.dp))
            ContactButton(
                text = stringResource(R.string.contact_btn_send_comments),
                onClick = { onAction(ContactAction.ClickSendComments) }
            )
            ContactButton(
                text = stringResource(R.string.contact_btn_letters_to_el_norte),
                onClick = { onAction(ContactAction.ClickSendLetter) }
            )
            ContactButton(
                text = stringResource(R.string.contact_btn_recommend),
                onClick = { onAction(ContactAction.ClickRecommendApp) }
            )
            // The style is pushed and never popped, which is harmless because nothing is appended
            // after textPlaza.
            val appVersionStr = buildAnnotatedString {
                pushStyle(SpanStyle(color = Color.White, fontWeight = FontWeight.Bold))
                append(state.textPlaza)
            }
            Text(
                text = appVersionStr,
                modifier = Modifier
                    .padding(vertical = 4.dp)
                    .pointerInput(Unit) {
                        // A long press sends only LongClickAppVersion and a short tap only
                        // ClickAppVersion, because detectTapGestures reports one outcome per
                        // gesture.
                        detectTapGestures(
                            onLongPress = { onAction(ContactAction.LongClickAppVersion) },
                            onTap = { onAction(ContactAction.ClickAppVersion) }
                        )
                    },
                style = MaterialTheme.typography.bodyMedium
            )
            Text(
                text = stringResource(R.string.contact_producto),
                modifier = Modifier.padding(vertical = 4.dp),
                color = colorResource(R.color.white),
                fontWeight = FontWeight.Light,
                style = MaterialTheme.typography.labelMedium
            )
            val copyrightText = buildAnnotatedString {
                pushStyle(SpanStyle(color = Color.White, fontWeight = FontWeight.Light))
                append(stringResource(R.string.copyright) + ' ' + Calendar.getInstance()[Calendar.YEAR])
            }
            // The character offset passed to onClick is ignored, so a tap anywhere on the text
            // sends the same ClickCopyright action.
            ClickableText(
                text = copyrightText, modifier = Modifier.padding(vertical = 4.dp),
                style = MaterialTheme.typography.labelMedium,
                onClick = { onAction(ContactAction.ClickCopyright) }
            )
            PrivacyNotice(onClick = { onAction(ContactAction.ClickPrivacyNotice) })
        }
    }

    // Placed after the Scaffold so the popup draws over the screen; if both flags were true,
    // confirming would send ConfirmAdvertPhoneCall because the advert flag is checked first.
    if (state.showAdvertDialog || state.showHelpDialog)
        PhoneCallPopup(
            onConfirm = {
                if (state.showAdvertDialog) onAction(ContactAction.ConfirmAdvertPhoneCall)
                else onAction(ContactAction.ConfirmHelpPhoneCall)
            },
            onDismiss = { onAction(ContactAction.DismissDialog) }
        )
}

@Preview(showBackground = true)
@Composable
fun ContactScreenPreview() {
    // isSubscriber is true so the first button shows accountName, and isConnectedWithGoogle is
    // false so the disconnect button stays hidden in the preview.
    val state = ContactState(
        isSubscriber = true,
        isConnectedWithGoogle = false,
        advertPhoneNumber = "(55)5550-0100",
        helpPhoneNumber = "(55)5550-0101",
        accountName = "Diario Demo 4.0",
        textPlaza = "Servicios de suscriptor",
    )
    // The empty handler makes every tap in the preview a no-op, and no dialog appears because both
    // dialog flags keep their defaults.
    ContactScreen(state = state, onAction = {})
}
