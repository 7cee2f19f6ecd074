package com.tallevel.noticiasplay.widget

import kotlinx.coroutines.runBlocking
import kotlin.concurrent.thread
import dagger.hilt.android.EntryPointAccessors
import android.app.AlarmManager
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
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.utilities.Utils

/**
 * Implementation of App Widget functionality.
 */
class StackWidgetProvider : AppWidgetProvider() {

    /**
     * Only the file for appWidgetIds[0] is cleared. A delete broadcast reaches here twice, from
     * the DELETED branch below and from super.onReceive; clearing an empty file again changes
     * nothing.
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        val p = context.getSharedPreferences(
            "WP_" + appWidgetIds[0].toString(),
            Context.MODE_PRIVATE
        )
        val edit = p.edit()
        edit.clear()
        // commit writes synchronously, so the file is empty before the broadcast finishes.
        edit.commit()

        Log.w(TAG, "onDeleted()")
        super.onDeleted(context, appWidgetIds)
    }

    override fun onDisabled(context: Context) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // cancel matches by intent equality, so this must keep the same action and request code 0
        // as the alarm's PendingIntent.
        val pi = createClockTickIntent(context)
        am.cancel(pi)

        Log.w(TAG, "onDisabled()")
    }

    override fun onEnabled(mContext: Context) {
        Log.d(TAG, "onEnabled()")
    }

    override fun onReceive(context: Context, intent: Intent) {
        Log.d(TAG, "onUpdate()")

        when (intent.action) {

            AppWidgetManager.ACTION_APPWIDGET_DELETED -> {
                // The !! throws if the broadcast has no extras.
                val iWidgetId = intent.extras!!.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
                if (iWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
                    onDeleted(context, intArrayOf(iWidgetId))
            }

            // Refreshes the lists of every instance; super.onReceive then also dispatches this
            // action to onUpdate.
            AppWidgetManager.ACTION_APPWIDGET_UPDATE -> {
                val thisAppWidget = ComponentName(context.packageName, javaClass.name)
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget)
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.stack_view)
            }

            TOAST_ACTION -> {
                val viewIndex = intent.getIntExtra(EXTRA_ITEM, 0)

                val intent = Intent(context, MainActivity::class.java)
                val extras = Bundle()
                extras.putInt("seccion", 1)
                extras.putInt("index", viewIndex)
                extras.putBoolean("isWidget", true)
                extras.putInt("action", 2)
                intent.putExtras(extras)

                // From Android 12 a PendingIntent must state its mutability.
                val flags =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT

                val clickPI = PendingIntent.getActivity(
                    context,
                    0,
                    intent,
                    flags
                )

                try {
                    clickPI.send()
                } catch (e: PendingIntent.CanceledException) {
                    Log.e(TAG, "onReceive() ${e.message}")
                }
            }

            OPEN_ARTICLE -> {
                val idSeccion = intent.extras!!.getInt("idSeccion", 0)
                // idArticulo is 0 when the extra is absent.
                val idArticulo = intent.extras!!.getInt("idArticulo")

                // The tapped article is looked up among this widget's articles.
                val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
                // The feed download may not block the main thread: it runs on a worker thread,
                // and goAsync keeps the broadcast alive until it ends.
                val pendingResult = goAsync()
                thread {
                    try {
                        val articles = runBlocking {
                            EntryPointAccessors.fromApplication(context.applicationContext, WidgetsEntryPoint::class.java)
                                .getRepository().getArticlesForWidget(widgetId)
                        } ?: emptyList()
                        val a = articles.firstOrNull { it.id == idArticulo }

                        Utils.open(context, a, articles, idSeccion)
                    } finally {
                        pendingResult.finish()
                    }
                }
            }
        }

        // Lets AppWidgetProvider dispatch the standard widget actions to onUpdate, onDeleted and
        // the rest.
        super.onReceive(context, intent)
    }

    override fun onUpdate(context:Context, appWidgetManager:AppWidgetManager, appWidgetIds:IntArray) {
        Log.d(TAG, "onUpdate() ${appWidgetIds.size}")

        for (i in appWidgetIds.indices) {
            // Here we setup the intent which points to the StackViewService which will
            // provide the views for this collection.
            val intent = Intent(context, StackWidgetService::class.java)
            // Without the data URI, intents that differ only in extras compare equal, and every
            // instance would share one adapter.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i])
            intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))

            // When intents are compared, the extras are ignored, so we need to embed the extras
            // into the data so that the extras will not be ignored.


            val rv = RemoteViews(context.packageName, R.layout.widget_layout)
            rv.setRemoteAdapter(R.id.stack_view, intent)

            // The empty view is displayed when the collection has no items. It should be a sibling
            // of the collection view.
            rv.setEmptyView(R.id.stack_view, R.id.empty_view)

            // Here we setup the a pending intent template. Individuals items of a collection
            // cannot setup their own pending intents, instead, the collection as a whole can
            // setup a pending intent template, and the individual items can set a fillInIntent
            // to create unique behavior on an item to item basis.
            val articleIntent = Intent(context, StackWidgetProvider::class.java)
            articleIntent.action = OPEN_ARTICLE
            articleIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i])
            articleIntent.data = Uri.parse(articleIntent.toUri(Intent.URI_INTENT_SCHEME))

            // The template must be mutable so each item's fill-in intent can add its extras.
            val flags =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT

            // The data URI keeps each widget's template distinct under request code 0, so the
            // OPEN_ARTICLE branch reads this widget's id.
            val toastPendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                articleIntent,
                flags
            )
            rv.setPendingIntentTemplate(R.id.stack_view, toastPendingIntent)

            val p = context.getSharedPreferences("WP_" + appWidgetIds[i], Context.MODE_PRIVATE)
            // The stored name gets "_<id>" appended. Example: "Deportes" for widget 42 becomes
            // "Deportes_42" and splits at its last "_" into "Deportes" and 42, so a name
            // containing "_" stays whole.
            var sNombreAppWidgetPref = p.getString("nombre", "")
            sNombreAppWidgetPref += "_" + appWidgetIds[i]

            if(!Utilities.isNullorEmpty(sNombreAppWidgetPref)) {
                val nombre = listOf(sNombreAppWidgetPref.substringBeforeLast("_"), sNombreAppWidgetPref.substringAfterLast("_"))
                val idAppWidget = nombre[1].toInt()
                if (idAppWidget == appWidgetIds[i]) {
                    rv.setTextViewText(R.id.tvWidgetSeccion, nombre[0])
                }
            }

            val settingsIntent = Intent(context, WidgetConfigurationActivity::class.java)
            settingsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i])
            // The data URI keeps each widget's settings intent distinct, so request code 1000 does
            // not merge them across instances.
            settingsIntent.data = Uri.parse(settingsIntent.toUri(Intent.URI_INTENT_SCHEME))
            settingsIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

            val configPendingIntent = PendingIntent.getActivity(
                context,
                1000,
                settingsIntent,
                flags
            )
            settingsIntent.action = AppWidgetManager.ACTION_APPWIDGET_CONFIGURE
            rv.setOnClickPendingIntent(R.id.ivSettings, configPendingIntent)

            appWidgetManager.updateAppWidget(appWidgetIds[i], rv)

            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds[i], R.id.stack_view)
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

    companion object {
        private const val TAG = "StackWidgetProvider"
        const val TOAST_ACTION = "com.tallevel.noticiasplay.widget.TOAST_ACTION"
        const val EXTRA_ITEM = "com.tallevel.noticiasplay.widget.EXTRA_ITEM"
        const val OPEN_ARTICLE = "com.tallevel.noticiasplay.widget.OPEN_ARTICLE"
        private const val CLOCK_WIDGET_UPDATE = "com.tallevel.noticiasplay.widget.8BITCLOCK_WIDGET_UPDATE"

        private fun createClockTickIntent(context: Context): PendingIntent {

            val flag = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                            else PendingIntent.FLAG_UPDATE_CURRENT

            // Used only to build the PendingIntent that onDisabled cancels.
            return PendingIntent.getBroadcast(context, 0, Intent(CLOCK_WIDGET_UPDATE), flag)
        }
    }



}
