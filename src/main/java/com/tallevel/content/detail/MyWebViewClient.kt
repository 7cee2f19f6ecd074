/*
 * Routes link taps inside an include to callbacks by fragment marker, and shows a bundled offline
 * page on load errors.
 */
package com.tallevel.content.detail

import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class MyWebViewClient(
    private val html: String?,
    private val dominio: String?,
    private val includeCallbacks: IncludeCallbacks,
) : WebViewClient() {
    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        // The offline page replaces the view only when there is no inline HTML to keep showing.
        if (html.isNullOrBlank())
            view.loadUrl("file:///android_asset/html/offlinepage_webview.html")
        super.onReceivedError(view, request, error)
    }

    override fun shouldOverrideUrlLoading(
        webView: WebView?, request: WebResourceRequest
    ): Boolean {
        // For a domain containing playbuzz, the WebView navigates itself. Otherwise every request
        // is consumed and never loaded here, and the first marker matched, in the order
        // browseinapp, browseoutapp, fotoapp, picks the callback.
        if (dominio != null && dominio.contains("playbuzz")) return false
        if (request.url.toString().contains("#browseinapp")) {
            includeCallbacks.openLigaUniversal(request.url.toString())
            Log.d(
                IncludeTAG,
                "shouldOverrideUrlLoading() contains(\"#browseinapp\") detiene carga..."
            )
            return true
        } else if (request.url.toString().contains("#browseoutapp")) {
            includeCallbacks.onBrowseOutApp(request.url.toString())
            return true
        } else if (request.url.toString().contains("#fotoapp")) {
            includeCallbacks.onOpenImage(request.url.toString())
            return true
        }
        includeCallbacks.onOpen(request.url.toString())
        return true
    }
}
