/*
 * Holds app-wide media settings as plain mutable properties, plus a timeout that is set from text
 * and guarded against bad values.
 */
package com.tallevel.grdroid.objects

import com.tallevel.grdroid.utilerias.Utilities

class MediaConfigs {

    var urlWebsite: String? = null
    var urlConcentradora: String? = null
    var urlNewsletter: String? = null
    var appName: String? = null
    var idApp: String? = null
    var idSuscriptor: String? = null
    var playerDomain: String? = null
    var discoverBehavior: Int = 0
    var isShareEnabled: Boolean = false
    var shareText: String? = null
    var playerCode: String? = null
    var urlAppDownload: String? = null
    var appVersion: String? = null
    var transformerUrl: String? = null
    var grid: String? = null
    var is3Modulo: String? = null
    var is3ModuloError: String? = null
    var nombreCuenta: String? = null

    var timeoutMillis: Long = TIMEOUT_DEFAULT

    /**
     * Non-numeric text yields TIMEOUT_DEFAULT, while zero or a negative number keeps the current
     * value: "abc" gives 10000, "0" leaves the timeout unchanged, "2500" gives 2500.
     */
    fun setTimeoutMillis(timeoutMillis: String) {
        var value = if(Utilities.isNumeric(timeoutMillis)) timeoutMillis.toLong() else null ?: TIMEOUT_DEFAULT
        value = if(value <= 0) this.timeoutMillis else value
        this.timeoutMillis = value
    }

    var externalStoragePath: String? = null

    companion object{
        private const val TIMEOUT_DEFAULT = 10000L
    }

}
