package com.tallevel.grdroid.ads

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.tallevel.grdroid.customwebview.CustomTabsUtils
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities
import java.util.Locale
import java.util.regex.Pattern

/**
 * WebViewClient of an HTML ad (Advertisement). The ad page reports its size and flags through the
 * query of a resource it loads (resize.jpg?grwidth=W&grheight=H&grclick=0|1&grclose=0|1); a
 * navigation that follows a tap on the ad is its click and opens outside the ad. Subclasses (the
 * app's CustomWebViewClient) override shouldOverrideUrl to route the app's own schemes.
 */
open class CustomBaseWebViewClient() : WebViewClient(), Advertisement.AdWebViewListener {

    private var advertisement: Advertisement? = null
    /** The ad url holds "target=self": every navigation stays inside the ad WebView. */
    var isInternal: Boolean = false
    var addData: Boolean = false
    /** Set by the page (grclick=0) or by a handled scheme: taps are no longer clicks. */
    var disableClick: Boolean = false
    /** A tap on the WebView was seen and the next navigation is the ad's click. */
    protected var click: Boolean = false
    private var domains: Array<String>? = null
    private val pattern: Pattern = Pattern.compile(":\\/\\/(.*?)\\/")

    protected val selfNavigation: Boolean
        get() = isInternal

    constructor(advertisementInstance: Advertisement?, isInternal: Boolean, addData: Boolean) : this() {
        updateBaseParams(advertisementInstance, isInternal, addData)
    }

    fun updateBaseParams(advertisementInstance: Advertisement?, isInternal: Boolean, addData: Boolean) {
        this.advertisement = advertisementInstance
        this.isInternal = isInternal
        this.addData = addData
    }

    override fun StartParams(domains: Array<String>?, addData: Boolean) {
        this.domains = domains
        this.addData = addData
    }

    override fun OnClick(click: Boolean) {
        this.click = click
    }

    /**
     * Keeps the text before the first colon, so "news:home" gives "news". Without a colon the
     * param is returned unchanged.
     */
    open fun getAppName(url: String): String {
        return if (url.contains(":")) url.substring(0, url.indexOf(":")) else url
    }

    /**
     * True when the host of the url contains one of the domains the ad must ignore.
     */
    fun shouldIgnoreUrl(url: String): Boolean {
        val ignored = domains
        if (ignored.isNullOrEmpty()) return false
        val matcher = pattern.matcher(url)
        if (matcher.find()) {
            val dominio = matcher.group(1) ?: return false
            return ignored.any { dominio.contains(it) }
        }
        return false
    }

    /**
     * resize.htm is stopped; mailto: goes to a mail app; a navigation that follows a tap opens in
     * the in-app browser (with the app params when addData). Anything else loads in the ad.
     */
    open fun shouldOverrideUrl(web: WebView, url: String?): Boolean {
        if (url == null || selfNavigation) return false
        if (url.contains(GR_RESIZE_HTM)) {
            web.stopLoading()
            return true
        }
        if (url.lowercase(Locale.ROOT).startsWith("mailto:")) {
            disableClick = true
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
            if (intent.resolveActivity(web.context.packageManager) != null) {
                web.context.startActivity(intent)
            }
            return true
        }
        if (click && !disableClick && !shouldIgnoreUrl(url)) {
            click = false
            val target = if (addData) Utilities.addUrlParams(web.context, url) else url
            Log.d(TAG, "shouldOverrideUrl() click: $target")
            CustomTabsUtils.openWeb(target, web.context, false, true)
            return true
        }
        return false
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return shouldOverrideUrl(view, request.url.toString())
    }

    override fun onLoadResource(view: WebView, url: String) {
        val uri = Uri.parse(url)
        // getQueryParameter throws on opaque URIs such as mailto:, so those are skipped.
        if (!uri.isOpaque) {
            if (url.contains(GR_RESIZE)) {
                val grW = Utilities.coarseInt(uri.getQueryParameter(GR_WIDTH), -1)
                val grH = Utilities.coarseInt(uri.getQueryParameter(GR_HEIGHT), -1)
                // Only a complete, non-negative size is taken; the listener is refreshed 500 ms
                // later with it.
                if (grW >= 0 && grH >= 0) {
                    advertisement?.changeDimensions(grW, grH)
                    Handler(Looper.getMainLooper()).postDelayed({ advertisement?.refreshView() }, 500)
                }
            }
            // Any loaded resource can carry grclick=0 to disable clicks.
            if (Utilities.coarseInt(uri.getQueryParameter(GR_CLICK), 1) == 0) {
                disableClick = true
            }
        }
        super.onLoadResource(view, url)
    }

    companion object {
        private const val TAG = "CustomBaseWebViewClient"
        private const val GR_WIDTH = "grwidth"
        private const val GR_HEIGHT = "grheight"
        private const val GR_CLICK = "grclick"
        private const val GR_RESIZE = "resize.jpg"
        private const val GR_RESIZE_HTM = "resize.htm"
    }
}
