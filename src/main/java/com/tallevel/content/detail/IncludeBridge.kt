/*
 * Takes calls from a WebView page's JavaScript and hands each one to a callback given at
 * construction. The only state kept is the CSS selector the page last reported, which the page can
 * read back.
 */
package com.tallevel.content.detail

import android.webkit.JavascriptInterface
import kotlinx.serialization.json.Json

internal class IncludeBridge(
    private val _onHeightChanged: (px: Int) -> Unit,
    private val onSetWebViewRequiresTouchEvents: (requiresTouchEvents: Boolean) -> Unit,
    private val onSetRectsThatRequireTouchEvents: (List<DOMRect>) -> Unit,
    private val onNotifyPixelDensity: (Double) -> Unit
) {

    /**
     * This is null until setWebViewRequiresTouchEvents is first called.
     */
    private var cssSelector: String? = null

    @JavascriptInterface
    fun onHeightChanged(px: Int) {
        _onHeightChanged(px)
    }

    @JavascriptInterface
    fun setWebViewRequiresTouchEvents(requiresTouchEvents: Boolean, cssSelector: String) {
        onSetWebViewRequiresTouchEvents(requiresTouchEvents)
        this@IncludeBridge.cssSelector = cssSelector
    }

    @JavascriptInterface
    fun setRectsThatRequireTouchEvents(rectsArrayJson: String) {
        // This expects a JSON array of DOMRect objects. Malformed JSON throws, and the callback is
        // then skipped.
        Json.decodeFromString<List<DOMRect>>(rectsArrayJson).also {
            onSetRectsThatRequireTouchEvents(it)
        }
    }

    @JavascriptInterface
    fun notifyPixelDensity(density: Double) {
        onNotifyPixelDensity(density)
    }

    @JavascriptInterface
    fun getCssSelectorForTouchEvents() = cssSelector

}
