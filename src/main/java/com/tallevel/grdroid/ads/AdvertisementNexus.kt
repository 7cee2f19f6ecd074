/*
 * Builds a ConstraintLayout that holds one Xandr BannerAdView, with an optional close button
 * floating above it, and controls how its parent container is shown, animated and torn down.
 * getInstance creates the view, whose init block starts Xandr SDK initialisation and sets the SDK
 * user agent. It then calls buildAdvertisement, which builds the banner from the AdConfig
 * placement, adds the children, lays them out with a ConstraintSet and posts the ad load to the
 * main dispatcher. CustomAdListener reacts to SDK callbacks: the first successful load reveals the
 * parent through changeVisibility and notifies the AdvertisementListener, while failures tint the
 * background and call onAdFailed. The host forwards activity lifecycle calls and ends with destroy
 * or destroyNexus.
 */
package com.tallevel.grdroid.ads

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.WebSettings
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.appnexus.opensdk.ANClickThroughAction
import com.appnexus.opensdk.AdListener
import com.appnexus.opensdk.AdView
import com.appnexus.opensdk.BannerAdView
import com.appnexus.opensdk.InitListener
import com.appnexus.opensdk.NativeAdResponse
import com.appnexus.opensdk.ResultCode
import com.appnexus.opensdk.XandrAd
import com.appnexus.opensdk.utils.Settings
import com.tallevel.grdroid.R
import com.tallevel.grdroid.cierre.paywall.AppExpMgr
import com.tallevel.grdroid.customwebview.CustomTabsUtils
import com.tallevel.grdroid.infostats.GRCxense
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.preferences.GRPreferences
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The primary constructor is private, so code instances come only from getInstance.
 * refreshInterval is passed unchanged to setAutoRefreshInterval, and customKeywords are added to
 * the banner in buildBanner.
 */
class AdvertisementNexus private constructor(
    context: Context,
    private val adConfig: AdConfig?,
    private val refreshInterval: Int = 30000,
    private val customKeywords: HashMap<String, String>? = null): ConstraintLayout(context) {

    /**
     * Stays null when the config has no placement. In that case no child views are added, nothing
     * is loaded, and the lifecycle forwarders do nothing.
     */
    private var bav: BannerAdView? = null
    /**
     * Created whenever a banner exists but added to the layout only for closeable configs.
     * onAdLoaded still sets its visibility in both cases.
     */
    private var closeButton: AppCompatImageButton? = null
    /**
     * Receives the close button view, tagged with the ad position on a manual close or with
     * "automated" when the timed hide fires.
     */
    private var parentCloseListener: OnClickListener? = null
    private var adListener: AdvertisementListener? = null
    /**
     * Base width and height are copied from the placement in buildBanner and are unscaled;
     * elsewhere they are multiplied by densidad. Together they give the aspect ratio used by
     * getAdHeight and by the close-button offset.
     */
    private var adBaseWidth: Int = 0
    private var adBaseHeight: Int = 0
    /**
     * Set once in buildAdvertisement. getInstance always runs that before returning, so callers
     * never see the initial zero.
     */
    private var densidad: Float = 0.toFloat()
    /**
     * Pixel height reserved above the banner for the close button: 12 dp plus PADDING dp when
     * closeable, otherwise 0. At density 2.0 this is 24 + 12 = 36. It is readable from outside so
     * hosts can size containers.
     */
    var buttonOverlap = 0
        private set
    /**
     * Checked by the deferred load coroutine, so a view destroyed before that coroutine runs never
     * requests an ad.
     */
    private var destroyed = false
    /**
     * Sets the view's tag to the ad position before forwarding, so the parent listener can tell
     * which ad was closed. It then hides with allowDestroy=true, which destroys and removes the ad
     * after the slide-down animation when animations are enabled.
     */
    private val closeListener = OnClickListener { v ->
        if (parentCloseListener != null) {
            v.tag = adConfig?.posicion
            parentCloseListener!!.onClick(v)
        }
        changeVisibility(false, true)
    }

    /**
     * The primary constructor and the init block run before this body, so XandrAd.init is still
     * called even when this constructor then throws outside edit mode.
     */
    constructor(context: Context): this(context, null) {
        Log.i(TAG, "AdvertisementNexus(Context context)")
        if (!isInEditMode) throw IllegalArgumentException("AdvertisementNexus class should be instantiated using getInstance(Context, AdConfig) method.")
    }

    /**
     * Runs for every instance, so XandrAd.init is called each time an ad view is created. The
     * listener only logs; loading later depends on XandrAd.isInitialised instead.
     */
    init {
        Log.d(TAG, "XandrAdvertisement AdvertisementNexus init")
        XandrAd.init(GR_MEMBER_ID, context, true, true, object : InitListener {
            override fun onInitFinished(success: Boolean) {
                if(success)
                    Log.d(TAG, "XandrAdvertisement AdvertisementNexus onInitFinished() |success:$success")
                else
                    Log.e(TAG, "XandrAdvertisement AdvertisementNexus onInitFinished() |success:$success")
            }
        })

        // Applied to the SDK's global settings, so it affects every banner, not only this one.
        Settings.getSettings().ua = WebSettings.getDefaultUserAgent(context)
    }

    /**
     * The three forwarders are no-ops when no banner was built.
     */
    fun activityOnResume(){
        bav?.activityOnResume()
    }
    fun activityOnPause(){
        bav?.activityOnPause()
    }
    fun activityOnDestroy(){
        bav?.activityOnDestroy()
    }

    /**
     * Adds each map entry as a banner keyword and logs them as "key:value" pairs joined by "|". A
     * null or empty map does nothing. Exceptions are logged, not rethrown, so a keyword problem
     * never stops the banner from being built.
     */
    private fun setCustomKeywords(b: BannerAdView, customKeywords: HashMap<String, String>?){
        try{
            if(!customKeywords.isNullOrEmpty()){
                val keywordsValues = ArrayList<String>(customKeywords.size)
                for (entry in customKeywords.entries){
                    val key = entry.key
                    val value = entry.value
                    b.addCustomKeywords(key, value)
                    keywordsValues.add("$key:$value")
                }
                Log.d(TAG, "setCustomKeywords() " + keywordsValues.joinToString("|"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "setCustomKeywords() " + e.message)
        }
    }

    /**
     * Requires a non-null adConfig, which is dereferenced with !! further down. Keywords come from
     * the constructor map first, then segment keywords passed to placement.addCustomKeyword. After
     * those steps, the placement's lstCustomKeywords are copied to the banner, so the segment step
     * must stay before that copy.
     */
    private fun buildBanner(context: Context, placement: Placement, pSegmentation: Int): BannerAdView {
        Log.i(TAG, "AdvertisementNexus  buildBanner(Context context, Placement placement) publicService: ${publicService}")

        val b = BannerAdView(context)
        // Reads the global publicService flag, so changing it affects only banners built
        // afterwards.
        b.setShouldServePSAs(publicService)
        b.setAutoRefreshInterval(refreshInterval)

        setCustomKeywords(b, customKeywords)

        // These fields hold the size of the banner built most recently. getAdHeight and the
        // deferred layout code read them.
        adBaseWidth = placement.width
        adBaseHeight = placement.height
        val childLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        // A fixed id is needed because the ConstraintSet connects views by id. Every instance uses
        // the same ids, resolved within its own container.
        b.id = R.id.Nexus_web_banner
        b.layoutParams = childLayoutParams

        // Segment targeting runs only when a placement id exists. The inventory code below is
        // handled on its own, whether or not the id is set.
        if (!Utilities.isNullorEmpty(placement.id)) {
            if (customKeywords != null) {
                Log.d(TAG, "Keywords de anuncio con placement ${placement.id} = $customKeywords")

            }

            b.setPlacementID(placement.id)
            Log.i(TAG, "buildBanner() Loading placementId: ${placement.id}")

            try {
                Log.i(TAG, "buildBanner() pSegmentation:$pSegmentation | Load Keywords?  ${(GRPreferences.getLoadCXAds(context) == "1")} GRPreferences.getLoadCXAds(context) :: ${GRPreferences.getLoadCXAds(context)}")
                // Segments are added only when this preference equals exactly "1"; any other value
                // skips the whole block.
                if (GRPreferences.getLoadCXAds(context) == "1") {
                    // Estos son los segmentos
                    val segs = GRCxense.retrieveCXenseSegments(context)
                    if (!Utilities.isNullorEmpty(segs)) {
                        // With a comma, each piece becomes its own "app_segs" keyword, so "a,b"
                        // gives two keywords. Without a comma, the whole string becomes one
                        // keyword.
                        if (segs.contains(",")) {
                            val segmentsArray = segs.split(",").toTypedArray()
                            // Insertando segmentos Xandr uno a uno
                            for (s in segmentsArray) {
                                val kw = Keyword()
                                kw.key = "app_segs"
                                kw.value = s
                                placement.addCustomKeyword(kw)
                            } //NOTE: Segmentos
                            // The ad-context keyword is added only for PSEGMENTATION_ENABLED. Its
                            // value is null when AppExpMgr.get() returns null, because of the safe
                            // call.
                            if (pSegmentation == AdConfig.PSEGMENTATION_ENABLED) {
                                val appExpMgr = AppExpMgr.get()
                                val adcontext = appExpMgr?.getAdContexts() //Contexto
                                val kw = Keyword()
                                kw.key = "app_segs"
                                kw.value = adcontext
                                placement.addCustomKeyword(kw)
                            } //NOTE: Contexto
                        } else {
                            val kw = Keyword()
                            kw.key = "app_segs"
                            kw.value = segs
                            Log.i(TAG, "* Inserting segments2 \"app_segs\" : $segs")
                            Log.i(TAG, "* Inserting CustomKeyword1 : $kw")
                            placement.addCustomKeyword(kw)
                            // Same context keyword as in the comma branch, so both branches send
                            // the same kinds of keyword.
                            if (pSegmentation == AdConfig.PSEGMENTATION_ENABLED) {
                                val appExpMgr = AppExpMgr.get()
                                val adcontext = appExpMgr?.getAdContexts() //Contexto
                                val contextKw = Keyword()
                                contextKw.key = "app_segs"
                                contextKw.value = adcontext
                                placement.addCustomKeyword(contextKw)
                            }
                        }
                    } else Log.e(TAG, "No existen SEGMENTOS configurados!")
                }
            } catch (e: Exception) {
                // An exception here stops the remaining segment keywords, but the banner is still
                // built and returned.
                Log.e(TAG, "Error al insertar segmentos CXense: " + e.message)
            }
        }
        else{
            Log.e(TAG, "buildBanner() No se tiene placementId definido.")
        }

        if (!Utilities.isNullorEmpty(placement.inventoryCode)) {
            // The inventory code is paired with the same member id that is passed to XandrAd.init.
            b.setInventoryCodeAndMemberID(GR_MEMBER_ID, placement.inventoryCode)
        }

        placement.lstCustomKeywords?.forEach { b.addCustomKeywords(it.key, it.value) }
        b.setAdSize(adBaseWidth, adBaseHeight)
        // With RETURN_URL the SDK hands the click URL to onAdClicked(ad, url), which opens it
        // through CustomTabsUtils. With OPEN_DEVICE_BROWSER the SDK opens the URL itself.
        b.setClickThroughAction(if (adConfig!!.openExBrowser) ANClickThroughAction.OPEN_DEVICE_BROWSER else ANClickThroughAction.RETURN_URL)
        Log.d(TAG, "buildBanner() Calling Advertisement placementId:" + adConfig.getPlacement(context)?.id + "|" + adBaseWidth + "x" + adBaseHeight)

        // The ad is scaled to fit its container, optionally stretched to screen width when
        // isUseAllWidth is set, and centred.
        b.setResizeAdToFitContainer(true)
        b.setExpandsToFitScreenWidth(adConfig.isUseAllWidth)
        b.setAdAlignment(BannerAdView.AdAlignment.CENTER)
        b.setAdListener(CustomAdListener())

        return b
    }

    /**
     * The button starts INVISIBLE and becomes visible only in onAdLoaded for closeable configs.
     * Elevation 2 draws it above the banner, and the padding is PADDING dp converted to pixels.
     */
    private fun buildCloseButton(context: Context): AppCompatImageButton {
        val sixDP = (PADDING * Screen.getDensidad(context)).toInt()
        val cb = AppCompatImageButton(context)
        cb.id = R.id.Nexus_btn_close
        cb.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        cb.visibility = View.INVISIBLE
        cb.setOnClickListener(closeListener)
        cb.setPadding(sixDP, sixDP, sixDP, sixDP)
        cb.setImageDrawable(VectorDrawableCompat.create(context.resources, R.drawable.ic_cross_white, null))
        cb.background = ContextCompat.getDrawable(context, R.drawable.ic_close_dialog)
        ViewCompat.setElevation(cb, 2f)
        return cb
    }

    /**
     * buildAdvertisement calls this before buttonOverlap is computed, so the layout-params height
     * is 0. The real height comes from constrainHeight in the ConstraintSet.
     */
    private fun buildMargin(context: Context): View {
        val marginSpace = LinearLayout(context)
        marginSpace.id = R.id.Nexus_lyt_margin
        marginSpace.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, buttonOverlap)
        return marginSpace
    }

    /**
     * Order matters here: density and overlap first, then the banner, then the children, the
     * constraints, and finally the deferred load, which reads the laid-out banner size.
     */
    private fun buildAdvertisement(context: Context) {
        id = R.id.Nexus_ctl_container
        densidad = Screen.getDensidad(context)
        val sixDP = (PADDING * densidad).toInt()
        val paddingView = buildMargin(context)
        paddingView.setBackgroundColor(Color.TRANSPARENT)
        // For example, with density 3.0 and a closeable ad: 36 + 18 = 54 px. A non-closeable ad
        // reserves nothing.
        buttonOverlap = if (adConfig!!.isCerrable) (12 * densidad).toInt() + sixDP else 0
        this@AdvertisementNexus.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val placement = adConfig.getPlacement(context)
        if (placement != null) {
            Log.i(TAG, "buildAdvertisement() adType:" + adConfig.adType
                    + "|Requesting position:" + adConfig.posicion
                    + "|placement.index:" + placement.index
                    + "|placement.id:" + placement.id
                    + "|Personalized segmentation:" + adConfig.pSegmentation)
            bav = buildBanner(context, placement, adConfig.pSegmentation)
        } else Log.e(TAG, "buildAdvertisement() No placement info for this configuration.")

        // When no banner could be built, the container stays empty and no load is scheduled.
        if (bav != null) {
            closeButton = buildCloseButton(context)
            addView(bav)

            // The close button is added last, so it draws over the spacer and the banner.
            if (adConfig.isCerrable) {
                addView(paddingView)
                addView(closeButton)
            }

            // clone copies the constraints of the children already added, so the connections below
            // refine them instead of starting from nothing.
            val set = ConstraintSet()
            set.clone(this)

            // In closeable mode, the spacer is pinned to the top with height buttonOverlap, and
            // the banner runs from the spacer's bottom to the container's bottom with a top margin
            // of buttonOverlap. The close button shares the banner's right edge and the spacer's
            // top.
            if (adConfig.isCerrable) {
                set.connect(R.id.Nexus_lyt_margin,      ConstraintSet.LEFT,     R.id.Nexus_ctl_container,       ConstraintSet.LEFT)
                set.connect(R.id.Nexus_lyt_margin,      ConstraintSet.RIGHT,    R.id.Nexus_ctl_container,       ConstraintSet.RIGHT)
                set.connect(R.id.Nexus_lyt_margin,      ConstraintSet.TOP,      R.id.Nexus_ctl_container,       ConstraintSet.TOP)
                set.constrainHeight(R.id.Nexus_lyt_margin, buttonOverlap)

                set.connect(R.id.Nexus_web_banner,      ConstraintSet.LEFT,     R.id.Nexus_ctl_container,       ConstraintSet.LEFT)
                set.connect(R.id.Nexus_web_banner,      ConstraintSet.RIGHT,    R.id.Nexus_ctl_container,       ConstraintSet.RIGHT)
                set.connect(R.id.Nexus_web_banner,      ConstraintSet.TOP,      R.id.Nexus_lyt_margin,          ConstraintSet.BOTTOM)
                set.connect(R.id.Nexus_web_banner,      ConstraintSet.BOTTOM,   R.id.Nexus_ctl_container,       ConstraintSet.BOTTOM)
                set.setMargin(R.id.Nexus_web_banner,    ConstraintSet.TOP,      buttonOverlap)

                set.connect(R.id.Nexus_btn_close,       ConstraintSet.RIGHT,    R.id.Nexus_web_banner,          ConstraintSet.RIGHT)
                set.connect(R.id.Nexus_btn_close,       ConstraintSet.TOP,      R.id.Nexus_lyt_margin,          ConstraintSet.TOP)

            } else {
                // In non-closeable mode, the banner fills the container. MATCH_CONSTRAINT
                // stretches its width between the left and right anchors.
                set.connect(R.id.Nexus_web_banner,      ConstraintSet.LEFT,     R.id.Nexus_ctl_container,       ConstraintSet.LEFT)
                set.connect(R.id.Nexus_web_banner,      ConstraintSet.RIGHT,    R.id.Nexus_ctl_container,       ConstraintSet.RIGHT)
                set.connect(R.id.Nexus_web_banner,      ConstraintSet.TOP,      R.id.Nexus_ctl_container,       ConstraintSet.TOP)
                set.connect(R.id.Nexus_web_banner,      ConstraintSet.BOTTOM,   R.id.Nexus_ctl_container,       ConstraintSet.BOTTOM)
                set.constrainWidth(R.id.Nexus_web_banner, ConstraintSet.MATCH_CONSTRAINT)
            }

            set.applyTo(this)

            // Dispatchers.Main queues this block instead of running it inline. It therefore runs
            // after getInstance returns, which gives the caller that turn of the main thread to
            // attach the view before the attached-and-not-destroyed check.
            CoroutineScope(Dispatchers.Main).launch {
                Log.d(TAG, "buildAdvertisement() placementID:${bav?.placementID}" +
                        "|ID:${bav?.id}" +
                        "|destroyed:${destroyed}}"
                )

                // No se carga el anuncio si el contenedor fue destruido o removido de su vista padre
                if(bav != null && !destroyed && this@AdvertisementNexus.parent != null){
                    // A reported height of 0 falls back to base height times density; for example,
                    // 50 at density 2.0 gives 100.
                    var myWidth = bav!!.adWidth
                    var myHeight = bav!!.adHeight
                    Log.d(TAG, "* buildAdvertisement() width:$myWidth | height:$myHeight !")
                    if (myHeight == 0) {
                        myHeight = (adBaseHeight * densidad).toInt()
                        Log.w(TAG, "buildAdvertisement() Original heigth is:0 | new height:$myHeight")
                    }
                    if (adConfig.isCerrable) {
                        // This runs when the container is wider, relative to its height, than the
                        // ad. The ad then fits the height and leaves side gaps, so the button is
                        // moved in by half the gap. Example: base 320x50, width 1080, height 150,
                        // overlap 36. Since 0.139 <= 0.156, posicionX = (1080 - 114 * 6.4) / 2 =
                        // 175.2, and the margin is 175.
                        if (myHeight / myWidth.toDouble() <= adBaseHeight / adBaseWidth.toDouble()) {
                            val posicionX = (myWidth - (myHeight - buttonOverlap) * (adBaseWidth / adBaseHeight.toDouble())) / 2
                            val table = ConstraintSet()
                            table.clone(this@AdvertisementNexus)
                            table.setMargin(R.id.Nexus_btn_close, ConstraintSet.RIGHT, posicionX.toInt())
                            table.applyTo(this@AdvertisementNexus)
                        }
                    }

                    /*
                   LOADING BUILT AD  ***
                   */
                    if (XandrAd.isInitialised()) {
                        // The ad loads only if SDK initialisation has completed by now. Otherwise
                        // this only logs, and nothing here retries.
                        bav?.loadAd()
                        Log.i(TAG, "* buildAdvertisement() AdvertisementNexus XandrAd.isInitialised() => placementID:${bav?.placementID}|width:$myWidth|height:$myHeight")
                    } else {
                        Log.e(TAG, "* buildAdvertisement() AdvertisementNexus XandrAd was not initialized => placementID:${bav?.placementID}|width:$myWidth|height:$myHeight")
                    }
                }
                else{
                    // The ad is never loaded when the view was destroyed or not attached by the
                    // time this coroutine ran.
                    Log.e(TAG, "* buildAdvertisement() AdvertisementNexus XandrAd placement.id:"+placement?.id+"|placement.index:"+placement?.index+"| cant be loaded, prematurely removed from parent view.")
                }
            }
        }
    }

    /**
     * An inner class, so callbacks can reach the container's config, close button and listener.
     */
    private inner class CustomAdListener : AdListener {

        override fun onAdClicked(banner: AdView) {
            Log.i(TAG, "onAdClicked() adView " + "placementID:" + banner.placementID + "|id:" + banner.id + "|tag:" + banner.tag)
        }

        /**
         * Only URLs containing "://" are opened in app through CustomTabsUtils; any other URL is
         * only logged.
         */
        override fun onAdClicked(ad: AdView, url: String) {
            Log.i(TAG, "onAdClicked() clickUrl: $url")
            if (url.contains("://")) {
                CustomTabsUtils.openWeb(url, context, false, true)
            }
        }

        override fun onAdCollapsed(banner: AdView) {
            Log.i(TAG, "onAdCollapsed() adView placementID:" + banner.placementID + "|id:" + banner.id + "|tag:" + banner.tag)
        }

        override fun onAdExpanded(banner: AdView) {
            Log.i(TAG, "onAdExpanded() adView placementID:" + banner.placementID + "|id:" + banner.id + "|tag:" + banner.tag)
        }

        override fun onAdLoaded(ad: NativeAdResponse) {
            Log.d(TAG, "Ad AppNexus onAdLoaded() : " + ad.title + " : " + ad.description + " : " + ad.additionalDescription + " : " + ad.callToAction)
        }

        /**
         * Called for the first load and for every auto-refresh. The "reload" tag marks that the
         * first load has already revealed the container, so refreshes do not re-run the show
         * animation or start another auto-hide timer. The listener is notified on every load.
         */
        override fun onAdLoaded(adView: AdView) {
            // The banner's own id is Nexus_web_banner, and findViewById matches the view itself,
            // so this returns the banner.
            val nexusWeb: View? = bav?.findViewById(R.id.Nexus_web_banner)

            Log.i(TAG, "/*--------------------------------------Xandr onAdLoaded()------------------------------------------------*/")
            Log.i(TAG, "Ad AppNexus onAdLoaded() placementID:" + adView.placementID + "|id:" + adView.id + "|memberID:" + adView.memberID + "|tag:" + adView.tag)
            Log.d(TAG, "Ad AppNexus onAdLoaded() contentSource:" + adView.adResponseInfo.contentSource)
            Log.d(TAG, "Ad AppNexus onAdLoaded() creativeId:" + adView.adResponseInfo.creativeId)
            Log.d(TAG, "Ad AppNexus onAdLoaded() creativeWidth:" + adView.creativeWidth)
            Log.d(TAG, "Ad AppNexus onAdLoaded() creativeHeight:" + adView.creativeHeight)
            Log.d(TAG, "Ad AppNexus onAdLoaded() auctionId:" + adView.adResponseInfo.auctionId)
            Log.d(TAG, "Ad AppNexus onAdLoaded() buyMemberId:" + adView.adResponseInfo.buyMemberId)
            Log.d(TAG, "Ad AppNexus onAdLoaded() networkName:" + adView.adResponseInfo.networkName)
            Log.d(TAG, "Ad AppNexus onAdLoaded() tagId:" + adView.adResponseInfo.tagId)

            Log.d(TAG, "buildAdvertisement() nexusweb?.width:" + nexusWeb?.width)
            if (nexusWeb?.width == 0) Log.e(TAG, "Ad AppNexus onAdLoaded() nexusWeb?.width == 0")

            // Clears any failure tint left by an earlier onAdRequestFailed.
            this@AdvertisementNexus.setBackgroundColor(Color.TRANSPARENT)
            closeButton?.visibility = if (adConfig!!.isCerrable) View.VISIBLE else View.INVISIBLE

            if (TAG_RELOAD != adView.tag) {
                changeVisibility(true, false)
                adView.tag = TAG_RELOAD
            } else Log.w(TAG, "Ad AppNexus onAdLoaded() TAG_RELOAD existe, tag:" + adView.tag)
            if (adListener != null)
                adListener!!.onAdLoaded(this@AdvertisementNexus)

            Log.i(TAG, "/*--------------------------------------------------------------------------------------*/")
        }

        /**
         * Tints the container by result code, then notifies the listener on every failure. The
         * container is not hidden here. BLACK covers both INVALID_REQUEST and
         * REQUEST_INTERRUPTED_BY_USER, and codes not listed leave the background as it was.
         */
        override fun onAdRequestFailed(banner: AdView, errorCode: ResultCode) {
            Log.e(TAG, "Ad AppNexus onAdRequestFailed() resultCode.code:" + errorCode.code + "|resultCode.message:" + errorCode.message + "|placementId:" + banner.placementID)

            if (errorCode.code == ResultCode.UNABLE_TO_FILL) {
                this@AdvertisementNexus.setBackgroundColor(Color.LTGRAY)
                Log.e(TAG, "Ad AppNexus onAdRequestFailed() UNABLE_TO_FILL")

            } else if (errorCode.code == ResultCode.NETWORK_ERROR) {
                this@AdvertisementNexus.setBackgroundColor(Color.DKGRAY)
                Log.e(TAG, "Ad AppNexus onAdRequestFailed() NETWORK_ERROR")

            } else if (errorCode.code == ResultCode.INVALID_REQUEST) {
                this@AdvertisementNexus.setBackgroundColor(Color.BLACK)
                Log.e(TAG, "Ad AppNexus onAdRequestFailed() INVALID_REQUEST")

            } else if (errorCode.code == ResultCode.CUSTOM_ADAPTER_ERROR) {
                this@AdvertisementNexus.setBackgroundColor(Color.GREEN)
                Log.e(TAG, "Ad AppNexus onAdRequestFailed() CUSTOM_ADAPTER_ERROR")

            } else if (errorCode.code == ResultCode.REQUEST_TOO_FREQUENT) {
                this@AdvertisementNexus.setBackgroundColor(Color.YELLOW)
                Log.e(TAG, "Ad AppNexus onAdRequestFailed() REQUEST_TOO_FREQUENT")

            } else if (errorCode.code == ResultCode.INTERNAL_ERROR) {
                this@AdvertisementNexus.setBackgroundColor(Color.BLUE)
                Log.e(TAG, "Ad AppNexus onAdRequestFailed() INTERNAL_ERROR")

            } else if (errorCode.code == ResultCode.MEDIATED_SDK_UNAVAILABLE) {
                this@AdvertisementNexus.setBackgroundColor(Color.CYAN)
                Log.e(TAG, "Ad AppNexus onAdRequestFailed() MEDIATED_SDK_UNAVAILABLE")

            } else if (errorCode.code == ResultCode.REQUEST_INTERRUPTED_BY_USER) {
                this@AdvertisementNexus.setBackgroundColor(Color.BLACK)
                Log.e(TAG, "Ad AppNexus onAdRequestFailed() REQUEST_INTERRUPTED_BY_USER")

            } else if (errorCode.code == ResultCode.SUCCESS) {
                this@AdvertisementNexus.setBackgroundColor(Color.RED)
                Log.e(TAG, "Ad AppNexus onAdRequestFailed() SUCCESS")

            }

            adListener?.onAdFailed()
        }

        /**
         * Lazy loads and impressions are only logged.
         */
        override fun onLazyAdLoaded(adView: AdView?) {
            Log.i(TAG, "onLazyAdLoaded()  adView placementID:" + adView?.placementID + "|id:" + adView?.id + "|tag:" + adView?.tag)
        }

        override fun onAdImpression(adView: AdView?) {
            Log.i(TAG, "Ad AppNexus onAdImpression() adView placementID:" + adView?.placementID + "|id:" + adView?.id + "|memberID:" + adView?.memberID + "|tag:" + adView?.tag)
        }

    }

    /**
     * Acts on the parent container, not on this view, and does nothing when the view is detached.
     * It requires a non-null adConfig. Hiding uses INVISIBLE, so the parent keeps its layout
     * space.
     */
    private fun changeVisibility(visible: Boolean, allowDestroy: Boolean) {
        val parent = this@AdvertisementNexus.parent as ViewGroup?
        if (parent != null) {
            if (adConfig!!.animacion > 0) {

                val animation =
                    AnimationUtils.loadAnimation(context, if (visible) R.anim.ad_slide_up else R.anim.ad_slide_down);

                // After the slide-down, and only when allowDestroy is true and the view is still
                // attached, this destroys the parent's first child and removes all of its views.
                // The parent is read again here because it may have changed during the animation.
                if (!visible) {
                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            Log.d(TAG, "changeVisibility() onAnimationStart() !visible")
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            val parent = this@AdvertisementNexus.parent as ViewGroup?
                            if (allowDestroy && parent != null) {
                                val v = parent.getChildAt(0) as AdvertisementNexus
                                v.destroy()
                                parent.removeAllViews()
                                Log.d(TAG, "changeVisibility() onAnimationEnd() removeAllViews !visible!")
                            }
                        }

                        override fun onAnimationRepeat(animation: Animation) {
                            Log.d(TAG, "changeVisibility() onAnimationRepeat() !visible")
                        }
                    })
                }

                // When showing, the two listeners are exclusive. After the slide-up, a hide is
                // scheduled for tiempo seconds later (5 gives 5000 ms). It fires only if the
                // parent is still attached and VISIBLE, hides with destroy, and tells the close
                // listener with the "automated" tag.
                if (visible && adConfig.tiempo > 0) {
                    animation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                            Log.d(TAG, "changeVisibility() onAnimationStart() visible!")
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            Handler(Looper.getMainLooper()).postDelayed({
                                val parent = this@AdvertisementNexus.parent as ViewGroup?
                                parent?.let {
                                    if (it.visibility == View.VISIBLE) {
                                        changeVisibility(false, true)
                                        if (parentCloseListener != null) {
                                            closeButton?.tag = "automated"
                                            parentCloseListener?.onClick(closeButton)
                                        }
                                    }
                                }
                            }, adConfig.tiempo * 1000.toLong())
                            Log.d(TAG, "changeVisibility() onAnimationEnd() visible!")
                        }

                        override fun onAnimationRepeat(animation: Animation) {
                            Log.d(TAG, "changeVisibility() onAnimationRepeat() visible!")
                        }
                    })
                }

                // Showing starts after ANIM_START_OFFSET ms, while hiding starts at once.
                // Visibility is set right after startAnimation.
                animation.startOffset = if (visible) ANIM_START_OFFSET.toLong() else 0
                parent.startAnimation(animation)
                parent.visibility = if (visible) View.VISIBLE else View.INVISIBLE
            }
            else {
                // Without animation, there is no auto-hide and no destruction even when
                // allowDestroy is true; the parent is only shown or hidden.
                parent.visibility = if (visible) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    /**
     * The flag stops a pending deferred load. The view stays attached to its parent.
     */
    fun destroy() {
        destroyed = true
        bav?.destroy()
    }

    /**
     * show and hide never destroy the ad, unlike a close-button click.
     */
    fun show(visible: Boolean) {
        changeVisibility(visible, false)
    }

    fun show(){
        changeVisibility(true, false)
    }

    fun hide(){
        changeVisibility(false, false)
    }

    /**
     * Example: base 320x50, density 2.0, overlap 36, container width 1080. originalHeight = 100 +
     * 36 + 1 = 137, and the scaled ad is 1080 * 0.15625 = 168, so the total is 205. Without
     * isUseAllWidth, the result is capped at 137.
     */
    fun getAdHeight(containerWidth: Int): Int {
        val originalHeight = (adBaseHeight * densidad).toInt() + buttonOverlap + 1
        val adHeigth = (containerWidth * (adBaseHeight / adBaseWidth.toDouble())).toInt()
        var heigthAd = adHeigth + buttonOverlap + 1
        if (!adConfig!!.isUseAllWidth) {
            if (heigthAd > originalHeight) heigthAd = originalHeight
        }
        Log.i(TAG, "getAdHeight() containerWidth:$containerWidth | myAdHeigth:$heigthAd")
        return heigthAd
    }

    /**
     * Replaces any earlier listener. Setting it right after getInstance is early enough, since the
     * load is deferred.
     */
    fun setCloseListener(listener: OnClickListener) {
        parentCloseListener = listener
    }

    /**
     * Replaces any earlier listener and receives every load and every failure of this banner.
     */
    fun setAdvertisementListener(internalAdListener: AdvertisementListener) {
        adListener = internalAdListener
    }

    interface AdvertisementListener {
        fun onAdLoaded(ad: AdvertisementNexus)
        fun onAdFailed()
    }

    companion object {
        const val TAG = "AdvertisementNexus"

        /**
         * Tag stored on the SDK AdView after its first successful load.
         */
        private const val TAG_RELOAD = "reload"

        /**
         * Padding in dp, converted to pixels with the screen density.
         */
        private const val PADDING = 6
        /**
         * Delay in ms before the show animation starts.
         */
        private const val ANIM_START_OFFSET = 1000
        /**
         * Used both for SDK initialisation and for inventory-code requests.
         */
        const val GR_MEMBER_ID = 8125

        /**
         * Read in buildBanner, so it affects only banners built after it changes.
         */
        var publicService = false

        var debugMode = false

        @JvmStatic
        fun getInstance(context: Context, adc: AdConfig?, refreshInterval: Int = 30000, customKeywords: HashMap<String, String>? = null): AdvertisementNexus {
            Log.i(TAG, "AdvertisementNexus  getInstance(Context context, AdConfig adc) ")
            val nexus = AdvertisementNexus(context, adc, refreshInterval, customKeywords)
            nexus.buildAdvertisement(context)
            return nexus
        }

        @JvmStatic
        fun destroyNexus(container: ViewGroup?) {
            if (container != null) {
                if (container.childCount > 0) {
                    val nexus = container.getChildAt(0)
                    if (nexus is AdvertisementNexus) {
                        container.removeAllViews()
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            nexus.destroy()
                        }
                    }
                }
            }
        }
    }
}
