/*
 * Links an activity to a Google account and to the server's subscription services. It signs the
 * user in through CredentialsManagerHelper and copies the account's id, name and email into Cierre
 * and GRPreferences. It then does one of four things: checks entitlements, starts a Play Billing
 * purchase, posts purchase data, or links the account to a slot user. The companion holds shared
 * mutable state (sVerifyEntitlements, skuDetails, asociaActivity, mfpUsuarioslot) that the entry
 * points set before their coroutines read it. Each instance keeps only a weak reference to its
 * activity plus the Google user data, and EntitlementTask reports back through the instance's
 * private listener, which forwards the result to the activity when it implements
 * SwGHelperListener. Network calls run on Dispatchers.IO, while sign-in and dialogs run on
 * Dispatchers.Main.
 */
package com.tallevel.grdroid.cierre

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Base64
import android.util.Xml

import androidx.credentials.exceptions.GetCredentialException

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.android.gms.common.api.ApiException
import com.tallevel.grdroid.R
import com.tallevel.grdroid.cierre.api.GuardarEntitlementsApi
import com.tallevel.grdroid.cierre.api.GuardarEntitlementsRRMEDTO
import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.grid.GRID
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.HttpClient
import com.tallevel.grdroid.net.XmlDownloader
import com.tallevel.grdroid.objects.AsociaRedSocial
import com.tallevel.grdroid.parsers.AsociaRedSocialContentHandler
import com.tallevel.grdroid.playbilling.PlayBillingService
import com.tallevel.grdroid.preferences.GRPreferences
import com.tallevel.grdroid.utilerias.InfoGR
import com.tallevel.grdroid.utilerias.Utilities

import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Helper class for use Swg (SubscribeWithGoogle) when business model use cx_cierre library.
 *
 * Handles the binding of the user with the Google account, the query of the entitlements
 * of that account and the sending of purchase data made via Google Play Billing Library.
 */
class SwGHelper(activity: Activity) {
    /**
     * Entry points and shared state live here. The flags, the pending product and the slot id are
     * process-wide, so two overlapping flows read and overwrite the same values.
     */
    companion object {
        private const val TAG = "SwGHelper"
        private const val EMPTY = ""

        // Request code when signin completed.
        private const val RC_SIGN_IN = 4092
        // Request code when user tries to verify that has a subscription.
        private const val RC_REGISTER_USER = 4093

        /**
         * Keys read from the first entitlement object. A non-empty value under either key grants
         * access in mEntitlementsListener.
         */
        private const val PRODUCTS = "products"
        private const val SUBSCRIPTION_TOKEN = "subscriptionToken"

        // Constantes para el registro de las compras
        private const val CIERRE_CALLER_ID = "from_purchase"

        private val sPurchaseProductId: String? = null
        // If true, continue checking entitlements.
        internal var sVerifyEntitlements = false
        // Product to purchase once the Google account is obtained.
        private var skuDetails: SkuDetails? = null

        // JSON keys of the entitlements response
        private const val ENTITLEMENTS = "entitlements"
        /**
         * Keys of the response's error object. They are logged as code(status): message when no
         * entitlement comes back.
         */
        private const val ERROR = "error"
        private const val ERR_CODE = "code"
        private const val ERR_MESSAGE = "message"
        private const val ERR_STATUS = "status"

        /**
         * Set by asociaGoogle each time a linking flow starts, and it keeps a strong reference to
         * that activity.
         */
        internal var asociaActivity: Activity? = null

        private const val RC_ASOCIA_GOOGLE = 4094
        /**
         * Slot user id stored by asociaGoogle and sent as fpUsuarioSlot by asociarUsuarioGoogle.
         * If asociaGoogle runs again before the first request body is built, both requests send
         * the newer value.
         */
        internal var mfpUsuarioslot : String? = null

        /**
         * Function to invoke the subscription plan manager.
         *
         * @param activity The activity that is the origin of the request.
         * @param strProductIds String with one or more sku separated by a space.
         */
        @JvmStatic
        @Suppress("unused")
        fun subscribe(activity: Activity,
                      strProductIds: String?,
                      onCancel: (Throwable) -> Unit = {}) {
            // The scope has no parent job, so this coroutine is not cancelled when the activity
            // finishes.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val swGHelper = SwGHelper(activity)
                    // The profile is refreshed from the last signed-in account, without a prompt,
                    // before the plan dialog opens. The dialog and the stored profile therefore
                    // see the same account.
                    val googleUser = CredentialsManagerHelper.getLastSignedIn(activity)
                    swGHelper.updateGoogleSignInAccount(googleUser)
                    SwGDialogFragment.showSubscription(activity, strProductIds, googleUser)
                } catch (ex: Exception) {
                    // CancellationException is rethrown so that coroutine cancellation still
                    // propagates. Every other failure goes to onCancel and is logged.
                    if (ex is CancellationException) throw ex
                    onCancel(ex)
                    Log.e(TAG, "subscribe() error: ${ex.message}")
                }
            }
        }

        /**
         * Verifies the access of the user, signing in for registration.
         *
         * @param activity
         */
        @JvmStatic
        @Suppress("unused")
        fun registerUser(activity: Activity) {
            // Same flow as verifyAccess, but with registration sign-in and the default no-op
            // onCancel.
            verifyAccess(activity, true)
        }

        /**
         * @param activity
         * @param isForRegistration
         */
        @JvmStatic
        @Suppress("unused")
        fun verifyAccess(activity: Activity,
                         isForRegistration: Boolean,
                         onCancel: (Throwable) -> Unit = {}) {
            CoroutineScope(Dispatchers.Main).launch {
                // Set before sign-in so that startEntitlementTask runs the check. If getInstance
                // throws, the flag stays true until the next call to startEntitlementTask clears
                // it.
                sVerifyEntitlements = true
                try {
                    // Signs in, possibly with a prompt, and stores the profile. Any exception
                    // lands in the catch below.
                    val swGHelper = getInstance(activity, isForRegistration)
                    // Sign-out happens after getInstance has copied the account into swGHelper, so
                    // the entitlement check below still has the account data and its access token.
                    CredentialsManagerHelper.signOut(activity)
                    startEntitlementTask(swGHelper)
                } catch (ex: Exception) {
                    if (ex is CancellationException) throw ex
                    onCancel(ex)
                    Log.e(TAG, "verifyAccess() error: ${ex.message}")
                }
            }
        }

        /**
         * @param activity
         */
        @JvmStatic
        @Suppress("unused")
        fun signOut(activity: Activity) {
            // Runs on the main dispatcher without error handling, so any exception from signOut is
            // not caught here.
            CoroutineScope(Dispatchers.Main).launch {
                CredentialsManagerHelper.signOut(activity)
            }
        }

        /**
         * @param activity
         * @param productId
         */
        suspend fun purchasePlayBilling(activity: Activity, productId: SkuDetails?) {
            // Kept in the companion so that startPurchaseTaskPlayBilling can read it after the
            // suspend sign-in returns.
            skuDetails = productId
            var swGHelper: SwGHelper? = null
            // Only GetCredentialException is caught here. Any other exception from sign-in reaches
            // the caller and leaves skuDetails set.
            try {
                swGHelper = getInstance(activity, false)
            } catch (e: GetCredentialException) {
                Log.d(TAG, e.toString())
            }
            //Si se logró obtener la cuenta de google, inicia la compra.
            if (swGHelper?.googleUserData != null) {
                // The purchase starts only when sign-in produced account data. Otherwise the
                // product stays pending in skuDetails.
                startPurchaseTaskPlayBilling(activity)
            }
        }

        /**
         * @param ctx
         * @param p
         * @param SKU
         */
        @JvmStatic
        @Suppress("unused")
        fun savePurchaseAsyncPlayBilling(ctx: Context, p: Purchase?, SKU: String?) {
            // Runs on IO because savePurchaseSwG makes blocking network calls.
            CoroutineScope(Dispatchers.IO).launch {
                // Send purchase data via webservice
                var jBody: JSONObject? = null
                // With no purchase, or a purchase with no order id, jBody stays null.
                // savePurchaseSwG then falls back to the body kept in preferences, which resends
                // an earlier unsent purchase.
                if (p != null) {
                    val orderId = p.orderId
                    if (orderId != null) {
                        val packageName = p.packageName
                        // Time and state are sent as decimal strings, for example state 1 becomes
                        // "1".
                        val time = p.purchaseTime.toString()
                        val state = p.purchaseState.toString()
                        val payload = p.developerPayload
                        val token = p.purchaseToken
                        jBody = buildPurchaseParams(
                            ctx,
                            orderId,
                            packageName,
                            SKU,
                            time,
                            state,
                            payload,
                            token)
                    }
                }

                savePurchaseSwG(ctx, jBody)
            }
        }

        /**
         * @param activity
         * @param isForRegistration
         * @return
         */
        internal suspend fun getInstance(activity: Activity, isForRegistration: Boolean): SwGHelper {
            // Each call builds a new helper. Any exception from signIn propagates and no instance
            // is returned, so callers wrap this call.
            val swGHelper = SwGHelper(activity)
            //Se obtiene la información de la cuenta de google
            swGHelper.googleUserData = CredentialsManagerHelper.signIn(activity, isForRegistration)
            // Stores the profile and notifies the activity before the caller uses the helper.
            swGHelper.updateGoogleSignInAccount(swGHelper.googleUserData)
            return swGHelper
        }

        /**
         * Starts the entitlement task when the entitlements must be verified.
         *
         * @param swGHelper
         */
        internal fun startEntitlementTask(swGHelper: SwGHelper) {
            // The flag makes the check one-shot. It is cleared after each attempt, even when the
            // activity is gone or no account was obtained; in those cases no task starts and no
            // listener is called.
            if (sVerifyEntitlements) {
                // The activity may already be collected through the weak reference, and then the
                // task is skipped.
                val activity = swGHelper.wrActivity.get()
                if (activity != null && swGHelper.googleUserData != null)
                    EntitlementTask(activity,
                        swGHelper.googleUserData!!,
                        swGHelper.mEntitlementsListener).start()

                sVerifyEntitlements = false
            }
        }


        /**
         * Needs both a pending product and a live activity. The product is cleared once a task
         * starts, so calling again without a new purchasePlayBilling does nothing.
         */
        private fun startPurchaseTaskPlayBilling(activity: Activity) {
            if (skuDetails != null && Utilities.isActivityAlive(activity)) {
                PurchaseTask(activity, skuDetails!!).start()
                skuDetails = null
            }
        }

        /**
         * Links the Google account to the slot user. Sign-in runs on the main dispatcher, then
         * asociarUsuarioGoogle posts the Google profile id. Only ApiException and
         * GetCredentialException are caught.
         */
        @JvmStatic
        fun asociaGoogle(activity: Activity, fpUsuarioslot: String?) {
            asociaActivity = activity
            val swGHelper = SwGHelper(activity)

            // Must be set before the coroutine below reaches asociarUsuarioGoogle, which reads it
            // from the companion.
            mfpUsuarioslot = fpUsuarioslot

            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val googleUser = CredentialsManagerHelper.signIn(activity, false)
                    swGHelper.updateGoogleSignInAccount(googleUser)
                    // The application context is passed on, so the background request doesn't keep
                    // the activity alive.
                    asociarUsuarioGoogle(activity.applicationContext, googleUser.profileId)
                } catch (e: ApiException) {
                    Log.e(TAG, "onActivityResult() Asocia usuario a Google | fpUsuarioslot:${fpUsuarioslot} | ApiException:${e.message}")
                } catch(e: GetCredentialException) {
                    Log.d(TAG, "asociaGoogle() fpUsuarioslot:${fpUsuarioslot} | GetCredentialException:${e.message}")
                }
            }
        }

        /**
         * Posts the link request. On status "1" it ends the current session, requests access again
         * and stores the new credentials; any other status shows the unassociated screen. All
         * network calls here are synchronous inside one IO coroutine, so they run strictly in
         * order.
         */
        internal fun asociarUsuarioGoogle(context: Context, idGoogle: String?) {
            CoroutineScope(Dispatchers.IO).launch {
                // Calls CierreApp.existeSubscripcion only when no app token is stored; its result
                // is not used here.
                if (Utilities.isNullorEmpty(Cierre.getTokenApp())) {
                    CierreApp.existeSubscripcion(context)
                }

                // Uri.Builder is used only to form-encode the body. encodedQuery yields
                // fpUsuarioSlot=<slot>&tokenForBusiness=<id>&forzarLigar=1, with each value
                // percent-encoded.
                val uriBuilder = Uri.Builder()
                uriBuilder.appendQueryParameter("fpUsuarioSlot", mfpUsuarioslot)
                uriBuilder.appendQueryParameter("tokenForBusiness", idGoogle)
                uriBuilder.appendQueryParameter("forzarLigar", "1")
                val postData = uriBuilder.build().encodedQuery

                // Synchronous POST whose parsed objects come back as a map, and the result is read
                // under the key "FB".
                val objects = XmlDownloader().body(postData)
                    .parser(AsociaRedSocialContentHandler())
                    .sync(Cierre.getUrlAsociaFBSlotPrincipal())
                // A missing entry gives null, and the method ends without any callback or UI.
                val asociaRedSocial = objects["FB"] as AsociaRedSocial?

                if (asociaRedSocial != null) {
                    // Exactly "1" takes the success path, and any other idEstatus shows the
                    // unassociated screen.
                    if (asociaRedSocial.idEstatus == "1") {
                        // Cancelar sesión si la asociación se hizo exitosamente.
                        val contentValues = Net.buildContentValues(
                            "cuenta", "",
                            "password", "",
                            "TokenAPP", Cierre.getTokenApp(),
                            "IdDispositivo", InfoGR.createDeviceID(context),
                            "IdDispositivo2", InfoGR.createDeviceID2(context),
                            "grid", GRID.getStoredGRID(context)
                        )

                        Log.i(TAG, "\n" +
                                    "/----------------Parametros-QuitarSesionGrid----------------/\n" +
                                    "cuenta: \n" +
                                    "password: \n" +
                                    "TokenAPP: ${Cierre.getTokenApp()}\n" +
                                    "IdDispositivo: ${InfoGR.createDeviceID(context)}\n" +
                                    "IdDispositivo2: ${InfoGR.createDeviceID2(context)}\n" +
                                    "grid: ${GRID.getStoredGRID(context)}"
                        ) // LOG

                        // The first request ends the current session using an empty account and
                        // password plus the device ids and grid. Its parsed response is only
                        // logged.
                        val acceso  = ValidaAcceso()
                        Net.downloadSyncXML(Cierre.getUrlQuitarSesion(), Xml.Encoding.UTF_8, ValidaAccesoContentHandler(acceso), contentValues, CierreApp.getUserAgent(context))

                        Log.i(TAG, "\n" +
                                    "/* ------------------- quitarSesionGrid ------------------- */\n" +
                                    "estatus: ${acceso.status} - ${acceso.statusDescription}\n" +
                                    "tokenApp: ${acceso.tokenApp}\n" +
                                    "urlEstatus: ${acceso.urlEstatus}\n" +
                                    "userName: ${acceso.userName}\n" +
                                    "diasPorNavegarTrial: ${acceso.diasPorNavegarTrial}\n" +
                                    "appEstatus: ${acceso.appEstatus}\n" +
                                    "noSuscriptor: ${acceso.noSubscriptor}\n" +
                                    "nombreSuscriptor: ${acceso.nombreSuscriptor}\n" +
                                    "valorEncriptado: ${acceso.valorEncriptado}\n" +
                                    "alertaTrial: ${acceso.alertaTrial}\n" +
                                    "usuarioInfostats: ${acceso.usuarioInfostats}\n" +
                                    "estatusCX: ${acceso.userType} - ${acceso.userTypeDescription}\n" +
                                    "/* ------------------- quitarSesionGrid ------------------- */"
                        ) // LOG

                        // The stored token is deleted between ending the old session and building
                        // the access request below.
                        Cierre.deleteTokenApp(context)

                        // The access parameters are built after the deletion, and this response
                        // supplies the new tokenApp.
                        val contentValuesAcceso = CierreApp.getValidaAccessoParams(context)
                        val accesoInApp = ValidaAcceso()
                        Net.downloadSyncXML(Cierre.getUrlWSAcceso(), Xml.Encoding.UTF_8, ValidaAccesoContentHandler(accesoInApp), contentValuesAcceso, CierreApp.getUserAgent(context))

                        // Vuelve a inicar sesión
                        Cierre.setTokenApp(accesoInApp.tokenApp)

                        Log.i(TAG, "/----------------Parametros-ValidaAccesoInAppAndroidCX---------------/\n" +
                                    "ContentValues: $contentValuesAcceso"
                        ) // LOG

                        Log.i(TAG, "Cierre.getUrlWSAcceso: ${Cierre.getUrlWSAcceso()}") // LOG

                        Log.i(TAG, "\n" +
                                    "/* ------------------- ValidaAccesoInAppAndroidCX ------------------- */\n" +
                                    "estatus: ${accesoInApp.status} - ${accesoInApp.statusDescription}\n" +
                                    "tokenApp: ${accesoInApp.tokenApp}\n" +
                                    "urlEstatus: ${accesoInApp.urlEstatus}\n" +
                                    "userName: ${accesoInApp.userName}\n" +
                                    "diasPorNavegarTrial: ${accesoInApp.diasPorNavegarTrial}\n" +
                                    "appEstatus: ${accesoInApp.appEstatus}\n" +
                                    "noSuscriptor: ${accesoInApp.noSubscriptor}\n" +
                                    "nombreSuscriptor: ${accesoInApp.nombreSuscriptor}\n" +
                                    "valorEncriptado: ${accesoInApp.valorEncriptado}\n" +
                                    "alertaTrial: ${accesoInApp.alertaTrial}\n" +
                                    "usuarioInfostats: ${accesoInApp.usuarioInfostats}\n" +
                                    "estatusCX: ${accesoInApp.userType} - ${accesoInApp.userTypeDescription}\n" +
                                    "/* ------------------- ValidaAccesoInAppAndroidCX ------------------- */"
                        ) // LOG

                        // updateCredentials runs while the token from the new access response is
                        // set, and deleteTokenApp is called right after it.
                        CierreApp.updateCredentials(context, accesoInApp)
                        Cierre.deleteTokenApp(context)
                    } else { // Usuarios no asociado.
                        // The unassociated screen is shown on the main dispatcher, because this
                        // branch runs on IO.
                        CoroutineScope(Dispatchers.Main).launch {
                            Cierre2.showUnassociatedSocial(context, asociaRedSocial)
                        }
                    }
                }
            }
        }

        /**
         *
         * @param ctx
         * @param orderId
         * @param packageName
         * @param productId
         * @param purchaseTime
         * @param purchaseState
         * @param payload
         * @param purchaseToken
         * @return
         */
        internal fun buildPurchaseParams(
            ctx: Context,
            orderId: String,
            packageName: String,
            productId: String?,
            purchaseTime: String,
            purchaseState: String,
            payload: String,
            purchaseToken: String
        ): JSONObject {

            // If a put throws, the remaining puts are skipped and the partly filled object is
            // still returned. JSONObject.put with a null value removes the key, so a null
            // productId leaves productId out.
            val jBody = JSONObject()
            try {
                jBody.put("orderId", orderId)
                jBody.put("packageName", packageName)
                jBody.put("productId", productId)
                jBody.put("purchaseTime", purchaseTime)
                jBody.put("purchaseState", purchaseState)
                jBody.put("payLoad", payload)
                jBody.put("token", purchaseToken)

                // Profile fields come from the preferences written by updateGoogleSignInAccount,
                // so they reflect the last signed-in account.
                jBody.put("profileId", GRPreferences.getProfileData(ctx, "idProfile"))
                jBody.put("email", GRPreferences.getProfileData(ctx, "emailProfile"))
                jBody.put("name", GRPreferences.getProfileData(ctx, "nameProfile"))
                jBody.put("idApp", GRPreferences.getIdGrupo(ctx))
                jBody.put("version", GRPreferences.getAppVersion(ctx))
                Log.i(TAG, "buildPurchaseParams() crea jBody: $jBody")
            } catch (e: JSONException) {
                Log.e(TAG,"buildPurchaseParams(): ${e.message}")
            }
            return jBody
        }


        /**
         * Sends a purchase body to the save URL and either clears or keeps that body in
         * preferences for a later resend. It then revalidates access according to the stored user
         * type. Runs blocking network calls and must be called off the main thread.
         */
        internal fun savePurchaseSwG(context: Context, jBody: JSONObject?) {
            try {
                // Loads the access data first, so the save URL read on the next line is available.
                Cierre.recuperarDatosAcceso(context) // Verifica disponibilidad de las urls.

                val url = Cierre.getUrlSavePurchaseSwg()
                val jResponse = JSONObject()
                // A null jBody falls back to the stored body. When nothing is stored that is "{}",
                // which gives an empty object and skips the send.
                val bodyPost = jBody ?: JSONObject(getPurchasePreferences(context))

                Log.i(TAG, "savePurchaseSwG(): request $url - $bodyPost")

                // An empty body means there is nothing to send: no request, no preference change
                // and no access revalidation.
                if (bodyPost.length() > 0) {
                    Net.downloadSyncJSON(url, bodyPost, jResponse)

                    Log.i(TAG, "savePurchaseSwG(): jResponse : $jResponse")

                    // Reads MensajeError from the first element of the array held as a string
                    // under "d". A non-empty response without "d" throws JSONException, which is
                    // caught at the end and skips saving and revalidation.
                    val mensajeError = if (jResponse.length() > 0) {
                        JSONArray(jResponse.get("d").toString())
                            .getJSONObject(0)
                            .optString("MensajeError")
                    } else EMPTY

                    // && binds tighter than ||. The body is therefore cleared when the response is
                    // non-empty with no MensajeError, or whenever the body's email is empty,
                    // whatever the response; otherwise it is kept. Example: an empty response and
                    // email "a@b" give false || false, so the body is kept. A body with no email
                    // key throws JSONException here.
                    if (jResponse.length() != 0 && Utilities.isNullorEmpty(mensajeError)
                        || Utilities.isNullorEmpty(bodyPost.get("email").toString())) {
                        // With an empty response the "d" lookup fails, so an empty ticket id is
                        // what gets saved.
                        val ticketId = getTicketIdFromResponse(jResponse)

                        Cierre.saveTicket(context, ticketId)

                        // Elimina body de preferencias
                        Log.i(TAG, "savePurchaseSwG(): Elimina body de preferencias :: $bodyPost")

                        savePurchasePreferences(context, JSONObject())
                    } else {
                        // Guarda body en preferencias
                        Log.i(TAG, "savePurchaseSwG(): Guarda body en preferencias :: $bodyPost")

                        // The same write as savePurchasePreferences; it keeps the body for the
                        // next call that passes a null jBody.
                        val prefs = context.getSharedPreferences("SWG_PURCHASE", Context.MODE_PRIVATE)
                        val editor = prefs.edit()
                        editor.putString("bodyPost", bodyPost.toString())
                        editor.apply() // Método asincrónico.
                    }

                    // Revalidation runs after every send, whether the body was cleared or kept.
                    // userType 3 takes the registered-user path.
                    val userType = Cierre.getCredentials(context).userType

                    // Usuario registrado
                    if (userType == 3) {
                        Log.w(TAG, "* Usuario registrado, llama a : CierreApp.validarAccesoReasignaRegAsync()")
                        CierreApp.validarAccesoReasignaRegAsync(context, false)
                    } else {
                        Log.w(TAG, "* Usuario NO registrado, llama a : CierreApp.validarAccesoAsync(context, false);")
                        CierreApp.validarAccesoAsync(context, false, CIERRE_CALLER_ID)
                    }
                }
                Log.i(TAG, "savePurchaseSwG(): response $jResponse")
            } catch (e: JSONException) {
                Log.e(TAG, "savePurchaseSwG(): ${e.message}")
            }
        }

        /**
         * A null ctx makes ctx!! throw, and the catch turns that into false, as it does for any
         * failure while loading the access data. The result is true only when the access URL is
         * non-empty.
         */
        @JvmStatic
        fun isSwGVersion(ctx: Context?): Boolean {
            return try {
                // Verifica disponibilidad de las urls para consultar los entitlements de Google.
                Cierre.recuperarDatosAcceso(ctx!!)
                !Utilities.isNullorEmpty(Cierre.getUrlAccesoSwg())
            } catch (ex: Exception) {
                Log.e(TAG, "isSwGVersion() Exception: ${ex.message}")
                false
            }
        }

        /**
         * Returns "{}" when nothing has been stored, so a fresh install parses as an empty object.
         */
        fun getPurchasePreferences(context: Context): String? {
            val prefs = context.getSharedPreferences("SWG_PURCHASE", Context.MODE_PRIVATE)
            return prefs.getString("bodyPost", "{}")
        }

        /**
         * Storing an empty object is how a sent body is cleared. apply writes to disk
         * asynchronously, but a read right afterwards already sees the new value in memory.
         */
        fun savePurchasePreferences(context: Context, jBody: JSONObject) {
            // Guarda body en preferencias
            Log.i(TAG, "savePurchasePreferences(): Guarda body en preferencias :: $jBody")

            val prefs = context.getSharedPreferences("SWG_PURCHASE", Context.MODE_PRIVATE)
            val editor = prefs.edit()
            editor.putString("bodyPost", jBody.toString())
            editor.apply() // Método asincrónico.
        }

        /**
         * @param jResponse
         * @return
         */
        private fun getTicketIdFromResponse(jResponse: JSONObject): String {
            // Reads TicketId from the first element of the array string under "d". A missing key
            // gives optString's empty string, and any parse failure returns an empty string as
            // well.
            try {
                val ticketId = JSONArray(jResponse.get("d").toString())
                    .getJSONObject(0)
                    .optString("TicketId")

                Log.i(TAG, "getTicketIdFromResponse() TicketId: $ticketId")

                return ticketId
            } catch (e: JSONException) {
                Log.e(TAG, "getTicketIdFromResponse() JSONException:${e.message}")
            } catch (e: Exception) {
                Log.e(TAG, "getTicketIdFromResponse() Exception:${e.message}")
            }
            return ""
        }
    }

    /**
     * Held weakly so the helper doesn't keep the activity alive. Every read has to cope with get()
     * returning null.
     */
    private val wrActivity: WeakReference<Activity>

    // Google account
    private var googleUserData: CredentialsManagerHelper.GoogleUserData? = null

    init {
        wrActivity = WeakReference(activity)
    }

    // Activity listener
    interface SwGHelperListener {
        /**
         * Called after updateGoogleSignInAccount has stored the profile. googleUser may be null,
         * and then the stored name and email are empty strings.
         */
        fun onGoogleAccountUpdated(googleUser: CredentialsManagerHelper.GoogleUserData?)
        /**
         * true when the first entitlement has a non-empty products or subscriptionToken. false
         * when entitlements are missing or the response had an error.
         */
        fun onAccessVerified(accessGranted: Boolean)
    }

    // EntitlementTask listener
    private interface EntitlementsListener {
        /**
         * jEntitlements is the first element of the entitlements array, or null when there is
         * none. jError is the response's error object, if there is one.
         */
        fun onEntitlementResponse(jEntitlements: JSONObject?, jError: JSONObject?)
    }

    // Periodically check (every 100 ms) up to 5 seconds
    private class PurchaseTask(activity: Activity, productId: SkuDetails) {
        /**
         * Nullable so that start can drop the reference when it finishes. start should run only
         * once, because its coroutine reads activity!! and sets it to null at the end.
         */
        private var activity: Activity? = activity
        private val mProductId: SkuDetails = productId

        fun start() {
            CoroutineScope(Dispatchers.IO).launch {
                val activity = activity!!
                val service = PlayBillingService(activity, Cierre.getPathRegistroCompra(),
                    GRPreferences.getIdGrupo(activity), GRPreferences.getAppVersion(activity),
                    GRPreferences.getPlazaId(activity), GRID.getStoredGRID(activity), activity.packageName)

                var timer: Long = 0
                // Polls every SLEEP_STEP ms until the service connects or TIMEOUT is reached.
                // timer counts only requested delays, so 50 waits of 100 ms reach 5000 and end the
                // loop.
                while (!service.isConnected() && timer < TIMEOUT) {
                    try {
                        delay(SLEEP_STEP.toLong())
                        timer += SLEEP_STEP.toLong()
                    } catch (ex: InterruptedException) {
                        Log.e(TAG, "start() PurchaseTask InterruptedException: ${ex.message}")
                    }
                }

                // If the service doesn't connect within the timeout, no purchase starts and
                // nothing is reported to the caller.
                if (service.isConnected()) {
                    service.purchase(activity, mProductId)
                }

                this@PurchaseTask.activity = null
            }
        }

        companion object {
            private const val SLEEP_STEP = 100
            private const val TIMEOUT = 5 * 1000
        }
    }   // end of PurchaseTask


    /**
     * Clears the weak reference so listener callbacks stop reaching the activity, then forwards to
     * CierreApp.onDestroy.
     */
    fun onDestroy() {
        Log.w(TAG, "onDestroy()")
        wrActivity.clear()
        CierreApp.onDestroy()
    }

    /**
     * Invoked from EntitlementTask's IO coroutine, so onAccessVerified is called off the main
     * thread.
     */
    private val mEntitlementsListener: EntitlementsListener =
        object : EntitlementsListener {
            override fun onEntitlementResponse(jEntitlements: JSONObject?,
                                               jError: JSONObject?) {
                var userHasPermission = false

                if (jEntitlements != null) {
                    val products = jEntitlements.optString(PRODUCTS)
                    val subscriptionToken =
                        jEntitlements.optString(SUBSCRIPTION_TOKEN)

                    // Example: products "" and subscriptionToken "tok" give true, and both empty
                    // give false.
                    userHasPermission =
                        !Utilities.isNullorEmpty(products) || !Utilities.isNullorEmpty(subscriptionToken)
                } else if (jError != null) {
                    // The fallback strings are logged when the error object lacks code, message or
                    // status.
                    val code = jError.optString(ERR_CODE,
                        "Unknown code")
                    val message = jError.optString(ERR_MESSAGE,
                        "No message")
                    val status = jError.optString(ERR_STATUS,
                        "Unknown status")
                    Log.e(TAG, "$code($status): $message")
                }

                // Only activities that implement SwGHelperListener are told the result. Otherwise
                // the outcome is dropped.
                if (wrActivity.get() != null &&
                    wrActivity.get() is SwGHelperListener) {
                    val listener = wrActivity.get() as SwGHelperListener?
                    listener!!.onAccessVerified(userHasPermission)
                }
            }
        } /* mEntitlementsListener */

    /**
     * Update local information with google account sign in.
     *
     * @param googleUser
     */
    internal fun updateGoogleSignInAccount(googleUser: CredentialsManagerHelper.GoogleUserData?) {
        // Requires the activity to still be reachable through wrActivity, because each preferences
        // write uses !!. A null googleUser passes a null id and photo and stores empty strings for
        // name and email.
        Log.d(TAG, "updateGoogleSignInAccount() googleUser: $googleUser")
        Cierre.setIdProfile(googleUser?.profileId)
        GRPreferences.setProfileData(wrActivity.get()!!,
            "idProfile",
            googleUser?.profileId)
        Log.d(TAG,
            "updateGoogleSignInAccount() Cierre.getIdGoogle(): " + Cierre.getIdProfile())

        // Cierre and the preferences are given the same values, so buildPurchaseParams later reads
        // what Cierre holds here.
        val name = googleUser?.displayName ?: EMPTY
        Cierre.setNameProfile(name)
        GRPreferences.setProfileData(wrActivity.get()!!,
            "nameProfile",
            name)

        val email = googleUser?.email ?: EMPTY
        Cierre.setEmailProfile(email)
        GRPreferences.setProfileData(wrActivity.get()!!,
            "emailProfile",
            email)

        Cierre.setUrlPhotoProfile(googleUser?.pictureUrl)

        // Update UI
        if (wrActivity.get() != null &&
            wrActivity.get() is SwGHelperListener) {
            // Receives the same googleUser that was just stored, which may be null.
            val listener = wrActivity.get() as SwGHelperListener?
            listener!!.onGoogleAccountUpdated(googleUser)
        }
    }

    // Create an entitlement task to verify user access. Be sure to we
    // have a valid access token, then pubId (could be retrieve at
    // Strings.xml =>"entitlements_pubID" tag) and entitlements service
    // Url (received through cx_cierre \ config tag \ "url_swg").
    // Also save data for later sync with server.
    private class EntitlementTask(
        private val context: Context,
        private val gsiAccount: CredentialsManagerHelper.GoogleUserData,
        private val mEntitlementsListener: EntitlementsListener) {

        /**
         * All of these are read once when the task is built. Later changes to Cierre's URLs or pub
         * id are not seen by a running task.
         */
        private val googleId: String? = gsiAccount.profileId
        /**
         * A configured pub id wins, and the string resource is the fallback when none is set.
         */
        private val pubId = if (Utilities.isNullorEmpty(Cierre.getEntitlemensPubId())) {
            context.getString(R.string.entitlements_pubId)
        } else {
            Cierre.getEntitlemensPubId()!!
        }
        private val entitlementsBaseUrl: String? = Cierre.getUrlEntitlements()
        private val saveUserDataUrl: String? = Cierre.getUrlSaveUserDataSwg()
        private var accessToken: String? = gsiAccount.accessToken
        val jBody: JSONObject

        init {
            // jBody carries version, idApp and grid. If a put throws, the remaining keys are
            // skipped and the partial body is still sent.
            jBody = JSONObject()
            try {
                // Otros datos
                jBody.put("version", GRPreferences.getAppVersion(context))
                jBody.put("idApp", GRPreferences.getIdGrupo(context))
                jBody.put("grid", GRID.getStoredGRID(context))
            } catch (e: JSONException) {
                Log.e(TAG, "saveUserData(): ${e.message}")
            }
        }

        fun start() {
            CoroutineScope(Dispatchers.IO).launch {
                val jResponse = JSONObject()

                // The checks run in order, and the first missing value only logs. jResponse then
                // stays empty, so the listener receives a null entitlement and a null error.
                if (Utilities.isNullorEmpty(pubId)) {
                    Log.e(TAG, "Sobreescribir en Strings.xml de la plaza, \"entitlements_pubId\" con el valor apropiado")
                } else if (Utilities.isNullorEmpty(entitlementsBaseUrl)) {
                    Log.e(TAG, "Agregar a Config, \"url_swg\" con la url para la consulta de entitlements")
                } else if (Utilities.isNullorEmpty(saveUserDataUrl)) {
                    Log.e(TAG, "Agregar a config, \"url_save_user_swg\" con la url para guardar los datos de SignIn")
                } else if (Utilities.isNullorEmpty(accessToken)) {
                    Log.e(TAG, "Invalid access token")
                } else {
                    // The [pubId] and [accessToken] placeholders in the configured URL are
                    // replaced; for example …/[pubId]?t=[accessToken] becomes …/p1?t=tok.
                    val strUrl = entitlementsBaseUrl!!
                        .replace("[pubId]", pubId)
                        .replace("[accessToken]", accessToken!!)

                    // The access token is kept out of the log.
                    Log.i(TAG, "entitlements url: ${entitlementsBaseUrl.replace("[pubId]", pubId)}")
                    // A GET-style call with a null body that fills jResponse in place; a failed
                    // request leaves it empty.
                    Net.downloadSyncJSON(strUrl, null, jResponse)
                }

                // Only the first entitlement object is used. An absent or empty array gives null.
                val entitlements = jResponse.optJSONArray(ENTITLEMENTS)
                val jEntitlement = entitlements?.optJSONObject(0)
                val jError = jResponse.optJSONObject(ERROR)

                // With no entitlement, the listener is called at once with null entitlement data,
                // and nothing is saved.
                if (jEntitlement == null) {
                    Log.e(TAG, "Missing entitlements!.")
                    mEntitlementsListener.onEntitlementResponse(jEntitlement, jError)
                } else {
                    Log.i(TAG, "* Contiene \"Entitlements\" saveDataBody: $jBody")

                    val urlGuardarEntitlements = Cierre.getUrlGuardarEntitlements()
                    // Returning here skips the listener. With entitlements present but no save
                    // URL, onAccessVerified is not called.
                    if (urlGuardarEntitlements.isNullOrEmpty()) return@launch
                    try {
                        val apiGuardarEntitlements = GuardarEntitlementsApi(
                            HttpClient().client,
                            urlGuardarEntitlements
                        )

                        // Profile decoded from the payload of the id token, null if it can't be read.
                        val jProfile = runCatching {
                            val rawIdToken = gsiAccount.rawIdToken
                            if (rawIdToken != null) {
                                // The raw id token is split on dots, and its second part is
                                // decoded and parsed as JSON. A token with no dot fails at index
                                // 1, and runCatching turns that into a null profile.
                                val strPayload = rawIdToken.split(".")[1]
                                val decodedBytes = Base64.decode(strPayload, Base64.NO_PADDING)
                                JSONObject(decodedBytes.decodeToString())
                            } else {
                                null
                            }
                        }.onFailure {
                            Log.e(TAG, "Error al adjuntar perfil a $urlGuardarEntitlements")
                        }.getOrNull()

                        // Sends the full entitlements response, the decoded profile or null, and
                        // the app data body together.
                        val guardarEntitlementsRRMEDTO = GuardarEntitlementsRRMEDTO(
                            jResponse,
                            jProfile,
                            jBody
                        )
                        apiGuardarEntitlements.guardarEntitlementsRRME(guardarEntitlementsRRMEDTO)
                    } catch (e: Exception) {
                        // Cancellation is rethrown. Other save failures are only logged, so the
                        // listener below still runs.
                        if (e is CancellationException) throw e
                        Log.d(TAG, "Error en request $urlGuardarEntitlements")
                    }
                    // The listener is called after the save attempt, whether the save succeeded or
                    // failed.
                    mEntitlementsListener.onEntitlementResponse(jEntitlement,  jError)
                }

            }
        }


    } // end of EntitlementTask
}
