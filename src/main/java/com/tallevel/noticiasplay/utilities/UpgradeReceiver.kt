/*
 * Runs Migrations.migrate(context, 207) when this app's package is replaced; other intents and a
 * null context are ignored.
 */
package com.tallevel.noticiasplay.utilities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class UpgradeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (Intent.ACTION_MY_PACKAGE_REPLACED == intent?.action)
            context?.let { Migrations.migrate(it, 207) }
    }
}
