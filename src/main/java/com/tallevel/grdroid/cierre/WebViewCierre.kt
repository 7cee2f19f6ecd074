package com.tallevel.grdroid.cierre

/**
 * Caller id passed to access validation when the dialog closes.
 */
const val WEBVIEW_CIERRE_CALLER_ID = "from_webview"
