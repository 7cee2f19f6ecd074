/*
 * Shows the access ("cierre") web pages in a WebView and turns special links on those pages into
 * native actions. getInstance builds the view, attaches a WebClientCierre and an inner listener,
 * and loads the start URL. Every navigation goes through overrideUrlLoading, which looks for
 * fragment markers such as #finalizar, #cancelar or #trial and then calls the sign-in helpers,
 * resets credentials, fires intents or revalidates access. onPageFinished reports each load to the
 * listener chain and starts Play Billing purchase recovery on #RecuperaCompra pages. Shared state
 * lives outside the view: Cierre credentials and ticket, CloseBehavior.sTargetTrialContentId and
 * the companion's acknowledge listener.
 */
package com.tallevel.grdroid.cierre

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.tallevel.grdroid.GlobalStateManager
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.grdroid.grid.GRID
import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.notifications.NotificationsManager
import com.tallevel.grdroid.playbilling.PlayBillingService
import com.tallevel.grdroid.preferences.GRPreferences
import com.tallevel.grdroid.rrme_purchases.RRMEPurchaseLauncher
import com.tallevel.grdroid.utilerias.Utilities

import java.util.HashMap

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Caller id the dialog passes to CierreApp.validarAccesoAsync; WebClientCierre passes the same
 * text as a literal.
 */
const val WEBVIEW_CIERRE_CALLER_ID = "from_webview"

/**
 * The only constructor takes just a Context, so the client, settings and listeners are set up by
 * getInstance, not here.
 */
class WebViewCierre : WebView {
    /**
     * Caller's listener, set by getInstance; when it is null, load and dismiss events are handled
     * only by the inner listener.
     */
    private var wvcOuterListener: WebviewCierreListener? = null
    /**
     * The inner listener is the one handed to WebClientCierre. It makes the view visible on every
     * load before it forwards the event, so the page is shown even when no outer listener is set.
     */
    private val wvcInnerListener: WebviewCierreListener = object : WebviewCierreListener {
        public override fun onLoaded() {
            this@WebViewCierre.visibility = View.VISIBLE
            if (this@WebViewCierre.wvcOuterListener != null) {
                this@WebViewCierre.wvcOuterListener!!.onLoaded()
            }
        }

        public override fun onDismissed() {
            if (this@WebViewCierre.wvcOuterListener != null) {
                this@WebViewCierre.wvcOuterListener!!.onDismissed()
            }
        }
    }

    constructor(ctx: Context) : super(ctx)

    /**
     * onLoaded fires after every finished page, the offline fallback included; onDismissed fires
     * when a #suscribirme link has been handled.
     */
    interface WebviewCierreListener {
        fun onLoaded()
        fun onDismissed()
    }

    /**
     * mTargetTrialContentId is copied into CloseBehavior.sTargetTrialContentId only when
     * #finalizar reports a successful login.
     */
    class WebClientCierre(
        internal val mActivity: Activity,
        private val mWebviewCierreListener: WebviewCierreListener,
        private val mTargetTrialContentId: String?,
    ) : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            Log.d(TAG, "onPageStarted() url: $url")
            super.onPageStarted(view, url, favicon)
        }

        /******* CIERRE HELPERS *****/
        @RequiresApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On API 24 and up this overload routes the URL. The String overload returns false
                // on those versions, so each navigation reaches overrideUrlLoading only once.
                val overrideResponse = overrideUrlLoading(view, request.url.toString())
                Log.d(
                    TAG,
                    "shouldOverrideUrlLoading(WebView view, WebResourceRequest request) url: ${request.url}"
                )
                overrideResponse
            } else {
                false
            }

        /**
         * Legacy overload that routes the URL only below API 24, the mirror of the version check
         * in the request overload.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                val overrideResponse = overrideUrlLoading(view, url)
                Log.d(TAG, "shouldOverrideUrlLoading(WebView view, String url) url: $url")
                overrideResponse
            } else {
                false
            }

        /**
         * The URL is checked against the markers in the order below and the first match wins.
         * Returning true stops the WebView from loading the URL; returning false lets it load.
         * Most checks use the lowercased URL, so "#Finalizar" matches "#finalizar".
         */
        private fun overrideUrlLoading(webview: WebView, url: String): Boolean {
            Log.d(TAG, "overrideUrlLoading(WebView webview, String url) url: $url")

            // The #suscribirme, #trial and #signinwithgoogle branches act only when isSwGVersion
            // is true. Otherwise those URLs fall through to the later checks and, if nothing else
            // matches, load as normal pages.
            val isSWGVersion = SwGHelper.isSwGVersion(mActivity)

            Log.d(TAG, "isSWG : $isSWGVersion")

            if (url.lowercase().contains("#suscribirme") && isSWGVersion) {
                // The launcher's boolean result decides whether GlobalStateManager.omitOnResume is
                // set, and onDismissed is called before that flag is set.
                val enableOmitOnResume = RRMEPurchaseLauncher().launch(
                    context = mActivity,
                    callbackUri = null
                )

                mWebviewCierreListener.onDismissed()

                if (enableOmitOnResume) GlobalStateManager.omitOnResume.set(true)

                return true
            } else if (url.lowercase().contains("#trial") && isSWGVersion) {
                // When the subscribe callback runs, it hides the page's window.modal and removes
                // the modal-open class and the backdrop through jQuery in the page. window.modal
                // has to exist in the page, as the #signinwithgoogle branch ensures before it
                // verifies access.
                SwGHelper.subscribe(mActivity, Cierre.getProductIdsTrialSwg()) {
                    webview.evaluateJavascript("window.modal.hide();\n" + "$('body').removeClass('modal-open');\n" + "$('.modal-backdrop').remove();") { result ->
                        Log.d(
                            TAG,
                            "Calling jquery to close dialog and hide backdrop. Result = $result"
                        )
                    }
                }
                return true
            } else if (url.lowercase().contains("#signinwithgoogle") && isSWGVersion) {
                // Shows the page's '#procesando' modal and stores it in window.modal, so the
                // verifyAccess callback below can hide it again.
                webview.evaluateJavascript("window.modal = $('#procesando').modal('show')", null)
                SwGHelper.verifyAccess(mActivity, false) {
                    webview.evaluateJavascript("window.modal.hide();\n" + "$('body').removeClass('modal-open');\n" + "$('.modal-backdrop').remove();") { result ->
                        Log.d(
                            TAG,
                            "Calling jquery to close dialog and hide backdrop. Result = $result"
                        )
                    }

                    Log.d(
                        TAG,
                        "Aqui debería decirle a la página que cierre la pantalla de carga..."
                    )
                }
                return true
            } else if (url.lowercase().contains("#signinwithfacebook")) {
                // Calls the page's AbrirModal function before FBHelper starts sign-in.
                webview.evaluateJavascript("AbrirModal('');", null)
                Log.d(TAG, "#signinwithfacebook url: $url")
                FBHelper.signIn(mActivity)
                return true
            } else if (url.lowercase().contains("#registrofacebook")) {
                Log.d(TAG, "#registrofacebook url: $url")
                FBHelper.registerUser(mActivity)
                return true
            } else if (url.lowercase().contains("#asociafacebook")) {
                Log.d(TAG, "#asociafacebook url: $url")
                // The FPUsuarioslot query parameter of this URL is passed on to the linking call;
                // asociagoogle below does the same.
                FBHelper.asociaFB(mActivity, Utilities.getQueryString(url, FP_USUARIO_SLOT))
                return true
            } else if (url.lowercase().contains("#registrogoogle")) {
                SwGHelper.registerUser(mActivity)
                return true
            } else if (url.lowercase().contains("#asociagoogle")) {
                SwGHelper.asociaGoogle(mActivity, Utilities.getQueryString(url, FP_USUARIO_SLOT))
                return true
            } else if (url.lowercase().contains("#finalizar")) {
                // Reset user state
                Log.i(TAG, "/*----------------------- #finalizar -------------------------------*/")
                // Resets the session: it signs out of both helpers, overwrites the stored
                // credentials with a fresh ValidaAcceso and clears the profile id, in that order,
                // before the userType check.
                SwGHelper.signOut(mActivity)
                FBHelper.signOut(mActivity)
                Cierre.saveCredentials(mActivity, ValidaAcceso())
                Cierre.setIdProfile(null)
                Log.w(TAG, "signOut(ctx) and delete credentials from Preferences.")
                val userType = Cierre.getCredentials(mActivity).userType
                // The stored ticket is deleted unless the credentials read back report userType 3.
                if (userType != 3) {
                    Cierre.deleteTicket(mActivity)
                    Log.w(TAG, "USUARIO NO ES REGISTRADO ELIMINA TICKETID.")
                } else {
                    Log.w(TAG, "USUARIO REGISTRADO NO ELIMINA TICKETID.")
                }

                // A new main-dispatcher scope runs the MustCloseDialog dispatch as a coroutine on
                // the UI thread; the scope itself is not kept.
                val scope = CoroutineScope(Dispatchers.Main);

                scope.launch {
                    CierreEventsDispatcher.dispatchEvent(CierreEvents.MustCloseDialog)
                }

                val uri = Uri.parse(url)
                val code = Utilities.coarseInt(
                    uri.getQueryParameter(STATUS_ID), STATUS_ERR_USR_PSW_INVALID
                )

                // Only a successful login overwrites the static target-trial id, even with null;
                // any other code leaves the earlier value in place.
                if (code == STATUS_LOGIN_SUCCESS) {
                    // TargetTrial: remember the content to open after login.
                    CloseBehavior.sTargetTrialContentId = mTargetTrialContentId
                    Log.i("TargetTrial", "sTargetTrialContentId: " + CloseBehavior.sTargetTrialContentId);
                }

                // Tell the application validation process about the change.
                CierreApp.validarAccesoAsync(mActivity, false, "from_webview")

                return true
            } else if (url.lowercase().contains("#cancelar")) {
                // Cancel only revalidates access; it does not sign out or touch the stored
                // credentials or ticket.
                CierreApp.validarAccesoAsync(mActivity, false, "from_webview")
                return true
            } else if (url.contains("#openbrowser")) {
                // This check is case-sensitive, unlike the lowercase checks above. The full URL,
                // fragment included, is sent to whichever app handles ACTION_VIEW.
                mActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                return true
            } else if (url.startsWith("mailto:", ignoreCase = true)) {
                // ACTION_SENDTO with the mailto URI, wrapped in a chooser so the user picks the
                // mail app.
                val mailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
                mActivity.startActivity(Intent.createChooser(mailIntent, "Email:"))
                return true
            } else if (url.contains("tel:")) {
                // Asks for confirmation first, then opens the dialer with ACTION_DIAL, which fills
                // in the number but does not place the call. If startActivity throws, for example
                // when no dialer exists, a long toast is shown instead.
                AlertDialog.Builder(mActivity).setMessage("¿Desea realizar la llamada?")
                    .setPositiveButton(
                        "Si"
                    ) { dialog: DialogInterface?, which: Int ->
                        try {
                            val xIntent = Intent(Intent.ACTION_DIAL)
                            val phoneNumber = Uri.parse(url)
                            xIntent.data = phoneNumber
                            mActivity.startActivity(xIntent)
                        } catch (ex: Exception) {
                            NotificationsManager.sendToast(
                                mActivity, "Su dispositivo no cuenta con soporte telefónico.",
                                Toast.LENGTH_LONG
                            )
                        }
                    }.setNegativeButton("No", null).show()
                return true
            }
            // No marker matched, so the WebView loads the URL itself.
            return false
        }

        @RequiresApi(Build.VERSION_CODES.N)
        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            // Only a DNS failure of the main page swaps in the bundled offline page; failed
            // subresources and other error codes keep the current page. Loading the fallback leads
            // to onPageFinished, so onLoaded still fires.
            if (error.errorCode == ERROR_HOST_LOOKUP && request.isForMainFrame) {
                view.loadUrl(URL_FALLBACK)
            }
            super.onReceivedError(view, request, error)
        }

        public override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            // This legacy overload only delegates to the base class, so the offline fallback comes
            // only from the request overload above.
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        public override fun onPageFinished(view: WebView, url: String) {
            Log.d(TAG, "onPageFinished() url:$url")
            // Fires for every finished page, the fallback included; the inner listener reveals the
            // view and the dialog's listener hides its progress bar.
            mWebviewCierreListener.onLoaded()

            if (url.contains("AM_ComprarEnGoogle.aspx") && url.contains("#inapp")) {
                val uri = Uri.parse(url)
                val idApp = uri.getQueryParameter("IdApp")
                val version = uri.getQueryParameter("Version")
                val skuProductId = uri.getQueryParameter("idProducto")
                val idPlaza = uri.getQueryParameter("IdPlaza")
            } else if (url.contains("#RecuperaCompra")) {
                // Recovery starts after a #RecuperaCompra page has finished loading, not in
                // overrideUrlLoading, so the page itself is still displayed.
                recuperaCompraPlayBillingService()
            }
            super.onPageFinished(view, url)
        }

        /******* Cierre HELPERS: Play Billing*****/

        /** Hace la compra del producto en competo de compra de Play Store */
        private fun comprarPlayBillingService(idProducto: String, idApp: String, version: String, idPlaza: String, grid: String, appPackage: String) {

            // Builds a billing service for this purchase from the registration path and the given
            // ids, then queries the product on an IO coroutine.
            val playBillingService = PlayBillingService(
                mActivity,
                Cierre.getPathRegistroCompra(),
                idApp,
                version,
                idPlaza,
                grid,
                appPackage
            )
            CoroutineScope(Dispatchers.IO).launch {
                comprarPlayBillingServiceJob(idProducto, playBillingService)
            }
        }

        /** Pide a Play los detalles del producto idProducto y abre su flujo de compra. */
        private fun comprarPlayBillingServiceJob(idProducto: String, playBillingService: PlayBillingService) {
            // Asks only for idProducto. The callback picks the SkuDetails whose sku equals it, or
            // null if the list is null or has no match, and hands that to purchase.
            playBillingService.getSkuDetails(mutableListOf(idProducto), object : SwGDialogFragment.SubsListener {
                override fun onSubsReady(skuDetails: ArrayList<String>?, skuDetailsList: List<SkuDetails>?) {
                    playBillingService.purchase(mActivity, skuDetailsList?.firstOrNull { it.sku == idProducto })
                }
            })
        }

        /**
         * The service is built from stored preferences, the stored GRID and the package name. The
         * IO coroutine waits one second before it checks isConnected; a disconnected service ends
         * with the "Servicio de compras no disponible." toast.
         */
        private fun recuperaCompraPlayBillingService(){
            val playBillingService = PlayBillingService(mActivity, Cierre.getPathRegistroCompra(),
                GRPreferences.getIdGrupo(mActivity),
                GRPreferences.getAppVersion(mActivity),
                GRPreferences.getPlazaId(mActivity),
                GRID.getStoredGRID(mActivity),
                mActivity.packageName)

            CoroutineScope(Dispatchers.IO).launch {
                delay(1000)
                Log.d(TAG, "recuperaCompraPlayBillingService() ... ")
                var message: String? = null
                // There are three failure messages: not connected, connected with no purchases,
                // and processRetrievedPurchase returning false. Only purchases[0] is processed,
                // whatever the list length.
                if (playBillingService.isConnected()) {
                    Log.d(TAG, "recuperaCompraPlayBillingService() billing.isConnected: TRUE")
                    val purchases = playBillingService.getPlayBillingPurchases()
                    Log.d(TAG, "recuperaCompraPlayBillingService() purchases: $purchases")
                    if(!Utilities.isNullorEmptyList(purchases)){
                        val purchase = purchases[0]
                        Log.d(TAG, "recuperaCompraPlayBillingService() purchase: $purchase")
                        val response: MutableMap<String, String> = HashMap()
                        // processRetrievedPurchase fills the response map, and the listener reads
                        // that same map in onXMLReady to find the ticket.
                        val success = playBillingService.processRetrievedPurchase(purchase, response, object : DownloadListener{

                            var ticketIdCompra = ""
                            override fun onXMLReady(isComplete: Boolean) {
                                // Only a PURCHASED state saves the ticket, shows a toast,
                                // revalidates and acknowledges; PENDING and UNSPECIFIED_STATE are
                                // only logged.
                                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                    var resp = ""
                                    // Keys with null values are skipped. For example, {"TicketId":
                                    // "T1", "Estatus": "OK"} gives ticketIdCompra "T1", which is
                                    // then saved to preferences and set on Cierre; resp is built
                                    // only for the log.
                                    for (key in response.keys) {
                                        if (response[key] == null) continue
                                        if (key == "TicketId") ticketIdCompra = response[key].toString()
                                        resp += key + " : " + response[key]
                                    }
                                    Log.i(TAG, "recuperaCompraPlayBillingService() ticketIdCompra: $ticketIdCompra - response: $resp")
                                    if (!Utilities.isNullorEmpty(ticketIdCompra)) {
                                        Log.i(TAG, "recuperaCompraPlayBillingService(): GUARDA ticketIdCompra :$ticketIdCompra")
                                        Cierre.saveTicket(mActivity.applicationContext, ticketIdCompra)
                                        Cierre.setIdTicket(ticketIdCompra)
                                    }
                                    val msg = if (isComplete) "Su compra se registró con exito" else "No se logró registrar su compra, por favor intente nuevamente."
                                    Log.i(TAG, msg)
                                    // Posted to the main looper so the toast is shown on the UI
                                    // thread, whatever thread calls onXMLReady.
                                    Handler(Looper.getMainLooper()).post {
                                        Utilities.showCustomToast(msg, Toast.LENGTH_SHORT, 1, mActivity)
                                    }
                                    CierreApp.validarAccesoAsync(mActivity, false,
                                        "from_purchase")

                                    // Already-acknowledged purchases are skipped. Otherwise the
                                    // shared companion listener receives the result and logs
                                    // either success or the response code.
                                    if(!purchase.isAcknowledged){
                                        if(acknowledgePurchaseResponseListener != null){
                                            playBillingService.acknowledgePurchase(purchase, acknowledgePurchaseResponseListener!!)
                                            Log.d(TAG, "recuperaCompraPlayBillingService() acknowledgePurchaseResponseListener call billing.acknowledgePurchase()")
                                        }else{
                                            Log.d(TAG, "recuperaCompraPlayBillingService() acknowledgePurchaseResponseListener is null")
                                        }
                                    }else{
                                        Log.w(TAG, "recuperaCompraPlayBillingService() Purchase already acknowledged.")
                                    }
                                } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                                    Log.d(TAG, "recuperaCompraPlayBillingService() Pending purchase")
                                } else if (purchase.purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                                    Log.d(TAG, "recuperaCompraPlayBillingService() Unspecified state")
                                }
                            }

                            override fun onImagesReady() {
                            }

                        } )
                        if (!success){
                            message = "No se encontraron compras para esta aplicación.\nPor favor verifique que esta aplicación se haya descargado con la misma cuenta de Google Play con la que realizó la compra."
                            Log.w(TAG, "No se encontraron compras para esta aplicación al llamar: billing.processRetrievedPurchase()")
                        }
                    }else{
                        message = "No se encontraron compras para esta aplicación.\nPor favor verifique que esta aplicación se haya descargado con la misma cuenta de Google Play con la que realizó la compra."
                        Log.i(TAG, "recuperaCompraPlayBillingService() No se encontraron compras para esta aplicación.")
                    }
                } else {
                    message = "Servicio de compras no disponible."
                    Log.i(TAG, "recuperaCompraPlayBillingService() billing.isConnected: FALSE :(")
                }
                // message stays null when a purchase was processed successfully, so the toast
                // below is skipped in that case.
                Log.e(TAG, message)
                message?.let {
                    Handler(Looper.getMainLooper()).post {
                        Utilities.showCustomToast(it, Toast.LENGTH_SHORT, 1, mActivity)
                    }
                }
                // Runs after every outcome, in addition to the call inside onXMLReady, so a
                // processed PURCHASED purchase revalidates access twice.
                CierreApp.validarAccesoAsync(mActivity, false,
                    "from_purchase")
            }
        }

        /**
         * The same recovery flow as recuperaCompraPlayBillingService, but it runs on the main
         * looper, ignores purchaseState, disconnects the service after processing and calls
         * validarAccesoAsync without a caller id.
         */
        private fun recuperarCompra() {
            val playBillingService = PlayBillingService(
                mActivity, Cierre.getPathRegistroCompra(),
                GRPreferences.getIdGrupo(mActivity),
                GRPreferences.getAppVersion(mActivity),
                GRPreferences.getPlazaId(mActivity),
                GRID.getStoredGRID(mActivity),
                mActivity.packageName
            )

            // The whole block runs on the main thread one second after the service is built, so
            // the toasts here need no extra post.
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                var errorMsg: String? = null
                if (playBillingService.isConnected()) {
                    val purchases = playBillingService.getPlayBillingPurchases()
                    Log.d(
                        TAG,
                        "recuperarCompra() playBillingService.isConnected Purchases $purchases",
                    )
                    if (!Utilities.isNullorEmptyList(purchases)) {
                        val purchase = purchases[0]
                        val response: MutableMap<String, String> = HashMap()
                        val success = playBillingService.processRetrievedPurchase(
                            purchase, response,
                            object : DownloadListener {

                                var ticketIdCompra: String? = ""
                                override fun onXMLReady(isComplete: Boolean) {
                                    var resp = ""
                                    for (key in response.keys) {
                                        // No null skip here, so a null TicketId value leaves
                                        // ticketIdCompra null; the isNullorEmpty check below
                                        // guards the !! that follows.
                                        if (key == "TicketId") ticketIdCompra = response[key]
                                        resp += key + " : " + response[key]
                                    }

                                    Log.d(
                                        TAG,
                                        "recuperarCompra(): processRetrievedPurchase() resp :$resp"
                                    )
                                    if (!Utilities.isNullorEmpty(ticketIdCompra)) {
                                        Log.d(
                                            TAG,
                                            "recuperarCompra(): GUARDA ticketIdCompra :$ticketIdCompra"
                                        )
                                        Cierre.saveTicket(
                                            mActivity.applicationContext,
                                            ticketIdCompra!!
                                        )
                                        Cierre.setIdTicket(ticketIdCompra)
                                    }
                                    // The service is disconnected once the retrieved purchase has
                                    // been handled; the coroutine version above never disconnects.
                                    playBillingService.disconnect()
                                    val msg =
                                        if (isComplete) "Su compra se registró con exito" else "No se logró registrar su compra, por favor intente nuevamente."
                                    Utilities.showCustomToast(msg, Toast.LENGTH_SHORT, 1, mActivity)
                                    CierreApp.validarAccesoAsync(mActivity, false)
                                }

                                override fun onImagesReady() {
                                }
                            })
                        if (!success) {
                            Log.w(
                                TAG,
                                "No se encontraron compras para esta aplicación al llamar playBillingService.processRetrievedPurchase()"
                            )
                            errorMsg = "No se encontraron compras para esta aplicación.\nPor favor verifique que esta aplicación se haya descargado con la misma cuenta de Google Play con la que realizó la compra."
                        }
                    } else {
                        Log.w(
                            TAG,
                            "No se encontraron compras para esta aplicación. 2!"
                        )
                        errorMsg = "No se encontraron compras para esta aplicación.\nPor favor verifique que esta aplicación se haya descargado con la misma cuenta de Google Play con la que realizó la compra."
                    }
                } else {
                    Log.w(TAG, "recuperarCompra() playBillingService is NOT Connected!")
                    errorMsg = "Servicio de compras no disponible."
                }
                if (errorMsg != null) {
                    Utilities.showCustomToast(errorMsg, Toast.LENGTH_SHORT, 1, mActivity)
                }
                CierreApp.validarAccesoAsync(mActivity, false)
            }, 1000)
        }
    }

    companion object {
        const val TAG = "WebviewCierre"
        private const val TOKEN = "token"
        private const val SUB_ID = "noSuscriptor"
        private const val SUB_NAME = "nombreSuscriptor"
        private const val STATUS_URL = "urlEstatus"
        private const val STATUS_ID = "estatus"
        private const val FP_USUARIO_SLOT = "FPUsuarioslot"
        private const val TRIAL_DAYS = "diasPorNavegarTrial"
        private const val USER_NAME = "userName"
        /**
         * Bundled offline page that onReceivedError loads when the main page's host lookup fails.
         */
        private const val URL_FALLBACK = "file:///android_asset/html/offlinepage.html"

        // API CIERRE
        public val STATUS_LOGIN_SUCCESS: Int = 1
        /**
         * Status codes compared with the estatus query parameter; here only STATUS_LOGIN_SUCCESS
         * is checked, and 0 is the coarseInt fallback.
         */
        public val STATUS_ERR_USR_PSW_INVALID: Int = 0
        public val STATUS_ERR_MAX_DEVICES: Int = 2
        public val STATUS_ERR_TRIAL_EXPIRED: Int = 3
        public val STATUS_ERR_TRIAL_UNAUTHORIZED: Int = 5
        public val STATUS_ERR_SUB_SUSPENDED: Int = 6
        public val STATUS_LOGOUT_SUCCESS: Int = 7
        public val STATUS_LOGOUT_ERROR: Int = 8
        public val STATUS_ERR_FRIENDLY_NAME_REQ: Int = 9
        public val STATUS_ERR_INVALID_SESSION: Int = 10
        public val STATUS_ERR_INVALID_USR_PSW_RETRY: Int = 11
        public val STATUS_ERR_MAX_TRIAL: Int = 12
        public val STATUS_ERR_MAX_TRIAL_2: Int = 13
        public val STATUS_FB_LINKING_ERROR: Int = 14
        public val STATUS_FB_REGISTRATION_ERROR: Int = 15
        public val STATUS_FB_PERMISSION_ERROR: Int = 16
        public val STATUS_FB_LINKING_SUCCESS: Int = 17
        public val STATUS_FB_USR_ALREADY_LINKED: Int = 18
        public val STATUS_FB_SLOT_UNAVAILABLE: Int = 19
        public val STATUS_ERR_INVALID_DATA: Int = 25

        val skuDetailsLst: List<SkuDetails>? = null

        /*---------------------- START WEBVIEW ---------------------*/
        @JvmStatic
        fun getInstance(
            activity: Activity, cierreUrl : String?, wvcListener: WebviewCierreListener?,
            targetTrialContentId: String?,
        ): WebViewCierre {
            // The outer listener is attached before the client is created, so the inner listener
            // forwards from the first load.
            val wvCierre = WebViewCierre(activity)
            wvCierre.wvcOuterListener = wvcListener
            wvCierre.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            // The client gets the inner listener, not the caller's, so the visibility change
            // always happens before forwarding.
            wvCierre.webViewClient = WebClientCierre(activity, wvCierre.wvcInnerListener, targetTrialContentId)
            wvCierre.setVerticalScrollBarEnabled(false)
            wvCierre.setHorizontalScrollBarEnabled(false)
            // JavaScript must be enabled for the evaluateJavascript calls in WebClientCierre and
            // for the page's own scripts.
            wvCierre.settings.javaScriptEnabled = true
            // Fixes text zoom at 100 percent so the pages ignore the system font scale.
            wvCierre.settings.textZoom = 100

            // Only non-empty https URLs are loaded. Otherwise the view is returned with no content
            // and no onLoaded follows, so a caller waiting on it keeps its progress state.
            if (!cierreUrl.isNullOrEmpty() && cierreUrl.startsWith("https://")){
                val wvcUrl = cierreUrl.replace("&?", "&")
                Log.e(TAG, "* getInstance(): wvCierre.loadUrl($wvcUrl)")
                wvCierre.loadUrl(wvcUrl)
            }
            return wvCierre
        }

        /**
         * One listener in the companion object, shared by every WebClientCierre; it only logs
         * whether the acknowledgement returned OK.
         */
        private var acknowledgePurchaseResponseListener: AcknowledgePurchaseResponseListener? =
            AcknowledgePurchaseResponseListener { billingResult: BillingResult ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.i(TAG, "Purchase was acknowledged :-)")
                } else {
                    Log.e(
                        TAG,
                        "Error acknowledgeding purchase: onAcknowledgePurchaseResponse - responseCode: " + billingResult.responseCode
                    )
                }
            }

    }
}
