/*
 * Gathers app-wide helpers in one singleton object: screen-based sizes and pixel conversions,
 * image-transformer URLs, share bundles for the share library, ad and promo URL templating,
 * background file download, copy and delete, text that flows around a thumbnail, contact-email
 * intents, and the routing that opens an article by its tipo. Most helpers read remote
 * configuration through one lazily created DataBaseManager held in dbm. The few methods that read
 * dbm directly (isSearchingFromOpinion, isSearchingFromSocials, getSeccionVideoName) see null
 * until getDataManager has run once. Screen sizes and the transformer URL are cached for the
 * process lifetime, and ShareConfigs is rebuilt after an hour. open dispatches to detail, video,
 * gallery, audio, web or in-app screens, and may first download an article and then call itself
 * again with the result.
 */
package com.tallevel.noticiasplay.utilities

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.LabeledIntent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.tallevel.content.domain.articles.Articulo
import com.tallevel.content.domain.articles.ArticuloAudio
import com.tallevel.content.domain.articles.ArticuloBase
import com.tallevel.content.domain.articles.ArticuloOpinion
import com.tallevel.content.domain.articles.ArticuloParcial
import com.tallevel.content.domain.articles.ArticuloPersonalize
import com.tallevel.content.domain.articles.ArticuloVideo
import com.tallevel.content.domain.articles.ArticuloWeb
import com.tallevel.content.domain.articles.Galeria
import com.tallevel.content.domain.objects.Foto
import com.tallevel.content.domain.objects.MediaElement
import com.tallevel.content.domain.objects.PlecaCineguia
import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.cierre.paywall.CloseBehavior
import com.tallevel.grdroid.conexion.Net
import com.tallevel.grdroid.customwebview.CustomTabsUtils
import com.tallevel.grdroid.grid.GRID
import com.tallevel.grdroid.grid.GRIDInstallation
import com.tallevel.grdroid.grid.GRIDPreferences
import com.tallevel.grdroid.infostats.InfoStats3
import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.media.Video
import com.tallevel.grdroid.net.Downloader
import com.tallevel.grdroid.net.HttpClient
import com.tallevel.grdroid.net.JsonDownloader
import com.tallevel.grdroid.net.SimpleRequest
import com.tallevel.grdroid.objects.MediaConfigs
import com.tallevel.grdroid.storage.AppStorage
import com.tallevel.grdroid.utilerias.App
import com.tallevel.grdroid.utilerias.InfoGR
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.grshare.Keys
import com.tallevel.grshare.ShareConfigs
import com.tallevel.noticiasplay.BuildConfig
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.GalleryActivity
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.activities.MiCarpetaActivity
import com.tallevel.noticiasplay.articles.data.parser.WsNoticiasParser
import com.tallevel.noticiasplay.database.DataBaseManager
import com.tallevel.noticiasplay.detail.ui.DetailComposeActivity
import com.tallevel.noticiasplay.objects.ImpresaArticulo
import com.tallevel.noticiasplay.objects.RedSocial
import com.tallevel.noticiasplay.videos.ui.ImplVideoPlayerActivity
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONTokener

object Utils {
    val TAG = "Utils"
    @JvmField
    val LOCALE_MX: Locale = Locale("", "")
    private const val RANDOM = "(random)"
    /**
     * Toast durations are re-exported from Toast so callers need not import it; the TOAST_* values
     * name a vertical position as 0, 1 or 2.
     */
    const val LENGTH_LONG = Toast.LENGTH_LONG
    const val LENGTH_SHORT = Toast.LENGTH_SHORT
    const val TOAST_CENTER = 1
    val TOAST_TOP = 0
    const val TOAST_BOTTOM = 2
    const val WAIT_DEFAULT = 500
    const val WAIT_SHORT = 250
    /**
     * Values of pnTypeArt that make buildArticleUrl take its deep-link branches instead of the
     * article-type paths 1, 2, 3 and 8.
     */
    val DEEPLINK_APPNAME = -1
    val DEEPLINK = 0
    val TAG_BB = "bb"
    /**
     * Size keys read by getDownloadImageWidth; any other value makes it log and return width 0.
     */
    const val IMAGE_SIZE_HUB = 1
    const val IMAGE_SIZE_HUB_CARPETA = 2
    val IMAGE_SIZE_PRIME = 3
    val IMAGE_SIZE_PRIME_PREV = 4
    val IMAGE_SIZE_GALLERY = 5
    /**
     * levelAds values accepted by showAdsByUserProfile and showAdsByUserProfile_OLD; any other
     * level gets false from both.
     */
    val ADS_ARRANQUE = 1
    val ADS_APLICACION = 2
    /**
     * File kept under filesDir/html: written by downloadWrapperFile, read by getWrapperHtmlCode
     * and removed by deleteWrapperFile.
     */
    val WRAPPER_FILE_NAME = "wrapper.html"
    /**
     * Number of chars read per call when getWrapperHtmlCode loads the wrapper file.
     */
    val BUFFER_SIZE = 512

    /**
     * openApplication appends the package name to this URL when the app is not installed.
     */
    val URL_PLAY_STORE = "https://play.google.com/store/apps/details?id="
    /**
     * Fallback background color used by setBackgroundColor when the color it is given is not
     * positive.
     */
    private val INT_COLOR_YELLOW = -190
    private const val TAG_IMPRESA = "Impresa"
    /**
     * Filled once by getBig and getSmall. They use the max and min of width and height, so the
     * cached values do not depend on the orientation at the time of the first call.
     */
    private var bigSize: Int? = null
    private var smallSize: Int? = null
    /**
     * Read from config on the first getTransformedURL call and kept. A null result is read again
     * on the next call; an empty one stays cached and makes every later call return the image URL
     * unchanged.
     */
    private var transformerUrl: String? = null
    /**
     * Shared manager created by getDataManager from the first context passed to it.
     */
    private var dbm: DataBaseManager? = null
    val EMPTY = ""
    /**
     * ShareConfigs built by getShareConfigs, with shareTST holding the build time in millis so the
     * object is rebuilt once it is older than one hour.
     */
    private var shareConfigs: ShareConfigs? = null
    private var shareTST: Long = 0
    private val vault: HashMap<String, Any> = HashMap()
    val TAG_AND = "and"
    const val FEEDSEIDIR = "feedEI"
    private var downloadNews: DownloadNews? = null

    /**
     * Half of the shorter screen side, cached; on a 1080x2340 screen this is 540.
     */
    private fun getSmall(context: Context): Int {
        if (smallSize == null) {
            smallSize = (min(Screen.getWidth(context), Screen.getHeight(context)) / 2)
        }
        return smallSize!!
    }

    /**
     * The longer screen side, cached; on a 1080x2340 screen this is 2340.
     */
    private fun getBig(context: Context): Int {
        if (bigSize == null) {
            bigSize = max(Screen.getWidth(context), Screen.getHeight(context))
        }
        return bigSize!!
    }

    @JvmStatic
    fun isNullorEmptyList(lst: List<*>?): Boolean {
        return lst == null || lst.isEmpty()
    }

    /**
     * Subtracts half a pixel, divides by the density and truncates toward zero. At density 3, a px
     * of 300 gives 299.5 / 3 = 99.83 and so 99. ctx must not be null, or the !! throws.
     */
    fun pxToDp(px: Double, ctx: Context?): Int {
        return ((px - 0.5f) / Screen.getDensidad(ctx!!)).toInt()
    }

    /**
     * Adds half a pixel before truncating, so positive values round to the nearest pixel: 10 dp at
     * density 2.625 gives 26.25 + 0.5 = 26.75 and so 26. ctx must not be null.
     */
    @JvmStatic
    fun dpToPx(dp: Double, ctx: Context?): Int {
        return (dp * Screen.getDensidad(ctx!!) + 0.5f).toInt()
    }

    /** Keeps the article downloaded for the detail, so that it opens again by id (DataBaseManager.getArticulo). */
    fun loadArticleDetails(ctx: Context, articulo: com.tallevel.noticiasplay.objects.ArticuloBase) {
        getDataManager(ctx).saveArticle(articulo, 0)
    }

    /**
     * Creates the manager from the first context passed and returns that same instance to every
     * later caller, whatever context they pass.
     */
    @JvmStatic
    fun getDataManager(ctx: Context): DataBaseManager {
        if (dbm == null) {
            dbm = DataBaseManager(ctx)
        }
        return dbm!!
    }

    /**
     * Returns the index of the first entry equal to tag ignoring case, or tagGroup.size when
     * nothing matches; a null tag never matches. For ["a", "B"], tag "b" gives 1 and tag "c" gives
     * 2.
     */
    fun findTag(tagGroup: Array<String>, tag: String?): Int {
        var i = 0
        while (i < tagGroup.size && !tagGroup[i].equals(tag, ignoreCase = true)) {
            i++
        }
        return i
    }

    /**
     * SIZE.BIG uses the longer screen side as the maximum width; SMALL or null use half of the
     * shorter side. Either way the value goes to the Int overload as ancho.
     */
    fun getTransformedURL(
        context: Context, imgURL: String?,
        it: String?, size: SIZE?, height: Int, extraParams: String?
    ): String {
        val medida = if (size === SIZE.BIG) getBig(context) else getSmall(context)
        return getTransformedURL(context, imgURL, it, medida, height, extraParams)
    }

    /**
     * Builds the transformer query when a transformer URL is configured, adding each limit only
     * when it is positive. With transformer "T", imgURL "u", ancho 540, alto 0 and it "3", the
     * result is "T?img=u&maxwidth=540&blur=1". imgURL is not encoded, and extraParams is appended
     * as is, so it has to start with "&". Without a configured transformer the image URL comes
     * back unchanged.
     */
    @JvmStatic
    fun getTransformedURL(
        context: Context, imgURL: String?,
        it: String?, ancho: Int, alto: Int, extraParams: String?
    ): String {
        if (transformerUrl == null) {
            transformerUrl = getDataManager(context)
                .getConfig(Config.PATH_IMG_TRANSFORMER)
        }
        val builder = StringBuilder()
        builder.delete(0, builder.length)

        if (!TextUtils.isEmpty(transformerUrl)) {
            builder.append(transformerUrl)
            builder.append("?img=").append(imgURL)
            builder.append(if (alto > 0) "&maxheight=$alto" else "")
            builder
                .append(if (ancho > 0) "&maxwidth=$ancho" else "")

            // The blur parameter is added only when it equals "3", ignoring case.
            if ("3".equals(it, ignoreCase = true))
                builder.append("&blur=1")

            if (!TextUtils.isEmpty(extraParams))
                builder.append(extraParams)
        } else {
            builder.append(imgURL)
        }
        return builder.toString()
    }

    @JvmStatic
    fun parseFloat(strNumber: String, defVal: Float): Float {
        return try {
            strNumber.toFloat()
        } catch (e: NumberFormatException) {
            Log.e(TAG, "parseFloat(): " + e.message)
            defVal
        }
    }

    /**
     * Builds a new MediaConfigs from current config values on every call, with nothing cached.
     * Sharing is on only when VAL_SHARE_VIDEO is exactly "1", and discoverBehavior goes through
     * coarseInt with 0 passed as the default. urlConcentradora and urlWebsite both take
     * getWebSite's value, while urlAppDownload takes Config.URL_CONCENTRADORA.
     */
    fun getMediaConfigs(context: Context): MediaConfigs {
        val configs = MediaConfigs()
        val man = getDataManager(context)
        configs.isShareEnabled = "1" == man.getConfig(Config.VAL_SHARE_VIDEO)
        configs.discoverBehavior = Utilities.coarseInt(man.getConfig(Config.VAL_DISCOVER_BEHAVIOR), 0)
        configs.playerCode = man.getConfig(Config.VAL_PCODE)
        configs.playerDomain = man.getConfig(Config.VAL_PDOMAIN)
        configs.urlNewsletter = man.getConfig(Config.URL_VIDEO_NEWSLETTER)
        configs.idSuscriptor = Cierre.getIdSuscriptor()
        configs.grid = GRID.getStoredGRID(context)
        configs.shareText = man.getConfig(Config.VAL_SHARE_MSG)
        configs.appName = context.getString(R.string.app_name_gr)
        configs.idApp = context.getString(R.string.idgrupo)
        configs.appVersion = BuildConfig.VERSION_NAME
        configs.is3Modulo = "70"
        configs.is3ModuloError = "70"
        configs.nombreCuenta = Cierre.getNombreCuenta()
        configs.urlConcentradora = getWebSite(context)
        configs.urlAppDownload = man.getConfig(Config.URL_CONCENTRADORA)
        configs.urlWebsite = getWebSite(context)
        configs.externalStoragePath = AppStorage.getExternalStoragePath(context)
        configs.setTimeoutMillis(man.getConfig(Config.VAL_PLAYER_FALLBACK))
        configs.transformerUrl = man.getConfig(Config.PATH_IMG_TRANSFORMER)
        return configs
    }

    /**
     * Splits both versions on dots and compares them as major, minor and patch. Returns true only
     * when the new version is higher. "1.2.3" against "1.3.0" gives true through the minor step,
     * and "2" against "2.0.1" gives true because missing parts stay 0. A null argument or a
     * non-numeric part returns false; a parse error is logged first.
     */
    fun isUpdateRequired(versionActual: String?, versionNueva: String?): Boolean {
        var versionActual = versionActual
        var versionNueva = versionNueva
        // Slots 0 to 2 receive the current version and slots 3 to 5 the new one.
        val nums = intArrayOf(0, 0, 0, 0, 0, 0, 0)
        if (versionActual != null && versionNueva != null) {
            try {
                var start = 0
                var end: Int
                var i = 0
                var s: String
                do {
                    end = versionActual.indexOf('.', start)
                    // While a dot is found, the text before it is one part. Once indexOf returns
                    // -1, the rest of the string is parsed as the last part and the loop ends.
                    if (end > 0) {
                        s = versionActual.substring(start, end)
                        nums[i] = s.toInt()
                    } else {
                        s = versionActual.substring(start)
                        nums[i] = s.toInt()
                    }
                    start = end + 1
                    i++
                } while (end != -1)
                start = 0
                i = 3
                do {
                    end = versionNueva.indexOf('.', start)
                    if (end > 0) {
                        s = versionNueva.substring(start, end)
                        nums[i] = s.toInt()
                    } else {
                        s = versionNueva.substring(start)
                        nums[i] = s.toInt()
                    }
                    start = end + 1
                    i++
                } while (end != -1 && i < 6)
                // A higher major wins outright. A higher minor counts only with equal majors, and
                // a higher patch only with equal major and minor.
                return if (nums[0] < nums[3]) {
                    true
                } else if (nums[1] < nums[4] && nums[0] == nums[3]) {
                    true
                } else {
                    nums[2] < nums[5] && nums[0] == nums[3] && nums[1] == nums[4]
                }
            } catch (e: NumberFormatException) {
                Log.e(TAG, "" + e.message + " parsing versionAct " + versionActual + " and versionNew " + versionNueva)
            } catch (e: Exception) {
                Log.e(TAG, "" + e.message + " parsing versionAct " + versionActual + " and versionNew " + versionNueva)
            }
        }
        return false
    }

    /**
     * Returns the cached object unless it is missing or more than 3,600,000 ms (one hour) old;
     * only then are all fields read from config again. configVersion and shareVersion both come
     * from VAL_SHARE_VERSION. share_timeout goes through coarseInt with 6_000 passed as the
     * default.
     */
    @JvmStatic
    fun getShareConfigs(context: Context): ShareConfigs {
        if (shareConfigs == null || System.currentTimeMillis() - shareTST > 3600000) {
            val man = getDataManager(context)
            shareConfigs = ShareConfigs()
            shareConfigs!!.appVersion = BuildConfig.VERSION_NAME
            shareConfigs!!.configVersion = man.getConfig(Config.VAL_SHARE_VERSION)
            shareConfigs!!.idApp = context.getString(R.string.idgrupo)
            shareConfigs!!.product = man.getConfig(Config.VAL_SHARE_PRODUCT)
            shareConfigs!!.shareVersion = man.getConfig(Config.VAL_SHARE_VERSION)
            shareConfigs!!.tempPath = context.cacheDir.absolutePath
            shareConfigs!!.urlConfig = man.getConfig(Config.URL_SHARE)
            shareConfigs!!.urlWs = man.getConfig(Config.URL_WSSHARE)
            shareConfigs!!.setShowComposer(man.getConfig(Config.VAL_SHARE_COMPOSER))
            shareConfigs!!.urlEmail = man.getConfig(Config.URL_EMAIL_SHARE)
            shareConfigs!!.share_timeout = Utilities.coarseInt(
                man.getConfig(Config.SHARE_TIMEOUT),
                6_000
            )

            shareTST = System.currentTimeMillis()
        }
        return shareConfigs!!
    }

    /**
     * A null context returns a Keys with no field set. Facebook values come from config and
     * Twitter values from string resources.
     */
    @JvmStatic
    fun getShareKeys(context: Context?): Keys {
        val keys = Keys()
        if (context != null) {
            val r = context.resources

            keys.facebookAppId = getDataManager(context).getConfig(Config.FB_APP_ID)
            keys.facebookRedirectUri = getDataManager(context).getConfig(Config.FB_REDIRECT)
            keys.twitterConsumerKey = r.getString(R.string.TwitterConsumerKey)
            keys.twitterConsumerSecret = r.getString(R.string.TwitterConsumerSecretKey)
        }
        return keys
    }

    /**
     * Fills the share library's bundle for a content-domain article. Only an Articulo shares its
     * full text; any other type shares its resumen as SHARE_CONTENT. ID_SISTEMA is put only when
     * the article has one. For an ArticuloPersonalize the tipowss comes from its wrapped articulo,
     * which must be set for the !! to pass. SHARE_URL, SHARE_SHORT and SHARE_USER get the EMPTY
     * constant, and contentType is 0.
     */
    @JvmStatic
    fun getShareContent(ctx: Context, a: ArticuloBase): Bundle {
        val content = Bundle()
        content.putInt("SHARE_TYPE", 0)
        content.putString("SHARE_TITLE", a.titulo)
        content.putString("SHARE_RESUME", a.resumen)
        if (a is Articulo) {
            content.putString("SHARE_CONTENT", a.texto)
        } else {
            content.putString("SHARE_CONTENT", a.resumen)
        }
        content.putString("SHARE_IS3IDFP", a.infostatsIdfp)
        content.putString("SHARE_IS3FECHA", a.infostatsFechapub)
        content.putString("SHARE_URL", EMPTY)
        content.putString("SHARE_SHORT", EMPTY)
        content.putString("CATALOGO_ID", a.idCatalogo)
        val idSistema = a.idSistema
        if (idSistema != null) {
            content.putInt("ID_SISTEMA", idSistema)
        }
        content.putString("SHARE_GRID", GRIDPreferences.getGRID(ctx, 0))
        content.putString("SHARE_USER", EMPTY)
        if (a is ArticuloPersonalize) {
            content.putString("SHARE_TIPOWSS", a.articulo!!.tipowss)
        } else {
            content.putString("SHARE_TIPOWSS", a.tipowss)
        }
        content.putString("SHARE_EXTRA3", ctx.getString(R.string.app_name_gr))

        content.putString("SHARE_APP", ctx.getString(R.string.app_name_gr))
        content.putString("SHARE_APPURL", getWebSite(ctx))
        content.putString("SHARE_APPDOWN", getDataManager(ctx).getConfig(Config.URL_ANDROID_MARKET))
        content.putString(
            "SHARE_URLMARCA",
            getDataManager(ctx).getConfig(Config.URL_CONCENTRADORA)
        )
        content.putInt("contentType", 0)

        content.putString("SHARE_AUTOR", a.autor)
        return content
    }

    /** The same share bundle for the app's own article objects (older detail and comments screens). */
    @JvmStatic
    fun getShareContent(ctx: Context, a: com.tallevel.noticiasplay.objects.ArticuloBase): Bundle {
        // Unlike the content-domain overload, this one adds no CATALOGO_ID or ID_SISTEMA and reads
        // tipowss straight from the article.
        val content = Bundle()
        content.putInt("SHARE_TYPE", 0)
        content.putString("SHARE_TITLE", a.titulo)
        content.putString("SHARE_RESUME", a.resumen)
        if (a is com.tallevel.noticiasplay.objects.Articulo) {
            content.putString("SHARE_CONTENT", a.texto)
        } else {
            content.putString("SHARE_CONTENT", a.resumen)
        }
        content.putString("SHARE_IS3IDFP", a.infostatsIdfp)
        content.putString("SHARE_IS3FECHA", a.infostatsFechapub)
        content.putString("SHARE_URL", EMPTY)
        content.putString("SHARE_SHORT", EMPTY)
        content.putString("SHARE_GRID", GRIDPreferences.getGRID(ctx, 0))
        content.putString("SHARE_USER", EMPTY)
        content.putString("SHARE_TIPOWSS", a.tipowss)
        content.putString("SHARE_EXTRA3", ctx.getString(R.string.app_name_gr))
        content.putString("SHARE_APP", ctx.getString(R.string.app_name_gr))
        content.putString("SHARE_APPURL", getWebSite(ctx))
        content.putString("SHARE_APPDOWN", getDataManager(ctx).getConfig(Config.URL_ANDROID_MARKET))
        content.putString(
            "SHARE_URLMARCA",
            getDataManager(ctx).getConfig(Config.URL_CONCENTRADORA)
        )
        content.putInt("contentType", 0)
        content.putString("SHARE_AUTOR", a.autor)
        return content
    }

    /**
     * Finds the photo's cached file by hashing its BIG transformed URL with md5 under external
     * storage, and copies it to the same name with ".jpg" so SHARE_FILE carries an extension. foto
     * has to be a Foto: the cast for tipowss throws ClassCastException for any other MediaElement.
     * contentType is 2, SHARE_USER is the account name, and SHARE_TYPE is not set.
     */
    fun getShareContent(ctx: Context, foto: MediaElement): Bundle {
        val content = Bundle()
        content.putString("SHARE_TITLE", foto.getPie())
        content.putString("SHARE_RESUME", foto.getPie())
        content.putString("SHARE_CONTENT", foto.getPie())
        content.putString("SHARE_URL", EMPTY)
        content.putString("SHARE_SHORT", EMPTY)
        val bigPhotoUrl = getTransformedURL(ctx, foto.imageUrl, foto.it, SIZE.BIG, 0, null)
        val cachedPhoto = AppStorage.getExternalStoragePath(ctx) + Utilities.md5(bigPhotoUrl)
        val photoToShare = "$cachedPhoto.jpg"
        // copyFile's result is not checked, so SHARE_FILE names the .jpg path whatever the copy
        // did.
        copyFile(cachedPhoto, photoToShare)
        content.putString("SHARE_FILE", photoToShare)
        content.putString("SHARE_APP", ctx.getString(R.string.app_name_gr))
        content.putString("SHARE_APPURL", getWebSite(ctx))
        content.putString("SHARE_APPDOWN", getDataManager(ctx).getConfig(Config.URL_ANDROID_MARKET))

        content.putString("SHARE_EXTRA3", ctx.getString(R.string.app_name_gr))
        content.putString("SHARE_GRID", GRID.getStoredGRID(ctx))
        content.putString(
            "SHARE_URLMARCA",
            getDataManager(ctx).getConfig(Config.URL_CONCENTRADORA)
        )
        content.putString("SHARE_USER", Cierre.getNombreCuenta())
        content.putString("SHARE_TIPOWSS", (foto as Foto).tipowss)
        content.putInt("contentType", 2)
        return content
    }

    /** The same photo share bundle for the app's own media objects (the older gallery pager). */
    fun getShareContent(ctx: Context, foto: com.tallevel.noticiasplay.objects.MediaElement): Bundle =
        getShareContent(ctx, foto.toContentMedia())

    /**
     * Same photo-copy scheme as the photo overload, applied to the printed-edition article's image
     * (with no it value, so no blur). SHARE_CONTENT holds the HTML content turned into plain text
     * by Utilities.fromHtml, and contentType is 6.
     */
    fun getShareContent(ctx: Context, aei: ImpresaArticulo): Bundle {
        val content = Bundle()
        content.putString("SHARE_TITLE", aei.titulo)
        content.putString("SHARE_RESUME", aei.balazo)
        content.putString(
            "SHARE_CONTENT",
            Utilities.fromHtml(aei.contenido).toString()
        )
        content.putString("SHARE_URL", EMPTY)
        content.putString("SHARE_SHORT", EMPTY)
        val bigPhotoUrl = getTransformedURL(ctx, aei.imgUrl, null, SIZE.BIG, 0, null)
        val cachedPhoto = AppStorage.getExternalStoragePath(ctx) + Utilities.md5(bigPhotoUrl)
        val photoToShare = "$cachedPhoto.jpg"
        copyFile(cachedPhoto, photoToShare)
        content.putString("SHARE_FILE", photoToShare)
        content.putString("SHARE_APP", ctx.getString(R.string.app_name_gr))
        content.putString("SHARE_APPURL", getWebSite(ctx))
        content.putString(
            "SHARE_APPDOWN",
            getDataManager(ctx).getConfig(Config.URL_ANDROID_MARKET)
        )
        content.putString("SHARE_EXTRA3", ctx.getString(R.string.app_name_gr))
        content.putString("SHARE_GRID", GRID.getStoredGRID(ctx))
        content.putString(
            "SHARE_URLMARCA",
            getDataManager(ctx).getConfig(Config.URL_CONCENTRADORA)
        )
        content.putString("SHARE_USER", Cierre.getNombreCuenta())
        content.putString("SHARE_TIPOWSS", aei.tipoWss)
        content.putInt("contentType", 6)
        return content
    }

    /**
     * Returns EMPTY for a null or empty url. Otherwise it adds the container size, fills the
     * placeholders and appends getAdsParams. [densidad] depends on screen width against 568 and
     * 736 times the density. At density 3 those limits are 1704 and 2208, so a 1080 px wide screen
     * gets "compact", widths from 1704 to 2208 get "regular", and wider screens get no label.
     * [seccion] and [subseccion] are replaced only when a value is given; otherwise they stay in
     * the URL.
     */
    @JvmStatic
    fun processAdUrl(
        context: Context, url: String?, width: Int, height: Int,
        seccion: String?, subseccion: String?
    ): String {
        var adUrl: String = EMPTY

        if (!Utilities.isNullorEmpty(url)) {
            val compacto = (568 * Screen.getDensidad(context)).toInt()
            val regular = (736 * Screen.getDensidad(context)).toInt()
            val ancho = Screen.getWidth(context)

            // "&anchoc=" is appended directly, so url has to already carry a query string.
            adUrl = (url + "&anchoc=" + width + "&altoc=" + height)
                .replace("[plaza]", context.getString(R.string.plazadesc))
                .replace("[plataforma]", if (Screen.isTablet(context)) "androidtab" else "android")
                .replace("[aplicacion]", "noticias")
                .replace(
                    "[densidad]",
                    if (ancho > regular) "" else if (ancho >= compacto) "regular" else "compact"
                )

            if (!Utilities.isNullorEmpty(seccion))
                adUrl = adUrl.replace(
                    "[seccion]", Utilities.normalizeString(seccion?.lowercase(LOCALE_MX))
                )

            if (!Utilities.isNullorEmpty(subseccion)) {
                val s = Utilities.normalizeString(subseccion).lowercase(LOCALE_MX)
                adUrl = adUrl.replace("[subseccion]", s)
            }

            adUrl += getAdsParams(context)
        }
        Log.d(TAG, "processAdUrl() adUrl:$adUrl")
        return adUrl
    }

    /**
     * Fills the app placeholders in the URL; a null or empty URL comes back as given. The
     * [app_perfil] value uses !!, so a null perfilSuscriptor throws.
     */
    @JvmStatic
    fun processPromoUrl(context: Context, url: String): String {
        var promoUrl = url

        if (!Utilities.isNullorEmpty(promoUrl)) {
            promoUrl = promoUrl.replace("[app_id]", context.getString(R.string.idgrupo))
                .replace("[app_grid]", GRID.getStoredGRID(context))
                .replace("[app_version]", BuildConfig.VERSION_NAME)
                .replace("[app_usuario]", Utilities.getReffpUser(context))
                .replace("[app_configuro_anuncios]", getAdsConfigChanged(context))
                .replace("[app_perfil]", Cierre.getCredentials(context).perfilSuscriptor!!)
        }
        return promoUrl
    }

    /**
     * Indica si ha o no cambiado la config de anuncios
     */
    private fun getAdsConfigChanged(context: Context): String {
        getDataManager(context)
        Log.i(TAG, "buildWebView ANUNCIOS_DESACTIVADOS : " + Utilities.getAdsConfTodosByProfile(context) +
                " ARRANQUE " + Utilities.getAdsConfArranqueByProfile(context))
        // Returns "1" when either the all-ads or the startup-ads toggle for the profile is "1",
        // else "0". Both toggles are read again only for the log line.
        if ("1" == Utilities.getAdsConfTodosByProfile(context) ||
            "1" == Utilities.getAdsConfArranqueByProfile(context)) {
            Log.i(TAG, "buildWebView Deshabilitar anuncios ACTIVADO: " +
                    "ANUNCIOS_DESACTIVADOS : " + Utilities.getAdsConfTodosByProfile(context) +
                    " ARRANQUE " + Utilities.getAdsConfArranqueByProfile(context))
            return "1"
        }
        return "0"
    }

    /**
     * Always starts with "&", so it has to follow a URL that already has a query.
     */
    private fun getAdsParams(ctx: Context): String {
        return ("&idapp=" + ctx.getString(R.string.idgrupo) + "&grid=" + GRID.getStoredGRID(ctx) + "&version=" + BuildConfig.VERSION_NAME
                + "&fpcuenta=" + Utilities.getReffpUser(ctx))
    }

    /**
     * Creates the output's parent directories, then copies the source in 1024-byte chunks when the
     * source exists. A missing source writes nothing yet still returns true; false comes only from
     * an exception, for example an output path with no '/', which makes substring(0, -1) throw.
     */
    private fun copyFile(path: String, output: String): Boolean {
        try {
            val dirs = output.substring(0, output.lastIndexOf('/'))
            val file = File(dirs)
            file.mkdirs()
            val filename = output.substring(output.lastIndexOf('/') + 1)
            val f = File(file, filename)
            if (File(path).exists()) {
                val fis = FileInputStream(path)
                val fos = FileOutputStream(f)
                val buffer = ByteArray(1024)
                var read: Int
                while (fis.read(buffer).also { read = it } != -1) {
                    fos.write(buffer, 0, read)
                }
                fis.close()
                fos.close()
            }
            return true
        } catch (e: Exception) {
            Log.e(TAG, "Copy exception " + e.message)
        }
        return false
    }

    @JvmStatic
    fun startAnimation(context: Context?, view: View, idAnimation: Int) {
        val animation = AnimationUtils.loadAnimation(context, idAnimation)
        view.startAnimation(animation)
    }

    @JvmStatic
    fun stopAnimation(view: View) {
        view.clearAnimation()
    }

    /**
     * Blocking download, so it has to run off the main thread. It does nothing when the URL is
     * empty or the target file already exists, so an existing file is never refreshed. An
     * IOException is logged and swallowed; other exceptions propagate.
     */
    private fun downloadImageSync(urlImg: String?, path: String?, name: String?) {
        val fDisk = File(path, name)
        if (!Utilities.isNullorEmpty(urlImg) && !fDisk.exists()) {
            try {
                AppStorage.writeFileToDisk(
                    SimpleRequest.get(
                        urlImg!!, Net.buildContentValues(
                            "Accept-Encoding", "gzip"
                        )
                    ).data, path!!, name!!
                )
            } catch (ioe: IOException) {
                Log.e(TAG, "downloadImageSync(): IOE " + ioe.message)
            }
        } else {
            Log.i(TAG, "imageExist: " + fDisk.exists())
        }
    }

    /**
     * Starts a new IO-dispatcher scope that no lifecycle owns, and returns at once. The listener
     * is called on that IO thread after the attempt, even when the download failed with an
     * IOException, so UI work in onImagesReady must switch threads.
     */
    @JvmStatic
    fun downloadImageAsync(
        urlImg: String, path: String, fileName: String,
        listener: DownloadListener?
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            downloadImageSync(urlImg, path, fileName)
            listener?.onImagesReady()
        }
    }

    /**
     * The value named mobile holds Screen.isTablet, so tablets get 3 columns in landscape and 2 in
     * portrait, and other devices get 2 and 1.
     */
    @JvmStatic
    fun getNumColumns(context: Context?): Int {
        val mobile = Screen.isTablet(context!!)
        val isLand = Screen.isLandscape(context)
        return if (mobile) {
            if (isLand) 3 else 2
        } else {
            if (isLand) 2 else 1
        }
    }

    /**
     * Logs the outcome in every case: deleted, not deleted, file missing, or blank path or name.
     */
    private fun deleteFile(path: String?, name: String?) {
        if (!Utilities.isNullorEmpty(path) && !Utilities.isNullorEmpty(name)) {
            val file = File(path, name)
            if (file.exists()) {
                val deleted = file.delete()
                Log.w(
                    TAG, "deleteFile(): " +
                            if (deleted) "file deleted correctly" else "file NOT deleted"
                )
            } else {
                Log.e(TAG, "deleteFile(): file not found")
            }
        } else {
            Log.e(TAG, "deleteFile(): path/name null or empty")
        }
    }

    /**
     * Deletes on a background IO coroutine, one name at a time and in list order; the call returns
     * before any file is removed.
     */
    @JvmStatic
    fun deleteFiles(path: String, lstNames: List<String>) {
        CoroutineScope(Dispatchers.IO).launch {
            for (name in lstNames) deleteFile(path, name)
        }
    }

    /**
     * Formats the current time with LOCALE_MX; a pattern that SimpleDateFormat rejects throws
     * IllegalArgumentException.
     */
    @JvmStatic
    fun getCurrentDate(myFormat: String?): String {
        val sdf = SimpleDateFormat(if (Utilities.isNullorEmpty(myFormat)) "" else myFormat, LOCALE_MX)
        return sdf.format(Date())
    }

    /**
     * Keeps only the month and day from fecha and takes the year from the clock minus 3:
     * "20240315" gives the current year minus 3 followed by "0315". A non-empty input shorter than
     * 8 chars throws StringIndexOutOfBoundsException.
     */
    @JvmStatic
    fun get3YearsAgo(fecha: String): String { // fecha en formato yyyyMMdd
        if (!Utilities.isNullorEmpty(fecha)) {
            val mes = fecha.substring(4, 6)
            val dia = fecha.substring(6, 8)
            return (Calendar.getInstance()[Calendar.YEAR] - 3).toString() + mes + dia
        }
        return EMPTY
    }

    @JvmStatic
    fun isEmailValid(emailAddress: String?): Boolean {
        val expression = "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$"
        val inputStr: CharSequence? = emailAddress

        val pattern = Pattern.compile(expression)
        val matcher = pattern.matcher(inputStr)
        return matcher.matches()
    }

    /**
     * Wraps text around a thumbnail. It measures the thumbnail, works out how many text lines
     * cover its height, and asks getMaxCount where those narrowed lines break. It then moves the
     * break to the last space with a newline and spans the text before it with CustomMarginSpan.
     * When the thumbnail has no valid layout yet, the same steps wait for a one-shot layout
     * listener. Both branches hold identical code, so a change to one must be made in the other.
     */
    @JvmStatic
    fun flowText(context: Context, text: String, thumbnailView: View, msgView: TextView) {
        if (!thumbnailView.isLaidOut || thumbnailView.isLayoutRequested) {
            thumbnailView.addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        arg0: View, arg1: Int, arg2: Int, arg3: Int,
                        arg4: Int, arg5: Int, arg6: Int, arg7: Int, arg8: Int
                    ) {
                        // Removing the listener first makes the body run only on the first layout
                        // change.
                        thumbnailView.removeOnLayoutChangeListener(this)

                        thumbnailView.measure(Screen.getWidth(context), Screen.getHeight(context))
                        // Pads the measured thumbnail by 20 px in height and 5 px in width before
                        // the line and margin math.
                        val imageHeight = thumbnailView.measuredHeight + 20
                        val imageWidth = thumbnailView.measuredWidth + 5

                        val textLineHeight = msgView.paint.fontSpacing
                        Log.w(TAG_IMPRESA, "/*-----------------------------------------------------------*/")
                        Log.w(
                            TAG_IMPRESA, " Screen.getDensidad: " + Screen.getDensidad(context) +
                                    " " + msgView.paint.textSize
                        )

                        Log.w(
                            TAG_IMPRESA, "imageHeight: " + imageHeight + " imageWidth: " +
                                    imageWidth + " textLineHeight: " + textLineHeight
                        )
                        // Int height over Float spacing is a float division. A 320 px image with
                        // 50 px spacing gives ceil(6.4) = 7, plus 1, so 8 lines.
                        val lines = Math.ceil((imageHeight / textLineHeight).toDouble()).toInt() + 1

                        val lstMaxCount = getMaxCount(msgView, text, lines, imageWidth)
                        // Uses the last width-based break offset, or 0 when no line overflowed,
                        // which skips the split below.
                        val maxcount = if (lstMaxCount.isEmpty()) 0 else lstMaxCount.last()
                        // Searches backward from maxcount, so a space exactly at maxcount counts.
                        val lastSpace = text.lastIndexOf(' ', maxcount)

                        var textPrueba = text.trimEnd(*charArrayOf())
                        val lineEnter = System.getProperty("line.separator")
                        var newEndIndex = maxcount

                        Log.w(TAG_IMPRESA, "textLineHeight: " + textLineHeight + " lines: " + lines
                                + " imageWidth: " + imageWidth + " height: " + imageHeight)
                        Log.w(TAG_IMPRESA, "maxcount: " + maxcount + " lastSpace: " + lastSpace
                                + "textLength " + text.length)
                        // Splits only when a space exists and maxcount falls inside the text, and
                        // only when the char before maxcount is not the line separator. For "uno
                        // dos tres" with maxcount 7, lastSpace is 7, the text becomes "uno
                        // dos\ntres", and the margin span ends at 7.
                        if (lastSpace >= 0 && maxcount > 0 && maxcount < text.length) {
                            val charEnter = text.substring(maxcount - 1, maxcount)
                            if (!charEnter.equals(lineEnter, ignoreCase = true)) {
                                val part1 = text.substring(0, lastSpace)
                                val part2 = text.substring(lastSpace + 1)
                                textPrueba = "$part1\n$part2"
                                newEndIndex = lastSpace
                            }
                        }
                        Log.w(TAG_IMPRESA, "imageWidth: " + imageWidth + " maxcount final: " + newEndIndex + " lastSpace: " + lastSpace)

                        val strPlaza = getStringPlaza(context)
                        val plazaColor = context.resources.getColor(R.color.colorPlaza)

                        // The margin and medium typeface cover [0, newEndIndex). The plaza phrase
                        // is colored, serif and bold.
                        val built = SpannableString(textPrueba)
                        built.setSpan(
                            CustomMarginSpan(lines, imageWidth), 0, newEndIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                        )
                        built.setSpan(TypefaceSpan("sans-serif-medium"), 0, newEndIndex, 0)
                        // indexOf styles only the first occurrence of the plaza phrase.
                        if (textPrueba.contains(strPlaza)) {
                            built.setSpan(
                                ForegroundColorSpan(plazaColor),
                                textPrueba.indexOf(strPlaza), textPrueba.indexOf(strPlaza) + strPlaza.length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
                            )
                            built.setSpan(
                                TypefaceSpan("serif"),
                                textPrueba.indexOf(strPlaza), textPrueba.indexOf(strPlaza) + strPlaza.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                            )
                            built.setSpan(
                                StyleSpan(Typeface.BOLD),
                                textPrueba.indexOf(strPlaza), textPrueba.indexOf(strPlaza) + strPlaza.length,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE,
                            )
                        }

                        val offset =
                            (lines * (textLineHeight))
                                .times((imageWidth / Screen.getWidth(context))).toInt()

                        msgView.setText(built, TextView.BufferType.SPANNABLE)
                        // setText has already applied the spans; flowTextOffset then receives the
                        // offset from a new Main-dispatcher coroutine.
                        CoroutineScope(Dispatchers.Main).launch {
                            flowTextOffset(msgView, offset)
                        }
                    }
                },
            )
        } else {
            // Same steps as the listener body, run at once because the thumbnail already has a
            // valid layout.
            thumbnailView.measure(Screen.getWidth(context), Screen.getHeight(context))
            val imageHeight = thumbnailView.measuredHeight + 20
            val imageWidth = thumbnailView.measuredWidth + 5

            val textLineHeight = msgView.paint.fontSpacing
            Log.w(TAG_IMPRESA, "/*-----------------------------------------------------------*/")
            Log.w(
                TAG_IMPRESA, " Screen.getDensidad: " + Screen.getDensidad(context) +
                        " " + msgView.paint.textSize
            )

            Log.w(
                TAG_IMPRESA, "imageHeight: " + imageHeight + " imageWidth: " +
                        imageWidth + " textLineHeight: " + textLineHeight
            )
            val lines = Math.ceil((imageHeight / textLineHeight).toDouble()).toInt() + 1

            val lstMaxCount = getMaxCount(msgView, text, lines, imageWidth)
            val maxcount = if (lstMaxCount.isEmpty()) 0 else lstMaxCount.last()
            val lastSpace = text.lastIndexOf(' ', maxcount)

            var textPrueba = text.trimEnd(*charArrayOf())
            val lineEnter = System.getProperty("line.separator")
            var newEndIndex = maxcount

            Log.w(TAG_IMPRESA, "textLineHeight: " + textLineHeight + " lines: " + lines
                    + " imageWidth: " + imageWidth + " height: " + imageHeight)
            Log.w(TAG_IMPRESA, "maxcount: " + maxcount + " lastSpace: " + lastSpace
                    + "textLength " + text.length)
            if (lastSpace >= 0 && maxcount > 0 && maxcount < text.length) {
                val charEnter = text.substring(maxcount - 1, maxcount)
                if (!charEnter.equals(lineEnter, ignoreCase = true)) {
                    val part1 = text.substring(0, lastSpace)
                    val part2 = text.substring(lastSpace + 1)
                    textPrueba = "$part1\n$part2"
                    newEndIndex = lastSpace
                }
            }
            Log.w(TAG_IMPRESA, "imageWidth: " + imageWidth + " maxcount final: " + newEndIndex + " lastSpace: " + lastSpace)

            val strPlaza = getStringPlaza(context)
            val plazaColor = context.resources.getColor(R.color.colorPlaza)

            val built = SpannableString(textPrueba)
            built.setSpan(
                CustomMarginSpan(lines, imageWidth), 0, newEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            built.setSpan(TypefaceSpan("sans-serif-medium"), 0, newEndIndex, 0)
            if (textPrueba.contains(strPlaza)) {
                built.setSpan(
                    ForegroundColorSpan(plazaColor),
                    textPrueba.indexOf(strPlaza), textPrueba.indexOf(strPlaza) + strPlaza.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
                )
                built.setSpan(
                    TypefaceSpan("serif"),
                    textPrueba.indexOf(strPlaza), textPrueba.indexOf(strPlaza) + strPlaza.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
                built.setSpan(
                    StyleSpan(Typeface.BOLD),
                    textPrueba.indexOf(strPlaza), textPrueba.indexOf(strPlaza) + strPlaza.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE,
                )
            }

            val offset =
                (lines * textLineHeight).times((imageWidth / Screen.getWidth(context))).toInt()

            msgView.setText(built, TextView.BufferType.SPANNABLE)
            CoroutineScope(Dispatchers.Main).launch {
                flowTextOffset(msgView, offset)
            }
        }
    }

    /**
     * Maps the idPlaza resource "1", "2" or "3" to its phrase resource; any other id returns an
     * empty string.
     */
    private fun getStringPlaza(context: Context): String {
        val plaza = context.getString(R.string.idPlaza)

        when (plaza) {
            "1" -> return context.getString(R.string.enReforma)
            "2" -> return context.getString(R.string.enElNorte)
            "3" -> return context.getString(R.string.enMural)
        }
        return ""
    }

    /**
     * Grows a substring one char at a time from indexstart and measures it with the TextView's
     * paint against its measured width minus i. A substring holding the line separator counts as
     * two lines and restarts after it. One that reaches the width breaks after its last space,
     * else after its last hyphen, else at its full length, and that absolute offset is recorded.
     * It stops after the given number of lines or at the text end. With 100 px available and "hola
     * mundo" measuring 105, the break is recorded at offset 5.
     */
    private fun getMaxCount(txt: TextView, text: String, lines: Int, i: Int): MutableList<Int> {
        val length = text.length
        val availableWidth = txt.measuredWidth - i
        val textPaint = txt.paint
        val LINE_BREAK = System.getProperty("line.separator")
        val maxcounts = mutableListOf<Int>()

        Log.e(
            TAG_IMPRESA,
            "Available Text width $availableWidth, max lines $lines, measured width ${txt.measuredWidth}"
        )

        //checking every character if it splits line

        var word: String
        var indexstart = 0
        var lineCounter = 0
        var j = 1
        while (lineCounter < lines && j < length) {
            word = text.substring(indexstart, j)
            val mtw = textPaint.measureText(word)
            if (word.contains(LINE_BREAK)) {
                lineCounter += 2
                Log.v(TAG_IMPRESA, "ENTER ($lineCounter): $word")
                j++
                indexstart = j
            } else if (mtw >= availableWidth.toFloat()) {
                var i1 = word.lastIndexOf(" ") + 1
                val iLast = word.lastIndexOf("-") + 1
                if (i1 == 0) {
                    if (iLast > 0) {
                        i1 = iLast
                    } else {
                        i1 = word.length
                    }
                }
                indexstart += i1
                lineCounter++
                Log.v(TAG_IMPRESA, "" + lineCounter + "): " + word + "" + mtw)
                maxcounts.add(indexstart)
                j++
            } else {
                j++
            }
        }
        return maxcounts
    }

    /**
     * Uses the focused view's window token, or a new unattached View's when nothing has focus. A
     * null activity only logs.
     */
    @JvmStatic
    fun hideKeyboard(activity: Activity?) {
        if (activity != null) {
            val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow((activity.currentFocus
                ?: View(activity)).windowToken, 0)
        } else {
            Log.w(TAG, "can't hide Keyboard: null activity")
        }
    }

    /**
     * @return the *fr* param
     */
    fun bundleString(fr: Fragment?, vararg keyvaluepair: String): Fragment? {
        // An odd number of strings leaves the fragment untouched. Otherwise each key and value
        // pair is added to the existing arguments, or to a new Bundle: ("a", "1", "b", "2") adds
        // a=1 and b=2. The same fragment is returned, and null stays null.
        if (fr != null && (keyvaluepair.size % 2) == 0) {
            val currentBundle =
                if (fr.arguments == null) Bundle() else fr.arguments
            var i = 0
            var j = 1

            while (j < keyvaluepair.size) {
                currentBundle!!.putString(keyvaluepair[i], keyvaluepair[j])
                i += 2
                j += 2
            }

            fr.arguments = currentBundle
        }
        return fr
    }

    /**
     * When the package is installed it starts its launch intent, and does nothing if the package
     * has none. Otherwise it opens the Play Store page for the package. Any exception, such as no
     * activity for the view intent, is logged and swallowed.
     */
    @JvmStatic
    fun openApplication(packageName: String, ctx: Context) {
        var isInstalled = false
        try {
            isInstalled = Utilities.isPackageInstalled(packageName, ctx)
            if (isInstalled) {
                val intExtApp = ctx.packageManager.getLaunchIntentForPackage(packageName)
                if (intExtApp != null) {
                    intExtApp.addCategory(Intent.CATEGORY_LAUNCHER)
                    ctx.startActivity(intExtApp)
                }
            } else {
                ctx.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(URL_PLAY_STORE + packageName)
                    )
                )
            }
        } catch (e: Exception) {
            Log.e(TAG, "Ocurrio un error al abrir aplicaci\u00f3n :" + e.message)
        }
    }

    /**
     * Widths come from the shorter (widthPixels) and longer (heightPixels) screen sides. On
     * 1080x2340: HUB 1080, HUB_CARPETA max(540, 780) = 780, PRIME 1080, PRIME_PREV 1080 / 2.5 =
     * 432, GALLERY 1404.
     */
    @JvmStatic
    fun getDownloadImageWidth(imageSize: Int, ctx: Context?): Int {
        var imgWidth = 0
        val scrWidth = Screen.getWidth(ctx!!)
        val scrHeight = Screen.getHeight(ctx)
        val widthPixels = min(scrWidth, scrHeight)
        val heightPixels = max(scrWidth, scrHeight)

        imgWidth = when (imageSize) {
            IMAGE_SIZE_HUB -> widthPixels
            IMAGE_SIZE_HUB_CARPETA -> max(widthPixels / 2, heightPixels / 3)
            IMAGE_SIZE_PRIME -> widthPixels
            IMAGE_SIZE_PRIME_PREV -> (widthPixels / 2.5).toInt()
            IMAGE_SIZE_GALLERY -> (widthPixels * 1.3).toInt()
            else -> {
                Log.e(TAG, "getDownloadImageWidth(): invalid image size, returning 0")
                0
            }
        }

        return imgWidth
    }

    /**
     * Copies message into a new SpannableString, removes any background spans it carried, then
     * highlights each non-overlapping, case-sensitive occurrence of word from left to right.
     */
    fun setBackgroundColor(word: String, message: String?, color: Int): Spannable {
        val pholder = SpannableString(message)
        val backSpanToRevert = pholder.getSpans(0, pholder.length, BackgroundColorSpan::class.java)
        for (span in backSpanToRevert) {
            pholder.removeSpan(span)
        }

        var index = TextUtils.indexOf(pholder, word)
        while (index >= 0) {
            pholder.setSpan(
                BackgroundColorSpan(if (color > 0) color else INT_COLOR_YELLOW), index,
                index + word.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            index = TextUtils.indexOf(pholder, word, index + word.length)
        }

        return pholder
    }

    /**
     * Scans the whole list, so the last pleca whose id matches wins; with no match or a null list,
     * a new empty PlecaCineguia is returned.
     */
    @JvmStatic
    fun getPlecaByPortada(plecas: List<PlecaCineguia>?, idPortada: Int): PlecaCineguia {
        var ret = PlecaCineguia()
        if (plecas != null) {
            val plecasSize = plecas.size
            for (i in 0 until plecasSize) {
                if (plecas[i].id == idPortada) {
                    ret = plecas[i]
                }
            }
        }
        return ret
    }

    /**
     * Returns 1 when the real screen width divided by 2.1 exceeds the current width. With a real
     * width of 2400 the limit is 1142.9, so a 1080 px width gets 1. Otherwise tablets get 3 in
     * landscape and 2 in portrait, and other devices get 2 and 1.
     */
    @JvmStatic
    fun getNumCols(ctx: Context?): Int {
        val realWidth = Screen.getRealWidth(ctx!!)
        val widthMagicNumber = realWidth / 2.1
        val screenWidth = Screen.getWidth(ctx)
        return if (widthMagicNumber > screenWidth) {
            1
        } else if (Screen.isLandscape(ctx)) {
            if (Screen.isTablet(ctx)) 3 else 2
        } else {
            if (Screen.isTablet(ctx)) 2 else 1
        }
    }

    /**
     * Sends only when both context and module are non-null; otherwise the call does nothing.
     */
    @JvmStatic
    fun sendInfostats(
        context: Context?, iS3Modulo: String?, iS3IdFP: String?, iS3FechaPub: String?,
        isLibre: Boolean, textoBusqueda: String?
    ) {
        if (context != null && null != iS3Modulo)
            InfoStats3.sendInfoStat(
                context, iS3Modulo, iS3IdFP, iS3FechaPub, isLibre,
                textoBusqueda,
            )
    }

    /**
     * Same call with isLibre true and no search text.
     */
    @JvmStatic
    fun sendInfostats(
        ctx: Context?, iS3Modulo: String?,
        iS3IdFP: String?, iS3FechaPub: String?,
    ) {
        sendInfostats(ctx, iS3Modulo, iS3IdFP, iS3FechaPub, true, null)
    }


    /**
     * Maps the share target index to a module code. Indexes 3 and 4 share one code, and every
     * unlisted index gets the same code as 2.
     */
    @JvmStatic
    fun getSharedModule(sharedOn: Int): String {
        return when (sharedOn) {
            0 -> "82"
            1 -> "83"
            2 -> "76"
            3, 4 -> "188"
            else -> "76"
        }
    }

    /**
     * Reads dbm directly without creating it. While dbm is null, the config value is null, and
     * Kotlin's nullable equals then returns true only for a null sectionId.
     */
    @JvmStatic
    fun isSearchingFromOpinion(sectionId: String?): Boolean {
        val db = dbm
        val idPortadaOpinion = db?.getConfig(Config.ID_PORTADA_OPINION)
        return idPortadaOpinion.equals(sectionId, ignoreCase = true)
    }

    /**
     * Expects the config as a JSON array of section ids and compares each entry as a string, so
     * ["12", 40] matches "40". A value that is not an array gives false, and malformed JSON is
     * logged and gives false. It reads dbm directly, so it is false until the manager exists.
     */
    fun isSearchingFromSocials(sectionId: String): Boolean {
        try {
            val db = dbm
            val config = db?.getConfig(Config.ID_PORTADA_SOCIALES)
            if (!Utilities.isNullorEmpty(config)) {
                val json = JSONTokener(config).nextValue()
                if (json is JSONArray) {
                    val arrId = json
                    val size = arrId.length()
                    for (i in 0 until size) {
                        if (sectionId == arrId.optString(i)) return true
                    }
                }
            }
        } catch (je: JSONException) {
            Log.e(TAG, "JE isBusquedaEnabled() ${je.message}")
        }
        return false
    }

    /**
     * Traced in order: a null context gives false, and profile "3" gives true at once. The all-ads
     * toggle set to "1" gives false. ADS_ARRANQUE is then true unless the startup toggle is "1",
     * ADS_APLICACION is true, and any other level is false.
     */
    @JvmStatic
    fun showAdsByUserProfile(context: Context?, levelAds: Int): Boolean {
        if(context == null) return false

        val perfil = Cierre.getCredentials(context).perfilSuscriptor
        if ("3" == perfil) return true

        val desactivaAdsTodos: Boolean ="1" == Utilities.getAdsConfTodosByProfile(context)
        val desactivaAdsArranque: Boolean =
            "1" == Utilities.getAdsConfArranqueByProfile(context)

        Log.d(TAG, "showAdsByUserProfile() DESACTIVA_ADS_TODOS: " + desactivaAdsTodos +
                " DESACTIVA_ADS_ARRANQUE: " + desactivaAdsArranque)

        if(desactivaAdsTodos) return false
        if (levelAds == ADS_ARRANQUE) {
            if ("3" != perfil && !desactivaAdsArranque)
                return true
        } else if (levelAds == ADS_APLICACION) {
            if ("3" == perfil || !desactivaAdsTodos)
                return true
        }
        return false
    }

    /**
     * Reads the stored profile instead of the credentials, and context must not be null.
     * ADS_ARRANQUE is true for any profile but "1", and ADS_APLICACION only for profile "3".
     */
    fun showAdsByUserProfile_OLD(context: Context?, levelAds: Int): Boolean {
        val perfil = Cierre.getPerfilSuscriptorStored(context!!)
        if (levelAds == ADS_ARRANQUE) {
            if ("1" != perfil)
                return true
        } else if (levelAds == ADS_APLICACION) {
            if ("3" == perfil)
                return true
        }
        return false
    }

    /**
     * Builds a plain-text report of device, account, push, network and build data. It attaches
     * every file in filesDir/network_logs as a FileProvider URI and opens a chooser for
     * ACTION_SEND_MULTIPLE with a mailto selector. When nothing resolves the intent, it falls back
     * to sendEmail. The authority string has to match a provider the app declares, or FileProvider
     * throws IllegalArgumentException.
     */
    @JvmStatic
    fun sendUserData(ctx: Context) {
        val dbm = getDataManager(ctx)

        val userDataBuilder = StringBuilder()

        userDataBuilder.append("\u2022 Device Id: ${InfoGR.createDeviceID(ctx)}\n")
        userDataBuilder.append("\u2022 GRID: ${GRID.getStoredGRID(ctx)}\n")
        userDataBuilder.append("\u2022 Estatus: ${CierreApp.getCredentials(ctx).status}\n")
        userDataBuilder.append("\u2022 Cuenta: ${CierreApp.getCredentials(ctx).userName}\n")
        userDataBuilder.append("\u2022 Suscripci\u00f3n (idUsuario): ${CierreApp.getCredentials(ctx).noSubscriptor}\n")
        userDataBuilder.append("\u2022 User Type: ${CierreApp.getCredentials(ctx).userTypeDescription}\n")
        userDataBuilder.append("\u2022 Perfil suscriptor: ${CierreApp.getCredentials(ctx).perfilSuscriptor}\n")
        userDataBuilder.append(
            "\u2022 FCM DeviceToken: ${
                dbm?.getConfig(
                    Config.PN_GCM_REG_TOKEN,
                )
            }\n",
        )
        userDataBuilder.append(
            "\u2022 idPushNotification: ${
                dbm?.getConfig(
                    Config.PN_ID_DISP,
                )
            }\n",
        )
        userDataBuilder.append("\u2022 Status navegaci\u00f3n: ${CierreApp.statusNavegacion}\n")
        userDataBuilder.append("\u2022 IP Address: ${App.getIP()}\n")
        userDataBuilder.append("\u2022 IPv4 Addresses: ${App.getiPs(0)}\n")
        userDataBuilder.append("\u2022 IPv6 Addresses: ${App.getiPs(1)}\n")
        userDataBuilder.append("\u2022 Mac Address: ${App.getMacAddress(ctx)}\n")
        userDataBuilder.append("\u2022 OS version: ${Build.VERSION.RELEASE}\n")
        userDataBuilder.append("\u2022 OS version base: ${Build.VERSION.BASE_OS}\n")
        userDataBuilder.append("\u2022 OS version security patch: ${Build.VERSION.SECURITY_PATCH}\n")
        userDataBuilder.append("\u2022 OS Manufacturer: ${Build.MANUFACTURER}\n")
        userDataBuilder.append("\u2022 OS User: ${Build.USER}\n")
        userDataBuilder.append("\u2022 OS Hardware: ${Build.HARDWARE}\n")
        userDataBuilder.append("${Build.ID}\n")
        userDataBuilder.append("\u2022 Model: ${InfoGR.model}\n")
        userDataBuilder.append("\u2022 User-Agent: ${InfoGR.getUserAgent(ctx)}\n")
        userDataBuilder.append("\u2022 App versionName: ${BuildConfig.VERSION_NAME}\n")
        userDataBuilder.append("\u2022 App versionCode: ${BuildConfig.VERSION_CODE}\n")
        userDataBuilder.append("\u2022 App build: ${BuildConfig.BUILD_TIME}\n")
        userDataBuilder.append("\u2022 App build type: ${BuildConfig.BUILD_TYPE}\n")
        userDataBuilder.append("\u2022 Ext.Storage R?: ${AppStorage.isExternalStorageReadable}\n")
        userDataBuilder.append("\u2022 Ext.Storage W?: ${AppStorage.isExternalStorageWritable}\n")
        userDataBuilder.append(
            "\u2022 configuration: ${
                ctx.resources.getString(R.string.url_config)
                        .replace("https://", "").replace("/libre/online07/", "/.../.../")
            }\n",
        )
        userDataBuilder.append("\u2022 GRIDInstallation.id?: ${GRIDInstallation.uniqueId(ctx)}\n")
        userDataBuilder.append("\u2022 ENABLE_LOGS_FILE: ${BuildConfig.ENABLE_LOGS_FILE}\n")
        // Uses processPromoUrl's template, so a null perfilSuscriptor throws here too.
        userDataBuilder.append(
            "\u2022 Promo info: ${
                processPromoUrl(
                    ctx,
                    "?app_id=[app_id]&app_grid=[app_grid]&app_version=[app_version]&app_usuario=[app_usuario]&app_configuro_anuncios=[app_configuro_anuncios]&app_perfil=[app_perfil]\n",
                )
            }",
        )
        userDataBuilder.append(InfoGR.deviceInformation(ctx.getString(R.string.app_name_gr), ""))

        // Construir la llamada para enviar el email
        val sendIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
        val mailtoIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        val logDirectory = File(ctx.filesDir, "network_logs")
        if (logDirectory.isDirectory) {
            val files = logDirectory.listFiles()
            val uris = files?.map {
                FileProvider.getUriForFile(ctx, ctx.packageName + ".fileprovider/files/", it)
            }
            if (uris != null && uris.isNotEmpty()) {
                sendIntent.putExtra(Intent.EXTRA_STREAM, ArrayList(uris))
            }
        }
        sendIntent.putExtra(
            Intent.EXTRA_EMAIL,
            arrayOf(dbm?.getConfig(Config.VAL_CONTACT_EMAIL)),
        )
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Cont\u00e1ctanos")
        sendIntent.putExtra(Intent.EXTRA_TEXT, userDataBuilder.toString())
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // With the selector, only activities that handle mailto are offered, and resolveActivity
        // also checks against it.
        sendIntent.selector = mailtoIntent
        val chooser = Intent.createChooser(sendIntent, "Enviar correo electr\u00f3nico")
        val resolveInfoList = sendIntent.resolveActivity(ctx.packageManager)
        if (resolveInfoList != null) {
            ctx.startActivity(chooser)
        } else {
            sendEmail(ctx, userDataBuilder, dbm)
        }
    }

    /**
     * Queries the activities that handle a mailto URI for the contact address and builds one
     * explicit SEND_MULTIPLE intent per activity, each with the same subject, text and log
     * attachments, wrapped in a LabeledIntent with the app's label and icon. With no match, an
     * alert is shown instead.
     */
    private fun sendEmail(ctx: Context, userDataBuilder: StringBuilder, dbm: DataBaseManager) {
        val emailIntent =
            Intent(
                Intent.ACTION_SENDTO,
                Uri.fromParts(
                    "mailto",
                    dbm.getConfig(
                        Config.VAL_CONTACT_EMAIL,
                    ), null,
                ),
            )

        val intentList: MutableList<Intent> = ArrayList()
        val resInfo = ctx.packageManager.queryIntentActivities(emailIntent, 0)
        val mailIntents: MutableList<LabeledIntent> = ArrayList()

        if (resInfo.size == 0) {
            // No email app installed
            AlertDialog.Builder(ctx)
                .setMessage("No se encontraron apps")
                .setPositiveButton("", null).show()
        } else {
            for (ri in resInfo) {
                // Extract the label, append it, and repackage it in a LabeledIntent
                val intent = Intent(Intent.ACTION_SEND_MULTIPLE)

                intent.putExtra(Intent.EXTRA_SUBJECT, "Cont\u00e1ctanos")
                intent.putExtra(
                    Intent.EXTRA_EMAIL,
                    arrayOf(dbm.getConfig(Config.VAL_CONTACT_EMAIL)),
                )
                intent.putExtra(Intent.EXTRA_TEXT, userDataBuilder.toString())
                val logDirectory = File(ctx.filesDir, "network_logs")
                if (logDirectory.isDirectory) {
                    val files = logDirectory.listFiles()
                    val uris = files?.map {
                        FileProvider.getUriForFile(ctx, ctx.packageName + ".fileprovider/files/", it)
                    }
                    if (uris != null && uris.isNotEmpty()) {
                        intent.putExtra(Intent.EXTRA_STREAM, ArrayList(uris))
                    }
                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.component = ComponentName(
                    ri.activityInfo.packageName,
                    ri.activityInfo.name,
                )
                mailIntents.add(
                    LabeledIntent(
                        intent,
                        ri.activityInfo.packageName,
                        ri.loadLabel(ctx.packageManager),
                        ri.icon,
                    ),
                )
            }
            // The list cannot be empty here, since resInfo had entries. The last intent becomes
            // the chooser's main target and the rest go in as initial intents.
            val chooser = Intent.createChooser(
                mailIntents.removeAt(mailIntents.size - 1),
                "Enviar correo electr\u00f3nico",
            )
            chooser.putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                mailIntents.toTypedArray<Parcelable>(),
            )
            ctx.startActivity(chooser)
        }
    }

    /**
     * Ids from -5 to -2 map to fixed section names, and -1 maps to an empty name. Other ids are
     * looked up through dbm: tipop 1 or more gives the section name, tipop 0 gives "video", and a
     * lower tipop, a missing section or an uncreated dbm gives an empty name.
     */
    private fun getSeccionVideoName(idSeccion: Int): String? {
        val db = dbm

        when (idSeccion) {
            -5 -> return "fotogaleria"
            -4 -> return "loultimo"
            -3 -> return "lomasvisto"
            -2 -> return "video"
            -1 -> return ""
        }

        val liteSeccion = db?.getSeccionLite(idSeccion)

        return if (liteSeccion == null) "" else {
            if (liteSeccion.tipop >= 1) {
                liteSeccion.name
            } else if (liteSeccion.tipop == 0) {
                "video"
            } else {
                ""
            }
        }
    }

    /**
     * Dispatches on the article's tipo. A null article only logs. The branches for 2, 3, 4 and 7
     * cast the article to the type they need, so a mismatched tipo throws ClassCastException.
     */
    @JvmStatic
    fun open(ctx: Context, a: ArticuloBase?, lstArticulos: List<ArticuloBase>?,
             idSeccion: Int) {
        if (a != null) {
            when (a.tipo) {
                // Without a list it opens the single article. From MiCarpetaActivity it opens in
                // favorites mode; otherwise it pages through the filtered list, starting at this
                // article.
                1, 8 -> {
                    if (lstArticulos.isNullOrEmpty()) {
                        DetailComposeActivity.openArticle(ctx, a)
                    } else {
                        if (ctx is MiCarpetaActivity) {
                            DetailComposeActivity.openFavorites(ctx, a)
                        } else {
                            val allArticles: List<ArticuloBase>
                            allArticles = ArticuloBase.filterArticles(lstArticulos)

                            DetailComposeActivity.open(ctx, a, allArticles, idSeccion)
                        }
                    }
                }
                // Requests a trial first when the article allows it, then starts the player with
                // the Video parcelable. It adds recommendationId only when present; sectionForAds
                // is added whenever getSeccionVideoName returns non-null.
                2 -> {
                    if (a.canRequestTrial()) {
                        CloseBehavior.requestTrial(ctx, a.tipo.toString(), a.id.toString(), null)
                    }
                    val articuloVideo = a as ArticuloVideo
                    val video = Video.fromMediaVideo(articuloVideo.video)
                    val recommendationId = articuloVideo.recommendationId

                    val sectionForAds = getSeccionVideoName(idSeccion)
                    val intentVideo = Intent(ctx, ImplVideoPlayerActivity::class.java)
                    intentVideo.putExtra("video", video as Parcelable)
                    if (recommendationId != null)
                        intentVideo.putExtra(
                            "recommendationId",
                            recommendationId,
                        )
                    if (sectionForAds != null) {
                        intentVideo.putExtra("sectionForAds", sectionForAds)
                    }
                    ctx.startActivity(intentVideo)
                }
                // Opens the gallery at photo 0, passing whether the call came from
                // MiCarpetaActivity.
                3 -> {
                    if (a.canRequestTrial()) {
                        CloseBehavior.requestTrial(ctx, a.tipo.toString(), a.id.toString(), null)
                    }
                    val ga = a as Galeria

                    GalleryActivity.open(ctx, ga, 0, true, false, ctx is MiCarpetaActivity)
                }
                4 -> openAudio(ctx, a)
                7 -> {
                    var url = ""
                    if (a is ArticuloOpinion) {
                        println("a is ArticuloOpinion")
                        url = a.urlCanonica.toString()
                    } else {
                        val aw = a as ArticuloWeb
                        url = if (Utilities.isNullorEmpty(aw.clickUrl)) EMPTY else aw.clickUrl!!
                    }

                    when {
                        url.startsWith("gr://edimpresa") -> {
                            val idSeccionStr = Utilities.getQueryString(url, "seccion")
                            MainActivity.Intents.openEdicionImpresa(ctx, true, idSeccionStr)
                        }
                        (url.lowercase(Locale.ROOT)).startsWith("gr://navegador") -> {
                            val source = Utilities.getQueryString(url, "source")!!
                            val titulo = Utilities.getQueryString(url, "titulo")

                            CustomTabsUtils.openWeb(source, ctx, titulo, true)
                        }
                        (url.lowercase(Locale.ROOT)).startsWith("gr://portada") -> MainActivity.Intents.openPortadaWithScheme(
                            ctx,
                            url
                        )
                        (url.lowercase(Locale.ROOT)).startsWith("gr://radio") -> {
                            MainActivity.Intents.openContent(ctx, 1,
                                "com.tallevel.noticiasplay.activities.RadioActivity", "Radio Ejemplo", null)
                        }
                        (url.lowercase(Locale.ROOT)).startsWith("gr://buscador") -> {
                            MainActivity.Intents.openContent(ctx, 2,
                                "com.tallevel.noticiasplay.fragments.SearchFragment", "B\u00fasquedas", null)
                        }
                        (url.lowercase(Locale.ROOT)).startsWith("gr://alertas") -> {
                            MainActivity.Intents.openContent(ctx, 1,
                                "com.tallevel.noticiasplay.activities.PushActivity", "Alertas", null)
                        }
                        (url.lowercase(Locale.ROOT)).startsWith("gr://escuchar") -> {
                            MainActivity.Intents.openContent(ctx, 1,
                                "com.tallevel.noticiasplay.playlists.PlaylistActivity", "Escuchar Notas", null)
                        }
                        (url.lowercase(Locale.ROOT)).startsWith("gr://fototienda") -> {
                            MainActivity.Intents.openContent(ctx, 1,
                                "com.tallevel.noticiasplay.activities.FototiendaActivity", "Fototienda", null)
                        }
                        (url.lowercase(Locale.ROOT)).startsWith("gr://configurar") -> {
                            // id=publicidad opens the ads settings screen; any other or missing id
                            // opens general settings.
                            val params = Utilities.getQueryString(url, "id")
                            if(params != "" && params == "publicidad") {
                                val strTitle = "Configuraci\u00f3n Publicidad"
                                MainActivity.Intents.openContent(ctx, 1,
                                    "com.tallevel.noticiasplay.activities.PublicidadActivity", strTitle, null)
                            } else {
                                val strTitle = "Configuraci\u00f3n"
                                MainActivity.Intents.openContent(ctx, 1,
                                    "com.tallevel.noticiasplay.activities.SettingsActivity", strTitle, null)
                            }
                        }
                        (url.lowercase(Locale.ROOT)).startsWith("gr://micarpeta") -> {
                            MainActivity.Intents.openContent(ctx, 1,
                                "com.tallevel.noticiasplay.activities.MiCarpetaActivity", "Favoritos", null)
                        }
                        (url.lowercase(Locale.ROOT)).startsWith("gr://ayuda") -> {
                            MainActivity.Intents.openContent(ctx, 8,
                                "com.tallevel.noticiasplay.activities.SettingsActivity", "Ayuda", null)
                        }
                        (url.lowercase(Locale.ROOT)).startsWith("gr://playlist") -> {
                            MainActivity.Intents.openContent(ctx, 1,
                                "com.tallevel.noticiasplay.playlists.PlaylistActivity", "PLaylist", null)
                        }
                        (url.lowercase(Locale.ROOT)).startsWith("http") -> {
                            val db = getDataManager(ctx)

                            var liga = db.getConfig(Config.URL_WS_LIGA_UNIVERSAL)
                            if (Utilities.isNullorEmpty(liga)) liga =
                                ctx.getString(R.string.ligaUniversal)

                            val jReq = JsonDownloader().parser(WsNoticiasParser(ctx))
                            jReq.async(
                                liga + ctx.getString(R.string.idgrupo) + "?url=" + Uri.encode(url),
                                object : Downloader.DownloadListener {
                                    override fun onDownloadReady(
                                        success: Boolean,
                                        downloadData: Map<String, Any?>,
                                    ) {
                                        // An empty result map opens the original URL, with the
                                        // session parameters added, in a custom tab, after a trial
                                        // request when the article allows one.
                                        if (downloadData != null && downloadData.isEmpty()) {
                                            if (a.canRequestTrial()) {
                                                CloseBehavior.requestTrial(ctx, a.tipo.toString(), a.id.toString(), null)
                                            }

                                            // Shown as free when the user is registered and the
                                            // article is free for registered users, when the
                                            // article is free, or when the navigation status is
                                            // "1".
                                            val couldBeLibre =
                                                (CloseBehavior.isRegistered(ctx) && a.isLibreReg()) ||
                                                        a.isLibre() || "1" == CierreApp.statusNavegacion
                                            CustomTabsUtils.openWeb(
                                                this@Utils.addUrlParams(ctx, url), ctx,
                                                a.titulo, couldBeLibre,
                                            )
                                        } else {
                                            // A non-empty result opens its "article" entry alone
                                            // in the detail screen; without that entry, only a log
                                            // line is written.
                                            val al =
                                                downloadData?.get("article") as ArticuloBase?

                                            if (al != null) {
                                                DetailComposeActivity.open(ctx, al,
                                                    listOf(al), idSeccion)
                                            } else {
                                                Log.e(TAG, "ArticloBase is null")
                                            }
                                        }
                                    }
                                },
                            )
                        }
                    }
                }
                // Handles personalized entries: a wrapped article already loaded is opened
                // directly; otherwise it is fetched from the elementocxense endpoint and open runs
                // again on the result. The remaining cases open the entry itself in the detail
                // screen, with the filtered list when there is one.
                101 -> {
                    val aCx = a as ArticuloPersonalize
                    val infostatsIdfp = aCx.infostatsIdfp
                    if (infostatsIdfp != null) {
                        if (!infostatsIdfp.contains("", true) &&
                            !infostatsIdfp.contains("", true)
                        ) {
                            // Recursion keeps the caller's list and section.
                            if (aCx.articulo != null) {
                                open(ctx, aCx.articulo, lstArticulos, idSeccion)
                            } else {
                                val idfpOrUrl =
                                    if (infostatsIdfp.contains("", true) ||
                                        infostatsIdfp.contains("", true) ||
                                        infostatsIdfp.contains("", true)
                                    ) {
                                        infostatsIdfp
                                    } else
                                        if (aCx.url != null) aCx.url else EMPTY

                                val db = getDataManager(ctx)
                                val url = (db.getConfig(Config.URL_WS_ARTICULOS) + "elementocxense/[idApp]?cxense=[idfpOrUrl]")
                                    .replace("[idApp]", ctx.getString(R.string.idgrupo))
                                    .replace("", idfpOrUrl!!)

                                val jReq = JsonDownloader().parser(WsNoticiasParser(ctx))
                                jReq.async(
                                    url,
                                    object : Downloader.DownloadListener {
                                        override fun onDownloadReady(
                                            success: Boolean,
                                            downloadData: Map<String, Any?>,
                                        ) {
                                            // A null download also clears aCx.articulo.
                                            val articulo = downloadData?.get("article") as ArticuloBase?
                                            // If the article is web, the downloaded object might has empty values,
                                            // we need to keep the object
                                            aCx.articulo = articulo

                                            when (aCx.articulo) {
                                                is ArticuloWeb -> {
                                                    val art = (aCx.articulo as ArticuloWeb)
                                                    art.titulo = aCx.titulo
                                                    art.resumen = aCx.resumen
                                                    art.imagenUrl = aCx.imagenUrl
                                                }
                                            }
                                            // The recursive call passes no list; a null result
                                            // reaches open's null branch and only logs.
                                            open(ctx, articulo, null, idSeccion)
                                        }
                                    },
                                )
                            }
                        } else if (lstArticulos != null) {
                            val allArticles: List<ArticuloBase> = ArticuloBase.filterArticles(lstArticulos)
                            DetailComposeActivity.open(ctx, a, allArticles, idSeccion)
                        } else {
                            DetailComposeActivity.openArticle(ctx, a, idSeccion)
                        }
                    }
                }
                else -> if (a is ArticuloParcial &&
                    !Utilities.isNullorEmpty(a.urlArticulo)
                ) {
                    // Partial articles whose URL lacks "articulo", "ligauniversal" and "editorial"
                    // are downloaded, stored on the partial and opened again; other URLs open
                    // straight in the detail screen. A download with no article does nothing.
                    val url = a.urlArticulo
                    Log.i(TAG, "open() [PersonalizeApi]|[Cxense] opening:$url")
                    if (!url!!.contains("articulo")
                        && !url.contains("ligauniversal")
                        && !url.contains("editorial")
                    ) {
                        val jReq = JsonDownloader().parser(WsNoticiasParser(ctx))
                        jReq.async(
                            url,
                            object : Downloader.DownloadListener {
                                override fun onDownloadReady(
                                    success: Boolean,
                                    downloadData: Map<String, Any?>,
                                ) {
                                    val articulo = downloadData?.get("article") as ArticuloBase?
                                    if (articulo != null) {
                                        (a as ArticuloParcial).articulo = articulo
                                        open(ctx, articulo, null, idSeccion)
                                    }
                                }
                            },
                        )
                    } else {
                        DetailComposeActivity.openArticle(ctx, a)
                    }
                }
            }
        } else {
            Log.e(TAG, "open() article null")
        }
    }

    /**
     * The photo-store items as gallery photos, one per item in the same order (the gallery opens at
     * the tapped adapter position): the large preview (else the thumbnail), the caption, and for a
     * video item its folio, which gives the gallery page its play button.
     */
    fun fototiendaToFoto(lst: List<com.tallevel.noticiasplay.objects.Fototienda>): Array<Foto> = lst.map { ft ->
        Foto().apply {
            imageUrl = ft.pathPreview ?: ft.thumbnailUrl
            setPie(ft.captions)
            if (com.tallevel.noticiasplay.adapters.FototiendaAdapter.TIPO_VIDEO.equals(ft.tipoElemento, ignoreCase = true)) ftVidFolio = ft.folio
        }
    }.toTypedArray()

    fun getTypeByIdfp(idfp: String): Int {
        var tipo = -1
        if (!Utilities.isNullorEmpty(idfp)) {
            if (idfp.contains(""))
                tipo = 1
            else if (idfp.contains(""))
                tipo = 2
            else if (idfp.contains(""))
                tipo = 3
            else if (idfp.contains(""))
                tipo = 8
        }
        return tipo
    }

    /**
     * Checks substrings in order, so "videolocal" wins over later matches: "videolocal_x" gives 2,
     * "fotogaleria" gives 3 and "editorial" gives 8. Anything else gives 1, and an empty or null
     * value also gives 1, after a log line.
     */
    fun getTypeByTipowss(tipowss: String): Int {
        var tipo = 1 //Por defecto lo manejamos como articulo normal
        if (!Utilities.isNullorEmpty(tipowss)) {
            tipo = if (tipowss.contains("videolocal")) {
                2
            } else if (tipowss.contains("fotogaleria")) {
                3
            } else if (tipowss.contains("editorial")) {
                8
            } else { // Cualquier variacion del tipowss la consideramos como articulo
                1
            }
        } else Log.e(TAG, "getTypeByTipowss() invalid tipowss: $tipowss")
        return tipo
    }

    /**
     * Returns null when URL_WS_ARTICULOS is not configured or the type is unsupported. With base
     * "W/", type 2, id "99" and app id "G", the result is "W/videolocal/99/G". DEEPLINK sends the
     * link through the universal-link service, and DEEPLINK_APPNAME appends urlDeepLink and the
     * app id to the article base.
     */
    fun buildArticleUrl(ctx: Context, pnTypeArt: Int, pnIdArt: String,
                        urlDeepLink: String): String? {
        var buildUrl: String? = null
        val dbm = getDataManager(ctx)
        val urlArticles =
            dbm.getConfig(Config.URL_WS_ARTICULOS)
        val urlLigaUniversal =
            getDataManager(ctx)
                .getConfig(Config.URL_WS_LIGA_UNIVERSAL)

        if (urlArticles != null) {
            buildUrl = when (pnTypeArt) {
                1 -> "" + urlArticles + "articulo/" + pnIdArt + "/" + ctx.getString(R.string.idgrupo)
                2 -> "" + urlArticles + "videolocal/" + pnIdArt + "/" + ctx.getString(R.string.idgrupo)
                3 -> "" + urlArticles + "fotogaleria/" + pnIdArt + "/" + ctx.getString(R.string.idgrupo)
                8 -> "" + urlArticles + "editorial/" + pnIdArt + "/" + ctx.getString(R.string.idgrupo)
                DEEPLINK -> { // DeepLink Web
                    // contains matches "https" anywhere in the link. A link without it is treated
                    // as a site path and prefixed with getWebSite before encoding.
                    if (urlDeepLink.contains("https")) {
                        // Debe procesarse a traves de la liga universal
                        val liga = if (Utilities.isNullorEmpty(urlLigaUniversal)) ctx.getString(R.string.ligaUniversal) else urlLigaUniversal
                        liga + ctx.getString(R.string.idgrupo) + "?url=" + Uri.encode(urlDeepLink)
                    } else {
                        val liga = if (Utilities.isNullorEmpty(urlLigaUniversal)) ctx.getString(R.string.ligaUniversal) else urlLigaUniversal
                        liga + ctx.getString(R.string.idgrupo) + "?url=" +
                                Uri.encode(getWebSite(ctx) + urlDeepLink)
                    }
                }
                DEEPLINK_APPNAME -> {
                    "" + urlArticles + urlDeepLink + "/" + ctx.getString(R.string.idgrupo)
                }
                else -> {
                    Log.e(TAG, "IntentPN. typeArt: $pnTypeArt not supported by WS")
                    null
                }
            }
        }
        Log.i(TAG, "buildArticleUrl() url:$buildUrl")
        return buildUrl
    }

    /**
     * Center-crops a square of the shorter side and draws it through a circle mask: the circle is
     * painted first, and SRC_IN keeps bitmap pixels only where it is. A 400x300 input gives a
     * 300x300 output from source x 50..350 with radius 150. The input is recycled, so callers must
     * not use it afterwards. After an exception, the bitmap created so far, or null, is returned.
     */
    fun getCircleBitmap(bitmap: Bitmap): Bitmap? {
        var outputBitmap: Bitmap? = null
        try {
            val width = bitmap.width
            val height = bitmap.height
            val originalRect: Rect
            val endRect: Rect
            val radius: Float

            if (width > height) {
                outputBitmap = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888)
                val indexStart = (width - height) / 2
                originalRect = Rect(indexStart, 0, indexStart + height, height)
                endRect = Rect(0, 0, height, height)
                radius = (height / 2).toFloat()
            } else {
                outputBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888)
                val indexStart = (height - width) / 2
                originalRect = Rect(0, indexStart, width, indexStart + width)
                endRect = Rect(0, 0, width, width)
                radius = (width / 2).toFloat()
            }

            val canvas = Canvas(outputBitmap)
            val paint = Paint()

            paint.isAntiAlias = true
            canvas.drawARGB(0, 0, 0, 0)
            paint.color = -0xbdbdbe
            canvas.drawCircle(radius, radius, radius, paint)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(bitmap, originalRect, endRect, paint)
            bitmap.recycle()
        } catch (e: Exception) {
            Log.e(TAG, "getCircleBitmapScaled() " + e.message)
        }
        return outputBitmap
    }

    fun getWebSite(ctx: Context): String {
        return ctx.getString(R.string.website)
    }

    /**
     * Reads filesDir/html/wrapper.html in BUFFER_SIZE chunks and puts script in place of every
     * "[placeholder]". A missing file, an empty file or a null script returns EMPTY, with the
     * exception logged.
     */
    @JvmStatic
    fun getWrapperHtmlCode(ctx: Context, script: String?): String {
        try {
            val builder = StringBuilder()
            val filepath = FileReader(File(ctx.filesDir.toString() + "/html", WRAPPER_FILE_NAME))
            val BUFFER = CharArray(BUFFER_SIZE)
            while (true) {
                val read = filepath.read(BUFFER)
                if (read >= 0) {
                    builder.append(BUFFER, 0, read)
                }else {
                    break
                }
            }
            return if (!Utilities.isNullorEmpty(builder.toString())) {
                builder.toString().replace("[placeholder]", script!!)
            } else EMPTY
        } catch (e: Exception) {
            Log.e(TAG, "Error insertando script en wrapper.html " + e.message)
        }
        return EMPTY
    }

    /**
     * Does nothing but log when URL_WRAPPER_INCLUDES is empty. The FileOutputStream is opened
     * before the download starts, so any previous wrapper.html is truncated even if the download
     * then fails. Exceptions are logged and swallowed.
     */
    fun downloadWrapperFile(context: Context) {
        try {
            val db = getDataManager(context)
            if (!Utilities.isNullorEmpty(
                    db
                        .getConfig(Config.URL_WRAPPER_INCLUDES),
                )
            ) {
                val file = File(context.filesDir.toString() + "/html")
                if (!file.exists()) file.mkdir()
                val filepath = File(file, WRAPPER_FILE_NAME)
                Net.downloadFile(
                    FileOutputStream(filepath),
                    getDataManager(context)
                        .getConfig(Config.URL_WRAPPER_INCLUDES),
                )
            } else {
                Log.e(TAG, "URL_WRAPPER_INCLUDES is null or empty")
            }
        } catch (e: Exception) {
            Log.e(TAG, "No se pudo descargar el archivo html para los includes " + e.message)
        }
    }

    /**
     * Deletes filesDir/html/wrapper.html when present and logs whether the delete succeeded.
     */
    fun deleteWrapperFile(context: Context) {
        try {
            val tempFile = File(
                context.filesDir.toString() + "/html/" + WRAPPER_FILE_NAME,
            )
            if (tempFile.exists()) {
                val was = tempFile.delete()
                Log.i(TAG, "Was" + WRAPPER_FILE_NAME + " deleted? " + was)
            }
        } catch (e: Exception) {
            Log.e(
                TAG,
                "Exception deleting " + WRAPPER_FILE_NAME + " File " + e.message,
            )
        }
    }

    /** The same check for the app's own article objects (the older detail screen). */
    fun enableAudioByTextLength(articulo: com.tallevel.noticiasplay.objects.ArticuloBase, mincharacters: Int): Boolean {
        return try {
            // Any article that is not an Articulo is cast to ArticuloOpinion, so other types throw
            // ClassCastException, which the catch turns into false. The length must be strictly
            // greater: 1200 chars with a minimum of 1200 gives false.
            val texto = if (articulo is com.tallevel.noticiasplay.objects.Articulo) articulo.texto ?: EMPTY
            else (articulo as com.tallevel.noticiasplay.objects.ArticuloOpinion).texto ?: EMPTY
            Log.d(TAG, "habilitaAudio: " + articulo.titulo + " : " + texto.length + " > " + mincharacters + "(mincharacters)?")
            texto.length > mincharacters
        } catch (e: Exception) {
            Log.d(TAG, "enableAudioByChars(ArticuloBase) : " + e.message)
            false
        }
    }

    /**
     * An ArticuloPersonalize uses the text of its wrapped Articulo, or EMPTY when the wrapped
     * object is missing or of another type. Types other than these three fall to the
     * ArticuloOpinion cast, and the catch turns its failure into false.
     */
    fun enableAudioByTextLength(articulo: ArticuloBase, mincharacters: Int): Boolean {
        return try {
            val texto = if (articulo is Articulo) articulo.texto ?: EMPTY
            else if (articulo is ArticuloPersonalize) (articulo.articulo as? Articulo)?.texto ?: EMPTY
            else (articulo as ArticuloOpinion).texto ?: EMPTY
            Log.d(
                TAG, "habilitaAudio: "
                        + articulo.titulo + " : "
                        + texto.length
                        + " > " + mincharacters + "(mincharacters)?"
            )
            texto.length > mincharacters
        } catch (e: Exception) {
            Log.d(TAG, "enableAudioByChars(ArticuloBase) : " + e.message)
            false
        }
    }

    /** The same check for the app's own audio objects (NoticiasAudioActivity). */
    fun enableAudioByTextLength(articulo: com.tallevel.noticiasplay.objects.ArticuloAudio, mincharacters: Int): Boolean {
        // Audio items are measured by their resumen, not a body text.
        return try {
            val resumen = articulo.resumen ?: EMPTY
            Log.d(TAG, "habilitaAudio: " + articulo.titulo + " : " + resumen.length)
            resumen.length > mincharacters
        } catch (e: Exception) {
            Log.d(TAG, "enableAudioByTextLength(Audio) : " + e.message)
            false
        }
    }

    /**
     * Same resumen-length rule for the content-domain audio type.
     */
    fun enableAudioByTextLength(articulo: ArticuloAudio, mincharacters: Int): Boolean {
        return try {
            val resumen = articulo.resumen ?: EMPTY
            Log.d(
                TAG, "habilitaAudio: "
                        + articulo.titulo + " : "
                        + resumen.length
            )
            resumen.length > mincharacters
        } catch (e: Exception) {
            Log.d(TAG, "enableAudioByTextLength(Audio) : " + e.message)
            false
        }
    }

    fun addUrlParams(ctx: Context?, url: String?): String {
        val params = CierreApp.getWebViewParams(ctx!!, true)
        var url = url!!
        url = if (url.contains("?")) {
            url + params.replace("?", "&")
        } else {
            url + params
        }
        return url
    }

    /**
     * Loads the radio activity class by name, which throws ClassNotFoundException if it is absent,
     * and passes the audio title, summary, image and stream at index 0. The article must be an
     * ArticuloAudio. A null ctx builds the intent but starts nothing.
     */
    fun openAudio(ctx: Context?, a: ArticuloBase) {
        val intent = Intent(ctx, Class.forName("com.tallevel.noticiasplay.activities.RadioActivity"))
        val ar = a as ArticuloAudio
        intent.putExtra("titleText", ar.titulo)
        intent.putExtra("mainText", ar.resumen)
        intent.putExtra("imagenUrl", ar.imagenUrl)
        intent.putExtra("streamUrl", ar.mp3Url)
        intent.putExtra("audio_index", 0)
        ctx?.startActivity(intent)
    }

    /**
     * Suspends until the OkHttp callback resumes it. A null or empty PN_LAN gives false at once. A
     * response that isSuccessful (a 2xx code) gives true, and any other code or a failure gives
     * false. The body and response are closed before resuming. A URL that OkHttp cannot parse
     * makes Request.Builder throw before the call starts.
     */
    suspend fun hasLanAccess(ctx: Context, tag: String): Boolean = suspendCoroutine { cont ->
        val urlLan = getDataManager(ctx).getConfig(Config.PN_LAN)
        Log.d(tag, "hasLanAccess() => urlLan:$urlLan")
        if (urlLan.isNullOrEmpty()) {
            cont.resume(false)
        } else {
            val request = Request.Builder()
                .url(urlLan)
                .build()

            val call = HttpClient().client.newCall(request)
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.e(tag, "onFailure(): ${e.message}")
                    cont.resume(false)
                }

                override fun onResponse(call: Call, response: Response) {
                    val ok = response.isSuccessful
                    Log.d(tag, "onResponse(): ok [=$ok]")
                    response.body?.close()
                    response.close()
                    cont.resume(ok)
                }
            })
        }
    }

    /**
     * inApp 1 opens the web URL in a custom tab, so the URL must be non-null. Otherwise packageApp
     * is opened as a URI, restricted to andpkg when that is set. If no activity handles it, or
     * packageApp is empty, the web URL opens in a view intent, which is not guarded against
     * ActivityNotFoundException.
     */
    fun openRedSocial(context: Context, redSocial: RedSocial) {
        if (redSocial.inApp == 1) {
            CustomTabsUtils.openWeb(
                redSocial.url!!,
                context, redSocial.nombre, true,
            )
        } else {
            val url = redSocial.url
            val packageApp = redSocial.packageApp
            if (!Utilities.isNullorEmpty(packageApp)) {
                try {
                    if (!Utilities.isNullorEmpty(redSocial.andpkg)) {
                        val redSocialIntent = Intent(Intent.ACTION_VIEW, Uri.parse(packageApp))
                        redSocialIntent.setPackage(redSocial.andpkg)
                        context.startActivity(redSocialIntent)
                    } else
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(packageApp)))
                } catch (anf: ActivityNotFoundException) {
                    Log.e(TAG, "Aplicaci\u00f3n no instalada, abre url de red social" + redSocial.nombre)
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            } else {
                Log.e(TAG, "Aplicaci\u00f3n no instalada, abre url de red social: " + redSocial.nombre)
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }
    }

    /**
     * Resumes at once on the caller's thread, so the config read runs on whatever dispatcher the
     * caller uses. A null key is read as an empty key.
     */
    suspend fun getConfigAsync(context: Context, key: String?): String? = suspendCoroutine { cont ->
        val config = getDataManager(context.applicationContext).getConfig(key ?: "")
        cont.resume(config)
    }

    /**
     * Size choice for getTransformedURL: BIG uses the longer screen side and SMALL half of the
     * shorter one.
     */
    enum class SIZE {
        SMALL, BIG
    }
}
