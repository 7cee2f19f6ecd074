/*
 * Refreshes news widgets by writing Glance state and redrawing them. It can refresh one widget
 * given its GlanceId, one given its platform widget id, or every NewsWidget instance when no id is
 * passed. For each widget it looks up the stored section record and writes a loading state with
 * the section title. It then fetches the section's articles through the repository and stores
 * either the articles or an error flag. Each state write through WidgetStateDefinition is followed
 * by NewsWidget.update so the change appears on screen.
 */
package com.tallevel.noticiasplay.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.updateAppWidgetState
import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.database.RoomDB
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.widget.data.SectionWidgetDao
import com.tallevel.noticiasplay.widget.domain.WidgetRepository
import com.tallevel.noticiasplay.widget.domain.WidgetState
import com.tallevel.noticiasplay.widget.domain.WidgetStateDefinition
import com.tallevel.noticiasplay.widget.domain.toWidgetArticle
import com.tallevel.noticiasplay.widget.ui.NewsWidget

const val TAG = "WidgetUtils"

// Shows the loading state, then loads the section's articles and shows them or an error state.
private suspend fun updateState(
    context: Context,
    widgetRepository: WidgetRepository,
    sectionWidgetDao: SectionWidgetDao,
    glanceAppWidgetManager: GlanceAppWidgetManager,
    id: GlanceId
) {
    // Converts the Glance id to the platform widget id, which keys both the section lookup and the
    // article fetch.
    val appWidgetId = glanceAppWidgetManager.getAppWidgetId(id)
    val widgetEntity =
        sectionWidgetDao.getSectionWidgetFromWidgetId(intArrayOf(appWidgetId)).firstOrNull()
    Log.d(TAG, "widgetEntity = $widgetEntity")
    // A widget with no stored section record is left as it is, with no loading or error state
    // written.
    widgetEntity ?: return

    Log.d(TAG, "updating state...")
    val widget = NewsWidget()
    val applicationContext = context.applicationContext
    // The title falls back to an empty string when nombre is null.
    updateAppWidgetState(applicationContext, WidgetStateDefinition, id) { state: WidgetState ->
        Log.d(TAG, "widgetEntity.nombre = ${widgetEntity.nombre}, loading = true, error = false")
        state.copy(
            title = widgetEntity.nombre ?: "",
            loading = true,
            error = false
        )
    }
    // Redraws now so the loading view is visible while the fetch below suspends.
    widget.update(context, id)
    val articles =
        widgetRepository.getArticlesForWidget(appWidgetId)?.map { article ->
            article.toWidgetArticle()
        }
    // Only a null result from the repository counts as failure; an empty list is treated as
    // success and replaces the stored articles.
    if (articles != null) {
        updateAppWidgetState(applicationContext, WidgetStateDefinition, id) { state: WidgetState ->
            Log.d(
                TAG,
                "widgetEntity.nombre = ${widgetEntity.nombre}, loading = false, error = false, " +
                    "articles = $articles"
            )

            state.copy(
                loading = false,
                error = false,
                articles = articles
            )
        }
    } else {
        // In the error branch, copy leaves the previously stored articles unchanged; only the
        // flags and title are set.
        updateAppWidgetState(applicationContext, WidgetStateDefinition, id) { state: WidgetState ->
            state.copy(
                loading = false,
                error = true,
                title = widgetEntity.nombre ?: ""
            )
        }
    }
    // A second redraw shows the final success or error state.
    widget.update(context, id)
}

/**
 * A null glanceId refreshes every widget of the NewsWidget provider; otherwise only that widget is
 * refreshed.
 */
suspend fun updateDataOnWidget(
    context: Context,
    repository: WidgetRepository,
    glanceId: GlanceId? = null
) {
    Log.d(TAG, "updateDataOnWidget")
    Utils.getDataManager(context.applicationContext)
    val sectionWidgetDao: SectionWidgetDao =
        RoomDB.getDatabase(context.applicationContext).sectionWidgetDao()

    val glanceAppWidgetManager = GlanceAppWidgetManager(context.applicationContext)
    Log.d(TAG, "glanceId = $glanceId")
    if (glanceId != null) {
        updateState(context, repository, sectionWidgetDao, glanceAppWidgetManager, glanceId)
        return
    }
    Log.d(TAG, "iterating over all widgets with provider NewsWidget")
    // Widgets are refreshed one after another, each suspending through its own fetch before the
    // next one starts.
    glanceAppWidgetManager.getGlanceIds(NewsWidget::class.java).forEach { id ->
        updateState(context, repository, sectionWidgetDao, glanceAppWidgetManager, id)
    }
}

/**
 * Overload for callers holding the platform widget id; it resolves the GlanceId and delegates to
 * the overload above.
 */
suspend fun updateDataOnWidget(
    context: Context,
    repository: WidgetRepository,
    appWidgetId: Int
) {
    updateDataOnWidget(
        context,
        repository,
        GlanceAppWidgetManager(context.applicationContext).getGlanceIdBy(appWidgetId)
    )
}
