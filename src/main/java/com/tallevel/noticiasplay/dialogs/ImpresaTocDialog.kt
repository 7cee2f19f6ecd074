/*
 * Shows a table of contents for a list of ImpresaPagina pages: a Compose header steps between
 * pages and a Compose list shows the articles of the current page. The pages and positions live in
 * ImpresaTocDialogViewModel, so they outlive view recreation, while ImpresaTOCViewModel holds the
 * UI state that both Compose views collect. Moving between pages updates both view models and
 * tells pageListener; picking an article tells pageListener and closes. On tablets it floats at
 * the top right and is dismissed; on phones it spans the full width, hides the host toolbar and
 * header, and is closed by popping the back stack.
 */
package com.tallevel.noticiasplay.dialogs

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.fragments.ImpresaDetallePagerFragment
import com.tallevel.noticiasplay.impresatoc.ui.ImpresaTOCViewModel
import com.tallevel.noticiasplay.impresatoc.ui.components.ImpresaTOCArticleList
import com.tallevel.noticiasplay.impresatoc.ui.components.ImpresaTocHeader
import com.tallevel.noticiasplay.interfaces.Navigable
import com.tallevel.noticiasplay.objects.ImpresaPagina
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.viewmodels.ImpresaTocDialogViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ImpresaTocDialog : DialogFragment(), Navigable {
    private var isTablet = false

    private lateinit var header: ComposeView
    private lateinit var articlesLC: ComposeView

    /**
     * The caller sets these before the view is created; they only seed the view model factory and
     * are then overwritten from the view model in restoreData.
     */
    var paginas: List<ImpresaPagina> = ArrayList()

    var pagePosition = 0
    var articlePosition = 0
    private var initPage = 0

    private lateinit var viewModel: ImpresaTocDialogViewModel
    private lateinit var composeViewModel: ImpresaTOCViewModel

    var pageListener: ImpresaDetallePagerFragment.PageChangeListener? = null

    /**
     * Reads the clicked view's tag as the navigation type, so the tag must parse as an integer or
     * toInt() throws.
     */
    private val cListener = View.OnClickListener { v -> executeNavigation(v.tag.toString().toInt()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?): View? {
        isTablet = Screen.isTablet(inflater.context)

        dialog?.run {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawableResource(R.drawable.bkg_ei_toc_dialog)
        }

        val view = inflater.inflate(R.layout.dialog_ei_toc, container, false)

        header = view.findViewById(R.id.cv_impresatoc_header)
        articlesLC = view.findViewById(R.id.cv_impresatoc_list)

        // Has to run before restoreData, which reads both lateinit view models.
        initViewModel()

        restoreData()
        // close() is posted to the main dispatcher, so this view is still returned and the dialog
        // is removed afterwards.
        if (paginas.isEmpty()) {
            close()
        }

        if (paginas.isNotEmpty()) {
            pagePosition = if (pagePosition < paginas.size) pagePosition else 0

            header.setContent {
                val uiState by composeViewModel.uiState.collectAsState()
                // The arrow callback first moves pagePosition and reloads the articles, then
                // forwards the same type to the Compose view model.
                ImpresaTocHeader(uiState.selectedPage, uiState.totalPages, { i ->
                    executeNavigation(i)
                    composeViewModel.navigatePages(i)
                })
            }

            articlesLC.setContent {
                val list by composeViewModel.uiState.collectAsState()
                ImpresaTOCArticleList(list.articles, { i ->
                    pageListener?.changeArticle(i)
                    close()
                })
            }
        }

        initPage = pagePosition

        if (!isTablet) {
            view.setBackgroundColor(Color.BLACK)
        }

        return view
    }

    override fun onStart() {
        // On phones the dialog covers the full width, so the toolbar and the MainActivity header
        // are hidden while it is shown.
        if (!isTablet) {
            activity?.findViewById<Toolbar>(R.id.ei_toolbar_container)?.visibility = View.GONE
        }

        val dialog = dialog
        // Falls back to 0 when the host is not a MainActivity, so the dialog then starts at the
        // top edge.
        val headerHeight = (activity as? MainActivity)?.headerHeight ?: 0

        if (!Screen.isTablet(requireContext())) {
            (activity as? MainActivity)?.showHeader(false)
        }

        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true)

            val window = dialog.window
            if (window != null) {
                val context = requireActivity().baseContext
                val params = window.attributes
                window.setGravity(Gravity.END or Gravity.TOP)
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

                // Width share: for example, a tablet in portrait that is 1200 px wide gives a
                // dialog 540 px wide, while a phone uses the full width.
                val factor: Float =
                    if (Screen.isTablet(context)) {
                        if (Screen.isPortrait(context)) 0.45f
                        else 0.35f
                    } else 1f

                params.x = 0
                params.y = headerHeight

                params.width = (Screen.getWidth(context) * factor).toInt()
                // The height uses the shorter screen side; with a height of 2000, a width of 1080,
                // a header of 150 and a density of 3, it is 1080 - 150 - 240 = 690.
                params.height = (Screen.getHeight(context).coerceAtMost(Screen.getWidth(context)) - headerHeight - 80 * Screen.getDensidad(context)).toInt()

                window.attributes = params
            }
        }

        super.onStart()
    }

    /**
     * Reloads only the article list for the current pagePosition; a page with null articulos
     * leaves the previous list shown.
     */
    private fun updateData() {
        composeViewModel.run {
            val list =
                paginas[pagePosition].articulos?.let {
                    listConverter(
                            it
                    )
                }

            list?.let { updateArticles(it) }
        }
    }

    private fun close() {
        // Runs on the main dispatcher after the current call returns; dismissAllowingStateLoss
        // does not throw if the state has already been saved.
        CoroutineScope(Dispatchers.Main).launch {
            if (isTablet) dismissAllowingStateLoss()
            else activity?.supportFragmentManager?.popBackStack()
        }
    }

    private fun initViewModel() {
        // The factory is used only when this fragment has no view model yet, so after recreation
        // the stored pages and positions take precedence over the fields.
        viewModel = ViewModelProvider(
            this,
            ImpresaTocDialogViewModel.Factory(paginas, pagePosition, articlePosition)
        )[ImpresaTocDialogViewModel::class.java]

        // A new instance is made on each view creation, and restoreData rebuilds its state.
        composeViewModel = ImpresaTOCViewModel()
    }

    private fun restoreData() {
        paginas = viewModel.listPaginas
        // An out-of-range stored position falls back to 0; for example, position 5 with 3 pages
        // gives 0.
        pagePosition = if (viewModel.pagePosition < paginas.size) viewModel.pagePosition else 0
        articlePosition = viewModel.articlePosition

        if (!Utils.isNullorEmptyList(paginas)) {
            composeViewModel.run {
                val list =
                    paginas[pagePosition].articulos?.let {
                        listConverter(it)
                    }
                // The total and the 1-based selected page are set only when the current page has
                // articles; pagePosition 2 shows as page 3.
                if (list != null) {
                    updateArticles(list)
                    updateTotalPages(paginas.size)
                    updateSelectedPage(pagePosition + 1)
                }
            }
        }
    }

    override val actualPosition: Int
        get() = pagePosition

    /**
     * The last valid index, which is -1 when there are no pages.
     */
    override val maxPosition: Int
        get() = paginas.size - 1

    /**
     * Any other type leaves the position unchanged, but the articles are still reloaded and the
     * listener is still notified; the view model stores the new position so that it survives
     * recreation.
     */
    override fun executeNavigation(type: Int) {
        // 0 moves to the previous page, 1 to the next one
        when (type) {
            0 -> pagePosition --
            1 -> pagePosition ++
        }

        updateData()

        viewModel.updatePagePosition(pagePosition)
        pageListener?.changePage(pagePosition)
    }


}
