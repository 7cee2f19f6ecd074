/*
 * Routes each URL a WebView tries to open to a native screen, another app, a browser tab or a
 * media chooser, or leaves it for the page to load. All routing runs through shouldOverrideUrl. It
 * tests the lowercased URL against a chain of scheme prefixes in a fixed order, and the first
 * match wins. Most handled branches set the inherited disableClick flag, and from then on plain
 * web links return false instead of opening a Custom Tab. Local videos take an asynchronous path:
 * JSON is downloaded from wsArticulos, and its parsed article starts the native player.
 */
package com.tallevel.noticiasplay.client

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.webkit.WebView

import com.tallevel.content.domain.articles.ArticuloVideo
import com.tallevel.grdroid.ads.Advertisement
import com.tallevel.grdroid.ads.CustomBaseWebViewClient
import com.tallevel.grdroid.customwebview.CustomTabsUtils
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.media.FullscreenYoutubeActivity
import com.tallevel.grdroid.media.Video
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.articles.data.parser.WsNoticiasParser
import com.tallevel.noticiasplay.utilities.Utils
import com.tallevel.noticiasplay.videos.ui.ImplVideoPlayerActivity

import java.util.Locale

class CustomWebViewClient : CustomBaseWebViewClient {

    private val context: Context
    private val ligaUniversal: String
    /**
     * Base URL of the articles service. The fullscreen branch appends "videolocal/<idm>/<idgrupo>"
     * to it directly, with no separator inserted between them.
     */
    private val wsArticulos: String

    /**
     * Passes the ad instance and both flags to the base constructor, and also writes isInternal
     * and addData to the inherited fields.
     */
    constructor(
        context: Context,
        advertisementIntance: Advertisement?,
        isInternal: Boolean,
        addData: Boolean,
        ligaUniversal: String,
        wsArticulos: String
    ) : super(advertisementIntance, isInternal, addData) {
        this.isInternal = isInternal
        this.addData = addData
        this.context = context
        this.ligaUniversal = ligaUniversal
        this.wsArticulos = wsArticulos
    }

    /**
     * Calls the base no-argument constructor, so the ad instance, isInternal and addData keep
     * whatever defaults the base sets.
     */
    constructor(context: Context, ligaUniversal: String, wsArticulos: String) : super() {
        this.context = context
        this.ligaUniversal = ligaUniversal
        this.wsArticulos = wsArticulos
    }

    override fun getAppName(url: String): String {
        return super.getAppName(url)
    }

    /**
     * A true result reports the URL as handled here. False is returned only when selfNavigation is
     * set, or when a plain web link is left alone by the disableClick or shouldIgnoreUrl check.
     */
    override fun shouldOverrideUrl(web: WebView, url: String?): Boolean {
        // This check runs before anything else, so even a null URL returns false while
        // selfNavigation is set.
        if (selfNavigation) {
            return false
        }
        // A null URL counts as handled. url is a var so the addData step can replace it with the
        // parameterised version.
        var url = url ?: return true
        // The match is on a substring, so "resize.htm" anywhere in the URL, query included, stops
        // the load.
        if (url.contains("resize.htm")) {
            web.stopLoading()
            return true
        }
        // Custom grapp:// and gr:// schemes open native screens
        if (url.lowercase(Locale.ROOT).startsWith("grapp://")) {
            disableClick = true
            // When applink is missing, or getAppName returns empty, no branch returns. Control
            // then drops to the final return true, and the URL is swallowed with no screen opened.
            if (!Utilities.isNullorEmpty(
                    Utilities.getQueryString(
                        url,
                        "applink"
                    )
                )
            ) {
                // The !! cannot fail here, because the check just above rejected a null or empty
                // applink.
                val applink = Utilities.getQueryString(url, "applink")!!
                val appName = getAppName(applink)
                if (!Utilities.isNullorEmpty(appName)) {
                    // An app name "x" yields the package "com.tallevel.x".
                    val packageName = "com.tallevel.${appName}"
                    Utils.openApplication(packageName, web.context)
                    return true
                }
            }
        } else if (url.lowercase(Locale.ROOT).startsWith("gr://sondeos")) {
            disableClick = true
            // If the URL has no idPregunta, whatever getQueryString returns for a missing key is
            // forwarded as is.
            MainActivity.Intents.openSondeos(context, Utilities.getQueryString(url, "idPregunta"))
            web.stopLoading()
            return true
        } else if (url.lowercase(Locale.ROOT).startsWith("gr://edimpresa")) {
            disableClick = true
            MainActivity.Intents.openEdicionImpresa(
                context,
                true,
                Utilities.getQueryString(url, "seccion")
            )
            return true
        } else if (url.lowercase(Locale.ROOT).startsWith("gr://navegador")) {
            val source = Utilities.getQueryString(url, "source")!!
            CustomTabsUtils.openWeb(
                source,
                context,
                Utilities.getQueryString(url, "titulo"), true
            )
            return true
        } else if (url.lowercase(Locale.ROOT).startsWith("gr://radio")) {
            disableClick = true
            MainActivity.Intents.openContent(
                context,
                MainActivity.CONTENT_ACTIVITY,
                "com.tallevel.noticiasplay.activities.RadioActivity", "Radio Reforma", null
            )
            return true
        } else if (url.lowercase(Locale.ROOT).startsWith("gr://buscador")) {
            disableClick = true
            MainActivity.Intents.openContent(
                context,
                MainActivity.CONTENT_FRAGMENT,
                "com.tallevel.noticiasplay.fragments.SearchFragment", "Búsquedas", null
            )
            return true
        } else if (url.lowercase(Locale.ROOT).startsWith("gr://alertas")) {
            disableClick = true
            MainActivity.Intents.openContent(
                context,
                MainActivity.CONTENT_ACTIVITY,
                "com.tallevel.noticiasplay.activities.PushActivity", "Alertas", null
            )
            return true
        } else if (url.lowercase(Locale.ROOT).startsWith("gr://escuchar")) {
            disableClick = true
            MainActivity.Intents.openContent(
                context,
                MainActivity.CONTENT_ACTIVITY,
                "com.tallevel.noticiasplay.playlists.PlaylistActivity",
                "Escuchar Notas", null
            )
            return true
        } else if (url.lowercase(Locale.ROOT).startsWith("gr://fototienda")) {
            disableClick = true
            MainActivity.Intents.openContent(
                context,
                MainActivity.CONTENT_ACTIVITY,
                "com.tallevel.noticiasplay.activities.FototiendaActivity",
                "Fototienda", null
            )
            return true
        } else if (url.lowercase(Locale.ROOT).startsWith("gr://configurar")) {
            disableClick = true
            val config = Utilities.getQueryString(url, "id")
            // Only id=publicidad opens the ad settings. A missing or different id falls through to
            // the general settings screen.
            if (config != "" && config == "publicidad") {
                MainActivity.Intents.openContent(
                    context,
                    MainActivity.CONTENT_ACTIVITY,
                    "com.tallevel.noticiasplay.activities.PublicidadActivity", "Configuración Publicidad", null
                )
                return true
            }
            MainActivity.Intents.openContent(
                context,
                MainActivity.CONTENT_ACTIVITY,
                "com.tallevel.noticiasplay.activities.SettingsActivity", "Configuración", null
            )
            return true
        } else if (url.lowercase(Locale.ROOT).startsWith("gr://micarpeta")) {
            disableClick = true
            MainActivity.Intents.openContent(
                context,
                MainActivity.CONTENT_ACTIVITY,
                "com.tallevel.noticiasplay.activities.MiCarpetaActivity",
                "Favoritos", null
            )
            return true
        } else if (url.lowercase(Locale.ROOT).startsWith("gr://ayuda")) {
            disableClick = true
            // This entry uses CONTENT_HELP with SettingsActivity, where the other entries use
            // CONTENT_ACTIVITY or CONTENT_FRAGMENT.
            MainActivity.Intents.openContent(
                context,
                MainActivity.CONTENT_HELP,
                "com.tallevel.noticiasplay.activities.SettingsActivity",
                "Ayuda", null
            )
            return true
        } else if (url.lowercase(Locale.ROOT).startsWith("gr://playlist")) {
            disableClick = true
            MainActivity.Intents.openContent(
                context, MainActivity.CONTENT_ACTIVITY,
                "com.tallevel.noticiasplay.playlists.PlaylistActivity",
                "Playlist", null
            )
            return true
        } else if (url.lowercase(Locale.ROOT).startsWith("gr://portada")) {
            disableClick = true
            // The full original URL is forwarded, query string included.
            MainActivity.Intents.openPortadaWithScheme(context, url)
            return true
        } else if (!url.lowercase(Locale.ROOT).endsWith(".pdf") && !url.lowercase(Locale.ROOT)
                .endsWith(".mp3") && !url.lowercase(Locale.ROOT).endsWith(".mp4")
        ) {
            if (url.lowercase(Locale.ROOT).startsWith("mailto:")) {
                disableClick = true
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse(url)
                if (intent.resolveActivity(web.context.packageManager) != null) {
                    web.context.startActivity(intent)
                    return true
                }
                // Returns true even when no mail app resolves, so the link is consumed without
                // opening anything.
                return true
            } else if (url.lowercase(Locale.ROOT).startsWith("gr://fullscreen")) {
                val uri = Uri.parse(url)
                val youtubeId = uri.getQueryParameter("youtubeId")
                val infoUrl = uri.getQueryParameter("url")
                val idm = uri.getQueryParameter("idm")

                if (idm != null) {
                    // Fetch the local video article and play it in the native player
                    val url = wsArticulos + "videolocal/${idm}/" + context.getString(R.string.idgrupo)
                    // The download is asynchronous. The return true below happens at once, and the
                    // player starts only when the callback fires.
                    JsonDownloader()
                        .parser(
                            WsNoticiasParser(context)
                        )
                        .async(url, { _, map ->
                            val video = (map?.get("article") as? ArticuloVideo)?.video
                            video?.let {
                                val intent = Intent(context, ImplVideoPlayerActivity::class.java)
                                // The cast to Parcelable selects the Parcelable overload of
                                // putExtra.
                                intent.putExtra("video", Video.fromMediaVideo(it) as Parcelable)
                                context.startActivity(intent)
                            }
                        })
                } else {
                    // Without idm, the youtubeId and url query values are passed through even if
                    // either is absent.
                    FullscreenYoutubeActivity.startActivity(context, youtubeId, infoUrl)
                }
                return true
            }

            // A link opens here only while disableClick is still false and shouldIgnoreUrl rejects
            // it. This class never resets disableClick, so once any branch sets it, later links
            // return false at the end of this block.
            if (!disableClick && !shouldIgnoreUrl(url)) {
                if (addData) {
                    // The parameters are added before the log and the #browseoutapp check, so they
                    // also appear in the URL sent outside the app.
                    url = Utilities.addUrlParams(web.context, url)
                }

                Log.d(TAG,
                    "shouldOverrideUrl() url: $url"
                )

                if (url.contains("#browseoutapp")) {
                    val browseoutappurl = url.replace("#browseoutapp", "")
                    Log.d(
                        TAG,
                        "shouldOverrideUrl() openExternal url: $browseoutappurl"
                    )
                    openExternal(web.context, browseoutappurl)
                } else {
                    CustomTabsUtils.openWeb(url, web.context, false, true)
                }
                return true
            }
            return false
        } else {
            // Reached by .pdf, .mp3 and .mp4 URLs, which are offered to other apps rather than
            // loaded.
            disableClick = true
            val intent =
                Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // The chooser appears only when at least one activity resolves ACTION_VIEW for this
            // URI.
            if ((intent.resolveActivity(web.context.packageManager)
                    ) != null
            ) {
                web.context.startActivity(
                    Intent.createChooser(
                        intent,
                        "Abrir con:"
                    )
                )
                return true
            } else {
                // With no handler the error is only logged, and control falls to the final return
                // true.
                Log.e(
                    TAG,
                    "No se pudo encontrar aplicación para abrir: $url"
                )
            }
        }
        return true
    }

    /**
     * Hands the URL to whichever app answers ACTION_VIEW, through the caller's context.
     */
    private fun openExternal(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    companion object {
        private const val TAG = "CustomWebViewClient"
    }
}
