/*
 * Builds and drives a home-screen stack widget whose items come from StackWidgetService. onUpdate
 * gives each widget its RemoteViews: a remote adapter, a click template that broadcasts
 * OPEN_ARTICLE back to this provider, and settings and refresh buttons. onReceive handles the
 * custom actions first and then passes every intent to the superclass, which dispatches the
 * standard widget callbacks. Deleting a widget removes its section rows from the Room database,
 * and disabling sets a config flag and cancels the background content works; enabling clears that
 * flag.
 */
package com.tallevel.noticiasplay.widget.ui

import com.tallevel.noticiasplay.widget.WidgetsEntryPoint
import dagger.hilt.android.EntryPointAccessors
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.RemoteViews

import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.database.RoomDB
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.widget.WidgetContentUpdateWorker
import com.tallevel.noticiasplay.widget.receiver.RefreshWidgetReceiver

import kotlinx.coroutines.runBlocking
import kotlin.concurrent.thread

class StackWidgetProvider : AppWidgetProvider() {

    companion object {
        private const val TAG = "StackWidgetProvider"
        const val TOAST_ACTION = "com.tallevel.noticiasplay.widget.TOAST_ACTION"
        const val EXTRA_ITEM = "com.tallevel.noticiasplay.widget.EXTRA_ITEM"
        const val OPEN_ARTICLE = "com.tallevel.noticiasplay.widget.OPEN_ARTICLE"

        private fun createClockTickIntent(context: Context): PendingIntent {
            return PendingIntent.getBroadcast(
                context,
                0,
                Intent(CLOCK_WIDGET_UPDATE),
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        private const val CLOCK_WIDGET_UPDATE =
            "com.tallevel.noticiasplay.widget.8BITCLOCK_WIDGET_UPDATE"
    }

    /**
     * Removes the stored section rows for the given widget ids; reached from the platform callback
     * and from the ACTION_APPWIDGET_DELETED branch of onReceive.
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        val db = RoomDB.getDatabase(context)
        db.sectionWidgetDao().deleteSectionWidgets(*appWidgetIds)
        Log.w(TAG, "onDeleted()")
    }

    /**
     * Runs when the last instance of this widget is removed: saves WIDGETS_DISABLED as "1", then
     * blocks the broadcast thread until the update works are removed.
     */
    override fun onDisabled(context: Context) {
        Log.w(TAG, "onDisabled()")
        val dataManager = Utils.getDataManager(context)
        dataManager.saveConfig(Config.WIDGETS_DISABLED, "1", true)
        runBlocking {
            WidgetContentUpdateWorker.removeWorks(context)
        }
    }

    /**
     * Runs when the first instance is added and resets WIDGETS_DISABLED to "0", so it mirrors
     * onDisabled.
     */
    override fun onEnabled(context: Context) {
        Log.d(TAG, "onEnabled()")
        val dataManager = Utils.getDataManager(context)
        dataManager.saveConfig(Config.WIDGETS_DISABLED, "0", true)
    }

    /**
     * Intents without an action skip the custom branches but still reach super.onReceive below.
     */
    override fun onReceive(context: Context, intent: Intent) {
        intent.action?.let {
            when (it) {
                AppWidgetManager.ACTION_APPWIDGET_DELETED -> {
                    val extras = intent.extras
                    val widgetId =
                        extras!!.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
                    // A missing id falls back to INVALID_APPWIDGET_ID, and then nothing is deleted
                    // here.
                    if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                        onDeleted(context, intArrayOf(widgetId))
                    }
                }
                TOAST_ACTION -> {
                    // The position defaults to 0 when EXTRA_ITEM is absent.
                    val viewIndex = intent.getIntExtra(EXTRA_ITEM, 0)
                    val launchIntent = Intent(context, MainActivity::class.java)
                    val options = Bundle()
                    options.putInt("seccion", 1)
                    options.putInt("index", viewIndex)
                    options.putBoolean("isWidget", true)
                    options.putInt("action", 2)
                    launchIntent.putExtras(options)
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot, so
                    // each tap replaces the extras of the previous launch intent before it is
                    // sent.
                    val pendingIntentLaunch = PendingIntent.getActivity(
                        context,
                        0,
                        launchIntent,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        else PendingIntent.FLAG_UPDATE_CURRENT
                    )

                    try {
                        // A cancelled PendingIntent throws CanceledException, which is only
                        // logged, so the tap then opens nothing.
                        pendingIntentLaunch.send()
                    } catch (e: PendingIntent.CanceledException) {
                        Log.e(TAG, "onReceive() " + e.message)
                    }
                }
                AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                    Log.d(TAG, "AppWidgetManager.ACTION_APPWIDGET_UPDATE")
                    // javaClass.name is the runtime class, so every placed instance of this
                    // provider is refreshed; the data-changed call makes their collection views
                    // reload items from StackWidgetService.
                    val widgetComponent = ComponentName(context.packageName, javaClass.name)
                    val widgetManager = AppWidgetManager.getInstance(context)
                    widgetManager.notifyAppWidgetViewDataChanged(
                        widgetManager.getAppWidgetIds(widgetComponent),
                        R.id.stack_view
                    )
                }
                OPEN_ARTICLE -> {
                    // Bundle.getInt returns 0 for a missing key, so both ids default to 0.
                    val idSeccion = intent.extras!!.getInt("idSeccion")
                    val idArticulo = intent.extras!!.getInt("idArticulo")
                    // The tapped article is looked up among this widget's articles.
                    val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
                    // The feed download may not block the main thread: it runs on a worker thread,
                    // and goAsync keeps the broadcast alive until it ends.
                    val pendingResult = goAsync()
                    thread {
                        try {
                            // runBlocking waits for the suspend repository call on this worker
                            // thread, not on the main thread, and a null result becomes an empty
                            // list.
                            val articles = runBlocking {
                                EntryPointAccessors.fromApplication(context.applicationContext, WidgetsEntryPoint::class.java)
                                    .getRepository().getArticlesForWidget(widgetId)
                            } ?: emptyList()
                            // If no article has the tapped id, article is null and is still passed
                            // to Utils.open with the full list.
                            val article = articles.firstOrNull { it.id == idArticulo }
                            Utils.open(context, article, articles, idSeccion)
                        } finally {
                            // finish() is in finally, so the async broadcast is released even if
                            // loading or opening throws.
                            pendingResult.finish()
                        }
                    }
                }
            }
        }
        // The superclass then dispatches the standard widget actions, including the update and
        // delete actions already handled above, to onUpdate, onDeleted, onEnabled and onDisabled.
        super.onReceive(context, intent)
    }

    /**
     * Rebuilds the full RemoteViews for each given widget id and pushes it; every step below
     * repeats per id.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        Log.d(TAG, "onUpdate() " + appWidgetIds.count())
        val db = RoomDB.getDatabase(context).sectionWidgetDao()
        for (i in appWidgetIds.indices) {
            val widgetIntent = Intent(context, StackWidgetService::class.java)
            widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i])
            // Intent equality ignores extras, so putting the intent's own URI in its data makes
            // the adapter intent unique per widget id and each widget gets its own factory.
            widgetIntent.data = Uri.parse(widgetIntent.toUri(Intent.URI_INTENT_SCHEME))

            val rv = RemoteViews(context.packageName, R.layout.widget_layout)
            rv.setRemoteAdapter(R.id.stack_view, widgetIntent)
            rv.setEmptyView(R.id.stack_view, R.id.empty_view)

            // Click template that opens the tapped article
            val clickIntentTemplate = Intent(context, StackWidgetProvider::class.java)
            clickIntentTemplate.action = OPEN_ARTICLE
            clickIntentTemplate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                appWidgetIds[i])
            // The same URI trick keeps the click PendingIntents of different widgets apart even
            // though they all use request code 0.
            clickIntentTemplate.data = Uri.parse(clickIntentTemplate.toUri(Intent.URI_INTENT_SCHEME))

            val widgetFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else PendingIntent.FLAG_UPDATE_CURRENT

            // FLAG_MUTABLE on S and later lets each item's fill-in intent add its extras, such as
            // idSeccion and idArticulo read in onReceive, to this template.
            val clickPendingIntentTemplate =
                PendingIntent.getBroadcast(context, 0, clickIntentTemplate,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    else PendingIntent.FLAG_UPDATE_CURRENT)
            rv.setPendingIntentTemplate(R.id.stack_view, clickPendingIntentTemplate)

            // getOrNull(0) yields null when no section row exists for this widget; then the title
            // keeps its layout text and the refresh button gets no click handler.
            val sectionWidgetFromWidgetId =
                db.getSectionWidgetFromWidgetId(intArrayOf(appWidgetIds[i])).getOrNull(0)

            if (sectionWidgetFromWidgetId != null) {
                // A null or blank name also leaves the layout's default title.
                if (!sectionWidgetFromWidgetId.nombre.isNullOrBlank()) {
                    rv.setTextViewText(R.id.tvWidgetSeccion, sectionWidgetFromWidgetId.nombre)
                }
            }

            val configIntent = Intent(context, WidgetConfigurationActivity::class.java)
            configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i])
            // The URI data makes this config PendingIntent distinct per widget, even though all
            // widgets share request code 1000.
            configIntent.data = Uri.parse(configIntent.toUri(Intent.URI_INTENT_SCHEME))
            configIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            val configPendingIntent = PendingIntent.getActivity(
                context,
                1000,
                configIntent,
                widgetFlag
            )
            configIntent.action = AppWidgetManager.ACTION_APPWIDGET_CONFIGURE
            rv.setOnClickPendingIntent(R.id.ivSettings, configPendingIntent)

            sectionWidgetFromWidgetId?.let { sectionWidget ->
                // Refresh button broadcasts to RefreshWidgetReceiver for this section.
                val refreshButtonPendingIntent = PendingIntent.getBroadcast(
                    context,
                    0,
                    RefreshWidgetReceiver.getIntent(context, appWidgetIds, sectionWidget.sectionId),
                    widgetFlag
                )
                rv.setOnClickPendingIntent(R.id.ivRefresh, refreshButtonPendingIntent)
            }

            // The views are pushed first, and the data-changed notice then makes the stack reload
            // its items for this widget.
            appWidgetManager.updateAppWidget(appWidgetIds[i], rv)
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds[i], R.id.stack_view)
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }
}
