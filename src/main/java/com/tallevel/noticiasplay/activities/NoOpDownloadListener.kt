/*
 * Implements DownloadListener with empty callbacks, so both download-completion notifications are
 * ignored.
 */
package com.tallevel.noticiasplay.activities

import com.tallevel.grdroid.interfaces.DownloadListener

/**
 * Listener no-op.
 */
class NoOpDownloadListener : DownloadListener {
    /**
     * The success flag is ignored, so failed XML downloads also trigger nothing.
     */
    override fun onXMLReady(success: Boolean) {
    }

    override fun onImagesReady() {
    }
}
