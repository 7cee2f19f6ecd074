/*
 * Pairs a cached WebView with its last known content height in pixels.
 */
package com.tallevel.content.detail

import android.webkit.WebView

data class IncludeWebViewWrapper(var heightPx: Int, val webview: WebView)
