package com.tallevel.noticiasplay.contact.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.contact.ui.components.ContactButton
import com.tallevel.noticiasplay.contact.ui.components.PhoneNumber
import com.tallevel.noticiasplay.contact.ui.components.PrivacyNotice
import com.tallevel.noticiasplay.contact.ui.components.SubscriberServicesButton

import java.util.Calendar

/**
 * The only choices made here are which label the first button shows and whether the disconnect
 * button appears. The modifier parameter applies only to the outer Column.
 */
@Composable
fun ContactScreen(
    accountName: String,
    isSubscriber: Boolean,
    isConnectedWithGoogle: Boolean,
    advertPhoneNumber: String,
    helpPhoneNumber: String,
    textPlaza: String,
    onClickSubscriberServices: () -> Unit,
    onClickDisconnectGoogle: () -> Unit,
    onClickSendComments: () -> Unit,
    onClickSendLetter: () -> Unit,
    onClickRecommendApp: () -> Unit,
    onClickAppVersion: () -> Unit,
    onClickCopyright: () -> Unit,
    onClickPrivacyNotice: () -> Unit,
    onClickPhoneNumber: (Int) -> Unit,
    modifier: Modifier = Modifier
) {

    // rememberScrollState keeps the scroll offset across recompositions. Without it, the column
    // would reset to the top each time the screen recomposes.
    val scrollState = rememberScrollState()

    // The caller's modifier comes first, so its constraints wrap everything. Because the 4.dp top
    // padding sits before verticalScroll, that padding stays fixed while the content scrolls
    // beneath it.
    Column(
        modifier = modifier
            .padding(top = 4.dp)
            .verticalScroll(scrollState)
        ,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {

        // Subscribers see their account name and everyone else sees the R.string.conectar label.
        // Both cases call the same onClickSubscriberServices, so the caller must check
        // subscription state itself.
        SubscriberServicesButton(
            name = if (isSubscriber) accountName else stringResource(R.string.conectar),
            textColorRes = R.color.white,
            onClick = onClickSubscriberServices
        )

        // When isConnectedWithGoogle is false, this button is not composed at all, and the heading
        // below moves up into its place.
        if (isConnectedWithGoogle) {
            SubscriberServicesButton(
                name = "Desconectar Google",
                textColorRes = R.color.disconnect_google,
                onClick = onClickDisconnectGoogle,
            )
        }

        Text(
            text = stringResource(R.string.contact_to_announce),
            modifier = Modifier
                .padding(8.dp),
            color = colorResource(R.color.white),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodyLarge,
        )

        // 1 identifies the advertising number
        PhoneNumber(
            phoneNumber = advertPhoneNumber,
            onClick = { onClickPhoneNumber(1) }
        )

        Text(
            text = stringResource(R.string.contact_help_center),
            modifier = Modifier
                .padding(8.dp),
            color = colorResource(R.color.white),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodyLarge,
        )

        // 2 identifies the help center number
        PhoneNumber(
            phoneNumber = helpPhoneNumber,
            onClick = { onClickPhoneNumber(2) }
        )

        Spacer(modifier = Modifier.height(12.dp))

        ContactButton(
            text = stringResource(R.string.contact_btn_send_comments),
            onClick = onClickSendComments
        )

        ContactButton(
            text = stringResource(R.string.contact_btn_letters_to_el_norte),
            onClick = onClickSendLetter
        )

        ContactButton(
            text = stringResource(R.string.contact_btn_recommend),
            onClick = onClickRecommendApp
        )

        // The style pushed here is never popped, so it covers all of textPlaza. Its white colour
        // and bold weight override the bodyMedium style given to ClickableText, which still
        // supplies the font size.
        val textPlazaAnnotated = buildAnnotatedString {
            pushStyle(
                style = SpanStyle(
                    color = Color.White,
                    fontWeight = FontWeight.Bold
                )
            )
            append(text = textPlaza)
        }

        // The trailing lambda receives the tapped character offset but ignores it, so a tap
        // anywhere on the text calls onClickAppVersion.
        ClickableText(
            text = textPlazaAnnotated,
            modifier = Modifier
                .padding(horizontal = 0.dp, vertical = 4.dp),
            style = MaterialTheme.typography.bodyMedium,
        ) { onClickAppVersion() }

        Text(
            text = stringResource(R.string.contact_producto),
            modifier = Modifier
                .padding(
                    horizontal = 0.dp,
                    vertical = 4.dp,
                ),
            color = colorResource(R.color.white),
            fontWeight = FontWeight.Light,
            style = MaterialTheme.typography.labelMedium,
        )

        // This uses the same open-span pattern as above, but with a light weight so it matches the
        // product line.
        val copyrightAnnotated = buildAnnotatedString {
            pushStyle(
                style = SpanStyle(
                    color = Color.White,
                    fontWeight = FontWeight.Light
                )
            )
            // The resource text and the current year are joined by one space. The year comes from
            // Calendar in the device's default time zone and is read again whenever this builder
            // recomposes.
            append(text = "${stringResource(id = R.string.copyright)} ${Calendar.getInstance().get(Calendar.YEAR)}")
        }

        ClickableText(
            text = copyrightAnnotated,
            modifier = Modifier
                .padding(horizontal = 0.dp, vertical = 4.dp),
            style = MaterialTheme.typography.labelMedium,
        ) { onClickCopyright() }

        // The callback is passed positionally as PrivacyNotice's first argument.
        PrivacyNotice(onClickPrivacyNotice)
    }

}

@CombinedPreviews
@Composable
fun ContactScreenPreview() {
    // With isSubscriber true the first button shows accountName, and with isConnectedWithGoogle
    // false the disconnect button is hidden. The {} given for onClickPhoneNumber takes its Int
    // through the implicit it.
    ContactScreen(
        accountName = "Servicios de suscriptor",
        isSubscriber = true,
        isConnectedWithGoogle = false,
        advertPhoneNumber = "(00)0000-0001",
        helpPhoneNumber = "(00)0000-0002",
        textPlaza = "Example Plaza 4.0",
        onClickSubscriberServices = {},
        onClickDisconnectGoogle =  {},
        onClickSendComments = {},
        onClickSendLetter = {},
        onClickRecommendApp = {},
        onClickAppVersion =  {},
        onClickCopyright = {},
        onClickPrivacyNotice = {},
        onClickPhoneNumber = {}
    )
}
