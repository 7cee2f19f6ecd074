/*
 * Sets up process-wide services when the app starts and keeps some of them in step with activity
 * and process lifecycle events. onCreate publishes the instance through the companion field,
 * builds the playlist container and detail repository, sets the HTTP user agent, sets the
 * news-download period from config and binds the Custom Tabs service. Activity callbacks switch
 * the download worker's looping on and off and can mark windows secure. A process observer, added
 * only through attachLifecycleObserver, runs an access check on each process resume unless a
 * one-shot flag skips it. The class also supplies the Coil image loader and the Hilt-backed
 * WorkManager configuration.
 */
package com.tallevel.noticiasplay

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.WindowManager

import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import androidx.hilt.work.HiltWorkerFactory
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Configuration

import coil.ComponentRegistry
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.decode.ImageDecoderDecoder
import coil.decode.SvgDecoder

import com.tallevel.grdroid.GlobalStateManager
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.HttpClient
import com.tallevel.grdroid.preferences.GRPreferences
import com.tallevel.grdroid.rrme_purchases.RRMEPurchaseLauncher
import com.tallevel.grdroid.utilerias.AnimatedWebPDecoder
import com.tallevel.grdroid.utilerias.Connectivity
import com.tallevel.grdroid.utilerias.InfoGR
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.detail.data.local.DetailPreferencesRepository
import com.tallevel.noticiasplay.playlists.di.DefaultPlaylistContainer
import com.tallevel.noticiasplay.playlists.di.PlaylistContainer
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.widget.ImageLoaderWorker
import com.tallevel.noticiasplay.workers.DownloadNewsWorker

import dagger.hilt.android.HiltAndroidApp

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

@HiltAndroidApp
class MyApplicationContext : Hilt_MyApplicationContext(), ImageLoaderFactory, Configuration.Provider {
    companion object {
        /**
         * Assigned in onCreate, so reading it before the application is created throws
         * UninitializedPropertyAccessException.
         */
        lateinit var myApplicationContext: MyApplicationContext
        const val CIERRE_CALLER_ID = "from_background"
        private const val TAG = "MyApplicationContext"
    }

    /**
     * Both fields are built by hand in onCreate rather than injected, so they are only usable
     * after onCreate has run.
     */
    lateinit var detailPreferencesRepository: DetailPreferencesRepository
    lateinit var container: PlaylistContainer

    // Se calcula al primer uso.
    private val userAgent: String? by lazy {
        // May be null; the image interceptor falls back to other agents in that case. onCreate
        // calls InfoGR.getUserAgent directly instead of going through this lazy value.
        InfoGR.getUserAgent(applicationContext)
    }

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling its siblings, and nothing
     * shown here ever cancels this scope.
     */
    val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * ProcessLifecycleOwner reports onResume when the first activity resumes after the whole
     * process was in the background, not for every single activity.
     */
    val processLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            Log.d(TAG, "App vuelve de background/inicia")

            // Omite una sola ejecución si está marcada y limpia la marca
            if (GlobalStateManager.omitOnResume.get()) {
                // The flag is cleared before returning, so it skips only the next resume; the
                // resume after that runs the check again.
                GlobalStateManager.omitOnResume.set(false)
                return
            }

            // The access check starts asynchronously, with the false argument and the background
            // caller id.
            CierreApp.validarAccesoAsync(this@MyApplicationContext, false, CIERRE_CALLER_ID)
        }
    }

    // ON CREATE  -------------------------------------------------------------------------------------------------------
    override fun onCreate() {
        super.onCreate()

        // Set first so that anything called below that reads the companion field finds it
        // initialized.
        myApplicationContext = this
        container = DefaultPlaylistContainer(this)

        Connectivity.initOnlineValidator(this)
        setupActivityListener()
        // Pasa el userAgent a HttpClient
        HttpClient.customUserAgent = InfoGR.getUserAgent(applicationContext)
        // Created after the user agent is set; callers must not read the repository before this
        // line runs.
        detailPreferencesRepository = DetailPreferencesRepository(dataStore)

        // Example: a config value of "15" gives a period of 15 * 60 * 1000 = 900000 ms. A value
        // that is not numeric gives the default of 10 minutes, or 600000 ms.
        val refreshTime = Utils.getDataManager(this).getConfig(Config.VAL_REFRESH_TIME)
        val valorIdleTimeout = if (Utilities.isNumeric(refreshTime)) refreshTime.toInt() else 10
        DownloadNewsWorker.setPeriod(valorIdleTimeout * 60 * 1000)

        // En android 8.0 o superior se define el NotificationChannel para los workers expedited en compat mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from API 26, so older devices skip this step.
            ImageLoaderWorker.createNotificationChannelForExpeditedWorksOnCompatMode(applicationContext)
        }

        bindCustomTabService(this)
    }

    /**
     * Every call launches on a new Main-dispatcher scope because addObserver must run on the main
     * thread. Repeated calls do not stack, because a Lifecycle ignores an observer that is already
     * registered.
     */
    fun attachLifecycleObserver(){
        // addObserver se ejecuta en el hilo principal
        CoroutineScope(Dispatchers.Main).launch {
            Log.d(TAG,"attachLifecycleObserver(). addObserver internamente omite agregar el mismo observer más de una vez...")
            ProcessLifecycleOwner.get().lifecycle.addObserver(processLifecycleObserver)
        }
    }

    // Setup listener de actividad para hacer operaciones on demand
    private fun setupActivityListener() {
        // Registered once in onCreate, these callbacks fire for every activity in the process.
        registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    "\"st\" : ${GRPreferences.getIntProperty(this@MyApplicationContext, "st")}".let {
                        Log.i(TAG, it)
                    }

                    // FLAG_SECURE blocks screenshots and display on non-secure screens. It is set
                    // at creation, before the window shows. Any other "st" value leaves the flag
                    // unset, but it does not clear a flag set earlier.
                    if (GRPreferences.getIntProperty(this@MyApplicationContext, "st") == 0) {
                        activity.window.setFlags(
                            WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE
                        )
                    }
                }

                override fun onActivityStarted(activity: Activity) {
                    // The check matches a substring of the fully qualified class name, so any
                    // activity whose name contains "SplashActivity" is skipped.
                    if (!activity.javaClass.name.contains("SplashActivity")) {
                        // Looping is turned on before the work is queued.
                        DownloadNewsWorker.setShouldLoop(true)
                        DownloadNewsWorker.enqueueWork(activity)
                    }
                    Log.i(TAG, "onActivityStarted()")
                }

                override fun onActivityResumed(activity: Activity) {
                    Log.i(TAG, "onActivityResumed()")
                }

                override fun onActivityPaused(activity: Activity) {
                    Log.i(TAG, "onActivityPaused()")
                    // Any pause turns looping off. When activity A opens activity B, A pauses
                    // first and then B starts, so looping comes back on at once unless B is the
                    // splash.
                    DownloadNewsWorker.setShouldLoop(false)
                }

                override fun onActivityStopped(activity: Activity) {
                    Log.i(TAG, "onActivityStopped()")
                }

                override fun onActivitySaveInstanceState(
                    activity: Activity,
                    outState: Bundle
                ) {
                    Log.i(TAG, "onActivitySaveInstanceState()")
                }

                override fun onActivityDestroyed(activity: Activity) {
                    Log.i(TAG, "onActivityDestroyed()")
                }
            }
        )
    }

    // IMAGE LOADER -------------------------------------------------------------------------------------------------
    // Set custom config settings for Coil image loader service
    override fun newImageLoader(): ImageLoader {
        // Called through ImageLoaderFactory. Memory caching is turned off below, so images are
        // decoded again on each load.
        val builder = ImageLoader.Builder(this)

        // Deshabilita memoryCache
        builder.memoryCache(null)

        // Registra decoders de SVG e imágenes animadas
        val registryBuilder = ComponentRegistry.Builder()
        // SVG support is added on all API levels.
        registryBuilder.add(SvgDecoder.Factory())

        // From API 28 the platform ImageDecoder handles animated images. Below that, the custom
        // decoder handles animated WebP.
        if (Build.VERSION.SDK_INT >= 28) {
            registryBuilder.add(ImageDecoderDecoder.Factory())
        } else {
            registryBuilder.add(AnimatedWebPDecoder.Factory())
        }
        builder.components(registryBuilder.build())

        return builder
            // Setea el okHttp con las definiciones definidas para Coil como el userAgent
            .okHttpClient {
                // Each call to newImageLoader builds a new OkHttpClient with this interceptor.
                OkHttpClient.Builder()
                    .addInterceptor(object : Interceptor {
                        override fun intercept(chain: Interceptor.Chain): Response {
                            val request = chain.request()
                            // The fallback order is the lazy user agent, then the "http.agent"
                            // system property, then the literal. If reading the property throws,
                            // the literal is kept.
                            var agent = userAgent
                            if (agent == null) {
                                agent = "okhttp/Android"
                                try {
                                    agent = System.getProperty("http.agent")
                                } catch (e: Exception) {
                                }
                            }
                            // addHeader appends rather than replaces, so every image request
                            // carries one Accept line for each listed type.
                            val newRequest = request.newBuilder()
                                .addHeader("User-Agent", agent!!)
                                .addHeader("Accept", "image/webp")
                                .addHeader("Accept", "image/jpeg")
                                .addHeader("Accept", "image/gif")
                                .addHeader("Accept", "image/png")
                                .addHeader("Accept", "image/svg+xml")
                                .addHeader("Accept", "image/bmp")
                                .build()
                            return chain.proceed(newRequest)
                        }
                    }).build()
            }.build()
    }

    // WORK MANAGER -------------------------------------------------
    // Usa HiltWorkerFactory para crear los workers
    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    /**
     * workerFactory is field-injected by the generated Hilt base class during super.onCreate. A
     * new Configuration is built on every read.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()

    // CUSTOM TABS -------------------------------------------------------------------------------------------------

    private var customTabsClient: CustomTabsClient? = null
    /**
     * Published to RRMEPurchaseLauncher once the service connects. It stays null until then, or
     * for good if no Custom Tabs provider exists.
     */
    private var customTabsSession: CustomTabsSession? = null
    private val mConnection: CustomTabsServiceConnection =
        object : CustomTabsServiceConnection() {
            // The sequence warms up the browser, opens a session without a callback and hands that
            // session to the purchase launcher.
            override fun onCustomTabsServiceConnected(
                name: ComponentName,
                client: CustomTabsClient
            ) {
                customTabsClient = client
                customTabsClient?.warmup(0L) // Warm up
                customTabsSession = customTabsClient?.newSession(null)
                RRMEPurchaseLauncher.customTabsSession = customTabsSession
            }

            // Clears the client so that a later bindCustomTabService call would bind again.
            override fun onServiceDisconnected(name: ComponentName) {
                customTabsClient = null
                customTabsSession = null
            }
        }

    /**
     * Conecta al servicio de Custom Tabs si aún no hay cliente
     */
    private fun bindCustomTabService(context: Context) {
        // The null check stops a second bind while a client is held. getPackageName with a null
        // list returns the default provider or null, and null means no binding happens.
        if (customTabsClient == null) {
            val packageName = CustomTabsClient.getPackageName(context, null)
            if (packageName != null) {
                CustomTabsClient.bindCustomTabsService(context, packageName, mConnection)
            }
        }
    }
}
