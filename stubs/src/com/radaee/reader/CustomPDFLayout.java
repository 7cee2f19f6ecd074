// Stand-in for com.radaee.reader.CustomPDFLayout of the Radaee PDF reader (served by no registry): the
// vertical page layout with an over-scroll allowance, room below the last page so that a view laid over
// the reader's bottom (an ad) hides no part of the document.
package com.radaee.reader;

import com.radaee.pdf.Document;
import com.radaee.view.PDFLayout;

public class CustomPDFLayout extends PDFLayout {
    private int m_over_scroll;

    public CustomPDFLayout(Document doc) {
        super(doc);
    }

    public void setOverScroll(int overScrollAmount) {
        m_over_scroll = Math.max(0, overScrollAmount);
        vScrollBy(0, 0);
    }

    @Override
    protected int vGetExtraBottom() {
        return m_over_scroll;
    }
}
