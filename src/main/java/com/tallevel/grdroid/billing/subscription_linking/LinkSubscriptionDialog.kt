/*
 * Draws the subscription-linking message above a row with close and accept buttons, all taken from
 * a SubscriptionLinkingDialogUi, plus a design-time preview with sample texts. The composable only
 * draws; what accepting or closing does is left to the onAccept and onClose callbacks.
 */
package com.tallevel.grdroid.billing.subscription_linking

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

/**
 * Holds no state: every text shown comes from subscriptionLinkingDialog, and each button only
 * invokes its callback.
 */
@Composable
fun LinkSubscriptionDialog(
    subscriptionLinkingDialog: SubscriptionLinkingDialogUi,
    onAccept: () -> Unit,
    onClose: () -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The message is parsed as HTML, so its tags become styled text instead of showing
        // literally.
        Text(
            text = AnnotatedString.fromHtml(
                htmlString = subscriptionLinkingDialog.htmlMessage
            ),
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
        )
        // A fixed 16 dp gap separates the message from the button row.
        Spacer(modifier = Modifier.height(16.dp))
        Row(
            modifier = Modifier
                .padding(
                    horizontal = 16.dp
                )
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            // Both buttons have weight 0.5, so they split the row's width equally whatever their
            // label lengths: on a 328 dp wide row, each gets 164 dp.
            TextButton(
                onClick = onClose,
                modifier = Modifier.weight(0.5f)
            ) {
                Text(
                    text = subscriptionLinkingDialog.closeButtonText
                )
            }
            // Declared after the close button, so the filled accept button sits on the right in
            // left-to-right layouts.
            Button(
                onClick = onAccept,
                modifier = Modifier.weight(0.5f)
            ) {
                Text(
                    text = subscriptionLinkingDialog.acceptButtonText
                )
            }
        }
    }
}

/**
 * The preview renders on an opaque white background.
 */
@Preview(
    showBackground = true,
    backgroundColor = 0xFFFFFFFF,
)
@Composable
private fun LinkSubscriptionDialogPreview() {
    LinkSubscriptionDialog(
        subscriptionLinkingDialog = SubscriptionLinkingDialogUi(
            url = Uri.EMPTY,
            htmlMessage = "<h2 style=\"align:center\">Destaca tu suscripción en Google</h1><p>Vincula tu Cuenta de Google a tu suscripción para destacar contenido de Editorial Ejemplo en productos de Google como Búsqueda, Google Noticias y Descubre</p>",
            acceptButtonText = "Aceptar",
            closeButtonText = "Cerrar",
        ),
        onAccept = { },
        onClose = { },
    )
}
