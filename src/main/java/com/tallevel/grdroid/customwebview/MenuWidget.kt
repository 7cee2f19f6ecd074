package com.tallevel.grdroid.customwebview

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow

/**
 * The options menu of WebviewActivity: a pop-up list of the options, shown over the top right
 * corner of the anchor. Clicks are handled by whoever sets lista's item click listener.
 */
class MenuWidget(activity: Activity, opciones: Array<String>) {

    var lista: ListView? = null
        private set
    private val popup: PopupWindow

    init {
        val list = ListView(activity)
        list.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, opciones)
        list.setBackgroundColor(Color.WHITE)
        lista = list
        popup = PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        popup.isOutsideTouchable = true
    }

    fun show(anchor: View) {
        popup.showAtLocation(anchor, Gravity.TOP or Gravity.END, 0, 0)
    }

    fun dismiss() {
        if (popup.isShowing) popup.dismiss()
    }
}
