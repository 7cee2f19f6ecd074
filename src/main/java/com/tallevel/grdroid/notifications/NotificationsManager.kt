/*
 * Posts user-facing messages: either a custom toast through Utilities, or a system notification on
 * a caller-given channel that opens an optional URL when tapped. createNotification fills in a
 * default title, builds the tap intent and its PendingIntent, applies an optional color and the
 * expanded text style, then posts through the system NotificationManager. Any failure is only
 * logged.
 */
package com.tallevel.grdroid.notifications

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities

object NotificationsManager {

    private const val TAG = "NotificationsManager"

    @JvmStatic
    fun sendToast(ctx: Context, message: String?, duration: Int) {
        Utilities.showCustomToast(message, duration, 2, ctx)
    }

    /**
     * JvmOverloads also emits a Java overload without iColor, which then defaults to 0 and leaves
     * the color unset.
     */
    @JvmStatic
    @JvmOverloads
    fun createNotification(ctx: Context, title: String?, content: String?,
                           channel: String, url: String?, iColor: Int = 0) {
        var title = title
        try {
            if (Utilities.isNullorEmpty(title))
                title = ctx.resources.getString(com.tallevel.grdroid.R.string.app_name)
            val ic_notification = com.tallevel.grdroid.R.mipmap.ic_notification
            val intent = if (Utilities.isNullorEmpty(url)) {
                Intent()
            } else {
                Intent(Intent.ACTION_VIEW, Uri.parse(url))
            }
            val builder = NotificationCompat.Builder(ctx, channel)
            // From API 31 every PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
            // added there; older releases get only FLAG_UPDATE_CURRENT.
            val flags = if (Build.VERSION.SDK_INT >= 31)
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            else
                PendingIntent.FLAG_UPDATE_CURRENT

            builder.setContentText(content)
                .setContentTitle(title)
                .setSmallIcon(ic_notification)
                .setAutoCancel(true)
                .setTicker(title)
                .setContentIntent(
                    PendingIntent.getActivity(ctx, 0, intent, flags)
                )

            // iColor is read as a color resource id; 0 means no accent color.
            if (iColor != 0) {
                builder.color = ContextCompat.getColor(ctx, iColor)
            }

            val bstyle = NotificationCompat.BigTextStyle(builder)
            bstyle.bigText(content).setBigContentTitle(title)
            builder.setStyle(bstyle)
            val notificationManager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // notify replaces any shown notification with the same id, so the computed id decides
            // whether this one stacks or overwrites.
            notificationManager.notify(
                Utilities.coarseInt(Utilities.getRandom(),
                    System.currentTimeMillis().toInt()
                ),builder.build()
            )
        } catch (e: Exception) {
            // Errors are swallowed after logging, so callers get no signal that nothing was
            // posted.
            Log.e(TAG, "createNotification::" + e.message)
        }
    }

}
