/*
 * Lets the user choose which news section a home-screen widget shows, then saves that choice and
 * refreshes the widget. onCreate reads the widget id from the launching intent and marks the
 * result as cancelled. It then loads the sections of category CATEG_TR on a main-thread coroutine
 * and lists their names for single selection. Tapping a row copies that section's fields into the
 * activity and calls acceptSection, which saves them, refreshes the widgets and returns RESULT_OK
 * with the widget id.
 */
package com.tallevel.noticiasplay.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.RemoteViews
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.notifications.NotificationsManager
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.objects.CategoriaSeccion
import com.tallevel.noticiasplay.objects.Seccion
import com.tallevel.noticiasplay.utilities.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WidgetConfigurationActivity : AppCompatActivity() {
    private lateinit var listView: ListView
    private var widgetID = 0
    /**
     * The fields from here to posicion hold the tapped section's values, copied in onListItemClick
     * and written to preferences by acceptSection.
     */
    private var id = 0
    private var nombre: String? = null
    private var feedUrl: String? = null
    private var grcIdSubc = 0
    private var opinion = 0
    private var visibility = false
    private var buscador = 0
    private var nombreEI: String? = null
    private var secciones: List<Seccion>? = null
    private lateinit var ctx: Context
    private var categoriaSecciones: List<CategoriaSeccion?>? = null

    private var libre = false
    private var posicion = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        ctx = applicationContext
        super.onCreate(savedInstanceState)
        // The id starts as INVALID_APPWIDGET_ID and keeps that value unless the intent extras
        // carry one.
        widgetID = AppWidgetManager.INVALID_APPWIDGET_ID
        val bundle = intent.extras
        if (bundle != null) widgetID = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        // finish() does not return, so the rest of onCreate still runs after this call.
        if (widgetID == AppWidgetManager.INVALID_APPWIDGET_ID) finish()

        // Setting RESULT_CANCELED first means that leaving without choosing a section reports the
        // configuration as cancelled to the widget host.
        setResult(RESULT_CANCELED)

        setContentView(R.layout.widget_config)
        listView = findViewById(R.id.listWidgetConfig)
        // loadData adds names to this list, so it must be created before the coroutine starts.
        nombreSecciones = ArrayList()
        // Dispatchers.Main runs loadData on the UI thread. Any exception it throws, such as a null
        // section name, is caught here and closes the screen with an error toast.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                loadData()
            } catch (e: Exception) {
                Log.e("Error", "Exception: " + e.message);
                NotificationsManager.sendToast(ctx, ctx.resources.getString(R.string.msg_error), Toast.LENGTH_SHORT)
                finish()
            }
        }
    }

    private lateinit var nombreSecciones: MutableList<String>
    fun cargarListView() {
        // The adapter shows nombreSecciones, which is filled in the same order as the first
        // category's lstSecciones. A row's position is therefore also that section's index.
        listView.adapter = ArrayAdapter(this, R.layout.item_secciones_widget, nombreSecciones)
        listView.itemsCanFocus = false
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView.setOnItemClickListener { adapterView, view, i, l ->
            this.onListItemClick(
                adapterView,
                view,
                i,
                l
            )
        }
    }

    private fun onListItemClick(l: AdapterView<*>, v: View?, position: Int, id: Long) {
        // Only the first category is read. If a list is null, seccion is null and the tap is
        // ignored.
        val seccion = categoriaSecciones?.get(0)?.lstSecciones?.get(position)
        seccion?.let {
            this.id = seccion.id
            this.nombre = seccion.nombre
            this.feedUrl = seccion.feedUrl
            this.grcIdSubc = seccion.grcIdSubc
            this.opinion = seccion.idOpinion
            this.visibility = seccion.visible
            this.buscador = seccion.buscador
            this.nombreEI = seccion.nombreEi
            this.libre = seccion.getlibre()
            this.posicion = seccion.posicion
            acceptSection(null)
        }
    }

    private fun loadData() {
        applicationContext
        // Expects at least one category. get(0) on an empty list throws, and the launch block in
        // onCreate catches the exception.
        categoriaSecciones = Utils.getDataManager(ctx).getListCategoriaSeccion(CATEG_TR)
        this.secciones = categoriaSecciones?.get(0)?.lstSecciones
        this.secciones?.run {
            forEach{
                // A null name makes this cast throw; the launch block in onCreate catches it and
                // closes the screen with an error toast.
                nombreSecciones.add(it.nombre as String)
            }
        }
        // When the sections are null or empty, the list is never shown: the user gets an error
        // toast and the screen closes as cancelled.
        if (!Utils.isNullorEmptyList(this.secciones)) cargarListView()
        else {
            NotificationsManager.sendToast(ctx, ctx.resources.getString(R.string.msg_error), Toast.LENGTH_SHORT)
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    fun acceptSection(v: View?) {
        val nombreW = nombre
        // nombre stays null until a row has been tapped. In that case a toast asks for a section
        // and the screen stays open.
        if (nombreW != null) {
            // accept seccion
            val pref = applicationContext.getSharedPreferences("WP_$widgetID", 0)
            val editor = pref.edit()

            editor.putInt("id", id)
            editor.putString("nombre", nombreW)
            editor.putString("feedUrl", feedUrl)
            editor.putInt("grcIdSubc", grcIdSubc)
            editor.putInt("idOpinion", opinion)
            editor.putBoolean("visibility", visibility)
            editor.putInt("buscador", buscador)
            editor.putString("nombreEI", nombreEI)
            editor.putBoolean("libre", libre)
            editor.putInt("posicion", posicion)
            editor.putString("nombre_$widgetID", nombreW)
            // commit writes synchronously, so the values are stored before the update broadcast
            // below is sent.
            editor.commit()
            updateDataOnWidget(this)
            setTextWidget(nombreW, widgetID)

            val resultValue = Intent()
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID)
            setResult(RESULT_OK, resultValue)
            finish()
        } else {
            NotificationsManager.sendToast(applicationContext, "Seleccione una seccion...", Toast.LENGTH_SHORT)
        }
    }

    private fun setTextWidget(seccion: String, widgetID: Int) {
        val appWidgetManager = AppWidgetManager.getInstance(applicationContext)
        val cn = ComponentName(applicationContext.packageName, StackWidgetProvider::class.java.name)
        val remoteViews = RemoteViews(applicationContext.packageName, R.layout.widget_layout)
        val allWidgetIds = appWidgetManager.getAppWidgetIds(cn)

        for (i in allWidgetIds.indices) {
            // Sets the title only when this widget belongs to StackWidgetProvider and the name is
            // not empty. The partial update changes just the title text.
            if (!Utilities.isNullorEmpty(seccion) && widgetID == allWidgetIds[i]) {
                remoteViews.setTextViewText(R.id.tvWidgetSeccion, seccion)
                appWidgetManager.partiallyUpdateAppWidget(intArrayOf(widgetID), remoteViews)
            }
        }
    }

    companion object {
        private const val CATEG_TR = 1
        private const val TAG = "WidgetConfigurationActivity"
        /**
         * Sends ACTION_APPWIDGET_UPDATE with the ids of every StackWidgetProvider widget, so all
         * of them refresh, not just the one being configured. With no widgets placed, the id array
         * is empty.
         */
        fun updateDataOnWidget(context: Context) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val cn = ComponentName(context.packageName, StackWidgetProvider::class.java.name)
            val intent = Intent(context, StackWidgetProvider::class.java)
            val allWidgetIds = appWidgetManager.getAppWidgetIds(cn)
            intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds)
            context.sendBroadcast(intent)
        }
    }
}
