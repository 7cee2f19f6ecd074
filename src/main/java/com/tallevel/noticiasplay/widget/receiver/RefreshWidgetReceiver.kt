/*
 * Handles a widget refresh broadcast by queueing the news download worker unless it is already
 * running. The companion builds the explicit intent that targets this receiver and carries the
 * widget ids in the standard app-widget ids extra.
 */
package com.tallevel.noticiasplay.widget.receiver

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.tallevel.noticiasplay.workers.DownloadNewsWorker

class RefreshWidgetReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        context.apply {
            // The running flag stops repeated taps from queueing a second download while one is
            // still in progress.
            if (!DownloadNewsWorker.running) DownloadNewsWorker.enqueueWork(this, false)
        }
    }

    companion object {
        const val TAG = "RefreshWidgetReceiver"

        /**
         * Function to create intent to refresh the news from the widget.
         */
        fun getIntent(context: Context, widgetIds: IntArray, sectionId: Int): Intent {
            return Intent(context, RefreshWidgetReceiver::class.java).apply {
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)
            }
        }
    }
}
