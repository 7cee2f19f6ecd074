/*
 * Wraps the Play Billing client for subscription products. It connects once at construction,
 * queries product details and owned purchases, launches the purchase flow, and turns completed
 * purchases into app-side actions. Work that needs a live connection is stored as a Runnable and
 * handed to startServiceConnectionIfNeeded, which runs it at once or after a fresh connection
 * succeeds, gated by the queringSKUs and startingPurchase flags. New purchases arrive through
 * onPurchasesUpdated, which passes the first one to processPurchase; that registers it with the
 * server given in the companion settings (except for SwG builds), saves any ticket, starts access
 * validation and acknowledges it. The registration settings sit in the companion object, so every
 * instance shares the values from the most recent constructor call.
 */
package com.tallevel.grdroid.playbilling

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Xml
import android.widget.Toast

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.tallevel.grdroid.billing.subscription_linking.SubscriptionLinkingConfigDto
import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.cierre.SwGDialogFragment
import com.tallevel.grdroid.cierre.SwGHelper
import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.preferences.GRPreferences
import com.tallevel.grdroid.utilerias.Utilities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Acts as its own PurchasesUpdatedListener and as the state listener for the connection opened in
 * init. The constructor arguments other than context are not kept per instance; init copies them
 * into the companion fields.
 */
class PlayBillingService(
    context: Context,
    urlRegistro: String?,
    idApp: String?,
    version: String?,
    idPlaza: String?,
    grid: String?,
    appPackage: String?
) :
        PurchasesUpdatedListener,
        BillingClientStateListener {

    /**
     * Holds the registration parameters that registerPurchase sends. Because these are companion
     * fields, constructing a second instance overwrites the values for the first one as well.
     */
    companion object {
        const val TAG = "PlayBillingService"
        /**
         * Caller id handed to CierreApp.validarAccesoAsync after a purchase, so that code can tell
         * this entry point apart from other validation calls.
         */
        const val PURCHASE_CIERRE_CALLER_ID = "from_purchase"
        private var urlRegistro: String? = null
        private var idApp: String? = null
        private var version: String? = null
        private var idPlaza: String? = null
        private var grid: String? = null
        private var appPackage: String? = null
        var subscriptionLinkingConfigDto: SubscriptionLinkingConfigDto? = null
    }

    /**
     * The most recent deferred action from getSkuDetails or purchase. Each call replaces it, so
     * only the last requested action is kept.
     */
    private var executeOnConnectedService: Runnable? = null
    /**
     * Updated by both listener paths: the instance callbacks at the end of the class and the
     * anonymous listener in startServiceConnectionIfNeeded. disconnect reads it to decide whether
     * to end the connection.
     */
    private var isConnected = false
    /**
     * Set by getSkuDetails before it asks for a connection. The reconnect listener runs the
     * pending action only while this or startingPurchase is true, then clears both.
     */
    private var queringSKUs = false
    /**
     * Set by purchase for the same reconnect check as queringSKUs.
     */
    private var startingPurchase = false
    private var context: Context
    /**
     * Assigned once in init and never reassigned, so the null checks below only guard against a
     * failed build.
     */
    private val billingClient: BillingClient?
    internal val lstOrderedSkus = ArrayList<String>()
    /**
     * Filled by getPurchases through an async query, or replaced as a whole by setPurchases.
     */
    private var purchases: MutableList<Purchase> = ArrayList()
    /**
     * Only read and replaced through getPurchasesAsync() and setPurchasesAsync in this class.
     */
    private var purchasesAsync: MutableList<Purchase> = ArrayList()
    /**
     * Reports the last connection state seen by a listener, not a live query of
     * billingClient.isReady.
     */
    fun isConnected(): Boolean {
        return isConnected
    }

    /**
     * Looks up subscription details for lstSkus and, once purchases have also been queried, posts
     * the ordered details and the raw detail list to subsListener on the main thread. Nothing is
     * delivered to the listener if the details query fails or returns no rows, or if lstSkus is
     * empty; those cases are only logged.
     */
    fun getSkuDetails(lstSkus: MutableList<String>, subsListener: SwGDialogFragment.SubsListener?) {
        Log.d(TAG, "getSkuDetails()")
        // Must be set before startServiceConnectionIfNeeded, because the reconnect listener skips
        // the action unless this flag is true.
        queringSKUs = true
        executeOnConnectedService = Runnable {
            val params =
                SkuDetailsParams.newBuilder()
                    .setSkusList(lstSkus)
                    .setType(BillingClient.SkuType.SUBS)
                    .build()
            if (billingClient != null) {
                billingClient!!.querySkuDetailsAsync(
                    params
                ) { billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>? ->
                    if (billingResult.responseCode == BillingResponseCode.OK
                        && !Utilities.isNullorEmptyList(skuDetailsList) && !Utilities.isNullorEmptyList(
                            lstSkus
                        )
                    ) {
                        // Process the result.
                        for (sku in lstSkus) {
                            for (skuDetails in skuDetailsList!!) {
                                if (skuDetails.sku == sku) {
                                    // Keeps the text after the first colon of the details' string
                                    // form. For "X: {json}" the result is " {json}" with the
                                    // leading space kept; if there is no colon, indexOf gives -1,
                                    // so substring(0) keeps the whole string.
                                    val skuDetail = skuDetails.toString()
                                    lstOrderedSkus.add(
                                        skuDetail.substring(
                                            skuDetail.indexOf(
                                                ":"
                                            ) + 1
                                        )
                                    )
                                }
                            }
                        }
                        var isSubscriptionPurchased = false

                        // Nested inside the details callback so the purchases query starts only
                        // after the details arrive.
                        billingClient!!.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder()
                                .setProductType(BillingClient.SkuType.SUBS)
                                .build()
                        ) { result, purchases ->
                            if (result.responseCode == BillingResponseCode.OK) {
                                // Only logs each purchase and sets the flag above; the listener
                                // call below does not depend on the result of this query.
                                for (purchase in purchases) {
                                    Log.d(
                                        TAG,
                                        "Products:" + purchase.products.size + "|purchaseState:" + purchase.purchaseState + " (PURCHASED == 1)"
                                    )
                                    if (purchase.purchaseState == 1) {
                                        isSubscriptionPurchased = true
                                    }
                                }
                            } else {
                                Log.e(
                                    TAG,
                                    "Failed to retrieve purchases. ResponseCode:" + result.responseCode
                                )
                            }

                            // Billing callbacks may run off the main thread, so the listener is
                            // posted to Dispatchers.Main. It gets the shared lstOrderedSkus list
                            // itself, not a copy, and is called even when the purchases query
                            // failed.
                            CoroutineScope(Dispatchers.Main).launch {
                                subsListener?.onSubsReady(
                                    lstOrderedSkus,
                                    skuDetailsList
                                )
                            }
                        }


                        // Ends the details callback here; the purchases query above completes
                        // later on its own.
                        return@querySkuDetailsAsync
                    } else {
                        Log.e(
                            TAG,
                            "onSkuDetailsResponse - responseCode: " + billingResult.responseCode
                        )
                    }
                }
            }
        }
        startServiceConnectionIfNeeded(executeOnConnectedService)
    }

    /**
     * Runs executeOnSuccess at once when the client is ready; otherwise it opens a connection with
     * a one-off listener and runs the action on success. The flags are cleared only on the
     * reconnect path, so an action run at once leaves queringSKUs or startingPurchase set until a
     * later reconnect clears them.
     */
    private fun startServiceConnectionIfNeeded(executeOnSuccess: Runnable?) {
        Log.d(TAG, "startServiceConnectionIfNeeded() billingClient?.isReady: " + billingClient?.isReady)
        if (billingClient?.isReady == true) {
            executeOnSuccess?.run()
        } else {
            Log.i(
                TAG,
                "startServiceConnectionIfNeeded() billingClient is NOT isReady - startConnection() "
            )
            // This anonymous listener replaces the instance listener for this connection attempt,
            // so the instance's own onBillingSetupFinished is not called for it.
            billingClient?.startConnection(object : BillingClientStateListener {
                override fun onBillingServiceDisconnected() {
                    Log.i(
                        TAG,
                        "startServiceConnectionIfNeeded : onBillingServiceDisconnected()"
                    )
                    isConnected = false
                }

                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    // Compares against 0, which is the value of BillingResponseCode.OK.
                    if (billingResult.responseCode == 0) {
                        Log.i(
                            TAG,
                            "startServiceConnectionIfNeeded : onBillingSetupFinished - Connected"
                        )
                        isConnected = true
                        // The action runs only when one of the request flags is set. A null
                        // action, or a connect with both flags clear, shows the long "service
                        // unavailable, restart" toast.
                        if (executeOnSuccess != null && (queringSKUs || startingPurchase)) {
                            executeOnSuccess.run()
                            queringSKUs = false
                            startingPurchase = false
                        } else {
                            Utilities.showCustomToast(
                                "Servicio de compra no disponible, por favor reinicie la aplicación.",
                                Toast.LENGTH_LONG,
                                1,
                                context
                            )
                        }
                    } else {
                        // A failed setup leaves the pending action and flags untouched, so the
                        // next call to startServiceConnectionIfNeeded will try to connect again.
                        isConnected = false
                        Log.w(
                            TAG,
                            "startServiceConnectionIfNeeded : onBillingSetupFinished() error code: " + billingResult.responseCode
                        )
                    }
                }
            })
        }
    }

    /**
     * Ends the connection only when a listener last reported a connection. An
     * IllegalArgumentException from endConnection is logged and not rethrown.
     */
    fun disconnect() {
        Log.d(TAG, "disconnect()")
        if (billingClient != null && isConnected) {
            try {
                billingClient!!.endConnection()
            } catch (iae: IllegalArgumentException) {
                Log.e(TAG, "IAE trying to finish connection " + iae.message)
            }
        }
    }

    /**
     * Starts the purchase flow for skuDetails on activity, connecting first if needed. A null
     * skuDetails gives an action that does nothing, but it still uses up the startingPurchase flag
     * on reconnect.
     */
    fun purchase(activity: Activity, skuDetails: SkuDetails?) {
        Log.d(TAG, "purchase()")
        startingPurchase = true
        // The activity is captured by the Runnable, so it must still be valid when a deferred
        // connection finishes.
        executeOnConnectedService = Runnable {
            if (skuDetails != null) {
                val flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build()
                if (billingClient != null) {
                    billingClient!!.launchBillingFlow(activity, flowParams)
                }
            }
        }
        startServiceConnectionIfNeeded(executeOnConnectedService)
    }

    /**
     * Starts an async subscription query that appends its results to purchases and returns the
     * field right away. The returned list is the same object the callback later adds to, so it can
     * grow after this returns, and repeated calls append the same purchases again.
     */
    fun getPurchases(): MutableList<Purchase> {
        Log.d(TAG, "Purchases get() ")
        if (billingClient != null && billingClient!!.isReady) {
            Log.d(TAG, "Purchases get() isReady!")
            billingClient!!.queryPurchasesAsync(BillingClient.SkuType.SUBS) { result, list ->
                if (list != null) {
                    purchases.addAll(list)
                }
                Log.d(TAG, "Purchases get() add $purchases!")
            }
        }
        return purchases
    }

    /**
     * Replaces the list reference; later getPurchases calls append to this new list.
     */
    fun setPurchases(purchases: MutableList<Purchase>) {
        this.purchases = purchases
    }

    /**
     * Handles one purchase from onPurchasesUpdated and returns true only when the response is OK,
     * the state is PURCHASED, the purchase has at least one SKU and its token is not empty. Only
     * the first SKU is used. Other outcomes show a toast and clear the stored profile id, except
     * when the SKU list is empty, which is only logged.
     */
    fun processPurchase(
        responseCode: Int,
        responseContainer: MutableMap<String, String>,
        purchase: Purchase,
        dListener: DownloadListener
    ): Boolean {
        Log.d(TAG, "processPurchase()")
        // Copies the property into a local so every step below uses the same Context reference.
        val context = context
        if (responseCode == BillingResponseCode.OK && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (purchase.skus.size > 0) {
                val sku = purchase.skus[0]
                // Saves the purchase before the token check, so it is stored even when the method
                // later returns false for an empty token.
                SwGHelper.savePurchaseAsyncPlayBilling(context, purchase, sku)
                Log.i(
                    TAG,
                    "processPurchase() purchase.sku: " + purchase.skus + " - SKU: " + sku
                )
                if (!TextUtils.isEmpty(purchase.purchaseToken)) {
                    CierreApp.clearToken(context)
                    Utilities.showCustomToast(
                        "Compra exitosa.",
                        Toast.LENGTH_LONG,
                        1,
                        context
                    )

                    // Guardar compra en servidor GR
                    val isSwG = SwGHelper.isSwGVersion(context)
                    // Non-SwG builds register the purchase with the server before validation; SwG
                    // builds skip that step and go straight to validation and acknowledgement.
                    if (!isSwG) {
                        Log.i(
                            TAG,
                            "processPurchase() GuardarCompraAndroid (NO SE REALIZA PARA SwG). isSwG:: $isSwG"
                        )
                        Log.e(
                            TAG,
                            "processPurchase() registerPurchase() /GuardarCompraAndroid (NO es SwG)"
                        )
                        registerPurchase(purchase, sku, dListener, responseContainer)
                    }

                    // validar acceso y reconocimiento de compra.
                    validaAccesoReconoceCompra(context, purchase, responseContainer)
                    return true
                } else {
                    Utilities.showCustomToast(
                        "No se logró validar la compra.",
                        Toast.LENGTH_LONG,
                        1,
                        context
                    )
                    Log.w(TAG, "No se logró validar la compra. response: false")
                    // On failure, clears the profile id in memory and in preferences together so
                    // the two stay in step.
                    Cierre.setIdProfile(null)
                    GRPreferences.setProfileData(context, "idProfile", null)
                    return false
                }
            } else Log.e(TAG, "processPurchase() purchases NOT FOUND!")
        } else {
            Utilities.showCustomToast(
                "Compra cancelada.",
                Toast.LENGTH_LONG,
                1,
                context
            )
            // Reached for any non-OK code or a state other than PURCHASED, including pending
            // purchases, all of which show the "cancelled" toast.
            Cierre.setIdProfile(null)
            GRPreferences.setProfileData(context, "idProfile", null)
        }
        return false
    }

    /**
     * Re-registers a purchase fetched by a query rather than a live purchase event. It returns
     * true only when the state is PURCHASED, the order id and token are both present and there is
     * at least one SKU. Unlike processPurchase it shows no toasts, skips validation and
     * acknowledgement, and registers even on SwG builds.
     */
    fun processRetrievedPurchase(
        purchase: Purchase,
        responseContainer: MutableMap<String, String>,
        listener: DownloadListener
    ): Boolean {
        Log.d(TAG, "processRetrievedPurchase()")
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!Utilities.isNullorEmpty(purchase.orderId)) {
                if (!Utilities.isNullorEmpty(purchase.purchaseToken)) {
                    Log.i(
                        TAG,
                        "processRetrievedPurchase() registerPurchase(p, listener, responseContainer)"
                    )
                    if (purchase.skus.size > 0) {
                        val sku = purchase.skus[0]
                        val purchaseSkus = purchase.skus
                        val orderId = purchase.orderId
                        Log.i(
                            TAG,
                            "processRetrievedPurchase() purchase.sku: $purchaseSkus - SKU: $sku - OrderId: $orderId"
                        )
                        registerPurchase(purchase, sku, listener, responseContainer)
                        return true
                    } else {
                        Log.w(TAG, "processRetrievedPurchase() No SKU found!")
                    }
                }
            }
        } else if (purchase.purchaseState == 2) {
            Log.i(TAG, "processRetrievedPurchase() Pending Purchase")
        } else if (purchase.purchaseState == 0) {
            Log.i(TAG, "processRetrievedPurchase() Unspecified state")
        }
        return false
    }

    /**
     * Sends the purchase fields and the companion registration settings to urlRegistro, with a
     * RegisterPurchase built around the response map and the caller's listener. Companion values
     * that were never set are sent as null.
     */
    private fun registerPurchase(
        p: Purchase,
        sku: String,
        dListener: DownloadListener?,
        response: MutableMap<String, String>
    ) {
        Log.d(TAG, "registerPurchase()")

        // crear key y value para enviar al server el Token.
        val keyValue = Net.buildContentValues(
            "idApp", idApp,
            "version", version,
            "idPlaza", idPlaza,
            "grid", grid,
            "orderId", p.orderId,
            "packageName", appPackage,
            "productId", sku,
            "purchaseTime", p.purchaseTime.toString(),
            "purchaseState", p.purchaseState.toString(),
            "payLoad", p.developerPayload,
            "token", p.purchaseToken,
        )
        Log.d(
            TAG,
            "/*------------------------------------------------------------------------*/"
        )
        Log.d(
            TAG,
            "registerPurchase() url: $urlRegistro // idApp = $idApp // version = $version // idPlaza = $idPlaza // grid = $grid"
                    + " // orderId = " + p.orderId + " // packageName = " + appPackage + " // productId = " + sku
                    + " // purchaseTime = " + p.purchaseTime + " // purchaseState = " + p.purchaseState
                    + " // payLoad = " + p.developerPayload + " // token = " + p.purchaseToken
        )
        Log.d(
            TAG,
            "/*------------------------------------------------------------------------*/"
        )

        // Download XMl.
        Net.downloadXML(
            urlRegistro, Xml.Encoding.UTF_8, RegisterPurchase(response),
            keyValue, null, dListener
        )
    }

    /**
     * Acknowledges the purchase through the billing client, but only when it is not yet
     * acknowledged and a listener is given. With a null listener nothing is sent, and the outcome
     * reaches the caller only through that listener.
     */
    fun acknowledgePurchase(
        purchase: Purchase,
        listener: AcknowledgePurchaseResponseListener?
    ) {
        Log.d(TAG, "acknowledgePurchase()")
        if (!purchase.isAcknowledged) {
            Log.d(TAG, "acknowledgePurchase() Trying to acknowledge purchase.")
            val acknowledgePurchaseParams = AcknowledgePurchaseParams
                .newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            if (listener != null) {
                if (billingClient != null) {
                    billingClient!!.acknowledgePurchase(acknowledgePurchaseParams, listener)
                }
            } else {
                Log.w(
                    TAG,
                    "acknowledgePurchase() acknowledgePurchaseResponseListener is null."
                )
            }
        } else {
            Log.w(TAG, "acknowledgePurchase() Purchase was already acknowledged!.")
        }
    }

    /**
     * Acts only on PURCHASED: stores any ticket found in responseContainer, starts access
     * validation, then acknowledges the purchase. PENDING and UNSPECIFIED_STATE are only logged
     * and nothing is acknowledged.
     */
    fun validaAccesoReconoceCompra(
        ctx: Context,
        purchase: Purchase,
        responseContainer: MutableMap<String, String>
    ) {
        Log.d(TAG, "validaAccesoReconoceCompra()")

        when (purchase.purchaseState) {
            Purchase.PurchaseState.PENDING -> {
                Log.i(TAG, "validaAccesoReconoceCompra() Pending purchase")
            }

            Purchase.PurchaseState.UNSPECIFIED_STATE -> {
                Log.i(TAG, "validaAccesoReconoceCompra() Unspecified state")
            }

            Purchase.PurchaseState.PURCHASED -> {

                // ***** OBTENEMOS TICKET ID ******
                var log = ""
                // Any key that contains "TicketId" and has a non-empty value is saved, so several
                // matching keys mean several saveTicket calls, in the map's iteration order.
                for (key1 in responseContainer.keys) {
                    log = log + key1 + " : " + responseContainer[key1] + "\n"
                    if (key1.contains("TicketId") && !Utilities.isNullorEmpty(responseContainer[key1])) {
                        Cierre.saveTicket(ctx, responseContainer[key1]!!)
                    }
                    Log.i(
                        TAG,
                        "validaAccesoReconoceCompra() response.get(key): " + responseContainer[key1]
                    )
                }

                // ***** INICIAMOS VALIDACIÓN ******
                CierreApp.validarAccesoAsync(ctx, false, PURCHASE_CIERRE_CALLER_ID)

                // ***** ACKNOWLEDGE PURCHASE ******
                acknowledgePurchase(purchase, MyAcknowledgePurchaseResponseListener())
            }

            else -> {}
        }
    }

    /**
     * Returns the current subscription purchases by blocking the calling thread in runBlocking
     * until the billing query callback resumes it. When the client is not ready or the query
     * throws, the result is an empty list, the same as when there are no purchases.
     */
    fun getPlayBillingPurchases(): List<Purchase> {
        val purchases: List<Purchase> = ArrayList()

        // el valor inicial es una lista vacía, PORQUE CADA VEZ QUE SE INVOCA ESTE MÉTODO SE ACTUALIZAN LOS PRODUCT IDS.
        if (purchases.isEmpty()) {
            return runBlocking { getPurchasesAsyncSusp() }
        } else {
            Log.w(
                TAG,
                "getPlayBillingPurchases() playBillingPurchases NOT Empty: " + purchases.toString()
            )
        }
        return purchases
    }

    fun getPurchasesAsync(): MutableList<Purchase> {
        return purchasesAsync
    }

    fun setPurchasesAsync(purchasesAsync: MutableList<Purchase>) {
        this.purchasesAsync = purchasesAsync
    }

    /**
     * Bridges the callback API into a suspend function. Both callbacks resume with their list, so
     * a caller cannot tell a failure from an empty success by the result alone.
     */
    private suspend fun getPurchasesAsyncSusp(): List<Purchase> =
            suspendCancellableCoroutine { continuation ->
                getPurchasesAsync(object : Callback {
                    override fun onSuccess(purchasesAsync: List<Purchase>) {
                        Log.d(
                            TAG,
                            "getPurchasesAsyncSusp() onSuccess() " + purchasesAsync.joinToString(
                                " "
                            )
                        )
                        continuation.resume(purchasesAsync, null)
                    }

                    override fun onFailure(purchasesAsync: List<Purchase>) {
                        Log.e(
                            TAG,
                            "getPurchasesAsyncSusp() onFailure() " + purchasesAsync.joinToString(
                                " "
                            )
                        )
                        continuation.resume(purchasesAsync, null)
                    }
                })
            }

    /**
     * Reports the outcome through callback: onSuccess from inside the query callback, onFailure at
     * once when the client is not ready or the call throws. The return value is whatever the local
     * holds when the method exits, which is usually the empty starting list because the query
     * finishes later.
     */
    private fun getPurchasesAsync(callback: Callback): List<Purchase> {
        Log.d(TAG, "getPurchasesAsync()")
        var purchases: List<Purchase> = ArrayList()
        try {
            if (billingClient != null && billingClient!!.isReady) {
                Log.d(
                    TAG,
                    "getPurchasesAsync() billingClient isReady, get list of Purchases :-)."
                )
                billingClient!!.queryPurchasesAsync(BillingClient.SkuType.SUBS)
                { result, _purchases ->
                    purchases = _purchases

                    Log.d(
                        TAG,
                        "getPurchasesAsync() purchases => " + purchases.joinToString(
                            " "
                        )
                    )
                    callback.onSuccess(purchases)
                }
            } else {
                Log.e(
                    TAG,
                    "getPurchasesAsync() billingClient is NOT Ready!"
                )
                // The not-ready path fails immediately and does not try to reconnect.
                callback.onFailure(purchases)
            }
        } catch (e: Exception) {
            Log.e(TAG, "getPurchasesAsync() RE getting purchases " + e.message)
            callback.onFailure(purchases)
        }
        Log.d(TAG, "getPurchasesAsync() purchasesAsync: " + purchases.joinToString(" "))
        return purchases
    }

    /**
     * Receives results of flows started by purchase. Calls that come too soon after an earlier one
     * are dropped before any handling, as decided by Utilities.timeElapsed. OK results process
     * only the first purchase in the list; USER_CANCELED clears the profile id; every other code
     * is only logged.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        Log.d(TAG, "onPurchasesUpdated()")
        val context = context
        val status = CierreApp.getStatusNav(context)
        val responseCode = billingResult.responseCode
        Log.d(
            TAG,
            "onPurchasesUpdated() StatusNavegacion:$status | responseCode:$responseCode"
        )

        // Timelapse for purchase logic.
        val timeElapsed = Utilities.timeElapsed(
            context,
            "onPurchasesUpdatedTriggered",
            2
        )
        // The check happens before the switch, so a dropped call skips even the USER_CANCELED
        // cleanup.
        if (!timeElapsed) {
            Log.e(TAG, "onPurchasesUpdated() was triggered previously... ")
            return
        }
        Log.i(TAG, "onPurchasesUpdated() triggered!. ")

        // Handling of the call.
        when (billingResult.responseCode) {
            BillingResponseCode.FEATURE_NOT_SUPPORTED -> Log.e(
                TAG,
                "onPurchasesUpdated() Featured not supported - responseCode: $responseCode"
            )

            BillingResponseCode.SERVICE_DISCONNECTED -> Log.e(
                TAG,
                "onPurchasesUpdated() Service disconnected - responseCode: $responseCode"
            )

            BillingResponseCode.OK -> if (!Utilities.isNullorEmptyList(list)) {
                // Later purchases in the same update are ignored; an OK result with a null or
                // empty list does nothing.
                val p = list!![0]
                val response: MutableMap<String, String> = HashMap()
                Log.i(TAG, "onPurchasesUpdated() se realizó una compra!.")
                // Cierre.purchase receives processPurchase's boolean. The listener passed in
                // ignores onXMLReady, so the registration result is not acted on here.
                Cierre.purchase(
                    processPurchase(
                        billingResult.responseCode, response, p,
                        object : DownloadListener {
                            override fun onXMLReady(success: Boolean) {}
                        }
                    )
                )
            }

            BillingResponseCode.USER_CANCELED -> {
                Utilities.showCustomToast(
                    "Compra cancelada.",
                    Toast.LENGTH_LONG,
                    1,
                    this.context
                )
                Cierre.setIdProfile(null)
                GRPreferences.setProfileData(this.context, "idProfile", null)
            }

            BillingResponseCode.SERVICE_UNAVAILABLE -> Log.e(
                TAG,
                "onPurchasesUpdated() Service unavailable - responseCode: $responseCode"
            )

            BillingResponseCode.BILLING_UNAVAILABLE -> Log.e(
                TAG,
                "onPurchasesUpdated() Billing Unavailable - responseCode: $responseCode"
            )

            BillingResponseCode.ITEM_UNAVAILABLE -> Log.e(
                TAG,
                "onPurchasesUpdated() Item unavailable - responseCode: $responseCode"
            )

            BillingResponseCode.DEVELOPER_ERROR -> Log.e(
                TAG,
                "onPurchasesUpdated() Developer error - responseCode: $responseCode"
            )

            BillingResponseCode.ERROR -> Log.e(
                TAG,
                "onPurchasesUpdated() Error - responseCode: $responseCode"
            )

            BillingResponseCode.ITEM_ALREADY_OWNED -> Log.e(
                TAG,
                "onPurchasesUpdated() Item already owned - responseCode: $responseCode"
            )

            BillingResponseCode.ITEM_NOT_OWNED -> Log.e(
                TAG,
                "onPurchasesUpdated() Item not owned - responseCode: $responseCode"
            )

            BillingResponseCode.SERVICE_TIMEOUT -> Log.e(
                TAG,
                "onPurchasesUpdated() Service tiemout - responseCode: $responseCode"
            )

            else -> Log.e(
                TAG,
                "onPurchasesUpdated() Billing response code unknown - responseCode$responseCode"
            )
        }
    }

    /**
     * Listener for the connection opened in init. It only records the state; pending actions are
     * run by the separate listener in startServiceConnectionIfNeeded.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Log.d(TAG, "onBillingSetupFinished()")
        if (billingResult.responseCode == 0) {
            Log.i(
                TAG,
                "onBillingSetupFinished() billingResult " + billingResult.debugMessage
            )
            isConnected = true
        } else {
            isConnected = false
            Log.w(
                TAG,
                "onBillingSetupFinished() error code: " + billingResult.responseCode
            )
        }
    }

    /**
     * Only clears the flag; reconnecting happens the next time getSkuDetails or purchase calls
     * startServiceConnectionIfNeeded.
     */
    override fun onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected()")
        isConnected = false
    }

    /**
     * Runs after the property initializers, so context and billingClient are assigned here before
     * first use. The client registers this instance for purchase updates and starts connecting
     * right away; until setup finishes, calls that check isReady take their not-ready paths.
     */
    init {
        this.context = context
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases()
            .setListener(this).build()
        billingClient!!.startConnection(this)
        Log.i(TAG, " billingClient.startConnection()!")
        // Writes the companion fields, replacing values set by any earlier instance.
        PlayBillingService.urlRegistro = urlRegistro
        PlayBillingService.idApp = idApp
        PlayBillingService.version = version
        PlayBillingService.idPlaza = idPlaza
        PlayBillingService.grid = grid
        PlayBillingService.appPackage = appPackage
    }

    /**
     * Both methods carry a list so one suspend bridge can resume with either; onFailure always
     * receives the empty starting list in this class.
     */
    interface Callback {
        fun onSuccess(purchasesAsync: List<Purchase>)
        fun onFailure(purchasesAsync: List<Purchase>)
    }
}
