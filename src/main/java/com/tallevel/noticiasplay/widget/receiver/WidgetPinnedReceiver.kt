/*
 * Handles the broadcast sent after a section widget is pinned. It stores which section an app
 * widget id shows, shows a toast to the user, and loads the widget's first content. The intent
 * carries the app widget id plus the section id and title extras, under the keys in the companion.
 * The work runs on an IO coroutine under goAsync, and the early-return, success and error paths
 * each call finish once.
 */
package com.tallevel.noticiasplay.widget.receiver

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.glance.appwidget.GlanceAppWidgetManager
import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.database.RoomDB
import com.tallevel.noticiasplay.widget.WidgetsEntryPoint
import com.tallevel.noticiasplay.widget.data.SectionWidgetEntity
import com.tallevel.noticiasplay.widget.updateDataOnWidget
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WidgetPinnedReceiver : BroadcastReceiver() {

    companion object {
        const val TAG = "WidgetPinnedReceiver"
        const val EXTRA_SECTION_ID = "section_id"
        const val EXTRA_TITLE = "title"
    }

    override fun onReceive(context: Context, intent: Intent) {
        Log.d(TAG, "onReceive()")
        Log.d(TAG, "Calling goAsync(), finishing pendingResult from coroutine...")

        val application = context.applicationContext
        // The Hilt entry point is looked up from the application context, which lets this receiver
        // reach the repository without field injection.
        val entryPoint = EntryPointAccessors.fromApplication(application, WidgetsEntryPoint::class.java)
        val pendingResult = goAsync()

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val widgetManager = GlanceAppWidgetManager(context)
                // A missing extra yields -1, and the check below also rejects 0. For example, an
                // intent without section_id gives seccionId -1, so nothing is stored.
                val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)
                val seccionId = intent.getIntExtra(EXTRA_SECTION_ID, -1)
                val title = intent.getStringExtra(EXTRA_TITLE)
                Log.d(TAG, "widgetId = $widgetId")
                Log.d(TAG, "seccionId = $seccionId")
                Log.d(TAG, "title = $title")
                if(widgetId <= 0 || seccionId <= 0) {
                    Log.d(TAG, "Finish pending result, code execution finished")
                    pendingResult.finish()
                    return@launch
                }
                val widgetEntity = SectionWidgetEntity(widgetId, seccionId, title)
                val dao = RoomDB.getDatabase(context).sectionWidgetDao()

                dao.insertSectionWidget(widgetEntity)
                // A Toast has to be shown on the main thread, so the code switches away from IO
                // here.
                withContext(Dispatchers.Main) {
                    Toast.makeText(context, "Widget ${title} agregado", Toast.LENGTH_SHORT).show()
                }

                val repository = entryPoint.getRepository()
                // The platform's int id is turned into the GlanceId that updateDataOnWidget
                // expects.
                val widgetGlanceId = widgetManager.getGlanceIdBy(widgetId)
                updateDataOnWidget(application, repository, widgetGlanceId)
                Log.d(TAG, "Finish pending result, code execution finished")
                pendingResult.finish()
            } catch (e: Exception) {
                Log.e(TAG, "Finish pending result: Error on widget pinned: ${e.message}")
                pendingResult.finish()
            }
        }
    }
}
