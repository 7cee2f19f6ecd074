/*
 * Queues subscription-linking dialog requests for the whole app: callers post the texts and URL,
 * and a collector of event receives them in send order.
 */
package com.tallevel.grdroid.billing.subscription_linking

import android.net.Uri
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Canal utilizado por los eventos sobre el diálogo para unir una suscripción.
 */
object LinkSubscriptionChannel {

    /**
     * Unlimited buffering keeps events sent before anyone collects, and lets trySend succeed
     * without suspending.
     */
    private val _channel = Channel<SubscriptionLinkingDialogUi>(
        capacity = Channel.UNLIMITED,
    )

    /**
     * receiveAsFlow hands each event to only one collector, even when several collect at once.
     */
    val event: Flow<SubscriptionLinkingDialogUi> = _channel.receiveAsFlow()

    fun sendShowLinkSubscriptionDialogEvent(
        url: Uri,
        htmlMessage: String,
        acceptButtonText: String,
        closeButtonText: String,
    ) {
        _channel.trySend(
            SubscriptionLinkingDialogUi(
                url = url,
                htmlMessage = htmlMessage,
                acceptButtonText = acceptButtonText,
                closeButtonText = closeButtonText
            )
        )
    }

}
