// Stand-in for the Radaee PDF SDK's com.radaee.pdf.Document (served by no registry): opens PDF bytes and
// renders their pages with the platform's android.graphics.pdf.PdfRenderer.
package com.radaee.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Document {
    private ParcelFileDescriptor m_fd;
    private PdfRenderer m_renderer;
    private float[] m_sizes = new float[0];

    public Document() {
    }

    /**
     * Opens the PDF held in data. Returns 0 when it opened, -1 when it is encrypted (the platform
     * renderer opens no password-protected PDF), -3 when it is damaged or not a PDF, -10 when no
     * temporary file could be written.
     */
    public int OpenMem(byte[] data, String password) {
        Close();
        if (data == null || data.length == 0) return -3;
        File tmp;
        try {
            tmp = File.createTempFile("pdfdoc", ".pdf");
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(data);
            }
        } catch (IOException e) {
            return -10;
        }
        try {
            m_fd = ParcelFileDescriptor.open(tmp, ParcelFileDescriptor.MODE_READ_ONLY);
            m_renderer = new PdfRenderer(m_fd);
            int count = m_renderer.getPageCount();
            float[] sizes = new float[count * 2];
            for (int i = 0; i < count; i++) {
                try (PdfRenderer.Page page = m_renderer.openPage(i)) {
                    sizes[i * 2] = page.getWidth();
                    sizes[i * 2 + 1] = page.getHeight();
                }
            }
            m_sizes = sizes;
            return 0;
        } catch (SecurityException e) {
            Close();
            return -1;
        } catch (IOException | RuntimeException | LinkageError e) {
            Close();
            return -3;
        } finally {
            // The open descriptor keeps the file readable after its name is gone.
            tmp.delete();
        }
    }

    public int GetPageCount() {
        return m_sizes.length / 2;
    }

    /** Page width in PDF points. */
    public float GetPageWidth(int pageno) {
        return m_sizes[pageno * 2];
    }

    /** Page height in PDF points. */
    public float GetPageHeight(int pageno) {
        return m_sizes[pageno * 2 + 1];
    }

    /** Renders the whole page into a new w x h bitmap on white; null when the document is closed. */
    public synchronized Bitmap RenderPage(int pageno, int w, int h) {
        if (m_renderer == null || pageno < 0 || pageno >= GetPageCount() || w <= 0 || h <= 0) return null;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        try (PdfRenderer.Page page = m_renderer.openPage(pageno)) {
            page.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        } catch (RuntimeException e) {
            // The page stays blank.
        }
        return bmp;
    }

    public synchronized void Close() {
        if (m_renderer != null) {
            try {
                m_renderer.close();
            } catch (RuntimeException ignored) {
            }
            m_renderer = null;
        }
        if (m_fd != null) {
            try {
                m_fd.close();
            } catch (IOException ignored) {
            }
            m_fd = null;
        }
        m_sizes = new float[0];
    }
}
