/*
 * Shows articles from a feed URL as a list or grid, with pull-to-refresh. getInstance stores the
 * feed URL and id as arguments; a view model built from them keeps the articles, header and
 * last-load time across view recreation, and restoreData copies them back into fields.
 * onCreateView picks an adapter, then fetchData either reuses cached articles or downloads them
 * through loadFromWS, whose result reaches dListener. Downloads closer together than timeReload
 * milliseconds are skipped.
 */
package com.tallevel.noticiasplay.fragments

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.tallevel.grdroid.infostats.InfoStatsPersonalize
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.Downloader
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.grdroid.utilerias.InfoGR
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.grdroid.widgets_personalize.PersonalizeApi
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.adapters.BlockAdapter
import com.tallevel.noticiasplay.adapters.PortadaAdapter
import com.tallevel.noticiasplay.adapters.PortadaListAdapter
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.content.domain.objects.Header
import com.tallevel.noticiasplay.objects.Infostats3
import com.tallevel.noticiasplay.parser.ArticuloParser
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.viewmodels.PortadaOpinionFragmentViewModel

class PortadaOpinionFragment : Fragment() {
    private lateinit var mRecycler: RecyclerView
    private var mAdapter: PortadaAdapter<*>? = null
    private var idPortada = 0
    /**
     * Milliseconds of the last successful download; stays zero until one succeeds or restoreData
     * copies it, so the first loadFromWS passes the throttle check.
     */
    private var timestamp: Long = 0
    private var feedUrl: String? = null
    private var header: Header? = null
    private var is3: Infostats3? = null
    private var lstArticles: List<ArticuloBase>? = null
    private var numCols = 0
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Minimum gap between downloads in milliseconds; onCreateView replaces it with the configured
     * value, passing 30000 as the fallback.
     */
    private var timeReload = 30000L

    private var personalizeApi: PersonalizeApi? = null
    private var infoStatsPersonalize: InfoStatsPersonalize? = null
    private var viewModel: PortadaOpinionFragmentViewModel? = null

    /**
     * Needs initViewModel to have run first; it overwrites every field it sets, including feedUrl
     * and idPortada.
     */
    private fun restoreData() {
        viewModel!!.apply {
            this@PortadaOpinionFragment.feedUrl = feedUrl
            this@PortadaOpinionFragment.idPortada = idPortada
            this@PortadaOpinionFragment.timestamp = timeStamp
            this@PortadaOpinionFragment.header = header
            this@PortadaOpinionFragment.lstArticles = listArticulos
        }
    }

    private fun initViewModel() {
        val factory =
            PortadaOpinionFragmentViewModel.Factory(feedUrl, idPortada)
        viewModel = ViewModelProvider(this, factory)[PortadaOpinionFragmentViewModel::class.java]
    }

    /**
     * Example: with timeReload 30000 and the last load 12000 ms ago, tReload is 12000, so nothing
     * is downloaded and the log says to wait 18000 ms.
     */
    private fun loadFromWS() {
        val now = System.currentTimeMillis()
        val tReload = now - timestamp
        if (tReload > timeReload) {
            // New objects are made for each download and handed to ArticuloParser; dListener later
            // reads lstArticles and header from these same fields.
            is3 = Infostats3()
            lstArticles = ArrayList()
            header = Header()
            JsonDownloader().parser(
                ArticuloParser(
                    requireContext(), is3, lstArticles as MutableList<ArticuloBase>,
                    header, null, idPortada
                )
            ).async(feedUrl, dListener)
        } else {
            // Stops the spinner here, since no download will reach dListener to stop it.
            swipeRefreshLayout.isRefreshing = false
            Log.w(
                TAG, "loadFromWS(): too early to load again, wait " +
                        (timeReload - tReload) + " ms"
            )
        }
    }

    private fun fetchData() {
        // A null or empty list means nothing was cached in the view model, so download; otherwise
        // show the cached articles with no network call. mAdapter must already be set.
        if (Utilities.isNullorEmptyList(lstArticles)) {
            loadFromWS()
        } else {
            mAdapter!!.swapData(lstArticles!!, header, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        feedUrl = arguments?.getString(KEY_FEED_URL)
        // Falls back to 0 when there are no arguments.
        idPortada = arguments?.getInt(KEY_ID_PORTADA) ?: 0
        personalizeApi = PersonalizeApi(
            requireContext(),
            Utils.getDataManager(requireContext()).getConfig(
                Config.URL_PERSONALIZE_PUT_EVENTO, ""
            )!!,
            Utils.getDataManager(requireContext()).getConfig(
                Config.URL_PERSONALIZE_GET_RECOMENDACION, ""
            )!!,
            getString(R.string.plazadesc),
            getString(R.string.idgrupo),
            InfoGR.getVersionName(requireContext()) ?: "",
            Build.VERSION.RELEASE
        )
        infoStatsPersonalize = InfoStatsPersonalize()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_portada, container, false)
        initViewModel()
        // Fields read from the arguments in onCreate are replaced by what the view model holds.
        restoreData()
        val context = inflater.context
        timeReload = Utilities.coarseInt(
            Utils.getDataManager(context).getConfig(
                Config.VAL_TIME_RELOAD_SECCION
            ), 30000
        ).toLong()
        numCols = Utils.getNumCols(context)
        mRecycler = rootView.findViewById(R.id.recycler_test)
        lateinit var layoutManager: RecyclerView.LayoutManager
        // One column uses a vertical linear list; more columns use a grid whose item spans come
        // from the block adapter.
        if (numCols == 1) {
            mAdapter = PortadaListAdapter(
                requireContext(),
                inflater,
                true,
                0,
                null,
                personalizeApi,
                infoStatsPersonalize
            )
            layoutManager = LinearLayoutManager(
                context,
                RecyclerView.VERTICAL, false
            )
        } else {
            mAdapter = BlockAdapter(
                numCols, context, true, 0,
                null, personalizeApi, infoStatsPersonalize
            )
            layoutManager = GridLayoutManager(context, numCols, RecyclerView.VERTICAL, false)
            (layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val span =
                        (mAdapter as BlockAdapter).getGroupItemSpan(position)
                    // A span of zero or less makes the item fill the row; with numCols 3 and span
                    // 0 it takes all 3 columns.
                    return if (span <= 0) numCols else span
                }
            }
        }
        mRecycler.adapter = mAdapter
        mRecycler.layoutManager = layoutManager
        swipeRefreshLayout = rootView.findViewById(R.id.swipeContainer)
        // A manual refresh skips the cache check in fetchData and goes straight to the throttled
        // download.
        swipeRefreshLayout.setOnRefreshListener { loadFromWS() }
        fetchData()
        return rootView
    }

    /**
     * Results are kept only if the download succeeded, gave at least one article and mAdapter is
     * still set, which onDestroyView clears; the timestamp moves only then, so a failed or empty
     * load does not hold back the next try.
     */
    private val dListener = Downloader.DownloadListener { success: Boolean, data: Map<String, Any?> ->
        if (success && !Utilities.isNullorEmptyList(lstArticles) && mAdapter != null) {
            viewModel!!.listArticulos = lstArticles
            viewModel!!.header = header
            mAdapter!!.swapData(lstArticles!!, header, false)
            timestamp = System.currentTimeMillis()
            viewModel!!.timeStamp = timestamp
        }
        if (activity != null) {
            // With the fragment still attached, a failed download goes to Downloader.onError with
            // a callback that pops the back stack.
            if (!success) {
                Downloader.onError(context) {
                    requireActivity().supportFragmentManager.popBackStack()
                }
            }
        }
        // Runs for every outcome, so the refresh indicator always stops.
        swipeRefreshLayout.isRefreshing = false
    }

    override fun onDestroyView() {
        // Detaches the adapter from the old view and drops the reference; dListener checks
        // mAdapter for null, so a late download result does not touch the destroyed view.
        mRecycler.adapter = null
        this.mAdapter = null
        super.onDestroyView()
    }

    companion object {
        val TAG = "PortadaOpinionFragment"
        const val KEY_FEED_URL = "feedUrl"
        const val KEY_ID_PORTADA = "idPortada"
        fun getInstance(idPortada: Int, feedUrl: String?): PortadaOpinionFragment {
            val fragment = PortadaOpinionFragment()
            // Kept in the arguments so they survive recreation; onCreate reads them back and the
            // view model factory copies them on first view creation.
            val args = Bundle()
            args.putString(KEY_FEED_URL, feedUrl)
            args.putInt(KEY_ID_PORTADA, idPortada)
            fragment.arguments = args
            return fragment
        }
    }
}
