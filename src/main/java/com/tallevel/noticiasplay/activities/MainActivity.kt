/*
 * Routes the hub's navigation through a single content frame, main_frame. Requests arrive as
 * intent extras from onCreate, from onNewIntent, or straight from Intents.send when the caller
 * already sits on this activity; handleIntentAction dispatches them by KEY_ACTION. A module
 * replaces the frame after the back stack is emptied (loadModule), while menus, search and covers
 * stack on top of it (showOnTop), so back unwinds them before changing module. The companion keeps
 * the last created activity in instance, which openSection and onDestroy check before acting.
 */
package com.tallevel.noticiasplay.activities

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBar
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.tallevel.content.domain.articles.ArticuloWeb
import com.tallevel.content.domain.objects.SeccionLite
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.customwebview.CustomTabsUtils
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Connectivity
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.grdroid.utilerias.findActivity
import com.tallevel.noticiasplay.MyApplicationContext
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.common.NoticiasTheme
import com.tallevel.noticiasplay.database.RoomDB
import com.tallevel.noticiasplay.fragments.EdicionImpresaFragment
import com.tallevel.noticiasplay.fragments.SearchFragment
import com.tallevel.noticiasplay.main.presentation.MainViewModel
import com.tallevel.noticiasplay.menu.ui.MenuFragment
import com.tallevel.noticiasplay.portadas.ui.PortadaFragment
import com.tallevel.noticiasplay.portadas.ui.PortadaOpinionFragment
import com.tallevel.noticiasplay.portadas.ui.PortadaPagerFragment
import com.tallevel.noticiasplay.right_menu.presentation.RightMenuAction
import com.tallevel.noticiasplay.right_menu.presentation.RightMenuViewModel
import com.tallevel.noticiasplay.right_menu.presentation.screens.RightMenuScreen
import com.tallevel.noticiasplay.sondeos.ui.dialogs.SondeosDialogo
import com.tallevel.noticiasplay.dialogs.PushDialogFragment
import com.tallevel.noticiasplay.fcm.FCMMessagingService
import com.tallevel.noticiasplay.surveys.data.remote.SondeosApi
import com.tallevel.noticiasplay.surveys.data.repository.SondeoRepositoryImpl
import com.tallevel.noticiasplay.surveys.domain.use_case.GetSondeos
import com.tallevel.noticiasplay.surveys.domain.use_case.SaveResponse
import com.tallevel.noticiasplay.surveys.presentation.SurveysViewModel
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Prefs
import com.tallevel.noticiasplay.utilities.Utils
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * The app's hub, opened by the splash (and by pushes, widgets and in-app links through [Intents]).
 * It hosts one module at a time in main_frame: 1 Tiempo Real, 2 Edición impresa, 3 Video, 4 Para
 * Ti; the sections menu and the search sit on top of the module and go back to it.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    /**
     * Created through the activity's default factory, which Hilt_MainActivity replaces with
     * Hilt's, so this model gets its dependencies from Hilt.
     */
    val viewModel: MainViewModel by viewModels()

    private val rightMenuViewModel: RightMenuViewModel by viewModels()

    /**
     * Built in onCreate with its own factory rather than Hilt's. Because it is lateinit, reading
     * it before onCreate throws.
     */
    lateinit var surveysViewModel: SurveysViewModel

    /** The trial/subscription dialog on screen, closed when the paywall asks to (CierreEventsObserver). */
    var mSubTrialDialog: Dialog? = null

    /** Module shown: 1 Tiempo Real, 2 Edición impresa, 3 Video, 4 Para Ti. */
    var currentModule: Int = MODULE_TIEMPO_REAL
        private set

    /** Height of the header (toolbar container); 0 while it is hidden. */
    val headerHeight: Int
        get() = findViewById<View?>(R.id.containerButtonsMenu)?.takeIf { it.visibility == View.VISIBLE }?.height ?: 0

    /** Orientation the activity was created in; covers compare it before asking to recreate. */
    var orientation: Int = 0
        private set

    private var shouldRecreate = false
    private var currentPortada = 0
    private var selectedSection = 0
    private var snackbar: Snackbar? = null
    /**
     * Kept so setOnMenuVisibility can unregister the previous listener; at most one is registered
     * at a time.
     */
    private var menuVisibilityListener: ActionBar.OnMenuVisibilityListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the layout is inflated, so code reached during the rest of onCreate already
        // finds this activity as the companion's instance.
        instance = this
        orientation = resources.configuration.orientation
        setContentView(R.layout.activity_main)

        // ViewModelProvider reuses a stored SurveysViewModel after a configuration change, so the
        // factory only runs when none exists. Each surveysRepository() call builds a new
        // repository, so GetSondeos and SaveResponse hold separate repository instances.
        surveysViewModel = ViewModelProvider(
            this,
            SurveysViewModel.SurveysViewModelFactory(
                GetSondeos(surveysRepository()),
                SaveResponse(surveysRepository())
            )
        )[SurveysViewModel::class.java]

        // Views are looked up as nullable, so a layout without one of these buttons only skips its
        // listener.
        findViewById<View?>(R.id.back)?.setOnClickListener { handleOnBackPressedCustom() }
        findViewById<View?>(R.id.btnSearchFromSection)?.setOnClickListener { onClickTopBarSearchAction() }
        findViewById<View?>(R.id.btnUtilerias)?.setOnClickListener {
            findViewById<DrawerLayout?>(R.id.drawer_layout)?.openDrawer(GravityCompat.END)
        }
        // The covers draw their own top bar and navigation bar; the old toolbar stays for the
        // screens that still look its views up.
        findViewById<View?>(R.id.containerButtonsMenu)?.visibility = View.GONE

        // The popup composes an AlertDialog only while notificationDialog holds a value. The
        // confirm button and onDismissRequest both hide it through the view model, and only the
        // confirm button goes on to ask for the permission.
        findViewById<ComposeView?>(R.id.cv_notifications_popup)?.setContent {
            val dialog by viewModel.notificationDialog.collectAsState()
            dialog?.let {
                AlertDialog(
                    onDismissRequest = { viewModel.hideNotificationDialog() },
                    text = { Text(it.text) },
                    confirmButton = {
                        TextButton(onClick = {
                            viewModel.hideNotificationDialog()
                            requestNotificationPermission()
                        }) { Text(getString(R.string.permitir)) }
                    },
                    dismissButton = HideNotificationDialogButton(this)
                )
            }
        }

        setupRightMenu()

        // The callback is enabled from the start, so every system back goes to
        // handleOnBackPressedCustom, which calls finish() when nothing else is left to undo.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleOnBackPressedCustom()
            }
        })

        // Runs in lifecycleScope, so the observation is cancelled when the activity is destroyed.
        lifecycleScope.launch { CierreEventsObserver(this@MainActivity).observe() }
        SurveysInitializer(this).initialize()

        // Runs only on a first creation. After recreation the fragment manager restores
        // main_frame's fragment, and the launch intent is not handled a second time.
        if (savedInstanceState == null) {
            val extras = intent.extras
            // With no idSeccion extra the id is 0, and loadModule falls back to the module's main
            // cover.
            val idSeccion = extras?.getInt(KEY_ID_SECCION, 0) ?: 0
            loadModule(MODULE_TIEMPO_REAL, idSeccion)
            handleIntentAction(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stored as the activity's intent, so clearIntentAction, which works on getIntent(),
        // removes extras from this intent rather than from the launch intent.
        setIntent(intent)
        handleIntentAction(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the activity still held as instance closes the dialog; an older MainActivity
        // destroyed after a newer one was created leaves it untouched.
        if (isInstance(this)) {
            mSubTrialDialog?.dismiss()
            mSubTrialDialog = null
        }
    }

    /**
     * The right menu (END drawer): its groups, shortcuts and footer from RightMenuViewModel; an entry
     * opens its link (gr://... or web) through the app's link router, Utils.open; gr://sondeos, which
     * Utils.open doesn't route, opens the polls as the app's other link handlers do.
     */
    private fun setupRightMenu() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        findViewById<android.view.ViewGroup>(R.id.right_menu_drawer).addView(ComposeView(this).apply {
            setContent {
                val state by rightMenuViewModel.state.collectAsState()
                NoticiasTheme {
                    // Every action reaches the view model first; the when below then handles those
                    // that need the activity, and other actions end there.
                    RightMenuScreen(state, onAction = { action ->
                        rightMenuViewModel.onAction(action)
                        when (action) {
                            is RightMenuAction.ClickElement -> {
                                drawer.closeDrawer(GravityCompat.END)
                                // A bare ArticuloWeb carrying only the entry's title and URL
                                // serves as the link handed to Utils.open.
                                val link = ArticuloWeb().apply {
                                    titulo = action.elemento.title
                                    clickUrl = action.elemento.url
                                }
                                val url = action.elemento.url
                                if (url.lowercase(Locale.ROOT).startsWith("gr://sondeos"))
                                    Intents.openSondeos(this@MainActivity, Utilities.getQueryString(url, "idPregunta"))
                                else Utils.open(this@MainActivity, link, null, 0)
                            }
                            RightMenuAction.NavigateBack -> drawer.closeDrawer(GravityCompat.END)
                            RightMenuAction.ClickConnect -> CierreApp.mostrarWebViewUrlEstatus(this@MainActivity)
                            RightMenuAction.ClickTalleVel ->
                                CustomTabsUtils.openWeb(Utils.getWebSite(this@MainActivity), this@MainActivity, null, true)
                            else -> {}
                        }
                    })
                }
            }
        })
    }

    /**
     * Builds a new repository on each call.
     */
    private fun surveysRepository() =
        SondeoRepositoryImpl(SondeosApi(applicationContext), RoomDB.getDatabase(applicationContext).sondeoRespuestaDao())

    private fun requestNotificationPermission() {
        // Only Android 13 and later have a runtime POST_NOTIFICATIONS permission; older versions,
        // or a permission already granted, skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_NOTIFICATIONS)
        }
    }

    /**
     * Carries out what an intent asks for (extras written by [Intents], pushes and widgets). The
     * action extras stay until a cover consumes them with [clearIntentAction].
     */
    private fun handleIntentAction(intent: Intent?) {
        // An intent without extras does nothing.
        val extras = intent?.extras ?: return
        // A missing action reads as 0 and falls to the else branch, the path pushes and widgets
        // take.
        when (extras.getInt(KEY_ACTION, 0)) {
            // A missing class name returns from handleIntentAction itself, so nothing opens; a
            // missing title becomes an empty string.
            ACTION_OPEN_CONTENT -> openContent(
                extras.getInt(KEY_CONTENT_TYPE),
                extras.getString(KEY_CONTENT_CLASS) ?: return,
                extras.getString(KEY_CONTENT_TITLE) ?: "",
                extras.getBundle(KEY_CONTENT_BUNDLE)
            )
            ACTION_EDICION_IMPRESA -> openEdicionImpresa(
                extras.getBoolean(KEY_CAME_FROM_SCHEME), extras.getString(KEY_SECCION_IMPRESA)
            )
            // Without a url extra the request is dropped the same way.
            ACTION_PORTADA_SCHEME -> loadPortadaWithScheme(extras.getString(KEY_URL) ?: return)
            ACTION_SONDEOS -> openSondeos(extras.getString(KEY_ID_PREGUNTA))
            ACTION_PORTADA_OPINION -> showPortadaOpinion(extras.getInt(KEY_ID_PORTADA), extras.getString(KEY_URL))
            ACTION_LOAD_PORTADA -> showPortada(
                extras.getInt(KEY_MODULE, MODULE_VIDEO), extras.getInt(KEY_ID_PORTADA),
                extras.getString(KEY_URL), extras.getString(KEY_TITLE)
            )
            ACTION_LEFT_MENU -> onClickNavigationBarButton(NAV_SECTIONS)
            else -> {
                // Pushes (5 article, 6 media) and widgets (2) carry the section to show.
                val seccionId = extras.getInt(KEY_SECCION_ID, 0)
                // A section is only selected while Tiempo Real is shown; an id of 0 or below,
                // including an absent extra, selects nothing.
                if (seccionId > 0 && currentModule == MODULE_TIEMPO_REAL) selectSection(seccionId)
                // A push (FCMMessagingService.getExtras) also carries its content: the push dialog
                // shows its summary and opens or saves it.
                if (extras.getBoolean(FCMMessagingService.KEY_INTENT_PN)) PushDialogFragment.getInstance(
                    this, extras.getInt(FCMMessagingService.KEY_TYPE_ART),
                    Utilities.coarseInt(extras.getString(FCMMessagingService.KEY_ID_SEC), 0),
                    extras.getString(FCMMessagingService.KEY_ID_ART) ?: "",
                    extras.getString(FCMMessagingService.KEY_NOTIF_TEXT), false
                ).show(supportFragmentManager, PushDialogFragment.TAG)
            }
        }
    }

    /** Drops the action extras once the screen they asked for is shown. */
    fun clearIntentAction() {
        // Only these two keys are removed. Without KEY_ACTION a later pass over the same intent
        // takes the else branch, and without KEY_SECCION_ID it selects no section.
        intent?.let {
            it.removeExtra(KEY_ACTION)
            it.removeExtra(KEY_SECCION_ID)
        }
    }

    // ---- modules -------------------------------------------------------------------------------

    private fun loadModule(module: Int, idSeccion: Int = 0) {
        currentModule = module
        // Empties the whole back stack (null name, inclusive), so menus, searches and covers
        // stacked by showOnTop don't stay above the new module. It runs immediately, so the pops
        // finish before the replace below.
        supportFragmentManager.popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val fragment: Fragment = when (module) {
            MODULE_EDICION_IMPRESA -> EdicionImpresaFragment.newInstance(false, null)
            // The module's home cover (PortadaFragment loads it by module); its sections open in the pager.
            else -> {
                // Example: loadModule(MODULE_TIEMPO_REAL) with idSeccion 0 shows mainPortadaId(1),
                // the cover id configured under Config.ID_PORTADA_TR; a positive idSeccion shows
                // that section instead.
                val id = if (idSeccion > 0) idSeccion else mainPortadaId(module)
                PortadaFragment.getInstance(id, module, "", true)
            }
        }
        // commitAllowingStateLoss lets the change run even after the state has been saved, for
        // instance when a request arrives while the activity is stopped, at the cost that a later
        // restore may not include it.
        supportFragmentManager.beginTransaction().replace(R.id.main_frame, fragment).commitAllowingStateLoss()
    }

    private fun mainPortadaId(module: Int): Int {
        val dm = Utils.getDataManager(this)
        val key = when (module) {
            MODULE_TIEMPO_REAL -> Config.ID_PORTADA_TR
            MODULE_PARA_TI -> Config.ID_PORTADA_PARA_TI
            else -> Config.ID_PORTADA_PLAY
        }
        // Video, and any module other than 1 and 4, reads Config.ID_PORTADA_PLAY. A configured
        // value that yields 0 falls back to the module's first section as the data manager reports
        // it.
        val id = Utilities.coarseInt(dm.getConfig(key), 0)
        return if (id == 0) dm.getFirstIdSeccion(module) else id
    }

    private fun showOnTop(fragment: Fragment, tag: String) {
        // Each stacked screen becomes a back-stack entry named by its tag, so
        // handleOnBackPressedCustom pops it to uncover the module underneath.
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_frame, fragment, tag)
            .addToBackStack(tag)
            .commitAllowingStateLoss()
    }

    /**
     * Bottom bar: 0 Tiempo Real, 1 Edición impresa, 2 sections menu, 3 Video, 4 Para Ti.
     */
    fun onClickNavigationBarButton(index: Int) {
        // Bar indexes are not module numbers (NAV_PRINTED is 1, MODULE_EDICION_IMPRESA is 2). Any
        // index outside 0–4 does nothing, and the sections menu stacks on the module instead of
        // replacing it.
        when (index) {
            NAV_HOME -> loadModule(MODULE_TIEMPO_REAL)
            NAV_PRINTED -> loadModule(MODULE_EDICION_IMPRESA)
            NAV_SECTIONS -> showOnTop(MenuFragment.newInstance(), MenuFragment.TAG)
            NAV_VIDEOS -> loadModule(MODULE_VIDEO)
            NAV_FOR_YOU -> loadModule(MODULE_PARA_TI)
        }
    }

    fun onClickTopBarSearchAction() {
        showOnTop(SearchFragment.newInstance(), SearchFragment::class.java.simpleName)
    }

    /** Back: closes the right menu, then what lies on top of the module, then goes to Tiempo Real, then leaves. */
    fun handleOnBackPressedCustom() {
        val drawer = findViewById<DrawerLayout?>(R.id.drawer_layout)
        when {
            // Example: with the drawer open over a stacked search, one back only closes the
            // drawer, the next pops the search, and the next returns to Tiempo Real if another
            // module is shown.
            drawer != null && drawer.isDrawerOpen(GravityCompat.END) -> drawer.closeDrawer(GravityCompat.END)
            // popBackStack is asynchronous; the entry leaves on the fragment manager's next pass.
            supportFragmentManager.backStackEntryCount > 0 -> supportFragmentManager.popBackStack()
            currentModule != MODULE_TIEMPO_REAL -> loadModule(MODULE_TIEMPO_REAL)
            else -> finish()
        }
    }

    // ---- what Intents and the links ask for ----------------------------------------------------

    /**
     * type 1 (and 8, "Ayuda") starts the activity named by className; type 2 shows the fragment
     * named by className on top of the module.
     */
    fun openContent(type: Int, className: String, title: String, bundle: Bundle?) {
        when (type) {
            CONTENT_FRAGMENT -> {
                // The fragment manager's factory builds the fragment from its class name alone, so
                // the class needs a constructor it can call with no arguments.
                val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, className)
                // A given bundle replaces the new fragment's arguments; null leaves them as built.
                if (bundle != null) fragment.arguments = bundle
                showOnTop(fragment, className)
            }
            else -> startContentActivity(this, className, title, bundle)
        }
        // Cleared for both types, so a later pass over this intent no longer carries the request.
        clearIntentAction()
    }

    fun openEdicionImpresa(cameFromScheme: Boolean, nombreSeccion: String?) {
        // Unlike loadModule, the back stack is neither emptied nor added to; the frame's fragment
        // is replaced in place.
        currentModule = MODULE_EDICION_IMPRESA
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_frame, EdicionImpresaFragment.newInstance(cameFromScheme, nombreSeccion))
            .commitAllowingStateLoss()
    }

    fun openSondeos(idPregunta: String?) {
        SondeosDialogo.newInstance(idPregunta).show(supportFragmentManager, SondeosDialogo::class.java.simpleName)
        clearIntentAction()
    }

    /**
     * gr://portada?id=N[&url=...][&titulo=...]: the section's cover; without a url the section's
     * stored feed and name are used.
     */
    fun loadPortadaWithScheme(url: String) {
        val id = Utilities.coarseInt(Utilities.getQueryString(url, "id"), 0)
        val seccion = if (id > 0) Utils.getDataManager(this).getSeccionLite(id) else null
        val feedUrl = Utilities.getQueryString(url, "url").takeUnless { it.isNullOrEmpty() } ?: seccion?.feedUrl
        val title = Utilities.getQueryString(url, "titulo").takeUnless { it.isNullOrEmpty() } ?: seccion?.name
        if (id > 0 || !feedUrl.isNullOrEmpty()) showPortada(currentModule, id, feedUrl, title)
    }

    private fun showPortada(module: Int, idPortada: Int, feedUrl: String?, title: String?) {
        // Module 0: PortadaFragment loads the section's feed (with a module it loads the module's home).
        showOnTop(PortadaFragment.getInstance(idPortada, 0, feedUrl ?: "", false, false, title), "portada_$idPortada")
    }

    private fun showPortadaOpinion(idPortada: Int, feedUrl: String?) {
        showOnTop(PortadaOpinionFragment.getInstance(idPortada, feedUrl ?: ""), PortadaOpinionFragment.TAG)
    }

    /** Opens a section of the sections menu in the current module. */
    fun openSectionLite(s: SeccionLite) {
        // Pops only the top entry, such as the sections menu when that is on top, so the pager
        // takes its place instead of stacking over it.
        if (supportFragmentManager.backStackEntryCount > 0) supportFragmentManager.popBackStack()
        selectedSection = s.id
        // Each section gets its own tag, so pager entries for different sections stay apart on the
        // back stack.
        showOnTop(PortadaPagerFragment.getInstance(s.id, currentModule), "portada_pager_${s.id}")
    }

    // ---- state the covers and menus share --------------------------------------------------------

    fun setCurrentPortada(id: Int) {
        currentPortada = id
    }

    fun selectSection(id: Int) {
        selectedSection = id
    }

    fun setSecondaryTitle(title: String) {
        findViewById<TextView?>(R.id.secondary_title)?.text = title
    }

    fun setOnMenuVisibility(listener: ActionBar.OnMenuVisibilityListener?) {
        // Unregisters the previous listener first, so replacing or clearing it never leaves two
        // active.
        menuVisibilityListener?.let { supportActionBar?.removeOnMenuVisibilityListener(it) }
        menuVisibilityListener = listener
        listener?.let { supportActionBar?.addOnMenuVisibilityListener(it) }
    }

    fun hideToolbarOnScroll(hide: Boolean) {
        findViewById<View?>(R.id.containerButtonsMenu)?.visibility = if (hide) View.GONE else View.VISIBLE
    }

    fun showHeader(show: Boolean) {
        findViewById<View?>(R.id.ei_toolbar_container)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showSnackbar(text: String) {
        // The reference lets dismissSnackbar close the latest snackbar; an earlier one is not
        // dismissed here.
        snackbar = Snackbar.make(findViewById<View>(R.id.main_frame), text, Snackbar.LENGTH_LONG).also { it.show() }
    }

    fun dismissSnackbar() {
        snackbar?.dismiss()
        snackbar = null
    }

    fun setShouldRecreate(shouldRecreate: Boolean) {
        this.shouldRecreate = shouldRecreate
    }

    /** Infostats hit of a section opened from a menu list. */
    fun sendInfostatsSeccion(context: Context?, idSeccion: Int) {
        // Sections with no infostats data send nothing.
        val seccion = Utils.getDataManager(this).getSeccionInfostats(idSeccion) ?: return
        Utils.sendInfostats(context, seccion.iS3IdMod, seccion.infostatsIdfp, seccion.infostatsFechapub)
    }

    companion object {
        private const val TAG = "MainActivity"

        /**
         * Module numbers, stored in currentModule and passed to PortadaFragment and
         * PortadaPagerFragment.
         */
        const val MODULE_TIEMPO_REAL = 1
        const val MODULE_EDICION_IMPRESA = 2
        const val MODULE_VIDEO = 3
        const val MODULE_PARA_TI = 4

        /**
         * Bottom-bar indexes, mapped to modules by onClickNavigationBarButton.
         */
        const val NAV_HOME = 0
        const val NAV_PRINTED = 1
        const val NAV_SECTIONS = 2
        const val NAV_VIDEOS = 3
        const val NAV_FOR_YOU = 4

        /**
         * Only CONTENT_FRAGMENT is told apart; every other type, CONTENT_HELP included, starts an
         * activity.
         */
        const val CONTENT_ACTIVITY = 1
        const val CONTENT_FRAGMENT = 2
        const val CONTENT_HELP = 8

        // Extras from the splash.
        const val KEY_SPLASH = "keySplash"
        const val KEY_ID_SECCION = "idSeccion"
        const val KEY_ID_PROGRAMA = "idPrograma"
        const val KEY_URL_SECCION = "urlSeccion"
        const val KEY_URL_PROGRAMA = "urlPrograma"

        // Extras of pushes and widgets.
        const val KEY_ACTION = "action"
        const val KEY_SECCION_ID = "seccionId"

        // Extras of the actions asked through Intents (numbers above those of pushes and widgets).
        private const val ACTION_OPEN_CONTENT = 101
        private const val ACTION_EDICION_IMPRESA = 102
        private const val ACTION_PORTADA_SCHEME = 103
        private const val ACTION_SONDEOS = 104
        private const val ACTION_PORTADA_OPINION = 105
        private const val ACTION_LOAD_PORTADA = 106
        private const val ACTION_LEFT_MENU = 107
        private const val KEY_CONTENT_TYPE = "contentType"
        private const val KEY_CONTENT_CLASS = "contentClass"
        private const val KEY_CONTENT_TITLE = "contentTitle"
        private const val KEY_CONTENT_BUNDLE = "contentBundle"
        private const val KEY_CAME_FROM_SCHEME = "cameFromScheme"
        private const val KEY_SECCION_IMPRESA = "seccionImpresa"
        private const val KEY_URL = "url"
        private const val KEY_ID_PREGUNTA = "idPregunta"
        private const val KEY_ID_PORTADA = "idPortada"
        private const val KEY_MODULE = "module"
        private const val KEY_TITLE = "title"
        private const val REQUEST_NOTIFICATIONS = 1001

        /** The MainActivity created last; set in onCreate. */
        @JvmStatic
        lateinit var instance: MainActivity

        /**
         * The isInitialized check keeps a call made before any onCreate from throwing on the
         * lateinit.
         */
        private fun isInstance(activity: MainActivity) = ::instance.isInitialized && instance === activity

        /**
         * Whether news may be downloaded now: not on mobile data while the update setting is
         * "Solo Wi-Fi".
         */
        @JvmStatic
        fun shouldUpdateData(context: Context): Boolean =
            !(Connectivity.isConnectedMobile(context) && "Solo Wi-Fi" == Prefs.getSettingUpdateMode(context))

        /** Opens a section chosen in the old left menu. */
        @JvmStatic
        fun openSection(s: SeccionLite) {
            // With no live hub (none created yet, finishing or destroyed), the section is not
            // opened.
            if (::instance.isInitialized && !instance.isFinishing && !instance.isDestroyed) instance.openSectionLite(s)
        }

        private fun startContentActivity(context: Context, className: String, title: String, bundle: Bundle?) {
            try {
                // The title goes under both title and titulo. The bundle's extras are added
                // afterwards, so a bundle key with the same name wins.
                val intent = Intent(context, Class.forName(className))
                    .putExtra(KEY_TITLE, title)
                    .putExtra("titulo", title)
                if (bundle != null) intent.putExtras(bundle)
                // A context that isn't an activity needs FLAG_ACTIVITY_NEW_TASK to start one.
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: ClassNotFoundException) {
                // Only an unknown class is caught and logged; other failures from startActivity
                // reach the caller.
                Log.e(TAG, "openContent(): no class $className")
            }
        }
    }

    /**
     * What other screens and links ask of the hub: each call goes to the MainActivity on screen
     * or, from elsewhere, starts it with the request in its extras.
     */
    object Intents {

        private fun send(context: Context, extras: Bundle) {
            // A fragment's context wraps its activity (Hilt's FragmentContextWrapper).
            val main = context.findActivity() as? MainActivity
            // On the hub itself the request is handled at once, through a fresh Intent wrapping
            // the extras, so the activity's current intent is not replaced.
            if (main != null) {
                main.handleIntentAction(Intent().putExtras(extras))
                return
            }
            // Elsewhere MainActivity is started with CLEAR_TOP and SINGLE_TOP. An existing hub in
            // the task is brought forward, the screens above it are closed, and it receives the
            // extras in onNewIntent instead of being recreated.
            val intent = Intent(context, MainActivity::class.java)
                .putExtras(extras)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        @JvmStatic
        fun openContent(context: Context, type: Int, className: String, title: String, bundle: Bundle?) {
            // Activities open from anywhere; fragments need the hub.
            if (type != CONTENT_FRAGMENT) {
                startContentActivity(context, className, title, bundle)
                return
            }
            send(context, Bundle().apply {
                putInt(KEY_ACTION, ACTION_OPEN_CONTENT)
                putInt(KEY_CONTENT_TYPE, type)
                putString(KEY_CONTENT_CLASS, className)
                putString(KEY_CONTENT_TITLE, title)
                // A null bundle is stored as null and read back as null by handleIntentAction, so
                // the fragment keeps its own arguments.
                putBundle(KEY_CONTENT_BUNDLE, bundle)
            })
        }

        @JvmStatic
        fun openEdicionImpresa(context: Context, cameFromScheme: Boolean, seccion: String?) {
            send(context, Bundle().apply {
                putInt(KEY_ACTION, ACTION_EDICION_IMPRESA)
                putBoolean(KEY_CAME_FROM_SCHEME, cameFromScheme)
                putString(KEY_SECCION_IMPRESA, seccion)
            })
        }

        @JvmStatic
        fun openPortadaWithScheme(context: Context, url: String) {
            send(context, Bundle().apply {
                putInt(KEY_ACTION, ACTION_PORTADA_SCHEME)
                putString(KEY_URL, url)
            })
        }

        @JvmStatic
        fun openSondeos(context: Context, idPregunta: String?) {
            send(context, Bundle().apply {
                putInt(KEY_ACTION, ACTION_SONDEOS)
                putString(KEY_ID_PREGUNTA, idPregunta)
            })
        }

        @JvmStatic
        fun openPortadaOpinion(context: Context, idPortada: Int, feedUrl: String?) {
            send(context, Bundle().apply {
                putInt(KEY_ACTION, ACTION_PORTADA_OPINION)
                putInt(KEY_ID_PORTADA, idPortada)
                putString(KEY_URL, feedUrl)
            })
        }

        @JvmStatic
        fun loadPortada(context: Context, module: Int, idPrograma: Int, feedUrl: String?, nombre: String?) {
            send(context, Bundle().apply {
                putInt(KEY_ACTION, ACTION_LOAD_PORTADA)
                putInt(KEY_MODULE, module)
                putInt(KEY_ID_PORTADA, idPrograma)
                putString(KEY_URL, feedUrl)
                putString(KEY_TITLE, nombre)
            })
        }

        @JvmStatic
        fun openSection(context: Context, s: SeccionLite) {
            // On the hub a menu's section opens in the module's section pager (PortadaPagerFragment).
            val main = context.findActivity() as? MainActivity
            // Off the hub the section is requested through loadPortada, which shows a single cover
            // via showPortada rather than the section pager.
            if (main != null) main.openSectionLite(s)
            else loadPortada(context, MODULE_TIEMPO_REAL, s.id, s.feedUrl, s.name)
        }

        @JvmStatic
        fun openLeftMenu(context: Context) {
            // Shows the sections menu on top of whatever module the hub has.
            send(context, Bundle().apply { putInt(KEY_ACTION, ACTION_LEFT_MENU) })
        }
    }
}
