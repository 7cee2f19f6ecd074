// Stand-in for the Radaee PDF SDK's com.radaee.view.PDFLayout (served by no registry): lays the pages of a
// Document out one under the other, fitted to the view's width, and keeps the zoom and scroll position.
package com.radaee.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.SparseArray;

import com.radaee.pdf.Document;
import com.radaee.pdf.Global;

public class PDFLayout {
    /** A point of a page, in PDF points from the page's top left. */
    public static class PDFPos {
        public int pageno;
        public float x;
        public float y;
    }

    private static final int PAGE_GAP = 4;

    protected final Document m_doc;
    protected int m_vw;
    protected int m_vh;
    private float m_min_scale;
    private float m_scale;
    private int m_x;
    private int m_y;
    private final SparseArray<Bitmap> m_cache = new SparseArray<>();
    private float m_cache_scale;

    public PDFLayout(Document doc) {
        m_doc = doc;
    }

    /** Extra room below the last page the view may scroll into; none here. */
    protected int vGetExtraBottom() {
        return 0;
    }

    public void vResize(int w, int h) {
        float zoom = vGetZoom();
        m_vw = w;
        m_vh = h;
        float max_w = 0;
        for (int i = 0; i < m_doc.GetPageCount(); i++) max_w = Math.max(max_w, m_doc.GetPageWidth(i));
        m_min_scale = max_w > 0 ? (w - PAGE_GAP * 2) / max_w : 1;
        m_scale = m_min_scale * zoom;
        vScrollBy(0, 0);
    }

    public float vGetMinScale() {
        return m_min_scale;
    }

    public float vGetScale() {
        return m_scale;
    }

    /** The scale as a multiple of the fit-width scale (1 = fitted). */
    public float vGetZoom() {
        return m_min_scale > 0 ? m_scale / m_min_scale : 1;
    }

    private float pageTop(int pageno) {
        float y = PAGE_GAP;
        for (int i = 0; i < pageno; i++) y += m_doc.GetPageHeight(i) * m_scale + PAGE_GAP;
        return y;
    }

    private float pageLeft(int pageno) {
        float w = m_doc.GetPageWidth(pageno) * m_scale;
        return Math.max(PAGE_GAP, (vGetContentWidth() - w) / 2);
    }

    private int vGetContentWidth() {
        float max_w = 0;
        for (int i = 0; i < m_doc.GetPageCount(); i++) max_w = Math.max(max_w, m_doc.GetPageWidth(i));
        return Math.max(m_vw, (int) (max_w * m_scale) + PAGE_GAP * 2);
    }

    private int vGetContentHeight() {
        return (int) pageTop(m_doc.GetPageCount()) + vGetExtraBottom();
    }

    /** The page point under the view point (x, y); the nearest page when (x, y) is between pages. */
    public PDFPos vGetPos(int x, int y) {
        PDFPos pos = new PDFPos();
        int count = m_doc.GetPageCount();
        if (count == 0 || m_scale <= 0) return pos;
        float cy = y + m_y;
        int pageno = 0;
        while (pageno < count - 1 && cy > pageTop(pageno + 1)) pageno++;
        pos.pageno = pageno;
        pos.x = (x + m_x - pageLeft(pageno)) / m_scale;
        pos.y = (cy - pageTop(pageno)) / m_scale;
        return pos;
    }

    /** The page at the middle of the view. */
    public int vGetPage() {
        return vGetPos(m_vw / 2, m_vh / 2).pageno;
    }

    /**
     * Sets the zoom (kept between 1 and Global.g_view_zoom_level) and scrolls so that pos stays under
     * the view point (vx, vy).
     */
    public void vSetZoom(int vx, int vy, PDFPos pos, float zoom) {
        zoom = Math.max(1, Math.min(zoom, Math.max(1, Global.g_view_zoom_level)));
        m_scale = m_min_scale * zoom;
        if (pos != null && pos.pageno < m_doc.GetPageCount()) {
            m_x = (int) (pageLeft(pos.pageno) + pos.x * m_scale - vx);
            m_y = (int) (pageTop(pos.pageno) + pos.y * m_scale - vy);
        }
        vScrollBy(0, 0);
    }

    /** Scrolls by (dx, dy) within the content; returns whether the position moved. */
    public boolean vScrollBy(int dx, int dy) {
        int x = Math.max(0, Math.min(m_x + dx, vGetContentWidth() - m_vw));
        int y = Math.max(0, Math.min(m_y + dy, vGetContentHeight() - m_vh));
        boolean moved = x != m_x || y != m_y;
        m_x = x;
        m_y = y;
        return moved;
    }

    /**
     * Draws the visible pages, scaled from bitmaps rendered at the fit-width scale, or at twice it once
     * the zoom passes 1.5, so that zooming re-renders a page only when it crosses that step.
     */
    public void vDraw(Canvas canvas) {
        float s = m_min_scale * (vGetZoom() < 1.5f ? 1 : 2);
        if (m_cache_scale != s) {
            vClearCache();
            m_cache_scale = s;
        }
        Rect dst = new Rect();
        for (int i = 0; i < m_doc.GetPageCount(); i++) {
            int top = (int) pageTop(i) - m_y;
            int bottom = top + (int) (m_doc.GetPageHeight(i) * m_scale);
            if (bottom < 0 || top > m_vh) {
                Bitmap old = m_cache.get(i);
                if (old != null) {
                    old.recycle();
                    m_cache.remove(i);
                }
                continue;
            }
            int left = (int) pageLeft(i) - m_x;
            int right = left + (int) (m_doc.GetPageWidth(i) * m_scale);
            Bitmap bmp = m_cache.get(i);
            if (bmp == null) {
                bmp = m_doc.RenderPage(i, (int) (m_doc.GetPageWidth(i) * s), (int) (m_doc.GetPageHeight(i) * s));
                if (bmp == null) continue;
                m_cache.put(i, bmp);
            }
            dst.set(left, top, right, bottom);
            canvas.drawBitmap(bmp, null, dst, null);
        }
    }

    public void vClearCache() {
        for (int i = 0; i < m_cache.size(); i++) m_cache.valueAt(i).recycle();
        m_cache.clear();
    }
}
