/*
 * Logs the result of a Play Billing purchase acknowledgement, as info on success or as an error
 * that includes the response code.
 */
package com.tallevel.grdroid.playbilling

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.tallevel.grdroid.log.Log

class MyAcknowledgePurchaseResponseListener : AcknowledgePurchaseResponseListener {
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        val response = billingResult.responseCode

        // Code 0 is the Play Billing library's OK response code; every other code is treated as a
        // failure.
        if (response == 0) {
            Log.i("PlayBillingService", "Purchase was acknowledged :-)")
        } else {
            Log.e("PlayBillingService", "onAcknowledgePurchaseResponse - responseCode: $response")
        }
    }
}
