/*
 * A full-screen translucent dialog that loads a given URL in a WebView and turns markers in the
 * page's later URLs into native actions: subscription calls, closing, opening a browser, e-mail
 * and phone. Key/value pairs carried in those URLs are parsed into the dialog's fields and passed
 * to CierreApp.guardarEstatus. Closing always goes through closeWebView. It may end the app, or it
 * may first wait on a background coroutine until CierreApp reports no active connection, then call
 * itself again to launch ActivityResult with the collected status. The closing flag keeps the
 * URL-triggered closes from starting twice.
 */
package com.tallevel.grdroid.cierre

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.tallevel.grdroid.R
import com.tallevel.grdroid.grid.GRID
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.notifications.NotificationsManager
import com.tallevel.grdroid.utilerias.App
import com.tallevel.grdroid.utilerias.Utilities

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The host activity serves both as the dialog's context and as the caller of
 * startActivityForResult; closeApp decides whether a close with estatus still 0 ends the app
 * instead of reporting a result.
 */
@Deprecated("")
class CierreDialog(
    private val activity: Activity,
    private val mUrl: String,
    private val closeApp: Boolean
) : Dialog(
    activity,
    android.R.style.Theme_Translucent_NoTitleBar
) {

    companion object {
        private const val TAG = "CierreDialog"
        /**
         * Loaded in place of the requested page when the host name cannot be resolved.
         */
        private const val URL_FALLBACK = "file:///android_asset/html/offlinepage.html"
        private const val EMPTY = ""
    }

    private var mWebView: WebView? = null
    private var mCrossImage: ImageView? = null
    /**
     * Shown while pages load and while closeWebView waits for verification; dismiss() sets it to
     * null once it has been dismissed.
     */
    private var mSpinner: ProgressDialog? = null
    private var progressBar: ProgressBar? = null
    /**
     * Set to true just before each URL-triggered closeWebView call, so a marker seen again in a
     * later callback does not start a second close.
     */
    private var closing = false
    /**
     * Fixed at true, so every spinner-or-progressBar choice below takes the ProgressDialog path.
     */
    private val spinner = true
    /**
     * Starts at 0 and is overwritten by parsed URLs and by CierreApp.statusNavegacion; only 1
     * yields resultCode 1, and 0 with closeApp ends the app.
     */
    private var estatus = 0
    private var token = ""
    private var grcuenta = ""
    private var mensaje = ""
    private var diasTrial = ""
    private var idSuscriptor = ""
    private var titularCuenta = ""
    /**
     * While true, closeWebView runs the verification wait before reporting; obtenerEstatus and
     * AM_ListaSesiones pages set it again, and the end of the wait clears it.
     */
    private var verificacionThread = true
    private var isSwG = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialize spinner
        mSpinner = ProgressDialog(activity)
        mSpinner!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mSpinner!!.setMessage("Cargando...")

        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.cierre_web)
        progressBar = findViewById(R.id.progressBarCierre)
        createCrossImage()

        setUpWebView()
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.RIGHT
        params.weight = 0.0f
    }

    private fun createCrossImage() {
        // Close ("X") image, hidden until the page finishes loading
        mCrossImage = findViewById(R.id.closeWebView)
        mCrossImage?.setOnClickListener {
            closeWebView()
        }
        val crossDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.close)
        mCrossImage?.setImageDrawable(crossDrawable)
        mCrossImage?.visibility = View.INVISIBLE
    }

    private fun setUpWebView() {
        mWebView = findViewById(R.id.MyWebview)

        try {
            // The WebView setup and loadUrl run in a later main-thread dispatch, so the
            // surrounding try only covers starting the coroutine, not the loading itself.
            CoroutineScope(Dispatchers.Main).launch {
                // Set up WebView
                mWebView = findViewById(R.id.MyWebview)
                mWebView?.isVerticalScrollBarEnabled = false
                mWebView?.isHorizontalScrollBarEnabled = false
                mWebView?.webViewClient = CierreWebViewClient()
                mWebView?.settings?.javaScriptEnabled = true

                // Repairs a doubled separator, e.g. "a.aspx?x=1&?y=2" becomes "a.aspx?x=1&y=2".
                val url = mUrl.replace("&?", "&")
                Log.e(TAG, "* loadUrl()  : $url")

                mWebView?.loadUrl(url)
            }
        } catch (e: Exception) {
            Log.e(TAG, "setUpWebView() Exception:  ${e.message}")
        }
    }
    @Deprecated("")
    private inner class CierreWebViewClient : WebViewClient() {

        /**
         * Returning true means the URL was handled natively and the WebView does not load it;
         * false lets it load. The first matching branch wins, so "#suscribirme" with isSwG false
         * skips the SwG branches and, if nothing else matches, loads normally. Most markers are
         * matched case-insensitively, but "#openbrowser" and "tel:" are case-sensitive.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            isSwG = SwGHelper.isSwGVersion(activity)
            Log.d(TAG, "url : $url")
            Log.d(TAG, "isSWG : $isSwG")
            return when {
                url.lowercase(Locale.ROOT).contains("#suscribirme") && isSwG -> {
                    SwGHelper.subscribe(activity, Cierre.getProductIdsSwg())
                    true
                }
                url.lowercase(Locale.ROOT).contains("#trial") && isSwG -> {
                    SwGHelper.subscribe(activity, Cierre.getProductIdsTrialSwg())
                    true
                }
                url.lowercase(Locale.ROOT).contains("#signinwithgoogle") && isSwG -> {
                    SwGHelper.verifyAccess(activity, false)
                    true
                }
                // The sign-out, ticket deletion and status parsing happen on every #finalizar, but
                // the dialog closes only for estatus 1, 7 or 8; the URL is consumed either way.
                url.lowercase(Locale.ROOT).contains("#finalizar") -> {
                    Log.i(TAG, "/<---------------------- #finalizar -------------------------------->/")
                    SwGHelper.signOut(activity)
                    Cierre.deleteTicket(activity)
                    obtenerEstatus(url)
                    if ((estatus == 1 || estatus == 7 || estatus == 8) && !closing) {
                        closing = true
                        closeWebView()
                    }
                    true
                }
                url.lowercase(Locale.ROOT).contains("#cancelar") -> {
                    if (!closing) {
                        closing = true
                        closeWebView()
                    }
                    true
                }
                // Hands the whole URL, marker included, to whatever app handles ACTION_VIEW.
                url.contains("#openbrowser") -> {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    true
                }
                url.startsWith("mailto:", ignoreCase = true) -> {
                    val contains = url.indexOf("?subject=")
                    val subject = if (contains >= 0) {
                        url.substring(contains).replace("?subject=", "")
                    } else {
                        ""
                    }

                    val email = if (contains >= 0) url.substring(7, contains) else url.substring(7)
                    var mSubject: String = subject

                    try {
                        mSubject = URLDecoder.decode(subject, "UTF-8")
                    } catch (e: UnsupportedEncodingException) {
                        Log.w(TAG, "UEE " + e.message)
                    }

                    val intent = Intent(Intent.ACTION_SEND)
                    val receipient = arrayOf(email)
                    val receipientCC = arrayOf("")

                    intent.putExtra(Intent.EXTRA_EMAIL, receipient)
                    intent.putExtra(Intent.EXTRA_CC, receipientCC)
                    intent.putExtra(Intent.EXTRA_SUBJECT, mSubject)

                    intent.type = "message/rfc822"
                    context.startActivity(Intent.createChooser(intent, "Email:"))
                    true
                }
                // Asks for confirmation before opening the dialer; if starting the dialer throws,
                // a toast is shown instead.
                url.contains("tel:") -> {
                    AlertDialog.Builder(activity)
                        .setMessage("¿Desea realizar la llamada?")
                        .setPositiveButton("Si") { _, _ ->
                            try {
                                activity?.startActivity(Intent(Intent.ACTION_DIAL).setData(Uri.parse(url)))
                            } catch (e: Exception) {
                                NotificationsManager.sendToast(activity, "Su dispositivo no cuenta con soporte telefónico.", Toast.LENGTH_LONG)
                            }
                        }
                        .setNegativeButton("No", null)
                        .show()
                    true
                }
                else -> false
            }
        }

        /**
         * Only a host-lookup failure of the main page switches to the offline page; failed
         * sub-resources and other errors get the default handling.
         */
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            if (request.isForMainFrame && error.errorCode == ERROR_HOST_LOOKUP) {
                view.loadUrl(URL_FALLBACK)
            } else {
                super.onReceivedError(view, request, error)
            }
        }

        @Deprecated("")
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            if (errorCode == ERROR_HOST_LOOKUP) {
                view.loadUrl(URL_FALLBACK)
            }
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // The ProgressDialog is shown only while the activity is not finishing, so no dialog
            // is attached to a closing window.
            if (spinner && activity != null && !activity.isFinishing)
                mSpinner?.show()
            else progressBar?.visibility = View.VISIBLE

            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            // This check is narrower than the one in shouldOverrideUrlLoading: a finished page
            // with #finalizar and no #cancelar closes only when estatus is 1.
            if (url.lowercase(Locale.ROOT).contains("#finalizar")
                && !url.lowercase(Locale.ROOT).contains("#cancelar")) {
                Log.i(TAG, "/<------------------------ #finalizar #cancelar ------------------------------>/")
                obtenerEstatus(url)

                if (estatus == 1 && !closing) {
                    closing = true
                    closeWebView()
                }
            }

            if (url.contains("AM_ListaSesiones")) {
                verificacionThread = true
            }

            if (url.contains("AM_Suscripcion")) {
            }

            // While closing, the ProgressDialog is left up for closeWebView to dismiss; an
            // IllegalArgumentException from dismissal is logged instead of thrown.
            try {
                if (!closing && spinner) {
                    mSpinner?.dismiss()
                } else progressBar?.visibility = View.INVISIBLE
            } catch (iae: IllegalArgumentException) {
                Log.e(TAG, "IAE onPageFinished() ${iae.message}")
            }
            if (url.lowercase(Locale.ROOT).contains("#cancelar") && !closing) {
                closing = true
                closeWebView()
            }
            // The page and the close image become visible after every finished load, including the
            // fallback page.
            mWebView?.visibility = View.VISIBLE
            mCrossImage?.visibility = View.VISIBLE

            // Purchase details come from the query string, e.g.
            // "...?IdApp=3&Version=2&idProducto=7&IdPlaza=1#inapp" yields those four strings; a
            // missing parameter arrives as null.
            if (url.contains("AM_ComprarEnGoogle.aspx") && url.contains("#inapp")) {
                val mUri = Uri.parse(url)
                val mIdApp = mUri.getQueryParameter("IdApp")
                val aVersion = mUri.getQueryParameter("Version")
                val aProducto = mUri.getQueryParameter("idProducto")
                val aPlaza = mUri.getQueryParameter("IdPlaza")
                comprar(
                    aProducto, mIdApp, aVersion, aPlaza,
                    GRID.getStoredGRID(activity), activity.packageName
                )

            } else if (url.contains("#RecuperaCompra")) {
                recuperarCompra()
            }

            super.onPageFinished(view, url)
        }
    }


    /**
     * The search key is swallowed; back starts closeWebView and then still passes the event to the
     * default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_SEARCH -> true
            KeyEvent.KEYCODE_BACK -> {
                closeWebView()
                super.onKeyDown(keyCode, event)
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    private fun alertaCerrar() {
        App.KillApp()
    }

    /**
     * First case: closeApp with estatus 0 ends the app. Second case: verificacionThread is true,
     * so the spinner is shown, CierreApp.threadVerificar is started and CierreApp.isConexionActiva
     * is polled every 250 ms; once it is false, the method calls itself again. Third case: the
     * method starts ActivityResult with the collected values.
     */
    fun closeWebView() {
        if (activity != null) {
            if (closeApp && estatus == 0) {
                alertaCerrar()
            } else {
                if (verificacionThread) {
                    if (spinner)
                        mSpinner?.show()
                    else
                        progressBar?.visibility = View.VISIBLE
                    CierreApp.threadVerificar(activity, false)
                    CoroutineScope(Dispatchers.IO).launch {
                        // Waits until the session verification is no longer active
                        try {
                            while (true) {
                                if (!CierreApp.isConexionActiva) {
                                    // For example, statusNavegacion "7" sets estatus to 7; a
                                    // non-numeric value while estatus is 1 deletes the
                                    // subscription and resets estatus to 0.
                                    if (Utilities.isNumeric(CierreApp.statusNavegacion)) {
                                        estatus = CierreApp.statusNavegacion.toInt()
                                    } else if (estatus == 1) {
                                        Cierre.deleteSubscripcion(activity)
                                        estatus = 0
                                    }


                                    // Clearing the flag makes the recursive call below take the
                                    // reporting branch instead of waiting again.
                                    verificacionThread = false
                                    break
                                }
                                delay(250)
                            }
                        } catch (ie: InterruptedException) {
                            Log.e(
                                TAG,
                                "closeWebView(), InterruptedException:" + ie.message
                            )
                            verificacionThread = false
                        }
                        if (spinner) {
                            if (mSpinner != null && !activity.isFinishing) {
                                mSpinner!!.dismiss()
                            }
                        } else progressBar?.visibility = View.INVISIBLE
                        // Returns to the main thread before re-entering, since closeWebView
                        // touches views and starts an activity.
                        withContext(Dispatchers.Main) {
                            closeWebView()
                        }
                    }
                } else {
                    val intent = Intent(activity, ActivityResult::class.java)
                    // resultCode is 1 only for estatus 1; the full estatus, token and mensaje
                    // travel alongside for the receiver, with request code 1.
                    intent.putExtra("resultCode", if (estatus == 1) 1 else 0)
                    intent.putExtra("estatus", estatus)
                    intent.putExtra("token", token)
                    intent.putExtra("mensaje", mensaje)
                    activity.startActivityForResult(intent, 1)
                    if (spinner)
                        mSpinner?.dismiss()
                    else
                        progressBar?.visibility = View.INVISIBLE
                }
            }
        } else {
            if (spinner)
                mSpinner?.dismiss()
            else
                progressBar?.visibility = View.INVISIBLE
            dismiss()
        }
    }


    // Reads the key/value pairs from the query and fragment of the URL and stores the status
    private fun obtenerEstatus(url: String) {
        // For "p.aspx?estatus=1&token=abc" the split on ?, =, & and # gives [p.aspx, estatus, 1,
        // token, abc]. Trailing empty pieces are dropped, and the loop reads keys at odd indexes
        // and values at the index after each.
        val cadena = url.split(("[?=&#]").toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
        // At least three pieces are needed: the base plus one key and its value.
        if (cadena.size > 2) {
            var i = 1
            while (i < cadena.size) {
                when {
                    // Keys are matched with case-sensitive contains, so "urlEstatus" does not
                    // match "estatus" and reaches the mensaje branch.
                    cadena[i].contains("estatus") -> {
                        if (cadena.size > i + 1) estatus = cadena[i + 1].toInt()
                    }
                    cadena[i].contains("token")               -> if (cadena.size > i + 1) token = cadena[i + 1]
                    cadena[i].contains("urlEstatus")          -> if (cadena.size > i + 1) mensaje = cadena[i + 1]
                    cadena[i].contains("userName")            -> if (cadena.size > i + 1) grcuenta = cadena[i + 1]
                    cadena[i].contains("diasPorNavegarTrial") -> if (cadena.size > i + 1) diasTrial = cadena[i + 1]
                    cadena[i].contains("noSuscriptor")        -> if (cadena.size > i + 1) idSuscriptor = cadena[i + 1]
                    cadena[i].contains("nombreSuscriptor")    -> if (cadena.size > i + 1) titularCuenta = cadena[i + 1]
                }
                i += 2
            }
        }
        if (diasTrial != EMPTY) Cierre.setDiasTrial(diasTrial)
        // Saves on every call, even when no key matched, in which case the fields keep their
        // earlier values.
        CierreApp.guardarEstatus(activity?.applicationContext, intArrayOf(estatus),
            token, grcuenta, idSuscriptor, titularCuenta)
        // Re-arms verification so that the next closeWebView waits on CierreApp again before
        // reporting.
        verificacionThread = true
    }

    private fun showNoPurchaseDialog() {
        // Skips the alert when the activity is finishing or destroyed, since a dialog cannot be
        // attached to that window.
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            val builder = AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert)
            builder.setTitle("Recuperar compra")
            builder.setIcon(R.drawable.ic_launcher)
            builder.setMessage(context.resources.getString(R.string.msg_no_suscripcion_google))
            builder.setPositiveButton("Aceptar") { dialog, _ ->
                val mDialog = dialog as AlertDialog
                if (mDialog.isShowing) {
                    mDialog.dismiss()
                }
            }
            builder.show()
        }
    }

    override fun dismiss() {
        try {
            // mSpinner is set to null only when it was showing; a hidden spinner is left in place.
            if (mSpinner != null && mSpinner!!.isShowing) {
                mSpinner!!.dismiss()
                mSpinner = null
            }
            super.dismiss()
        } catch (iae: IllegalArgumentException) {
            Log.e(TAG, iae.message)
        }
    }

    private fun comprar(idProducto: String?, idApp: String?, version: String?, idPlaza: String?, grid: String?, appPackage: String?) {
    }

    private fun recuperarCompra() {
    }
}
