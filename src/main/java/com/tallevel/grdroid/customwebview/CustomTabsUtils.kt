package com.tallevel.grdroid.customwebview

import android.content.Context

/**
 * Entry points to open a link from anywhere in the app: in the app's browser path of
 * WebviewActivity (a dedicated app for the link when there is one, else a Custom Tab), with or
 * without the app's web params.
 */
class CustomTabsUtils {
    companion object {
        /**
         * Opens urlWeb, adding the CierreApp web params when concatParams.
         */
        @JvmStatic
        fun openWeb(urlWeb: String, ctx: Context, concatParams: Boolean = false, libre: Boolean = true) {
            WebviewActivity.openWeb(urlWeb, ctx, concatParams, libre)
        }

        /**
         * Opens urlWeb as it is; the title is not shown by a Custom Tab.
         */
        @JvmStatic
        fun openWeb(urlWeb: String, ctx: Context, title: String?, libre: Boolean) {
            WebviewActivity.openWeb(urlWeb, ctx, title, libre)
        }

        @JvmStatic
        fun launchUrl(context: Context, url: String) {
            WebviewActivity.launchUrl(context, url)
        }
    }
}
