/*
 * Decides whether a start-up message from the server should be shown, shows it as a dialog that
 * cannot be cancelled, and turns the button pressed into a response code for a
 * DialogResponseListener. shouldSendMsj filters by app version, OS and message type, reading saved
 * settings for one-time and repeating messages. sendMessage stores the listener and message in the
 * object's shared fields, and only then shows the dialog on the main thread. The click handler
 * later reads those fields, so a second sendMessage before a click replaces what the first dialog
 * will act on.
 */
package com.tallevel.noticiasplay.views

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import androidx.fragment.app.FragmentActivity
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.interfaces.DialogResponseListener
import com.tallevel.noticiasplay.objects.MensajeInicio
import com.tallevel.noticiasplay.utilities.Config
import com.tallevel.noticiasplay.utilities.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object DialogMensajeInicio {
    /**
     * Shared by every dialog shown; each sendMessage call overwrites both fields.
     */
    private var rListener: DialogResponseListener? = null
    private var msj: MensajeInicio? = null
    private const val TIPO_CONTINUAR = 1
    private const val TIPO_DETENER = 2
    private const val TIPO_UNICO = 3
    private const val TIPO_REPETIR = 4
    private const val TIPO_UPDATE = 5
    const val RESP_CONTINUE = 0
    const val RESP_CLOSE = 1
    const val RESP_BROWSE_CONTINUE = 2
    const val RESP_BROWSE_CLOSE = 3
    /**
     * 86,400,000 ms, used to turn the message's day count into milliseconds.
     */
    private const val ONEDAY = 1000 * 60 * 60 * 24

    fun sendMessage(
        message: MensajeInicio?,
        activity: FragmentActivity?,
        listener: DialogResponseListener?,
        appName: String,
        iconResId: Int
    ) {
        // With no activity or message, nothing is stored and no dialog is shown.
        if (activity == null || message == null) return

        rListener = listener
        msj = message

        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch {
            showMessage(
                activity, message.mensaje,
                if (Utilities.isNumeric(message.tipo)) message.tipo!!.toInt() else 0,
                appName,
                iconResId
            )
        }
    }

    fun shouldSendMsj(context: Context, mensaje: MensajeInicio, versionApp: String?): Boolean {
        // `&&` binds tighter than `||`: the version must match ignoring case, and os must be 0
        // (any device) or equal the device SDK level.
        val valid = mensaje.version.equals(versionApp, ignoreCase = true) && mensaje.os == 0 ||
                mensaje.version.equals(versionApp, ignoreCase = true) && Build.VERSION.SDK_INT == mensaje.os

        if (valid) {
            val tipo =
                if (Utilities.isNumeric(mensaje.tipo)) mensaje.tipo!!.toInt() else 0
            when (tipo) {
                TIPO_CONTINUAR, TIPO_DETENER, TIPO_UPDATE -> return true
                TIPO_UNICO -> {
                    val msg =
                        Utils.getDataManager(context).getConfig(Config.MSG_UNICO)
                    // A one-time message is shown until its text equals, ignoring case, the text
                    // that execute saves after a click.
                    return !mensaje.mensaje.equals(msg, ignoreCase = true)
                }
                TIPO_REPETIR -> return shouldRepeat(context, mensaje)
                else -> return false
            }
        }
        // Reached only when valid is false, so this returns false.
        return valid
    }

    private fun shouldRepeat(context: Context, mensaje: MensajeInicio): Boolean {
        // A non-numeric day count always repeats, and a count of 0 or less never does. For
        // example, dias "2" gives 172,800,000 ms; with a saved timestamp of 1,000,000 the message
        // shows again once the clock passes 173,800,000. A missing timestamp counts as 0.
        if (Utilities.isNumeric(mensaje.dias)) {
            val lms =
                java.lang.Long.parseLong(mensaje.dias!!) * ONEDAY
            if (lms > 0) {
                val msTstamp =
                    Utils.getDataManager(context).getConfig(Config.MSG_TIMESTAMP)
                var lts =
                    if (Utilities.isNumeric(msTstamp)) java.lang.Long.parseLong(
                        msTstamp
                    ) else 0L
                lts += lms
                if (lts < System.currentTimeMillis()) {
                    return true
                }
            }
        } else return true
        return false
    }

    private fun showMessage(
        context: Context,
        mensaje: String?,
        tipo: Int,
        appName: String,
        iconResId: Int
    ) {
        val listener = DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            // Without a listener the dialog only closes, so no timestamp or one-time text is saved
            // either.
            if (rListener != null)
                execute(context, tipo, which)
        }

        val builder = AlertDialog.Builder(context)
            .setTitle(appName)
            .setMessage(mensaje)
            .setIcon(context.resources.getDrawable(iconResId))
            .setCancelable(false)
        // With no URL and a type other than update there is a single button, and it is negative.
        // Its clicks therefore map to the non-browse responses in execute.
        if (Utilities.isNullorEmpty(msj!!.url) && tipo != TIPO_UPDATE) {
            builder.setNegativeButton("Aceptar", listener)
        } else {
            builder.setPositiveButton("Aceptar", listener)
            builder.setNegativeButton("Cancelar", listener)
        }

        builder.show()
    }

    private fun execute(context: Context, tipo: Int, response: Int) {
        when (tipo) {
            TIPO_REPETIR -> {
                Utils.getDataManager(context)
                    .saveConfig(Config.MSG_TIMESTAMP, System.currentTimeMillis().toString(), true)
                // The positive button, offered when a URL exists, asks the caller to browse; any
                // other button just continues.
                rListener!!.response(if (response == AlertDialog.BUTTON_POSITIVE) RESP_BROWSE_CONTINUE else RESP_CONTINUE)
            }
            TIPO_UNICO -> {
                Utils.getDataManager(context)
                    .saveConfig(Config.MSG_UNICO, msj!!.mensaje, true)
                rListener!!.response(if (response == AlertDialog.BUTTON_POSITIVE) RESP_BROWSE_CONTINUE else RESP_CONTINUE)
            }
            TIPO_UPDATE -> {
                // The message object is the one passed to sendMessage, so the caller sees the
                // store URL from config in place of its own before the response arrives.
                msj!!.url = Utils.getDataManager(context)
                    .getConfig(Config.URL_ANDROID_MARKET)
                rListener!!.response(if (response == AlertDialog.BUTTON_POSITIVE) RESP_BROWSE_CLOSE else RESP_CONTINUE)
            }
            TIPO_CONTINUAR -> rListener!!.response(if (response == AlertDialog.BUTTON_POSITIVE) RESP_BROWSE_CONTINUE else RESP_CONTINUE)
            // A stopping message closes the app on either button, after browsing if positive was
            // pressed.
            TIPO_DETENER -> rListener!!.response(if (response == AlertDialog.BUTTON_POSITIVE) RESP_BROWSE_CLOSE else RESP_CLOSE)
        }
    }
}
