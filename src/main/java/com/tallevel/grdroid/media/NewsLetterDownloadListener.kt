/*
 * Handles the newsletter subscription reply. Once the download completes, it reads the "string"
 * entry from the shared ContentValues. If that entry contains a pipe, it toasts a message and
 * hides the newsletter container.
 */
package com.tallevel.grdroid.media

import android.content.ContentValues
import android.content.Context

import com.tallevel.grdroid.interfaces.DownloadListener
import com.tallevel.grdroid.utilerias.Utilities

import java.util.Locale

class NewsLetterDownloadListener(
    val response: ContentValues,
    val programa: String?,
    val ctx: Context,
    val activity: BaseMediaActivity
) : DownloadListener {

    override fun onXMLReady(fileOK: Boolean) {
        if (fileOK && response.size() > 0) {
            val nlMessage = response.getAsString("string")

            if ((nlMessage != null) && nlMessage.contains("|")) {
                // For "a|b" the toast shows "a" with {programa} replaced. Any text containing
                // "error", in any case, becomes a fixed unavailable message instead.
                val msg = (if (nlMessage.lowercase(Locale.ROOT)
                        .contains("error")
                ) "No disponible por el momento."
                else nlMessage.split("\\|".toRegex()).toTypedArray()[0]).replace(
                    "{programa}", programa ?: ""
                )
                Utilities.showCustomToast(Utilities.fromHtml(msg).toString(), 1, 1, ctx)
                activity.showNewsLetterContainer(false)
            }

        }
    }

    override fun onImagesReady() {

    }

}
