/*
 * Pages through a list of articles in a ViewPager2, where the inner adapter builds one
 * DetailFragment per page, and shows an ad container over the pager. Arguments written by
 * getInstance are read in onCreate and passed into PagerDetailFragmentViewModel in onCreateView,
 * then read back from it, so values already held by the view model win when the fragment is
 * recreated. Each page change updates the index in both view models, sends analytics hits and may
 * request a trial through the listener stored for that position. The ad's height reaches every
 * live page as an over-scroll value through the adapter's listener list. The page callback is
 * registered in onResume and removed in onPause, and the menu listener is set in onResume and
 * cleared in onDestroyView.
 */
package com.tallevel.noticiasplay.fragments

import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.tallevel.grdroid.ads.ADListener
import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.ads.Advertisement
import com.tallevel.grdroid.ads.AdvertisementNexus
import com.tallevel.grdroid.ads.BaseAdvertisement
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.grdroid.cierre.paywall.TrialManager
import com.tallevel.grdroid.infostats.GRCxense
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.DetailActivity
import com.tallevel.noticiasplay.client.CustomWebViewClient
import com.tallevel.noticiasplay.interfaces.OnOverScrollChangedListener
import com.tallevel.noticiasplay.interfaces.SwitchViewListener
import com.tallevel.noticiasplay.objects.ArticuloBase
import com.tallevel.noticiasplay.objects.ArticuloPersonalize
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.ExtrasHandler
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.viewmodels.PagerDetailFragmentViewModel
import com.tallevel.noticiasplay.viewmodels.ViewModelOnPageChanged
import java.util.ArrayList

class PagerDetailFragment : Fragment() {

    /**
     * Activity-scoped view model shared with the host: it receives the selected article on each
     * page change and supplies the status that turns swiping on or off.
     */
    val viewModelOnPageChanged: ViewModelOnPageChanged by activityViewModels()

    /**
     * Position of the current page, kept equal to the view model's index by onPageSelected and
     * onResume; the adapter also compares against it to spot the initially opened page.
     */
    private var index = 0
    private var idSeccion = 0
    private var depthLevel = 0
    private var trialContentId: String? = null
    private var recommendationId: String? = null
    /**
     * Set from the arguments in onCreate, then replaced in restoreData; most reads use !!, so it
     * must be filled before the pager is used.
     */
    private var lstArticulos: List<ArticuloBase>? = null
    private var nombreSeccion: String? = null

    private lateinit var pager: ViewPager2
    private var pagerAdapter: PagerDetailAdapter? = null
    private var opcListener: ViewPager2.OnPageChangeCallback? = null

    /**
     * Mirrors the action bar menu so ad callbacks stay hidden while the menu is open.
     */
    private var menuVisible = false
    /**
     * Last visibility result from showAdvertisement, which is show && couldShowAd.
     */
    private var adShowing = false
    /**
     * Set once the user closes the ad; from then on showAdvertisement does nothing for this
     * instance.
     */
    private var noAd = false
    /**
     * False while the activity's switch is active, which keeps the ad hidden.
     */
    private var couldShowAd = true
    /**
     * Stamped each time a web ad refreshes; the menu listener uses it to decide whether to
     * download again.
     */
    private var lastAdTimestamp: Long = 0
    private lateinit var adc: AdConfig
    private var viewModel: PagerDetailFragmentViewModel? = null

    /**
     * Trial listeners keyed by page position, written in createFragment and read in
     * onPageSelected; a position with no created page gives null.
     */
    private val mSparrTrialListener = SparseArray<TrialManager.TrialListener?>()
    /**
     * When the menu closes, an ad is downloaded only if more than 3000 ms passed since the last
     * web refresh and the user profile allows ads; otherwise the existing ad is shown again. With
     * lastAdTimestamp still 0, the first close always takes the download branch. Opening the menu
     * hides the ad.
     */
    private val menuListener = ActionBar.OnMenuVisibilityListener { menuVisible ->
        if (view != null) {
            this.menuVisible = menuVisible
            if (!menuVisible) {
                if (System.currentTimeMillis() - lastAdTimestamp > 3000) {
                    if (couldShowAd && Utils.showAdsByUserProfile(activity, 2)) {
                        downloadAdvertisement(view)
                    }
                } else {
                    showAdvertisement(true)
                }
            } else {
                showAdvertisement(false)
            }
        }
    }

    /**
     * couldShowAd is set before showAdvertisement runs, so activating hides the ad. adShowing is
     * then put back to its old value, so that deactivating shows the ad again only if it was
     * visible before.
     */
    private val switchListener = SwitchViewListener { isSwitchActive: Boolean ->
        couldShowAd = !isSwitchActive; if (isSwitchActive) {
        val wasShowing = adShowing
        showAdvertisement(
            false
        )
        adShowing = wasShowing
    } else {
        showAdvertisement(adShowing)
    }
    }

    /**
     * Detaching and reattaching the same adapter makes ViewPager2 rebuild its pages; the jump back
     * to index is done without animation.
     */
    fun reloadAdapter() {
        pager.adapter = null
        pager.adapter = pagerAdapter
        pager.setCurrentItem(index, false)
    }

    /**
     * Uses viewLifecycleOwner, so it may only be called while the view exists; each call adds
     * another observer.
     */
    fun updatePagerStatus() {
        viewModelOnPageChanged
            .onStatusChangedViewPager()
            .observe(viewLifecycleOwner) { status: Boolean ->
                pager.isUserInputEnabled = status
            }
    }

    /**
     * Returns null when index is past the end of the list; throws if the list is null.
     */
    val currentArticle: ArticuloBase?
        get() = if (index < lstArticulos!!.size) {
            lstArticulos!![index]
        } else null

    /**
     * Reads the article ad config and builds either a Nexus ad (adType 1) or a web Advertisement
     * in the container. Both paths share one close listener, which hides the ad, saves the close
     * time and sets noAd.
     */
    private fun downloadAdvertisement(view: View?) {
        if (view != null) {
            val context = view.context
            val bd = Utils.getDataManager(context)
            // Assigns the lateinit adc; showAdvertisement reads it only once an ad view exists,
            // which only happens after this line.
            adc = bd.getAdConfig(Config.AD_ARTICULOS)!!
            val adType = adc!!.adType
            val useNexus = adType == 1

            // Nothing is built unless the config allows an ad for this placement.
            if (adc!!.shouldShowAd(adc!!.getPlacement(context), useNexus)) {
                val adListener: View.OnClickListener =
                    View.OnClickListener { v: View ->
                        showAdvertisement(false)
                        val mContext = v.context
                        Utils.getDataManager(mContext)
                            .saveAdConfigTimestamp(
                                Config.AD_ARTICULOS,
                                System.currentTimeMillis()
                            )
                        noAd = true
                    }
                val adContainer =
                    view.findViewById<ViewGroup>(R.id.detail_lyt_adContainer)
                if (useNexus) {
                    if (adc!!.hasPlacements()) {
                        adc!!.setOpenExBrowser(
                            bd.getConfig(
                                Config.AD_OPEN_EX_BROWSER
                            )
                        )
                        val adNexus = AdvertisementNexus.getInstance(
                            context, adc!!
                        )
                        // Once loaded, the container height is recomputed from the root view's
                        // measured width and the ad is shown unless the menu is open.
                        adNexus.setAdvertisementListener(object : AdvertisementNexus.AdvertisementListener {
                            override fun onAdLoaded(advertisementNexus: AdvertisementNexus) {
                                val rootView = this@PagerDetailFragment.view
                                if (rootView != null) {
                                    val mContainer =
                                        rootView.findViewById<RelativeLayout>(R.id.detail_lyt_adContainer)
                                    mContainer.layoutParams.height = adNexus
                                        .getAdHeight(rootView.measuredWidth)
                                    mContainer.requestLayout()
                                    showAdvertisement(!menuVisible)
                                }
                            }

                            override fun onAdFailed() {
                                Log.w(
                                    "AdvertisementNexus",
                                    "On portada emergente Ad Failed"
                                )
                            }
                        })

                        adNexus.setCloseListener(adListener)
                        // The first height comes from the container's current measured width,
                        // which is 0 until it has been laid out.
                        adContainer.layoutParams.height =
                            adNexus.getAdHeight(adContainer.measuredWidth)
                        // The same destroyNexus call runs on this container in onDestroyView; here
                        // it runs before the shared instance is added.
                        AdvertisementNexus.destroyNexus(adContainer)
                        adContainer.addView(adNexus)
                    }
                } else {
                    val isSiempreVisible = adc!!.isSiempreVisible
                    val density = Screen.getDensidad(view.context)
                    // Screen size divided by density gives dp; for example 1080 px at density 3.0
                    // gives 360.
                    val width: Int =
                        (Screen.getWidth(context) / density).toInt()
                    val height: Int =
                        (Screen.getHeight(context) / density).toInt()
                    val adUrl = Utils.processAdUrl(
                        view.context,
                        adc!!.url, width, height, nombreSeccion, null
                    )
                    val ignoreDomains =
                        Utils.getDataManager(context)
                            .getConfig(Config.VAL_IGNORE_DOMAINS)
                    // Web ad callbacks. They look up the container through the fragment's current
                    // view, so a callback arriving after the view is destroyed does nothing.
                    val webListener: ADListener = object : ADListener {
                        override fun onADSuccess(advert: BaseAdvertisement) {
                            val rootView = this@PagerDetailFragment.view
                            if (rootView != null) {
                                val mContainer =
                                    rootView.findViewById<RelativeLayout>(R.id.detail_lyt_adContainer)
                                mContainer.removeAllViews()
                                // An Android view can have only one parent, so the ad is removed
                                // from its previous parent before it is added here.
                                val p = advert.viewParent
                                if (p != null) {
                                    (p as ViewGroup).removeAllViews()
                                }

                                mContainer.addView(advert.view)
                                // Always-visible ads are centred inside the fixed-height
                                // container.
                                if (isSiempreVisible) {
                                    val layoutParams =
                                        ((advert as RelativeLayout).layoutParams as RelativeLayout.LayoutParams)
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                                }
                            }
                        }

                        // Runs when the ad reports its HTML size. Only an Advertisement already
                        // placed in the container is resized: for example htmlHeight 50 at density
                        // 2.75 gives 137 px. The container wraps the ad unless it is always
                        // visible. The timestamp set here drives the 3000 ms check in the menu
                        // listener.
                        override fun refreshView(advert: BaseAdvertisement) {
                            val rootView = this@PagerDetailFragment.view
                            if (rootView != null) {
                                val mContainer =
                                    rootView.findViewById<RelativeLayout>(R.id.detail_lyt_adContainer)
                                if (mContainer.childCount > 0) {
                                    if (mContainer.getChildAt(0) is Advertisement) {
                                        lastAdTimestamp = System.currentTimeMillis()
                                        val newDim =
                                            (advert.htmlHeight * density).toInt()
                                        if (advert.htmlHeight > 0) {
                                            (advert as Advertisement).layoutParams.height =
                                                ViewGroup.LayoutParams.WRAP_CONTENT
                                            advert.setDimens(
                                                (advert.htmlWidth * density).toInt(),
                                                newDim
                                            )

                                            if (!isSiempreVisible) {
                                                (mContainer.layoutParams as RelativeLayout.LayoutParams).height =
                                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                            }
                                        }
                                        mContainer.requestLayout()
                                    }
                                }
                                showAdvertisement(!menuVisible)
                            }
                        }
                    }

                    // The web client receives the league URL from config, falling back to a string
                    // resource when that config is empty, plus the articles URL.
                    val currentContext = requireContext()
                    val instance = Advertisement.getInstance(
                        context, adUrl, adc, webListener, ignoreDomains,
                        false, CustomWebViewClient(currentContext.applicationContext, Utils.getDataManager(currentContext.applicationContext).getConfig(Config.URL_WS_LIGA_UNIVERSAL).ifEmpty { currentContext.applicationContext.getString(R.string.ligaUniversal) }, Utils.getDataManager(currentContext.applicationContext).getConfig(Config.URL_WS_ARTICULOS))
                    )
                    instance.setCloseListener(adListener)
                    // An always-visible ad reserves its configured height right away; any other ad
                    // starts at 0 and grows in refreshView.
                    if (adc!!.isSiempreVisible) {
                        adContainer.layoutParams.height =
                            adc!!.getAdContainerHeight(context)
                    } else {
                        adContainer.layoutParams.height = 0
                    }
                    instance.layoutParams.height = 0
                }
                // Runs for both the Nexus path and the web path.
                AdConfig.attachIndicator(adc!!.adType, adContainer, adc)
            }
        }
    }

    /**
     * Copies state back from the view model. If it holds no articles, the filtered articles of
     * idSeccion are loaded from the data manager instead.
     */
    private fun restoreData(context: Context) {
        index = viewModel!!.index
        idSeccion = viewModel!!.idSeccion
        depthLevel = viewModel!!.depthLevel
        trialContentId = viewModel!!.trialContentId
        lstArticulos = viewModel!!.lstArticulos
        if (Utilities.isNullorEmptyList(lstArticulos)) {
            lstArticulos =
                ArticuloBase.filterArticles(
                    Utils.getDataManager(context)
                        .getArticulos(idSeccion)
                )
        }
        Log.i(TAG, "restoreData() restored depth:$depthLevel")
    }

    /**
     * The factory is used only the first time; later calls on the same fragment get the existing
     * view model, so the current fields do not overwrite its state.
     */
    private fun initViewModel() {
        val factory: PagerDetailFragmentViewModel.Factory =
            PagerDetailFragmentViewModel.Factory(
                index,
                idSeccion,
                depthLevel,
                trialContentId,
                lstArticulos
            )
        viewModel = ViewModelProvider(this, factory)
            .get(PagerDetailFragmentViewModel::class.java)
    }

    /**
     * Shows or hides the container with a slide animation and sends the pixels the pages must
     * leave free to the adapter. overScroll stays 1 when hiding, or when the child is neither ad
     * type. Hiding animates only if the container is not already invisible.
     */
    private fun showAdvertisement(show: Boolean) {
        val v = view
        if (v != null && !noAd) {
            val adContainer = v.findViewById<View>(R.id.detail_lyt_adContainer)
            var overScroll = 1
            adShowing = show && couldShowAd
            if (adShowing) {
                adContainer.animation = AnimationUtils.loadAnimation(
                    v.context, R.anim.slide_up_menu
                )
                adContainer.visibility = View.VISIBLE
                val adView = (adContainer as ViewGroup).getChildAt(0)
                if (adView is Advertisement) {
                    // An always-visible ad uses the configured container height; any other ad uses
                    // HTML height times density.
                    overScroll = if (adc!!.isSiempreVisible) {
                        adc!!.getAdContainerHeight(
                            adView.getContext()
                        )
                    } else {
                        (adView.htmlHeight
                                * Screen.getDensidad(v.context)).toInt()
                    }
                } else if (adView is AdvertisementNexus) {
                    // For Nexus ads the button overlap is subtracted, so pages leave free only the
                    // part of the ad below it.
                    overScroll = (
                            adView.getAdHeight(adContainer.getMeasuredWidth())
                                    - adView.buttonOverlap)
                }
            } else if (adContainer.visibility != View.INVISIBLE) {
                adContainer.animation = AnimationUtils.loadAnimation(
                    v.context, R.anim.slide_down_media_menu
                )
                adContainer.visibility = View.INVISIBLE
            }
            if (pagerAdapter != null) {
                pagerAdapter!!.setOverScroll(overScroll)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireArguments throws unless the fragment was built with arguments; missing string
        // keys read back as null.
        index = requireArguments().getInt(ARG_INDEX)
        idSeccion = requireArguments().getInt(ARG_ID_SECCION)
        depthLevel = requireArguments().getInt(ARG_DEPTH_LEVEL)
        trialContentId = requireArguments().getString(ARG_TRIAL_CONTENT_ID)
        recommendationId = requireArguments().getString(ARG_RECOMMENDATION_ID)
        val savedlstArticulos = requireArguments().getString(ARG_LST_ARTICULOS)
        val currentActivity = requireActivity()
        // The list is read back by the host's simple class name; getInstance saves it under
        // DetailActivity's name, so the keys match when DetailActivity is the host.
        lstArticulos = ExtrasHandler.getList(
            savedlstArticulos, currentActivity.javaClass.simpleName
        )
            ?.mapNotNull { obj ->
                obj as ArticuloBase?
            }
        opcListener = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // no op
            }

            // Saving the index in the view model lets restoreData reopen this page after
            // recreation.
            override fun onPageSelected(position: Int) {
                index = position
                viewModel!!.index = index
                val mCurrent = lstArticulos!![position]
                sendHitIS3Article(mCurrent)
                viewModelOnPageChanged.setPageChanged(
                    lstArticulos!![position], position
                )
                val context = context
                if (context != null) {
                    // A trial is requested only when the article allows one and a context is still
                    // attached. An article of tipo 8 is sent with section id 1; any other article
                    // is sent with its own tipo.
                    if (mCurrent.canRequestTrial()) {
                        val sectionId = if (mCurrent.tipo == 8) 1 else mCurrent.tipo
                        CloseBehavior.requestTrial(
                            context,
                            sectionId.toString(),
                            mCurrent.id.toString(),
                            mSparrTrialListener[position]
                        )
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                // no op
            }
        }
        val activity = activity
        // The switch listener is installed only under DetailActivity.
        if (activity is DetailActivity) {
            val mAct = activity
            mAct.setSwitchListener(switchListener)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(
            R.layout.fragment_pager_detail, container, false
        )
        // The view model must exist before restoreData reads from it.
        initViewModel()
        val context = inflater.context
        restoreData(context)

        // pager
        pager = rootView.findViewById(R.id.detail_pager)
        val currentSeccion =
            Utils.getDataManager(context).getSeccion(idSeccion)
        nombreSeccion = if (currentSeccion != null) currentSeccion.nombre else ""
        // An empty list or an out-of-range index finishes the activity; the adapter is still set
        // up afterwards.
        if (!Utils.isNullorEmptyList(lstArticulos)
            && index < lstArticulos!!.size
        ) {
            viewModelOnPageChanged.setPageChanged(
                lstArticulos!![index], index
            )
            sendHitIS3Article(lstArticulos!![index])
        } else {
            activity?.finish()
        }
        pagerAdapter = PagerDetailAdapter(this)
        // The page margin in pixels comes from getMargen, which returns 0 on failure.
        val margen = getMargen(context)
        val compositePageTransformer = MarginPageTransformer(margen)
        pager.setPageTransformer(compositePageTransformer)
        pager.adapter = pagerAdapter
        pager.setCurrentItem(index, false)
        updatePagerStatus()
        return rootView
    }

    /**
     * Turns the configured pager margin, in dp, into pixels; for example 8 at density 2.0 gives
     * 16. Values not greater than 0 leave the margin at 0, and any exception is logged and also
     * gives 0.
     */
    private fun getMargen(c: Context): Int {
        var margen = 0
        try {
            val pxMargen = Utilities.coarseInt(
                Utils.getDataManager(c)
                    .getConfig(Config.VAL_MARGEN_PAGER), 0
            )
            val metrics = c.applicationContext
                .resources.displayMetrics
            if (pxMargen > 0) margen =
                Math.round(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, pxMargen.toFloat(),
                        metrics
                    )
                )
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }
        return margen
    }

    /**
     * Takes the index from the pager itself, because it can change while the callback is
     * unregistered.
     */
    override fun onResume() {
        super.onResume()
        val rootView = view
        if (rootView != null) {
            val pager = rootView.findViewById<ViewPager2>(R.id.detail_pager)
            pager.registerOnPageChangeCallback(opcListener!!)
            index = pager.currentItem
            viewModel!!.index = index
        }
        val currentActivity = activity
        if (currentActivity is DetailActivity) {
            val mAct = currentActivity
            mAct.setOnMenuVisibilityListener(menuListener)
        }
    }

    /**
     * Unregisters before super, which pairs with the registration in onResume.
     */
    override fun onPause() {
        val rootView = view
        if (rootView != null) {
            val pager = rootView.findViewById<ViewPager2>(R.id.detail_pager)
            pager.unregisterOnPageChangeCallback(opcListener!!)
        }
        super.onPause()
    }

    /**
     * Clears the menu listener so it cannot fire against a fragment without a view.
     */
    override fun onDestroyView() {
        val currentActivity = activity
        if (currentActivity is DetailActivity) {
            val mAct = currentActivity
            mAct.setOnMenuVisibilityListener(null)
        }
        val rootView = view
        if (rootView != null) {
            val adContainer =
                rootView.findViewById<ViewGroup>(R.id.detail_lyt_adContainer)
            AdvertisementNexus.destroyNexus(adContainer)
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        // onResume and onPause dereference this field, but neither runs after onDestroy.
        opcListener = null
        super.onDestroy()
    }

    /**
     * FragmentStateAdapter over lstArticulos that also passes the ad over-scroll to every live
     * page.
     */
    private inner class PagerDetailAdapter(fm: Fragment) : FragmentStateAdapter(fm) {
        /**
         * Scroll listeners of the pages that are still alive; each one is removed when its
         * fragment reaches ON_DESTROY.
         */
        private val listeners = ArrayList<OnOverScrollChangedListener?>()

        /**
         * Latest value, given to pages created later so they start with the current ad height.
         */
        private var overScroll = 0

        fun setOverScroll(overScroll: Int) {
            this.overScroll = overScroll
            for (listener in listeners) {
                // Every registered page listener must be non-null. Destroyed pages are removed, and
                // pages recreated by the adapter are added again.
                listener!!.onOverScrollChanged(overScroll)
            }
        }

        override fun getItemCount(): Int {
            return lstArticulos?.size ?: 0
        }

        /**
         * Builds the page for a position. The page is flagged as the trial content when its id
         * string equals trialContentId, and as the initial page when position equals index. Its
         * scroll listener is tracked until the fragment is destroyed, and its trial listener
         * replaces any earlier one stored for that position.
         */
        override fun createFragment(position: Int): Fragment {
            // scrollPosition lives in the companion object, so it is shared by every instance of
            // this fragment.
            if (position == index) scrollPosition = 0
            val mCurrentArticulo = lstArticulos!![position]
            val detailFragment = DetailFragment.getInstance(
                mCurrentArticulo, scrollPosition, depthLevel, idSeccion,
                nombreSeccion,
                mCurrentArticulo.id.toString() == trialContentId,
                position == index, index, recommendationId
            )
            detailFragment.setOverScroll(overScroll)
            val pageListener = detailFragment.scrollListener
            listeners.add(pageListener)
            detailFragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) listeners.remove(pageListener)
            })
            mSparrTrialListener.put(position, detailFragment.trialListener)

            return detailFragment
        }
    }

    /**
     * Sends the infostats hit and then a Cxense hit for the article. A personalized article whose
     * wrapped article is null uses its own url; otherwise the wrapped article's canonical URL is
     * used.
     */
    private fun sendHitIS3Article(a: ArticuloBase) {
        if (idSeccion == -1) {
            Utils.sendInfostats(
                activity, "3", a.infostatsIdfp, a.infostatsFechapub,
                a.libre == 1, null
            )
        } else {
            Utils.sendInfostats(
                activity, "3", a.infostatsIdfp, a.infostatsFechapub,
                a.libre == 1, null
            )
        }
        val url: String?

        if (a is ArticuloPersonalize) {
            val ap: ArticuloPersonalize = a
            if (ap.articulo == null) {
                url = (a as ArticuloPersonalize).url
                val clickUrl = (a as ArticuloPersonalize).clickUrl
            } else {
                val articulo: ArticuloBase? = ap.articulo
                url = articulo!!.urlCanonica
            }
        } else {
            url = a.urlCanonica
        }
        // Site index 0 uses the default site group. Any other index is looked up, and an empty
        // result falls back to the default.
        if (a.cxSiteIndex == 0) {
            GRCxense.sendCXenseHit(
                Utils.getDataManager(requireContext())
                    .getConfig(Config.CX_USERNAME), "api&user&YOUR_CXENSE_API_KEY",
                Utils.getDataManager(requireContext())
                    .getConfig(Config.CX_SITEGROUP_ID), url,
                Utilities.getReffpUser(activity),
                getString(R.string.idgrupo)
            )
        } else {
            var mCxSiteGroup: String? = Utils.getDataManager(requireContext())
                .getCXSitesId(a.cxSiteIndex.toString())
            Log.d(
                TAG,
                "sendHitIS3Article() Hit with siteIndex : $mCxSiteGroup"
            )
            if (Utilities.isNullorEmpty(mCxSiteGroup)) {
                mCxSiteGroup = Utils.getDataManager(requireContext())
                    .getConfig(Config.CX_SITEGROUP_ID)
            }
            GRCxense.sendCXenseHit(
                Utils.getDataManager(requireContext())
                    .getConfig(Config.CX_USERNAME), "api&user&YOUR_CXENSE_API_KEY", mCxSiteGroup!!, url,
                Utilities.getReffpUser(activity),
                getString(R.string.idgrupo)
            )
        }
    }

    companion object {
        val TAG: String = PagerDetailFragment::class.java.simpleName

        // the fragment initialization parameters
        private const val ARG_INDEX = "index"
        private const val ARG_ID_SECCION = "idSeccion"
        private const val ARG_DEPTH_LEVEL = "depthLevel"
        private const val ARG_TRIAL_CONTENT_ID = "trialContentId"
        private const val ARG_RECOMMENDATION_ID = "recommendationId"
        private const val ARG_LST_ARTICULOS = "lstArticulos"

        private var scrollPosition = 0

        /**
         * Stores the list serialized by ExtrasHandler in the arguments and also sets the fields
         * directly; onCreate then reads them back from the arguments. A null trialContentId or
         * recommendationId is left out and reads back as null.
         */
        fun getInstance(
            lstArticulos: List<ArticuloBase>?, index: Int, idSeccion: Int, depthLevel: Int
            , trialContentId: String?, recommendationId: String? = null
        ): PagerDetailFragment {
            Log.i(TAG, "getInstance() new instance, depthLevel:$depthLevel")
            val fragment = PagerDetailFragment()
            val args = Bundle()
            args.putInt(ARG_INDEX, index)
            args.putInt(ARG_ID_SECCION, idSeccion)
            args.putInt(ARG_DEPTH_LEVEL, depthLevel)
            if (trialContentId != null) {
                args.putString(ARG_TRIAL_CONTENT_ID, trialContentId)
            }
            if (recommendationId != null) {
                args.putString(ARG_RECOMMENDATION_ID, recommendationId)
            }
            if (lstArticulos != null) {
                args.putString(
                    ARG_LST_ARTICULOS, ExtrasHandler.save(
                        lstArticulos,
                        DetailActivity::class.java.simpleName
                    )
                )
            }
            fragment.arguments = args
            fragment.idSeccion = idSeccion
            fragment.depthLevel = depthLevel
            fragment.trialContentId = trialContentId
            fragment.lstArticulos = lstArticulos
            return fragment
        }
    }
}
