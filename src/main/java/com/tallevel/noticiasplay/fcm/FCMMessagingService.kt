/*
 * Receives Firebase Cloud Messaging pushes and turns their data maps into system notifications
 * that open either the main screen or the radio screen. onMessageReceived reads the push
 * configuration number and splits messages by sender: topic messages may be gated by user type and
 * LAN access, while direct messages go through a type filter. Both paths end in showNotification,
 * except audio multimedia messages, which go to launchPlaybackService. showNotification copies the
 * payload into instance fields, and getExtras and setSoundVibration then read those fields back,
 * so the fields must be assigned before either runs.
 */
package com.tallevel.noticiasplay.fcm

import android.Manifest
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.tallevel.grdroid.cierre.Cierre
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.grdroid.utilerias.Utilities.Companion.coarseInt
import com.tallevel.grdroid.utilerias.Utilities.Companion.isNullorEmpty
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.activities.RadioActivity
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Prefs
import com.tallevel.noticiasplay.utilities.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Service entry point for incoming pushes and token refreshes; every notification it posts uses
 * the breaking-news or custom channel.
 */
class FCMMessagingService : FirebaseMessagingService() {

    /**
     * Per-message payload copied by showNotification (snd is also set by launchPlaybackService);
     * getExtras builds the launch bundle from these values rather than from the data map.
     */
    private var                id:                 String? = null
    private var              tpo:                 String? = null
    private var              sec:                 String? = null
    private var              not:                 String? = null
    private var              msg:                 String? = null
    private var              snd:                 String? = null
    private var              img:                 String? = null
    private var              rsm:                 String? = null
    private var              itp:                 String? = null
    private var              pdo:                 String? = null
    private var              web:                 String? = null
    private var       contentText:                 String? = null
    private var            msgId:                    Int   = 0
    private var enableMiCarpeta:                   Boolean = false
    /**
     * Result of the most recent LAN access check, overwritten for each topic message handled when
     * the configuration is non-zero.
     */
    private var isAuthorizedLAN = false
    /**
     * True when topic display is forced by the "1" config flag or the device has LAN access; it is
     * recomputed under topicLock for every such topic message.
     */
    var pn_activate_topic = false
    /**
     * Serialises the topic branch so one message's LAN check, flag update and display finish
     * before the next topic message starts.
     */
    private val topicLock = Mutex()
    /**
     * Dispatch depends on the parsed configuration and on whether the sender starts with
     * "/topics/"; for example, with configuration 0 a sender of "/topics/news" goes to
     * processTopicMessage with topic "news".
     */
    override fun onMessageReceived(message: RemoteMessage) {
        val from  = message.from
        val data  = message.data
        Log.i(TAG, "onMessageReceived() from:$from | data:$data")

        val mostrarTopic = (Utils.getDataManager(this).getConfig(Config.PN_MOSTRAR_TOPIC) == "1")//LAN
        // A missing or non-numeric configuration parses to 0, which selects the ungated branch
        // below.
        val pnConfiguration : Int = getPNConfiguration(Utils.getDataManager(this).getConfig(Config.PN_CONFIGURATION) ?: "")
        Log.d(TAG, "onMessageReceived() pnConfiguration:$pnConfiguration|mostrarTopic:$mostrarTopic")
        // With configuration 0 there is no user or LAN gating: a null sender counts as a direct
        // message and reaches processNormalMessage.
        if( pnConfiguration == 0 ) {
            if (from != null && from.startsWith(TOPICS)) {
                Log.d(TAG, "Processing \"Topic\" PushNotification...")
                processTopicMessage(data = data, topic = from.replace("/topics/", ""))
            } else {
                Log.d(TAG, "Processing \"Multicast\" PushNotification...")
                processNormalMessage(data = data)
            }
        }else {
            // With a non-zero configuration, a message whose sender is null matches neither branch
            // and is dropped.
            if (from != null && !from.startsWith(TOPICS)) {
                Log.d(TAG, "Processing \"Multicast\" Notification...")
                processNormalMessage(data = data)
            } else if (from != null && from.startsWith(TOPICS)) {
                Log.d(TAG, "Processing \"Topic\" Notification...")
// The LAN check is a suspend call, so the topic work runs on the IO dispatcher and
// onMessageReceived returns before any notification is shown.
CoroutineScope(Dispatchers.IO).launch{

                topicLock.withLock {
                isAuthorizedLAN = callAccessApi(applicationContext)
                if (mostrarTopic || isAuthorizedLAN) {
                    pn_activate_topic = true
                } else {
                    pn_activate_topic = false
                }
                Log.i(
                    TAG,
                    "onMessageReceived() pnConfiguration:$pnConfiguration|mostrarTopic:$mostrarTopic|isAuthorizedLAN:$isAuthorizedLAN|pn_activate_topic:$pn_activate_topic"
                )
                // Two gates must both pass: pn_activate_topic (config flag or LAN), and the
                // user-type/LAN rule for the configuration number.
                val mustShowTopicNotification = mustShowTopicNotification(pnConfiguration,isAuthorizedLAN)
                if (pn_activate_topic) {
                    Log.d(TAG, "Processing \"Topic\" Notification... - mustShowTopicNotification:$mustShowTopicNotification|isAuthorizedLAN:$isAuthorizedLAN")
                    if (mustShowTopicNotification)
                        processTopicMessage(
                            data = data,
                            topic = from.replace("/topics/", "")
                        )
                }
                }
            }
            }
        }
    }
    /**
     * Wraps the LAN check so it can be awaited inside the locked coroutine.
     */
    private suspend fun callAccessApi(ctx: Context):Boolean{
        return Utils.hasLanAccess(ctx, TAG)
    }
    /**
     * An empty token is ignored; otherwise it is stored, then the device is registered with it,
     * and alerts are sent only if registration reports success.
     */
    override fun onNewToken(token: String) {
        Log.d(TAG, "onNewToken(): $token")
        if (!Utilities.isNullorEmpty(token)) {
            Utils.getDataManager(this).saveConfig(Config.PN_GCM_REG_TOKEN, token, true)
            val success = PushNotification.configuraDispositivo(this, token)
            if (success) {
                PushNotification.sendAlertsOnNotification(this)
            } else {
                Log.w(TAG, "No se pudo registrar dispositivo con token:$token.")
            }
        }
    }

    /**
     * Topic payloads skip the type filter used for direct messages, so a "son" message, or one of
     * any other type, can reach showNotification here.
     */
    private fun processTopicMessage(data: Map<String, String>, topic: String? = null) {
        val breakingNewsSettings = Prefs.getBreakingNewsSettings(applicationContext)
        // The user's breaking-news preference is the only filter; when it is off, the message is
        // dropped silently.
        when (breakingNewsSettings.shouldShowNotification) {
            true -> showNotification(data)
            else -> { }
        }

    }

    /**
     * An empty data map is ignored without logging.
     */
    private fun processNormalMessage(data: Map<String, String>) {
        if (!data.isEmpty()) {
            val tpo = data[KEY_TPO]
            val itp = data[KEY_ITP]
            // "bkn" must match exactly, while "mmd" and "apn" match in any case; any other type,
            // including "son", is logged and dropped.
            if ((TPO_BKN == tpo || TPO_MMD.equals(tpo, ignoreCase = true) || TPO_APN.equals(
                    tpo,
                    ignoreCase = true
                )) == false
            ) {
                Log.w(TAG, "Tipo de notificación desconocido.")
                return
            }
            // Only multimedia messages whose interpage type is "4" start the radio notification;
            // every other accepted message gets the standard notification.
            if (TPO_MMD.equals(tpo, ignoreCase = true) && ITP_AUDIO == itp) {
                launchPlaybackService(data)
            } else {
                showNotification(data)
            }
        }
    }

    /**
     * Posts a radio notification that opens RadioActivity, with a play icon tinted in the accent
     * colour as its large image.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    private fun launchPlaybackService(data: Map<String, String>) {
        Log.i(TAG, "launchRadioReforma()")
        val id = data[KEY_ID]
        val trk = data[KEY_TRK]
        val msg = data[KEY_MSG]
        val rsm = data[KEY_RSM]
        val img = data[KEY_IMG]
        snd = data[KEY_SND]
        // The drawable is rendered into a bitmap at its intrinsic size, because setLargeIcon takes
        // a Bitmap.
        val drawable = ContextCompat.getDrawable(applicationContext, R.drawable.ic_play)!!
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.setTint(ContextCompat.getColor(this, R.color.colorAccent))
        drawable.draw(canvas)
        val intent = Intent(this, RadioActivity::class.java)
        intent.putExtra("expContentId", "radio")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        val pendingIntentFlagUpdateCurrent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        // The request code merges the open-action mask with the numeric id so each message gets
        // its own PendingIntent; for example, id "42" gives 0x10000000 or 42 = 268435498.
        val pendingIntent = PendingIntent.getActivity(
            this,
            MASK_ACTION_OPEN or Utilities.coarseInt(id, 0),
            intent,
            pendingIntentFlagUpdateCurrent
        )
        val mBuilder = NotificationCompat.Builder(this, CHANNEL_BN)
            .setContentTitle(msg)
            .setContentText(rsm)
            .setSmallIcon(R.mipmap.ic_notification)
            .setLargeIcon(bitmap)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
        mBuilder.color = ContextCompat.getColor(this, R.color.colorAccent)
        // tiempoTranscurrido runs first and updates the stored timestamp even on API 26 and above,
        // where sound and vibration are not set here.
        when {
            tiempoTranscurrido() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O -> {
                setSoundVibration(mBuilder)
            }
            else -> { }

        }
        // Without notification permission, nothing is posted and no error is raised.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            // A missing or non-numeric id becomes 0, so such messages reuse and replace the same
            // notification slot.
            NotificationManagerCompat.from(this).notify(Utilities.coarseInt(id, 0), mBuilder.build())
        }
    }

    /**
     * Builds the MainActivity extras from the payload fields, so it gives correct values only
     * after showNotification has assigned them.
     */
    private fun getExtras(): Bundle
    {
        val bundle = Bundle()
        bundle.putBoolean(KEY_INTENT_PN, true)
        bundle.putBoolean(KEY_IS_WIDGET, true)
        // The action comparison ignores case, but the when below does not; "MMD" therefore gives
        // action 6 and still gets no article or section keys.
        bundle.putInt(KEY_ACTION, if (TPO_MMD.equals(tpo, ignoreCase = true)) 6 else 5)
        // A non-numeric or missing section becomes 0; for example, "15" gives 15 and "abc" gives
        // 0.
        val sectionId = if (Utilities.isNumeric(sec)) sec!!.toInt() else 0
        bundle.putInt(KEY_SECCION_ID, sectionId)
        bundle.putString( KEY_ID , id  )
        bundle.putString( KEY_SEC, sec )
        bundle.putString( KEY_NOT, not )
        bundle.putString( KEY_MSG, msg )
        bundle.putString( KEY_SND, snd )
        bundle.putString( KEY_IMG, img )
        bundle.putString( KEY_RSM, rsm )
        bundle.putString( KEY_ITP, itp )
        bundle.putString( KEY_PDO, pdo )
        bundle.putString( KEY_NOTIF_TEXT, contentText )
        // Article-type messages use "not" as the article id, multimedia ones use "pdo", and
        // surveys put "pdo" under the survey keys; for any other type, only the common keys are
        // set.
        when (tpo) {
            TPO_BKN,
            TPO_APN  -> { bundle.putString( KEY_ID_ART, not)
                      bundle.putString( KEY_ID_SEC, sec )
                      bundle.putInt( KEY_TYPE_ART, 1 )
            }
            TPO_MMD  -> { bundle.putString( KEY_ID_ART, pdo )
                      bundle.putString( KEY_ID_SEC, sec )
                      bundle.putInt( KEY_TYPE_ART, coarseInt(itp, 0) )
                     if (ITP_WEB == itp) {
                         bundle.putString(KEY_NOTIF_EXTERNAL_URL, web)
                     }
            }
            TPO_SONDEO  -> { bundle.putString( KEY_ID_SONDEO, pdo)
                             bundle.putInt( KEY_SONDEO,  coarseInt(itp, 0))
            }
        }
        return bundle
    }
    /**
     * runBlocking lets the suspending image load finish before the notification is built, and it
     * blocks the calling thread while the image downloads.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    private fun showNotification(data: Map<String, String>) = runBlocking {
        val context = this@FCMMessagingService
        tpo = data["tpo"]
        id = data["id"]
        sec = data["sec"]
        not = data["not"]
        msg = data["msg"]
        snd = data["snd"]
        img = data["img"]
        rsm = data["rsm"]
        itp = data["itp"]
        pdo = data["pdo"]
        web = data["web"]
        // For non-survey messages, the id comes from pdo for multimedia and from not for other
        // types, with id as the fallback; for example, tpo "bkn", not "123", id "7" gives 123, and
        // a missing "not" gives 7.
        if (TPO_SONDEO != tpo) {
            when (TPO_MMD) {
                tpo -> msgId = coarseInt(pdo, coarseInt(id, 0))
                else -> msgId = coarseInt(not, coarseInt(id, 0))
            }
            enableMiCarpeta = hasValidIdElement((if (TPO_MMD == tpo) pdo else not))
        } else msgId = coarseInt(pdo, coarseInt(id, 0))

        // With no summary, the app name is the title and msg is the body; with a summary, msg is
        // the title and the summary is the body.
        val title = if (isNullorEmpty(rsm)) resources.getString(R.string.app_name_gr ) else msg!!
        contentText = if (isNullorEmpty(rsm)) msg else rsm

        // Only "apn" messages, in any case, go to the custom channel; all others use the
        // breaking-news channel.
        val channel = if(TPO_APN.equals(tpo,ignoreCase = true)) CHANNEL_CUSTOM else CHANNEL_BN

        val intent = Intent(context, MainActivity::class.java)
        intent.putExtras(getExtras())
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        val pendingIntentFlagUpdateCurrent =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        // msgId serves as both the notification id and, under the mask, the PendingIntent request
        // code, so a later message with the same id updates both.
        val pendingIntent = PendingIntent.getActivity(
                context,
                MASK_ACTION_OPEN or msgId,
                intent,
                pendingIntentFlagUpdateCurrent
        )
        var bitmap: Bitmap? = null
        try
        {
            // Failure to load the image does not stop the notification; bitmap stays null and the
            // text style is used instead.
            val loader = Coil.imageLoader(context)
            val request = ImageRequest.Builder(context)
                    .data(img)
                    .allowHardware(false) // disable hardware bitmaps.
                    .build()
            loader.execute(request).let {
                if (it is SuccessResult)
                {
                    bitmap = (it.drawable).toBitmap()
                }
            }

        }
        catch (e: Exception)
        {
            Log.e(TAG, "exception:${e.message}")
        }

        val message = Utilities.fromHtml(contentText)?.toString()
        val appName = Utilities.fromHtml(title)?.toString()
        // The subtitle appears only when the title differs from the app name, which avoids
        // repeating the app name.
        var showSubTitle = ! (appName.isNullOrEmpty() || appName.equals(getString(R.string.app_name_gr), ignoreCase = true))

        // An image gives a big-picture layout, shown collapsed too on API 31 and above; without
        // one, the expanded text layout carries the body and the optional subtitle.
        val style = bitmap?.let {
            NotificationCompat.BigPictureStyle()
                    .bigPicture( bitmap )
                    .also {
                        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S )
                            it.showBigPictureWhenCollapsed( true )
                    }
        } ?: NotificationCompat.BigTextStyle()
                .bigText( message )
                .also { if( showSubTitle )
                    it.setBigContentTitle( appName )
                }

        val mBuilder = NotificationCompat.Builder(context, channel )
                .setContentText( message )
                .setSmallIcon( R.mipmap.ic_notification )
                .setVisibility( NotificationCompat.VISIBILITY_PUBLIC )
                .setAutoCancel( true )
                .setContentIntent(pendingIntent)
                .setStyle(style)

        when {
            showSubTitle -> mBuilder.setContentTitle( title )
            else -> { }

        }
        mBuilder.color = ContextCompat.getColor( context, R.color.colorAccent )
        when {
                tiempoTranscurrido() &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O -> setSoundVibration( mBuilder )
            else -> { }
        }
        if( ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS ) == PackageManager.PERMISSION_GRANTED )
            with( NotificationManagerCompat.from( context ) ) {
            // msgId is a unique integer your app uses to identify the
            // notification. For example, to cancel the notification, you can pass its ID
            // number to NotificationManagerCompat.cancel().
            notify(msgId, mBuilder.build())
        }
    }

    /**
     * Rate-limits alert sound: it returns true at most about once per second and stores the
     * current time only when it returns true.
     */
    private fun tiempoTranscurrido(): Boolean {
        val timeLastMessage: Long = Prefs.getPNPlaySound(applicationContext)
        val timeNewMessage: Long = System.currentTimeMillis()
        // The gap is in seconds; for example, 1500 ms since the last sound gives 1.5, which
        // exceeds ONE_SECOND, while 800 ms gives 0.8 and returns false.
        val deltaTime = (timeNewMessage - timeLastMessage) / 1000.0
        return if (deltaTime > ONE_SECOND) {
            Prefs.setPNPlaySound(applicationContext, System.currentTimeMillis())
            true
        } else false
    }

    /**
     * Sets sound and vibration on the builder for devices below API 26, where they are not taken
     * from a channel.
     */
    private fun setSoundVibration( mBuilder: NotificationCompat.Builder) {
        if (null != snd) {
            // The custom alert sound is used only when the snd value contains "dnews"; otherwise
            // the builder's sound is left unset.
            if (snd!!.contains("dnews")) {
                mBuilder.setSound(Uri.parse("android.resource://$packageName/${R.raw.dnews_alerta}"))
            }
        }
        // The vibration setting defaults to 0, meaning no vibration, when it is missing or not a
        // number.
        val vibration = coarseInt(Utils.getDataManager(this).getConfig(Config.PN_VIBRATION), 0)
        when (vibration) {
            VIBRATE_PRED -> {
                // The pattern waits 500 ms and then vibrates for 1000 ms.
                mBuilder.setVibrate(longArrayOf(500, 1000))
            }
            VIBRATE_NO   -> {
            }
            else         -> {
            }
        }
    }

    /**
     * An element id is valid only if it parses to a positive integer; missing, zero or non-numeric
     * values fail.
     */
    private fun hasValidIdElement(element: String?): Boolean {
        return coarseInt(element, 0) > 0
    }

    /**
     * Any string that does not parse as an Int, including an empty one, yields 0.
     */
    fun getPNConfiguration(value: String): Int {
        var _value = 0
        try {
            _value = value.toInt()
        }catch (e : Exception){

        }
        return _value
    }
    /**
     * Maps the configuration number to a rule based on user type (1, 3, or either) and LAN access;
     * unknown numbers return false.
     */
    private fun mustShowTopicNotification(_pnConfiguration: Int, isAuthorizedLAN: Boolean): Boolean {
        val userType = Cierre.getCredentials(this).userType
        Log.i(
            TAG,
            "mustShowTopicNotification()  pnConfiguration:$_pnConfiguration | userType:$userType | isAuthorizedLAN:$isAuthorizedLAN "
        )
        // The numbers match the SHOW_* constants in the companion; both 8 and 9 depend only on LAN
        // access.
        return when (_pnConfiguration) {
            0    -> {
                Log.i(TAG, "0) Notifications for all users")
                true
            }
            1    -> {
                Log.i(TAG, "1) Notifications only for subscribers")
                if (userType == 1) { true } else { false }
            }
            2    -> {
                Log.i(TAG, "2) Notifications only for subscribers and registered")
                return if (userType == 1 || userType == 3) { true } else { false }
            }
            3    -> {
                Log.i(TAG, "3) Notifications only for registered users")
                if (userType == 3) { true } else { false }
            }
            8    -> {
                Log.i(TAG, "8) Show Topic notifications in LAN | isAuthorizedLAN:$isAuthorizedLAN")
                if (isAuthorizedLAN) { true } else { false }
            }
            9    -> {
                Log.i(TAG, "9) Show notifications to all users in LAN")
                if (isAuthorizedLAN) { true } else { false }
            }
            10   -> {
                Log.i(TAG, "10) Show notifications to subscribers in LAN")
                if (userType == 1 && isAuthorizedLAN) { true } else { false }
            }
            11   -> {
                Log.i(TAG, "11) Show notifications to registered and suscribers users in LAN")
                return if ((userType == 1 || userType == 3) && isAuthorizedLAN) { true } else { false }
            }
            12   -> {
                Log.i(TAG, "12) Show notifications to registered users in LAN")
                return if ((userType == 3) && isAuthorizedLAN) { true } else { false }
            }
            else -> { false }
        }
    }

    /**
     * Holds payload keys, type codes, intent-extra keys, channel ids and the configuration numbers
     * that mustShowTopicNotification switches on.
     */
    companion object {
        const val TAG                           = "FCMMessagingService"
        const val TOPICS                        = "/topics/"
        private const val KEY_ID                = "id"
        private const val KEY_TPO               = "tpo"
        private const val KEY_SEC               = "sec"
        private const val KEY_NOT               = "not"
        private const val KEY_MSG               = "msg"
        private const val KEY_SND               = "snd"
        private const val KEY_IMG               = "img"
        private const val KEY_ITP               = "itp"
        private const val KEY_PDO               = "pdo"
        private const val KEY_RSM               = "rsm"
        private const val KEY_TRK               = "trk"
        // Types of notifications
        private const val KEY_WEB               = "web"
        private const val TPO_BKN               = "bkn"
        private const val TPO_MMD               = "mmd"
        private const val TPO_APN               = "apn"
        private const val TPO_SONDEO            = "son"
        // Types of interPage
        const val ITP_AUDIO                     = "4"
        const val ITP_WEB                       = "5"
        // Sound Configuration
        private const val SOUND_NO              = 0
        private const val SOUND_PRED            = 1
        // Vibration Configuration
        private const val VIBRATE_NO            = 0
        private const val VIBRATE_PRED          = 1
        // Mask value to identify PendingIntent for openActivity action
        const val MASK_ACTION_OPEN              = 1 shl 28 // 268435456 or 0x10000000
        // Keys to be used in extras bundle for intent in notifications
        const val KEY_NOTIF_TEXT                = "notifText"
        const val KEY_NOTIF_EXTERNAL_URL        = "notifExternalUrl"
        const val KEY_IS_WIDGET                 = "isWidget"
        const val KEY_INTENT_PN                 = "intentPn"
        const val KEY_ACTION                    = "action"
        const val KEY_SECCION_ID                = "seccionId"
        const val KEY_ID_ART                    = "idArtlaunchPlaybackService"
        const val KEY_TYPE_ART                  = "typeArt"
        const val KEY_ID_SEC                    = "idSec"
        const val KEY_ID_SONDEO                 = "idSondeo"
        const val KEY_SONDEO                    = "sondeo"
        // Channels for notifications
        const val CHANNEL_BN                    = "breaking_news"
        const val CHANNEL_CUSTOM                = "custom_notifications"
        // One second
        const val ONE_SECOND                    = 1
        /**
         * Configurations 0 to 3 gate by user type only, and 8 to 12 also need LAN access.
         */
        const val SHOW_ALL_USERS                = 0
        const val SHOW_SUBSCRIBERS              = 1
        const val SHOW_SUBSCRIBERS_REGISTERED   = 2
        const val SHOW_REGISTERED               = 3

        const val SHOW_TOPICS_IN_LAN                    = 8
        const val SHOW_ALL_USERS_IN_LAN                 = 9
        const val SHOW_SUBSCRIBERS_IN_LAN               = 10
        const val SHOW_SUBSCRIBERS_REGISTERED_IN_LAN    = 11
        const val SHOW_REGISTERED_IN_LAN                = 12

    }
}
