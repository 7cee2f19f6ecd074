// Stand-in for com.radaee.reader.PDFLayoutView of the Radaee PDF reader (served by no registry): a view
// that shows an opened Document's pages (CustomPDFLayout), scrolls them, zooms by pinch or by the
// listener's double tap, and reports to its ILayoutView.PDFLayoutListener.
package com.radaee.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.view.ILayoutView;
import com.radaee.view.PDFLayout;

public class PDFLayoutView extends View implements ILayoutView {
    protected PDFLayout m_layout;
    private Document m_doc;
    private PDFLayoutListener m_listener;
    private int m_pageno = -1;
    private final GestureDetector m_gesture;
    private final ScaleGestureDetector m_scale_gesture;

    public PDFLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (m_layout == null) return false;
                if (m_layout.vScrollBy((int) dx, (int) dy)) {
                    invalidate();
                    notifyPage();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (m_layout == null || m_listener == null) return false;
                PDFLayout.PDFPos pos = m_layout.vGetPos((int) e.getX(), (int) e.getY());
                return m_listener.OnPDFDoubleTapped(pos.pageno, pos.x, pos.y);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (m_layout == null || m_listener == null) return false;
                m_listener.OnPDFBlankTapped(m_layout.vGetPos((int) e.getX(), (int) e.getY()).pageno);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (m_layout == null || m_listener == null) return;
                PDFLayout.PDFPos pos = m_layout.vGetPos((int) e.getX(), (int) e.getY());
                m_listener.OnPDFLongPressed(pos.pageno, pos.x, pos.y);
            }
        });
        m_scale_gesture = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (m_layout == null) return false;
                if (m_listener != null) m_listener.OnPDFZoomStart();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                int x = (int) detector.getFocusX();
                int y = (int) detector.getFocusY();
                m_layout.vSetZoom(x, y, m_layout.vGetPos(x, y), m_layout.vGetZoom() * detector.getScaleFactor());
                invalidate();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (m_listener != null) m_listener.OnPDFZoomEnd();
            }
        });
    }

    /** Shows doc; listener gets the reader's events until PDFClose. */
    public void PDFOpen(Document doc, PDFLayoutListener listener) {
        PDFClose();
        m_doc = doc;
        m_listener = listener;
        m_layout = new CustomPDFLayout(doc);
        if (getWidth() > 0) m_layout.vResize(getWidth(), getHeight());
        invalidate();
        notifyPage();
    }

    public void PDFClose() {
        if (m_layout != null) m_layout.vClearCache();
        m_layout = null;
        if (m_doc != null) m_doc.Close();
        m_doc = null;
        m_listener = null;
        m_pageno = -1;
        invalidate();
    }

    public float PDFGetZoom() {
        return m_layout == null ? 1 : m_layout.vGetZoom();
    }

    public float PDFGetScale() {
        return m_layout == null ? 1 : m_layout.vGetScale();
    }

    public float PDFGetMinScale() {
        return m_layout == null ? 1 : m_layout.vGetMinScale();
    }

    /** Zooms to zoom (a multiple of the fit-width scale) keeping pos under the view point (vx, vy). */
    public void PDFSetZoom(int vx, int vy, PDFLayout.PDFPos pos, float zoom) {
        if (m_layout == null) return;
        m_layout.vSetZoom(vx, vy, pos, zoom);
        invalidate();
    }

    private void notifyPage() {
        if (m_layout == null || m_listener == null || m_doc.GetPageCount() == 0 || getHeight() == 0) return;
        int pageno = m_layout.vGetPage();
        if (pageno != m_pageno) {
            m_pageno = pageno;
            m_listener.OnPDFPageChanged(pageno);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (m_layout != null && w > 0) {
            m_layout.vResize(w, h);
            notifyPage();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Global.g_readerview_bg_color);
        if (m_layout != null) m_layout.vDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (m_layout == null) return super.onTouchEvent(event);
        boolean handled = m_scale_gesture.onTouchEvent(event);
        if (!m_scale_gesture.isInProgress()) handled = m_gesture.onTouchEvent(event) || handled;
        return handled;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (m_layout != null) m_layout.vClearCache();
        super.onDetachedFromWindow();
    }
}
