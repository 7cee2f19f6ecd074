/*
 * Shares app content to social apps, email and the system share sheet, using per-network text
 * templates fetched from a web service. getInstance builds a Share and makes it the companion's
 * current instance, and hasConfigs loads the share-button XML into configs. share() stores the
 * content Bundle and callbacks, downloads SocialConfig entries on an IO coroutine and opens
 * ComunidadesActivity. shareBy, given an activity and a target code, downloads again for that
 * network and calls execute, which dispatches to the send routines or the Facebook flow. Those
 * routines use the SocialConfig found by findSocialConfig or fall back to Bundle fields, and
 * finish() either closes the activity or notifies OnShareListener.
 */
package com.tallevel.grshare

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Html
import android.util.Log
import android.util.Xml
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.widget.ShareDialog

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * Holds one share session's state: the content Bundle, the activity that launches intents,
 * callbacks and downloaded configs. Constructor arguments are applied in init, and the companion
 * functions reach the instance through current.
 */
@Suppress("unused", "depreciation")
class Share(config: ShareConfigs?, keys: Keys?) {
    private val EMPTY = ""

    companion object{
        const val TAG = "Share"

        const val TYPE_ARTICULO = 0
        const val TYPE_OPINION : Int = 1
        const val TYPE_FOTO : Int = 2
        const val TYPE_VIDEO : Int = 3
        const val TYPE_TV : Int = 4
        const val TYPE_AUDIO : Int = 5
        const val TYPE_IMPRESA : Int = 6
        const val TYPE_SEARCH : Int = 7
        const val TYPE_WEB : Int = 8
        const val TYPE_APP : Int = 9
        const val TYPE_COMENTARIO : Int = 10

        /**
         * Target codes: setShareTypeName maps them to a service path segment, execute maps them to
         * a send routine, and finish() reports the chosen one to OnShareListener.
         */
        const val SHARE_FACEBOOK : Int = 0
        const val SHARE_TWITTER : Int = 1
        const val SHARE_EMAIL : Int = 2
        const val SHARE_WHATSAPP : Int = 3
        const val SHARE_HANGOUTS : Int = 4
        const val SHARE_OTHER : Int = 5
        const val SHARE_MYFOLDER : Int = 6
        const val SHARE_REPORT_COMMENTS : Int = 10;

        const val TWITTER_CALLBACK_URL : String = "x-oauthflow-twitter://twitterlogin"

        const val MESSAGE : String = "message"
        const val URLSHARE : String = "urlShare"
        const val KEY_CONFIG : String = "SHARE_CONFIG"
        const val KEY_CONTENT_TYPE : String = "contentType"
        const val KEY_TYPE : String = "SHARE_TYPE"
        const val KEY_TITLE : String = "SHARE_TITLE"
        const val KEY_RESUME : String = "SHARE_RESUME"
        const val KEY_AUTOR : String = "SHARE_AUTOR"
        const val KEY_FILEPATH : String = "SHARE_FILE"
        const val KEY_IS3FECHA : String = "SHARE_IS3FECHA"
        const val KEY_IS3IDFP : String = "SHARE_IS3IDFP"
        const val KEY_CONTENT : String = "SHARE_CONTENT"
        const val KEY_ID : String = "SHARE_ID"
        const val KEY_IMGURL : String = "SHARE_IMGURL"
        const val KEY_URLSHARE : String = "SHARE_URL"
        const val KEY_URLSHORT : String = "SHARE_SHORT"
        const val KEY_URLMARCA : String = "SHARE_URLMARCA"
        const val KEY_TIPOWSS : String = "SHARE_TIPOWSS"
        const val KEY_APPNAME : String = "SHARE_APP"
        const val KEY_APPDOWNLOAD : String = "SHARE_APPDOWN"
        const val KEY_APPURL : String = "SHARE_APPURL"
        /**
         * Optional user comment; sendTweet and sendGeneric put it ahead of the link and fall back
         * to the title when it is null or empty.
         */
        const val KEY_COMENTARIO = "COMENTARIO"

        const val KEY_EXTRA1 = "SHARE_EXTRA1"
        const val KEY_EXTRA2 = "SHARE_EXTRA2"
        const val KEY_EXTRA3 = "SHARE_EXTRA3"
        const val KEY_EXTRA4 = "SHARE_EXTRA4"
        const val KEY_EXTRA5 = "SHARE_EXTRA5"
        /**
         * Prefix that formatConfig adds to the name of a bracket placeholder it does not know.
         */
        const val KEY_EXTRA_WC = "SHARE_EXTRA_"
        const val KEY_USER = "SHARE_USER"
        const val KEY_GRID = "SHARE_GRID"
        /**
         * KEY_CATALOGO_ID and KEY_ID_SISTEMA are read by shareBy for the request body; a missing
         * KEY_ID_SISTEMA reads as 0 from Bundle.getInt.
         */
        const val KEY_CATALOGO_ID = "CATALOGO_ID"
        const val KEY_ID_SISTEMA = "ID_SISTEMA"

        /**
         * The single instance all companion functions act on; each getInstance call replaces it.
         */
        private var current: Share? = null

        /**
         * Obtiene y genera una instancia de Share, que queda como la instancia actual
         * @param config: Conjunto de configuraciones para manejar el compartir
         */
        @JvmStatic
        fun getInstance(config: ShareConfigs?, keys: Keys?): Share {
            // The constructor's own hasConfigs call ran while current still held the previous
            // instance, so the call after this assignment is the one that acts on the new
            // instance.
            val instance = Share(config, keys)
            current = instance
            hasConfigs()
            return instance
        }

        /**
         * End of the share.xml download started by hasConfigs: a new download may start again, and
         * after a good one the configs are kept until the next version change.
         */
        private class ConfigDownloadListener : DownloadXML.DownloadListener {
            /**
             * Acts on whatever current is when the download ends, which may be a newer instance
             * than the one that started it.
             */
            override fun onXMLReady(success: Boolean) {
                current?.downloading = false
                if (success) current?.forceRefresh = false
            }
        }

        /**
         * Realiza el manejo de configuracines y verifica necesidad de redownload
         */
        @JvmStatic
        fun hasConfigs(): Boolean {
            // True only when no refresh is forced and the map holds at least one entry; with
            // current null the null-safe checks fail and the method ends up returning false.
            if (current?.forceRefresh != true && current?.configs != null && current?.configs?.size != 0) {
                return true
            }
            // Without a config URL nothing is downloaded, so the method keeps returning false
            // until a config with urlConfig is applied.
            if (current?.shareConfig != null && !Util.isNullorEmpty(current?.shareConfig?.urlConfig)) {
                // Stops a second download from starting; ConfigDownloadListener clears the flag
                // when the running one ends.
                if (current?.downloading == true) return false
                // The fresh map is the same object handed to ConfigParser, which fills it;
                // getButtons reads from it. False is returned while the download runs.
                current?.configs = HashMap()
                current?.downloading = true
                Util.downloadXML(current?.shareConfig!!.urlConfig, Xml.Encoding.UTF_8,
                    ConfigParser(current?.configs),
                    current?.shareConfig!!.tempPath, ConfigDownloadListener())
            }
            return false
        }

        /**
         * Onclick to share
         * @param activity
         * @param shareContent: Bundle con contenido a compartir
         * @param contentType: Tipo de click que se hizo
         * @param onFinish: Se invoca al terminar, con true si hubo error
         */
        @JvmStatic
        fun shareBy(activity: Activity, shareContent : Bundle?, contentType: Int, onFinish: (Boolean) -> Unit = {}) {
            // Session state is set on current before the coroutine starts; dontClose true means
            // finish() keeps the activity open and calls OnShareListener.
            current?.shareContent = shareContent
            current?.dontClose = true
            current?.shareSelected = contentType
            current?.shareAct = activity
            current?.setShareTypeName(contentType)
            // An empty list, not null, tells findSocialConfig that a download was already made, so
            // it does not fetch again.
            current?.socialConfigs = mutableListOf()

            // The download is blocking network I/O, so it runs on the IO dispatcher; execute and
            // onFinish are then called from that IO thread.
            CoroutineScope(Dispatchers.IO).launch {
                val downloaded = current?.downloadConfigs(
                    current?.socialConfigs!!,
                    current?.shareContent?.getInt(KEY_ID_SISTEMA),
                    current?.shareContent?.getString(KEY_CATALOGO_ID)
                ) == true

                if (downloaded) {
                    current?.execute(contentType) {
                        onFinish(false)
                    }
                    return@launch
                }

                // When the request fails or is skipped, only an activity whose class name contains
                // ComunidadesActivity, or an email target, still runs execute; there
                // findSocialConfig finds nothing and the routines use Bundle fields. Every other
                // case reports true (error) to onFinish.
                if (activity.componentName.className.contains("ComunidadesActivity")) {
                    current?.execute(contentType, onFinish)
                } else if (contentType == SHARE_EMAIL) {
                    current?.execute(contentType, onFinish)
                }else{
                    Log.e(TAG,"downloadConfigs() Ocurrió un error al realizar la descarga de información")
                    onFinish(true)
                }
            }
        }

        /**
         * Devuelve la lista de botones a mostrar en el share dialog
         */
        fun getButtons(contentType: Int): List<ContentValues>{
            // The map key is ConfigParser.TAGS_CONTENT[contentType], so contentType must be a
            // valid index there; no configs or no entry for the key gives an empty list.
            current?.configs?.get(ConfigParser.TAGS_CONTENT[contentType])?.let {
                return it
            }?:run {
                return emptyList()
            }
        }

        fun getVersion(): String? {
            // Null until a config with shareVersion has been applied to current.
            return current?.shareConfig?.shareVersion
        }

        /**
         * Permite hacer un onActivityResult extra que se recibe desde el MainActivity
         * @return Bolean valor para indicar si es necesario hacer el super.onActivityResult
         */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
            // Always returns true and does nothing with its arguments.
            return true
        }

        /**
         * Cierra la actividad que se está compartiendo
         */
        fun finish(){
            // Same rule as the instance finish(), applied to current: closing the activity also
            // drops the callback, so onShare fires only when the activity stays open.
            if(current?.shareAct != null && current?.dontClose == false){
                current?.shareAct!!.finish()
                current?.callback = null
            }
            if(current?.callback != null){
                current?.callback!!.onShare(current?.shareSelected!!)
            }
        }
    }

    /**
     * Activity used to launch intents and dialogs; only shareBy sets it, so execute does nothing
     * until shareBy has run.
     */
    private var shareAct: Activity? = null
    private val OPEN_KEY = "["
    private val CLOSE_KEY = "]"
    private val PKG_WHATSAPP = "com.whatsapp"
    private val PKG_FACEBOOK = "com.facebook.katana"
    private val PKG_TWITTER = "com.twitter.android"
    private val URL_PLAY_STORE = "https://play.google.com/store/apps/details?id="
    /**
     * Bundle given to share() or shareBy; read by every send routine and by formatConfig for
     * placeholder values.
     */
    private var shareContent: Bundle? = null
    private var callback : OnShareListener? = null
    private var folderCallback : OnMyFolderClick? = null
    /**
     * Target code that finish() passes to OnShareListener.onShare.
     */
    private var shareSelected = 0
    /**
     * False by default; shareBy sets it true, which keeps the activity open and lets finish()
     * notify the callback.
     */
    private var dontClose = false

    private val PREFERENCE_NAME = "twitter_oauth"
    private val PREF_KEY_SECRET = "oauth_token_secret"
    private val PREF_KEY_TOKEN = "oauth_token"
    private val USER_PIC = "tw_user_pic"
    private val IEXTRA_OAUTH_VERIFIER = "oauth_verifier"

    private val MIME_TYPE_TP = "text/plain"
    private val MIME_TYPE_IMG = "image/*"
    private val EMAIL_TYPE = "message/rfc822"
    private val IMAGE_TYPE = "image/jpeg"
    private val EMAIL_PROTOCOL = "Email:"
    private val FILE_PROTOCOL = "file://"

    /**
     * Parallel arrays: the placeholder at index i of TAGS_WS_FORMATS is replaced by the Bundle
     * value under KEYS_WS_FORMATS[i], e.g. "[urlcompartir]" takes SHARE_URL.
     */
    private val TAGS_WS_FORMATS = arrayOf("[titulo]", "[resumen]", "[contenido]", "[urlimagen]", "[urlcompartir]", "[nombreapp]", "[urlfuente]", "[urlconcentradora]")
    private val KEYS_WS_FORMATS = arrayOf("SHARE_TITLE", "SHARE_RESUME", "SHARE_CONTENT", "SHARE_IMGURL", "SHARE_URL", "SHARE_APP", "SHARE_APPURL", "SHARE_URLMARCA")
    private val TAGS_FORMATS = arrayOf("<titulo>", "<resumen>", "<contenido>", "<appurl>", "<appdown>", "<appname>", "<extra1>", "<extra2>", "<extra3>", "<extra4>", "<extra5>")
    private val KEYS_FORMATS = arrayOf("androidx.browser.browseractions.TITLE", KEY_RESUME, KEY_CONTENT, KEY_APPURL, KEY_APPDOWNLOAD, KEY_APPNAME, KEY_EXTRA1, KEY_EXTRA2, KEY_EXTRA3, KEY_EXTRA4, KEY_EXTRA5)
    /**
     * Path segment that getWSUrl puts into the service URL; stays "todas/" until setShareTypeName
     * picks another.
     */
    private var shareTypeName: String = "todas/"
    private var shareConfig : ShareConfigs? = null
    /**
     * Button lists per content tag, filled by ConfigParser through hasConfigs; null until the
     * first download starts.
     */
    private var configs : HashMap<String, MutableList<ContentValues>>? = null
    /**
     * SocialConfig entries from the share service; null makes findSocialConfig download them, an
     * empty list means a download was tried or is running.
     */
    private var socialConfigs : MutableList<SocialConfig>? = null;
    private var keys : Keys? = null
    /**
     * Makes hasConfigs download again even when configs already has entries; cleared after a
     * successful download.
     */
    private var forceRefresh = false
    /**
     * True while the hasConfigs download runs, so hasConfigs starts at most one at a time.
     */
    internal var downloading = false

    /**
     * Called by finish() with the SHARE_* code, unless finish() closed the activity.
     */
    interface OnShareListener{
        fun onShare(sharedOn:Int)
    }

    /**
     * Receives the Bundle's SHARE_ID when execute handles SHARE_MYFOLDER.
     */
    interface OnMyFolderClick{
        fun saveMyFolder(id: String?)
    }

    init {
        // A null keys argument keeps the field's value, which is null on a new instance.
        this.keys = keys?:this.keys
        // A non-null config is applied, and forceRefresh is set when the stored shareVersion is
        // missing or differs from the new one, ignoring case.
        if(config != null) {
            if (shareConfig?.shareVersion != null) {
                if (!shareConfig?.shareVersion.equals(config.shareVersion, true)) {
                    forceRefresh = true
                }
            } else {
                forceRefresh = true
            }
            shareConfig = config
        }
        // getInstance assigns current only after construction, so this call still checks the
        // previous instance.
        hasConfigs()
    }

    private fun isFacebookLoggedIn() : Boolean{
        val accessToken = AccessToken.getCurrentAccessToken()
        // Logged in means a current token exists and has not expired.
        return accessToken != null && !accessToken.isExpired
    }

    /**
     * Cierra la actividad que se está compartiendo
     */
    fun finish(){
        // Closing the activity also clears the callback, so onShare fires only when the activity
        // is kept open or there is none.
        if(shareAct != null && !dontClose){
            shareAct?.finish()
            callback = null
        }
        callback?.onShare(shareSelected)
    }

    /**
     * Fetches the SocialConfig list for the current shareTypeName and Bundle, parses the XML reply
     * into sc and resolves its placeholders. Returns true only when request, parse and formatting
     * all succeed; any exception is logged and gives false, and the connection is released in
     * every case. Blocks the calling thread.
     */
    internal fun downloadConfigs(sc : MutableList<SocialConfig>, idSistema: Int?, idCatalogo: String?): Boolean {
        val wsUrl = getWSUrl()
        Log.d(TAG, "downloadConfigs() url $wsUrl")
        var connection: HttpURLConnection? = null
        // A missing KEY_TIPOWSS renders as "null" in getWSUrl; URLs ending in android/0 or
        // android/null make no request and return false.
        if (!wsUrl.endsWith("android/0") && !wsUrl.endsWith("android/null")) {
            try {
                val params = getRequestParams(idSistema, idCatalogo)
                Log.d(TAG, "body = $params")
                // The JSON body from getRequestParams is sent with the JSON content type and the
                // config's share_timeout.
                connection = Util.getConnection(
                    wsUrl,
                    Util.buildContentValues(*arrayOf("", params)),
                    null,
                    "application/json; charset=utf-8",
                    shareConfig!!.share_timeout,
                    "application/xml"
                )
                // Entries go into the caller's list sc, the same list findSocialConfig later
                // searches.
                Xml.parse(
                    connection.inputStream,
                    Xml.Encoding.UTF_8,
                    ShareServiceParser(sc)
                )
                // Placeholders are resolved now, from shareContent as it is at this moment; later
                // Bundle changes do not reach these strings.
                formatConfigs(sc)
                return true
            } catch (ex: Exception) {
                Log.e(TAG, "Ex contacting ws share ${ex.message}")
                return false
            } finally {
                Util.disconnect(connection)
            }
        }else{
            return false
        }
    }

    /**
     * Rewrites six text fields of each entry in place through formatConfig; a null field becomes
     * an empty string.
     */
    private fun formatConfigs(sc : MutableList<SocialConfig>){
        for(s in sc){
            s.title = formatConfig(s.title)
            s.content = formatConfig(s.content)
            s.domain = formatConfig(s.domain)
            s.urlImg = formatConfig(s.urlImg)
            s.urlShare = formatConfig(s.urlShare)
            s.filePath = formatConfig(s.filePath)
        }
    }

    /**
     * Replaces bracket placeholders one pair per pass, always taking the first '[' and the first
     * ']' after it, and loops until one of them is missing. A stray '[' with no ']' is left as
     * is. Null input gives "". Example: with SHARE_TITLE "Hola" and SHARE_APP "X", "Lee [titulo]
     * en [nombreapp]" becomes "Lee Hola en X".
     */
    private fun formatConfig(content : String?) : String{
        val resp = StringBuilder(content?:EMPTY)
        var i = 0
        do {
            val indexOpen = resp.indexOf(OPEN_KEY)
            val indexClose = if (indexOpen >= 0) resp.indexOf(CLOSE_KEY, indexOpen) else -1
            val missing = indexOpen >= 0 && indexClose >= 0
            // The loop goes on only while a full pair exists; each pass removes or replaces that
            // pair and the scan starts again from the beginning, so text brought in by a
            // replacement is scanned too.
            i = if (missing) 1 else 0
            if (missing) {
                // The tag is looked up with its brackets; any index outside TAGS_WS_FORMATS counts
                // as unknown and falls through to the extra-key lookup.
                val index: Int = Util.findTag(TAGS_WS_FORMATS, resp.substring(indexOpen, indexClose + 1))
                if (index in 0..<TAGS_WS_FORMATS.size) {
                    // A known tag with no Bundle value becomes empty.
                    val replace = shareContent?.getString(KEYS_WS_FORMATS[index])?:""
                    resp.replace(indexOpen, indexClose + 1, replace)
                } else if (shareContent != null) {
                    // Custom tag: the name between the brackets gets the KEY_EXTRA_WC prefix, e.g.
                    // "[autor]" reads SHARE_EXTRA_autor.
                    if (shareContent!!.containsKey(KEY_EXTRA_WC + resp.substring(indexOpen + 1, indexClose))) {
                        val replace = shareContent!!.getString(KEY_EXTRA_WC + resp.substring(indexOpen + 1, indexClose))?:""
                        resp.replace(indexOpen, indexClose + 1, replace)
                    } else {
                        // Etiqueta sin valor en el contenido: se elimina
                        resp.delete(indexOpen, indexClose + 1)
                    }
                } else {
                    // With no Bundle at all, unknown tags are dropped.
                    resp.delete(indexOpen, indexClose + 1)
                }
            }
        } while (i != 0)
        return resp.toString()
    }

    private fun getRequestParams(idSistema: Int?, idCatalogo: String?): String {
        // Builds the JSON request body with kotlinx.serialization; a null idSistema is sent as 0,
        // and the other fields may be null.
        val datosExtra = DatosExtra(
            shareConfig?.idApp,
            shareConfig?.appVersion,
            shareContent?.getString(KEY_GRID),
            shareContent?.getString(KEY_IS3IDFP),
            shareContent?.getString(KEY_USER),
            DatosExtra.Sistema(
                idSistema ?: 0,
                idCatalogo
            )
        )

        return Json.encodeToString(DatosExtra.serializer(), datosExtra)
    }

    private fun getWSUrl() : String{
        // Example: urlWs "<ws>/", shareTypeName "whatsapp/", product "p" and KEY_TIPOWSS 3 give
        // "<ws>/whatsapp/p/android/3"; an absent KEY_TIPOWSS gives ".../android/null".
        return "${shareConfig?.urlWs}$shareTypeName${shareConfig?.product}/android/${shareContent?.get(KEY_TIPOWSS)}"
    }

    private fun setShareTypeName(contentType:Int){
        // Negative codes leave shareTypeName unchanged; codes without a path of their own, such as
        // SHARE_MYFOLDER or SHARE_REPORT_COMMENTS, map to "todas/".
        if (contentType >= 0){
            shareTypeName = when(contentType){
                SHARE_FACEBOOK -> "facebook/"
                SHARE_TWITTER -> "twitter/"
                SHARE_EMAIL -> "correo/"
                SHARE_WHATSAPP -> "whatsapp/"
                SHARE_HANGOUTS, SHARE_OTHER -> "default/"
                else -> "todas/"
            }
        }
    }

    /**
     * Shares content in bundle through other applications
     * @param activity Contexto de la app
     * @param content : Bundle con contenido a compartir
     * @param shareType: Tipo de click que se hizo
     * @param callback: Listener para el onClick
     */
    fun share(activity: Activity, content: Bundle, shareType:Int, callback : OnShareListener?, folder: OnMyFolderClick?, finalCallback: OnCompleteShare? = null, idSistema: Int? = null, idCatalogo: String? = null){
        shareContent = content
        this.callback = callback
        this.folderCallback = folder
        // The caller's Bundle is changed: KEY_TYPE is written into it, and the same object is
        // passed on to ComunidadesActivity.
        content.putInt(KEY_TYPE, shareType)
        setShareTypeName(shareType)

        CoroutineScope(Dispatchers.IO).launch {
            // socialConfigs becomes an empty list before the download, so later findSocialConfig
            // calls do not start another one.
            socialConfigs = mutableListOf()
            val downloaded = downloadConfigs(socialConfigs!!, idSistema, idCatalogo)

            // Failure path: nothing opens for a finishing activity, or for one whose class name
            // lacks Contact, Main, DetallePelicula and GalleryActivity; otherwise
            // ComunidadesActivity opens anyway.
            if (!downloaded) {
                if (activity.isFinishing) {
                    Log.e(TAG, "share() downloadConfigs() Ocurrió un error al realizar la descarga de información")
                    return@launch
                }

                val className = activity.componentName.className
                val isComunidades = className.contains("Contact") || className.contains("Main")
                        || className.contains("DetallePelicula") || className.contains("GalleryActivity")

                if (!isComunidades) {
                    Log.e(TAG, "share() downloadConfigs() se intento hacer un share en una actividad que es diferente a Contacto|Main|DetallePelicula.")
                    return@launch
                }

                // "SHARE_CONTENT" is the same key as KEY_CONTENT, so both branches pass the Bundle
                // under one name.
                activity.startActivity(
                    Intent(activity.applicationContext, ComunidadesActivity::class.java)
                        .putExtra(KEY_TYPE, shareType)
                        .putExtra("Com_showfolder", folderCallback != null)
                        .putExtra("SHARE_CONTENT", content)
                )

                // onDialogShown runs on the IO thread right after startActivity.
                finalCallback?.onDialogShown()
            }else{
                if (activity.isFinishing) return@launch

                withContext(Dispatchers.Main){
                    activity.startActivity(
                        Intent(activity.applicationContext, ComunidadesActivity::class.java)
                            .putExtra(KEY_TYPE, shareType)
                            .putExtra("Com_showfolder", this@Share.folderCallback != null)
                            .putExtra(KEY_CONTENT, content)
                    )
                }
                finalCallback?.onDialogShown()
            }
        }
    }

    /**
     * Blocking download; gives null for a null or empty URL, an undecodable stream or any
     * exception, which is only printed.
     */
    private fun downloadBitmap(pictureUrl : String?) : Bitmap? {
        var image: Bitmap? = null
        try {
            if (pictureUrl != null && pictureUrl.isNotEmpty()) {
                val urlConnection: URLConnection?
                val my_url: URL?
                my_url = URL(pictureUrl)
                urlConnection = my_url.openConnection() as HttpURLConnection
                val `is` = urlConnection.inputStream
                image = BitmapFactory.decodeStream(`is`)
                urlConnection.disconnect()
                `is`.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return image
    }


    /**
     * Posts to Facebook once there is a valid session. With an unexpired token it posts at once;
     * otherwise it starts login on shareAct, which must be an AppCompatActivity, and the
     * registered callback posts on success, or clears the token and reports true on error or
     * cancel.
     */
    private fun facebookLoginCallback(onFinish: (Boolean) -> Unit) {
        val callbackManager = CallbackManager.Factory.create()
        val loginManager = LoginManager.getInstance()
        loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK)
        loginManager.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                Log.i(TAG, "registerCallback() onSuccess()")
                Log.i(TAG, "manager.registerCallback onSuccess() getUserId: ${loginResult.accessToken.userId}")
                Log.i(TAG, "manager.registerCallback onSuccess() getApplicationId: ${loginResult.accessToken.applicationId}")
                postFacebook()
                onFinish(false)
                // onFinish runs before finish(), so the listener hears of completion before the
                // activity may close.
                finish()
            }

            override fun onError(exception: FacebookException) {
                AccessToken.setCurrentAccessToken(null)
                onFinish(true)
                Log.e(TAG, "manager.registerCallback onError()! " + exception.message)
            }

            override fun onCancel() {
                onFinish(true)
                AccessToken.setCurrentAccessToken(null)
                Log.e(TAG, "manager.registerCallback onCancel()! ")
            }
        })
        if (isFacebookLoggedIn()) {
            val accessToken = AccessToken.getCurrentAccessToken()
            Log.i(TAG, "facebookLoginCallback() call : postFacebook() ")
            Log.i(TAG, "facebookLoginCallback getUserId: ${accessToken?.userId}")
            Log.i(TAG, "facebookLoginCallback getApplicationId: ${accessToken?.applicationId}")
            postFacebook()
            onFinish(false)
            finish()
        } else {
            Log.i(TAG, "facebookLoginCallback() call : manager.logIn() ")
            shareAct?.let {
                loginManager.logIn(
                    it as AppCompatActivity,
                    callbackManager, listOf("public_profile", "email")
                )
            }
        }
    }

    /**
     * Runs the chosen target and does nothing when shareAct is null. Facebook and Twitter report
     * through onFinish themselves; the other targets call finish() then onFinish(false) without
     * checking whether the send worked. An unknown code calls neither.
     */
    internal fun execute(shareType: Int, onFinish: (Boolean) -> Unit){
        if(shareAct != null) {
            when (shareType) {
                SHARE_FACEBOOK -> {
                    facebookLoginCallback(onFinish)
                }

                SHARE_TWITTER -> {
                    sendTweet(onFinish)
                    finish()
                }

                SHARE_EMAIL -> {
                    sendEmail()
                    finish()
                    onFinish(false)
                }

                SHARE_WHATSAPP -> {
                    sendWhatsapp()
                    finish()
                    onFinish(false)
                }

                SHARE_HANGOUTS, SHARE_OTHER -> {
                    sendGeneric()
                    finish()
                    onFinish(false)
                }

                SHARE_MYFOLDER -> {
                    this@Share.folderCallback?.saveMyFolder(shareContent?.getString(KEY_ID))
                    finish()
                    onFinish(false)
                }

                SHARE_REPORT_COMMENTS -> {
                    Log.d(TAG, "Report comments! :-)")
                    reportComments()
                    finish()
                    onFinish(false)
                }
            }
            // folderCallback is single use: it is cleared after any code, so SHARE_MYFOLDER works
            // again only after share() sets a new one.
            this.folderCallback = null
        }
    }

    private fun shareFacebookCallback(): FacebookCallback<Sharer.Result> {

        // Shows a toast on success or error and stays silent on cancel; the toast is skipped when
        // there is no activity context.
        return object  : FacebookCallback<Sharer.Result> {
            override fun onSuccess(result: Sharer.Result) {
                if(shareAct?.applicationContext!=null)
                    Toast.makeText(shareAct?.applicationContext,shareAct?.getText(R.string.postExitoso),Toast.LENGTH_SHORT).show()
            }

            override fun onCancel() {}
            override fun onError(error: FacebookException) {
                if(shareAct?.applicationContext!=null)
                    Toast.makeText(shareAct?.applicationContext,shareAct?.getText(R.string.errorServicio),Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Permite realizar un share directo en Facebook
     */
    private fun postFacebook() {
        // A SocialConfig link comes first; without one, a Bundle with KEY_CONTENT_TYPE 2 is shared
        // as a downloaded photo, and one whose KEY_TYPE equals TYPE_APP as its SHARE_URL link. Any
        // other case shows nothing.
        val sc = findSocialConfig(SocialConfig.SHARE_TYPE.FACEBOOK)

        val callbackManager = CallbackManager.Factory.create()

        if(shareContent != null && shareAct != null) {
            // toString turns a missing value into the text "null", which downloadBitmap cannot
            // open, so it returns null and no photo dialog shows.
            val urlImg = shareContent!!.getString(KEY_IMGURL).toString()

            if (sc != null) {
                val shareUrl = sc.urlShare
                val shareDialog = ShareDialog(shareAct!!)
                val shareLinkContent = ShareLinkContent.Builder().setContentUrl(Uri.parse(shareUrl))
                shareDialog.registerCallback(callbackManager, shareFacebookCallback())
                shareDialog.show(shareLinkContent.build() , ShareDialog.Mode.WEB)
            } else if (shareContent!!.getInt(KEY_CONTENT_TYPE) == 2) {
                // The photo is downloaded on the calling thread before the dialog opens; a failed
                // download skips sharing without a message.
                val image = downloadBitmap(urlImg)
                if (image != null) {
                    val shareDialog = ShareDialog(shareAct!!)
                    val shareImageContent = SharePhotoContent.Builder()
                    shareImageContent.addPhoto(SharePhoto.Builder().setBitmap(image).build())
                    shareDialog.registerCallback(callbackManager, shareFacebookCallback())
                    shareDialog.show(shareImageContent.build(), ShareDialog.Mode.WEB)
                }
            } else if (shareContent!!.getInt(KEY_TYPE) == TYPE_APP) {
                val url = shareContent!!.getString(KEY_URLSHARE).toString()
                val shareDialog = ShareDialog(shareAct!!)
                val shareAppContent = ShareLinkContent.Builder().setContentUrl(Uri.parse(url))
                shareDialog.registerCallback(callbackManager, shareFacebookCallback())
                shareDialog.show(shareAppContent.build(), ShareDialog.Mode.WEB)
            }
        }
    }

    /**
     * Permite realizar el share de un tweet
     * @param onFinish se invoca al terminar
     */
    private fun sendTweet(onFinish: (Boolean) -> Unit = {}) {
        val sc = findSocialConfig(SocialConfig.SHARE_TYPE.TWITTER)

        if(shareContent != null) {
            var comentario = shareContent!!.getString(KEY_COMENTARIO);
            // Text and link come from the SocialConfig title and urlShare; without one, from
            // SHARE_TITLE and SHARE_URL, with SHARE_APPURL used when SHARE_URL is null or empty.
            val sharUrl = if (sc != null) {
                val shareText = sc.title
                val shareUrl = sc.urlShare
                shareText to shareUrl
            } else {
                var shareText = shareContent!!.getString(KEY_TITLE)
                val shareUrl = shareContent!!.getString(KEY_URLSHARE).let {
                    if (it.isNullOrEmpty()) {
                        shareContent!!.getString(KEY_APPURL)
                    } else {
                        it
                    }
                }

                // For KEY_CONTENT_TYPE 2 the link is also appended to the text, e.g. "Hola" and
                // "u" give "Hola u".
                if (shareContent!!.getInt(KEY_CONTENT_TYPE) == 2) {
                    shareText = "$shareText $shareUrl"
                }

                shareText to shareUrl
            }

            // A user comment replaces the text entirely; the text is used only when the comment is
            // null or empty.
            if(comentario == null || comentario == ""){
                comentario = sharUrl.first
            }

            shareAct?.let {
                // With the PKG_TWITTER app installed the post goes to it as plain text "comment
                // link"; otherwise the web intent page opens in a Custom Tab with url, text and
                // lang=es as query parameters.
                if(Util.isPackageInstalled(it, PKG_TWITTER)){
                    val sendIntent = Intent()
                    sendIntent.action = Intent.ACTION_SEND
                    sendIntent.type = MIME_TYPE_TP
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "$comentario ${sharUrl.second}")
                    sendIntent.setPackage(PKG_TWITTER) //Para twitter
                    it.startActivity(sendIntent)
                }else{
                    val baseUrl = Uri.Builder().scheme("https").path("x.com/intent/tweet")
                        .appendQueryParameter("url", sharUrl.second)
                        .appendQueryParameter("text", comentario)
                        .appendQueryParameter("lang", "es")
                        .build()

                    CustomTabsIntent.Builder().build()
                        .launchUrl(it,baseUrl)
                }

                // Runs right after the launch in both branches; it is not called when shareAct or
                // shareContent is null.
                onFinish(false)
            }
        }
    }

    @Suppress("DEPRECATION", "LocalVariableName")
    private fun sendEmail(){
        // With a SocialConfig the mail is composed by EmailActivity, which gets the template body
        // and subject, a service URL built like getWSUrl but fixed to "correo/", and the
        // identifiers also sent by getRequestParams. Without one, an HTML summary is turned into
        // plain text and offered through a mailto chooser.
        val sc = findSocialConfig(SocialConfig.SHARE_TYPE.EMAIL)

        if (shareContent != null) {
            if (sc != null) {
                val urlWS = "${shareConfig?.urlWs}correo/${shareConfig?.product}/android/${shareContent!!.get(KEY_TIPOWSS)}"
                val mail = Intent(shareAct!!, EmailActivity::class.java)
                    .putExtra("email_body",sc.content)
                    .putExtra("email_wsurl",urlWS)
                    .putExtra("email_subject",sc.title)
                    .putExtra("email_idapp", shareConfig?.idApp)
                    .putExtra("email_version", shareConfig?.appVersion)
                    .putExtra("email_grid", shareContent!!.getString(KEY_GRID))
                    .putExtra("email_finger",shareContent!!.getString(KEY_IS3IDFP))
                    .putExtra("email_user",shareContent!!.getString(KEY_USER))
                    .putExtra("email_service",shareConfig?.urlEmail)

                shareAct?.startActivity(mail)
            } else {
                val url = shareContent!!.getString(KEY_APPURL).toString()
                ContentValues().put(MediaStore.Images.Media.TITLE, "photo" + System.currentTimeMillis())
                var contentData = "<b> ${shareContent!!.getString(KEY_TITLE)}</b><br> "
                val _autor = shareContent!!.getString(KEY_AUTOR)
                // A null author is skipped; e.g. title "T" and author "A" give "<b> T</b><br> <br>
                // A  <br> " before the date and content are added.
                contentData += (if (_autor == null) "" else "<br> $_autor") + "  <br> "
                contentData += "${shareContent!!.getString(KEY_IS3FECHA)} <br> "
                contentData += shareContent!!.getString(KEY_CONTENT)
                // Html.fromHtml drops the tags, so the intent gets plain text.
                contentData = Html.fromHtml(contentData).toString()
                val contentMessage = "$contentData Fuente:$url"

                val title = "Compartir: "

                val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","",null))

                emailIntent.putExtra(Intent.EXTRA_SUBJECT, shareContent!!.getString(KEY_TITLE))
                emailIntent.putExtra(Intent.EXTRA_TEXT, contentMessage)

                shareAct?.startActivity(Intent.createChooser(emailIntent, title))
            }
        }
    }

    private fun sendWhatsapp(){
        val sc = findSocialConfig(SocialConfig.SHARE_TYPE.WHATSAPP)
        if(shareContent != null) {
            shareAct?.let {
                // Without the PKG_WHATSAPP app installed, its Play Store page opens instead and
                // nothing is shared.
                if(Util.isPackageInstalled(it,PKG_WHATSAPP)){
                    val sendIntent = Intent()
                    // With a SocialConfig its content is the whole message and the comment is
                    // empty, so the text starts with a space; otherwise SHARE_TITLE and
                    // SHARE_APPURL are joined.
                    val (comment, share_url) = if (sc != null) {
                        val comment = ""
                        val shareUrl = sc.content
                        comment to shareUrl
                    } else {
                        val comment = shareContent!!.getString(KEY_TITLE)
                        val shareUrl = shareContent!!.getString(KEY_APPURL)
                        comment to shareUrl
                    }

                    sendIntent.action = Intent.ACTION_SEND
                    sendIntent.type = MIME_TYPE_TP
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "$comment $share_url")
                    sendIntent.setPackage(PKG_WHATSAPP)
                    shareAct?.startActivity(sendIntent)
                }else{
                    //Instalar whatsapp
                    shareAct?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(URL_PLAY_STORE + PKG_WHATSAPP)))
                }
            }
        }
    }

    private fun sendGeneric(){
        // Same text rules as sendWhatsapp, except that a non-empty KEY_COMENTARIO replaces the
        // title; the intent names no package, so the system chooser lets the user pick any app.
        val sc = findSocialConfig(SocialConfig.SHARE_TYPE.DEFAULT)
        if(shareContent != null) {
            var comment = shareContent!!.getString(KEY_COMENTARIO)
            val (share_title, share_url) = if (sc != null) {
                val share_url = sc.content
                val share_title = ""
                share_title to share_url
            } else {
                val share_title = shareContent!!.getString(KEY_TITLE)
                val share_url = shareContent!!.getString(KEY_APPURL)
                share_title to share_url
            }

            if(comment == null || comment == ""){
                comment = share_title
            }
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = MIME_TYPE_TP
            sendIntent.putExtra(Intent.EXTRA_TEXT, "$comment $share_url")
            shareAct?.startActivity(Intent.createChooser(sendIntent, "Compartir: "))
        }
    }

    private fun reportComments(){
        Log.d(TAG, "Share.reportComments()")
        // Same two paths as sendEmail: EmailActivity with the report template when a
        // REPORT_COMMENTS SocialConfig exists, otherwise a mailto chooser with a plain-text
        // summary.
        val sc = findSocialConfig(SocialConfig.SHARE_TYPE.REPORT_COMMENTS)
        if (shareContent != null) {
            if (sc != null) {
                // The fixed URL template's [tipoWSS] and [idapp] parts are replaced by KEY_TIPOWSS
                // and idApp.
                val urlWS = "https://ws.publisher.example/wsnoticias/api/denuncia/[tipoWSS]/[idapp]"
                .replace("[tipoWSS]", "${shareContent!!.get(KEY_TIPOWSS)}")
                .replace("[idapp]", "${shareConfig?.idApp}")
                Log.d(TAG, "Share.reportComments() url:$urlWS")

                val mail = Intent(shareAct!!, EmailActivity::class.java)
                    .putExtra("email_body",sc.content)
                    .putExtra("email_wsurl",urlWS)
                    .putExtra("email_subject",sc.title)
                    .putExtra("email_idapp", shareConfig?.idApp)
                    .putExtra("email_version", shareConfig?.appVersion)
                    .putExtra("email_grid", shareContent!!.getString(KEY_GRID))
                    .putExtra("email_finger",shareContent!!.getString(KEY_IS3IDFP))
                    .putExtra("email_user",shareContent!!.getString(KEY_USER))
                    .putExtra("email_service",shareConfig?.urlEmail)

                shareAct?.startActivity(mail)

            } else {
                val url = shareContent!!.getString(KEY_APPURL).toString()
                ContentValues().put(MediaStore.Images.Media.TITLE, "photo" + System.currentTimeMillis())
                val contentData = "<b>${shareContent!!.getString(KEY_TITLE)}</b>" +
                        "<br><br>${shareContent!!.getString(KEY_AUTOR)}" +
                        "<br>${shareContent!!.getString(KEY_IS3FECHA)}" +
                        "<br>${shareContent!!.getString(KEY_CONTENT)}"
                val contentMessage = "${Html.fromHtml(contentData)} Fuente:$url"

                val title = "Compartir: "
                val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","",null))
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, shareContent!!.getString(KEY_TITLE))
                emailIntent.putExtra(Intent.EXTRA_TEXT, contentMessage)

                shareAct?.startActivity(Intent.createChooser(emailIntent, title))
            }
        }
    }

    private fun findSocialConfig(type: SocialConfig.SHARE_TYPE, idSistema: Int? = null, idCatalogo: String? = null): SocialConfig? {
        // Returns the first downloaded entry of the given type, or null. If no download was ever
        // started it downloads now, blocking the calling thread; the empty list that share() and
        // shareBy install prevents this, even after their download failed.
        Log.d(TAG, "findSocialConfig()  type.name: ${type.name}")

        if(socialConfigs == null){
            socialConfigs = mutableListOf()

            downloadConfigs(socialConfigs!!,idSistema,idCatalogo)
        }

        return socialConfigs!!.firstOrNull{ it.type == type }
    }

    /**
     * Notified by share() right after it starts ComunidadesActivity, on the IO thread.
     */
    interface OnCompleteShare {
        fun onDialogShown()
    }

    interface FinalCallback {
        fun onEverythingComplete()
    }
}
