/*
 * Shows a grid of most-viewed articles downloaded from a feed URL, plus a pop-up ad that slides in
 * while the action bar menu is hidden. onCreate reads the arguments and builds the personalize
 * API. onCreateView then starts the download; in widget mode it first fetches a small JSON that
 * holds the real feed URL. Every download path ends in onDownloadData, which builds the list
 * through initViews and sends stats. The fields handed to ArticuloParser (articulos, header, is3,
 * adConfigs) are the ones initViews, getAdConfig and onDownloadData read later. For ads,
 * menuListener triggers downloadAdvertisement or re-shows the existing ad, and
 * setAdapterOverScroll keeps the list's bottom padding matched to the visible ad.
 */
package com.tallevel.noticiasplay.fragments

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.ActionBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.tallevel.grdroid.ads.ADListener
import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.ads.Advertisement
import com.tallevel.grdroid.ads.AdvertisementNexus
import com.tallevel.grdroid.ads.BaseAdvertisement
import com.tallevel.grdroid.infostats.GRCxense
import com.tallevel.grdroid.infostats.InfoStatsPersonalize
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.grdroid.utilerias.InfoGR
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.grdroid.widgets_personalize.PersonalizeApi
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.adapters.LoMasVistoAdapter
import com.tallevel.noticiasplay.adapters.PortadaAdapter
import com.tallevel.noticiasplay.adapters.PortadaListAdapter
import com.tallevel.noticiasplay.client.CustomWebViewClient
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.content.domain.objects.Header
import com.tallevel.noticiasplay.objects.Infostats3
import com.tallevel.noticiasplay.parser.ArticuloParser
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.widget.WidgetConfigurationActivity.Companion.updateDataOnWidget
import org.json.JSONObject

class LoMasVistoFragment : Fragment() {

    /**
     * Passed to ArticuloParser; getAdConfig searches it by posicion to find the pop-up ad slot.
     */
    private var adConfigs: MutableList<AdConfig> = ArrayList()
    /**
     * The same list instance goes to the parser and to whichever adapter initViews attaches, so
     * both see one set of articles.
     */
    private var articulos: MutableList<ArticuloBase> = mutableListOf()
    /**
     * Stays null until a successful non-widget download. While it is null, every grid cell spans 1
     * column and setAdapterOverScroll does nothing.
     */
    private var mAdapter: LoMasVistoAdapter? = null
    private var is3: Infostats3 = Infostats3()
    private var header: Header = Header()
    /**
     * Built on every onCreateView but attached to the RecyclerView only in widget mode.
     */
    private lateinit var mNewsAdapter: PortadaAdapter<*>
    private lateinit var ivLoading: ImageView
    private var idPortada: Int = 0
    private var nombreSeccion: String? = null
    private var feedUrl: String? = null
    /**
     * Set by closeListener. Once true, showAdvertisement ignores every call, and nothing in this
     * class sets it back to false.
     */
    private var noAd = false
    /**
     * Mirrors the last action-bar menu visibility; ad callbacks show the ad only while this is
     * false.
     */
    private var menuVisible = true
    /**
     * Updated only by the legacy ad's refreshView, so a Nexus ad is downloaded again each time the
     * menu hides.
     */
    private var lastAdTimestamp = 0L
    /**
     * Pixel height of the legacy ad, kept so a recent ad can be shown again with the right list
     * overscroll without downloading.
     */
    private var adHeight = 0
    private var personalizeApi: PersonalizeApi? = null
    private var infoStatsPersonalize: InfoStatsPersonalize? = null
    private var tipoPortada = 0
    private var widgetId: String? = null
    private var isWidget: Boolean = false

    /**
     * Meant to be registered on the host ActionBar. When the menu hides and more than 3000 ms have
     * passed since the last legacy ad refresh, a new ad is downloaded; otherwise the current one
     * is re-shown. For example, a hide 2000 ms after a refresh reuses the ad. Because
     * lastAdTimestamp starts at 0, the first hide always downloads.
     */
    val menuListener = ActionBar.OnMenuVisibilityListener { isVisible ->
        menuVisible = isVisible
        if (!isVisible) {
            // The fragment's view may already be null here; downloadAdvertisement returns early in
            // that case.
            if (System.currentTimeMillis() - lastAdTimestamp > 3000) downloadAdvertisement(view) else {
                setAdapterOverScroll(adHeight)
                showAdvertisement(true)
            }
        } else {
            showAdvertisement(false)
        }
    }

    /**
     * Attached to both Nexus and legacy ads. The ad is hidden before noAd is set, because
     * showAdvertisement skips all work once noAd is true. The saved timestamp goes under the
     * AD_PORTADAS key.
     */
    private val closeListener = View.OnClickListener { v: View ->
        showAdvertisement(false)
        Utils.getDataManager(v.context)
            .saveAdConfigTimestamp(Config.AD_PORTADAS, System.currentTimeMillis())
        noAd = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing keys fall back to 0 for idPortada, false for isWidget and null for the strings.
        arguments?.let {
            feedUrl = it.getString(KEY_URL_CONTENIDO)
            idPortada = it.getInt(KEY_ID_PORTADA)
            nombreSeccion = it.getString(KEY_NOMBRE_SECCION)
            isWidget = it.getBoolean(KEY_ISWIDGET)

        }
        // Created here so it already exists when onCreateView passes it to PortadaListAdapter;
        // missing personalize URLs default to an empty string.
        personalizeApi = PersonalizeApi(
            requireContext(),
            Utils.getDataManager(requireContext())
                .getConfig(Config.URL_PERSONALIZE_PUT_EVENTO, ""),
            Utils.getDataManager(requireContext())
                .getConfig(Config.URL_PERSONALIZE_GET_RECOMENDACION, ""),
            getString(R.string.plazadesc),
            getString(R.string.idgrupo),
            InfoGR.getVersionName(requireContext()) ?: "",
            Build.VERSION.RELEASE)
        infoStatsPersonalize = InfoStatsPersonalize()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_lo_mas_visto, container, false)
        ivLoading = view.findViewById(R.id.ivLoading)
        val context = inflater.context
        // True when MODO_NOCTURNO is "1" or not configured at all, since the default is "1".
        val colorPlecas =
            Utils.getDataManager(context)
                .getConfig(Config.MODO_NOCTURNO, "1") == "1"
        val plecas = Utils.getDataManager(requireContext()).getPlecasAplicacion()
        mNewsAdapter =
            PortadaListAdapter(requireContext(),
                inflater,
                colorPlecas,
                idPortada,
                plecas,
                personalizeApi,
                infoStatsPersonalize)
        if (isWidget) {
            // The widget feed only holds the URL of the actual content feed
            var secciones = JSONObject()
            // The first parser only keeps the raw response object; it reports success even when
            // the response is null.
            JsonDownloader().parser(object : JsonDownloader.JsonParser() {
                override fun parse(jResponse: JSONObject?, downloadData: MutableMap<String, Any>?): Boolean {
                    // A null response leaves secciones as an empty object. getString then throws,
                    // and the catch below logs it and reports a failed download.
                    jResponse?.let {
                        secciones = it
                    }
                    return true
                }
            }).async(feedUrl, { success, _ ->

                if (success) {
                    try {
                        // getString throws when the FEED_URL key is missing, which sends control
                        // to the catch below.
                        val jsonArray = secciones.getString(FEED_URL)
                        // The second download fills the same shared fields as the non-widget path,
                        // so initViews works the same afterwards.
                        JsonDownloader().parser(ArticuloParser(context, is3, articulos, header, adConfigs, idPortada)).async(jsonArray, {
                            downloaded, _ ->
                            onDownloadData(downloaded)

                        })
                    } catch (ex: Exception) {
                        Log.e(TAG, ex.message)
                        onDownloadData(false)
                    }
                } else {
                    onDownloadData(false)
                }

        })
        }else{
            // Non-widget mode parses the feed URL from the arguments directly.
            JsonDownloader().parser(ArticuloParser(context, is3, articulos, header, adConfigs, idPortada)).async(feedUrl, {
                    success, _ ->
                onDownloadData(success)
            })
        }
        // The pulse runs until onDownloadData stops it and hides the loader.
        Utils.startAnimation(context, ivLoading, R.anim.pulse)
        return view
    }

    override fun onDestroyView() {
        // The Nexus ad in the container is destroyed while the view is still reachable, before
        // super clears it.
        view?.let {
            AdvertisementNexus.destroyNexus(it.findViewById<ViewGroup>(R.id.Portada_lyt_adContainer))
        }
        super.onDestroyView()
    }

    private fun initViews(rootView: View?) {
        // A null root is ignored, so nothing is built.
        rootView?.let {
            val ctx = rootView.context
            val dataManager = Utils.getDataManager(rootView.context)
            val numCols = getNumberOfColumns(ctx)
            val mainLayout = rootView.findViewById<View>(R.id.flContainer)
            mainLayout.setBackgroundColor(ContextCompat.getColor(ctx, R.color.frag_bkg_gray))
            val rvArticulos = rootView.findViewById<RecyclerView>(R.id.rvLoMasVisto)
            val layoutManager = GridLayoutManager(ctx, numCols)
            // A negative span from the adapter means the item fills the whole row. For example,
            // with 3 columns a span of -1 becomes 3.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val spanSize: Int
                    spanSize = if (mAdapter != null) {
                        val span = mAdapter!!.getSpan(position)
                        if (span < 0) {
                            numCols
                        } else {
                            span
                        }
                    } else {
                        1
                    }
                    return spanSize
                }
            }
            layoutManager.spanCount = numCols
            rvArticulos.layoutManager = layoutManager
            if (isWidget){
                // isMonitor is true when idPortada matches the configured ID_PORTADA_PLAY; a
                // missing or unparsable value becomes -1.
                val isMonitor =
                    idPortada == Utilities.coarseInt(dataManager.getConfig(Config.ID_PORTADA_PLAY), -1)
                // This local, empty Header shadows the downloaded header field for the widget
                // adapter.
                val header = Header()
                mNewsAdapter.swapData(articulos, header, isMonitor)
                rvArticulos.adapter = mNewsAdapter
            }
            else{
                mAdapter = LoMasVistoAdapter(ctx, tipoPortada, articulos)
                rvArticulos.adapter = mAdapter
            }
        }
    }

    /**
     * Picks a column count from screen state, and the order of the when branches decides ties. A
     * multi-window case is a real width more than twice the app width. For example, real width
     * 2000 with app width 900 gives 1 column, while app width 1200 gives 2 columns because of the
     * horizontal menu. A null context, or no matching branch, leaves 1.
     */
    private fun getNumberOfColumns(c: Context?): Int {
        var cols = 1
        if (c != null) {
            val realWidth = Screen.getRealWidth(c)
            val width = Screen.getWidth(c)
            val horizontalMenuVisible = realWidth != width
            val plazaMultiVentana = horizontalMenuVisible && Screen.getRealWidth(c) / 2 > Screen.getWidth(c)
            val isTablet = Screen.isTablet(c)
            val isPortrait = Screen.isPortrait(c)
            val isLandscape = Screen.isLandscape(c)
            when {
                plazaMultiVentana -> cols = 1                      //MULTIVENTANA
                horizontalMenuVisible -> cols = 2                  //PLAZAS CON MENU HORIZONTAL
                isTablet && isLandscape -> cols = 3                //TABLET LANDSCAPE
                isTablet && isPortrait || !isTablet && isLandscape -> {    //TABLET PORTRAIT | TELEFONO LANDSCAPE
                    cols = 2
                }
                !isTablet && isPortrait -> { //TELEFONO PORTRAIT
                    cols = 1
                }
            }
        }
        return cols
    }

    /**
     * Returns the first config whose posicion matches, ignoring case. It returns null for an empty
     * posicion, an empty list or no match.
     */
    private fun getAdConfig(posicion: String?): AdConfig? {
        if (!Utilities.isNullorEmpty(posicion) && !Utils.isNullorEmptyList(adConfigs)) {
            val iterator: Iterator<AdConfig> = adConfigs.iterator()
            var adConfig: AdConfig
            do {
                // hasNext is checked before next(), so running past the end returns null instead
                // of throwing.
                if (!iterator.hasNext()) return null
                adConfig = iterator.next()
            } while (!posicion.equals(adConfig.posicion, ignoreCase = true))
            return adConfig
        }
        return null
    }

    private fun downloadAdvertisement(view: View?) {
        // The user-profile check comes first and can block ads even when a view exists.
        if (!Utils.showAdsByUserProfile(activity, 2)) {
            Log.e(TAG, "Anuncios PerfilSuscriptor: NO Muestra anuncios LMV!")
            return
        }
        if (view == null) {
            return
        }
        val dataManager = Utils.getDataManager(view.context)
        // Only the pop-up slot is used; without that entry in adConfigs no ad is requested.
        val config = getAdConfig(Config.AD_EMEGERGENTE)
        if (config != null) {
            val advert =
                dataManager.getAdConfig(config.arrNexusIndex!!, null, config.adType,
                    0, Config.AD_PORTADAS)!!
            Log.i(TAG, "AdType: " + advert.adType)
            // adType 1 selects the Nexus path; any other value uses the web-based legacy
            // Advertisement.
            val isNexus = advert.adType == 1
            if (advert.shouldShowAd(advert.getPlacement(view.context), isNexus)) {
                if (isNexus) {
                    Log.i(TAG, "Ad nexus")
                    // A Nexus ad with no placements is skipped, though the indicator below is
                    // still attached.
                    if (advert.hasPlacements()) {
                        val adContainer = view.findViewById<RelativeLayout>(R.id.Portada_lyt_adContainer)
                        advert.openExBrowser =
                            ("1" == dataManager.getConfig(Config.AD_OPEN_EX_BROWSER))
                        val nexus = AdvertisementNexus.getInstance(view.context, advert)
                        nexus.setAdvertisementListener(object : AdvertisementNexus.AdvertisementListener {
                            override fun onAdLoaded(adNexus: AdvertisementNexus) {
                                val root = this@LoMasVistoFragment.view
                                if (root != null) {
                                    val layout =
                                        root.findViewById<View>(R.id.Portada_lyt_adContainer)
                                    // The height is recomputed from the root's measured width once
                                    // the ad has loaded, because the width measured before loading
                                    // may differ.
                                    layout.layoutParams.height =
                                        nexus.getAdHeight(root.measuredWidth)
                                    showAdvertisement(!menuVisible)
                                    // The list overscroll is the ad height minus the part of the
                                    // close button that overlaps the list.
                                    setAdapterOverScroll(nexus.getAdHeight((nexus.parent as ViewGroup).measuredWidth)
                                            - nexus.buttonOverlap)
                                }
                            }

                            override fun onAdFailed() {
                                Log.w("AdvertisementNexus", "On portada emergente Ad Failed")
                            }
                        })
                        nexus.setCloseListener(closeListener)
                        // Any previous Nexus ad in the container is destroyed before the new one
                        // is added.
                        AdvertisementNexus.destroyNexus(adContainer)
                        adContainer.layoutParams.height = nexus.getAdHeight(adContainer.measuredWidth)
                        adContainer.addView(nexus)
                    }
                } else {
                    Log.i(TAG, "Ad legacy")
                    val isSiempreVisible = advert.isSiempreVisible
                    val density = Screen.getDensidad(view.context)
                    // Screen size is converted to density-independent units for the ad URL. For
                    // example, 1080 px at density 3 becomes 360.
                    val width = (Screen.getWidth(view.context) / density).toInt()
                    val height = (Screen.getHeight(view.context) / density).toInt()
                    val adUrl = Utils.processAdUrl(view.context, advert.url, width, height, nombreSeccion, null)
                    val ignoreDomains = Utils.getDataManager(view.context)
                        .getConfig(Config.VAL_IGNORE_DOMAINS)
                    val adListener: ADListener = object : ADListener {
                        override fun onADSuccess(advertisement: BaseAdvertisement) {
                            this@LoMasVistoFragment.view?.let {
                                val root = it.findViewById<RelativeLayout>(R.id.Portada_lyt_adContainer)
                                root.removeAllViews()
                                // The ad view is detached from any earlier parent first; adding a
                                // view that still has a parent throws IllegalStateException.
                                advertisement.viewParent?.let { parent: ViewParent -> (parent as ViewGroup).removeAllViews() }
                                root.addView(advertisement.view)
                                // An always-visible ad is centred in the container.
                                if (isSiempreVisible) {
                                    (advertisement as Advertisement).layoutParams.let { layoutParams: ViewGroup.LayoutParams ->
                                        (layoutParams as RelativeLayout.LayoutParams).addRule(
                                            RelativeLayout.CENTER_IN_PARENT)
                                    }
                                }
                            }
                        }

                        override fun refreshView(advertisement: BaseAdvertisement) {
                            this@LoMasVistoFragment.view?.let {
                                val root = it.findViewById<RelativeLayout>(R.id.Portada_lyt_adContainer)
                                // Acts only when the container's first child is an Advertisement,
                                // meaning onADSuccess has already placed it.
                                if (root.childCount > 0 && root.getChildAt(0) is Advertisement) {
                                    lastAdTimestamp = System.currentTimeMillis()
                                    // The HTML height is scaled to pixels; for example, 50 at
                                    // density 3 gives 150.
                                    adHeight = (advertisement.getHtmlHeight() * density).toInt()
                                    if (advertisement.getHtmlHeight() > 0) {
                                        (advertisement as Advertisement).layoutParams.height =
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        advertisement.setDimens(
                                            (advertisement.getHtmlWidth() * density).toInt(),
                                            adHeight)
                                        // An always-visible ad keeps its container size and adds
                                        // no list overscroll.
                                        if (!isSiempreVisible) {
                                            val params =
                                                root.layoutParams as RelativeLayout.LayoutParams
                                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                            setAdapterOverScroll(adHeight)
                                        }
                                    }
                                    root.requestLayout()
                                }
                                showAdvertisement(!menuVisible)
                            }
                        }
                    }
                    // The ad reaches the screen through adListener, not here. The universal-link
                    // URL falls back to the ligaUniversal string when the config is empty.
                    val ad = Advertisement.getInstance(view.context, adUrl, advert, adListener, ignoreDomains, false,
                        CustomWebViewClient(requireContext().applicationContext, Utils.getDataManager(requireContext().applicationContext).getConfig(Config.URL_WS_LIGA_UNIVERSAL).ifEmpty { requireContext().applicationContext.getString(R.string.ligaUniversal) }, Utils.getDataManager(requireContext().applicationContext).getConfig(Config.URL_WS_ARTICULOS)))
                    ad.setCloseListener(closeListener)
                }
                // Runs for both ad types once shouldShowAd passes.
                AdConfig.attachIndicator(
                    advert.adType,
                    view.findViewById<ViewGroup>(R.id.Portada_lyt_adContainer),
                    advert)
            }
        }
    }

    /**
     * Does nothing when the view is gone or the user closed the ad.
     */
    private fun showAdvertisement(show: Boolean) {
        view?.let {
            if (!noAd) {
                val rlAdv = it.findViewById<ViewGroup>(R.id.Portada_lyt_adContainer)
                if (show) {
                    val animationUp = AnimationUtils.loadAnimation(it.context, R.anim.slide_up_menu)
                    rlAdv.animation = animationUp
                    rlAdv.visibility = View.VISIBLE
                } else {
                    val animationDown = AnimationUtils.loadAnimation(it.context, R.anim.slide_down_media_menu)
                    rlAdv.animation = animationDown
                    // INVISIBLE keeps the container's layout space, and the overscroll is reset so
                    // the list no longer reserves room for the ad.
                    rlAdv.visibility = View.INVISIBLE
                    setAdapterOverScroll(0)
                }
            }
        }
    }

    private fun setAdapterOverScroll(overScroll: Int) {
        // Only the non-widget adapter gets bottom padding for the ad.
        mAdapter?.setBottomOverscroll(overScroll,-1)
    }

    /**
     * Download callbacks can arrive after the view is destroyed. With a null view, everything here
     * is skipped, including stats and the widget update.
     */
    fun onDownloadData(successfull: Boolean){
        view?.let {
            if (successfull){
                // initViews runs only after data arrived, so adapters are built with a filled
                // articulos list.
                initViews(view)
            }
            else{
                Snackbar.make(it, getString(R.string.msg_error), Snackbar.LENGTH_SHORT).show()
            }
            Utils.stopAnimation(ivLoading)
            ivLoading.visibility = View.GONE
            Utils.stopAnimation(ivLoading)
            ivLoading.visibility = View.GONE
            // Infostats and the GRCxense hit use is3 and header as left by the parser; on failure
            // they keep the values they were built with.
            Utils.sendInfostats(activity , "80", is3.idFp, is3.fechaPub, false, null)
            val usuario =
                Utils.getDataManager(requireContext())
                    .getConfig(Config.CX_USERNAME)
            val clave = "api&user&YOUR_CXENSE_API_KEY"
            val siteGroup =
                Utils.getDataManager(requireContext())
                    .getConfig(Config.CX_SITEGROUP_ID)
            val reffpUser = Utilities.getReffpUser(activity)
            val plazaDesc = getString(R.string.idgrupo)
            GRCxense.sendCXenseHit(usuario,
                clave,
                siteGroup,
                header.urlCanonica,
                reffpUser,
                plazaDesc)
            // Refreshes home-screen widgets after each completed load attempt.
            updateDataOnWidget(it.context)
        }
    }


    /**
     * Argument keys shared by onCreate and the newInstance factories.
     */
    companion object {
        const val TAG = "LoMasVistoFragment"
        const val KEY_URL_CONTENIDO = "urlContenido"
        const val KEY_ID_PORTADA = "idPortada"
        const val KEY_NOMBRE_SECCION = "nombreSeccion"
        /**
         * Although the key text says id, it stores the boolean widget flag.
         */
        const val KEY_ISWIDGET = "widgetId"
        const val FEED_URL = "feedURL"

        /**
         * Creates a non-widget instance; isWidget reads as false because the flag is never put.
         */
        fun newInstance(
            idPortada: Int,
            urlContenido: String?,
            nombreSeccion: String?,
        ): LoMasVistoFragment {
            val fragment = LoMasVistoFragment()
            val args = Bundle()
            args.putInt(KEY_ID_PORTADA, idPortada)
            args.putString(KEY_URL_CONTENIDO, urlContenido)
            args.putString(KEY_NOMBRE_SECCION, nombreSeccion)
            fragment.arguments = args
            return fragment
        }

        /**
         * Creates an instance with an explicit widget flag. Unlike the other overload,
         * nombreSeccion comes before urlContenido, so callers must keep the argument order
         * straight.
         */
        fun newInstance(
            idPortada: Int,
            idWidget: Boolean,
            nombreSeccion: String?,
            urlContenido: String?,
        ): LoMasVistoFragment {
            val fragment = LoMasVistoFragment()
            val args = Bundle()
            args.apply {
                putInt(KEY_ID_PORTADA, idPortada)
                putString(KEY_NOMBRE_SECCION, nombreSeccion)
                putString(KEY_URL_CONTENIDO, urlContenido)
                putBoolean(KEY_ISWIDGET, idWidget)

            }
            fragment.arguments = args
            return fragment
        }
    }

}
