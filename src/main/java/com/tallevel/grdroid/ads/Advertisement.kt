/*
 * Shows a web ad inside a RelativeLayout: a WebView that loads the given URL, with an optional
 * close button placed over its top right corner. getInstance builds the object, gives it a
 * sequential id, creates the close button and then calls load. load runs on the main dispatcher,
 * where it builds the WebView, starts loading, adds the views and reports onADSuccess to the
 * ADListener. changeDimensions stores the HTML content size, and setDimens and rescale use it to
 * keep that aspect ratio when the host sets a size. On detach from the window the WebView is
 * removed and destroyed.
 */
package com.tallevel.grdroid.ads

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.tallevel.grdroid.R
import com.tallevel.grdroid.customwebview.CustomTabsUtils
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.math.abs

@Suppress("unused")
class Advertisement private constructor(
    ctx: Context,
    url: String,
    adConfig: AdConfig?,
    private val listener: ADListener,
    ignoreDomains: String,
    private val addData : Boolean,
    webViewClient: CustomBaseWebViewClient?
) : RelativeLayout(ctx),
    BaseAdvertisement {

    /**
     * Registered on the WebView under the name "grApp", so page script can call grApp.isApp(),
     * which returns true.
     */
    class PresenceApp {
        @JavascriptInterface
        fun isApp(): Boolean {
            return true
        }
    }
    /**
     * Its method names and parameters match the calls made on mWebClient in buildWebViewClient and
     * in the touch listener.
     */
    interface AdWebViewListener {
        fun StartParams(domains : Array<String>?, addData : Boolean)
        fun OnClick(click : Boolean)
    }
    private var ready: Boolean = false
    private var closeButton: AppCompatImageButton? = null
    /**
     * The list is split on commas without trimming, so "a.com, b.com" yields "a.com" and " b.com";
     * it is null when ignoreDomains is null or empty according to Utilities.isNullorEmpty.
     */
    private val domains : Array<String>? = if(Utilities.isNullorEmpty(ignoreDomains)) null else ignoreDomains.split(",").toTypedArray()
    /**
     * htmlH and htmlW hold the HTML content size set by changeDimensions; both stay 0 until that
     * call.
     */
    private var htmlH = 0
    private var htmlW = 0
    private val homeUrl: String = url
    private val isInternal : Boolean = url.contains("target=self")
    private val adCfg: AdConfig = adConfig ?: AdConfig()
    /**
     * Top space in pixels kept free for the close button. buildAdvertisement must set it before
     * buildWebView uses it as the WebView's top margin, and getInstance calls them in that order.
     */
    private var buttonOverlap = 0
    private var webview: WebView? = null
    private var parentCloseListener: OnClickListener? = null
    /**
     * With a parent listener set, the clicked button is tagged with adCfg.posicion and the click
     * is passed on; otherwise only the button itself is hidden.
     */
    private val closeListener =
        OnClickListener { v ->
            if (parentCloseListener != null) {
                v.tag = adCfg.posicion
                parentCloseListener!!.onClick(v)

            } else {
                v.visibility = View.GONE
            }
        }
    /**
     * getId returns this value, so any id set through setId is not what getId reports.
     */
    private var internalId : Int = 0
    private var mWebClient : CustomBaseWebViewClient? = webViewClient

    /**
     * A client passed to getInstance is rebound to this ad; otherwise a new one is created. In
     * both cases StartParams then receives the ignore domains.
     */
    private fun buildWebViewClient() {
        if (mWebClient != null) {
            mWebClient!!.updateBaseParams(this,isInternal, addData)
        } else {
            mWebClient = CustomBaseWebViewClient(this, isInternal,addData)
        }
        mWebClient?.StartParams(domains,addData)
    }

    private fun buildAdvertisement(ctx: Context) {
        val dens = Screen.getDensidad(ctx)
        val margin = (MARGIN * dens).toInt()
        val padding = (PADDING * dens).toInt()
        // Example: at density 2.0, padding is 12 px and the overlap is 24 + 12 = 36 px; a
        // non-closable ad gets 0.
        buttonOverlap =
            if (adCfg.isCerrable) (12 * dens).toInt() + padding else 0
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        gravity = Gravity.CENTER_HORIZONTAL
        setBackgroundColor(Color.TRANSPARENT)
        val closeLayout = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        closeLayout.addRule(ALIGN_PARENT_TOP)
        // The button lines up with the WebView's right edge through ID_WEBVIEW, so the two fixed
        // ids must differ.
        closeLayout.addRule(ALIGN_RIGHT, ID_WEBVIEW)
        closeLayout.setMargins(margin, 0, 0, 0)
        val close = AppCompatImageButton(ctx)
        closeButton = close
        close.id = ID_CLOSE
        close.background =
            ContextCompat.getDrawable(ctx, R.drawable.ic_close_dialog)
        close.setImageDrawable(
            VectorDrawableCompat.create(
                ctx.resources,
                R.drawable.ic_cross_white,
                null
            )
        )
        // The button starts hidden; load makes it visible CLOSE_TIME ms after it is added.
        close.visibility = GONE
        close.layoutParams = closeLayout
        close.setOnClickListener(closeListener)
        close.setPadding(padding, padding, padding, padding)
        // Elevation keeps the button drawn above the WebView.
        ViewCompat.setElevation(closeButton!!, 2.0f)
    }

    /**
     * The value is read when load's coroutine runs and in setDimens; if it is null at that point,
     * the close button is never added.
     */
    fun setCloseListener(listener: OnClickListener?) {
        parentCloseListener = listener
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun buildWebView(ctx: Context) : WebView {
        Log.d(TAG,"buildWebView(): $homeUrl")
        val webView = WebView(ctx)
        webView.id = ID_WEBVIEW
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        webView.settings.javaScriptEnabled = true
        // Caching is turned off and the cache cleared, so each ad load fetches fresh content.
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.clearCache(true)
        val webViewLayout = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        webViewLayout.addRule(ALIGN_PARENT_BOTTOM)
        webViewLayout.addRule(CENTER_HORIZONTAL)
        // The negative bottom margin pushes the WebView WEBVIEW_BOTTOM_MARGIN dp past the parent's
        // bottom, for example -2 px at density 2.0.
        webViewLayout.setMargins(0, buttonOverlap, 0, -((WEBVIEW_BOTTOM_MARGIN * Screen.getDensidad(ctx)).toInt()))
        webView.layoutParams = webViewLayout

        buildWebViewClient()
        webView.webViewClient = mWebClient!!
        webView.addJavascriptInterface(PresenceApp(), "grApp")
        webView.setOnTouchListener(object : OnTouchListener {
            var x = 0f
            var y = 0f
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        x = event.rawX
                        y = event.rawY
                    }
                    MotionEvent.ACTION_UP -> {
                        // A touch counts as a tap only when it ends within 15 raw pixels of where
                        // it began on both axes; drags fall through to return false.
                        if (abs(x - event.rawX) < 15f && abs(y - event.rawY) < 15f) {
                            if (homeUrl.contains("layertype=none")) {
                                // For "layertype=none" URLs, the home URL opens in a custom tab,
                                // WebView loading stops and the event is consumed.
                                CustomTabsUtils.openWeb(homeUrl,context,homeUrl,true)
                                (v as WebView).stopLoading()
                                return true
                            } else
                                mWebClient?.OnClick(true)
                        }
                    }
                }
                // Returning false lets the WebView handle the touch itself, including tap cases.
                return false
            }
        })
        return webView
    }

    override fun getHtmlWidth(): Int {
        return htmlW
    }

    override fun getHtmlHeight(): Int {
        return htmlH
    }

    override fun isReady(): Boolean {
        return ready
    }

    /**
     * Proporciona el espacio para que respete el margen para la posición del btn close que debe ir sobre el ad.
     */
    fun getButtonOverlap(): Int {
        return if (adCfg.isCerrable) buttonOverlap else 0
    }

    private fun load() {
        try {
            // Failures inside the coroutine go to the handler and are logged; the surrounding
            // try/catch covers only the launch itself.
            CoroutineScope(Dispatchers.Main).launch(CoroutineExceptionHandler { _, e -> Log.e(TAG, "Advertisement load() " + e.message) }) {
                if (context != null) {
                    val ctx = context
                    val webView = buildWebView(ctx)
                    webview = webView
                    // The chrome client is set only for Activity contexts, and its callback is
                    // passed on to shouldRecreateActivity.
                    if (context is Activity) {
                        webView.webChromeClient =
                            CustomWebChromeClient(context as Activity) { value ->
                                if (listener != null) {
                                    listener.shouldRecreateActivity(value)
                                }
                            }
                    }
                    webView.loadUrl(homeUrl)
                    addView(webView)
                    // The close button is added only when a parent close listener exists and the
                    // config says the ad can be closed.
                    if (parentCloseListener != null) {
                        if (adCfg.isCerrable) {
                            addView(closeButton)
                            CoroutineScope(Dispatchers.Main).launch {
                                delay(CLOSE_TIME.toLong())
                                closeButton?.visibility = VISIBLE
                            }
                        }
                    }
                    if (listener != null) {
                        // ready turns true just before success is reported; view is this same
                        // object.
                        ready = true
                        listener.onADSuccess(view as Advertisement)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Advertisement load() " + e.message)
        }
    }

    private fun rescale(w : Int, h : Int, reload : Boolean) {
        for (i in 0 until childCount) {
            if (getChildAt(i) is WebView) {
                val rlMain = getChildAt(i) as WebView
                rlMain.layoutParams.width = w
                rlMain.layoutParams.height = h
                // Initial scale is a percentage that fits the tighter side. Example: htmlW 320,
                // htmlH 50, w 640, h 100 gives equal ratios, so the else branch gives 100 / (320 /
                // 640) - 1 = 199.
                rlMain.setInitialScale(if (h.toDouble() / w < htmlH.toDouble() / htmlW) (100 / (htmlH / h.toDouble()) - 1).toInt() else (100 / (htmlW / w.toDouble()) - 1).toInt())
                // setDimens passes reload as false, so listener.refreshView is not reached from
                // that path.
                if (reload && listener != null) {
                    listener.refreshView(this)
                }
                // Only the first WebView child is resized.
                break
            }
        }
    }

    override fun setDimens(width: Int, height: Int) {
        var h = height
        val ctx = context
        val dens = Screen.getDensidad(ctx)
        // Math.round yields 0 for NaN while the dimensions are still unset
        val hh = Math.round(width * (htmlH.toDouble() / htmlW)).toInt()
        var w = width
        // A positive height below hh shrinks the width instead: height 80 gives w = round(80 *
        // 6.4) = 512. A zero height or one of at least hh becomes hh.
        if (h in 1 until hh) {
            w = Math.round(h * (htmlW.toDouble() / htmlH)).toInt()
        } else {
            h = hh
        }
        val layoutParams = layoutParams
        // Layout params are changed only when the size actually differs.
        if (layoutParams.width != w || layoutParams.height != h) {
            layoutParams.width = w
            if (parentCloseListener != null) {
                if (adCfg.isCerrable) {
                    // Example: h 100, buttonOverlap 36 and density 2.0 give 100 + 36 - 2 = 134 px,
                    // leaving room for the button above the WebView.
                    layoutParams.height =
                        h + buttonOverlap - (ALIGN_WV * dens).toInt()
                } else {
                    layoutParams.height = h
                }
            } else {
                layoutParams.height = h
            }
            rescale(w, h, false)
        }
    }

    override fun getId(): Int {
        return internalId
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The WebView is destroyed here and load is not called again, so after detaching the ad
        // shows no web content.
        if (webview != null) {
            removeView(webview)
            webview?.stopLoading()
            webview?.destroy()
        }
    }

    // BaseAdvertisement methods...
    override fun getViewParent(): ViewParent? {
        return parent
    }

    override fun getView(): View {
        return this
    }

    fun refreshView() {
        if (listener != null) {
            listener.refreshView(view as Advertisement)
        }
    }

    /**
     * These values are only stored; the layout changes on the next setDimens call.
     */
    fun changeDimensions(HW: Int, HH: Int){
        htmlW = HW
        htmlH = HH
    }

    companion object {
        const val TAG = "Advertisement"
        private const val PADDING = 6
        private const val MARGIN = 4
        private const val CLOSE_TIME = 1000
        private const val WEBVIEW_BOTTOM_MARGIN = 1
        private const val ALIGN_WV = 1
        private const val DFLT_WIDTH = 0
        private const val DFLT_HEIGHT = 0
        private const val ID_CLOSE = 123987456
        private const val ID_WEBVIEW = 987564324
        /**
         * Shared by all instances; each getInstance call takes its current value as the id and
         * then increments it.
         */
        private var counter = 0

        @JvmStatic
        fun getInstance(
            ctx: Context, url: String, adConfig: AdConfig?,
            listener: ADListener, ignoreDomains : String,
            addData: Boolean, mWebClient: CustomBaseWebViewClient? = null
        ): Advertisement {
            // The order matters: construct, assign the id, build the close button and overlap,
            // then load, which depends on both.
            val ad = Advertisement(ctx, url, adConfig, listener, ignoreDomains, addData, mWebClient)
            ad.internalId = counter++
            ad.buildAdvertisement(ctx)
            ad.load()
            return ad
        }
    }

}
