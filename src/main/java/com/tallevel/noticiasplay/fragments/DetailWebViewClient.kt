package com.tallevel.noticiasplay.fragments

import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.tallevel.grdroid.log.Log

/**
 * Client of an include (embedded HTML) of the article: links tapped inside it leave the include,
 * PDFs through the article's PDF service, other links through the universal link (articles of the
 * group's sites open in the app, the rest in the web view); the include's own page loads as given.
 */
internal class DetailWebViewClient(
    private val script: String?,
    private val webView: WebView,
    private val fragment: DetailFragment,
    private val ctx: Context
) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Only taps navigate away; the include's own sub-frames and redirects load in place.
        if (!request.isForMainFrame || !request.hasGesture()) return false
        val url = request.url.toString()
        if (url.lowercase().endsWith(".pdf")) {
            fragment.openPDF(ctx, url)
        } else {
            fragment.openLigaUniversal(ctx, url)
        }
        return true
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        // The include is WRAP_CONTENT: measure again now that its content is there.
        webView.requestLayout()
        Log.d("DetailFragment", "include loaded (${script?.length ?: 0} chars)")
    }
}
