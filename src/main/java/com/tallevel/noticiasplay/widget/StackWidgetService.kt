package com.tallevel.noticiasplay.widget

import android.content.Intent
import android.widget.RemoteViewsService

/**
 * Serves the stack widget's collection: one StackRemoteViewsFactory per adapter intent (the
 * provider puts the widget id in the intent's extras and data).
 */
class StackWidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory =
        StackRemoteViewsFactory(applicationContext, intent)
}
