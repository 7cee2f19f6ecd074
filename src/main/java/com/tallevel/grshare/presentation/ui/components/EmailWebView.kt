/*
 * Hosts an Android WebView inside Compose only while showPreview is true, and lets the caller load
 * content through onUpdate, which runs after creation and again on recomposition.
 */
package com.tallevel.grshare.presentation.ui.components

import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

@Composable
fun EmailWebView(modifier: Modifier = Modifier, showPreview: Boolean, onUpdate: (WebView) -> Unit) {
    if (showPreview) {
        AndroidView(
            modifier = modifier,
            factory = { context ->
                WebView(context).apply {
                    // The height of 600 is in pixels, not dp.
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        600
                    )
                    setBackgroundColor(0xFF666666.toInt())
                }
            },
            update = onUpdate)
    }
}
