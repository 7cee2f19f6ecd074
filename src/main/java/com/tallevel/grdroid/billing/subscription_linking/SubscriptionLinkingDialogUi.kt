/*
 * Holds the dialog's display state; every field defaults to empty, so a no-argument instance is a
 * blank dialog.
 */
package com.tallevel.grdroid.billing.subscription_linking

import android.net.Uri

data class SubscriptionLinkingDialogUi(
    val url: Uri = Uri.EMPTY,
    val htmlMessage : String = "",
    val acceptButtonText: String = "",
    val closeButtonText: String = "",
)
