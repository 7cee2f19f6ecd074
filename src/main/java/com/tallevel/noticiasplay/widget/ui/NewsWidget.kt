/*
 * Renders a list of news articles in a home-screen widget. provideGlance reads the stored
 * WidgetState and hands its fields to NewsWidgetUI, together with three factories that build click
 * actions. NewsWidgetUI draws a black title bar with app, refresh and settings buttons above a
 * body. The body shows a loading text, an error text or a lazy list of articles. Each row in that
 * list opens the detail screen for its own article.
 */
package com.tallevel.noticiasplay.widget.ui

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.ImageProvider
import androidx.glance.action.Action
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.action.actionStartActivity
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.components.CircleIconButton
import androidx.glance.appwidget.provideContent
import androidx.glance.currentState
import androidx.glance.state.GlanceStateDefinition
import androidx.glance.appwidget.components.Scaffold
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.detail.domain.ArticleId
import com.tallevel.noticiasplay.detail.ui.DetailComposeActivity
import com.tallevel.noticiasplay.widget.domain.WidgetArticle
import com.tallevel.noticiasplay.widget.domain.WidgetState
import com.tallevel.noticiasplay.widget.domain.WidgetStateDefinition

/**
 * The section widget (Glance). What it shows lives in its WidgetState (WidgetStateDefinition):
 * updateDataOnWidget fills it from the section saved for the widget and then redraws. The header
 * opens the app, the refresh button runs Update, the settings button opens the configuration
 * screen for this widget.
 */
class NewsWidget : GlanceAppWidget() {

    /**
     * Glance saves and reads this widget's state through WidgetStateDefinition, which is what lets
     * currentState below return a WidgetState.
     */
    override val stateDefinition: GlanceStateDefinition<*> = WidgetStateDefinition

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Turned once, before composition starts, into the platform integer id, which the settings
        // lambda captures for EXTRA_APPWIDGET_ID.
        val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(id)
        provideContent {
            // The state is read inside the composition, so the content is drawn again whenever the
            // stored state changes.
            val state = currentState<WidgetState>()
            GlanceTheme {
                // The settings lambda builds a fresh configuration intent each time it is invoked,
                // always carrying this widget's id.
                NewsWidgetUI(
                    title = state.title,
                    loading = state.loading,
                    articles = state.articles,
                    error = state.error,
                    onUpdate = { actionRunCallback<Update>() },
                    onAppClick = { actionStartActivity<MainActivity>() },
                    onSettingsClick = {
                        val configIntent = Intent(context, WidgetConfigurationActivity::class.java)
                            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                        // The widget id in the data keeps each widget's intent distinct.
                        configIntent.data = Uri.parse(configIntent.toUri(Intent.URI_INTENT_SCHEME))
                        actionStartActivity(configIntent)
                    },
                )
            }
        }
    }
}

/**
 * The three callbacks are factories that run during composition, and each returns the Action bound
 * to one header button's onClick. The list's row action is built here in this function instead.
 */
@Composable
fun NewsWidgetUI(
    title: String,
    loading: Boolean,
    articles: List<WidgetArticle>,
    error: Boolean,
    onUpdate: () -> Action,
    onAppClick: () -> Action,
    onSettingsClick: () -> Action,
) {
    Scaffold(
        titleBar = {
            Row(
                modifier = GlanceModifier
                    .background(Color.Black)
                    .fillMaxWidth()
                    .padding(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The header icon runs the action that onAppClick returns, which opens
                // MainActivity.
                CircleIconButton(
                    imageProvider = ImageProvider(R.mipmap.ic_header),
                    onClick = onAppClick(),
                    modifier = GlanceModifier,
                    backgroundColor = null,
                    contentColor = GlanceTheme.colors.primary,
                    contentDescription = null
                )
                val textStyle = TextStyle(
                    color = ColorProvider(Color.White),
                    textAlign = TextAlign.Center,
                    fontWeight = FontWeight.Medium,
                    fontSize = 20.sp
                )
                // defaultWeight gives the title the width left over between the header icon and
                // the two buttons on the right, and the text is centred within that space.
                Text(
                    text = title,
                    modifier = GlanceModifier.defaultWeight(),
                    style = textStyle
                )
                // The refresh button runs the Update callback through onUpdate.
                CircleIconButton(
                    imageProvider = ImageProvider(R.drawable.baseline_refresh_24),
                    onClick = onUpdate(),
                    contentDescription = null,
                    backgroundColor = null,
                    contentColor = ColorProvider(Color.White),
                )
                // Keeps a small gap between the refresh and settings buttons.
                Spacer(modifier = GlanceModifier.width(4.dp))
                CircleIconButton(
                    imageProvider = ImageProvider(R.drawable.ic_settings),
                    onClick = onSettingsClick(),
                    contentDescription = null,
                    backgroundColor = null,
                    contentColor = ColorProvider(Color.White),
                )
            }
        },
    )
    {
        // Loading is checked before error, so when both flags are true only the loading text
        // shows. With neither flag set and an empty article list, the body stays blank.
        if (loading) {
            Box(
                modifier = GlanceModifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                // The placeholder texts are fixed Spanish strings, not string resources.
                Text("Cargando...")
            }
        } else if (error) {
            Box(
                modifier = GlanceModifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Text("Sin datos")
            }
        } else {
            LazyColumn {
                // Rows are keyed by each article's id, so they keep their identity when the list
                // changes. A row's click starts DetailComposeActivity with one parameter under the
                // key "articleId": an ArticleId built from the article's sharePath. The click
                // lambda is remembered, so it is kept across recompositions of that row.
                items(
                    articles.size,
                    itemId = { articles[it].id },
                    itemContent = {
                        val item = articles[it]
                        val modifier = GlanceModifier.padding(4.dp)
                        val onClick = remember {
                            { v: WidgetArticle ->
                                actionStartActivity(
                                    DetailComposeActivity::class.java,
                                    actionParametersOf(ActionParameters.Key<ArticleId>("articleId") to ArticleId(v.sharePath))
                                )
                            }
                        }
                        WidgetListItem(item, modifier, onClick)
                    })
            }
        }
    }
}
