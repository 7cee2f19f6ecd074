package com.tallevel.noticiasplay.interfaces

import com.radaee.pdf.Document

/**
 * Called with a non-null Radaee Document once the PDF is ready to open.
 */
interface DownloadPdfFileRadaeeListener {
    fun onPdfReady(pdfDocument: Document)
}
