/*
 * Sends a subscription-linking URI to whichever app handles ACTION_VIEW, then closes without
 * showing a screen of its own. start() stores the URI as the intent data and onCreate reads it
 * back.
 */
package com.tallevel.noticiasplay.activities

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import com.tallevel.grdroid.log.Log

/**
 * Opens the subscription-linking page the linking dialog carries, then closes. A null or empty
 * url closes at once.
 */
class StartSubscriptionLinkingActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent?.data
        if (url != null && url != Uri.EMPTY) {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, url))
            } catch (e: ActivityNotFoundException) {
                Log.e(TAG, "No activity to open $url")
            }
        }
        // finish() runs in every case, including a missing URL or no handler, so this activity
        // never stays open.
        finish()
    }

    companion object {
        private const val TAG = "StartSubscriptionLinking"

        fun start(context: Context, subscriptionLinkingUrl: Uri?) {
            val intent = Intent(context, StartSubscriptionLinkingActivity::class.java)
                .setData(subscriptionLinkingUrl)
            // Starting an activity from a non-Activity context, such as the application or a
            // service, requires NEW_TASK, or Android throws.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
