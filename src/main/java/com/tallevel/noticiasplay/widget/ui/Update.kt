/*
 * Handles a tap on the widget's refresh button: gets the repository through a Hilt entry point and
 * passes it, with the tapped widget's GlanceId, to updateDataOnWidget.
 */
package com.tallevel.noticiasplay.widget.ui

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import com.tallevel.grdroid.log.Log
import com.tallevel.noticiasplay.widget.WidgetsEntryPoint
import com.tallevel.noticiasplay.widget.updateDataOnWidget
import dagger.hilt.android.EntryPointAccessors

class Update : ActionCallback {

    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        Log.d("****", "Refresh")
        val app = (context.applicationContext)
        // Glance creates this callback itself, so the repository is looked up from the
        // application's Hilt component rather than injected.
        val entryPoint = EntryPointAccessors.fromApplication(app, WidgetsEntryPoint::class.java)
        val repository = entryPoint.getRepository()
        updateDataOnWidget(context, repository, glanceId)
    }

}
