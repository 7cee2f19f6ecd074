/*
 * Gesture callbacks from a CustomPDFReader: taps, zooms and scrolls arrive together with the
 * reader and a type, and inZoom reports a zoom state on its own.
 */
package com.tallevel.noticiasplay.interfaces

import com.tallevel.noticiasplay.views.CustomPDFReader

interface PdfGestureListener {
    fun onTap(view: CustomPDFReader, tapType: Int)

    fun onZoom(view: CustomPDFReader, zoomType: Boolean, zoomState: Boolean)

    fun onScroll(view: CustomPDFReader, scrollType: Int)

    fun inZoom(state: Boolean)

    companion object {
        // Each gesture kind has its own high hex digit (zoom 0x1_, scroll 0x2_, tap 0x3_), so no
        // two codes are equal.
        const val ZOOM_IN = 0x10
        const val ZOOM_OUT = 0x11
        const val TAP_SINGLE = 0x30
        const val TAP_DOUBLE = 0x31
        const val SCROLL_UP = 0x20
        const val SCROLL_DOWN = 0x21
    }
}
