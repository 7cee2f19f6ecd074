package com.tallevel.grdroid.ads

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.FrameLayout

/**
 * Lets an HTML ad play its video full screen: the page's custom view covers the activity's window
 * while it is shown. onRecreate(false) is sent when full screen starts and onRecreate(true) when it
 * ends, so the host may recreate the activity if the orientation changed meanwhile.
 */
class CustomWebChromeClient(
    private val activity: Activity,
    private val onRecreate: (Boolean) -> Unit
) : WebChromeClient() {

    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        if (customView != null) {
            callback?.onCustomViewHidden()
            return
        }
        customView = view
        customViewCallback = callback
        (activity.window.decorView as? ViewGroup)?.addView(
            view,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        onRecreate(false)
    }

    override fun onHideCustomView() {
        val view = customView ?: return
        (activity.window.decorView as? ViewGroup)?.removeView(view)
        customView = null
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
        onRecreate(true)
    }
}
