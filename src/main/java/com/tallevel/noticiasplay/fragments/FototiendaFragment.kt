/*
 * Runs a search screen with a Compose search bar and advanced filters (a date range and a set of
 * sections), above a frame that shows either a latest-items fragment or a results fragment. Each
 * filter choice is stored twice: as a text label pushed into FototiendaViewModel for display, and
 * as a yyyyMMdd string or comma-joined id list kept in fields for the query. executeSearch reads
 * the query text from the view model state plus those fields and swaps a results fragment into the
 * frame. onCreate must run before onCreateView, because the formatters and listeners it builds are
 * used there.
 */
package com.tallevel.noticiasplay.fragments

import android.app.DatePickerDialog
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.dialogs.SeccionesDialog
import com.tallevel.noticiasplay.fototienda.ui.FototiendaViewModel
import com.tallevel.noticiasplay.section_selector.domain.SelectableSection
import com.tallevel.noticiasplay.utilities.Utils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class FototiendaFragment : Fragment() {

    /**
     * Created in onCreateView only when not yet initialized. Because retainInstance keeps this
     * fragment object across configuration changes, the same view model and its state survive a
     * rotation.
     */
    private lateinit var viewModel: FototiendaViewModel
    private lateinit var cvSearchContainer: ComposeView

    /**
     * Parses and formats the yyyyMMdd strings kept in fechaBusquedaInicial and fechaBusquedaFinal;
     * getMillis reads them back with it.
     */
    private lateinit var sdfFechaParam: SimpleDateFormat
    /**
     * Formats the labels shown in the search UI, for example 5 March 2024 becomes "5" plus the
     * month name plus "2024".
     */
    private lateinit var sdfFechaTexto: SimpleDateFormat

    private var oclFechaIni : View.OnClickListener? = null
    private var oclFechaFin : View.OnClickListener? = null
    private var oclSecciones : View.OnClickListener? = null

    private var buttonApplyFilters : Button? = null

    /**
     * Display names of the chosen sections, joined with ", ", saved and restored so the editions
     * label can be rebuilt in onCreateView.
     */
    private var seccionNombres
            : String? = null
    var seccionIds // para poner como parametro de consulta
            : String? = null

    lateinit var seccionesListener: SeccionesDialog.SeccionesDialogListener
    lateinit var fechainicioListener: DatePickerDialog.OnDateSetListener
    lateinit var fechafinListener: DatePickerDialog.OnDateSetListener

    /**
     * Query dates as yyyyMMdd strings, for example "20240305". Null until onCreateView fills
     * defaults or a picker or saved state sets them.
     */
    var fechaBusquedaInicial: String? = null
    var fechaBusquedaFinal: String? = null

    /**
     * Saved and restored under KEY_BUSQUEDA_AVANZADA.
     */
    private var busquedaConfig = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true

        sdfFechaTexto = SimpleDateFormat("d MMMM yyyy", Utils.LOCALE_MX)
        sdfFechaParam = SimpleDateFormat("yyyyMMdd", Utils.LOCALE_MX)

        seccionesListener = object : SeccionesDialog.SeccionesDialogListener {
            override fun onApply(selectedSections: List<SelectableSection>) {
                // Ids are joined with a bare comma and names with ", ", so sections A (id 5) and B
                // (id 9) give "5,9" and "A, B".
                seccionIds = selectedSections.joinToString(",") { it.sectionId }
                seccionNombres = selectedSections.joinToString { it.sectionName }

                viewModel.updateEditions(selectedSections.joinToString { it.sectionName })
            }
            override fun onCancel() {}
        }

        fechainicioListener =
            DatePickerDialog.OnDateSetListener { _: DatePicker?, year: Int, month: Int, dayOfMonth: Int ->
                val calendar = Calendar.getInstance(Utils.LOCALE_MX)
                // Sets year, zero-based month and day but keeps the current time of day, so
                // selectedDate carries today's clock time rather than midnight.
                calendar[year, month] = dayOfMonth
                val selectedDate = Date(calendar.timeInMillis)

                viewModel.updateFromDate(sdfFechaTexto.format(selectedDate))
                fechaBusquedaInicial = sdfFechaParam.format(selectedDate)

                // The end date parses to midnight while selectedDate carries the current clock
                // time. So choosing the same day as the end date also counts as later, and the end
                // is reset to that same day. Choosing a later day pulls the end forward to match,
                // which keeps start no later than end.
                if (selectedDate.time > getMillis(fechaBusquedaFinal)) {
                    fechaBusquedaFinal = fechaBusquedaInicial
                    viewModel.updateToDate(sdfFechaTexto.format(selectedDate))
                }
            }

        fechafinListener =
            DatePickerDialog.OnDateSetListener { _: DatePicker?, year: Int, month: Int, dayOfMonth: Int ->
                val calendar = Calendar.getInstance(Utils.LOCALE_MX)
                calendar[year, month] = dayOfMonth
                val selectedDate = Date(calendar.timeInMillis)

                // No check against the start date is needed here, because the end picker's minDate
                // is set to the start date.
                viewModel.updateToDate(sdfFechaTexto.format(selectedDate))
                fechaBusquedaFinal = sdfFechaParam.format(selectedDate)
            }

        oclFechaIni = View.OnClickListener {
            val calendar = Calendar.getInstance()
            // getMillis falls back to the current time when the stored date is null or fails to
            // parse, so the picker then opens on today.
            calendar.timeInMillis = getMillis(fechaBusquedaInicial)
            val year = calendar[Calendar.YEAR]
            val month = calendar[Calendar.MONTH]
            val day = calendar[Calendar.DAY_OF_MONTH]

            // Fecha mínima seleccionable: 1 de enero de 2001
            calendar.clear()
            calendar[2001, Calendar.JANUARY] = 1

            val dpd = DatePickerDialog(
                requireActivity(), R.style.AppTheme_DateDialog,
                fechainicioListener, year, month, day
            )
            // Limits choices to the range from the 1 January 2001 value built above up to now.
            dpd.datePicker.maxDate = System.currentTimeMillis()
            dpd.datePicker.minDate = calendar.timeInMillis
            dpd.show()
        }

        oclFechaFin = View.OnClickListener {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = getMillis(fechaBusquedaFinal)
            val year = calendar[Calendar.YEAR]
            val month = calendar[Calendar.MONTH]
            val day = calendar[Calendar.DAY_OF_MONTH]

            val dpd = DatePickerDialog(
                requireActivity(), R.style.AppTheme_DateDialog,
                fechafinListener, year, month, day
            )
            // Prevents an end date earlier than the current start date (its midnight).
            dpd.datePicker.minDate = getMillis(fechaBusquedaInicial)
            dpd.datePicker.maxDate = System.currentTimeMillis()
            dpd.show()
        }

        oclSecciones = View.OnClickListener {
            // Passes the current comma-separated ids along with the fixed argument 1.
            val fragment = SeccionesDialog.getInstance(1, seccionIds)
            // The listener is assigned in code, not passed as an argument, which is why onResume
            // assigns it again to a dialog found by tag.
            fragment.listener = seccionesListener
            fragment.show(childFragmentManager, SeccionesDialog::class.java.name)
        }

        // Restores the query fields after process recreation; the view model labels are rebuilt
        // from them in onCreateView.
        if (savedInstanceState != null) {
            busquedaConfig = savedInstanceState.getBoolean(KEY_BUSQUEDA_AVANZADA)

            fechaBusquedaInicial = savedInstanceState.getString(KEY_FECHA_INI)
            fechaBusquedaFinal = savedInstanceState.getString(KEY_FECHA_FIN)
            seccionIds = savedInstanceState.getString(KEY_SECCION_IDS)
            seccionNombres = savedInstanceState.getString(KEY_SECCION_NOMBRES)

        }
    }

    override fun onAttach(context: Context) {
        // Reports a usage event through Utils before the fragment attaches.
        Utils.sendInfostats(context, "121", "Desarrollomovil_37", null)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.fragment_fototienda, container, false)

        // Defaults only fill gaps, so values restored from the bundle or kept by the retained
        // instance are not overwritten.
        if (fechaBusquedaInicial == null) {
            fechaBusquedaInicial =
                Utils.get3YearsAgo(Utils.getCurrentDate(null))
            val f = Calendar.getInstance()
            f.roll(Calendar.YEAR, -3)
        }
        if (fechaBusquedaFinal == null) {
            fechaBusquedaFinal = Utils.getCurrentDate(null)
        }

        if (!::viewModel.isInitialized) viewModel = FototiendaViewModel()

        // Seeding inicial
        val initialIni = Utils.get3YearsAgo(Utils.getCurrentDate(null))
        val f = Calendar.getInstance()
        f.roll(Calendar.YEAR, -3)
        // The labels are seeded from fechaBusquedaInicial, fechaBusquedaFinal and seccionNombres,
        // so they match the values used by the search.
        viewModel.updateFromDate(sdfFechaTexto.format(getMillis(fechaBusquedaInicial)))
        seccionNombres?.let { viewModel.updateEditions(it) }
        
        viewModel.updateToDate(sdfFechaTexto.format(getMillis(fechaBusquedaFinal)))

        cvSearchContainer = v.findViewById(R.id.cv_search_container)
        cvSearchContainer.setContent {
            // collectAsState recomposes the search container whenever the view model emits a new
            // state.
            val state by viewModel.state.collectAsState()

            com.tallevel.noticiasplay.fototienda.ui.components.FototiendaSearchContainer(
                state = state,
                onChangeSearchQuery = { viewModel.updateSearchQuery(it) },
                onSearch = {
                    viewModel.updateIsSearching(true)
                    viewModel.hideAdvancedSearch()
                    viewModel.updateCriteria(
                        fromDate = state.fromDate, // Viene en formato texto del filtro
                        toDate = state.toDate,
                        editions = state.editions // Nombres de las secciones seleccionadas
                    )
                    Utils.hideKeyboard(requireActivity())
                    executeSearch()
                },
                onClickAdvancedSearch = { viewModel.toggleExpandedState() },
                onChangeFromDate = {
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = getMillis(fechaBusquedaInicial)
                    val dpd = DatePickerDialog(
                        requireActivity(),
                        R.style.AppTheme_DateDialog,
                        fechainicioListener,
                        calendar[Calendar.YEAR],
                        calendar[Calendar.MONTH],
                        calendar[Calendar.DAY_OF_MONTH]
                    )
                    calendar.clear()
                    calendar[2001, Calendar.JANUARY] = 1
                    dpd.datePicker.maxDate = System.currentTimeMillis()
                    dpd.datePicker.minDate = calendar.timeInMillis
                    dpd.show()
                },
                onChangeToDate = {
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = getMillis(fechaBusquedaFinal)
                    val dpd = DatePickerDialog(
                        requireActivity(),
                        R.style.AppTheme_DateDialog,
                        fechafinListener,
                        calendar[Calendar.YEAR],
                        calendar[Calendar.MONTH],
                        calendar[Calendar.DAY_OF_MONTH]
                    )
                    dpd.datePicker.minDate = getMillis(fechaBusquedaInicial)
                    dpd.datePicker.maxDate = System.currentTimeMillis()
                    dpd.show()
                },
                onChangeEditions = {
                    val fragment = SeccionesDialog.getInstance(1, seccionIds)
                    fragment.listener = seccionesListener
                    fragment.show(this@FototiendaFragment.childFragmentManager, SeccionesDialog::class.java.name)
                }
            )
        }

        // The results fragment is tagged with its class name in executeSearch. If the child
        // fragment manager already holds it (for example after rotation), the latest-items
        // fragment is not put back over the results.
        if (childFragmentManager.findFragmentByTag(FototiendaResultadosFragment::class.java.name) == null) {
            showLoMasReciente(v)
        }

        // Adds a fixed 116 to the system bar top inset as top padding, in pixels because
        // setPadding takes pixels. The bottom padding is left as is.
        ViewCompat.setOnApplyWindowInsetsListener(v) { view: View, windowInsets: WindowInsetsCompat ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            val llFragment = view.findViewById<LinearLayout>(R.id.ll_fragment_fototienda)
            llFragment.setPadding(insets.left, insets.top + 116, insets.right, llFragment.paddingBottom)

            // Returns the insets without consuming them, so child views still receive them.
            windowInsets
        }

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        buttonApplyFilters = view.findViewById(R.id.btn_apply)
        // This button runs the query directly, without the onSearch steps that update criteria,
        // hide the advanced panel and hide the keyboard.
        buttonApplyFilters?.setOnClickListener { executeSearch() }

    }

    override fun onResume() {
        super.onResume()
        // Returns early when no section dialog is showing.
        val seccionesDlg =
            childFragmentManager.findFragmentByTag(SeccionesDialog::class.java.name) as SeccionesDialog?
                ?: return
        seccionesDlg.listener = seccionesListener
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the query-side values only; the labels are rebuilt from these when the view is
        // created.
        outState.putString(KEY_FECHA_INI, fechaBusquedaInicial)
        outState.putString(KEY_FECHA_FIN, fechaBusquedaFinal)
        outState.putString(KEY_SECCION_IDS, seccionIds)
        outState.putString(KEY_SECCION_NOMBRES, seccionNombres)
        outState.putBoolean(KEY_BUSQUEDA_AVANZADA, busquedaConfig)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.e("Fototienda", "On config changed")
    }

    fun executeSearch() {
        // The query text comes from the view model state, which onChangeSearchQuery updates on
        // each edit. An empty or null query shows a toast and leaves the frame unchanged.
        if (Utilities.isNullorEmpty(viewModel.state.value.searchQuery)) {
            Utilities.showCustomToast(
                resources.getString(R.string.msg_escriba_palabra),
                Utils.LENGTH_SHORT,
                Utils.TOAST_CENTER, requireActivity()
            )
        } else {
            val frm_Resultados =
                requireActivity().findViewById<FrameLayout>(R.id.resultados)
            // Clears views left in the frame before the fragment replace runs.
            frm_Resultados.removeAllViews()
            val ft2 = childFragmentManager.beginTransaction()
            // Uses the yyyyMMdd strings and id list for the query, not the text labels held in the
            // view model state.
            ft2.replace(
                R.id.resultados,
                FototiendaResultadosFragment.getInstance(
                    viewModel.state.value.searchQuery,
                    fechaBusquedaInicial,
                    fechaBusquedaFinal,
                    seccionIds
                ), FototiendaResultadosFragment::class.java.name
            )
            // commit schedules the transaction asynchronously, so the results fragment appears
            // after this method returns.
            ft2.commit()
        }
    }

    private fun showLoMasReciente(v: View) {
        // Fills the results frame with the latest-items fragment, tagged with its class name, so
        // the first view shows content before any search.
        val frm_Destacados = v.findViewById<FrameLayout>(R.id.resultados)
        frm_Destacados.removeAllViews()
        val ft2 = childFragmentManager.beginTransaction()
        ft2.replace(
            R.id.resultados,
            LoMasRecienteFragment.newInstance(),
            LoMasRecienteFragment::class.java.name
        )
        ft2.commit()
    }

    /**
     * Converts a yyyyMMdd string to epoch millis at midnight in the formatter's time zone. For
     * example, "20240305" gives 5 March 2024 00:00.
     */
    fun getMillis(date: String?): Long {
        var millis: Long? = null
        if (date != null) {
            try {
                millis = sdfFechaParam.parse(date)?.time
            } catch (e: ParseException) {
            }
        }
        // A null input, a ParseException or a null parse result all fall back to the current time,
        // so callers always get a usable value.
        return millis ?: System.currentTimeMillis()
    }

    companion object {
        val TAG = SearchFragment::class.java.simpleName

        /**
         * Bundle keys used by onSaveInstanceState and onCreate.
         */
        private const val KEY_BUSQUEDA_AVANZADA = "lytBusquedaAvanzada"
        private const val KEY_FECHA_INI = "fechaInicio"
        private const val KEY_FECHA_FIN = "fechaFin"
        private const val KEY_SECCION_IDS = "seccionIds"
        private const val KEY_SECCION_NOMBRES = "seccionNombres"

        fun newInstance(): FototiendaFragment {
            return FototiendaFragment()
        }
    }
}
