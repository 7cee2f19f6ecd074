/*
 * Holds the subscription-linking config read by kotlinx.serialization; no field has a default, so
 * decoding fails unless every key is present.
 */
package com.tallevel.grdroid.billing.subscription_linking

import kotlinx.serialization.Serializable

@Serializable
data class SubscriptionLinkingConfigDto(
    val url: String,
    val htmlMessage: String,
    val acceptButton: String,
    val cancelButton: String,
)
