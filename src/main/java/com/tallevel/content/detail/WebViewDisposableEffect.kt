/*
 * On disposal, detaches the Android JavaScript bridge and swaps both clients for defaults so the
 * old ones stop receiving events. It destroys the WebView only if it was not cached, since the
 * cache still holds it, and clears the reference last.
 */
package com.tallevel.content.detail

import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class WebViewDisposableEffect(
    private val webviewRefDelegate: MutableState<IncludeWebView?>,
    private val cachedDelegate: MutableState<Boolean>,
) : DisposableEffectResult {
    override fun dispose() {
        webviewRefDelegate.value?.removeJavascriptInterface("Android")
        webviewRefDelegate.value?.webViewClient = WebViewClient()
        webviewRefDelegate.value?.webChromeClient = WebChromeClient()
        if (!cachedDelegate.value) {
            webviewRefDelegate.value?.destroy()
        }
        webviewRefDelegate.value = null
    }
}
