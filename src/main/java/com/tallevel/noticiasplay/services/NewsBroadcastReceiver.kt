/*
 * Filters incoming broadcasts by action and invokes the callback given at construction only for
 * ACTION_NEWS_UPDATED. Any other action delivered to it is ignored.
 */
package com.tallevel.noticiasplay.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Hears that the news were updated (action com.tallevel.noticiasplay.services.NEWS_UPDATED) and
 * runs onNewsUpdated.
 */
class NewsBroadcastReceiver(private val onNewsUpdated: () -> Unit) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ACTION_NEWS_UPDATED) onNewsUpdated()
    }

    companion object {
        const val ACTION_NEWS_UPDATED = "com.tallevel.noticiasplay.services.NEWS_UPDATED"
    }
}
