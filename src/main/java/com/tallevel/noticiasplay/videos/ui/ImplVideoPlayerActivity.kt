/*
 * Specializes the shared video player screen with values for this app: lazily built player
 * settings, VPAID mode, media configs and an ad tag URL, all read through `Utils.getDataManager`.
 * Each time the video changes, it sends an InfoStats3 hit, a Cxense hit and, when the video has an
 * `is3idfp`, a personalization event. Sharing fills a Bundle from the video and media configs,
 * hands it to `Share.shareBy`, and suspends until that callback reports whether the user
 * cancelled. `personalizeApi` is created in `onCreate`, so events before that point are skipped by
 * the safe call.
 */
package com.tallevel.noticiasplay.videos.ui

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.WebView
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.MobileAds
import com.tallevel.grdroid.ads.AdUtils
import com.tallevel.grdroid.infostats.GRCxense
import com.tallevel.grdroid.infostats.InfoStats3
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.media.Video
import com.tallevel.grdroid.objects.MediaConfigs
import com.tallevel.grdroid.preferences.GRPreferences
import com.tallevel.grdroid.utilerias.InfoGR
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.grdroid.video_player.domain.VideoPlayerSettings
import com.tallevel.grdroid.video_player.ui.VideoPlayerActivity
import com.tallevel.grdroid.video_player.ui.components.PlayerTopBarShareAction
import com.tallevel.grdroid.widgets_personalize.PersonalizeApi
import com.tallevel.grshare.Share
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ImplVideoPlayerActivity: VideoPlayerActivity() {
    companion object {
        const val TAG = "ImplVideoPlayerActivity"
    }

    override val settings: VideoPlayerSettings by lazy {
        val dataManager = Utils.getDataManager(this)
        VideoPlayerSettings(
            origin = Uri.Builder()
                .scheme("https")
                .authority(applicationContext.packageName)
                .build().toString(),
            enableCustomUi = dataManager.getConfig(Config.YOUTUBE_PLAYER_IFRAME_ENABLE_CUSTOM_UI) == "1",
            versionApp = InfoGR.getVersionName(this) ?: "",
            idApp = GRPreferences.getPlazaId(this) ?: "",
            fpCuenta = Utilities.getReffpUser(this),
            plaza = AdUtils.getAdPlaza(this)
        )
    }

    override val vpaidMode: String by lazy {
        Utils.getDataManager(this).getConfig(Config.VPAID_MODE) ?: ""
    }

    override val mediaConfigs: MediaConfigs by lazy {
        Utils.getMediaConfigs(this)
    }

    /**
     * Unlike the lazy properties above, this getter queries the data manager again on every
     * access.
     */
    override val getAdTagUrlWS: String
        get() = Utils.getDataManager(this).getConfig(Config.AD_TAG_URL_WS) ?: ""
    
    /**
     * Each statistics step runs independently. A missing module or site id changes what is sent,
     * but the later steps still run.
     */
    override fun onVideoChanged(video: Video, recommendationId: String?) {
        // send is3 modulo
        var s3Modulo = mediaConfigs.is3Modulo
        if (!Utilities.isNullorEmpty(s3Modulo)) {
            var dataStrings = ""
            // When `tipoVideo` is -5, the error module replaces the normal one, and the error
            // description goes into `grcd1`. Otherwise the data string stays empty.
            if (video.tipoVideo == -5) {
                s3Modulo = mediaConfigs.is3ModuloError
                dataStrings = "grcd1=\"Error:${video.errorDescription}\""
            }
            InfoStats3.sendInfoStat(
                applicationContext,
                s3Modulo!!,
                video.is3idfp,
                video.is3fechapub,
                video.libre,
                dataStrings
            )
        }

        // send cx
        var siteGroupId = Utils.getDataManager(applicationContext).getCXSitesId(video.cxSiteIndex.toString())
        Log.d(TAG, "sendGRCxenseHit() Hit with IdSiteIndex : " + video.cxSiteIndex)
        // The per-site Cxense id for the video's `cxSiteIndex` takes priority. The global site
        // group config is used only when that lookup is null or empty.
        if (Utilities.isNullorEmpty(siteGroupId)) {
            siteGroupId = Utils.getDataManager(applicationContext).getConfig(Config.CX_SITEGROUP_ID)
        }

        GRCxense.sendCXenseHit(
            Utils.getDataManager(applicationContext).getConfig(Config.CX_USERNAME) ?: "",
            "api&user&CXENSE_API_KEY",
            siteGroupId ?: "",
            video.urlCanonica,
            Utilities.getReffpUser(applicationContext),
            getString(R.string.idgrupo)
        )

        // send putevento
        video.is3idfp?.let {
            Log.i(
                TAG,
                "Se envia putevento desde video. videoId ${video.is3idfp}, fp: ${video.is3idfp}, recommendationId: $recommendationId"
            )
            // Uses `is3idfp` as the event id. The activity's `lifecycleScope` ties the request to
            // this screen's lifecycle.
            personalizeApi?.putEvento(
                it,
                recommendationId,
                null,
                lifecycleScope
            )
        }
    }

    @Composable
    override fun colorSchemeApp(initialColorScheme: ColorScheme): ColorScheme {
        val colorPlaza = colorResource(R.color.colorPlaza)
        return initialColorScheme.copy(
            primary = colorPlaza
        )
    }


    override suspend fun share(tipo: PlayerTopBarShareAction, video: Video) = suspendCoroutine<Boolean> { continuation ->
        if (!Share.hasConfigs()) {
            // Share is set up lazily with this app's configs and keys the first time it has none.
            Share.getInstance(Utils.getShareConfigs(this), Utils.getShareKeys(this))
        }

        val mConfigs = mediaConfigs

        val shareData = Bundle()
        shareData.putInt("SHARE_ID", video.idVideo)
        // The type code depends on the video: audio is checked before TV, so an audio item that is
        // also TV is sent as 5.
        shareData.putInt(
            "SHARE_TYPE", when {
                video.isAudio() -> {
                    5
                }
                video.isTv -> {
                    4
                }
                else -> {
                    3
                }
            }
        )
        shareData.putString("SHARE_TITLE", video.titulo)
        shareData.putString("SHARE_RESUME", video.resumen)
        shareData.putString("SHARE_CONTENT", video.resumen)
        shareData.putString("SHARE_URL", video.urlCompartir)
        shareData.putString("SHARE_SHORT", video.urlCompartir)
        shareData.putString("SHARE_IS3IDFP", video.is3idfp)
        shareData.putString("SHARE_IS3FECHA", video.is3fechapub)
        shareData.putString("SHARE_GRID", mConfigs?.grid)
        shareData.putString("SHARE_USER", mConfigs?.nombreCuenta)
        shareData.putString("SHARE_TIPOWSS", video.tipowss)
        shareData.putString("SHARE_EXTRA3", mConfigs?.appName)

        video.programa?.let {
            shareData.putString("SHARE_EXTRA1", it)
        }
        // For a TV video with a channel, the channel overwrites the `SHARE_EXTRA3` value set from
        // `appName` above.
        if (video.isTv && video.canal != null) {
            shareData.putString("SHARE_EXTRA3", video.canal)
        }

        video.urlImagen?.let {
            // The image is looked up by the MD5 of its URL under the external storage path. It is
            // copied to a ".jpg" path, which is then given to the share sheet.
            val filePath = mConfigs?.externalStoragePath + Utilities.md5(it)
            val jpgImage = "$filePath.jpg"
            Utilities.copyFile(filePath, jpgImage)
            shareData.putString("SHARE_FILE", jpgImage)
        }

        shareData.putString("SHARE_APP", mConfigs?.appName)
        shareData.putString("SHARE_APPURL", mConfigs?.urlConcentradora)
        shareData.putString("SHARE_APPDOWN", mConfigs?.urlConcentradora)
        shareData.putString("SHARE_URLMARCA", mConfigs?.urlAppDownload)

        video.idSistema?.let {
            shareData.putInt("ID_SISTEMA", it)
        }

        video.idCatalogo?.let { shareData.putString("CATALOGO_ID", it) }

        val social: Int
        val shareModule: String

        // Each action maps to a social code for `Share.shareBy` and to the InfoStats module sent
        // afterwards. Email and any unlisted action share module "76" but use different social
        // codes.
        when(tipo) {
            PlayerTopBarShareAction.Email -> {
                social = 2
                shareModule = "76"
            }
            PlayerTopBarShareAction.Facebook -> {
                social = 0
                shareModule = "82"
            }
            PlayerTopBarShareAction.WhatsApp -> {
                social = 3
                shareModule = "188"
            }
            PlayerTopBarShareAction.X -> {
                social = 1
                shareModule = "83"
            }
            else -> {
                social = 5
                shareModule = "76"
            }
        }

        // The statistic is sent whether or not the share was cancelled. The suspended caller
        // resumes with true only when the share was not cancelled.
        Share.shareBy(this, shareData, social) { isCanceled ->
            Utils.sendInfostats(this, shareModule, video.is3idfp, video.is3fechapub, video.libre, null)
            continuation.resume(!isCanceled)
        }
    }

    /**
     * Stays null until `onCreate` runs, so `onVideoChanged` sends no event before then.
     */
    private var personalizeApi: PersonalizeApi? = null
    override fun onWebViewReady(webView: WebView) {
        MobileAds.registerWebView(webView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val putEventoUrl = Utils.getDataManager(this).getConfig(
            Config.URL_PERSONALIZE_PUT_EVENTO,
            ""
        )
        val getRecomendacionUrl = Utils.getDataManager(this).getConfig(
            Config.URL_PERSONALIZE_GET_RECOMENDACION,
            ""
        )

        val plazaName = getString(R.string.plazadesc)

        val plazaId = getString(R.string.idgrupo)
        val androidVersion = Build.VERSION.RELEASE
        val appVersion = InfoGR.getVersionName(this) ?: ""
        // Missing personalization URLs fall back to empty strings. Plaza name and id come from
        // string resources, and the versions come from the OS and the app.
        personalizeApi = PersonalizeApi(
            this,
            putEventoUrl ?: "",
            getRecomendacionUrl ?: "",
            plazaName,
            plazaId,
            appVersion,
            androidVersion
        )
    }
}
