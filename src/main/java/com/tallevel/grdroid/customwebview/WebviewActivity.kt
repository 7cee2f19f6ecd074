/*
 * Shows a web page in a WebView with its own back, forward, reload and open-in-browser controls,
 * and its companion gives static entry points that either hand a URL to an external app, a native
 * app or Custom Tabs, or start this activity. A launcher's extras are read in onCreate into fields
 * and into the static url, parameters from CierreApp.getWebViewParams are appended, and the page
 * is loaded. CustomWebClient then watches every navigation and resource load, sending tagged links
 * to the system browser, mailto links to an email chooser and WhatsApp links to a share intent.
 * The companion's url and expType are static, so they are shared by every instance and keep the
 * value from the last opener call or onCreate. getCloseBehavior reads expType, so an opener must
 * have set it before this screen closes.
 */
package com.tallevel.grdroid.customwebview

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.provider.Browser
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import com.tallevel.grdroid.R
import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.cierre.paywall.CierreActivity
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Connectivity
import com.tallevel.grdroid.utilerias.Utilities
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class WebviewActivity : CierreActivity() {
    private var webView: WebView? = null
    private var menuWidget: MenuWidget? = null
    private var progress: ProgressBar? = null
    /**
     * Substring that sends a URL to the system browser when found in a navigated or loaded URL;
     * when the launcher does not pass KEY_OPENBROWSER it defaults to KEY_OPEN_EXTERNAL_ENC.
     */
    private var tagOpenBrowser: String? = null
    /**
     * Holds the WebView's pending file-chooser callback between onShowFileChooser and
     * onActivityResult, where it is answered with the picked URIs and set back to null.
     */
    private var imagesUris: ValueCallback<Array<Uri>>? = null
    /**
     * Title from the launcher; when null or empty, onPageFinished shows the page's own title
     * instead.
     */
    private var titulo: String? = null
    /**
     * Read from KEY_LIBRE; getCloseBehavior uses it to pick code 2 instead of 1 in the default
     * case and to set shouldOpen in the module case.
     */
    private var mIsLibre = false


    private inner class CustomWebClient : WebViewClient() {
        /**
         * Returning true means the URL was handed off and the WebView does not load it; false lets
         * the WebView load it. The tag check and the mailto check are independent, so a tagged
         * mailto URL triggers both. The tag match here is case-sensitive, unlike in
         * onLoadResource.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            var resp = false
            if (!Utilities.isNullorEmpty(tagOpenBrowser) && !Utilities.isNullorEmpty(url)) {
                if (url.contains(tagOpenBrowser!!)) {
                    openBrowser(view, url)
                    resp = true
                }
            }
            // This matches only urls using the "mailto" scheme.
            if (url.startsWith("mailto:", ignoreCase = true)) {
                // Only the subject is URL-decoded here; the body goes on as
                // Utilities.getQueryString returns it.
                var subject = Utilities.getQueryString(url, "subject")
                val body = Utilities.getQueryString(url, "body")
                try {
                    if (!subject.isNullOrEmpty()) {
                        subject = URLDecoder.decode(subject, "UTF-8")
                    }
                } catch (uee: UnsupportedEncodingException) {
                    Log.w(TAG, "UEE " + uee.message)
                }
                val emailIntent = Intent(Intent.ACTION_SEND)
                // Addresses from Utilities.getEmails go into EXTRA_EMAIL, while EXTRA_CC gets an
                // array holding one empty string.
                val bccList = Utilities.getEmails(url)
                val ccList = arrayOf("")
                emailIntent.putExtra(Intent.EXTRA_EMAIL, bccList.toTypedArray())
                emailIntent.putExtra(Intent.EXTRA_CC, ccList)
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
                emailIntent.putExtra(Intent.EXTRA_TEXT, body)
                // The message/rfc822 type limits the chooser to apps that accept that MIME type.
                emailIntent.type = "message/rfc822"
                startActivity(Intent.createChooser(emailIntent, "Email:"))
                resp = true
            }
            return resp
        }

        /**
         * Shows the spinner for each page start; onPageFinished hides it again.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            if (progress != null) {
                progress!!.visibility = View.VISIBLE
            }
            super.onPageStarted(view, url, favicon)
        }

        /**
         * The first finished page reveals the WebView that onCreate left invisible. The launcher's
         * title wins over the document title whenever it is non-empty.
         */
        override fun onPageFinished(view: WebView, url: String?) {
            if (progress != null) {
                progress!!.visibility = View.INVISIBLE
            }
            if (webView != null) {
                webView!!.visibility = View.VISIBLE
            }
            val tvTitulo = findViewById<TextView>(R.id.tituloWebView)
            tvTitulo.text = if (Utilities.isNullorEmpty(titulo)) view.title else titulo
            super.onPageFinished(view, url)
        }

        /**
         * Runs for every subresource as well as pages, so tagged URLs are caught even when they
         * are not top-level navigations. The URL is lowercased with LOCALE_MX before matching, so
         * with the default tag "#browseoutapp" a URL ending in "#BrowseOutApp" also matches.
         */
        override fun onLoadResource(view: WebView, url: String?) {
            if (!Utilities.isNullorEmpty(tagOpenBrowser) && url != null) {
                val urlTemp = url.lowercase(Utilities.LOCALE_MX)
                if (urlTemp.contains(tagOpenBrowser!!)) {
                    openBrowser(view, url)
                    super.onLoadResource(view, url)
                    return
                }
            }
            if (url != null) {
                // WhatsApp links stop the load and share the "text" query parameter as plain text
                // through ACTION_SEND, with no chooser. This screen stays open.
                if (url.startsWith("https://api.whatsapp.com/send") || url.startsWith("whatsapp://")) {
                    view.stopLoading()
                    val sendIntent = Intent()
                    sendIntent.action = Intent.ACTION_SEND
                    sendIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        Utilities.getQueryString(url, "text")
                    )
                    sendIntent.type = "text/plain"
                    startActivity(sendIntent)
                }
            }
            super.onLoadResource(view, url)
        }

        override fun onReceivedError(
            view: WebView,
            req: WebResourceRequest,
            rerr: WebResourceError
        ) {
            val err = rerr.description.toString()
            // Only logs the error; no other page is loaded in its place.
            Log.e(TAG, "onReceivedError() $rerr error: $err Loading urlFallback: $URL_FALLBACK")
            super.onReceivedError(view, req, rerr)
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // Known primary errors map to a message and any other code to an empty string. The
            // super call keeps WebViewClient's default handling, which cancels the load, so a page
            // with a certificate error is not shown.
            val message: String = when (error.primaryError) {
                SslError.SSL_NOTYETVALID -> "The certificate is not yet valid."
                SslError.SSL_EXPIRED -> "The certificate has expired."
                SslError.SSL_IDMISMATCH -> "The certificate Hostname mismatch."
                SslError.SSL_UNTRUSTED -> "The certificate authority is not trusted."
                else -> ""
            }
            Log.e(TAG, "onReceivedSslError() $message")
            super.onReceivedSslError(view, handler, error)
        }

        // Closes this screen and opens the link that carried the tag in the system browser
        private fun openBrowser(view: WebView, url: String) {
            // Loading is stopped and the package name read before finish(), which runs this
            // class's override and clears the WebView. EXTRA_APPLICATION_ID lets the browser reuse
            // one window for links from this app.
            view.stopLoading()
            val appPackageName = this@WebviewActivity.applicationContext.packageName
            finish()
            startActivity(
                Intent(Intent.ACTION_VIEW).setData(Uri.parse(url))
                    .putExtra(Browser.EXTRA_APPLICATION_ID, appPackageName)
            )
        }
    }

    /**
     * Action codes come from menu list positions, options-menu item ids (both 0 to 3, in
     * OPCIONES_MENU order) and the integer tags of the CONTROLS views. Back and forward act only
     * when history allows it. BACK, FORWARD, RELOAD and SHOW_BROWSER dismiss menuWidget if one
     * exists. An unknown code does nothing.
     */
    private fun execute(position: Int) {
        when (position) {
            BACK -> {
                if (webView?.canGoBack() == true) {
                    webView?.goBack()
                }
                menuWidget?.dismiss()
            }

            FORWARD -> {
                if (webView?.canGoForward() == true) {
                    webView?.goForward()
                }
                menuWidget?.dismiss()
            }

            RELOAD -> {
                webView?.reload()
                menuWidget?.dismiss()
            }

            OPEN_LIST -> openList()

            CLOSE -> finish()

            SHOW_BROWSER -> {
                if (webView?.canGoBack() == true) {
                    var url = webView?.url
                    if (url == null || url.equals(URL_FALLBACK, ignoreCase = true)) {
                        url = WebviewActivity.url
                    }
                    if (!Utilities.isNullorEmpty(url)) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }

                } else {
                    if (!Utilities.isNullorEmpty(url)) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                }
                menuWidget?.dismiss()
            }
        }
    }

    private fun openList() {
        // A new MenuWidget is built on each call. Clicks on its list go to execute with the item's
        // position, and it is shown with the R.id.container view.
        menuWidget = MenuWidget(this, OPCIONES_MENU)
        val lista = menuWidget!!.lista
        lista?.requestFocus(0)
        lista?.onItemClickListener =
            AdapterView.OnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long -> execute(position) }
        menuWidget?.show(findViewById<View>(R.id.container))
    }

    companion object {
        /**
         * Codes 0 to 3 line up with the entries of OPCIONES_MENU and ICONOS_MENU; OPEN_LIST and
         * CLOSE have no entry there.
         */
        private const val OPEN_LIST = 4
        private const val BACK = 0
        private const val FORWARD = 1
        private const val RELOAD = 2
        private const val SHOW_BROWSER = 3
        private const val CLOSE = 10

        /**
         * Must keep the same length and order as OPCIONES_MENU, because onCreateOptionsMenu
         * indexes both with the same i.
         */
        private val ICONOS_MENU = intArrayOf(
            R.drawable.navigation_back,
            R.drawable.navigation_forward,
            R.drawable.navigation_refresh,
            R.drawable.web_site
        )

        /**
         * Each of these views gets the click listener from onCreate, which reads the view's tag as
         * an action code.
         */
        private val CONTROLS = intArrayOf(
            R.id.refreshWebView,
            R.id.listaOpciones,
            R.id.backWebView
        )

        private val OPCIONES_MENU = arrayOf(
            "Atrás",
            "Adelante",
            "Actualizar",
            "Explorador"
        )

        /**
         * Request code of the image picker, checked in onActivityResult; finish also passes it to
         * setResult as the result code.
         */
        private const val GALLERY_KITKAT_INTENT_CALLED = 3

        /**
         * URL de la página que me interesa cargar
         */
        private var url: String? = null
        /**
         * Set to 1 by openExpContentWeb, 3 by openExpModuleWeb and 0 by both openWeb overloads;
         * getCloseBehavior switches on it.
         */
        private var expType = 0
        /**
         * Accepted values of the "layertype" query parameter read by getLayerType.
         */
        private const val LAYER_TYPE_SOFTWARE = "sw"
        private const val LAYER_TYPE_NONE = "none"
        private const val LAYER_TYPE_HARDWARE = "hw"
        private const val QS_LAYER_TYPE = "layertype"

        /**
         * Constante a utilizar para que el lanzador indique el tag que abre la página en el navegador
         */
        const val KEY_OPENBROWSER = "open_in_browser"

        /**
         * Constantes a utilizar para que el lanzador indique el título con el que debe desplegar la página
         */
        const val KEY_TITULO = "web_title"

        /**
         * Constantes a utilizar para que el lanzador indique si la url es una acción libre
         * (no es considerado articulo desde CMS Asset)
         */
        const val KEY_LIBRE = "web_libre"

        /**
         * Constantes a utilizar para que el lanzador indique el URL
         */
        const val KEY_URL = "web_url"

        /**
         * Constantes a utilizar para que el lanzador indique si se concatenán o no parametros la URL
         */

        const val KEY_CONCAT_PARAMS = "web_concat_params"

        /**
         * Tag a identificar en las logs
         */
        const val TAG = "WebviewActivity"

        /**
         * Encoded un tag que te envia fuera del customtabs
         */
        const val KEY_OPEN_EXTERNAL_ENC = "#browseoutapp"

        private const val ARTICULO_WEB = 7

        /**
         * un URL que indica que hubo un error al abrir la web
         */
        const val URL_FALLBACK = "file:///android_asset/html/offlinepage_webview.html"

        /**
         * url con la cual se permite abrir en otra aplicación diferente a GRDroid
         */
        const val KEY_OPEN_EXTERNAL = "gropenbrowser"

        /**
         * Método que abre el contenido web con experiencia.
         * @param urlWeb Es la url de donde se quiere recuperar el contenido en WebView.
         * @param ctx Es el contexto desde donde se quiere llamar la experiencia Web.
         * @param title Es el título con el que se iniciará el WebView.
         * @param libre shouldOpen.
         * @param tagOpenBrowser Tag para abrir el navegador web del sistema.
         * @param expContentId Es el ID del contenido que tendrá la experiencia abierta.
         */
        @JvmStatic
        fun openExpContentWeb(
            urlWeb: String,
            ctx: Context,
            title: String?,
            libre: Boolean,
            tagOpenBrowser: String?,
            expContentId: String?
        ) {
            // When offline only a toast appears. URLs carrying either external marker open through
            // ACTION_VIEW. Any other URL starts this activity. KEY_CONCAT_PARAMS is not passed, so
            // onCreate appends the parameters. The "expShouldOpen", "expContentId" and "expKey"
            // extras are not read by this class's onCreate.
            expType = 1
            if (Connectivity.isOnline(ctx)) {
                if (urlWeb.contains(KEY_OPEN_EXTERNAL) || urlWeb.contains(KEY_OPEN_EXTERNAL_ENC)) {
                    openExternal(ctx, urlWeb)
                } else {
                    ctx.startActivity(
                        Intent(ctx, WebviewActivity::class.java)
                            .putExtra(KEY_URL, urlWeb)
                            .putExtra("expShouldOpen", libre)
                            .putExtra(KEY_TITULO, title)
                            .putExtra(KEY_OPENBROWSER, tagOpenBrowser)
                            .putExtra("expContentId", expContentId)
                            .putExtra("expKey", expType)
                    )
                }
            } else {
                Utilities.showCustomToast(
                    ctx.getString(R.string.no_connection),
                    Toast.LENGTH_SHORT, 1, ctx
                )
            }
        }

        /**
         *
         * @param urlWeb Es la url de donde se quiere recuperar el contenido en WebView.
         * @param ctx Es el contexto desde donde se quiere llamar la experiencia Web.
         * @param title Es el título con el que se iniciará el WebView.
         * @param expModuleId Es el ID del módulo que tendrá la experiencia abierta.
         * @param expOpenByDef Indica si el módulo es abierto con la experiencia por defecto definida en el administrador.
         */

        @JvmStatic
        fun openExpModuleWeb(
            urlWeb: String,
            ctx: Context,
            title: String?,
            expModuleId: String?,
            expOpenByDef: Boolean
        ) {
            // Hands in-app URLs to the four-argument openWeb with concatParams true and libre
            // false, so the page opens through launchUrl, not in this activity.
            expType = 3
            if (Connectivity.isOnline(ctx)) {
                if (urlWeb.contains(KEY_OPEN_EXTERNAL) || urlWeb.contains(KEY_OPEN_EXTERNAL_ENC)) {
                    openExternal(ctx, urlWeb)
                } else {
                    openWeb(urlWeb, ctx, true, false)
                }
            } else {
                Utilities.showCustomToast(
                    ctx.getString(R.string.no_connection),
                    Toast.LENGTH_SHORT, 1, ctx
                )
            }
        }

        /**
         * Método que invoca a otro `Activity` a través del `Intent` con las URL que se desean abrir.
         *
         * @param urlWeb La URL que se debe cargar en la página web.
         */
        @JvmStatic
        fun openWeb(
            urlWeb: String,
            ctx: Context,
            concatParams: Boolean, libre: Boolean
        ) {
            // Neither openWeb overload starts this activity; in-app URLs go to launchUrl, which
            // tries a native app and then Custom Tabs. This overload alone can append the web view
            // parameters first.
            expType = 0
            if (Connectivity.isOnline(ctx)) {
                if (urlWeb.contains(KEY_OPEN_EXTERNAL) || urlWeb.contains(KEY_OPEN_EXTERNAL_ENC)) {
                    openExternal(ctx, urlWeb)
                } else {
                    Log.d(TAG, "openWeb() concatParams: $concatParams | urlWeb:$urlWeb")
                    Log.d(TAG, "openWeb() urlWeb:$urlWeb")
                    launchUrl(ctx, if (concatParams) getUrlWithParams(ctx, urlWeb) else urlWeb)
                }
            } else {
                Utilities.showCustomToast(
                    ctx.getString(R.string.no_connection),
                    Toast.LENGTH_SHORT, 1, ctx
                )
            }
        }

        /**
         * Abre la URL sin concatenar parámetros.
         *
         * @param urlWeb La URL que se debe cargar en la página web.
         */
        @JvmStatic
        fun openWeb(
            urlWeb: String,
            ctx: Context,
            title: String?, libre: Boolean
        ) {
            // Same checks as the other overload, but the URL goes to launchUrl unchanged.
            expType = 0
            if (Connectivity.isOnline(ctx)) {
                if (urlWeb.contains(KEY_OPEN_EXTERNAL) || urlWeb.contains(KEY_OPEN_EXTERNAL_ENC)) {
                    openExternal(ctx, urlWeb)
                } else {
                    launchUrl(ctx, urlWeb)
                }
            } else {
                Utilities.showCustomToast(
                    ctx.getString(R.string.no_connection),
                    Toast.LENGTH_SHORT, 1, ctx
                )
            }
        }

        fun getUrlWithParams (context: Context,url: String) : String{
            var params = CierreApp.getWebViewParams(context,true)
            var urlWeb = if (url.contains("?")){
                url+params.replace("?","&")
            }else{
                url+params
            }
            Log.d(TAG, "getUrlWithParams() urlWeb:$urlWeb")
            return urlWeb
        }

        /**
         * @param url String representing the external url to be loaded
         * @param context Activity or application context
         */
        private fun openExternal(context: Context, url: String?) =
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

        /**
         * @param context current activity context
         * @param uri Uri with the link to open in browser
         * @return boolean indicating if the url was correctly opened
         */
        fun launchNativeApi30(context: Context, uri: Uri?): Boolean {
            // FLAG_ACTIVITY_REQUIRE_NON_BROWSER makes startActivity throw
            // ActivityNotFoundException when only browsers could handle the link, so true means a
            // non-browser app took it. NEW_TASK lets a non-activity context start it. Any
            // exception yields false, and launchUrl then falls back to Custom Tabs.
            Log.d(TAG, "launchNativeApi30()")
            val activityIntent = Intent(Intent.ACTION_VIEW, uri)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                            or Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER
                )
            return try {
                Log.d(TAG, "launchNativeApi30() startActivity!")
                context.startActivity(activityIntent)
                true
            } catch (e: ActivityNotFoundException) {
                Log.e(TAG, "launchNativeApi30() ActivityNotFoundException: ${e.message}")
                false
            } catch (e: PackageManager.NameNotFoundException) {
                Log.e(TAG, "launchNativeApi30() NameNotFoundException: ${e.message}")
                false
            } catch (e: Exception) {
                Log.e(TAG, "launchNativeApi30() Exception: ${e.message}")
                false
            }
        }

        /**
         * @param context current activity context
         * @param uri Uri with the link to open in browser
         * @return boolean indicating if the url was correctly opened
         */
        private fun launchNativeBeforeApi30(context: Context, uri: Uri): Boolean {
            // Treats every package that handles a bare http link as a browser, then removes those
            // from the handlers of this URI. For example, handlers {A, B, C} minus browsers {A, B}
            // leaves {C}, so the link is launched; an empty remainder returns false. The casts
            // hold because extractPackageNames builds a HashSet.
            Log.d(TAG, "launchNativeBeforeApi30()")
            val pm: PackageManager = context.packageManager
            // Get all apps that can handle VIEW intents.
            val activityIntent = Intent().setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setData(Uri.fromParts("http", "", null))
            val defaultHandlerInfoList = pm.queryIntentActivities(activityIntent, 0)
            val defaultHandlerSet = extractPackageNames(defaultHandlerInfoList) as MutableSet<String>
            val browserIntent = Intent(Intent.ACTION_VIEW, uri)
                .addCategory(Intent.CATEGORY_BROWSABLE)
            val resolveInfoList = pm.queryIntentActivities(browserIntent, 0)
            val resolveInfoSet = extractPackageNames(resolveInfoList) as MutableSet<String>
            resolveInfoSet.removeAll(defaultHandlerSet)
            if (resolveInfoSet.isEmpty()) {
                return false
            }
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)


            Log.d(TAG, "launchNativeBeforeApi30() startActivity!")
            context.startActivity(browserIntent)
            return true
        }

        /**
         * @param resolveInfos A list of [ResolveInfo]
         * @return a [Set] with all of the string [ActivityInfo.packageName] in the input list
         */
        fun extractPackageNames(resolveInfos: List<ResolveInfo>): Set<String> {
            // Duplicates collapse, so a package with several matching activities counts once.
            val packageNames: MutableSet<String> = HashSet()
            for (resolveInfo in resolveInfos) {
                val packageName = resolveInfo.activityInfo.packageName
                packageNames.add(packageName)
            }
            return packageNames
        }

        /**
         * SDK 30 and above use the flag-based check, older versions the package-set comparison. If
         * no native app opened the link, a Custom Tab opens with a back-arrow close icon, a title
         * and URL-bar hiding. Any exception is logged and swallowed, so the caller is never told
         * that nothing opened.
         */
        fun launchUrl(context: Context, url: String) {
            try {
                val uri = Uri.parse(url)
                val launched = (if (Build.VERSION.SDK_INT >= 30) {
                    launchNativeApi30(context, uri)
                } else launchNativeBeforeApi30(context, uri))
                Log.d(TAG, "launchUrl() CustomTabs launched:$launched | url: $url")
                if (!launched) {
                    val builder = CustomTabsIntent.Builder()

                    // If the drawable cannot be loaded the bitmap is null and the Custom Tab keeps
                    // its default close icon.
                    val bitmap = ResourcesCompat.getDrawable(context.resources, R.drawable.baseline_arrow_back_24,null)?.toBitmap()
                    bitmap?.let { builder.setCloseButtonIcon(bitmap) }
                    builder.setUrlBarHidingEnabled(true)
                    builder.setShowTitle(true)
                    builder.build().apply {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK)
                    }.launchUrl(context, uri)
                    Log.d(TAG, "launchUrl() with CustomTabs")
                }
            } catch (ex: Exception) {
                Log.e(TAG, "launchUrl() with CustomTabs exception $ex")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // RESULT_CANCELED (0) is even, while RESULT_OK (-1) gives -1 % 2 == -1 and is not. So with
        // Cierre.getEstadoApp() at 2, a zero result code closes the dialog and finishes before the
        // request code is checked.
        if (resultCode % 2 == 0 && Cierre.getEstadoApp() == 2) {
            CierreApp.closeAlertDialog()
            finish()
        } else if (requestCode == GALLERY_KITKAT_INTENT_CALLED) {
            var results: MutableList<Uri> = ArrayList()
            // With no data or no pending callback, an empty array is sent to any callback still
            // held, and the reference is dropped.
            if (data == null || imagesUris == null) {
                imagesUris?.onReceiveValue(results.toTypedArray())
                imagesUris = null
            } else {
                // Multiple picks arrive in clipData and are taken whatever the result code. A
                // single pick in data counts only with RESULT_OK. Otherwise an empty array is
                // returned.
                if (data.clipData != null) {
                    results =
                        ArrayList()
                    for (i in 0 until data.clipData!!.itemCount) {
                        val item = data.clipData!!.getItemAt(i)
                        results.add(item.uri)
                    }
                } else if (data.data != null && resultCode == RESULT_OK) {
                    results = mutableListOf(data.data!!)
                }
                imagesUris?.onReceiveValue(results.toTypedArray())
                imagesUris = null
            }
        } else {
            // Any other request code only closes the CierreApp alert dialog.
            CierreApp.closeAlertDialog()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        var concatParams = true
        val extras = intent.extras
        if (extras != null) {
            url = extras.getString(KEY_URL)
            titulo = extras.getString(KEY_TITULO)
            mIsLibre = extras.getBoolean(KEY_LIBRE)
            tagOpenBrowser = extras.getString(KEY_OPENBROWSER, KEY_OPEN_EXTERNAL_ENC)
            concatParams  = extras.getBoolean(KEY_CONCAT_PARAMS, true)
        }
        Log.d(TAG, "KEY_CONCAT_PARAMS() Concat params: $concatParams | url: $url")

        setContentView(R.layout.custom_webview)
        var paramsWebView = CierreApp.getWebViewParams(this,true)
        // A missing KEY_URL becomes an empty string so the contains and concatenation calls below
        // work on non-null text.
        url = url ?: ""
        if (url!!.contains("?")){
            paramsWebView=paramsWebView.replace("?","&")
        }else if (concatParams){
            url = url!!+paramsWebView
            paramsWebView = ""
        }
        Log.i(TAG, "url: $url")

        progress = findViewById(R.id.spinnerWebView)
        webView = findViewById(R.id.webViewCustom)
        // The file chooser keeps the callback, opens the document picker for images with multiple
        // selection, and returns true so the WebView waits for onActivityResult with request code
        // 3.
        webView?.webChromeClient = object : WebChromeClient() {
            // this opens the file explorer from the APP to pick images for the page
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                imagesUris = filePathCallback
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                startActivityForResult(intent, GALLERY_KITKAT_INTENT_CALLED)
                return true
            }
        }
        webView?.webViewClient = CustomWebClient()
        // Stays hidden until onPageFinished, so the spinner shows instead of a blank page.
        webView?.visibility = View.INVISIBLE

        val ws = webView?.settings
        ws?.javaScriptEnabled = true //Activa javaScript
        ws?.domStorageEnabled = true
        ws?.setSupportZoom(true) //activa el zoom
        ws?.builtInZoomControls = true //activa el zoom incorporado del dispositivo
        ws?.displayZoomControls = false //quita los controles de zoom que aparecen por defecto
        ws?.javaScriptCanOpenWindowsAutomatically = true //activa el javascript que abre las ventanas
        ws?.loadWithOverviewMode = true
        ws?.useWideViewPort = true
        // Every load goes to the network; finish also clears the cache.
        ws?.cacheMode = WebSettings.LOAD_NO_CACHE
        ws?.textZoom = 100 // 100%
        // The layer type comes from the "layertype" query parameter of the URL built above.
        val layerType = getLayerType(url)
        webView?.setLayerType(layerType, null)
        webView?.loadUrl(url + if (concatParams) paramsWebView else "")

        // A view without a numeric tag makes toInt throw when it is clicked.
        val listener = View.OnClickListener { v: View ->
            val index = v.tag.toString().toInt()
            execute(index)
        }
        for (id in CONTROLS) {
            findViewById<View>(id).setOnClickListener(listener)
        }
    }

    /**
     * A missing or unrecognized value gives LAYER_TYPE_NONE; "...?layertype=sw" gives
     * LAYER_TYPE_SOFTWARE.
     */
    private fun getLayerType(webUrl: String?): Int {
        var type: Int = View.LAYER_TYPE_NONE
        when (Utilities.getQueryString(webUrl, QS_LAYER_TYPE)) {
            LAYER_TYPE_SOFTWARE -> type = View.LAYER_TYPE_SOFTWARE
            LAYER_TYPE_NONE ->
                // account for the future possibility of 'none' layer int changing in the SDK
                type = View.LAYER_TYPE_NONE
            LAYER_TYPE_HARDWARE -> type = View.LAYER_TYPE_HARDWARE
        }
        return type
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Item ids equal the index, so onOptionsItemSelected can pass them straight to execute as
        // BACK through SHOW_BROWSER.
        for (i in OPCIONES_MENU.indices) {
            menu.add(i, i, 0, OPCIONES_MENU[i])
            menu.getItem(i).icon = ContextCompat.getDrawable(this, ICONOS_MENU[i])
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        execute(item.itemId)
        return true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back walks the WebView history first. Only at the start of history does the screen
        // finish, and the key still goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null) {
                val handled = webView!!.canGoBack()
                if (handled) {
                    webView!!.goBack()
                    return true
                }
            }
            finish()
            return super.onKeyDown(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)
    }

    public override fun finish() {
        // Every close, whether from back, CLOSE or openBrowser, sets result code 3 with an empty
        // intent and clears the WebView's cache, form data and history before finishing.
        val intent = Intent()
        setResult(GALLERY_KITKAT_INTENT_CALLED, intent)
        webView?.clearCache(true)
        webView?.clearFormData()
        webView?.clearHistory()
        super.finish()
    }

    /**
     * Returns true without changing items, so the menu built in onCreateOptionsMenu is always
     * shown.
     */
    public override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun getCloseBehavior(): CloseBehavior {
        // The choice depends on the static expType. Module type 3 opens when mExpOpenByDef or
        // mIsLibre is true. Content type 1 passes "7" and notifies this activity with
        // mExpContentId. Every other value closes with code 2 when mIsLibre, else 1.
        return when (expType) {
            3 -> {
                val shouldOpen = mExpOpenByDef || mIsLibre
                CloseBehavior.build(1)
                    .moduleExperience(mExpContentId, shouldOpen)
            }

            1 -> {
                CloseBehavior.build(1)
                    .contentExperience(mShouldOpen, "7", mExpContentId.toString(), null) //Consultar si se usa para NA
                    .notifyActivity("WebviewActivity", mExpContentId.toString())
            }

            else -> CloseBehavior.build(if (mIsLibre) 2 else 1)
        }
    }
}
