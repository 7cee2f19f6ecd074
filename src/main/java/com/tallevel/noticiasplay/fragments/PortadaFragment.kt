/*
 * Shows one section front page of articles in a RecyclerView, using the view model cache, the
 * local database or the network, and places a top "arco" ad and a floating bottom ad around the
 * list. onCreateView restores state from PortadaFragmentViewModel and builds a list or grid
 * adapter, then loadContent either shows fresh cached articles or calls downloadFromWeb.
 * downloadFromWeb fetches a checksum; checksumListener then reuses current data or downloads and
 * parses the full feed into onDownloadData, which falls back to loadFromDB on failure. swapData
 * pushes lstArticulos into the adapter. Fields such as checksum, portadaTimestamp and lstArticulos
 * are copied into the view model so they outlive view recreation.
 */
package com.tallevel.noticiasplay.fragments

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.tallevel.grdroid.ads.ADListener
import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.ads.Advertisement
import com.tallevel.grdroid.ads.AdvertisementNexus
import com.tallevel.grdroid.ads.BaseAdvertisement
import com.tallevel.grdroid.cierre.paywall.AppExpMgr
import com.tallevel.grdroid.cierre.paywall.CierreFragment
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.grdroid.infostats.GRCxense
import com.tallevel.grdroid.infostats.InfoStatsPersonalize
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.Downloader
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.grdroid.utilerias.Connectivity
import com.tallevel.grdroid.utilerias.InfoGR
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.grdroid.widgets_personalize.PersonalizeApi
import com.tallevel.noticiasplay.MyApplicationContext
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.adapters.BlockAdapter
import com.tallevel.noticiasplay.adapters.PortadaAdapter
import com.tallevel.noticiasplay.adapters.PortadaListAdapter
import com.tallevel.noticiasplay.client.CustomWebViewClient
import com.tallevel.noticiasplay.interfaces.Reloadable
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.content.domain.objects.Header
import com.tallevel.content.domain.objects.PlecaCineguia
import com.tallevel.noticiasplay.objects.Infostats3
import com.tallevel.noticiasplay.objects.Seccion
import com.tallevel.noticiasplay.parser.ArticuloParser
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.NestedScrollableHost
import com.tallevel.noticiasplay.utilities.SaveSectionMgr
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.viewmodels.PortadaFragmentViewModel
import com.tallevel.noticiasplay.viewmodels.PortadaPagerFragmentViewModel
import com.tallevel.noticiasplay.views.CustomScrollViewArco
import com.tallevel.noticiasplay.widget.WidgetConfigurationActivity.Companion.updateDataOnWidget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Extends CierreFragment, supplying getCloseBehavior and trialContentId keyed on idPortada.
 * Reloadable's onReload redisplays the list only when this front is the one named by the
 * VAL_ID_PORTADA_PLAY config.
 */
class PortadaFragment() : CierreFragment(), Reloadable {

    /**
     * Section id, restored from the view model. When it is 0 or less, loadFromDB replaces it with
     * the VAL_ID_PORTADA_TR config value before reading the database.
     */
    private var idPortada = 0
    /**
     * Feed URL. The checksum URL is derived from it by replacing ".json" with "_checksum.json".
     */
    private var urlPortada = ""
    /**
     * Milliseconds of the last successful load. It stays 0 until a load succeeds, and then isFresh
     * always reports stale.
     */
    private var portadaTimestamp: Long = 0
    /**
     * Cache lifetime in milliseconds, read in onCreateView with 180000 (three minutes) as the
     * fallback.
     */
    private var timeCacheSeccion = 0
    /**
     * Checksum of the data currently shown. It changes only when a full download succeeds, when
     * checksumTemp is promoted in onDownloadData, or when it is re-read from the database.
     */
    private var checksum: String? = null
    private var checksumTemp: String? = null //checksum temporal util cuando hay cambio de articulos
    /**
     * Minimum gap in milliseconds, set to 3000 in onCreateView, used both to throttle
     * pull-to-refresh and to decide whether onStart reloads.
     */
    private var refreshTimeTreshold = 0L
    /**
     * Set on every accepted pull-to-refresh and in onStop. While it is 0, onStart never triggers a
     * download.
     */
    private var lastRefreshTime = 0L
    /**
     * Comes from the saveToDB argument. It decides whether a successful download writes the header
     * and the section to the database.
     */
    private var allowSaveToDB = false
    /**
     * Set only by getInstance, when the URL carries the "[contexto]" placeholder. It routes the
     * full feed download through loadFeedPersonalizada.
     */
    private var isPersonalizada = false

    //UI
    private var lstArticulos: MutableList<ArticuloBase>? = null
    /**
     * Ad configurations of this section, matched by posicion in getConfig. It is passed to
     * ArticuloParser during downloads and replaced from the database after cached or database
     * loads.
     */
    private var adConfigs: MutableList<AdConfig>? = ArrayList()
    private lateinit var viewModel: PortadaFragmentViewModel
    /**
     * The parent fragment's view model. It is null when there is no parent fragment or the lookup
     * throws, and it carries the shared updateTextMode value.
     */
    private var viewModelPager: PortadaPagerFragmentViewModel? = null
    /**
     * Section record from the database. loadFromDB builds an in-memory one for the interactive
     * front.
     */
    private var seccion: Seccion? = null

    private var is3: Infostats3? = null
    /**
     * Lateinit, so onDestroy and showAdArco check isInitialized before touching it.
     */
    lateinit var mRecycler: RecyclerView
    /**
     * A PortadaListAdapter for one column or a BlockAdapter otherwise. onDestroy sets it to null,
     * so every later use null-checks it.
     */
    private var mAdapter: PortadaAdapter<*>? = null
    private var numCols = 0
    private var header: Header? = null
    private var forPager = false
    private lateinit var adArcoContainer: RelativeLayout
    /**
     * scrollListener ignores scrolling until a Nexus arco ad reports onAdLoaded.
     */
    private var adArcoLoaded = false
    /**
     * View whose "SVHeight" property the open and close animators drive.
     */
    private lateinit var csvArco: CustomScrollViewArco
    /**
     * Animators created in showAdArco: oaOpen grows the arco to its scaled height and oaClose
     * shrinks it to the scaled top padding.
     */
    private var oaOpen: ObjectAnimator? = null
    private var oaClose: ObjectAnimator? = null
    /**
     * True while the arco is expanded. scrollListener flips it so each animator starts only once
     * per transition.
     */
    private var arcoShown = false
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Becomes true once the user closes the floating ad. From then on, showAdvertisement returns
     * at once for this fragment instance.
     */
    private var noAd = false
    /**
     * Last menu visibility reported by menuListener. The floating ad is shown when the menu is
     * hidden.
     */
    private var menuVisible = true
    /**
     * Reset to an empty object in downloadFromWeb; checksumListener reads its "checksum" key.
     */
    var jChecksum: JSONObject? = null

    /**
     * Built in onCreate and handed to whichever adapter onCreateView creates.
     */
    private var personalizeApi: PersonalizeApi? = null
    private var infoStatsPersonalize: InfoStatsPersonalize? = null

    /**
     * Hides the floating ad and stores the close time under the AD_PORTADAS key.
     */
    private val closeListener =
        View.OnClickListener { v ->
            showAdvertisement(false)
            //Save value
            Utils.getDataManager(v.context).saveAdConfigTimestamp(
                Config.AD_PORTADAS,
                System.currentTimeMillis()
            )
            // Set after the hide call, because showAdvertisement returns early when noAd is true,
            // and the ad would then stay visible.
            noAd = true
        }

    /**
     * When the menu hides, this requests a new floating ad unless one refreshed within the last
     * 3000 ms, in which case it reuses the stored adHeight. When the menu shows, it hides the ad.
     */
    val menuListener: ActionBar.OnMenuVisibilityListener = ActionBar.OnMenuVisibilityListener { show ->
        menuVisible = show

        if (!show) {

            //Checar si realmente requerimos descargar el ad
            if (System.currentTimeMillis() - lastAdTimestamp > 3000L) {
                downloadAdEmergente(view)
            } else {
                setAdapterOverScroll(adHeight)
                // menuVisible is false on this path, so this shows the ad.
                showAdvertisement(!menuVisible)
            }
        } else {
            showAdvertisement(false)
        }
    }

    /**
     * Does nothing without a view or after the user closed the ad. Showing slides the container
     * up; hiding slides it down and removes the bottom overscroll.
     */
    private fun showAdvertisement(show: Boolean) {
        val v = view
        if (v == null || noAd) {
            return
        }

        val lytAd = v.findViewById<View>(R.id.Portada_lyt_adContainer)

        if (show) {
            lytAd.animation =
                AnimationUtils.loadAnimation(v.context, R.anim.slide_up_menu)
            lytAd.visibility = View.VISIBLE
        } else {
            // Skips an already hidden container, so the slide-down animation does not replay on
            // repeated hides.
            if (lytAd.visibility != View.INVISIBLE) {
                lytAd.animation =
                    AnimationUtils.loadAnimation(v.context, R.anim.slide_down_media_menu)
                lytAd.visibility = View.INVISIBLE
                setAdapterOverScroll(0)
            }
        }
    }

    /**
     * Case-insensitive search on posicion where the first match wins. It returns null when
     * adConfigs is null, when the name is null or empty, or when nothing matches.
     */
    private fun getConfig(adConfigName: String?): AdConfig? {
        var ac: AdConfig? = null
        if (adConfigs != null && !Utilities.isNullorEmpty(adConfigName)) {
            for (adc in adConfigs!!) {
                if (adConfigName.equals(adc.posicion, ignoreCase = true)) {
                    ac = adc
                    break
                }
            }
        }
        return ac
    }

    /**
     * Updated only when the web-view floating ad refreshes. menuListener compares it with the
     * current time.
     */
    private var lastAdTimestamp: Long = 0
    /**
     * Height in pixels, computed as htmlHeight times density. For example, htmlHeight 50 at
     * density 3 gives 150.
     */
    private var adHeight //height real del AD
            = 0

    /**
     * Skips when the activity is alive and the user profile check (profile argument 2) rules out
     * ads, or when there is no view. Otherwise it builds the floating ad config and loads a Nexus
     * ad when adType is 1, or a web-view Advertisement for any other type.
     */
    private fun downloadAdEmergente(v: View?) {
        if (Utilities.isActivityAlive(activity) &&
            !Utils.showAdsByUserProfile(activity, 2)
        ) {
            Log.e(TAG, "Anuncios PerfilSuscriptor: NO Muestra anuncio EMERGENTE!")
            return
        }
        if (v == null) {
            return
        }

        //Get Ad Config
        val context = v.context
        val dm = Utils.getDataManager(context)
        // The section's emergente entry as resolved by the data manager. When it is null, adc
        // becomes null and no floating ad is loaded.
        val adcEmergente = dm.getAdConfig(getConfig(Config.AD_EMEGERGENTE), 0)
        val ad = dm.getAdConfig(Config.AD_PORTADAS)
        // Takes the AD_PORTADAS config and overwrites its Nexus index, placements and top padding
        // with the emergente values. The result is null if either config is missing.
        val adc = if (adcEmergente != null) {
            ad?.apply {
                arrNexusIndex = adcEmergente.arrNexusIndex
                arrPlacements = adcEmergente.arrPlacements
                arrTopPadding = adcEmergente.arrTopPadding
            }
        } else {
            null
        }

        //verificar si se debe mostrar el anuncio
        if (adc == null || !adc.shouldShowAd(adc.getPlacement(context), adc.adType == 1)
        ) {
            Log.w(TAG, "Should not show AD anchor.")
            return
        }

        // The section name is used only when building the web-view ad URL.
        val sec = seccion?.nombre
        if (adc.adType == 1) {
            if (adc.hasPlacements()) {
                Log.d(
                    TAG,
                    "PortadaFragment AdEmergente: adc.adBrowseOut : " + adc.adBrowseOut + " | AD_OPEN_EX_BROWSER:" + dm.getConfig(
                        Config.AD_OPEN_EX_BROWSER
                    )
                )
                val lytAdContainer =
                    v.findViewById<RelativeLayout>(R.id.Portada_lyt_adContainer)
                // The ad opens an external browser when the global setting equals "1" or when this
                // config's adBrowseOut is 1.
                adc.openExBrowser =
                    (ON == dm.getConfig(Config.AD_OPEN_EX_BROWSER)) || adc.adBrowseOut == 1
                adc.useRandomDelay = true
                val adN = AdvertisementNexus.getInstance(context, adc, adc.autoRefresh)
                adN.setAdvertisementListener(object :
                    AdvertisementNexus.AdvertisementListener {
                    override fun onAdLoaded(ad1:AdvertisementNexus) {
                        // Ignores late callbacks after the view is destroyed or after the ad has
                        // been removed from its container.
                        if (view == null || ad1?.parent as ViewGroup? == null) {
                            return
                        }
                        showAdvertisement(!menuVisible)
                        // Bottom overscroll equals the ad height at its measured width minus
                        // buttonOverlap, so the last items can scroll clear of the ad.
                        ad1?.let { nexus ->
                            setAdapterOverScroll(nexus.getAdHeight(nexus.measuredWidth) - nexus.buttonOverlap)
                        }
                    }

                    override fun onAdFailed() {
                        Log.e("AdvertisementNexus", "onAdFailed() Anuncio emergente.")
                    }
                })
                adN.setCloseListener(closeListener)

                //Inject view
                AdvertisementNexus.destroyNexus(lytAdContainer)
                // The container height is fixed from the ad's height at the container's measured
                // width before the ad is added.
                lytAdContainer.layoutParams.height =
                    adN.getAdHeight(lytAdContainer.measuredWidth)
                lytAdContainer.addView(adN)
            }
        } else {
            // With showAlways the ad is centered, and refreshView neither changes the container
            // height nor adds overscroll.
            val showAlways = adc.isSiempreVisible
            val density = Screen.getDensidad(context)
            // Screen size in dp for the ad URL. For example, 1080 px at density 2.625 gives 411.
            val screenWidth =
                (Screen.getWidth(context) / density).toInt()
            val screenHeight =
                (Screen.getHeight(context) / density).toInt()
            val url =
                Utils.processAdUrl(v.context, adc.url, screenWidth, screenHeight, sec, null)
            val ignoreDomain =
                Utils.getDataManager(v.context).getConfig(Config.VAL_IGNORE_DOMAINS)
            val adAdvertisementListener: ADListener = object : ADListener {

                // Empties the container and detaches the ad view from any previous parent before
                // adding it, because a view can have only one parent.
                override fun onADSuccess(adv: BaseAdvertisement) {
                    if (view == null) return
                    //Add Ad layout
                    val lytAd = view!!.findViewById<RelativeLayout>(R.id.Portada_lyt_adContainer)
                    lytAd.removeAllViews()
                    if (adv.viewParent != null) {
                        (adv.viewParent as ViewGroup).removeAllViews()
                    }
                    lytAd.addView(adv.view)
                    if (showAlways) {
                        val rlp = (adv as Advertisement).layoutParams as RelativeLayout.LayoutParams
                        rlp.addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                }

                // Acts only when the container's first child is an Advertisement. It stamps
                // lastAdTimestamp and resizes the ad to htmlWidth and htmlHeight scaled by
                // density.
                override fun refreshView(adv: BaseAdvertisement) {
                    if (view == null) return
                    val lytAd = view!!.findViewById<RelativeLayout>(R.id.Portada_lyt_adContainer)
                    if (lytAd.childCount > 0 && lytAd.getChildAt(0) is Advertisement) {
                        lastAdTimestamp = System.currentTimeMillis()
                        adHeight = (adv.htmlHeight * density).toInt()
                        // When htmlHeight is 0, adHeight becomes 0 and sizes stay unchanged, but
                        // the layout is still requested and visibility still follows the menu.
                        if (adv.htmlHeight > 0) {
                            val aZwv = adv as Advertisement
                            aZwv.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT
                            adv.setDimens(
                                (adv.htmlWidth * density).toInt(),
                                adHeight
                            )
                            //Configurar el layout del Ad
                            if (!showAlways) {
                                val rlp =
                                    lytAd.layoutParams as RelativeLayout.LayoutParams
                                rlp.height = ViewGroup.LayoutParams.WRAP_CONTENT

                                //Add over scroll
                                setAdapterOverScroll(adHeight)
                            }
                        }
                        lytAd.requestLayout()
                    }
                    showAdvertisement(!menuVisible)
                }
            }
            // The web view client receives the universal-link URL config, which falls back to the
            // ligaUniversal string resource when empty, plus the articles URL config.
            val adReq = Advertisement.getInstance(
                v.context,
                url,
                adc,
                adAdvertisementListener,
                ignoreDomain!!,
                false,
                CustomWebViewClient(requireContext().applicationContext, Utils.getDataManager(requireContext().applicationContext).getConfig(Config.URL_WS_LIGA_UNIVERSAL).ifEmpty { requireContext().applicationContext.getString(R.string.ligaUniversal) }, Utils.getDataManager(requireContext().applicationContext).getConfig(Config.URL_WS_ARTICULOS))
            )
            adReq.setCloseListener(closeListener)
        }
        // The ad indicator is attached to the floating container for both ad types.
        AdConfig.attachIndicator(adc.adType, v.findViewById<ViewGroup>(R.id.Portada_lyt_adContainer), adc)
    }

    /**
     * Sets the adapter's bottom overscroll. It is a no-op when no adapter exists.
     */
    private fun setAdapterOverScroll(over: Int) {
        if (mAdapter != null) {
            mAdapter!!.setBottomOverscroll(over,-1)
        }
    }

    /**
     * Only Nexus configs (adType 1) that have placements load an arco; other types do nothing.
     * shouldShowArco limits non-always ads to once per key.
     */
    private fun fetchAdArco(v: View?) {

        if (Utilities.isActivityAlive(activity)
            && !Utils.showAdsByUserProfile(activity, 2)
        ) {
            return
        }
        if (v == null) {
            Log.e(TAG, "Arco: Rootview is null")
            return
        }
        val ctx = v.context
        val dm = Utils.getDataManager(ctx)
        val adc = dm.getAdConfig(getConfig(Config.AD_ARCO), 0)!!
        if (!shouldShowArco(adc)) {
            return
        }
        // The position is forced to AD_ARCO on the resolved config before it is used.
        adc.posicion = Config.AD_ARCO
        if (adc.adType == 1) {
            if (adc.hasPlacements()) {
                // Reset so scrollListener stops animating until the new ad loads.
                adArcoLoaded = false
                val sw = Screen.getWidth(ctx)
                Log.i(
                    "AdvertisementNexus",
                    "fetchAdArco() Advertisement Arco: adConfigArco.adBrowseOut:" + adc.adBrowseOut + "|AD_OPEN_EX_BROWSER:" + dm.getConfig(
                        Config.AD_OPEN_EX_BROWSER
                    )
                )
                adc.openExBrowser =
                    ON == dm.getConfig(Config.AD_OPEN_EX_BROWSER) || adc.adBrowseOut == 1
                // The arco uses the full width; its container height is set from the ad height at
                // the screen width.
                adc.isUseAllWidth = true
                val adN = AdvertisementNexus.getInstance(ctx, adc, adc.autoRefresh)
                adArcoContainer.layoutParams.height = adN.getAdHeight(sw)
                adN.setAdvertisementListener(object :
                    AdvertisementNexus.AdvertisementListener {
                    override fun onAdLoaded(nexus: AdvertisementNexus) {
                        if (nexus != null) {
                            adArcoLoaded = true
                            // The placement's width, height and top padding are passed to
                            // showAdArco to scale the arco to the screen.
                            val placement = adc.getPlacement(nexus.context)!!
                            showAdArco(
                                nexus,
                                placement.width,
                                placement.height,
                                placement.topPadding
                            )
                            Log.i(
                                "AdvertisementNexus",
                                "fetchAdArco() onAdLoaded() Advertisement Arco loaded!"
                            )
                        }
                    }

                    override fun onAdFailed() {
                        adArcoLoaded = false
                        Log.e(
                            "AdvertisementNexus",
                            "fetchAdArco() onAdLoaded() Error cargando anuncio ARCO."
                        )
                    }
                })
                // Removes any previous arco ad before adding the new one.
                AdvertisementNexus.destroyNexus(adArcoContainer)
                adArcoContainer.addView(adN)
                AdConfig.attachIndicator(adc.adType, adArcoContainer, adc)
            } else {
                Log.w(
                    "AdvertisementNexus",
                    "fetchAdArco() onAdLoaded() Advertisement Arco has no placements for section $idPortada"
                )
            }
        }
    }

    /**
     * When the checksum download succeeds with a non-empty value equal to the stored checksum, the
     * feed is unchanged: an empty adapter is filled from lstArticulos or the database, and
     * otherwise nothing changes. A failed download, a missing checksum or a changed checksum all
     * lead to a full feed download.
     */
    val checksumListener =
        Downloader.DownloadListener { success, _ ->
            checksumTemp = jChecksum?.optString("checksum", null)
            // Kept in the view model so onDownloadData can still promote it after the view is
            // recreated.
            viewModel.checksumTemp = checksumTemp
            if (success && !Utilities.isNullorEmpty(checksumTemp) && checksumTemp == checksum) {
                if (mAdapter != null && !mAdapter!!.hasData()) {
                    if (!Utilities.isNullorEmptyList(lstArticulos)) {
                        portadaTimestamp = System.currentTimeMillis()
                        viewModel.timeStamp = portadaTimestamp
                        if (view != null) {
                            swapData(view)
                            adConfigs =
                                Utils.getDataManager(view!!.context).getAdConfigsSeccion(idPortada.toString())
                            fetchAdArco(view)
                        }
                    } else {
                        loadFromDB()
                    }
                } else {
                    Log.v(TAG, "(WS) Data already updated. id:$idPortada")
                }
                // Stops the spinner on the unchanged path; on the download path, onDownloadData
                // stops it.
                swipeRefreshLayout.isRefreshing = false
            } else {// Cargar feed
                // Fresh containers are handed to ArticuloParser to fill. onDownloadData then
                // publishes lstArticulos.
                lstArticulos = ArrayList()
                is3 = Infostats3()
                header = Header()

                if (isPersonalizada) {
                    loadFeedPersonalizada(urlPortada)
                } else {
                    if (context != null) {
                        JsonDownloader()
                            .parser(
                                ArticuloParser(
                                    requireContext(),
                                    is3,
                                    lstArticulos,
                                    header,
                                    adConfigs,
                                    idPortada
                                )
                            )
                            .async(
                                urlPortada
                            , { downloadOk, _ ->
                                onDownloadData(
                                    downloadOk
                                )
                            })
                    }
                }
            }
        }

    /**
     * Same parser and callback as the regular feed; only the URL differs, since it comes from
     * getInstance's placeholder substitution.
     */
    private fun loadFeedPersonalizada(url: String) {
        val jsonObject = JSONObject()
        Log.i(TAG, "loadFeedPersonalizada() Fetch Url Personalizada: $url")
        JsonDownloader()
            .parser(
                ArticuloParser(
                    requireContext(),
                    is3,
                    lstArticulos,
                    header,
                    adConfigs,
                    idPortada
                )
            )
            .async(
                url
            , { success, _ -> onDownloadData(success) })
    }

     /**
      * Scales the placement to the screen width. For example, a 320x100 placement with topPadding
      * 20 on a 1080 px screen gives realHeight 337 and realTopPadding 67. Each animator runs for
      * 500 ms with an accelerating curve.
      */
     private fun showAdArco(
        adNexus: AdvertisementNexus,
        adWidth: Int,
        adHeight: Int,
        topPadding: Int
    ) {
        if (Utilities.isActivityAlive(activity) &&
            !Utils.showAdsByUserProfile(activity, 2)
        ) {
            Log.e(TAG, "showAdArco() Anuncios PerfilSuscriptor: NO Muestra anuncios!")
            return
        }
        val v = view ?: return

        arcoShown = true
        val ctx = v.context
        val sw = Screen.getWidth(ctx)
        val realHeight = (adHeight.toDouble() / adWidth * sw).toInt()
        val realTopPadding = (topPadding / adHeight.toDouble() * realHeight).toInt()
        Log.i(
            TAG,
            "showAdArco() Advertisement Arco AdWidth:$adWidth|AdHeight:$adHeight|Screen.getWidth():${Screen.getWidth(
                ctx
            )}|topPadding:$topPadding|topPadding calculado:$realTopPadding "
        )
        oaClose = ObjectAnimator.ofInt(csvArco, "SVHeight", realTopPadding)
        oaClose?.interpolator = AccelerateInterpolator()
        oaClose?.duration = 500
        oaOpen = ObjectAnimator.ofInt(csvArco, "SVHeight", realHeight)
        oaOpen?.interpolator = AccelerateInterpolator()
        oaOpen?.duration = 500
        // The arco starts fully open, and the top overscroll pushes the first item below it.
        csvArco.setSVHeight(realHeight)
        mAdapter?.setTopOverscroll(realHeight,0)
        csvArco.visibility = View.VISIBLE
        // Only checks that the RecyclerView exists before posting the scroll-to-top on the main
        // thread.
        CoroutineScope(Dispatchers.IO)
            .launch {
                if (this@PortadaFragment::mRecycler.isInitialized) {
                    CoroutineScope(Dispatchers.Main)
                        .launch {
                            // Regresar al inicio para que el arco quede visible
                            mRecycler.scrollToPosition(0)
                        }
                }
            }
    }



    /**
     * Turning reader mode off also forces night mode on. Either way, the whole list is rebound.
     */
    fun readerModeEnabled(enabled: Boolean) {
        if (mAdapter != null) {
            val adapter = mAdapter
            adapter!!.setReaderMode(enabled)
            if (!enabled) {
                adapter.setNightMode(true)
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Rebinds every item with the new night mode value.
     */
    fun nightModeEnabled(enabled: Boolean) {
        if (mAdapter != null) {
            val adapter = mAdapter
            adapter!!.setNightMode(enabled)
            adapter.notifyDataSetChanged()
        }
    }

    //region override Fragment Methods


    override fun onCreate(savedInstanceState: Bundle?) {
        // Builds PersonalizeApi from the personalization URL configs (empty by default), the plaza
        // and group resources, the app version ("" when null) and the Android release.
        super.onCreate(savedInstanceState)

        //Inicializables personalizados
        val url = Utils.getDataManager(requireContext())
            .getConfig(Config.URL_PERSONALIZE_PUT_EVENTO, "")
        val urlRec = Utils.getDataManager(requireContext())
            .getConfig(Config.URL_PERSONALIZE_GET_RECOMENDACION, "")
        val plaza = getString(R.string.plazadesc)
        val idGrupo = getString(R.string.idgrupo)
        personalizeApi = PersonalizeApi(
            MyApplicationContext.myApplicationContext.applicationContext,
            url!!,
            urlRec!!,
            plaza,
            idGrupo,
            InfoGR.getVersionName(requireContext()) ?: "",
            Build.VERSION.RELEASE
        )
        infoStatsPersonalize = InfoStatsPersonalize()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // initViewModel must run before restoreData, and both must run before the adapter is
        // built, because the adapter receives idPortada.
        val view = inflater.inflate(R.layout.fragment_portada, container, false)
        val ctx = requireContext()

        initViewModel()
        restoreData()

        val db = Utils.getDataManager(requireContext())
        val modoTexto = ON == db.getConfig(Config.MODO_TEXTO)
        // Night mode defaults to on when the config is unset; text mode is on only when its config
        // equals "1".
        val modoNoct = ON == db.getConfig(Config.MODO_NOCTURNO, ON)
        timeCacheSeccion = Utilities.coarseInt(
            db.getConfig(Config.VAL_TIME_CACHE_SECCION),
            180000
        )
        refreshTimeTreshold = 3000
        numCols = Utils.getNumCols(ctx)

        mRecycler = view.findViewById(R.id.recycler_test)
        val plecasNames = db.getPlecasAplicacion() as MutableList<PlecaCineguia>?
        val manager: LinearLayoutManager
        if (numCols == 1) {
            //Portada en formato de lista
            mAdapter = PortadaListAdapter(
                requireContext(), inflater, modoNoct,
                idPortada, plecasNames, personalizeApi, infoStatsPersonalize
            )
            manager = LinearLayoutManager(
                ctx,
                RecyclerView.VERTICAL, false
            )
            //Indicar modo Texto
            mAdapter!!.setReaderMode(modoTexto)
        } else {
            //Portada en formato de bloques
            mAdapter = BlockAdapter(
                numCols, ctx,
                modoNoct,
                idPortada,
                plecasNames,
                personalizeApi,
                infoStatsPersonalize
            )
            //Indicar modo Texto
            mAdapter!!.setReaderMode(modoTexto)
            manager = GridLayoutManager(ctx, numCols, RecyclerView.VERTICAL, false)
            // Items reporting a span of 0 or less take the full row. For example, with numCols 3 a
            // span of 0 becomes 3.
            manager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val span = (mAdapter as BlockAdapter?)!!.getGroupItemSpan(position)
                    return if (span <= 0) numCols else span
                }
            })
        }
        // The parent's observers, including this fragment's observer registered in onViewCreated,
        // receive the current text mode.
        if (viewModelPager != null) {
            viewModelPager!!.updateTextMode?.postValue(modoTexto)
        }

        // Notificar cambios en el modo de orientación/texto.
        mAdapter!!.onShouldRecreateActivity = { shouldRecreate: Boolean ->
            val mainActivity: MainActivity? = requireActivity() as? MainActivity
            if (mainActivity != null) {
                // The activity recreates only when asked to and when its stored orientation
                // differs from the current configuration.
                mainActivity.setShouldRecreate(shouldRecreate)
                if (shouldRecreate && mainActivity.orientation != mainActivity.resources
                        .configuration.orientation
                ) {
                    mainActivity.recreate()
                }
            }
        }

        // SwypeRefresh Setup
        val swipe: SwipeRefreshLayout = view.findViewById(
            R.id.swipeContainer
        )
        swipe.setBackgroundColor(Color.TRANSPARENT)
        // A pull within 3000 ms of the last refresh or of onStop only stops the spinner.
        // Otherwise, the forced refresh goes through the checksum check.
        swipe.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            if (System.currentTimeMillis() - lastRefreshTime > refreshTimeTreshold) {
                //guardar timestamp
                lastRefreshTime = System.currentTimeMillis()
                downloadFromWeb(true)
            } else {
                swipe.isRefreshing = false
            }
        })
        swipeRefreshLayout = swipe

        adArcoContainer = view.findViewById(R.id.Portada_lyt_adArco)
        csvArco = view.findViewById(R.id.Portada_CSV_adArco)

        mRecycler.adapter = mAdapter
        mRecycler.layoutManager = manager

        mRecycler.setBackgroundColor(Color.TRANSPARENT)
        // The same listener instance is removed in onDestroy.
        mRecycler.addOnScrollListener(scrollListener)

        // Runs after the adapter and layout manager are attached, because swapData writes into
        // mAdapter.
        loadContent(view)
        val activity = activity
        val module = (activity as? MainActivity)?.currentModule

        // A pager front shows the secondary title and back button and hides the playlist, notices
        // and utilities icons. A general front does the reverse.
        if (viewModel.forPager) {

            // Ocultar iconos de acciones cuando es portada para pestaña
            activity?.findViewById<TextView>(R.id.secondary_title)?.visibility = View.VISIBLE
            activity?.findViewById<ImageView>(R.id.btnSearchFromSection)?.visibility = View.VISIBLE
            activity?.findViewById<ImageView>(R.id.btnPlaylist)?.visibility = View.GONE
            activity?.findViewById<TextView>(R.id.tvPlayList)?.visibility = View.GONE
            activity?.findViewById<TextView>(R.id.tvAvisos)?.visibility = View.GONE
            activity?.findViewById<TextView>(R.id.tvUtilerias)?.visibility = View.GONE
            activity?.findViewById<ImageView>(R.id.btnAvisos)?.visibility= View.GONE
            activity?.findViewById<ImageView>(R.id.btnUtilerias)?.visibility = View.GONE
            activity?.findViewById<ImageView>(R.id.back)?.visibility = View.VISIBLE

        } else {
            // Mostrar los iconos de acciones cuando es portada general; avisos solo en el modulo 1
            val avisosVisibility = if (module == null || MainActivity.MODULE_TIEMPO_REAL != module) View.GONE else View.VISIBLE
            activity?.findViewById<TextView>(R.id.secondary_title)?.visibility = View.GONE
            activity?.findViewById<ImageView>(R.id.btnSearchFromSection)?.visibility = View.VISIBLE
            activity?.findViewById<ImageView>(R.id.btnPlaylist)?.visibility = View.VISIBLE
            activity?.findViewById<TextView>(R.id.tvPlayList)?.visibility = View.VISIBLE
            activity?.findViewById<TextView>(R.id.tvSearchFromSection)?.visibility = View.VISIBLE
            // Notices are visible only when the activity's current module equals
            // MODULE_TIEMPO_REAL.
            activity?.findViewById<TextView>(R.id.tvAvisos)?.visibility = avisosVisibility
            activity?.findViewById<TextView>(R.id.tvUtilerias)?.visibility = View.VISIBLE
            activity?.findViewById<ImageView>(R.id.btnAvisos)?.visibility= avisosVisibility
            activity?.findViewById<ImageView>(R.id.btnUtilerias)?.visibility = View.VISIBLE
            activity?.findViewById<ImageView>(R.id.back)?.visibility = View.GONE
        }

        loaded = true

        return view
    }



    /**
     * Set up osberver of style texto.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is bound to the view lifecycle. Without a pager view model, nothing is
        // observed.
        viewModelPager?.updateTextMode?.observe(viewLifecycleOwner, Observer { readerModeEnabled(it) })
    }

    /**
     * onStart: Cuando no se refresca por SwypeRefresh y
     * ya pasó el tiempo de ultima actualización,
     * Refrescamos la sección.
     */
    override fun onStart() {
        super.onStart()

        // Skipped on the first start because lastRefreshTime is still 0. Since onStop stamps the
        // time, returning more than 3000 ms after stopping triggers a download.
        if (lastRefreshTime != 0L &&
            System.currentTimeMillis() - lastRefreshTime > refreshTimeTreshold
        ) {
            downloadFromWeb()
        }
    }

    override fun onResume() {
        super.onResume()
        NestedScrollableHost.allowHorizontalScroll = true
    }

    override fun onStop() {
        // Stamps the stop time that onStart and pull-to-refresh compare against.
        lastRefreshTime = System.currentTimeMillis()
        super.onStop()
    }

    override fun onDestroyView() {
        val v = view
        if (v != null) {
            // Nexus ads in the floating and arco containers are destroyed while the view still exists.
            val ad = v.findViewById<ViewGroup>(R.id.Portada_lyt_adContainer)
            AdvertisementNexus.destroyNexus(ad)
            // Both the floating and arco Nexus ads are destroyed.
            AdvertisementNexus.destroyNexus(adArcoContainer)
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Guarded because onDestroy can run without onCreateView having set mRecycler. It detaches
        // and releases the adapter, then sets it to null.
        if (this::mRecycler.isInitialized) {
            mRecycler.adapter = null
            mRecycler.removeOnScrollListener(scrollListener)
            if (mAdapter != null) {
                mAdapter!!.release()
                mAdapter = null
            }
        }
    }
    //endregion

    override fun getCloseBehavior(): CloseBehavior {
        return CloseBehavior.build(1)
            .sectionExperience(idPortada.toString() + "", true)
    }

    override fun trialContentId(): String {
        // Wraps the id in brackets; for example, 42 becomes "[42]".
        return "[$idPortada]"
    }

    /**
     * Always stops the spinner first. On success with a non-null list, it promotes checksumTemp,
     * stores the state in the view model, optionally saves the header and the section, shows the
     * list and loads the arco. Otherwise it reloads from the database.
     */
    fun onDownloadData(downloadOk: Boolean) {
        swipeRefreshLayout.isRefreshing = false
        val v = view
        if (context == null || v == null) {
            return
        }
        if (downloadOk && lstArticulos != null) {
            portadaTimestamp = System.currentTimeMillis()
            checksum = checksumTemp
            viewModel.timeStamp = portadaTimestamp
            viewModel.checksum = checksum
            viewModel.articlesList = lstArticulos
            if (allowSaveToDB) {
                val dm = Utils.getDataManager(v.context)
                // header is the instance that ArticuloParser filled during this download.
                dm.addHeaderValuesSeccion(idPortada, header!!)
            }
            swapData(v)
            fetchAdArco(v)
            if (allowSaveToDB) {
                SaveSectionMgr.getInstance(v.context).save(
                    lstArticulos, idPortada,
                    portadaTimestamp, checksum, is3, header, adConfigs
                )
            }

            //Guardar timestamp y checksum si es Portada Interactivas o si no se guarda en BD
            if (seccion != null && seccion!!.tipoPortada == 10000) {
                viewModel.timeStamp = portadaTimestamp
                viewModel.checksum = checksum
            } else if (!allowSaveToDB) {
                viewModel.timeStamp = portadaTimestamp
                viewModel.checksum = checksum
            }
            (activity as? MainActivity)?.dismissSnackbar()
        } else {
            loadFromDB() //Si falla recargamos desde la base de datos
        }
    }

    /**
     * Redisplays the current list and reloads the section's ad configs and arco without a network
     * call. It does so only when VAL_ID_PORTADA_PLAY equals idPortada.
     */
    override fun onReload(reloadInfo: Int) {
        val v = view
        if (v != null) {
            val dm = Utils.getDataManager(v.context)
            if (Utilities.coarseInt(
                    dm.getConfig(Config.VAL_ID_PORTADA_PLAY),
                    0
                ) == idPortada
            ) {
                swapData(v)
                adConfigs = dm.getAdConfigsSeccion(idPortada.toString())
                fetchAdArco(v)
            }
        }
    }

    /**
     * Copies the view model state into fields; a null timestamp becomes 0, which isFresh treats as
     * stale.
     */
    private fun restoreData() {
        allowSaveToDB = viewModel.savetoDB
        idPortada = viewModel.idPortada
        portadaTimestamp = viewModel.timeStamp ?: 0L
        urlPortada = viewModel.portadaUrl as String
        checksum = viewModel.checksum
        checksumTemp = viewModel.checksumTemp
    }

    /**
     * With arguments, a factory seeds the view model from the KEY_* entries; without them, the
     * default factory is used. The parent lookup is wrapped because the fragment may live outside
     * a pager.
     */
    private fun initViewModel() {
        val args = arguments
        if (args != null) {
            viewModel = ViewModelProvider(
                this,
                PortadaFragmentViewModel.Factory(
                    args.getInt(KEY_ID_PORTADA),
                    args.getString(KEY_URL_PORTADA),
                    args.getBoolean(KEY_SAVE_TO_DB),
                    args.getBoolean(KEY_FOR_PAGER)
                )
            ).get(
                PortadaFragmentViewModel::class.java
            )
        } else {
            viewModel = ViewModelProvider(this).get(
                PortadaFragmentViewModel::class.java
                )
        }
        try {
            viewModelPager = parentFragment?.let {
                ViewModelProvider(it).get(
                    PortadaPagerFragmentViewModel::class.java
                )
            }
        } catch (ex: Exception) {
            Log.w(TAG, "PortadaFragment exist outside PortadaPagerFragment")
        }
    }

    /**
     * The checksum is re-read from the database only when the view model already holds articles.
     * Fresh, non-empty data is shown directly; otherwise a download starts.
     */
    private fun loadContent(v: View) {
        lstArticulos = viewModel.articlesList
        if (!Utilities.isNullorEmptyList(lstArticulos)) {
            checksum = Utils.getDataManager(MyApplicationContext.myApplicationContext.applicationContext).getCheckSum(
                idPortada
            )
            viewModel.checksum = checksum
        }
        seccion = Utils.getDataManager(v.context).getSeccion(idPortada)
        setLoadingAnimation(true, v)
        if (isFresh() && !Utilities.isNullorEmptyList(lstArticulos)) {
            (activity as? MainActivity)?.dismissSnackbar()
            viewModel.articlesList = lstArticulos
            swapData(v)
            adConfigs = Utils.getDataManager(v.context).getAdConfigsSeccion(
                idPortada.toString()
            )
            fetchAdArco(v)
        } else {
            downloadFromWeb()
        }
    }

    /**
     * For example, data loaded two minutes ago with the default 180000 ms cache is fresh; a
     * timestamp of 0 is never fresh.
     */
    private fun isFresh(): Boolean {
        return System.currentTimeMillis() - portadaTimestamp < timeCacheSeccion
    }

    /**
     * When online, the checksum is fetched on an IO coroutine. When offline, the spinner stops, a
     * snackbar appears if the activity has an ad container, and the database is read.
     */
    private fun downloadFromWeb(fromPullToRefresh: Boolean = false) {
        val online = Connectivity.isOnline(requireContext())
        if (online) {
            val urlChecksum =
                urlPortada.replace(".json", "_checksum.json")
            jChecksum = JSONObject()
            CoroutineScope(Dispatchers.IO)
                .launch { downloadChecksum(urlChecksum) }
        } else {
            swipeRefreshLayout.isRefreshing = false
            val lytAdContainer =
                activity?.findViewById<View>(R.id.Portada_lyt_adContainer)
            if (lytAdContainer != null) {
                Snackbar.make(
                    lytAdContainer,
                    getString(R.string.msg_no_internet),
                    Snackbar.LENGTH_LONG
                ).show()
            }
            loadFromDB()
        }
    }

    private fun loadFromDB() {
        // The interactive front is read synchronously from the data manager and shown without ads
        // or checksum.
        if (idPortada == PORTADA_INTERACTIVA) {
            //Cargar Portada Interactivas
            val v = view
            if (v != null) {

                //Setup section
                seccion = Seccion()
                seccion!!.id = PORTADA_INTERACTIVA
                seccion!!.nombre = "Interactivos"

                //Setup data
                lstArticulos = Utils.getDataManager(v.context).portadaInteractiva // Cargar Portada Interactivos
                viewModel.articlesList = lstArticulos
                portadaTimestamp = System.currentTimeMillis()
                swapData(v)
            }
        } else {
            // Ids of 0 or less fall back to the VAL_ID_PORTADA_TR config, with 0 when that config
            // is unusable.
            if (idPortada <= 0) {
                idPortada = Utilities.coarseInt(
                    Utils.getDataManager(MyApplicationContext.myApplicationContext.applicationContext).getConfig(
                        Config.VAL_ID_PORTADA_TR
                    ), 0
                )
            }
            // The callback runs on the main thread. An empty result only logs, leaving the current
            // state unchanged.
            LoadSectionFromDbThread(
                MyApplicationContext.myApplicationContext.applicationContext,
                idPortada,
                false
            ) { lstArts, adConfigs, isFresh ->
                if (!Utilities.isNullorEmptyList(lstArts)) {
                    lstArticulos = lstArts
                    viewModel.articlesList = lstArticulos
                    // Qualified because the lambda parameter adConfigs shadows the field.
                    this@PortadaFragment.adConfigs = adConfigs
                    checksum = Utils.getDataManager(MyApplicationContext.myApplicationContext.applicationContext).getCheckSum(idPortada)
                    viewModel.checksum = checksum
                    portadaTimestamp = System.currentTimeMillis()
                    viewModel.timeStamp = portadaTimestamp
                    // Uses the current view, which may be null; swapData and fetchAdArco then
                    // return early.
                    swapData(view)
                    fetchAdArco(view)
                    val ctx = context
                    if (ctx != null) {
                        // The hit is sent with the section's canonical URL and the user's
                        // reference value, only while a context exists.
                        GRCxense.sendCXenseHit(
                            Utils.getDataManager(ctx).getConfig(Config.CX_USERNAME),
                            "api&user&CXENSE_API_KEY",
                            Utils.getDataManager(ctx).getConfig(Config.CX_SITEGROUP_ID),
                            Utils.getDataManager(ctx).getUrlCanonica(idPortada),
                            Utilities.getReffpUser(ctx),
                            ctx.getString(R.string.idgrupo)
                        )
                    }
                } else {
                    Log.e(TAG, "(DB) Loading failed, no data. id:$idPortada")
                }
            }.start()
        }
    }

    /**
     * Rebuilds the header from the section record on every call. destacados is true when idPortada
     * equals the ID_PORTADA_PLAY config, whose fallback is -1. The adapter receives a copy of the
     * list, and then the widget is updated and the loading overlay is hidden.
     */
    private fun swapData(v: View?) {
        if (v == null) {
            return
        }
        val db = Utils.getDataManager(v.context)
        val sec =
            db.getSeccion(idPortada)
        val descripcion = sec?.description
        val urlHeader = sec?.headerUrl
        val urlLogo = sec?.logoUrl
        val nombre = sec?.nombre
        val urlCanonica = sec?.urlCanonica
        if (mAdapter != null) {
            val destacados = idPortada ==
                    Utilities.coarseInt(db.getConfig(Config.ID_PORTADA_PLAY), -1)

            //Header Setup
            val h = Header()
            h.setName(nombre)
            h.setBkgUrl(urlHeader)
            h.setLogoUrl(urlLogo)
            h.setDescription(descripcion)
            h.setUrlCanonica(urlCanonica)

            //Swap de la lista de articulos
            mAdapter?.swapData(lstArticulos!!.toList(), h, destacados)
        }

        updateDataOnWidget(requireContext())
        setLoadingAnimation(false, v)
    }

    /**
     * Shows or hides the dark frame and the pulsing loading image together; hiding also stops the
     * pulse animation.
     */
    private fun setLoadingAnimation(show: Boolean, v: View?) {
        if (v == null) {
            return
        }
        val viewFader =
            v.findViewById<FrameLayout>(R.id.black_frame)
        val loadingAnimation =
            v.findViewById<ImageView>(R.id.img_loading)
        viewFader.visibility = if (show) View.VISIBLE else View.GONE
        loadingAnimation.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            val ctx = v.context
            Utils.startAnimation(ctx, loadingAnimation, R.anim.pulse)
        } else {
            loadingAnimation.clearAnimation()
        }
    }

    /**
     * Works with both layouts because GridLayoutManager extends LinearLayoutManager. The arco
     * collapses once the first visible position passes 0 and expands again at position 0.
     */
    val scrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView, newState: Int
            ) {
            }

            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int, dy: Int
            ) {
                if (!adArcoLoaded) {
                    return
                }
                val llm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val firstVisibleItemPosition = llm.findFirstVisibleItemPosition()
                if (arcoShown) {
                    if (firstVisibleItemPosition > 0) {
                        arcoShown = false
                        oaClose!!.start()
                    }
                } else {
                    if (firstVisibleItemPosition < 1) {
                        arcoShown = true
                        oaOpen!!.start()
                    }
                }
            }
        }

    /**
     * Unless adShowAlways is set, the key is type-id-indexes. For example, adType 1, id 5 and
     * indexes [2,7] give "1-5-2:7". The first call records the key and returns true, and later
     * calls with the same key return false, because the set lives on PortadaAdapter.
     */
    fun shouldShowArco(adConfig: AdConfig): Boolean {
        var wouldShow = true
        if (!adConfig.adShowAlways) {
            val portadaKey = "${adConfig.adType}-${idPortada}-${adConfig.arrNexusIndex?.joinToString(":")}"
            if (PortadaAdapter.adsShowed.contains(portadaKey)) {
                wouldShow = false
            } else {
                PortadaAdapter.adsShowed.add(portadaKey)
            }
        }
        return wouldShow
    }

    /** Inner classes/receivers/listeners definitions */
    internal class LoadSectionFromDbThread(
        private var context: Context,
        private val idPortada: Int,
        val isFresh: Boolean,
        var lsListener: LoadSectionListener?
    ) {

        /**
         * Reads the articles and ad configs on IO and delivers them on the main thread. Nothing is
         * delivered when lsListener is null.
         */
        fun start() {
            CoroutineScope(Dispatchers.IO).launch {
                val dm = Utils.getDataManager(context)
                val lstArticulos = dm.getArticulos(idPortada)
                val adConfigs = dm.getAdConfigsSeccion(idPortada.toString())
                lsListener?.let {obs ->
                    withContext(Dispatchers.Main) {
                        obs.OnArticlesReady(lstArticulos, adConfigs, isFresh)
                    }
                }
            }
        }

        /**
         * Declared as a fun interface so loadFromDB can pass a lambda.
         */
        fun interface LoadSectionListener {
            fun OnArticlesReady(
                lstArts: MutableList<ArticuloBase>, adConfigs: MutableList<AdConfig>, isFresh: Boolean
            )
        }
    }

    companion object {

        /**
         * When idPortada equals this value, loadFromDB takes the interactive path.
         */
        const val PORTADA_INTERACTIVA = 9797171

        val TAG = "PortadaFragment"
        /**
         * Value that config flags are compared against to mean "on".
         */
        const val ON = "1"

        const val KEY_URL_PORTADA = "urlPortada"
        const val KEY_ID_PORTADA = "idPortada"
        const val KEY_FEEDURL = "feedURL"
        const val KEY_SAVE_TO_DB = "saveToDB"
        const val KEY_FOR_PAGER = "forPager"

        /**
         * A "[contexto]" placeholder is replaced with the context section name from AppExpMgr; for
         * example, ".../[contexto].json" with the name "news" becomes ".../news.json". If no
         * section is found, the placeholder stays, but the fragment is still marked personalized.
         */
        @JvmStatic
        fun getInstance(
            idPortada: Int, urlPortada: String,
            saveToDB: Boolean, forPager: Boolean = false
        ): PortadaFragment {
            val f = PortadaFragment()
            var url = urlPortada
            //Identificar la URL de la portada Personalizada
            if (urlPortada.contains("[contexto]")) {
                //Obtener por ID de la portada
                val contextSection =
                    AppExpMgr.get()?.getContextSection(idPortada.toString())
                if (contextSection != null) {
                    url = urlPortada.replace("[contexto]", contextSection.name!!)
                    Log.i(TAG, "idPortada: $idPortada urlPortada: [contexto] $url")
                }
                f.isPersonalizada = true
            }
            val b = Bundle()
            b.putInt(KEY_ID_PORTADA, idPortada)
            b.putString(KEY_URL_PORTADA, url)
            b.putBoolean(KEY_SAVE_TO_DB, saveToDB)
            b.putBoolean(KEY_FOR_PAGER, forPager)
            f.arguments = b
            return f
        }
    }
}
