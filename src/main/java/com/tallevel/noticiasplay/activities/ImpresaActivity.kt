/*
 * Runs the printed-edition reader, where one frame in the layout swaps between the section-pages
 * fragment, a thumbnail grid, a detail pager and the edition list. The section to show does not
 * travel in the Intent: open() stores it in a companion field, and initViewModel moves it into the
 * view model so it outlives recreation. Outside callers report the visible section and page
 * through updateSectionPosition, which keeps the local copies and the view model in step and
 * restyles the main toolbar. Section picks from both the Compose drawer and LeftMenu go through
 * openSection. Paywall callbacks dim toolbar buttons to 0.33 alpha, and the shared click listener
 * ignores any button that is not at full alpha.
 */
package com.tallevel.noticiasplay.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import androidx.activity.SystemBarStyle
import androidx.activity.addCallback
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.tallevel.content.domain.objects.SeccionLite
import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.cierre.FBHelper
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.grdroid.customwebview.CustomTabsUtils
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.grshare.Share
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.fragments.EdicionImpresaFragment
import com.tallevel.noticiasplay.fragments.ImpresaDetallePagerFragment
import com.tallevel.noticiasplay.fragments.ImpresaSeccionFragment
import com.tallevel.noticiasplay.fragments.ImpresaThumbsFragment
import com.tallevel.noticiasplay.menu.domain.LeftMenu
import com.tallevel.noticiasplay.menu.presentation.MenuAction
import com.tallevel.noticiasplay.menu.presentation.MenuViewModel
import com.tallevel.noticiasplay.menu.presentation.models.toMenuCategoryUi
import com.tallevel.noticiasplay.menu.presentation.screens.PrintedEditionDrawerMenu
import com.tallevel.noticiasplay.objects.ImpresaSeccion
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.viewmodels.ImpresaActivityViewModel
import com.radaee.pdf.Global
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Hilt entry point; the generated base class supplies the paywall hooks overridden below
 * (getCloseBehavior, onCredentialsUpdated, onContentStatusUpdated).
 */
@AndroidEntryPoint
class ImpresaActivity : Hilt_ImpresaActivity() {
	
	/**
	 * Shown while the share dialog is being prepared and hidden again once the dialog reports it
	 * is on screen.
	 */
	lateinit var progressBar: ProgressBar
	private lateinit var viewModel: ImpresaActivityViewModel
	private lateinit var oclMenu: View.OnClickListener
	/**
	 * Last visibility passed to the menu visibility listener, so that only changes are forwarded
	 * and repeated scroll offsets are not.
	 */
	private var lastToolbarVisibility = true
	/**
	 * Current page within mSeccion, mirrored into the view model by updateSectionPosition.
	 */
	private var mSeccionPage = 0
	private var mSeccion: ImpresaSeccion? = null
	private lateinit var mOnOffsetChangedListener: AppBarLayout.OnOffsetChangedListener
	private var mOnMenuVisibilityListener: ActionBar.OnMenuVisibilityListener? = null
	/**
	 * Kept in a field so the same lambda object is passed to LeftMenu.addListener and
	 * removeListener; null sections are ignored.
	 */
	private val listener = { section: SeccionLite? -> if (section != null) openSection(section) }

	private var drawer: DrawerLayout? = null
	private var cvMenuScreen: ComposeView? = null
	private val menuViewModel: MenuViewModel by viewModels()
	
	companion object {
		const val TAG = "ImpresaActivity"

		// The Intent carries no extras, so the section reaches the new activity through
		// seccionData, and the section fragment's saved page is reset to 0 first.
		@JvmStatic
		fun open(ctx: Context, seccion: ImpresaSeccion) {
			val i = Intent(ctx, ImpresaActivity::class.java)
			setSeccionData(seccion)
			ImpresaSeccionFragment.setPagePosition(0)
			ctx.startActivity(i)
		}

		// Handed over to the view model factory on the next onCreate, then cleared
		private var seccionData: ImpresaSeccion? = null

		private fun setSeccionData(seccion: ImpresaSeccion) {
			seccionData = seccion
		}
	}

	private fun setupListeners() {
		// One listener serves every toolbar button. Only buttons at exactly alpha 1f react. When a
		// fragment tagged "ImpresaDetallePager" exists, every click, including those on detail
		// toolbar buttons, is handed to it by view id; otherwise the ids below are handled here.
		oclMenu = View.OnClickListener { v ->
			if (v.alpha == 1f) {
				val fr = supportFragmentManager.findFragmentByTag("ImpresaDetallePager")

				if (fr is ImpresaDetallePagerFragment) {
					fr.execute(v.context, v.id)
				} else {
					when (v.id) {
						R.id.ei_toolbar_back_button -> {
							this@ImpresaActivity.finish()
						}
						R.id.ei_toolbar_section_button -> {
							val drawer: DrawerLayout = findViewById(R.id.impresa_drawer_layout)
							drawer.openDrawer(Gravity.START)
						}
						R.id.ei_toolbar_grid_button -> {
							// The toolbar is switched to thumbs mode before the grid replaces the
							// frame; it goes on the back stack, so Back pops it and onBackPressed
							// restores the toolbar. With no section, aspect falls back to 0f.
							setupThumbsToolbar()
							loadFragment(
								ImpresaThumbsFragment.getInstance(mSeccion?.paginas, mSeccion?.aspect ?: 0f),
								"ImpresaThumbs", true
							)
							// Stats event carrying the section name and its publication date
							// reformatted to yyyyMMdd.
							Utils.sendInfostats(
								v.context, "81", "Desarrollomovil_4", null, false,
								"grcd2=eiseccion:${mSeccion?.nombre}&grcd3=\u2019eidate:" +
										"${Utilities.dateFormatter("yyyyMMdd", "yyyy-MM-dd hh:mm:ss", mSeccion?.fechaPublicacion)}",
							)
						}
						R.id.ei_toolbar_detail_button -> {
							// The pager's static position is reset before a new pager is built at
							// the current page. It is not added to the back stack; onBackPressed
							// swaps the section fragment back in instead.
							ImpresaDetallePagerFragment.position = 0
							loadFragment(
								ImpresaDetallePagerFragment.getInstance(mSeccion, mSeccionPage),
								"ImpresaDetallePager", false
							)
						}
						R.id.ei_toolbar_share_button -> {
							// The spinner is hidden from the dialog-shown callback through a
							// Main-dispatcher coroutine, so the view is touched on the main
							// thread.
							progressBar.visibility = View.VISIBLE
							val f = supportFragmentManager.findFragmentByTag("ImpresaSeccionFragment")
							if (f is ImpresaSeccionFragment) {
								f.createDialog(object : Share.OnCompleteShare {
									override fun onDialogShown() {
										CoroutineScope(Dispatchers.Main).launch { progressBar.visibility = View.INVISIBLE }
									}
								})
							}
						}
					}
				}
			}
		}
		// An offset of 0 means the app bar is fully expanded; any scroll counts as hidden, and
		// only transitions reach the menu listener.
		mOnOffsetChangedListener = AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
			val mToolbarIsVisible = verticalOffset == 0

			mOnMenuVisibilityListener?.let {
				if (lastToolbarVisibility != mToolbarIsVisible) {
					lastToolbarVisibility = mToolbarIsVisible
					it.onMenuVisibilityChanged(mToolbarIsVisible)
				}
			}
		}
	}

	private fun openSection(section: SeccionLite) {
		val feedUrl = section.feedUrl ?: ""
		if (feedUrl.startsWith("gr://edimpresa")) {
			// Shows the edition list in the main frame, passing the URL's "seccion" query value.
			loadFragment(EdicionImpresaFragment.newInstance(true, Utilities.getQueryString(feedUrl, "seccion")), "EdicionImpresa", false)
			Utils.sendInfostats(applicationContext, "42", "DesarrolloMovil_56", null)
		} else if (feedUrl.lowercase(Locale.ROOT).startsWith("gr://navegador")) {
			CustomTabsUtils.openWeb(
				Utilities.getQueryString(feedUrl, "source")!!, this, Utilities.getQueryString(feedUrl, "titulo"), true
			)
		} else if (feedUrl.lowercase(Locale.ROOT).startsWith("gr://radio")) {
			MainActivity.Intents.openContent(this, 1, "com.tallevel.noticiasplay.activities.RadioActivity", "Radio Reforma", null)
		} else if (feedUrl.lowercase(Locale.ROOT).startsWith("gr://buscador")) {
			MainActivity.Intents.openContent(this, 2, "com.tallevel.noticiasplay.fragments.SearchFragment", "Búsquedas", null)
		} else if (feedUrl.lowercase(Locale.ROOT).startsWith("gr://alertas")) {
			MainActivity.Intents.openContent(this, 1, "com.tallevel.noticiasplay.activities.PushActivity", "Alertas", null)
		} else if (feedUrl.lowercase(Locale.ROOT).startsWith("gr://escuchar")) {
			MainActivity.Intents.openContent(this, 1, "com.tallevel.noticiasplay.playlists.PlaylistActivity", "Escuchar Notas", null)
		} else if (feedUrl.lowercase(Locale.ROOT).startsWith("gr://fototienda")) {
			MainActivity.Intents.openContent(this, 1, "com.tallevel.noticiasplay.activities.FototiendaActivity", "Fototienda", null)
		} else if (feedUrl.lowercase(Locale.ROOT).startsWith("gr://configurar")) {
			// An id of "publicidad" opens the advertising settings; any other id opens the general
			// settings.
			val id = Utilities.getQueryString(feedUrl, "id")!!
			if (id != "" && id == "publicidad") {
				MainActivity.Intents.openContent(this, 1, "com.tallevel.noticiasplay.activities.PublicidadActivity", "Configuración Publicidad", null)
			} else {
				MainActivity.Intents.openContent(this, 1, "com.tallevel.noticiasplay.activities.SettingsActivity", "Configuración", null)
			}
		} else if (feedUrl.lowercase(Locale.ROOT).startsWith("gr://micarpeta")) {
			MainActivity.Intents.openContent(this, 1, "com.tallevel.noticiasplay.activities.MiCarpetaActivity", "Favoritos", null)
		} else if (feedUrl.lowercase(Locale.ROOT).startsWith("gr://ayuda")) {
			MainActivity.Intents.openContent(this, 8, "com.tallevel.noticiasplay.activities.SettingsActivity", "Ayuda", null)
		} else {
			// A plain section reloads only when the section fragment is showing. With the
			// thumbnail grid it just logs, and with any other fragment nothing is loaded.
			val fr = supportFragmentManager.findFragmentById(R.id.impresa_main_frame)

			if (fr is ImpresaThumbsFragment)
				Log.d(TAG, "fr is ImpresaThumbsFragment")

			if (fr is ImpresaSeccionFragment) {
				val seccion =
					Utils.getDataManager(this).getSeccionEI(section.id.toString(), EdicionImpresaFragment.isToday())
				fr.loadSeccion(null, 0, seccion)
			}
		}
		val drawer: DrawerLayout = findViewById(R.id.impresa_drawer_layout)
		drawer.closeDrawer(Gravity.START)
	}

	/**
	 * Reverses setupThumbsToolbar by re-enabling the grid button, showing the section button and
	 * unlocking the drawer.
	 */
	private fun setupImpresaSection() {
		findViewById<View>(R.id.ei_toolbar_grid_button).isEnabled = true
		findViewById<View>(R.id.ei_toolbar_grid_button).alpha = 1.0f
		findViewById<View>(R.id.ei_toolbar_section_button).visibility = View.VISIBLE
		findViewById<DrawerLayout>(R.id.impresa_drawer_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
	}

	private fun setupMainToolbar(section: ImpresaSeccion, sectionPage: Int) {
		// The bounds check runs before indexing. For example, with 3 pages and sectionPage 3 the
		// result is false without touching paginas[3]. A page without articles dims the detail
		// button, so its clicks are ignored.
		val hasArticles =
			sectionPage < section.paginas.size && !Utilities.isNullorEmptyList(section.paginas[sectionPage].articulos)

		findViewById<View>(R.id.ei_toolbar_container).visibility = View.VISIBLE
		findViewById<View>(R.id.ei_toolbar).visibility = View.VISIBLE
		findViewById<View>(R.id.ei_detail_toolbar).visibility = View.GONE
		findViewById<View>(R.id.ei_toolbar_detail_button).alpha = if (hasArticles) 1.0f else 0.33f
		setupImpresaSection()
		Log.i(TAG, "SetupMainToolbar() [" + section.nombre + "]page:" + sectionPage + ", hasArticles:" + hasArticles)
	}

	/**
	 * In grid mode the Compose menu is hidden and the drawer is locked closed, so sections cannot
	 * be switched from the grid.
	 */
	private fun setupThumbsToolbar() {
		findViewById<View>(R.id.cv_menu_screen).visibility = View.GONE
		findViewById<View>(R.id.ei_toolbar_section_button).visibility = View.INVISIBLE
		findViewById<View>(R.id.ei_toolbar_grid_button).isEnabled = false
		findViewById<View>(R.id.ei_toolbar_grid_button).alpha = 0.33f
		findViewById<DrawerLayout>(R.id.impresa_drawer_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
	}
	
	/**
	 * Must run before anything reads viewModel. On recreation the provider returns the existing
	 * view model and the factory argument is unused. The static is cleared so a later creation
	 * without open() cannot reuse a stale section.
	 */
	private fun initViewModel() {
		viewModel = ViewModelProvider(this, ImpresaActivityViewModel.Factory(seccionData))[ImpresaActivityViewModel::class.java]
		seccionData = null
	}

	fun showSnackbar(text: String?, time: Int, showCustom: Boolean) {
		val snackberLayout = findViewById<View>(R.id.impresa_coordinator_layout)
		// text must be non-null. showCustom only centres the message text.
		val snack = Snackbar.make(snackberLayout, text!!, time)
		if (showCustom) {
			val snackbarView = snack.view
			val textView = snackbarView.findViewById<View>(R.id.snackbar_text)
			textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
		}
		snack.show()
	}
	
	/**
	 * Replaces the main frame's content under the given tag. The tags "ImpresaDetallePager" and
	 * "ImpresaSeccionFragment" are looked up elsewhere by findFragmentByTag, so they must match. f
	 * must be non-null.
	 */
	fun loadFragment(f: Fragment?, tag: String?, addToBackstack: Boolean) {
		supportFragmentManager.beginTransaction().let {
			it.replace(R.id.impresa_main_frame, f!!, tag)
			if (addToBackstack)
				it.addToBackStack(tag)
			it.commit()
		}
	}
	
	/**
	 * Swaps in the detail toolbar and locks the drawer closed while the detail view is active.
	 */
	fun setupDetailToolbar() {
		findViewById<View>(R.id.ei_toolbar_container).visibility = View.VISIBLE
		findViewById<View>(R.id.ei_toolbar).visibility = View.GONE
		findViewById<View>(R.id.ei_detail_toolbar).visibility = View.VISIBLE
		findViewById<DrawerLayout>(R.id.impresa_drawer_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
	}
	
	/**
	 * Keeps the local fields and the view model in agreement, so that after recreation onCreate
	 * restores the same section and page.
	 */
	fun updateSectionPosition(seccion: ImpresaSeccion, position: Int) {
		Log.i(TAG, "updateSectionPosition(position $position)")
		mSeccion = seccion
		viewModel.impresaSeccion = mSeccion
		mSeccionPage = position
		viewModel.seccionPage = mSeccionPage
		setupMainToolbar(seccion, position)
	}
	
	fun hideToolbar() {
		findViewById<View>(R.id.ei_toolbar_container).visibility = View.GONE
	}
	
	/**
	 * The section fragment's ad is shown only while the toolbar is hidden, and the reverse.
	 */
	fun showToolbar(show: Boolean) {
		findViewById<View>(R.id.ei_toolbar_container).visibility = if (show) View.VISIBLE else View.GONE
		val f = supportFragmentManager.findFragmentById(R.id.impresa_main_frame)
		if (f is ImpresaSeccionFragment) {
			f.showAd(!show)
		}
	}
	
	/**
	 * The order matters here. The view model is read before setContentView so a missing section
	 * finishes without inflating anything. setupListeners must run before oclMenu is attached to
	 * the buttons.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		enableEdgeToEdge(SystemBarStyle.dark(Color.TRANSPARENT))
		
		initViewModel()
		
		// Reached when the activity was created without open() having set a section.
		if (viewModel.impresaSeccion == null) {
			finish()
			return
		}
		setContentView(R.layout.activity_impresa)
		val rootView = findViewById<View>(android.R.id.content)
		setupListeners()
		mSeccion = viewModel.impresaSeccion
		mSeccionPage = viewModel.seccionPage
		progressBar = findViewById(R.id.progressBar)
		val toolbarContainer = findViewById<Toolbar>(R.id.ei_toolbar_container)
		setSupportActionBar(toolbarContainer)
		findViewById<View>(R.id.ei_toolbar_back_button).setOnClickListener(oclMenu)
		findViewById<View>(R.id.ei_toolbar_section_button).setOnClickListener(oclMenu)
		findViewById<View>(R.id.ei_toolbar_grid_button).setOnClickListener(oclMenu)
		findViewById<View>(R.id.ei_toolbar_detail_button).setOnClickListener(oclMenu)
		findViewById<View>(R.id.ei_toolbar_share_button).setOnClickListener(oclMenu)
		findViewById<View>(R.id.ei_detail_toolbar_back_button).setOnClickListener(oclMenu)
		findViewById<View>(R.id.ei_detail_toolbar_font_size_button).setOnClickListener(oclMenu)
		findViewById<View>(R.id.ei_detail_toolbar_day_night_button).setOnClickListener(oclMenu)
		findViewById<View>(R.id.ei_detail_toolbar_list_button).setOnClickListener(oclMenu)
		findViewById<View>(R.id.ei_toolbar_grid_button).alpha = 1.0f
		findViewById<View>(R.id.ei_toolbar_share_button).alpha = 1.0f
		val lstEdicionImpresa = Utils.getDataManager(this@ImpresaActivity).let {
			// Menu categories come from the configured edition date, reformatted from yyyyMMdd to
			// "d MMM yy".
			it.getListCategoriaSeccionEI(
				Utilities.dateFormatter("yyyyMMdd", "d MMM yy", it.getConfig(Config.VAL_EI_FECHA_EDICION))!!,
				EdicionImpresaFragment.isToday())
		}
		
		// Only a status of 1 counts as subscribed; for everyone else the sections mark which ones
		// are free.
		val isSubscribed = Cierre.getCredentials(this@ImpresaActivity).status?.toInt() == 1
		
		// A null category list yields an empty menu, and the free-access marker is shown only to
		// non-subscribers.
		menuViewModel.updateCategories(lstEdicionImpresa?.map { it.toMenuCategoryUi(selectedId = LeftMenu.selectedId, showFreeAccessIndicator = !isSubscribed) } ?: emptyList())
		cvMenuScreen = findViewById(R.id.cv_menu_screen)
		cvMenuScreen?.setContent {
			val state by menuViewModel.state.collectAsStateWithLifecycle()
			PrintedEditionDrawerMenu(
				state = state,
				onAction = { action ->
					menuViewModel.onAction(action)
					when(action) {
						is MenuAction.LongClickSection -> {}
						is MenuAction.ClickCategoryHeader -> {}
						is MenuAction.ClickSection -> {
							// The clicked section is found by its category index and then by
							// matching section id.
							val seccion: SeccionLite? = lstEdicionImpresa
								?.getOrNull(action.categoryIndex)
								?.lstSeccionesLite
								?.first { it.id == action.section.id }

							if (seccion != null) {
								openSection(seccion)
							}
						}
						// The drawer has no top bar or navigation bar.
						else -> {}
					}
				}
			)
		}
		
		// Only the first creation loads the section fragment; after recreation the fragment
		// manager restores what was showing.
		if (savedInstanceState == null) {
			loadFragment(ImpresaSeccionFragment.getInstance(mSeccion), "ImpresaSeccionFragment", false)
		}
		// Reconfigures the process-wide PDF library settings each time the activity is created.
		initPDF()
		
		// With edge-to-edge drawing, the toolbar takes the system bar insets as left, top and
		// right padding while keeping its own bottom padding.
		ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, windowInsets ->
			val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
			val toolbar = v.findViewById<Toolbar>(R.id.ei_toolbar_container)
			toolbar.setPadding(insets.left, insets.top, insets.right, toolbar.paddingBottom)
			
			windowInsets
		}
		drawer = findViewById(R.id.impresa_drawer_layout)
		// Back closes the drawer only while it is open
		val backCallback = onBackPressedDispatcher.addCallback(this, false) {
			drawer?.closeDrawer(Gravity.START)
		}
		drawer?.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
			override fun onDrawerOpened(drawerView: View) {
				backCallback.isEnabled = true
			}
			override fun onDrawerClosed(drawerView: View) {
				backCallback.isEnabled = false
			}
		}
		)
	}

	override fun onDestroy() {
		super.onDestroy()
		// The LeftMenu listener is added in onResume and removed in both onStop and onDestroy, so
		// it stays registered between onPause and onStop.
		LeftMenu.removeListener(listener)
	}

	override fun onStop() {
		super.onStop()
		LeftMenu.removeListener(listener)
	}
	
	private fun initPDF() {
		// The key is assigned before Global.Init.
		Global.mKey = getRadaePDFAPIKey(this@ImpresaActivity)
		Global.Init(this)
		Global.g_readerview_bg_color = -0x1000000
		Global.default_config()
		Global.g_view_mode = 0
		Global.g_render_quality = 1
	}
	
	// PDF reader license depends on the group id of the build
	private fun getRadaePDFAPIKey(ctx: Context?): String {
		// ctx must be non-null.
		val idgrupo = ctx!!.getString(R.string.idgrupo)
		return when (idgrupo) {
			"453" -> "YOUR_RADAEE_LICENSE_KEY_453"
			"455" -> "YOUR_RADAEE_LICENSE_KEY_455"
			else -> "YOUR_RADAEE_LICENSE_KEY_DEFAULT"
		}
	}
	
	override fun onResume() {
		super.onResume()
		val toolbarContainer = findViewById<AppBarLayout>(R.id.ei_appbar)
		// Paired with the removal in onPause, so the listener is attached only while the activity
		// is resumed.
		toolbarContainer.addOnOffsetChangedListener(mOnOffsetChangedListener)

		LeftMenu.addListener(listener)
	}
	
	override fun onPause() {
		val toolbarContainer = findViewById<AppBarLayout>(R.id.ei_appbar)
		toolbarContainer.removeOnOffsetChangedListener(mOnOffsetChangedListener)
		super.onPause()
	}
	
	override fun getCloseBehavior(): CloseBehavior {
		return CloseBehavior
			.build(2)
			.enableFragmentNotifications(TAG)
	}
	
	override fun onCredentialsUpdated() {
		super.onCredentialsUpdated()
		// The status string must equal "1" exactly.
		viewModel.statusOpen = Cierre.getCredentials(this).status == "1"
	}
	
	override fun onContentStatusUpdated(contentId: String?, statusOpen: Boolean) {
		viewModel.statusOpen = statusOpen;
		// Only reacts when the content id equals the current section's name and the section has
		// pages; the alpha it sets also controls whether the click listener responds.
		if (mSeccion?.nombre != null && mSeccion?.nombre == contentId) {
			if (!Utilities.isNullorEmptyList(mSeccion?.paginas)) {
				val f = if (statusOpen) 1.0f else 0.33f
				findViewById<View>(R.id.ei_toolbar_grid_button).alpha = f
				findViewById<View>(R.id.ei_toolbar_detail_button).alpha = f
				findViewById<View>(R.id.ei_toolbar_share_button).alpha = f
			}
		}
	}
	
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// Results are passed to the share and Facebook helpers before the default handling.
		Share.onActivityResult(requestCode, resultCode, data)
		FBHelper.onActivityResult(requestCode, resultCode, data)
		super.onActivityResult(requestCode, resultCode, data)
	}
	
	@SuppressLint("MissingSuperCall")
	public override fun onBackPressed() {
		// The detail pager is not on the back stack, so Back replaces it with the section
		// fragment. From the grid, the toolbar is restored first and super pops the grid off the
		// back stack.
		val frm = supportFragmentManager.findFragmentById(R.id.impresa_main_frame)
		if (frm is ImpresaDetallePagerFragment) {
			loadFragment(ImpresaSeccionFragment.getInstance(mSeccion), "ImpresaSeccionFragment", false)
		} else {
			if (frm is ImpresaThumbsFragment) {
				setupImpresaSection()
			}
			super.onBackPressed()
		}
	}
}
