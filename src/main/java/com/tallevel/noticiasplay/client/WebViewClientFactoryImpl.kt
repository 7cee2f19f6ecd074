/*
 * Builds a new CustomWebViewClient on every call. It reads the universal-link and articles service
 * URLs from DataBaseManager's stored config at that moment. It uses the three-argument
 * constructor, so the ad, isInternal and addData settings keep their base defaults.
 */
package com.tallevel.noticiasplay.client

import android.content.Context

import com.tallevel.content.portadas.core.components.WebViewClientFactory
import com.tallevel.grdroid.ads.CustomBaseWebViewClient
import com.tallevel.noticiasplay.database.DataBaseManager
import com.tallevel.noticiasplay.utilities.Config

class WebViewClientFactoryImpl(
    private val databaseManager: DataBaseManager
) : WebViewClientFactory {
    override fun createWebViewClient(context: Context): CustomBaseWebViewClient {
        return CustomWebViewClient(
            context,
            databaseManager.getConfig(Config.URL_WS_LIGA_UNIVERSAL),
            databaseManager.getConfig(Config.URL_WS_ARTICULOS)
        )
    }
}
