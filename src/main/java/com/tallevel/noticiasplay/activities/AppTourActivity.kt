/*
 * Shows a list of apps in a Compose screen. On creation it reads the tour path from config, then
 * parses the tour list on an IO coroutine and hands the result to the ViewModel on the main
 * thread. The Compose screen collects the ViewModel state and reports card clicks and back
 * navigation through one action lambda. The path and the ViewModel must both be assigned before
 * the coroutine starts, because it reads the first and setupContent uses the second.
 */
package com.tallevel.noticiasplay.activities

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.android.material.snackbar.Snackbar
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.app_tour.data.AppsTour
import com.tallevel.noticiasplay.app_tour.presentation.AppTourAction
import com.tallevel.noticiasplay.app_tour.presentation.AppTourViewModel
import com.tallevel.noticiasplay.app_tour.presentation.screens.AppTourScreen
import com.tallevel.noticiasplay.parser.AppTourParser
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppTourActivity : AppCompatActivity() {

    private var cvAppTourScreen: ComposeView? = null

    /**
     * Written on the IO thread and read on the main thread in setupContent; stays uninitialized if
     * parsing throws.
     */
    lateinit var appsTour: AppsTour

    lateinit var pathAppsTour: String

    /**
     * Holds each tour entry's descripcion in parse order.
     */
    lateinit var apps: MutableList<String>

    private lateinit var viewModel: AppTourViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
        )
        setContentView(R.layout.app_tour)
        val view: View = findViewById<View>(android.R.id.content)

        // Must be set before DownloadAsync starts, since the coroutine reads it when it builds the
        // parser.
        pathAppsTour = Utils.getDataManager(this).getConfig(Config.URL_APPTOUR)
        viewModel = ViewModelProvider(this)[AppTourViewModel::class.java]

        // This only catches failures in launching the coroutine; errors while parsing are caught
        // inside it.
        try {
            DownloadAsync().start()
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }

        cvAppTourScreen = view.findViewById(R.id.cv_app_tour_screen)

        cvAppTourScreen?.setContent {

            val state by viewModel.state.collectAsStateWithLifecycle()

            // Keyed on the activity, so the same lambda instance survives recompositions.
            val onAction = remember(this) {
                { action: AppTourAction ->
                    when (action) {
                        is AppTourAction.ClickCard -> {
                            val pkg = action.app.sPackage
                            try {
                                // For an installed package, the launcher intent opens it; if
                                // getLaunchIntentForPackage returns null, the click does nothing.
                                if (Utilities.isPackageInstalled(pkg, this)) {
                                    val intent = packageManager.getLaunchIntentForPackage(pkg)
                                    if (intent != null) {
                                        intent.addCategory(Intent.CATEGORY_LAUNCHER)
                                        startActivity(intent)
                                    }
                                } else {
                                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_SCHEME + pkg)))
                                }
                            } catch (e: Exception) {
                                // Reached when, for example, no activity can handle the market
                                // URI.
                                Snackbar.make(findViewById(R.id.main_content), getString(R.string.msg_error), Snackbar.LENGTH_SHORT).show()
                            }
                        }

                        AppTourAction.NavigateBack -> finish()
                    }
                }
            }

            AppTourScreen(state = state, onAction = onAction)
        }
    }

    fun setupContent() {
        // The download may have failed before the tour was loaded
        if (!::appsTour.isInitialized) return
        viewModel.updateApps(appsTour.appsTour)
    }

    inner class DownloadAsync() {
        fun start(){
            // The list is parsed here, off the main thread.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    appsTour=AppsTour(AppTourParser(pathAppsTour,packageName).parse())
                    apps=ArrayList()
                    for(tour in appsTour.appsTour){
                        apps.add(tour.descripcion)
                    }
                } catch (e:Exception) {
                    Log.e(TAG,"DownloadAsync doInBackground(), Message:" + e.message)
                }
                // Runs after success and after failure alike, so setupContent must handle an
                // uninitialized appsTour.
                withContext(Dispatchers.Main) {
                    setupContent()
                }
            }
        }
    }

    companion object {
        private const val TAG = "AppTourActivity"
        private const val MARKET_SCHEME = "market://details?id="
    }
}
