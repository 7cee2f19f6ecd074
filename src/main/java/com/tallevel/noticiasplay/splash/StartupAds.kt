/*
 * Loads and times two splash-screen ads for an Activity: a bottom banner and a full-screen flip
 * ad. load, or preload, first checks the user profile. It then builds each ad on the main thread
 * from its stored AdConfig and adds it to its layout container, using a Nexus ad when adType is 1
 * and a web Advertisement otherwise. Each ad's state lives in a StartupAd holder (config, visible,
 * ready, startTime), which ad callbacks update before calling validateAdsReady. finish later waits
 * out the bottom ad's remaining display time, then either runs the flip animation or calls the
 * caller's callback directly.
 */
package com.tallevel.noticiasplay.splash

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.tallevel.grdroid.ads.ADListener
import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.ads.Advertisement
import com.tallevel.grdroid.ads.AdvertisementNexus
import com.tallevel.grdroid.ads.BaseAdvertisement
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.noticiasplay.MyApplicationContext
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.client.CustomWebViewClient
import com.tallevel.noticiasplay.database.DataBaseManager
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.views.FlipView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps one StartupAd per slot, and dbm supplies both ad configs. silentMode makes finish skip all
 * waiting and the flip animation.
 */
class StartupAds(
    val dbm: DataBaseManager,
    val silentMode: Boolean = false
) {
    var bottomAd: StartupAd = StartupAd(StartupAd.AD_TYPE.BOTTOM)
    var flipAd: StartupAd = StartupAd(StartupAd.AD_TYPE.FLIP)
    /**
     * Set to true by mustSkipAds or initBottomAd when the user profile excludes ads, and nothing
     * in this class resets it. While true, awaitBottomAd and finish do not wait.
     */
    var skipAds: Boolean = false
    /**
     * Run by validateAdsReady each time it finds both ready flags true, so it can run more than
     * once.
     */
    var adUpdateListener: AdUpdateListener? = null
    var preloaded: Boolean = false
    val ligaUniversal: String
    val wsArticulos: String

    companion object {
        const val TAG = "StartupAds"
    }

    init {
        // Falls back to the string resource when the stored config is empty. This value and
        // wsArticulos are passed to every CustomWebViewClient built here.
        ligaUniversal = Utils.getDataManager(MyApplicationContext.myApplicationContext).getConfig(Config.URL_WS_LIGA_UNIVERSAL).ifEmpty { MyApplicationContext.myApplicationContext.getString(R.string.ligaUniversal) }
        wsArticulos = Utils.getDataManager(MyApplicationContext.myApplicationContext).getConfig(Config.URL_WS_ARTICULOS)
    }

    /**
     * Marks the preload before starting the same loading path as load.
     */
    fun preload(context: Activity) {
        preloaded = true
        load(context)
    }

    fun load(context: Activity) {
        if(!mustSkipAds(context)) {
            // Both ads are built in one coroutine, bottom first and then flip. It runs on the main
            // dispatcher because it touches views, and the scope is created fresh and not kept.
            CoroutineScope(Dispatchers.Main).launch {
                initBottomAd(context)
                initFlipAd(context)
            }
        }
    }

    /**
     * When the profile check fails, skipAds is set and validateAdsReady runs, which fires the
     * listener only if both ready flags were already true. Returns skipAds, so a true value set
     * earlier also skips loading.
     */
    fun mustSkipAds(context: Context) : Boolean {
        if(!Utils.showAdsByUserProfile(context, 1)) {
            skipAds = true
            validateAdsReady()
        }
        return skipAds
    }

    /**
     * Suspends for the shortfall when remaining is below minWait, ads are not skipped and the
     * bottom ad is visible. Example: remaining 1200 with minWait 3000 delays 1800 ms; remaining
     * 3500 returns at once.
     */
    suspend fun awaitBottomAd(remaining: Long, minWait: Int) {
        Log.d(TAG, "startWait $minWait - $remaining")
        if(remaining < minWait && !skipAds && bottomAd.visible) {
            Log.d(TAG, "startWait $minWait - $remaining")
            delay(minWait - remaining)
            Log.d(TAG, "endWait")
        } else {
            Log.e(TAG,"Not waiting because no Ad with available time = ${remaining < minWait}")
        }
    }

    private fun initBottomAd(context: Activity) {
        Log.d(TAG, "InitBottomAd")
        // Rechecks the profile here as well; on failure the else branch sets skipAds, and no
        // bottom view is built.
        if (!skipAds && Utils.showAdsByUserProfile(context, 1)) {
            // A missing stored config gives a default AdConfig, so later reads of bottomAd.config
            // never see null.
            bottomAd.config = dbm.getAdConfig(Config.AD_SPLASH) ?: AdConfig()
            val densidad: Float = Screen.getDensidad(context)
            // Only the web Advertisement path below uses this listener; the Nexus path has its
            // own.
            val adListener = object : ADListener {
                override fun onADSuccess(advert: BaseAdvertisement) {
                    bottomAd.onAdReady(context, advert)
                    validateAdsReady()
                    Log.d(TAG, "bottomAd onAdSuccess")
                }

                // The first refresh after loading starts the display timer that finish measures.
                // Later refreshes keep the original startTime.
                override fun refreshView(advert: BaseAdvertisement) {
                    bottomAd.refreshAdView(context)
                    if (!bottomAd.visible) {
                        bottomAd.startTime = System.currentTimeMillis()
                        bottomAd.visible = true
                    }
                }
            }
            val isNexus = (bottomAd.config.adType == 1)
            val bottomAdContainer = context.findViewById<ViewGroup>(R.id.Splash_lyt_adBtmContainer)
            if (bottomAd.config.shouldShowAd(bottomAd.config.getPlacement(context), isNexus)) {
                // Hides the container with INVISIBLE, which keeps its layout space. A close whose
                // view tag is "automated" (any case) skips saving the current time under
                // Config.AD_SPLASH; other closes save it.
                val closeListener = View.OnClickListener { v: View ->
                    if (bottomAdContainer != null) {
                        bottomAd.visible = false
                        val adTag: String = v.tag.toString()
                        if (!"automated".equals(adTag, ignoreCase = true)) {
                            Utils.getDataManager(v.context).saveAdConfigTimestamp(Config.AD_SPLASH, System.currentTimeMillis())
                        }
                        bottomAdContainer.visibility = View.INVISIBLE
                    }
                }
                if (isNexus) {
                    // Without placements the Nexus ad is only marked hidden; ready is not changed
                    // here.
                    if (bottomAd.config.hasPlacements()) {
                        Log.d(TAG, "bottomAd: adc.adBrowseOut : " + bottomAd.config.adBrowseOut + " | AD_OPEN_EX_BROWSER:" + dbm.getConfig(Config.AD_OPEN_EX_BROWSER))
                        // Opens links in the external browser when either the global config is "1"
                        // or this ad's adBrowseOut is 1.
                        bottomAd.config.openExBrowser = ("1" == dbm.getConfig(Config.AD_OPEN_EX_BROWSER)) || (1 == bottomAd.config.adBrowseOut)
                        bottomAd.config.animacion = 0
                        val aNx: AdvertisementNexus = AdvertisementNexus.getInstance(bottomAdContainer.context, bottomAd.config)
                        // Uses the container's current measured width; onAdLoaded recomputes the
                        // height once the ad has loaded.
                        bottomAdContainer.layoutParams.height = aNx.getAdHeight(bottomAdContainer.measuredWidth)
                        aNx.setAdvertisementListener(object :
                            AdvertisementNexus.AdvertisementListener {
                            override fun onAdLoaded(an: AdvertisementNexus) {
                                val container = context.findViewById<ViewGroup>(R.id.Splash_lyt_adBtmContainer)
                                container.visibility = View.VISIBLE
                                container.layoutParams.height = aNx.getAdHeight(container.measuredWidth)
                                bottomAd.visible = true
                                bottomAd.startTime = System.currentTimeMillis()
                                bottomAd.ready = true
                                validateAdsReady()
                                Log.i("AdvertisementNexus", "bottomAd AdvertisementNexus onAdLoaded()")
                            }

                            // A failed load still sets ready, so validateAdsReady can pass without
                            // this ad being shown.
                            override fun onAdFailed() {
                                Log.e("AdvertisementNexus", "bottomAd AdvertisementNexus onAdFailed()")
                                bottomAd.visible = false
                                bottomAd.ready = true
                                validateAdsReady()
                            }
                        })
                        aNx.setCloseListener(closeListener)
                        // Clears any earlier Nexus ad from the container before the new one is
                        // added.
                        AdvertisementNexus.destroyNexus(bottomAdContainer)
                        bottomAdContainer.addView(aNx)
                    } else {
                        bottomAd.visible = false
                    }
                } else {
                    bottomAdContainer.removeAllViews()
                    // Screen size in dp: for example, 1080 px wide at density 3.0 gives 360
                    // columns, and both values feed processAdUrl.
                    val pcCols = (Screen.getWidth(context) / densidad).toInt()
                    val pcRows = (Screen.getHeight(context) / densidad).toInt()
                    val adUrl = Utils.processAdUrl(context, bottomAd.config.url, pcCols, pcRows, null, null)
                    val pconfig = Utils.getDataManager(context).getConfig(Config.VAL_IGNORE_DOMAINS)
                    val advert: Advertisement = Advertisement.getInstance(
                        context,
                        adUrl,
                        bottomAd.config,
                        adListener,
                        pconfig,
                        false,
                        CustomWebViewClient(context.applicationContext, ligaUniversal, wsArticulos)
                    )
                    advert.setCloseListener(closeListener)
                    advert.view.setBackgroundColor(ContextCompat.getColor(context, R.color.splash_background))
                    bottomAdContainer.addView(advert)
                    // Reserves the container's height up front; refreshAdView later switches it to
                    // WRAP_CONTENT for these ads.
                    if(bottomAd.config.isSiempreVisible) {
                        bottomAdContainer.layoutParams.height = bottomAd.config.getAdContainerHeight(context)
                    }
                }
                // Runs for both the Nexus and the web branch once the ad view is in place.
                AdConfig.attachIndicator(
                    bottomAd.config.adType,
                    bottomAdContainer,
                    bottomAd.config
                )
            } else {
                // Not showing the ad counts as ready, so validateAdsReady is not held back by this
                // slot.
                bottomAd.visible = false
                bottomAd.ready = true
            }
        } else {
            Log.e(TAG, "Anuncios PerfilSuscriptor: NO Muestra anuncios Arranque!")
            skipAds = true
        }
    }

    /**
     * Has no profile check of its own and relies on load calling mustSkipAds first. When
     * shouldShowAd is false, flipAd.ready stays false, so finish calls the callback without
     * flipping.
     */
    private fun initFlipAd(context: Activity) {
        Log.d(TAG, "initFlipAd")
        flipAd.config = dbm.getAdConfig(Config.AD_FLIP) ?: AdConfig()
        val flipAdType: Int = flipAd.config.adType
        val isNexus = (flipAdType == 1)
        val densidad = Screen.getDensidad(context).toDouble()
        if (flipAd.config.shouldShowAd(flipAd.config.getPlacement(context), isNexus)) {
            val flipAdContainer: ViewGroup = context.findViewById<View>(R.id.Splash_rly_flipContainer) as RelativeLayout
            // Closing the flip ad only logs; the container is left as it is.
            val closeView = View.OnClickListener {
                Log.d(
                    TAG,
                    "closeFlipAd"
                )
            }
            if (isNexus) {
                if (flipAd.config.hasPlacements()) {
                    Log.d(TAG, "flipAd: adc.adBrowseOut : " + flipAd.config.adBrowseOut + " | AD_OPEN_EX_BROWSER:" + dbm.getConfig(Config.AD_OPEN_EX_BROWSER))
                    flipAd.config.openExBrowser = ("1" == dbm.getConfig(Config.AD_OPEN_EX_BROWSER)) || (1 == flipAd.config.adBrowseOut)
                    val aNx = AdvertisementNexus.getInstance(flipAdContainer.context, flipAd.config)
                    aNx.setAdvertisementListener(object :
                        AdvertisementNexus.AdvertisementListener {
                        override fun onAdLoaded(an: AdvertisementNexus) {
                            flipAd.ready = true
                            validateAdsReady()
                            Log.i("AdvertisementNexus", "FlipAd AdvertisementNexus onAdLoaded()")
                        }

                        // Only logs; ready stays false, so finish skips the flip animation.
                        override fun onAdFailed() {
                            Log.e("AdvertisementNexus", "FlipAd AdvertisementNexus onAdFailed()")
                        }
                    })
                    AdvertisementNexus.destroyNexus(flipAdContainer)
                    aNx.setCloseListener(closeView)
                    flipAdContainer.addView(aNx)
                }
            } else {
                // Same dp conversion as the bottom ad, done here with a Double density.
                val pcCols = (Screen.getWidth(context) / densidad).toInt()
                val pcRows = (Screen.getHeight(context) / densidad).toInt()
                val adUrl = Utils.processAdUrl(context, flipAd.config.url, pcCols, pcRows, null, null)
                val pconfig = Utils.getDataManager(context).getConfig(Config.VAL_IGNORE_DOMAINS)
                val adListener = object : ADListener {
                    override fun onADSuccess(advert: BaseAdvertisement) {
                        flipAd.ready = true
                        validateAdsReady()
                    }

                    override fun refreshView(advert: BaseAdvertisement) {
                        flipAd.refreshAdView(context, advert)
                    }
                }
                val advert: Advertisement = Advertisement.getInstance(
                    context,
                    adUrl,
                    flipAd.config,
                    adListener,
                    pconfig,
                    false,
                    CustomWebViewClient(context.applicationContext, ligaUniversal, wsArticulos)
                )
                // Starts the web ad collapsed; refreshAdView gives it a height once htmlHeight is
                // known.
                advert.view.layoutParams.height = 0
                advert.setCloseListener(closeView)
                flipAdContainer.removeAllViews()
                flipAdContainer.addView(advert)
            }
            AdConfig.attachIndicator(
                flipAd.config.adType,
                flipAdContainer,
                flipAd.config
            )
        }
    }

    private fun validateAdsReady() {
        // Both ads must report ready before the listener runs, whether they loaded, failed or were
        // not shown.
        if (bottomAd.ready && flipAd.ready && adUpdateListener != null) {
            adUpdateListener?.run()
        }
    }

    fun finish(context: Activity, callback: Runnable) {
        Log.logToFile("Startup ads: se llama finish")
        CoroutineScope(Dispatchers.IO).launch {
            // config.tiempo is in seconds, and 0 means 3000 ms. Example: tiempo 5, shown 2000 ms
            // ago, gives a remaining time of 3000 ms. A startTime of 0 gives a large negative
            // remainder, so there is no delay.
            val bottomAdWait: Int = if (bottomAd.config.tiempo == 0) 3000 else bottomAd.config.tiempo * 1000
            val bottomAdRemainingTime = bottomAdWait - (System.currentTimeMillis() - bottomAd.startTime)
            Log.logToFile("Startup ads: bottomAdWait = $bottomAdWait, bottomAdRemainingTime = $bottomAdRemainingTime")
            // The time math runs on IO, while waiting and view work switch to Main.
            withContext(Dispatchers.Main) {
                if (!skipAds && !silentMode) {
                    Log.logToFile("Startup ads: delay $bottomAdRemainingTime")
                    // Waits only while the banner is visible and has display time left, so a
                    // hidden or expired banner adds no delay.
                    if (bottomAd.visible && bottomAdRemainingTime > 0) {
                        delay(bottomAdRemainingTime)
                    }
                    // The flip runs for flipAdWait ms, using the same seconds rule as the bottom
                    // ad, and FlipView receives the callback. Without a ready flip ad, the
                    // callback runs at once.
                    if (flipAd.ready) {
                        val flipAdWait: Int = if (flipAd.config.tiempo == 0) 3000 else flipAd.config.tiempo * 1000
                        Log.logToFile("iniciando Flip, tiempo = $flipAdWait milisegundos")
                        val mainContainer = context.findViewById<ViewGroup>(R.id.Splash_rly_main)
                        val flipAdContainer: ViewGroup = context.findViewById(R.id.Splash_rly_flipContainer)
                        val flipView = FlipView(context, mainContainer, flipAdContainer)
                        flipView.flip(flipAdWait.toLong(), callback)
                    } else {
                        Log.logToFile("flipAd.ready = false, llamando callback")
                        callback.run()
                    }
                } else {
                    Log.logToFile("(!skipAds && !silentMode) == false, llamando callback")
                    callback.run()
                }
            }
        }
    }

    /**
     * A fun interface, so callers can assign a lambda.
     */
    fun interface AdUpdateListener {
        fun run()
    }

    /**
     * Per-slot state: type decides which container and sizing rules onAdReady and refreshAdView
     * use.
     */
    class StartupAd(val type: AD_TYPE) {
        var config: AdConfig = AdConfig()
        var visible = false
        var ready = false
        /**
         * Stays 0 until the ad is first shown, which finish reads as no remaining time.
         */
        var startTime: Long = 0

        enum class AD_TYPE {
            BOTTOM,
            FLIP
        }

        /**
         * Sets ready for both types, but only the bottom type moves the ad view into its
         * container.
         */
        fun onAdReady(ctx: Activity, ad: BaseAdvertisement) {
            ready = true
            if (type == AD_TYPE.BOTTOM) {
                val adContainer = ctx.findViewById<ViewGroup>(R.id.Splash_lyt_adBtmContainer)
                adContainer.removeAllViews()
                val viewParent = ad.viewParent
                // Empties the view's previous parent first, because Android throws
                // IllegalStateException when a view that already has a parent is added to another.
                if (viewParent != null) {
                    (viewParent as ViewGroup).removeAllViews()
                }
                val densidad: Float = Screen.getDensidad(ctx)
                // Scales the ad's HTML size by density, for example 320x50 at density 2.0 becomes
                // 640x100 px.
                ad.setDimens(
                    (ad.htmlWidth * densidad).toInt(),
                    (ad.htmlHeight * densidad).toInt()
                )
                val adView = ad.view as ViewGroup
                adContainer.addView(adView)
                visible = true
                // Starts the display timer when the bottom ad is placed.
                startTime = System.currentTimeMillis()
            } else if (type == AD_TYPE.FLIP) {

            }
        }

        fun refreshAdView(ctx: Activity, advertisement: BaseAdvertisement? = null) {
            if (type == AD_TYPE.BOTTOM) {
                val container = ctx.findViewById<ViewGroup>(R.id.Splash_lyt_adBtmContainer)
                // Reads only the first child and casts it to Advertisement, the view the web path
                // adds.
                val child = container.getChildAt(0)
                if (child != null) {
                    val advert = child as Advertisement
                    val ctx1 = container.context
                    val densidad: Double = Screen.getDensidad(ctx1).toDouble()
                    advert.setDimens(
                        (advert.htmlWidth * densidad).toInt(),
                        (advert.htmlHeight * densidad).toInt()
                    )
                    // Sets the container's width to the scaled HTML width. Ads shown at all times
                    // also get a WRAP_CONTENT height in place of the reserved height.
                    container.layoutParams.width = (advert.htmlWidth * densidad).toInt()
                    if(config.isSiempreVisible) {
                        container.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    container.requestLayout()
                }
                // Visibility follows the visible flag as it stands when this runs.
                container.visibility = if (!visible) View.INVISIBLE else View.VISIBLE
            } else if (type == AD_TYPE.FLIP) {
                if (advertisement != null) {
                    val ctx2: Context = advertisement.view.context
                    // Ignores refreshes until the HTML reports a positive height. The view's
                    // height then becomes htmlHeight times density, and the ad is sized to the
                    // full screen.
                    if (advertisement.htmlHeight > 0) {
                        advertisement.view.layoutParams.height =
                            (advertisement.htmlHeight * Screen.getDensidad(ctx2)).toInt()
                        advertisement.setDimens(Screen.getWidth(ctx2), Screen.getHeight(ctx2))
                        if (advertisement.viewParent != null) {
                            // Relayouts the parent so the new height takes effect inside the flip
                            // container.
                            advertisement.viewParent?.requestLayout()
                        }
                    }
                }
            }
        }
    }
}
