/*
 * Shows printed-edition page thumbnails in a Compose screen hosted inside the fragment's XML
 * layout. The page list and height ratio come from getInstance. They are given to a
 * fragment-scoped view model through its factory and then read back from it, so the view model's
 * copy is used when the fragment is recreated. The pages are converted to UI models and pushed
 * into an activity-scoped PrintedThumbsViewModel, whose state the screen collects. A thumb click
 * stores its index with ImpresaSeccionFragment and goes back, and the MainActivity header stays
 * hidden from resume until stop.
 */
package com.tallevel.noticiasplay.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.objects.ImpresaFoto
import com.tallevel.noticiasplay.objects.ImpresaPagina
import com.tallevel.noticiasplay.printed_edition.presentation.printed_thumbs.PrintedThumbsAction
import com.tallevel.noticiasplay.printed_edition.presentation.printed_thumbs.PrintedThumbsViewModel
import com.tallevel.noticiasplay.printed_edition.presentation.printed_thumbs.models.toPrintedThumbUi
import com.tallevel.noticiasplay.printed_edition.presentation.printed_thumbs.screens.PrintedThumbsScreen
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.viewmodels.ImpresaThumbsFragmentViewModel

class ImpresaThumbsFragment : Fragment() {

    private var viewModel: ImpresaThumbsFragmentViewModel? = null
    private var paginas: List<ImpresaPagina>? = null
    /**
     * Default height ratio, replaced only when getInstance receives a positive value.
     */
    private var aspect = 0.52395767f

    private lateinit var thumbsViewModel: PrintedThumbsViewModel

    private var cvPrintedThumbsScreen: ComposeView? = null


    private fun initViewModel() {
        // The factory is used only when no view model of this type exists yet for this fragment;
        // otherwise the existing instance, with its stored pages and aspect, is returned.
        viewModel = ViewModelProvider(
            this,
            ImpresaThumbsFragmentViewModel.Factory(paginas, aspect)
        )[ImpresaThumbsFragmentViewModel::class.java]

        // Activity scope means this instance outlives the fragment and is shared with anything
        // else in the activity that asks for it.
        thumbsViewModel = ViewModelProvider(requireActivity())[PrintedThumbsViewModel::class.java]
    }

    /**
     * Depends on initViewModel having run first, since viewModel is dereferenced with !!.
     */
    private fun restoreData() {
        paginas = viewModel!!.paginas
        aspect = viewModel!!.aspect
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.fragment_ei_thumbnails,
            container,
            false
        )
        initViewModel()
        restoreData()

        // A null or empty page list leads to thumbs being null, so uiList below becomes empty
        // rather than failing.
        @Suppress("UNCHECKED_CAST")
        val thumbs = if (!Utils.isNullorEmptyList(paginas)) {
            (paginas as? List<ImpresaFoto>)?.let { ArrayList(it) }
        } else null

        // Convertimos la lista Core a lista UI
        val uiList = thumbs?.map { it.toPrintedThumbUi() } ?: emptyList()

        thumbsViewModel.updateThumbs(uiList)
        // The screen receives the same ratio kept from getInstance, or the default.
        thumbsViewModel.updateHeightRatio(aspect)

        cvPrintedThumbsScreen = view.findViewById(R.id.cv_printed_thumbs_screen)

        cvPrintedThumbsScreen?.setContent {
            val state = thumbsViewModel.state.collectAsStateWithLifecycle().value

            PrintedThumbsScreen(state = state, onAction =  {action ->
                when (action) {
                    is PrintedThumbsAction.ClickThumb -> {
                        thumbsViewModel.onAction(action)
                        // The index is stored before going back, so the previous screen can read
                        // the chosen page when it returns.
                        ImpresaSeccionFragment.setPagePosition(action.index)
                        activity?.onBackPressed()
                    }
                }


            })
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)?.run {
            showHeader(false)
            supportFragmentManager.popBackStack()
        }
    }

    override fun onStop() {
        (activity as? MainActivity)?.showHeader(true)
        super.onStop()
    }

    companion object {

        /**
         * Data is put in fields, not arguments, so the fragment depends on its view model to keep
         * it; aspect 0 or -1 leaves 0.52395767.
         */
        fun getInstance(lstPaginas: List<ImpresaPagina>?, aspect: Float) =
            ImpresaThumbsFragment().apply {

                paginas = lstPaginas

                if (aspect > 0)
                    this.aspect = aspect

            }

        const val TAG = "ImpresaThumbs"
        const val KEY = "Impresa_thumb_data"
    }
}
