/*
 * Shows a Compose screen with two ad switches, one to disable all ads and one to disable the
 * startup ad, and keeps them in step with stored per-profile ad settings. On creation the activity
 * gets its view model, sets the initial switch states from the subscriber profile and the stored
 * values, and sends each screen action to a handler. A switch action first toggles the view model
 * state and then calls settingControlAdds. Depending on the subscriber profile, that method either
 * writes the new state to storage or shows a toast and resets the switch. The profile is read
 * again from the credentials on every check.
 */
package com.tallevel.noticiasplay.activities

import android.graphics.Color
import android.os.Bundle
import android.widget.Toast
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.customwebview.CustomTabsUtils
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.database.DataBaseManager
import com.tallevel.noticiasplay.publicidad.presentation.AdsConfigurationAction
import com.tallevel.noticiasplay.publicidad.presentation.AdsConfigurationViewModel
import com.tallevel.noticiasplay.publicidad.presentation.screens.AdsConfigurationScreen
import com.tallevel.noticiasplay.publicidad.presentation.util.AdSwitchType
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils

class PublicidadActivity : AppCompatActivity() {

    companion object {
        private val TAG: String = PublicidadActivity::class.java.name
        /**
         * Subscriber profile values compared against perfilSuscriptor from the stored credentials;
         * any other value matches no branch of either when.
         */
        private const val ADS_LEVEL_1: String = "1"
        private const val ADS_LEVEL_2: String = "2"
        private const val ADS_LEVEL_3: String = "3"
        /**
         * Strings written to and read from the stored ad settings; only ON reads back as a switch
         * being set.
         */
        private const val ON = "1"
        private const val OFF = "0"
    }

    /**
     * Both lateinit fields are assigned in initializeAdSwitches, so they must not be used before
     * onCreate has called it.
     */
    private lateinit var cvAdsConfigurationScreen: ComposeView
    private lateinit var viewModel: AdsConfigurationViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT)
        )
        // The layout must be set before initializeAdSwitches, since that method looks up the
        // ComposeView by id.
        setContentView(R.layout.activity_publicidad)

        initializeAdSwitches()
    }

    private fun initializeAdSwitches() {
        // Scoped to this activity, so the switch state survives configuration changes along with
        // the view model.
        viewModel = ViewModelProvider(this@PublicidadActivity)[AdsConfigurationViewModel::class.java]
        // Profile "2", the same value as ADS_LEVEL_2, tells the view model to hide its first
        // switch.
        if (Cierre.getCredentials(applicationContext).perfilSuscriptor == "2") {
            viewModel.setShowFirstSwitchState(false)
        }

        cvAdsConfigurationScreen = findViewById(R.id.cv_ads_configuration_screen)
        cvAdsConfigurationScreen.setContent {
            // Collected with the lifecycle, so the screen redraws whenever the view model state
            // changes and stops collecting while the activity is not started.
            val state by viewModel.state.collectAsStateWithLifecycle()
            AdsConfigurationScreen(
                state = state,
                onAction = { action ->
                    when (action) {
                        AdsConfigurationAction.NavigateBack -> {
                            onBackPressedDispatcher.onBackPressed()
                        }

                        AdsConfigurationAction.ToggleDisableAllAds -> {
                            // The toggle must run before settingControlAdds, which reads the
                            // already flipped value from viewModel.state; for example, with
                            // profile "1" and disableAllAds false, the toggle makes it true and
                            // "1" is stored.
                            viewModel.toggleDisableAllAds()
                            settingControlAdds(AdSwitchType.ADS_TODOS)
                        }

                        AdsConfigurationAction.ToggleDisableStartupAd -> {
                            viewModel.toggleDisableStartupAd()
                            settingControlAdds(AdSwitchType.AD_STARTUP)
                        }

                        AdsConfigurationAction.ClickCheckSubscriptionTypes -> {
                            val dataManager: DataBaseManager =
                                Utils.getDataManager(applicationContext)
                            // Opens the address kept in the local config database under
                            // URL_PRIVACIDAD_ACTIVA_ADS, with the given title.
                            CustomTabsUtils.openWeb(
                                dataManager.getConfig(Config.URL_PRIVACIDAD_ACTIVA_ADS),
                                this@PublicidadActivity,
                                "Tipos de suscripciones",
                                true
                            )
                        }
                    }
                }
            )
        }

        // Profiles "2" and "3" start with their restricted switches cleared; profile "1" and
        // unknown profiles keep the view model defaults here.
        when(Cierre.getCredentials(applicationContext).perfilSuscriptor){
            ADS_LEVEL_2 -> viewModel.setDisableAllAdsState(false)
            ADS_LEVEL_3 -> {
                viewModel.setDisableAllAdsState(false)
                viewModel.setDisableStartupAdState(false)
            }
        }

        Log.i(TAG, "initializeAdSwitchs  ANUNCIOS_DESACTIVADOS: " + Utilities.getAdsConfTodosByProfile(applicationContext) + " ANUNCIOS_ARRANQUE: " + Utilities.getAdsConfArranqueByProfile(applicationContext))
        Log.i(TAG, "initializeAdSwitchs  Cierre.getCredentials(getApplicationContext()).getPerfilSuscriptor().: " + Cierre.getCredentials(applicationContext).perfilSuscriptor)

        // Both states are then taken from the stored values for the current profile, read after
        // the profile-based clearing above; the value must equal ON exactly, so OFF or any other
        // string gives false.
        viewModel.setDisableAllAdsState(
            ON == (Utilities.getAdsConfTodosByProfile(applicationContext))
        )
        viewModel.setDisableStartupAdState(
            ON == (Utilities.getAdsConfArranqueByProfile(applicationContext))
        )
    }

    /**
     * Called right after a switch was toggled in the view model, this either stores the new state
     * or undoes it, depending on the subscriber profile. Profiles other than "1", "2" and "3"
     * match no branch, so the toggled state is neither stored nor reset.
     */
    private fun settingControlAdds(adsSwitchType: AdSwitchType) {
        when(Cierre.getCredentials(applicationContext).perfilSuscriptor){

            ADS_LEVEL_1 -> {
                Log.i(TAG,"Switch  ADS_LEVEL_1! " + adsSwitchType.name)

                when (adsSwitchType) {
                    AdSwitchType.ADS_TODOS -> {
                        Log.d(TAG, "Switch desactiva sw_enable_adds_desactivados Checked: " + viewModel.state.value.disableAllAds)
                        // Changing the all-ads switch stores both settings, so the startup setting
                        // is also rewritten with the current startup switch value.
                        Utilities.setAdsConfTodosByProfile(applicationContext,
                            if (viewModel.state.value.disableAllAds) ON else OFF)
                        Utilities.setAdsConfArranqueByProfile(applicationContext,
                            if (viewModel.state.value.disableStartupAd) ON else OFF)
                    }
                    AdSwitchType.AD_STARTUP -> {
                        Log.d(TAG, "Switch desactiva sw_enable_adds_arranque Checked : " + viewModel.state.value.disableStartupAd)
                        Utilities.setAdsConfArranqueByProfile(applicationContext,
                            if (viewModel.state.value.disableStartupAd) ON else OFF)
                    }
                }
            }

            ADS_LEVEL_2 -> {
                Log.i(TAG,"Switch  ADS_LEVEL_2! " + adsSwitchType.name)
                when (adsSwitchType) {
                    AdSwitchType.ADS_TODOS -> {
                        // Profile "2" may not disable all ads, so after the toast the toggle is
                        // reverted and nothing is stored; for example, false toggled to true is
                        // set back to false.
                        Utilities.showCustomToast(
                            getString(R.string.msg_solo_suscriptor_ad),
                            Toast.LENGTH_LONG,
                            Utils.TOAST_CENTER,
                            applicationContext
                        )
                        viewModel.setDisableAllAdsState(false)
                    }
                    // Only the startup ad setting is stored for this profile.
                    AdSwitchType.AD_STARTUP -> {
                        Log.i(TAG,"Switch desactiva sw_enable_adds_arranque Checked : " + viewModel.state.value.disableStartupAd)
                        Utilities.setAdsConfArranqueByProfile(applicationContext,
                            if (viewModel.state.value.disableStartupAd) ON else OFF)
                    }
                }
            }

            // Profile "3" may change neither switch, so both are cleared in the view model
            // whichever one was toggled, and nothing is written to storage.
            ADS_LEVEL_3 -> {
                Log.i(TAG,"Switch ADS_LEVEL_3 NO puede desactivar ninguno")
                Utilities.showCustomToast(
                    getString(R.string.msg_solo_suscriptor_ad),
                    Toast.LENGTH_LONG,
                    Utils.TOAST_CENTER,
                    applicationContext
                )

                Log.i(TAG,"Switch  ADS_LEVEL_3! " + adsSwitchType.name)
                viewModel.setDisableAllAdsState(false)
                viewModel.setDisableStartupAdState(false)
            }
        }
    }
}
