/*
 * Bridges WebView load and fullscreen events into Compose state. It injects the include script
 * once early in loading, clears the loading flag at completion and reports the page's
 * devicePixelRatio through its Android object. It then caches the finished WebView with its
 * current height under the HTML hash. Fullscreen views and their callbacks are handed to state for
 * the composable to show, and are cleared on hide.
 */
package com.tallevel.content.detail

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.collection.LruCache
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

class ChromeWebViewClient(
    private val calledIncludeJS: Ref.BooleanRef,
    private val includeJS: String,
    private val htmlHash: String?,
    private val includeCache: LruCache<String, IncludeWebViewWrapper>?,
    private val loadingDelegate: MutableState<Boolean>,
    private val webviewRefDelegate: MutableState<IncludeWebView?>,
    private val heightPxDelegate: MutableIntState,
    private val cachedDelegate: MutableState<Boolean>,
    private val fullscreenViewDelegate: MutableState<View?>,
    private val fullscreenCallbackDelegate: MutableState<WebChromeClient.CustomViewCallback?>,
) : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        Log.d(IncludeTAG, "Progress = $newProgress")

        // calledIncludeJS is a shared ref, so the script runs once while the flag stays set; for
        // example, progress 5, then 12, then 40 injects only at 12.
        if (!calledIncludeJS.element && newProgress > 10) {
            view?.evaluateJavascript(includeJS, null)
            calledIncludeJS.element = true
        }

        if (newProgress == 100) {
            loadingDelegate.value = false
            view?.evaluateJavascript("Android.notifyPixelDensity(window.devicePixelRatio);", null)
            val webViewRef = webviewRefDelegate.value
            // Caching needs a non-empty hash and a live WebView, and an existing entry is never
            // replaced, so the first completed load wins and cachedDelegate is left untouched.
            if (!htmlHash.isNullOrEmpty() && webViewRef != null) {
                val webViewWrapper = includeCache?.get(htmlHash)
                if (webViewWrapper == null) {
                    if (includeCache != null) {
                        includeCache.put(
                            htmlHash,
                            IncludeWebViewWrapper(heightPxDelegate.intValue, webViewRef)
                        )
                        cachedDelegate.value = true
                    }
                }
            }
        }
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        fullscreenViewDelegate.value = view
        fullscreenCallbackDelegate.value = callback
    }

    override fun onHideCustomView() {
        fullscreenViewDelegate.value = null
        fullscreenCallbackDelegate.value = null
        webviewRefDelegate.value?.let {
            // Going to MATCH_PARENT and then to WRAP_CONTENT 100 ms later forces a fresh measure
            // after fullscreen; reassigning layoutParams is what requests the new layout.
            it.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.layoutParams = it.layoutParams
        }
        webviewRefDelegate.value?.postDelayed({
            webviewRefDelegate.value?.let {
                it.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                it.layoutParams = it.layoutParams
            }
        }, 100)
    }
}
