/*
 * Shows the articles of one page of a printed-edition section in a ViewPager2, with a floating
 * action button, toolbar commands, a Compose font-size dialog and a bottom advertisement bar.
 * getInstance hands the section and page index to a new instance, and onCreateView passes them
 * into a ViewModel and reads them back from it. It then builds the adapter and jumps to the
 * article position kept in the companion. Selecting an article updates that shared position,
 * requests an ad and sends an infostats event. The table-of-contents dialog calls back through
 * PageChangeListener to switch page or article, and a shown ad hides the FAB and gives the adapter
 * extra overscroll equal to the ad height.
 */
package com.tallevel.noticiasplay.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.viewpager2.widget.ViewPager2
import com.tallevel.grdroid.ads.ADListener
import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.ads.Advertisement
import com.tallevel.grdroid.ads.AdvertisementNexus
import com.tallevel.grdroid.ads.BaseAdvertisement
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.MyApplicationContext
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.ImpresaActivity
import com.tallevel.noticiasplay.adapters.ImpresaDetallePagerAdapter
import com.tallevel.noticiasplay.client.CustomWebViewClient
import com.tallevel.noticiasplay.common.NoticiasTheme
import com.tallevel.noticiasplay.dialogs.ImpresaTocDialog
import com.tallevel.noticiasplay.objects.Action
import com.tallevel.noticiasplay.objects.ImpresaSeccion
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Prefs
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.viewmodels.ImpresaDetallePagerFragmentViewModel
import com.tallevel.noticiasplay.views.ExpandingFAB
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ImpresaDetallePagerFragment : Fragment() {

    companion object {
        const val TAG = "ImpresaDetallePager"
        const val KEY = "EI_detalle_Data"

        /**
         * Action codes passed to ExpandingFAB.setup; the code of a tapped action is forwarded
         * unchanged to Action.perform.
         */
        private val FAB_ACTIONS = intArrayOf(1, 2, 4, 3)

        /**
         * Lives in the companion and is the only pageIndex the class has, so every instance reads
         * and writes this one value. getInstance sets it before onCreateView hands it to the
         * ViewModel factory.
         */
        private var pageIndex: Int = 0
        /**
         * Index of the current article within the current page, also shared by all instances; it
         * is read when the pager is created and when a FAB action runs.
         */
        var position: Int = 0

        /**
         * The section goes into an instance field, not an arguments bundle. It only reaches the
         * ViewModel the first time one is created for this fragment, because ViewModelProvider
         * reuses an existing ViewModel and skips the factory.
         */
        fun getInstance(seccion: ImpresaSeccion?, pageIndex: Int)
                : ImpresaDetallePagerFragment {
            val instance = ImpresaDetallePagerFragment().apply { this.seccion = seccion }
            this.pageIndex = pageIndex
            return instance
        }
    }

    private lateinit var pager: ViewPager2
    private var cListener: View.OnClickListener? = null
    private var adapter: ImpresaDetallePagerAdapter? = null
    private var seccion: ImpresaSeccion? = null
    /**
     * Time in milliseconds of the last ad request or refresh; downloadAdvertisement skips requests
     * made less than 3000 ms after it.
     */
    private var adRequested: Long = 0
    /**
     * Height in pixels of the loaded ad, given to the adapter as overscroll so the last content is
     * not hidden under the ad bar.
     */
    private var adHeight: Int = 0
    /**
     * Set to true once the user closes an ad; after that no ad is requested or shown for the rest
     * of this fragment's life.
     */
    private var noAd: Boolean = false
    private var cvFontSizeDialog: ComposeView? = null

    lateinit var viewModel: ImpresaDetallePagerFragmentViewModel

    /**
     * Given to ImpresaTocDialog so a choice made there switches page or article in this fragment.
     */
    private val pageListener = object: PageChangeListener() {
        override fun changePage(pageIndex: Int) {
            setPagePosition(pageIndex)
        }

        override fun changeArticle(articleIndex: Int) {
            setArticlePosition(articleIndex)
        }

    }

    private val pageChangeListener: ViewPager2.OnPageChangeCallback
            = object: ViewPager2.OnPageChangeCallback() {

        // Fires on every article swipe. It stores the new index in the shared position, tries to
        // load an ad and reports the article. The page number is sent 1-based, so pageIndex 0 goes
        // out as eipagina:1.
        override fun onPageSelected(page: Int) {
            position = page
            downloadAdvertisement(view)

            //envía infostats
            Utils.sendInfostats(
                context,
                "4",
                "cmsei_153_<IDNOTA-IDCOLECCION>"
                    .replace(
                        "<IDNOTA-IDCOLECCION>",
                        getIdNota(seccion, pageIndex, position)!!
                    ),
                null,
                seccion!!.isLibre(),
                "grcd1=eipagina:${pageIndex + 1}" +
                        "&grcd2=eiseccion:${seccion!!.nombre}" +
                        "&grcd3=eidate:${
                            Utilities.dateFormatter(
                                "yyyyMMdd",
                                "yyyy-MM-dd hh:mm:ss",
                                seccion!!.fechaPublicacion
                            )
                        }" +
                        "&grcd4=eipdf:${seccion!!.urlImgPortada}"
            )
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
        override fun onPageScrollStateChanged(state: Int) { }
    }

    /**
     * While the action bar menu is open the ad is hidden and the FAB shown; when the menu closes a
     * new ad request is tried, subject to the 3-second throttle.
     */
    private val menuListener = ActionBar.OnMenuVisibilityListener { visible ->
        if (!visible) {
            downloadAdvertisement(view)
        } else {
            showAdvertisement(false)
        }
    }

    /**
     * Does nothing once the view is gone or the user closed an ad. Showing hides the FAB, slides
     * the bar up and reserves adHeight pixels of overscroll. Hiding shows the FAB, slides the bar
     * down and resets the overscroll to 0. INVISIBLE keeps the bar's space in the layout.
     */
    private fun showAdvertisement(show: Boolean) {
        val view = view
        if (view != null && !noAd) {

            val bottomBar: ViewGroup =
                view.findViewById(R.id.ImpresaDetalle_lyt_adContainer)

            var overScroll = 0
            if (show) {

                val fab = view.findViewById<ExpandingFAB>(R.id.ImpresaDetalle_fab_eFab)
                fab.hide()

                bottomBar.animation = AnimationUtils.loadAnimation(view.context, R.anim.slide_up_menu)
                bottomBar.visibility = View.VISIBLE

                overScroll = adHeight
            } else {

                val fab = view.findViewById<ExpandingFAB>(R.id.ImpresaDetalle_fab_eFab)
                fab.show()

                bottomBar.animation = AnimationUtils.loadAnimation(view.context, R.anim.slide_down_media_menu)
                bottomBar.visibility = View.INVISIBLE
            }
            adapter?.setOverScroll(overScroll)
        }
    }

    //se maneja viaje entre páginas
    private fun setArticlePosition(position: Int) {
        // The index is stored at once, but the pager only moves 250 ms later on the main thread,
        // without animation. It reads the shared field at that moment, so a later call within that
        // window wins.
        ImpresaDetallePagerFragment.position = position
        CoroutineScope(Dispatchers.Main).launch {
            delay(250)
            pager.setCurrentItem(ImpresaDetallePagerFragment.position,
                false)
        }
    }

    /**
     * Ignored when the section has no pages or the index is past the last page. Otherwise the
     * adapter is rebuilt for the new page, and ImpresaSeccionFragment is told the new page too.
     */
    private fun setPagePosition(position: Int) {
        val paginas = seccion?.paginas
        if (!Utilities.isNullorEmptyList(paginas) && paginas!!.size > position) {
            pageIndex = position
            viewModel.index = position
            adapter = ImpresaDetallePagerAdapter(this.context, this, seccion, pageIndex)
            pager.adapter = adapter
            ImpresaSeccionFragment.setPagePosition(pageIndex)
        }
    }

    /**
     * On each action the article is looked up from the shared pageIndex and position at tap time,
     * so it follows the article currently shown. The menu closes after the action runs.
     */
    private fun setFab(view: View) {
        val fab = view.findViewById<ExpandingFAB>(R.id.ImpresaDetalle_fab_eFab)
        fab.setActionListener(object : ExpandingFAB.ActionListener { override fun onActionClick(action: Int) {
            val pagina = seccion!!.paginas[pageIndex]
            val articles = pagina.articulos!!
            val article = articles[position]
            Action.perform(action,
                requireActivity(), article)
            fab.close(true)
        } })
        // The second setup argument is 1 in portrait and 2 otherwise.
        fab.setup(FAB_ACTIONS, if (Screen.isPortrait
                (view.context)) 1 else 2, true, false)
    }

    /**
     * Dispatches toolbar button ids; unknown ids are ignored.
     */
    fun execute(context: Context, id: Int) {

        when(id) {
            R.id.ei_detail_toolbar_back_button -> {
                requireActivity().onBackPressed()
            }
            R.id.ei_detail_toolbar_font_size_button -> {
                viewModel.showFontSizeDialog()
            }
            R.id.ei_detail_toolbar_day_night_button -> {
                // The night-mode preference is flipped and the activity recreated, so every view
                // is rebuilt and picks the new theme up, this fragment's Compose theme included.
                val nightModeEnabled = Prefs.getNightMode(context)
                Prefs.setNightMode(context, !nightModeEnabled)
                requireActivity().recreate()
            }
            R.id.ei_detail_toolbar_list_button -> {

                // Both branches seed the table of contents with the shared page index and the
                // pager's current item. Tablets show it as a dialog. On phones it is loaded as a
                // fragment with the toolbar hidden, but only inside ImpresaActivity; in any other
                // activity the button does nothing.
                if (Screen.isTablet(requireContext())) {
                    val tocDialog = ImpresaTocDialog().apply {
                        pageListener = this@ImpresaDetallePagerFragment.pageListener
                        paginas = this@ImpresaDetallePagerFragment.seccion!!.paginas
                        pagePosition = ImpresaDetallePagerFragment.pageIndex
                        articlePosition = this@ImpresaDetallePagerFragment.pager.currentItem
                    }
                    tocDialog.show(parentFragmentManager, "ei_toc")
                } else {
                    val activity = activity
                    if (activity is ImpresaActivity){
                        val tocDialog = ImpresaTocDialog().apply {
                            pageListener = this@ImpresaDetallePagerFragment.pageListener
                            paginas = this@ImpresaDetallePagerFragment.seccion!!.paginas
                            pagePosition = ImpresaDetallePagerFragment.pageIndex
                            articlePosition = this@ImpresaDetallePagerFragment.pager.currentItem
                        }
                        activity.loadFragment(tocDialog, "IDPF_TOC", true)
                        activity.hideToolbar()
                    }
                }
            }
            else -> { }
        }
    }

    /**
     * Needs the user profile to allow ads, else it only logs. The AdConfig for articles must
     * exist, or the !! throws. When shouldShowAd agrees, adType 1 goes through AdvertisementNexus
     * and any other type through Advertisement. Both branches then attach the config's indicator
     * to the bar.
     */
    private fun downloadAdvertisement(view: View?) {
        if (view != null && Utils.showAdsByUserProfile(view.context, 2)) {
            val now = System.currentTimeMillis()
            if (now - adRequested > 3000 && !noAd) {
                val context = view.context
                val db = Utils.getDataManager(context)
                val adConfig = db.getAdConfig(Config.AD_ARTICULOS)!!
                val html = adConfig.adType == 1
                if (adConfig.shouldShowAd(adConfig.getPlacement(context), html)) {
                    // Shared close action for both ad kinds: it hides the bar, saves the close
                    // time for the articles ad config and sets noAd.
                    val releaseAd = View.OnClickListener { v ->
                        showAdvertisement(false)
                        val dataManager = Utils.getDataManager(v.context)
                        dataManager.saveAdConfigTimestamp(
                            Config.AD_ARTICULOS,
                            System.currentTimeMillis()
                        )
                        noAd = true
                    }

                    val bottomBar: RelativeLayout =
                        view.findViewById(R.id.ImpresaDetalle_lyt_adContainer)
                    if (html) {

                        // Without placements nothing is loaded in this branch. Any earlier nexus
                        // in the container is destroyed before the new one is added, and the
                        // container height comes from the ad height for the container's current
                        // width.
                        if (adConfig.hasPlacements()) {
                            adConfig.openExBrowser =
                                "1" == db.getConfig(Config.AD_OPEN_EX_BROWSER)
                            val anx = AdvertisementNexus.getInstance(context, adConfig)
                            anx.setAdvertisementListener(object :
                                AdvertisementNexus.AdvertisementListener {
                                // Measures again with the fragment's full width once loaded, since
                                // the container may not have been measured when the request was
                                // made.
                                override fun onAdLoaded(advertisementNexus: AdvertisementNexus) {
                                    val fragmentView = this@ImpresaDetallePagerFragment.view
                                    if (fragmentView != null) {
                                        val width = fragmentView.measuredWidth
                                        adHeight = anx.getAdHeight(width)
                                        fragmentView.findViewById<View>(R.id.ImpresaDetalle_lyt_adContainer).layoutParams.height = adHeight
                                        showAdvertisement(true)
                                    }
                                    Log.i(
                                        "AdvertisementNexus",
                                        "Impresa Detalle AdEmergente onAdLoaded()"
                                    )
                                }

                                override fun onAdFailed() {
                                    Log.e(
                                        "AdvertisementNexus",
                                        "Impresa Detalle AdEmergente onAdFailed()"
                                    )
                                }
                            })
                            anx.setCloseListener(releaseAd)
                            AdvertisementNexus.destroyNexus(bottomBar)
                            val height = anx.getAdHeight(bottomBar.measuredWidth)
                            bottomBar.layoutParams.height = height
                            bottomBar.addView(anx)
                        }
                    } else {
                        // The WebView client gets the stored universal-link URL, or the string
                        // resource when none is stored, plus the stored articles config value as
                        // cookies.
                        val lastURL = Utils.getDataManager(
                            MyApplicationContext.myApplicationContext
                        )
                            .getConfig(Config.URL_WS_LIGA_UNIVERSAL)
                        val url: String = if (lastURL.isNotEmpty()) lastURL else MyApplicationContext.myApplicationContext
                            .getString(R.string.ligaUniversal)

                        val cookies =
                            Utils.getDataManager(MyApplicationContext.myApplicationContext)
                                .getConfig(
                                    Config.URL_WS_ARTICULOS
                                )
                        val siempreVisible = adConfig.isSiempreVisible
                        // Only this branch and refreshView set the timestamp, so the 3-second
                        // throttle does not stop nexus requests.
                        adRequested = now
                        // The ad URL gets the screen size in density-independent units: a
                        // 1080-pixel-wide screen at density 3 gives 360.
                        val density = Screen.getDensidad(context)
                        val dan =
                            Screen.getWidth(context)
                        val dal = (Screen.getHeight(context) / density).toInt()
                        val adURL = Utils.processAdUrl(
                            view.context, adConfig.url,
                            (dan / density).toInt(), dal, null, null
                        )
                        val vals = db.getConfig(
                            Config.VAL_IGNORE_DOMAINS
                        )
                        val adListener = object: ADListener {
                            // The container is cleared and the ad view detached from any earlier
                            // parent first, because a view that still has a parent cannot be added
                            // to another. Always-visible ads are centred in the bar.
                            override fun onADSuccess(advert: BaseAdvertisement) {
                                val fragmentView = this@ImpresaDetallePagerFragment.view
                                if (fragmentView != null) {
                                    val override: RelativeLayout =
                                        fragmentView.findViewById(R.id.ImpresaDetalle_lyt_adContainer)
                                    override.removeAllViews()

                                    val parent = advert.viewParent as? ViewGroup
                                    parent?.removeView(advert.view)

                                    override.addView(advert.view)

                                    if (siempreVisible) {
                                        val lp =
                                            (advert as Advertisement).layoutParams as RelativeLayout.LayoutParams
                                        lp.addRule(RelativeLayout.CENTER_IN_PARENT)
                                    }
                                }
                            }

                            // Acts only when the container's first child is an Advertisement. The
                            // HTML size is scaled by density: 320 by 50 at density 2 becomes 640
                            // by 100 pixels. That height becomes adHeight and so the overscroll,
                            // and the refresh also restarts the 3-second throttle.
                            override fun refreshView(advert: BaseAdvertisement) {
                                val fragmentView = this@ImpresaDetallePagerFragment.view
                                if (fragmentView != null) {
                                    val rLayout = fragmentView.findViewById<RelativeLayout>(R.id.ImpresaDetalle_lyt_adContainer)
                                    if (rLayout.childCount > 0) {
                                        if (rLayout.getChildAt(0) is Advertisement) {
                                            adRequested = System.currentTimeMillis()
                                            val adWidth: Int = (advert.htmlWidth * density).toInt()
                                            val adHeight: Int = (advert.htmlHeight * density).toInt()

                                            if (advert.htmlHeight > 0) {
                                                val lp = (advert as Advertisement).layoutParams
                                                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                                advert.setDimens(adWidth, adHeight)
                                                this@ImpresaDetallePagerFragment.adHeight = adHeight
                                                // Non-fixed containers were collapsed to 0 when the
                                                // request was made and now wrap the ad; fixed ones
                                                // keep their configured height.
                                                if (!siempreVisible) {
                                                    (rLayout.layoutParams as RelativeLayout.LayoutParams).height =
                                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                                }
                                            }
                                            rLayout.requestLayout()
                                            showAdvertisement(true)
                                        }
                                    }
                                }
                            }
                        }
                        val advert = Advertisement.getInstance(
                            context, adURL, adConfig,
                            adListener, vals, false,
                            CustomWebViewClient(requireContext().applicationContext, url, cookies)
                        )
                        advert.setCloseListener(releaseAd)
                        // An always-visible ad gets its configured container height and overscroll
                        // up front. Otherwise the container stays at 0 height until refreshView
                        // knows the ad size.
                        if (siempreVisible) {
                            val height = adConfig.getAdContainerHeight(context)
                            view.findViewById<View>(R.id.ImpresaDetalle_lyt_adContainer).layoutParams.height = height
                            adHeight = height
                            adapter?.setOverScroll(height)
                        } else {
                            view.findViewById<View>(R.id.ImpresaDetalle_lyt_adContainer).layoutParams.height = 0
                        }
                        // The ad starts with zero height and is only resized by refreshView when
                        // the page reports a positive height.
                        advert.layoutParams.height = 0
                    }
                    AdConfig.attachIndicator(adConfig.adType, bottomBar, adConfig)
                }
            }
        } else {
            Log.e(TAG, "Anuncios PerfilSuscriptor: NO Muestra anuncios Detalle Edición Impresa!")
        }
    }

    /**
     * The ViewModel is created first, and the section and page index are read back from it. After
     * recreation they come from the retained ViewModel, not from getInstance.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        viewModel = ViewModelProvider(this, ImpresaDetallePagerFragmentViewModel
            .Factory(seccion, pageIndex)
        )[ImpresaDetallePagerFragmentViewModel::class.java]
        seccion = viewModel.seccion
        pageIndex = viewModel.index

        // Stays null when there is no section, no pages, the page index is past the end, or the
        // page has no articles. The earlier checks stop the !! operators from throwing.
        cListener = if (seccion == null || Utils.isNullorEmptyList(seccion?.paginas) ||
            pageIndex >= seccion?.paginas?.size!! || Utils
                .isNullorEmptyList(seccion?.paginas!![pageIndex].articulos)) {
            null
        } else View.OnClickListener { view ->
            execute(view.context, view.id)
        }

        val fragX =
            inflater.inflate(R.layout.fragment_ei_detalle_pager, container, false)
        pager = fragX.findViewById(R.id.ImpresaDetalle_vpg_main)
        // The pager does not restore its own state; the shared position decides the starting
        // article instead, and three pages on each side are kept alive.
        pager.isSaveEnabled = false
        pager.offscreenPageLimit = 3
        adapter = ImpresaDetallePagerAdapter(fragX.context, this, seccion,
            pageIndex)
        pager.adapter = adapter
        pager.setCurrentItem(position, false)
        setFab(fragX)

        // The first article is reported here because the page callback is only registered in
        // onResume. A missing article id becomes an empty string.
        val seccion1 = seccion
        if (seccion1 != null) {
            Utils.sendInfostats(
                context,
                "4",
                "cmsei_153_<IDNOTA-IDCOLECCION>"
                    .replace(
                        "<IDNOTA-IDCOLECCION>",
                        getIdNota(seccion1, pageIndex, position) ?: ""
                    ),
                null,
                seccion1.isLibre(),
                "grcd1=eipagina:${pageIndex + 1}" +
                        "&grcd2=eiseccion:${seccion1.nombre}" +
                        "&grcd3=eidate:${
                            Utilities.dateFormatter(
                                "yyyyMMdd",
                                "yyyy-MM-dd hh:mm:ss",
                                seccion1.fechaPublicacion)}" +
                        "&grcd4=eipdf:${seccion1.urlImgPortada}"
            )
        }

        val activity = activity
        if (activity is ImpresaActivity) activity.setupDetailToolbar()

        // The font-size dialog collects the ViewModel state only while the lifecycle allows it.
        // The dark flag is read once here, so a theme change relies on the activity being
        // recreated.
        cvFontSizeDialog = fragX.findViewById(R.id.cv_font_size_dialog)
        val isDark = Prefs.getNightMode(requireContext())
        cvFontSizeDialog?.setContent {
            val fontSizeState = viewModel.state.collectAsStateWithLifecycle()
            NoticiasTheme(isDark) {
                DetallePagerContent(fragment = this@ImpresaDetallePagerFragment,
                    fontSizeState)
            }
        }

        return fragX
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Side padding of the FAB follows the navigation bar and display cutout insets while its
        // top and bottom padding stay. The insets are returned unchanged, so other views still get
        // them.
        ViewCompat.setOnApplyWindowInsetsListener(view) {
                v: View, windowInsets: WindowInsetsCompat ->
                val insets = windowInsets.getInsets(
                    WindowInsetsCompat.Type.navigationBars()
                            or WindowInsetsCompat.Type.displayCutout()
                )
                val fabZone = v.findViewById<ExpandingFAB>(R.id.ImpresaDetalle_fab_eFab)
                fabZone.setPadding(insets.left, fabZone.paddingTop, insets.right,
                    fabZone.paddingBottom)
                windowInsets
            }
    }

    /**
     * Any nexus ad in the container is destroyed while the view still exists, before the
     * superclass tears the view down.
     */
    override fun onDestroyView() {
        val v = view
        if (v != null) {
            val anxLayout : ViewGroup = v.findViewById(R.id.ImpresaDetalle_lyt_adContainer)
            AdvertisementNexus.destroyNexus(anxLayout)
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Unregistering first means repeated resumes never leave the callback registered twice.
        pager.unregisterOnPageChangeCallback(pageChangeListener)
        pager.registerOnPageChangeCallback(pageChangeListener)

        val activity = activity
        if (activity is ImpresaActivity) activity.setupDetailToolbar()

        // The shared page index or article position may point past the section's data. In that
        // case an error toast is shown and the back stack popped after Utils.WAIT_DEFAULT
        // milliseconds.
        if (seccion == null || Utils.isNullorEmptyList(seccion?.paginas) ||
            pageIndex >= seccion?.paginas?.size!! || Utils
                .isNullorEmptyList(seccion?.paginas!![pageIndex].articulos) ||
            position >= seccion?.paginas!![pageIndex].articulos!!.size)
        {
            Utilities.showCustomToast("No se logró descargar el contenido.",
                Toast.LENGTH_LONG, Utils.TOAST_CENTER, requireContext())
            CoroutineScope(Dispatchers.Main).launch {
                delay(Utils.WAIT_DEFAULT.toLong())
                this@ImpresaDetallePagerFragment.activity?.supportFragmentManager
                    ?.popBackStack()
            }

        }
    }

    /**
     * Unregistered here so page changes while stopped send no stats and request no ads.
     */
    override fun onStop() {
        pager.unregisterOnPageChangeCallback(pageChangeListener)
        super.onStop()
    }

    /**
     * Returns the article id, or an empty string for a null section, missing pages or articles, or
     * an index out of range. With two pages, pageIndex 2 gives "".
     */
    private fun getIdNota(seccion: ImpresaSeccion?, pageIndex: Int, position: Int): String? {
        seccion?.let { iSeccion ->
            if (!Utils.isNullorEmptyList(iSeccion.paginas) &&
                pageIndex < iSeccion.paginas.size &&
                !Utils.isNullorEmptyList(iSeccion.paginas[pageIndex].articulos) &&
                position < iSeccion.paginas[pageIndex].articulos!!.size
                ) {
                return iSeccion.paginas[pageIndex].articulos!![position].idArticulo

            }
            return ""
    }
        return ""
    }

    /**
     * Inner class, so implementations such as pageListener can call this fragment's private
     * setPagePosition and setArticlePosition.
     */
    abstract inner class PageChangeListener {
        abstract fun changePage(pageIndex: Int)
        abstract fun changeArticle(articleIndex: Int)
    }

}
