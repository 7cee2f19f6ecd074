/*
 * Runs the settings screen. On creation it loads stored preferences and remote configuration into
 * a SettingsViewModel, then shows a Compose SettingsScreen inside a ComposeView taken from the XML
 * layout. Each user action first gets its side effect here, such as writing Prefs, opening the ads
 * screen, deleting files or favorites, or rescheduling the widget worker, and is then passed to
 * viewModel.onAction. The disk space used by the "ei" folder is measured on the IO dispatcher at
 * startup and again after a purge.
 */
package com.tallevel.noticiasplay.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.storage.AppStorage
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.dataStore
import com.tallevel.noticiasplay.database.RoomDB
import com.tallevel.noticiasplay.printed_edition.data.DownloadPdfsGlobal
import com.tallevel.noticiasplay.printed_edition.data.dao.EILocalFilesDao
import com.tallevel.noticiasplay.settings.presentation.SettingsAction
import com.tallevel.noticiasplay.settings.presentation.SettingsViewModel
import com.tallevel.noticiasplay.settings.presentation.screens.SettingsScreen
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Prefs
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.widget.WidgetContentUpdateWorker
import com.tallevel.noticiasplay.widget.domain.WIDGET_UPDATE_SETTINGS
import com.tallevel.noticiasplay.widget.domain.WidgetUpdateTimeDefinition
import java.time.Duration
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsActivity : AppCompatActivity() {

    /**
     * Obtained through the factory, so it outlives configuration changes, yet onCreate still
     * reloads every preference into it on each creation.
     */
    private lateinit var viewModel: SettingsViewModel
    private lateinit var cvSettingsScreen: ComposeView
    /**
     * Set in onCreate, before any action can reach purgeDownloadedEI, which needs it.
     */
    private lateinit var eiLocalFilesDao: EILocalFilesDao

    override fun onCreate(savedInstanceState: Bundle?) {

        // Declared as local vars because the DismissDialog branch reassigns them from inside the
        // onAction lambda.
        var existingDataUpdateMode: String?
        var existingWidgetUpdateTimeDefinition: WidgetUpdateTimeDefinition
        var currentWidgetUpdateMillis: Long

        super.onCreate(savedInstanceState)

        // The bars are transparent, so the screen pads itself with the navigation-bar insets
        // through the modifier passed to SettingsScreen.
        enableEdgeToEdge(SystemBarStyle.dark(Color.TRANSPARENT))

        val ctx = this@SettingsActivity
        eiLocalFilesDao = RoomDB.getDatabase(ctx).localEIFilesDao()

        setContentView(R.layout.activity_settings)

        val dataManager = Utils.getDataManager(ctx)

        Log.i(TAG, "${Config.CONFIGURA_PUBLICIDAD}: " + dataManager.getConfig(Config.CONFIGURA_PUBLICIDAD))

        val factory = SettingsViewModel.Factory(ctx.dataStore)
        viewModel = ViewModelProvider(this, factory)[SettingsViewModel::class.java]
        viewModel.setSwitchState(Prefs.getAudioShake(applicationContext))
        viewModel.setDataUpdateState(Prefs.getSettingUpdateMode(ctx) as String)

        // With no stored value, the default is the duration of the second WIDGET_UPDATE_SETTINGS
        // entry, in milliseconds.
        currentWidgetUpdateMillis = Prefs.getLong(ctx, "widget_update_time", WIDGET_UPDATE_SETTINGS[1].duration.toMillis())
        // first throws NoSuchElementException unless the stored milliseconds, turned back into a
        // Duration, exactly equal some entry's duration.
        existingWidgetUpdateTimeDefinition = WIDGET_UPDATE_SETTINGS.first{ x -> x.duration ==  Duration.ofMillis(currentWidgetUpdateMillis) }
        viewModel.setWidgetUpdateState(existingWidgetUpdateTimeDefinition.text)

        //configura publicidad
        if (dataManager.getConfig(Config.CONFIGURA_PUBLICIDAD) == "1" && Cierre.getCredentials(applicationContext).perfilSuscriptor != ADS_LEVEL_3) {
            // The ads section is shown only when CONFIGURA_PUBLICIDAD is "1" and the subscriber
            // profile differs from ADS_LEVEL_3; any other flag value or that profile hides it.
            viewModel.showAdsConfiguration()
        } else {
            viewModel.hideAdsConfiguration()
        }

        // The mode is read again, and setDataUpdateSchema is called only when a value is stored.
        existingDataUpdateMode = Prefs.getSettingUpdateMode(ctx)
        if (existingDataUpdateMode != null) {
            viewModel.setDataUpdateSchema(existingDataUpdateMode)
        }

        // The new menu is treated as enabled when the key has never been written.
        viewModel.setNewMenuEnabled(Prefs.getBoolean(ctx, "new_menu_enabled", true))

        val extStorePath = AppStorage.getExternalStoragePath(ctx);
        // The size is measured off the main thread, and setEIBytesSize is called from the IO
        // dispatcher.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { //get disk space used up by ei files
                val dir = File(extStorePath, "ei")
                val sizeInBytes = AppStorage.getDirTotalSize(dir)
                viewModel.setEIBytesSize(sizeInBytes)
            }
        }

        // setContentView must run first so this view exists in the inflated layout.
        cvSettingsScreen = findViewById(R.id.cv_settings_screen)

        cvSettingsScreen.setContent {
            // The onAction lambda reads this snapshot, so the Confirm branches use the latest
            // collected selection.
            val state by viewModel.state.collectAsStateWithLifecycle()

            SettingsScreen(
                state = state,
                modifier = Modifier.windowInsetsPadding(WindowInsets.navigationBars),
                onAction = { action ->
                    when(action){
                        // Every branch runs its side effect first; after the when, each action,
                        // including unhandled ones, still goes to viewModel.onAction.
                        SettingsAction.NavigateBack -> {
                            onBackPressedDispatcher.onBackPressed()
                        }
                        SettingsAction.ClickConfigureAds -> {
                            startActivity(Intent(applicationContext, PublicidadActivity::class.java))
                        }
                        SettingsAction.ToggleAudioSwitch -> {
                            // toggleAudioSwitch returns the new switch value, and that value is
                            // what gets persisted.
                            Prefs.setAudioShake(applicationContext, viewModel.toggleAudioSwitch())
                        }
                        SettingsAction.DisableNewMenu -> {
                            // Only the stored flag changes here; the view model state follows from
                            // onAction below.
                            Prefs.setBoolean(applicationContext, "new_menu_enabled", false)
                        }
                        SettingsAction.EnableNewMenu -> {
                            Prefs.setBoolean(applicationContext, "new_menu_enabled", true)
                        }
                        SettingsAction.ConfirmExecutePurge -> {
                            AppStorage.deleteTempFiles(this@SettingsActivity, true)
                        }
                        SettingsAction.ConfirmEmptyFavorites -> {

                            // The success toast appears only if eliminaFavoritos returns normally;
                            // any exception is logged and swapped for the error toast.
                            try {
                                Utils.getDataManager(this@SettingsActivity).eliminaFavoritos()

                                Utilities.showCustomToast(
                                    getString(R.string.settings_toast_delete_fav_ok),
                                    Utils.LENGTH_LONG,
                                    Utils.TOAST_CENTER,
                                    this@SettingsActivity
                                )
                            } catch (err: Exception) {
                                Log.e(TAG, "Exception Message::" + err.message)

                                Utilities.showCustomToast(
                                    getString(R.string.settings_toast_delete_fav_error),
                                    Utils.LENGTH_LONG,
                                    Utils.TOAST_CENTER,
                                    this@SettingsActivity
                                )
                            }
                        }
                        SettingsAction.ConfirmDataUpdates -> {
                            // The stored mode is the localized resource text itself, not a code,
                            // and the same text is pushed to the view model.
                            val value = if(state.isWifiSelected) {
                                getString(R.string.wifi_only)
                            } else {
                                getString(R.string.data_and_wifi)
                            }
                            Prefs.setSettingUpdateMode(this@SettingsActivity, value)
                            viewModel.setDataUpdateSchema(value)
                        }
                        SettingsAction.ConfirmWidgetsUpdates ->{

                            // getOrNull turns an index outside WIDGET_UPDATE_SETTINGS into null,
                            // so nothing is saved and no work is enqueued.
                            val widgetUpdateTimeDefinition = WIDGET_UPDATE_SETTINGS.getOrNull(state.selectedWidgetOptionIndex)

                            if (widgetUpdateTimeDefinition == null){
                                Log.e(TAG, "widgetUpdateSelectListener: " +
                                        "position selected ${state.selectedWidgetOptionIndex} does not " +
                                        "correspond to a valid position on GI.WIDGET_UPDATE_SETTINGS, returning" )
                            } else {
                                // Saved before rescheduling so that DismissDialog and the next
                                // onCreate read the new interval.
                                Prefs.setLong(this@SettingsActivity, "widget_update_time", widgetUpdateTimeDefinition.duration.toMillis())

                                // Launched in lifecycleScope, so enqueuing is cancelled if the
                                // activity is destroyed first.
                                lifecycleScope.launch {
                                    WidgetContentUpdateWorker.enqueueWork(this@SettingsActivity, widgetUpdateTimeDefinition.duration)
                                }
                            }
                        }
                        SettingsAction.DismissDialog -> {
                            // Reloading the stored values drops any choice made in a dialog but
                            // not confirmed; for example, picking another widget interval and
                            // dismissing restores the saved one.
                            existingDataUpdateMode = Prefs.getSettingUpdateMode(ctx)
                            viewModel.setDataUpdateState(existingDataUpdateMode as String)

                            // When nothing is stored, this falls back to the second entry. The
                            // lookup below has the same exact-match rule as in onCreate.
                            currentWidgetUpdateMillis = Prefs.getLong(ctx, "widget_update_time", WIDGET_UPDATE_SETTINGS[1].duration.toMillis())
                            existingWidgetUpdateTimeDefinition = WIDGET_UPDATE_SETTINGS.first{ x -> x.duration ==  Duration.ofMillis(currentWidgetUpdateMillis) }
                            viewModel.setWidgetUpdateState(existingWidgetUpdateTimeDefinition.text)
                        }
                        SettingsAction.ConfirmPurgeEI -> {
                            // The purge outlives the click handler but is tied to the activity's
                            // lifecycle.
                            lifecycleScope.launch {
                                purgeDownloadedEI()
                            }
                        }
                        // The other actions only change the view model's state.
                        else -> {}
                    }

                    viewModel.onAction(action)
                }
            )
        }
    }

    /**
     * Deletes the folder, then the database rows, then the stored last-download date, then
     * measures again on IO, and finally switches to the main thread for the toast.
     */
    private suspend fun purgeDownloadedEI() {

        withContext(Dispatchers.IO) {
            //delete files from filesystem
            val parentFile = File(AppStorage.getExternalStoragePath(DownloadPdfsGlobal.appContext), "ei")
            // deleteRecursively's result is ignored, so the database and preference cleanup still
            // run after a partial deletion.
            if (parentFile.isDirectory()) parentFile.deleteRecursively()

            //delete db entries
            eiLocalFilesDao.deleteAll()

            //delete last download date
            this@SettingsActivity.dataStore.edit {
                // The same key in the app's dataStore that DownloadPdfsGlobal.lastDownloadDatePref
                // names is removed.
                it.remove(DownloadPdfsGlobal.lastDownloadDatePref)
            }

            // The size is measured again at the same path, so the screen shows whatever remains
            // rather than an assumed zero.
            viewModel.setEIBytesSize(AppStorage.getDirTotalSize(parentFile))
        }

        // The toast is a UI call, so it runs on the main dispatcher after the IO block finishes.
        withContext(Dispatchers.Main) {
            Utilities.showCustomToast(getString(R.string.settings_ei_deleted), Utils.LENGTH_LONG, Utils.TOAST_CENTER, this@SettingsActivity);     //show toast :)
        }
    }

    companion object {
        private const val TAG = "SettingsActivity"
        /**
         * The subscriber profile value for which the ads configuration is hidden.
         */
        private const val ADS_LEVEL_3 = "3"
    }
}
