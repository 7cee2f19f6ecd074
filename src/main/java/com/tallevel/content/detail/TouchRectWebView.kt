/*
 * An IncludeWebView whose touch rects, pixel density and check flag sit in shared refs, so they
 * can change after construction. The rects are converted with the current density on every call,
 * and scrolling always reports blocked.
 */
package com.tallevel.content.detail

import android.content.Context
import android.graphics.Rect
import kotlin.jvm.internal.Ref

class TouchRectWebView(
    context: Context,
    private val rectsThatRequireTouchEvents: Ref.ObjectRef<List<DOMRect>>,
    private val webviewPixelDensity: Ref.DoubleRef,
    private val webViewRequiresTouchEvents: Ref.BooleanRef,
) :
    IncludeWebView(context) {
    override fun getRectsThatRequireTouchEvents(): List<Rect> =
        rectsThatRequireTouchEvents.element.map {
            it.toRect(
                webviewPixelDensity.element
            )
        }

    override fun getEnableRectsCheck(): Boolean = webViewRequiresTouchEvents.element

    override fun shouldBlockScroll(): Boolean = true
}
