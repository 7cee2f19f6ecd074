/*
 * Turns raw touches and PDF-library zoom callbacks on a PDF page view into gesture events for a
 * PdfGestureListener: vertical swipes, single taps, double taps and zoom in/out. onTouchEvent
 * times each down/up pair and measures vertical travel, while the zoom and double-tap callbacks
 * set flags that the touch handler and a delayed single-tap check read later. A single tap is only
 * reported 300 ms after the finger lifts, and only if no double tap has set mTapFlag since then.
 * Every event is still passed to the base view so that normal scrolling and zooming keep working.
 */
package com.tallevel.noticiasplay.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.interfaces.PdfGestureListener
import com.radaee.pdf.Page
import com.radaee.reader.CustomPDFLayout
import com.radaee.reader.PDFLayoutView
import com.radaee.view.ILayoutView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs

class CustomPDFReader(context: Context?, attrs: AttributeSet?) : PDFLayoutView(context, attrs),
    ILayoutView.PDFLayoutListener {

    /**
     * Receives all gesture reports; while null, zoom and tap handling still run but nothing is
     * reported.
     */
    private var mPdfGestureListener: PdfGestureListener? = null
    /**
     * Reset to ZOOM_FLAG_NONE on each ACTION_DOWN, so any other value at ACTION_UP means a pinch
     * zoom happened during this touch and the swipe report is suppressed.
     */
    private var mZoomFlag = 0
    /**
     * Set to single on a quick lift and to double by OnPDFDoubleTapped; the delayed single-tap
     * check reports only if it still reads single.
     */
    private var mTapFlag = 0
    /**
     * Start time of the current tap window; 0 means no window is open, so the next ACTION_DOWN
     * always starts a new one.
     */
    private var mTime: Long = 0
    private var mStartY = 0f
    /**
     * Zoom level captured when a pinch starts, compared in OnPDFZoomEnd to tell zoom-in from
     * zoom-out.
     */
    var zoomStart = 0f

    /**
     * Has an effect only when the current layout is a CustomPDFLayout; with any other layout the
     * amount is ignored.
     */
    fun setOverScroll(overScrollAmount: Int) {
        if (m_layout is CustomPDFLayout) {
            val edge = m_layout as CustomPDFLayout
            edge.setOverScroll(overScrollAmount)
        }
    }

    /**
     * The remaining listener callbacks are empty: only pinch zoom and double taps are acted on
     * here.
     */
    override fun OnPDFPageModified(pageno: Int) {}
    override fun OnPDFPageChanged(pageno: Int) {}
    override fun OnPDFPageDisplayed(canvas: Canvas, vpage: ILayoutView.IVPage) {}
    override fun OnPDFPageRendered(vpage: ILayoutView.IVPage) {}
    override fun OnPDFOpenURI(uri: String) {}
    override fun OnPDFOpenJS(js: String) {}
    override fun OnPDFOpen3D(path: String) {}
    override fun OnPDFOpenRendition(path: String) {}
    override fun OnPDFOpenMovie(path: String) {}
    override fun OnPDFOpenSound(paras: IntArray, path: String) {}
    override fun OnPDFOpenAttachment(path: String) {}
    override fun OnPDFAnnotTapped(pno: Int, annot: Page.Annotation) {}
    override fun OnPDFSearchFinished(found: Boolean) {}
    override fun OnPDFBlankTapped(pagebo: Int) {}
    override fun OnPDFLongPressed(pageno: Int, x: Float, y: Float) {}
    override fun OnPDFSelectEnd(text: String) {}

    override fun OnPDFZoomStart() {
        zoomStart = PDFGetZoom()
        mZoomFlag = ZOOM_FLAG_START
        if (mPdfGestureListener != null) mPdfGestureListener!!.inZoom(true)
    }

    override fun OnPDFZoomEnd() {
        val zoomEnd = PDFGetZoom()
        mZoomFlag = ZOOM_FLAG_END
        // True while the view is zoomed past its minimum scale. In the report, the second flag is
        // true when the zoom did not grow (start >= end) and the third when the view is back at
        // minimum scale.
        if (mPdfGestureListener != null) mPdfGestureListener!!.inZoom(PDFGetMinScale() != PDFGetScale())
        if (mPdfGestureListener != null) mPdfGestureListener!!.onZoom(
            this,
            zoomStart >= zoomEnd,
            PDFGetMinScale() == PDFGetScale()
        )
    }

    override fun OnPDFDoubleTapped(pageno: Int, x: Float, y: Float): Boolean {
        val zoomStart = PDFGetZoom()
        zoom(x.toInt(), y.toInt())
        val zoomEnd = PDFGetZoom()
        if (mPdfGestureListener != null) mPdfGestureListener!!.onZoom(
            this,
            zoomStart >= zoomEnd,
            PDFGetMinScale() == PDFGetScale()
        )
        // Marking the tap as double keeps a single-tap check still waiting from the same touches
        // from reporting.
        mTapFlag = TAP_FLAG_DOUBLE
        if (mPdfGestureListener != null) {
            Log.v("CustomPDFReader", "Gesture: DOUBLE_TAP")
            // 49: double tap gesture code
            mPdfGestureListener!!.onTap(this, 49)
        }
        return true
    }

    private fun zoom(x: Int, y: Int) {
        // Toggles the zoom: any level above 2 sets it to 0f, otherwise to 3f (at zoom 1 the target
        // is 3; at zoom 3 it is 0), anchored at the tapped point.
        val zoom = if (PDFGetZoom() > 2) 0f else 3f
        PDFSetZoom(x, y, m_layout.vGetPos(x, y), zoom)
        invalidate()
        if (mPdfGestureListener != null) mPdfGestureListener!!.inZoom(PDFGetMinScale() != PDFGetScale())
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A new tap window starts only if the previous one is more than 1000 ms old, so a
                // second quick press inside that time is measured from the first press.
                if (System.currentTimeMillis() - mTime > 1000) mTime =
                    System.currentTimeMillis()
                mZoomFlag = ZOOM_FLAG_NONE
                mStartY = event.y
            }
            MotionEvent.ACTION_UP -> {
                val distance = event.y - mStartY
                // A swipe needs more than 10 px of vertical travel and no pinch during the touch.
                // For example, down at y=500 and up at y=480 gives -20, so it counts as a swipe
                // and is reported as 33.
                if (mZoomFlag == ZOOM_FLAG_NONE && abs(distance) > SCROLL_THRESHOLD && mPdfGestureListener != null) {
                    Log.v(
                        "CustomPDFReader",
                        "Gesture: SCROLL_" + if (distance > 0) "UP" else "DOWN"
                    )
                    // 32: scroll up, 33: scroll down
                    mPdfGestureListener!!.onScroll(
                        this,
                        if (distance > 0) 32 else 33
                    )
                    // Closing the tap window keeps a swipe from also counting as the start of a
                    // tap.
                    mTime = 0
                } else if (System.currentTimeMillis() - mTime < 250) {
                    mTapFlag = TAP_FLAG_SINGLE

                    val scope = CoroutineScope(Dispatchers.Main)
                    scope.launch {
                        // The 300 ms wait gives a double tap time to change mTapFlag before this
                        // check runs on the main thread.
                        delay(300)
                        if (mTapFlag == TAP_FLAG_SINGLE && mPdfGestureListener != null) {
                            Log.v("CustomPDFReader", "Gesture: SINGLE_TAP")
                            // 48: single tap gesture code
                            mPdfGestureListener!!.onTap(
                                this@CustomPDFReader,
                                48
                            )
                        }
                    }
                } else {
                    // A slow lift is neither a swipe nor a tap; it cancels any pending single tap
                    // and closes the window.
                    mTapFlag = TAP_FLAG_NONE
                    mTime = 0
                }
            }
        }
        // Returning the base view's result keeps its own scrolling, pinch zoom and double-tap
        // detection active.
        return super.onTouchEvent(event)
    }

    fun setPdfGestureListener(pdfGestureListener: PdfGestureListener?) {
        mPdfGestureListener = pdfGestureListener
    }

    companion object {
        const val TAG = "CustomPDFReader"
        private const val ZOOM_FLAG_NONE = -1
        private const val ZOOM_FLAG_START = 1
        private const val ZOOM_FLAG_END = 2
        private const val TAP_FLAG_NONE = -1
        private const val TAP_FLAG_SINGLE = 1
        private const val TAP_FLAG_DOUBLE = 2
        private const val SCROLL_THRESHOLD = 10
    }
}
