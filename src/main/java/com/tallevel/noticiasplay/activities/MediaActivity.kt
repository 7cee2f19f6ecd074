/*
 * Plays one video or audio item on a base media screen and connects it to the paywall, sharing,
 * analytics, ad-tag lookup and personalization services. onCreate sets up the share configuration,
 * the sign-in helper and the personalization client, and reads the recommendation id from the
 * launching intent. Between onStart and onStop a local receiver listens for "credentialsUpdated"
 * broadcasts and passes the new status to checkCierre, which either loads the video or shows the
 * access-options web dialog. A trial listener handed to that check loads the video once a trial
 * response of 1 arrives. The companion's openVideo functions build the launch intent for this
 * screen.
 */
package com.tallevel.noticiasplay.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.webkit.WebView

import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.ads.MobileAds
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.grdroid.ads.AdUtils
import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.cierre.CredentialsManagerHelper
import com.tallevel.grdroid.cierre.FBHelper
import com.tallevel.grdroid.cierre.GrCierre
import com.tallevel.grdroid.cierre.SwGHelper
import com.tallevel.grdroid.cierre.WebviewCierreDialog
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.grdroid.cierre.paywall.TrialManager
import com.tallevel.grdroid.grid.GRIDPreferences
import com.tallevel.grdroid.infostats.GRCxense
import com.tallevel.grdroid.infostats.InfoStatsPersonalize
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.media.BaseMediaActivity
import com.tallevel.grdroid.media.MediaVideo
import com.tallevel.grdroid.media.Video
import com.tallevel.grdroid.net.SimpleRequest
import com.tallevel.grdroid.objects.MediaConfigs
import com.tallevel.grdroid.preferences.GRPreferences
import com.tallevel.grdroid.utilerias.InfoGR
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.grdroid.widgets_personalize.PersonalizeApi
import com.tallevel.grshare.Share
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements GrCierre for the paywall checks and receives account and access callbacks from the
 * sign-in helper created in onCreate.
 */
class MediaActivity : BaseMediaActivity(), GrCierre, SwGHelper.SwGHelperListener {

    /**
     * Read from the launching intent in onCreate and cleared after the first onVideoChanged, so at
     * most one reported video can carry it.
     */
    private var recommendationId: String? = null

    /**
     * Set to true in onStart and to false in onSaveInstanceState.
     */
    private var mIsIllegalStateSafe = false
    protected var mSwGHelper: SwGHelper? = null
    private var mWebviewCierreDialog: WebviewCierreDialog? = null

    private var personalizeApi:PersonalizeApi? = null

    private var infoStatsPersonalize: InfoStatsPersonalize? = null

    /**
     * Registered in onStart and unregistered in onStop, so credential updates are only handled
     * while the screen is started. Intents without extras are ignored.
     */
    private val mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val extras = intent.extras
            if (extras != null) {
                if ("credentialsUpdated" == intent.action) {
                    // statusNav arrives as a string and is parsed with 0 given as the default
                    // value.
                    val newStatusNav = Utilities.coarseInt(extras.getString("statusNav"), 0)
                    checkCierre(newStatusNav)
                    Log.d(TAG, trialContentId() + "onReceive() new status: " + newStatusNav)
                }
            }
        }
    }

    /**
     * Passed to the close behavior in checkCierre. Only a trial response of 1 starts playback. Any
     * other response leaves the current paywall state unchanged.
     */
    private val mTrialListener: TrialManager.TrialListener = object : TrialManager.TrialListener {
        override fun onTrialResponseReady(contentId: String, trialAction: Int, trialResponse: Int) {
            if (trialResponse == 1) {
                loadVideo()
            }
        }
    }

    override val mediaConfigs: MediaConfigs get() {
        return Utils.getMediaConfigs(this)
    }

    override fun sendGRCxenseHit(video: Video) {
        // The site id is looked up by the video's cxSiteIndex. If the result is null or empty, the
        // site-group config is used instead.
        val cid = Utils.getDataManager(applicationContext).getCXSitesId(video!!.cxSiteIndex.toString())
        var cxSiteId = cid
        Log.d(TAG, "sendGRCxenseHit() Hit with IdSiteIndex : " + video.cxSiteIndex)
        if (Utilities.isNullorEmpty(cxSiteId)) {
            cxSiteId = Utils.getDataManager(applicationContext).getConfig(Config.CX_SITEGROUP_ID)
        }
        val cxUsername = Utils.getDataManager(applicationContext).getConfig(Config.CX_USERNAME)

        val cxPassword = "CXENSE_API_KEY_PLACEHOLDER"
        val cxPath = video.urlCanonica
        // cxSiteId!! throws if both the per-site lookup and the site-group fallback give null.
        GRCxense.sendCXenseHit(cxUsername, cxPassword, cxSiteId!!, cxPath, Utilities.getReffpUser(applicationContext), getString(R.string.idgrupo))
    }

    /**
     * A putEvento is sent only when the video has an is3idfp. recommendationId is cleared either
     * way, so a first video without is3idfp also drops the id.
     */
    override fun onVideoChanged(video: Video?) {
        if (video != null && video.is3idfp != null) {
            Log.i(TAG, "Se envia putevento desde video. videoId " + video.idVideo + ", fp: "+ video.is3idfp
                + ", recommendationId: "+ recommendationId)
            personalizeApi?.putEvento(video.is3idfp!!, recommendationId, null, lifecycleScope)
        }
        recommendationId = null
    }

    /**
     * Fills the bundle keys that Share.shareBy reads, then logs a share event with an id chosen by
     * tipo. A null video returns without sharing or logging.
     */
    public override fun share(tipo: Int, video: Video?, mc: MediaConfigs?) {
        if (video == null) {
            return
        }
        val args = Bundle()
        args.putInt("SHARE_ID", video.idVideo)
        // Audio is checked before TV, so an item that is both gets type 5. A plain video gets 3.
        args.putInt("SHARE_TYPE", if (video.isAudio()) 5 else if (video.isTv) 4 else 3)
        args.putString("SHARE_TITLE", video.titulo)
        args.putString("SHARE_RESUME", video.resumen)
        args.putString("SHARE_CONTENT", video.resumen)
        args.putString("SHARE_URL", video.urlCompartir)
        args.putString("SHARE_SHORT", video.urlCompartir)
        args.putString("SHARE_IS3IDFP", video.is3idfp)
        args.putString("SHARE_IS3FECHA", video.is3fechapub)
        // mc!! throws here when no MediaConfigs is passed in.
        args.putString("SHARE_GRID", mc!!.grid)
        args.putString("SHARE_USER", mc.nombreCuenta)
        args.putString("SHARE_TIPOWSS", video.tipowss)
        args.putString("SHARE_EXTRA3", mc.appName)
        val programa = video.programa
        if (programa != null) {
            args.putString("SHARE_EXTRA1", programa)
        }
        if (video.isTv && video.canal != null) {
            // For TV items that have a channel, SHARE_EXTRA3 is overwritten, replacing the app
            // name set above.
            args.putString("SHARE_EXTRA3", video.canal)
        }
        val urlImagen = video.urlImagen
        if (urlImagen != null) {
            // The cached image file is named by the md5 of its URL under externalStoragePath. It
            // is copied to the same path plus ".jpg", and that copy's path is shared.
            var filename = mc.externalStoragePath + Utilities.md5(urlImagen)
            Utilities.copyFile(filename, "$filename.jpg")
            filename += ".jpg"
            args.putString("SHARE_FILE", filename)
        }
        args.putString("SHARE_APP", mc.appName)
        args.putString("SHARE_APPURL", mc.urlConcentradora)
        args.putString("SHARE_APPDOWN", mc.urlConcentradora)
        args.putString("SHARE_URLMARCA", mc.urlAppDownload)
        // Tipo de compartir -> opción de Share e id de evento de infostats
        val shareMethodInt: Int
        // Each tipo maps to a share method and an event id. For example, tipo 3 and tipo 4 both
        // log "188". An unknown tipo such as 7 uses method 5 and logs "76", the same event id as
        // tipo 2.
        val idEvento: String = when (tipo) {
            0 -> {
                shareMethodInt = 0
                "82"
            }
            1 -> {
                shareMethodInt = 1
                "83"
            }
            2 -> {
                shareMethodInt = 2
                "76"
            }
            3 -> {
                shareMethodInt = 3
                "188"
            }
            4 -> {
                shareMethodInt = 4
                "188"
            }
            else -> {
                shareMethodInt = 5
                "76"
            }
        }
        Share.shareBy(this, args, shareMethodInt)
        Utils.sendInfostats(this, idEvento, video.is3idfp, video.is3fechapub, video.libre, null)
    }

    /**
     * The content counts as open when the user is registered and the video is open to registered
     * users, or the video is free, or statusNavegacion is "1". Example: an unregistered user, a
     * non-free video and status "0" give false. video!! throws when there is no current video.
     */
    override fun getCloseBehavior(): CloseBehavior {
        val video: Video? = currentVideo
        val isOpenByCurrentSession = (CloseBehavior.isRegistered(this) && video!!.libreReg == ArticuloBase.LIBREREG_OPEN) || video!!.libre || CierreApp.statusNavegacion == "1"
        return CloseBehavior.build(1).contentExperience(
            isOpenByCurrentSession,
            "2",
            video!!.idVideo.toString(),
            null
        )
    }

    /**
     * Also used as the prefix of the paywall log lines, so it throws the same way when no video is
     * current.
     */
    override fun trialContentId(): String {
        return currentVideo!!.idVideo.toString()
    }

    override fun onGoogleAccountUpdated(googleUser: CredentialsManagerHelper.GoogleUserData?) {
        Log.i(TAG, "onGoogleAccountUpdated() $googleUser")
    }

    /**
     * After re-validating access, it waits one second on the main thread and then picks the toast
     * text. Access granted gives the welcome message. Access denied with statusNav 1 gives the
     * subscriber message. Any other denial shows the no-access text and signs the account out.
     */
    override fun onAccessVerified(accessGranted: Boolean) {
        Log.i(TAG, "onAccessVerified() accessGranted: $accessGranted")
        CierreApp.validarAccesoAsync(this, false)

        CoroutineScope(Dispatchers.Main).launch {
            delay(1000)

            val message: String
            if (accessGranted) {
                message = this@MediaActivity.getString(R.string.description_bienvenido_acceso)
            } else {
                if (CierreApp.getStatusNav(this@MediaActivity) == 1) {
                    message = this@MediaActivity.getString(R.string.description_bienvenido_susc_acceso)
                } else {
                    message = "Lo sentimos, la cuenta no tiene acceso."
                    SwGHelper.signOut(this@MediaActivity)
                }
            }

            CoroutineScope(Dispatchers.Main).launch {
                Utilities.showCustomToast(message,
                    0,
                    1,
                    this@MediaActivity)
            }
        }
    }

    /**
     * Returns null when the ad_tag_url_ws config is blank, the response body is null, the JSON has
     * no "url" string, or the request throws IllegalArgumentException.
     */
    override suspend fun getAdTagUrl(idVideo: Int, section: String?): String? {
        val token = Utils.getDataManager(this).getConfig(Config.AD_TAG_URL_WS)
        if (token.isBlank()) {
            Log.w(TAG, "ad_tag_url_ws no configurado")
            return null
        }

        val adTagUrlWsUrl = token.run {
            // When the user profile check fails, "&disableAds=true" is appended to the configured
            // URL before the placeholders are filled in.
            if (Utils.showAdsByUserProfile(applicationContext, 2)) this else "$this&disableAds=true"
        }
        Log.d(TAG, "get adTagUrl: $adTagUrlWsUrl")
        val body = AdTagUrlWsPayload(GRPreferences.getPlazaId(this) ?: "",
                                     InfoGR.getVersionName(this) ?: "",
                                     GRIDPreferences.getGRID(this, 0),
                                     Utilities.getReffpUser(this),
                                     Build.MODEL,
                                     Build.VERSION.SDK_INT.toString())

        return try {
            // Placeholders are replaced literally. Example:
            // "...?p=[plaza]&v=[idvideo]&s=[seccion]" with idVideo 42 and a null section becomes
            // "...?p=<plaza>&v=42&s=".
            val requestUrl = adTagUrlWsUrl.replace("[plaza]", AdUtils.getAdPlaza(this))
                                         .replace("[plataforma]", "android")
                                         .replace("[idvideo]", idVideo.toString())
                                         .replace("[seccion]", section.orEmpty())

            val responseBody = SimpleRequest.post(requestUrl,
                                                  body.toJson().toString().toRequestBody("application/json".toMediaType())).data
            val json = responseBody?.decodeToString() ?: return null
            JSONObject(json).getString("url")
        } catch (e: JSONException) {
            null
        } catch (e: IllegalArgumentException) {
            Log.w(TAG, "getAdTagUrl(): Error en url \"$adTagUrlWsUrl\" ${e.message}")
            null
        }
    }

    override val origin: String get() {
        return Uri.Builder().scheme("https").authority(applicationContext.packageName).build().toString()
    }

    /**
     * The custom UI is enabled only when the config value is exactly "1".
     */
    override val enableCustomUi: Boolean get() {
        return Utils.getDataManager(this).getConfig(Config.YOUTUBE_PLAYER_IFRAME_ENABLE_CUSTOM_UI) == "1"
    }

    override fun onWebViewReady(webView: WebView) {
        // Registers the player's WebView with the Mobile Ads SDK as soon as it is ready.
        MobileAds.registerWebView(webView)
    }

    override val vpaidMode: String get() {
        return Utils.getDataManager(this).getConfig(Config.VPAID_MODE)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Share is configured only once. Later activities reuse the existing configuration.
        if (!Share.hasConfigs()) {
            Share.getInstance(Utils.getShareConfigs(this), Utils.getShareKeys(this))
        }
        // Released in onDestroy.
        mSwGHelper = SwGHelper(this)

        val extras = getIntent().extras
        this.recommendationId = extras?.getString(EXTRA_RECOMMENDATION_ID)

        personalizeApi = PersonalizeApi(this,
                                        Utils.getDataManager(this).getConfig(Config.URL_PERSONALIZE_PUT_EVENTO, ""),
                                        Utils.getDataManager(this).getConfig(Config.URL_PERSONALIZE_GET_RECOMENDACION, ""),
                                        getString(R.string.plazadesc),
                                        getString(R.string.idgrupo),
                                        InfoGR.getVersionName(this) ?: "",
                                        android.os.Build.VERSION.RELEASE)
        infoStatsPersonalize = InfoStatsPersonalize()

    }



    override fun onStart() {
        super.onStart()

        // Paired with the unregister call in onStop.
        val filters = IntentFilter()
        filters.addAction("credentialsUpdated")
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, filters)

        mIsIllegalStateSafe = true
    }

    override fun onResume() {
        // Access is re-validated on every resume, before the base class resumes.
        CierreApp.validarAccesoAsync(this, true)
        super.onResume()
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result is offered to Share and the Facebook helper before the base class handles it.
        Share.onActivityResult(requestCode, resultCode, data)
        FBHelper.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        mIsIllegalStateSafe = false
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver)
        super.onStop()
    }

    override fun onDestroy() {
        // Releases the sign-in helper created in onCreate.
        if (mSwGHelper != null) {
            mSwGHelper!!.onDestroy()
        }
        super.onDestroy()
    }

    /**
     * Navigation counts as OK only when credentials exist and either navStatus is 1 or statusApp
     * is 0. Example: credentials present, navStatus 0, statusApp 2, and a closed behavior lead to
     * the access dialog.
     */
    private fun checkCierre(navStatus: Int) {
        val cb: CloseBehavior = getCloseBehavior()
        val validaAcceso = CierreApp.getCredentials(this)
        val navOK = validaAcceso != null && (navStatus == 1 || validaAcceso.statusApp == 0)
        val isOpenByBehavior = cb.isOpenByBehavior(this, mTrialListener)
        val isOpenByCurrentSession = navOK || isOpenByBehavior
        val showCierre = !isOpenByCurrentSession
        // Only close mode 1 acts here. Other modes only write the log line.
        if (cb.closeMode == 1) {
            if (isOpenByCurrentSession) {
                // Any open dialog is dismissed first, so at most one access dialog is on screen.
                if (mWebviewCierreDialog != null) {
                    mWebviewCierreDialog!!.dismiss()
                }
                loadVideo()
            } else {
                if (mWebviewCierreDialog != null) {
                    mWebviewCierreDialog!!.dismiss()
                }
                // The dialog URL is the access-options path followed by the web view parameters
                // built for this context.
                val url = Cierre.getPathAccesoOpciones() + CierreApp.getWebViewParams(this, true)
                mWebviewCierreDialog = WebviewCierreDialog(this, url, false)
                mWebviewCierreDialog!!.show()
            }
        }
        Log.i(TAG, "[" + trialContentId() + "] checkCierre() Mode:" + cb.closeMode + ", navStatus:" + navOK + ", isOpenByBehavior:" + isOpenByBehavior + ", showCierre:" + showCierre)
    }

    companion object {

        const val EXTRA_RECOMMENDATION_ID = "recommendationId"

        /**
         * Always puts the recommendation key in the extras. When recommendationId is null,
         * onCreate reads null.
         */
        @JvmStatic
        fun openVideo(ctx: Context?, mediaVideo: MediaVideo, seccionForAds: String, recommendationId: String? = null) {

            val video = Video.fromMediaVideo(mediaVideo)

            val extras = Bundle().apply {
                putString(EXTRA_RECOMMENDATION_ID, recommendationId)
            }

            BaseMediaActivity.startMediaActivity(ctx, MediaActivity::class.java, video, seccionForAds, extras)
        }

        /**
         * Starts the screen without extras, so no recommendation id reaches putEvento.
         */
        @JvmStatic
        fun openVideo(ctx: Context?, mediaVideo: MediaVideo) {
            val video = Video.fromMediaVideo(mediaVideo)

            BaseMediaActivity.startMediaActivity(ctx, MediaActivity::class.java, video)
        }
    }

}
