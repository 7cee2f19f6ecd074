/*
 * Full-screen translucent dialog that hosts a WebViewCierre. onCreate inflates the layout, shows
 * the progress bar, builds the web view through getInstance with a listener that hides the
 * progress on load and closes on dismiss, and adds it to the container with system-bar insets
 * applied as margins. The cross icon, the back key and the listener's onDismissed all go through
 * closeWebView, which revalidates access and dismisses the dialog, and may also finish the host
 * activity.
 */
package com.tallevel.grdroid.cierre

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.tallevel.grdroid.R
import com.tallevel.grdroid.log.Log

class WebviewCierreDialog(
    private val mActivity: Activity,
    private val mUrl: String,
    private val mCloseActivityOnDismiss: Boolean
) : Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar) {

    private var wvcListener: WebViewCierre.WebviewCierreListener? = null
    private var mCrossImage: ImageView? = null
    private var mProgressBar: ProgressBar? = null
    private var mWebView: WebView? = null

    private fun closeWebView() {
        // The host activity is finished only when mCloseActivityOnDismiss is true and getStatusNav
        // is not 1.
        if (CierreApp.getStatusNav(context) != 1 && mCloseActivityOnDismiss) {
            mActivity.finish()
        }
        // Access is revalidated before dismiss, so the caller id reaches CierreApp while the
        // dialog is still showing.
        CierreApp.validarAccesoAsync(context, false, WEBVIEW_CIERRE_CALLER_ID)
        dismiss()
    }

    /**
     * Shows the progress bar and hides the view until onLoaded reveals it. Before onCreate,
     * mWebView is null and the safe calls make this a no-op.
     */
    fun loadUrl(url: String) {
        Log.e(TAG, "loadUrl()  : $url")
        mProgressBar?.visibility = View.VISIBLE
        mWebView?.visibility = View.INVISIBLE
        mWebView?.loadUrl(url)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_webview_cierre)

        wvcListener = object : WebViewCierre.WebviewCierreListener {
            override fun onLoaded() {
                mProgressBar?.visibility = View.GONE
            }

            override fun onDismissed() {
                closeWebView()
            }
        }

        mProgressBar = findViewById(R.id.progressBarCierre)
        mProgressBar?.visibility = View.VISIBLE

        mCrossImage = findViewById(R.id.closeWebView)
        mCrossImage?.setImageResource(R.drawable.close)
        mCrossImage?.setOnClickListener { closeWebView() }

        Log.i(TAG, "onCreate() loading url:$mUrl")
        // The target-trial id passed here is null, so a successful #finalizar login in this dialog
        // sets CloseBehavior.sTargetTrialContentId to null.
        mWebView = WebViewCierre.getInstance(mActivity, mUrl, wvcListener, null) as WebView?
        mWebView?.visibility = View.INVISIBLE

        findViewById<LinearLayout>(R.id.container_webview)!!.addView(mWebView)

        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById<ConstraintLayout>(R.id.webview_cierre_container)!!
        ) { v: View, insets: WindowInsetsCompat ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // The cast requires the container's parent to be a FrameLayout; otherwise it throws.
            val mlp = v.layoutParams as FrameLayout.LayoutParams
            mlp.topMargin = systemBars.top
            mlp.bottomMargin = systemBars.bottom
            mlp.rightMargin = systemBars.right
            mlp.leftMargin = systemBars.left
            v.layoutParams = mlp
            insets
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // The search key is consumed. Back closes through closeWebView and then still reaches
            // the default Dialog key handling.
            KeyEvent.KEYCODE_SEARCH -> return true
            KeyEvent.KEYCODE_BACK -> closeWebView()
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        private const val TAG = "WebviewCierreDialog"
    }
}
