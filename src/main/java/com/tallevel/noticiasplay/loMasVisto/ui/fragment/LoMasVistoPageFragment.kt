/*
 * Shows a Compose news screen inside an XML-inflated fragment view. The boolean argument set by
 * newInstance is read in onCreate and decides which of the view model's two download states feeds
 * LoMasVistoScreen. Opening a note passes the note and the Success list to the view model. Retry
 * and refresh both call getLoMasVistoNotes, whichever state is shown.
 */
package com.tallevel.noticiasplay.loMasVisto.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.loMasVisto.ui.LoMasVistoViewModel
import com.tallevel.noticiasplay.lo_mas_visto.presentation.LoMasVistoDownloadUiState
import com.tallevel.noticiasplay.lo_mas_visto.presentation.screens.LoMasVistoScreen

class LoMasVistoPageFragment : Fragment() {
    /**
     * Stays null when no arguments bundle was attached.
     */
    private var isLoUltimo: Boolean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If a bundle exists but lacks the key, getBoolean yields false.
        isLoUltimo = arguments?.getBoolean(ARG_PARAMETER)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout must hold a ComposeView with id lo_mas_visto_screen; the Compose content is
        // attached to it.
        val view = inflater.inflate(R.layout.fragment_lo_mas_visto2, container, false)

        val composeView = view.findViewById<ComposeView>(R.id.lo_mas_visto_screen)

        composeView.setContent {

            val windowSizeClass = calculateWindowSizeClass(activity = requireActivity())

            val viewModel: LoMasVistoViewModel =
                viewModel(factory = LoMasVistoViewModel.Factory)

            Scaffold(modifier = Modifier.fillMaxSize()) {
                // Only an explicit false selects loMasVisto; null behaves like true.
                val uiState = if (isLoUltimo != false) viewModel.loUltimoDownloadUiState else viewModel.loMasVistoDownloadUiState
                // Notes are opened from the Success state, whose note list is cast out and sent
                // with the chosen note.
                LoMasVistoScreen(
                    windowWidthSizeClass = windowSizeClass.widthSizeClass,
                    uiState = uiState,
                    contentPadding = it,
                    onOpenNote = { selectedNoticia ->
                        viewModel.openDetail(context = requireContext(), note = selectedNoticia, notes = (uiState as LoMasVistoDownloadUiState.Success).notes)
                    },
                    onRetry = { viewModel.getLoMasVistoNotes() },
                    onRefresh = { viewModel.getLoMasVistoNotes() })

            }

        }


        return view
    }

    companion object {
        // Argument key for the fragment initialization parameter
        private const val ARG_PARAMETER = "isLoUltimo"

        @JvmStatic
        fun newInstance(isLoUltimo: Boolean) =
            LoMasVistoPageFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_PARAMETER, isLoUltimo)
                }
            }
    }
}
