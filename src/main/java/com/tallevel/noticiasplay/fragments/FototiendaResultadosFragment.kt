/*
 * Shows paginated search results for a date range and section in a list or grid, loading pages
 * from a JSON search service as the user scrolls. onCreateView restores state from a ViewModel,
 * fills missing filters and paging limits from configuration, then either shows the kept list or
 * requests page 0 behind a loading animation. downloadPage builds the request and hands the reply
 * to onDownloadData, which merges the parsed page into a shared list whose trailing null entry
 * marks that another page can be loaded. The scroll listener watches for that null entry becoming
 * fully visible, and the canRequestPage flag lets only one request run at a time.
 */
package com.tallevel.noticiasplay.fragments

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.adapters.SearchResultsAdapter
import com.tallevel.noticiasplay.objects.Busqueda
import com.tallevel.noticiasplay.objects.BusquedaResultados
import com.tallevel.noticiasplay.parser.BusquedaParser
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.viewmodels.FototiendaResultadosFragmentViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import org.json.JSONException
import org.json.JSONObject

class FototiendaResultadosFragment : Fragment() {
    private var fechaIni: String? = null
    private var fechaFin: String? = null
    private var idSeccionFT: String? = null
    private lateinit var fototiendaPage: Busqueda
    private var currentPage = 0
    private var totalPages = 0
    private var totalElements = 0
    private var maxPages = 0
    private var maxElements = 0
    private var pageSize = 0
    /**
     * Page index of the latest request; onDownloadData drops any reply whose page differs from it.
     */
    private var requestedPage = 0
    /**
     * Paging gate: cleared while a request is pending, and left cleared after a failed or empty
     * reply.
     */
    private var canRequestPage = false
    /**
     * Results handed to the adapter; a null last entry is the placeholder that triggers the next
     * page. The ViewModel keeps the same list so it outlives the view.
     */
    private var lstFototiendaElements: MutableList<BusquedaResultados?>? = null
    private var viewModel: FototiendaResultadosFragmentViewModel? = null
    private lateinit var mAdapter: SearchResultsAdapter
    private var noResultsView: LinearLayout? = null
    private var search: String? = null
    private lateinit var scrollListener: RecyclerView.OnScrollListener
    private lateinit var rvResults: RecyclerView
    private lateinit var ivLoading: ImageView
    /**
     * Formats dates as year, month and day digits, the form used for the default date range.
     */
    private val dateFormat = SimpleDateFormat("yyyyMMdd", Utils.LOCALE_MX)
    private var listener: FTRFragmentListener? = null

    /**
     * Receives foundResults; this class only calls it with true, once per accepted page.
     */
    interface FTRFragmentListener {
        fun foundResults(found: Boolean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // retainInstance keeps this fragment object, with its fields, across activity recreation.
        retainInstance = true
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager
                    // GridLayoutManager extends LinearLayoutManager, so grids are checked too; any
                    // other manager gives -1, which equals NO_POSITION and is rejected below.
                    val positionToCheck = if (layoutManager is LinearLayoutManager) layoutManager.findLastCompletelyVisibleItemPosition() else -1
                    lstFototiendaElements?.run {
                        // A page is requested only when the fully visible last item is the null
                        // placeholder and no request is pending; e.g. 20 results with the
                        // placeholder at index 20 start page currentPage + 1 once index 20 is
                        // fully shown.
                        if (canRequestPage && positionToCheck != RecyclerView.NO_POSITION && size > positionToCheck && get(positionToCheck) == null) {
                            downloadPage(currentPage + 1, view)
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs only when the activity handles configuration changes itself; the position is read
     * before the swap because a new layout manager starts at the top, and the column count is
     * recalculated for the new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Store first visible view
        val firstVisible = if (rvResults.layoutManager is LinearLayoutManager) (rvResults.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() else 0
        // SetLayoutManager and calculate item columns
        rvResults.layoutManager = getLayoutManager(rvResults.context)
        // Scroll to first visible view
        rvResults.layoutManager!!.scrollToPosition(firstVisible)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // Order matters: initViewModel must run before restoreData reads it, restoreData before
        // initAttrs so only still-missing filters get defaults, and initAttrs before downloadPage
        // because it sets canRequestPage; ivLoading and rvResults must exist before
        // showLoadingAnimation.
        val view = inflater.inflate(R.layout.fragment_resultados_fototienda, container, false).also {
            // Setup view model and data
            initViewModel()
            // Setup loading animation
            ivLoading = it.findViewById(R.id.ivLoading)
            restoreData()
            // Read pagination and filter attrs
            initAttrs(inflater.context)

            // Setup recycler view and adapter
            rvResults = it.findViewById(R.id.fototienda_recycler)
            // The adapter starts without data; it receives the list either from the restored copy
            // below or from onDownloadData.
            mAdapter = SearchResultsAdapter(requireContext(), null, 3, search ?: "")
            rvResults.apply {
                adapter = mAdapter
                layoutManager = getLayoutManager(inflater.context)
                setHasFixedSize(true)
            }
            // Swap data or request first page
            if (!Utilities.isNullorEmptyList(lstFototiendaElements)) {
                mAdapter.swapData(lstFototiendaElements!!)
            } else {
                // The inflated view is passed because this.view is still null inside onCreateView,
                // and downloadPage returns early without a view.
                downloadPage(0, it)
                showLoadingAnimation()
            }
            // Pads the list by the system bar insets on the left, right and bottom while keeping
            // its top padding; the insets are returned unconsumed.
            ViewCompat.setOnApplyWindowInsetsListener(it) { view,
                                                            windowInsets ->
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.findViewById<RecyclerView>(R.id.fototienda_recycler).apply {
                    setPadding(insets.left, paddingTop, insets.right, insets.bottom)
                }
                windowInsets
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // noResultsView is set only here; showNoResultsFrame does nothing while it is null.
        noResultsView = view.findViewById(R.id.noResults)
    }

    override fun onResume() {
        super.onResume()
        // The scroll listener is attached only between onResume and onPause, so no page is
        // requested while the fragment is not resumed.
        rvResults.addOnScrollListener(scrollListener)
    }

    override fun onPause() {
        rvResults.removeOnScrollListener(scrollListener)
        super.onPause()
    }

    /**
     * Copies the ViewModel's paging state, filters and list into the fields; numeric fields keep
     * their value when the ViewModel is null, while the filters and list become null.
     */
    private fun restoreData() {
        currentPage = viewModel?.currentPage ?: currentPage
        requestedPage = viewModel?.requestedPage ?: requestedPage
        totalPages = viewModel?.totalPages ?: requestedPage
        totalElements = viewModel?.totalElements ?: totalElements
        search = viewModel?.search
        fechaIni = viewModel?.fechaIni
        fechaFin = viewModel?.fechaFin
        idSeccionFT = viewModel?.idSeccionFT
        lstFototiendaElements = viewModel?.fototiendaList
    }

    private fun initViewModel() {
        // The factory receives the filters set by getInstance; they seed the ViewModel only when
        // it is created, and an existing ViewModel is returned as it is.
        viewModel = ViewModelProvider(this, FototiendaResultadosFragmentViewModel.Factory(search, fechaIni, fechaFin, idSeccionFT)).get(FototiendaResultadosFragmentViewModel::class.java)
    }
    
    private fun initAttrs(context: Context) {
        val configManager = Utils.getDataManager(context)
        // Setup pagination params
        pageSize = Utilities.coarseInt(configManager.getConfig(Config.VAL_PAGINACION), 20)
        maxElements = Utilities.coarseInt(configManager.getConfig(Config.VAL_MAX_FOTOTIENDA), 200)
        maxPages = maxElements/pageSize
        if (Utilities.isNullorEmpty(fechaIni)) fechaIni = getDefaultFechaIni(context)
        if (Utilities.isNullorEmpty(fechaFin)) fechaFin = dateFormat.format(Calendar.getInstance().time)
        if (Utilities.isNullorEmpty(idSeccionFT)) idSeccionFT = configManager.getConfig(Config.VAL_SUBIDFOTOTIENDA)
        // Without a list to show, paging starts over from page 0.
        if (Utilities.isNullorEmptyList(lstFototiendaElements)) {
            currentPage = 0
            totalElements = 0
            totalPages = 0
        }
        canRequestPage = true
    }

    private fun getDefaultFechaIni(context: Context): String {
        val configManager = Utils.getDataManager(context)
        val minYears = configManager.getConfig(Config.FT_ANIO_MINIMO)
        val cal = Calendar.getInstance()
        // The configured value is subtracted as years. A missing or non-numeric value falls back to
        // 365 days before today.
        if (Utilities.isNumeric(minYears)) cal.add(Calendar.YEAR, minYears!!.toInt() * -1)
        else cal.add(Calendar.DAY_OF_YEAR, -365)
        return dateFormat.format(cal.time)
    }

    private fun getLayoutManager(context: Context): RecyclerView.LayoutManager {
        val numOfColumns = calculateCols(context)
        // One column uses a plain vertical list; two or three columns use a vertical grid.
        return if(numOfColumns == COL_CEL_PORT) LinearLayoutManager(context, RecyclerView.VERTICAL, false) else GridLayoutManager(context, numOfColumns, GridLayoutManager.VERTICAL, false)
    }

    private fun downloadPage(page: Int, rootView: View?) {
        requestedPage = page
        val view = rootView ?: this.view
        // Returns without a request while another is pending or when there is no view; clearing
        // the flag next blocks repeat calls from the scroll listener until onDownloadData runs.
        if (!canRequestPage || view == null) return
        canRequestPage = false
        val params: JSONObject = JSONObject().also {
            try {
                // Prepare params for web service
                it.put("fuente", requireActivity().resources.getString(R.string.busqueda_idFuente))
                it.put("producto", requireActivity().resources.getString(R.string.busqueda_idProducto))
                it.put("elemento", TIPO_ELEMENTO_FOTOTIENDA)
                // An empty section is sent as "0" and empty dates are replaced by Utils helpers;
                // the page index goes as a string while the page size goes as a number.
                it.put("seccion", if (Utilities.isNullorEmpty(idSeccionFT)) "0" else idSeccionFT)
                it.put("fechaInicial", if (Utilities.isNullorEmpty(fechaIni)) Utils.get3YearsAgo(Utils.getCurrentDate(null)) else fechaIni)
                it.put("fechaFinal", if (Utilities.isNullorEmpty(fechaFin)) Utils.getCurrentDate(null) else fechaFin)
                it.put("indiceDePagina", page.toString())
                it.put("resultadosPorPagina", pageSize)
                it.put("texto", search)
                it.put("highlight", true)
                it.put("separarRedesSociales", true)
            } catch (e: JSONException) {
                Log.e(SearchFragment.TAG, "getParamsJSON(): " + e.message)
            }
        }
        Log.i(SearchFragment.TAG, "getParamsJSON(): $params")
        // A fresh Busqueda is filled by the parser for every request, and onDownloadData reads its
        // results, page and totals from it.
        fototiendaPage = Busqueda(0)

        requireContext().applicationContext.run {
            // The endpoint comes from configuration; the callback ignores its second argument and
            // passes only the success flag.
            JsonDownloader().parser(BusquedaParser(9, fototiendaPage)).body(params).async(Utils.getDataManager(this).getConfig(Config.URL_WS_BUSQUEDAS), { success, _ ->
                onDownloadData(success)
            })
        }
    }

    private fun calculateCols(context: Context): Int {
        // E.g. a real width of 1200 px halves to 600; with a usable width of 1080 px the check
        // below passes.
        val calculatedWidth = Screen.getRealWidth(context) / 2
        val screenWidth = Screen.getWidth(context)
        // Only treat the device as a tablet when half of the real width is below the usable width
        val sw600DpSupport = calculatedWidth < screenWidth
        val isTablet = Screen.isTablet(context) && sw600DpSupport
        val isLandscape = Screen.isLandscape(context)
        // Tablets get 3 columns in landscape and 2 in portrait; other devices get 2 and 1.
        return if (isTablet) if (isLandscape) COL_TBL_LAND else COL_TBL_PORT else if (isLandscape) COL_CEL_LAND else COL_CEL_PORT
    }

    private fun showLoadingAnimation() {
        ivLoading.visibility = View.VISIBLE
        rvResults.visibility = View.GONE
        Utils.startAnimation(requireActivity().applicationContext, ivLoading, R.anim.pulse)
    }

    private fun stopLoadingAnimation() {
        // The visibility check turns repeated calls into no-ops after the first one.
        if (ivLoading.visibility != View.GONE) {
            ivLoading.visibility = View.GONE
            rvResults.visibility = View.VISIBLE
            Utils.stopAnimation(ivLoading)
        }
    }

    fun onDownloadData(success: Boolean) {
        val hasPageData = !Utilities.isNullorEmptyList(fototiendaPage.resultados)
        // A reply is accepted only with success, at least one result and the same page index as
        // requestedPage; anything else goes to the failure branch.
        val isSamePage = requestedPage == fototiendaPage.pagina

        val rootView = view
        // The flag is set again before any branch; the failure branch clears it, so no further
        // page loads after an empty or failed reply.
        canRequestPage = true
        rootView?.run {
            if (success && hasPageData && isSamePage) {
                showNoResultsFrame(false)
                currentPage = fototiendaPage.pagina
                viewModel!!.currentPage = currentPage
                // 1st page
                if (lstFototiendaElements == null) {
                    // First page: e.g. totalPages 5 adds one null placeholder after the results;
                    // with one page no placeholder is added and scrolling never asks for more.
                    lstFototiendaElements = fototiendaPage.resultados.toMutableList<BusquedaResultados?>()
                    totalElements = fototiendaPage.totalDeResultados
                    totalPages = fototiendaPage.maximoDePaginas
                    viewModel!!.totalElements = totalElements
                    viewModel!!.totalPages = totalPages
                    if (totalPages > 1) lstFototiendaElements?.add(null)
                } else {
                    // Additional pages
                    lstFototiendaElements!!.run {
                        // Inserts before the last entry, the placeholder; e.g. 20 results with the
                        // placeholder at index 20 become 40 results with the placeholder at index
                        // 40.
                        addAll(size - 1, fototiendaPage.resultados)
                        // Remove loading view at the end
                        if ((currentPage == maxPages - 1 || currentPage == totalPages - 1) && get(size -1) == null) {
                            removeAt(size - 1)
                        }
                    }
                }
                listener?.foundResults(true)
                viewModel!!.fototiendaList = lstFototiendaElements
                mAdapter.swapData(lstFototiendaElements!!)
            } else {
                activity?.run {
                    canRequestPage = false
                    if (!Utils.isNullorEmptyList(lstFototiendaElements)) {
                        // Drops the list's last entry and hands the shorter list to both the
                        // ViewModel and the adapter.
                        lstFototiendaElements?.removeAt(lstFototiendaElements!!.size - 1)
                        viewModel!!.fototiendaList = lstFototiendaElements
                        mAdapter.swapData(lstFototiendaElements!!)
                    }
                    // The snackbar anchors to the activity's R.id.resultados view, and the
                    // no-results frame shows even when earlier pages remain listed.
                    Snackbar.make(findViewById<View>(R.id.resultados), R.string.noResultados, Snackbar.LENGTH_LONG).show()
                    showNoResultsFrame(true)
                }
            }
            stopLoadingAnimation()
            // Sent after every reply handled while the view exists, success or not, with the
            // search text as a parameter.
            Utils.sendInfostats(context, "121", "Desarrollomovil_10", null, false,
                "grcd1=busquedapalabras:$search")
        }
    }

    /**
     * Stores the single listener told about accepted pages; a new call replaces the previous one.
     */
    fun setGossipDialogListener(listener: FTRFragmentListener?) {
        this.listener = listener
    }

    private fun showNoResultsFrame(show: Boolean) {
        noResultsView?.visibility = if (show) View.VISIBLE else View.GONE
    }

    companion object {
        const val TAG = "FototiendaResultadosFragment"
        private const val USER_AGENT = "greforma/iphonenoticias"
        private const val TIPO_ELEMENTO_FOTOTIENDA = "fototienda"
        private const val DEFAULT_PAGE_SIZE = 20
        private const val DEFAULT_MAX_ELEMENTS = 200
        private const val FIRST_PAGE = 0

        // Cols
        private const val COL_CEL_PORT = 1
        /**
         * Only COL_CEL_PORT selects LinearLayoutManager, so a phone in landscape and a tablet in
         * portrait both get a two-column grid.
         */
        private const val COL_CEL_LAND = 2
        private const val COL_TBL_PORT = 2
        private const val COL_TBL_LAND = 3

        // Params consts
        private const val PSEARCH = "search"
        private const val PIDCATEGORIA = "idCategoria"
        private const val PFECHAINI = "fechaIni"
        private const val PFECHAFIN = "fechaFin"
        private const val PPLAZA = "plaza"
        private const val PPAGINA = "page"
        private const val PSIZE = "size"

        /**
         * Filters are set on fields, not in an arguments Bundle; initViewModel passes them to the
         * ViewModel factory when the view is first created.
         */
        fun getInstance(search: String?, fechaIni: String?, fechaFin: String?, idSeccionFT: String?): FototiendaResultadosFragment {
            val fragment = FototiendaResultadosFragment()
            fragment.search = search
            fragment.fechaIni = fechaIni
            fragment.fechaFin = fechaFin
            fragment.idSeccionFT = idSeccionFT
            return fragment
        }
    }
}
