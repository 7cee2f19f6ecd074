/*
 * Builds the side menu for whichever module the hosting MainActivity is showing and hosts its
 * Compose screen inside a classic fragment layout. onCreateView reads that module's categories
 * from the local data manager, turns them into UI models for MenuViewModel, and sets the
 * ComposeView content. Every screen action goes to the view model first; the fragment then does
 * the navigation side of it: opening sections through LeftMenu, the drawer, search, back, the
 * navigation bar, or a widget options dialog. The categories list and LeftMenu.selectedId are
 * shared between the build step and the click handlers, and the long-click listener lives only
 * from onViewCreated to onDestroyView.
 */
package com.tallevel.noticiasplay.menu.ui

import android.appwidget.AppWidgetManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.core.presentation.util.ObserveAsEvents
import com.tallevel.noticiasplay.fragments.EdicionImpresaFragment
import com.tallevel.noticiasplay.menu.domain.LeftMenu
import com.tallevel.noticiasplay.menu.presentation.MenuAction
import com.tallevel.noticiasplay.menu.presentation.MenuEvent
import com.tallevel.noticiasplay.menu.presentation.MenuViewModel
import com.tallevel.noticiasplay.menu.presentation.models.toMenuCategoryUi
import com.tallevel.noticiasplay.menu.presentation.screens.MenuScreen
import com.tallevel.noticiasplay.objects.CategoriaSeccion
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The annotation lets Hilt supply this fragment's dependencies, including the view model returned
 * by viewModels().
 */
@AndroidEntryPoint
class MenuFragment : Hilt_MenuFragment() {
    private val viewModel: MenuViewModel by viewModels()
    /**
     * Assigned in onCreateView before any click handler can run. The handlers look sections up
     * here by categoryIndex, which only works because the UI list is mapped from this list in the
     * same order.
     */
    private lateinit var categories: List<CategoriaSeccion>
    private var cvMenuScreen: ComposeView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_menu, container, false)

        val dbm = Utils.getDataManager(requireContext())
        // The module decides both the title and the list. A missing activity or an unknown module
        // logs an error and falls back to the real-time title and list.
        categories = when ((activity as? MainActivity)?.currentModule) {
            MainActivity.MODULE_TIEMPO_REAL -> {
                viewModel.updateMainTitle("TIEMPO REAL")
                dbm.getListCategoriaSeccionLite(1, -1)
            }
            MainActivity.MODULE_VIDEO -> {
                viewModel.updateMainTitle("VIDEO")
                dbm.getListCategoriaSeccionLite(2, -1)
            }
            MainActivity.MODULE_PARA_TI -> {
                viewModel.updateMainTitle("PARA TÍ")
                dbm.getListCategoriaSeccionLite(4, -1)
            }
            MainActivity.MODULE_EDICION_IMPRESA -> {
                viewModel.updateMainTitle("EDICIÓN IMPRESA")
                dbm.getListCategoriaSeccionEI(dbm.getConfig(Config.VAL_EI_FECHA_EDICION), EdicionImpresaFragment.isToday())
            }
            else -> {
                Log.e(TAG, "Invalid current module")
                viewModel.updateMainTitle("TIEMPO REAL")
                dbm.getListCategoriaSeccionLite(1, -1)
            }
        }

        // Elvis binds tighter than ==, so this reads (status?.toInt() ?: 0) == 1. For example, a
        // status of "1" gives true, while a null status gives 0 and therefore false.
        val cierreApp = Cierre.getCredentials(requireContext()).status?.toInt() ?: 0 == 1

        // LeftMenu.selectedId is read here, so a selection stored by an earlier click is marked
        // again whenever the view is rebuilt.
        val categoryUIList = categories.map { category ->
            category.toMenuCategoryUi(
                selectedId = LeftMenu.selectedId,
                showFreeAccessIndicator = !cierreApp
            )
        }
        // This runs on every onCreateView, so a rebuilt view pushes a fresh category list into the
        // view model, which outlives the view.
        viewModel.updateCategories(categoryUIList)

        cvMenuScreen = root.findViewById(R.id.cv_menu_screen)
        cvMenuScreen?.setContent {
            // Consumes one-off events from the view model; currently only the screenshot-mode
            // toast.
            ObserveAsEvents(events = viewModel.events) { event ->
                when (event) {
                    is MenuEvent.ScreenshotModeEnabled ->
                        Toast.makeText(
                            requireContext(),
                            requireContext().getString(R.string.modo_screenshots),
                            Toast.LENGTH_LONG
                        ).show()
                }
            }
            val screenState by viewModel.state.collectAsStateWithLifecycle()
            MenuScreen(
                screenState,
                modifier = Modifier
                    .padding(
                        WindowInsets
                            .systemBars
                            .only(WindowInsetsSides.Horizontal)
                            .asPaddingValues()
                    ),
                onAction = { action ->
                    viewModel.onAction(action)
                    when (action) {
                        is MenuAction.ClickCategoryHeader -> {
                            // A header opens a screen only when the category has no sections of
                            // its own; otherwise this handler does nothing beyond the view model
                            // call.
                            if (action.category.sections.isEmpty()) {
                                LeftMenu.selectedId = action.category.id
                                // The coroutine is tied to the view lifecycle, so it is cancelled
                                // if the view is destroyed during the lookup, and requireContext
                                // is then not reached.
                                viewLifecycleOwner.lifecycleScope.launch {
                                    // The database read runs off the main thread; the code resumes
                                    // on the main thread to open the section, and a null result
                                    // opens nothing.
                                    val seccionLite = withContext(Dispatchers.IO) {
                                        dbm.getSeccionLite(action.category.id)
                                    }
                                    seccionLite?.let {
                                        LeftMenu.openSection(
                                            requireContext(),
                                            it
                                        )
                                    }
                                }
                            }
                        }
                        is MenuAction.ClickSection -> {
                            LeftMenu.selectedId = action.section.id
                            // Unlike the header path, this uses the in-memory list, not the
                            // database. An out-of-range index or an unknown id gives null and no
                            // navigation.
                            val seccionLite = categories.getOrNull(
                                action.categoryIndex
                            )?.lstSeccionesLite?.firstOrNull { it.id == action.section.id }
                            // Whether the clicked section is the category's first one; the result is not used
                            categories.getOrNull(action.categoryIndex)
                                ?.lstSeccionesLite
                                ?.firstOrNull()
                                ?.let { it.id == action.section.id }
                            (activity as? MainActivity)?.currentModule
                            seccionLite?.let {
                                LeftMenu.openSection(
                                    requireContext(),
                                    it
                                )
                            }
                        }
                        is MenuAction.LongClickSection -> {
                            val appWidgetManager = AppWidgetManager.getInstance(requireContext())
                            // Requires both the static flag and a launcher that can pin widgets;
                            // if either is false, a long press does nothing here.
                            if (PortadaOptionsBottomSheetDialog.shouldShowMenu && appWidgetManager.isRequestPinAppWidgetSupported) {
                                categories.getOrNull(action.categoryIndex)?.lstSeccionesLite?.firstOrNull { it.id == action.section.id }
                                    ?.let { seccionLite ->
                                        Log.d(TAG, "onLongClick -> seccionLite.tipop ${seccionLite.tipop}")
                                        // The check uses tipo, while the log line above prints
                                        // tipop.
                                        if (seccionLite.tipo == "10000") {
                                            // The dialog is shown with the child fragment manager,
                                            // so it belongs to this fragment.
                                            PortadaOptionsBottomSheetDialog.getInstance(seccionLite).show(
                                                childFragmentManager,
                                                "PortadaOptionsBottomSheetDialog"
                                            )
                                        }
                                    }
                            }
                        }
                        is MenuAction.ClickRightMenuIcon -> {
                            (activity as? MainActivity)?.findViewById<DrawerLayout>(R.id.drawer_layout)?.openDrawer(GravityCompat.END)
                        }
                        is MenuAction.ClickSearchIcon -> {
                            if (activity is MainActivity) {
                                (activity as MainActivity).onClickTopBarSearchAction()
                            }
                        }
                        // Back is delegated to the activity's own handler rather than the default
                        // dispatcher.
                        MenuAction.NavigateBack -> {
                            if (activity is MainActivity) {
                                (activity as MainActivity).handleOnBackPressedCustom()
                            }
                        }
                        is MenuAction.ClickNavigationBarButton -> {
                            (activity as? MainActivity)?.onClickNavigationBarButton(action.index)
                        }
                        // The view model counts the taps on the title.
                        MenuAction.ClickTitle -> {}
                    }
                }
            )
        }

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val appWidgetManager = AppWidgetManager.getInstance(requireContext())
        if (PortadaOptionsBottomSheetDialog.shouldShowMenu && appWidgetManager.isRequestPinAppWidgetSupported) {
            // This is a second long-click path through LeftMenu, gated the same way as the Compose
            // one but filtering on a non-null section with tipop not equal to 0.
            LeftMenu.setOnLongClickListener { seccionLite ->
                Log.d(TAG, "onLongClick -> seccionLite.tipop ${seccionLite?.tipop}")
                if (seccionLite != null && seccionLite.tipop != 0) {
                    PortadaOptionsBottomSheetDialog.getInstance(seccionLite).show(
                        childFragmentManager,
                        "PortadaOptionsBottomSheetDialog"
                    )
                }
            }
        }
    }

    override fun onDestroyView() {
        // Clearing before super ensures LeftMenu no longer holds a listener that references this
        // view's child fragment manager once the view is gone. This pairs with the registration in
        // onViewCreated.
        LeftMenu.removeOnLongClickListener()
        super.onDestroyView()
    }

    companion object {
        /**
         * Takes no arguments; everything the fragment needs comes from the activity and the data
         * manager at view creation.
         */
        fun newInstance() = MenuFragment()
        const val TAG = "MenuFragment"
    }
}
