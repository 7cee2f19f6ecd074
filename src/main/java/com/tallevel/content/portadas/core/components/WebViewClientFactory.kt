/*
 * Contract for supplying a CustomBaseWebViewClient built from a given Context.
 */
package com.tallevel.content.portadas.core.components

import android.content.Context
import com.tallevel.grdroid.ads.CustomBaseWebViewClient

interface WebViewClientFactory {
    fun createWebViewClient(context: Context): CustomBaseWebViewClient
}
