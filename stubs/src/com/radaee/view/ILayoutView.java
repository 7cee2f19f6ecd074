// Stand-in for the Radaee PDF SDK's com.radaee.view.ILayoutView (served by no registry): the reader view
// type and the listener its callers implement.
package com.radaee.view;

import android.graphics.Canvas;

import com.radaee.pdf.Page;

public interface ILayoutView {
    /** A page as laid out in the view. */
    interface IVPage {
    }

    interface PDFLayoutListener {
        void OnPDFPageModified(int pageno);
        void OnPDFPageChanged(int pageno);
        void OnPDFPageDisplayed(Canvas canvas, IVPage vpage);
        void OnPDFPageRendered(IVPage vpage);
        void OnPDFOpenURI(String uri);
        void OnPDFOpenJS(String js);
        void OnPDFOpen3D(String path);
        void OnPDFOpenRendition(String path);
        void OnPDFOpenMovie(String path);
        void OnPDFOpenSound(int[] paras, String path);
        void OnPDFOpenAttachment(String path);
        void OnPDFAnnotTapped(int pno, Page.Annotation annot);
        void OnPDFSearchFinished(boolean found);
        void OnPDFBlankTapped(int pagebo);
        void OnPDFLongPressed(int pageno, float x, float y);
        void OnPDFSelectEnd(String text);
        void OnPDFZoomStart();
        void OnPDFZoomEnd();
        boolean OnPDFDoubleTapped(int pageno, float x, float y);
    }
}
