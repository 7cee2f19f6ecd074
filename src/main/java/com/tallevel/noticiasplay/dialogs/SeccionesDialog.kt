/*
 * A bottom sheet that lets the user pick sections from one of several catalogs and reports the
 * picks to a listener. getInstance stores the catalog kind and a string of preselected ids as
 * arguments. onCreate reads them and builds an ordered id-to-name map from the data manager.
 * onViewCreated turns that map into SelectableSection items, gives them to
 * SelectSectionsViewModel, and binds two chip lists to its selected and unselected LiveData. Chip
 * taps, unselect-all and the accept item all change state through the view model.
 */
package com.tallevel.noticiasplay.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.section_selector.domain.SelectableSection
import com.tallevel.noticiasplay.section_selector.presentation.SectionChipsAdapter
import com.tallevel.noticiasplay.section_selector.presentation.SelectSectionsViewModel
import com.tallevel.noticiasplay.utilities.Utils

class SeccionesDialog : BottomSheetDialogFragment() {

    /**
     * onApply is called only from the accept menu item; onCancel is called from this fragment's
     * onCancel override.
     */
    interface SeccionesDialogListener {
        fun onApply(selectedSections: List<SelectableSection>)
        fun onCancel()
    }

    private val viewModel by viewModels<SelectSectionsViewModel>()

    /**
     * Holds one of the SECCION_ constants; it stays 0 (SECCION_NOTICIAS) when no arguments were
     * set.
     */
    private var seccion = 0
    private var idsSeleccion: String? = null
    /**
     * A LinkedHashMap keeps the data manager's order, so chips appear in that order. A repeated id
     * keeps its first position but takes the later name.
     */
    private lateinit var sections : MutableMap<String, String>
    /**
     * This is a plain field, not an argument, so a recreated fragment starts with it null until
     * the caller sets it again.
     */
    var listener: SeccionesDialogListener? = null
        set(value) {
            field = value
        }
    private lateinit var toolbar: MaterialToolbar
    private lateinit var noSectionsSelectedTextView: TextView
    private lateinit var unselectAll: MaterialButton
    private lateinit var unselectedSectionsRecyclerView: RecyclerView
    private lateinit var selectedSectionsRecyclerView: RecyclerView
    private lateinit var unselectedSectionsAdapter: SectionChipsAdapter
    private lateinit var selectedSectionsAdapter: SectionChipsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle: Bundle? = arguments
        if (bundle != null) {
            seccion = bundle.getInt(KEY_SECCION)
            idsSeleccion = bundle.getString(KEY_IDS_SELECCION)
        }
        val context = requireContext()
        val dataManager = Utils.getDataManager(context)
        sections = LinkedHashMap()
        // Any other seccion value leaves the map empty, so no chips are shown. Photo-store and
        // social-photo dialogs share the same fototiendaSubs catalog.
        when (seccion) {
            SECCION_NOTICIAS -> {
                val list = dataManager.seccionesBusqueda
                for (item in list) {
                    sections[item.id.toString()] = item.nombre.toString()
                }
            }
            SECCION_FOTOS_SOCIALES, SECCION_FOTOTIENDA -> {
                val fototiendaSubsList = dataManager.fototiendaSubs
                for (item in fototiendaSubsList) {
                    sections[item.id.toString()] = item.name.toString()
                }
            }
            SECCION_ALERTAS -> {
                val listAlertas = dataManager.getSeccionesAlertas()
                for (item in listAlertas) {
                    sections[item.id.toString()] = item.name.toString()
                }
            }
        }
        Log.d(TAG, "onCreate() $sections")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = super.onCreateDialog(savedInstanceState)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.dialog_bottom_sheet_select_sections, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity content height is used as both the peek height and the sheet height, so the
        // sheet covers the content area.
        val measuredHeight = requireActivity().findViewById<View>(android.R.id.content).measuredHeight
        val dialog = dialog as BottomSheetDialog
        // With skipCollapsed, dragging the expanded sheet down hides it instead of stopping at a
        // collapsed state.
        with(dialog.behavior) {
            state = BottomSheetBehavior.STATE_EXPANDED
            skipCollapsed = true
            peekHeight = measuredHeight
        }

        view.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, measuredHeight
        )

        toolbar = view.findViewById(R.id.toolbar)
        unselectAll = view.findViewById(R.id.unselect_all)

        // cancel() rather than dismiss(), so onCancel runs and notifies the listener before
        // onDismiss clears it.
        toolbar.setNavigationOnClickListener {
            this@SeccionesDialog.dialog?.cancel()
        }

        toolbar.setOnMenuItemClickListener {
            when(it.itemId) {
                R.id.accept_item -> {
                    // dismiss() does not go through onCancel, so only onApply reaches the
                    // listener. An unset LiveData is sent as an empty list.
                    listener?.onApply(viewModel.selectedSections.value ?: listOf())
                    this@SeccionesDialog.dialog?.dismiss()
                    return@setOnMenuItemClickListener true
                }
                else -> false
            }
        }

        unselectAll.setOnClickListener {
            viewModel.unsetAllAsSelected()
        }

        noSectionsSelectedTextView = view.findViewById(R.id.no_selected_text_view)

        // Preselected ids are matched by whole tokens split on non-word runs. For example, "3,12,
        // 7" gives ["3","12","7"], so key "12" is selected but "1" is not. A null string leaves
        // every item unselected.
        val values = sections
            .entries
            .map {
                SelectableSection(
                    sectionId = it.key,
                    sectionName = it.value,
                    selected = idsSeleccion?.split(Regex("\\W+"))?.contains(it.key) ?: false)
            }

        // The view model receives the built items; the chip lists below show only what its
        // LiveData emits.
        viewModel.sections = values.toMutableList()

        unselectedSectionsRecyclerView = view.findViewById(R.id.unselected_sections_recycler_view)
        // Flexbox wraps the unselected chips into left-aligned rows. Tapping one asks the view
        // model to select it.
        val flexboxManager = FlexboxLayoutManager(requireContext())
        flexboxManager.flexDirection = FlexDirection.ROW
        flexboxManager.justifyContent = JustifyContent.FLEX_START
        unselectedSectionsRecyclerView.layoutManager = flexboxManager
        unselectedSectionsAdapter = SectionChipsAdapter(
            deletable = false,
            onClick = { chip ->
                viewModel.setAsSelected(chip)
            }
        )
        unselectedSectionsRecyclerView.adapter = unselectedSectionsAdapter

        selectedSectionsRecyclerView = view.findViewById(R.id.selected_sections_recycler_view)
        val linearLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        selectedSectionsRecyclerView.layoutManager = linearLayoutManager
        // Selected chips sit in one horizontal row and are shown as deletable. Tapping one asks
        // the view model to unselect it.
        selectedSectionsAdapter = SectionChipsAdapter(
            deletable = true,
            onClick = { chip ->
                viewModel.unsetAsSelected(chip)
            }
        )
        selectedSectionsRecyclerView.adapter = selectedSectionsAdapter

        // Observers use viewLifecycleOwner, so they stop when the dialog's view is destroyed.
        viewModel.unselectedSections.observe(viewLifecycleOwner) { chips ->
            unselectedSectionsAdapter.submitList(chips)
        }

        viewModel.selectedSections.observe(viewLifecycleOwner) { chips ->
            selectedSectionsAdapter.submitList(chips)
            // Accept and unselect-all are enabled only while at least one section is selected. The
            // first toolbar menu item is treated as the accept item.
            noSectionsSelectedTextView.visibility = if (chips.isEmpty()) View.VISIBLE else View.GONE
            unselectAll.isEnabled = chips.isNotEmpty()
            toolbar.menu.getItem(0).isEnabled = chips.isNotEmpty()
        }
    }

    /**
     * The listener is notified before the base class handles the cancel, and the dismissal that
     * follows clears the listener.
     */
    override fun onCancel(dialog: DialogInterface) {
        listener?.onCancel()
        super.onCancel(dialog)
    }

    /**
     * Clearing the listener here stops a closed dialog from keeping a reference to its caller or
     * reporting to it again.
     */
    override fun onDismiss(dialog: DialogInterface) {
        listener = null
        super.onDismiss(dialog)
    }

    companion object {
        val TAG = "SeccionesDialog"

        private const val KEY_SECCION = "seccion"
        private const val KEY_IDS_SELECCION = "idsSeleccion"

        private const val SECCION_TODAS = "Todas"

        /**
         * These are the values getInstance accepts as seccion. Each one selects a catalog branch
         * in onCreate.
         */
        const val SECCION_NOTICIAS = 0

        const val SECCION_FOTOTIENDA = 1

        const val SECCION_ALERTAS = 2

        const val SECCION_FOTOS_SOCIALES = 3

        @JvmStatic
        fun getInstance(seccion: Int, idsSeleccion: String?): SeccionesDialog {
            val fragment: SeccionesDialog = SeccionesDialog()
            val args = Bundle()
            args.putInt(KEY_SECCION, seccion)
            args.putString(KEY_IDS_SELECCION, idsSeleccion)
            fragment.arguments = args
            return fragment
        }
    }
}
