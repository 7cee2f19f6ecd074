package com.tallevel.noticiasplay.interfaces

import com.radaee.pdf.Document

/**
 * Called with the Radaee Document once the PDF is ready to open, or with null when it could not be
 * downloaded or opened.
 */
fun interface DownloadPdfFileRadaeeListener {
    fun onPdfReady(pdfDocument: Document?)
}
