/*
 * Records in the app's stored config whether the news widget is enabled or disabled, and on
 * disabling also cancels the background content-update work. Android calls onEnabled when the
 * first instance of this widget is placed and onDisabled when the last one is removed. Both
 * callbacks move their work to an IO coroutine and use goAsync so the broadcast stays alive until
 * that work ends.
 */
package com.tallevel.noticiasplay.widget.receiver

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.widget.WidgetContentUpdateWorker
import com.tallevel.noticiasplay.widget.ui.NewsWidget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NewsWidgetReceiver: GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = NewsWidget()

    companion object {
        const val TAG = "NewsWidgetReceiver"
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        Log.d(TAG, "onDisabled, calling goAsync()")
        // The pending result must be finished once the coroutine is done; if it never is, the
        // system times out the broadcast.
        val pendingResult = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            // "1" marks widgets as disabled, and onEnabled writes "0" under the same key.
            Utils.getDataManager(context).saveConfig(Config.WIDGETS_DISABLED, "1", true)
            WidgetContentUpdateWorker.removeWorks(context)
            Log.d(TAG, "onDisabled, finish pending result")
            pendingResult.finish()
        }
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        Log.d(TAG, "onEnabled, calling goAsync()")
        val pendingResult = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            Utils.getDataManager(context).saveConfig(Config.WIDGETS_DISABLED, "0", true)
            Log.d(TAG, "onEnabled, finish pending result")
            pendingResult.finish()
        }
    }

}
