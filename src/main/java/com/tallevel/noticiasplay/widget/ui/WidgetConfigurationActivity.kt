/*
 * Lets the user choose a news section for a newly placed app widget. onCreate reads the widget id
 * from the launching intent, sets a cancelled result and observes the view model's sections, whose
 * names fill the list. Tapping a row stores that section's id and name. acceptSection then saves
 * the widget-to-section link in Room on an IO coroutine, refreshes the widget and returns
 * RESULT_OK with the widget id on the main thread.
 */
package com.tallevel.noticiasplay.widget.ui

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.tallevel.grdroid.notifications.NotificationsManager
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.database.RoomDB
import com.tallevel.noticiasplay.objects.Seccion
import com.tallevel.noticiasplay.widget.data.SectionWidgetEntity
import com.tallevel.noticiasplay.widget.domain.WidgetRepository
import com.tallevel.noticiasplay.widget.presentation.WidgetConfigurationViewModel
import com.tallevel.noticiasplay.widget.updateDataOnWidget
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class WidgetConfigurationActivity : Hilt_WidgetConfigurationActivity() {


    companion object {
        private const val TAG = "WidgetConfigurationActivity"
    }

    @Inject
    lateinit var widgetRepository: WidgetRepository

    private val viewModel: WidgetConfigurationViewModel by viewModels()

    /**
     * Stays INVALID_APPWIDGET_ID until onCreate finds EXTRA_APPWIDGET_ID in the intent extras.
     */
    var widgetID: Int = AppWidgetManager.INVALID_APPWIDGET_ID

    private lateinit var listView: ListView
    private var id = 0
    private var nombre: String? = null

    private var ctx: Context? = null

    /**
     * Null names become empty strings rather than being dropped, so each list position still
     * matches the same index in viewModel.sections, which onListItemClick relies on.
     */
    private val sectionsObserver = Observer<List<Seccion>> { sections ->
        cargarListView(sections.map { it.nombre ?: "" })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ctx = applicationContext
        super.onCreate(savedInstanceState)

        widgetID = AppWidgetManager.INVALID_APPWIDGET_ID
        val extras = intent.extras
        if (extras != null) {
            widgetID = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            )
        }
        if (widgetID == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
        }

        // Set before any choice is made, so leaving the screen without picking reports
        // cancellation to the widget host.
        setResult(RESULT_CANCELED)
        setContentView(R.layout.widget_config)
        listView = findViewById(R.id.listWidgetConfig)
        
        viewModel.sections.observe(this, sectionsObserver)
    }

    private fun onListItemClick(position: Int) {
        // getOrNull ignores a tapped position that no longer exists in the current sections list.
        viewModel.sections.value?.getOrNull(position)?.let { section ->
            id = section.id
            nombre = section.nombre
            acceptSection()
        }
    }

    private fun acceptSection() {
        // Only a non-null name starts the save; the return below keeps the toast from showing once
        // the coroutine is launched.
        nombre?.let { name ->
            lifecycleScope.launch(Dispatchers.IO) {
                val db = RoomDB.getDatabase(this@WidgetConfigurationActivity)
                db.sectionWidgetDao().insertSectionWidget(
                    SectionWidgetEntity(widgetID, id, name)
                )

                updateDataOnWidget(
                    applicationContext,
                    widgetRepository,
                    widgetID
                )

                // Runs only after the insert and the widget refresh have finished, so the host
                // receives RESULT_OK after the link is stored.
                withContext(Dispatchers.Main) {
                    val resultValue = Intent()
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID)
                    setResult(RESULT_OK, resultValue)
                    finish()
                }
            }
            return
        }
        NotificationsManager.sendToast(
            applicationContext,
            "Seleccione una seccion...",
            Toast.LENGTH_SHORT
        )
    }

    private fun cargarListView(listValues: List<String>) {
        val adapter: ArrayAdapter<String> = ArrayAdapter(
            this,
            R.layout.item_secciones_widget,
            listValues
        )

        listView.adapter = adapter
        listView.itemsCanFocus = false
        // Single-choice mode lets at most one row be checked at a time.
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
            onListItemClick(i)
        }
    }

}
