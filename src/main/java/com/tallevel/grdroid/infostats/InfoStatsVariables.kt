/*
 * Keeps four string settings (two ids and two URLs) in the private SharedPreferences file
 * GR_PREF_INFOSTATS, with an in-memory copy of each held in the object. Each getter reads its key
 * from disk only while its cached field is null, then serves the cached value. Each setter updates
 * the cache first and then commits the key synchronously.
 */
package com.tallevel.grdroid.infostats

import android.content.Context
import android.content.SharedPreferences

object InfoStatsVariables {

    private const val PREFERENCE = "GR_PREF_INFOSTATS"
    private const val KEY_GRCIDCOM = "grc_id_com"
    private const val KEY_GRCIDELEM = "grc_id_elem"
    private const val KEY_URLSTATS = "url_infostats"
    private const val KEY_URLSTATS3 = "url_infostats3"
    /**
     * A null field means the value has not been loaded yet, so the next getter call reads it from
     * SharedPreferences again.
     */
    private var idcom: String? = null
    private var idelem: String? = null
    private var urlStats: String? = null
    private var urlStats3: String? = null

    /**
     * On the first call a missing key yields the empty-string default, and that value is cached.
     * For example, on a fresh install this returns the empty string, without rereading, until
     * setGrcIdCom stores an id.
     */
    fun getGrcIdCom(context: Context): String {
        if (null == idcom) {
            val shared: SharedPreferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            idcom = shared.getString(KEY_GRCIDCOM, "")
        }
        return idcom!!
    }

    @JvmStatic
    fun setGrcIdCom(context: Context, grcIdCom: String?): Boolean {
        this.idcom = grcIdCom
        val shared: SharedPreferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
        return shared.edit().putString(KEY_GRCIDCOM, grcIdCom).commit()
    }

    fun getGrcIdElem(context: Context): String {
        if (null == idelem) {
            val shared: SharedPreferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            idelem = shared.getString(KEY_GRCIDELEM, "")
        }
        return idelem!!
    }

    @JvmStatic
    fun setGrcIdElem(context: Context, grcIdElem: String?): Boolean {
        this.idelem = grcIdElem
        val shared: SharedPreferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
        return shared.edit().putString(KEY_GRCIDELEM, grcIdElem).commit()
    }

    fun getUrlInfoStats(context: Context): String {
        if (null == urlStats) {
            val shared: SharedPreferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            urlStats = shared.getString(KEY_URLSTATS, "")
        }
        return urlStats!!
    }

    @JvmStatic
    fun setUrlInfoStats(context: Context, urlInfoStats: String?): Boolean {
        this.urlStats = urlInfoStats
        val shared: SharedPreferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
        return shared.edit().putString(KEY_URLSTATS, urlInfoStats).commit()
    }

    fun getUrlInfoStats3(context: Context): String {
        if (null == urlStats3) {
            val shared: SharedPreferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
            urlStats3 = shared.getString(KEY_URLSTATS3, "")
        }
        return urlStats3!!
    }

    @JvmStatic
    fun setUrlInfoStats3(context: Context, urlInfoStats3: String?): Boolean {
        this.urlStats3 = urlInfoStats3
        val shared: SharedPreferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
        return shared.edit().putString(KEY_URLSTATS3, urlInfoStats3).commit()
    }

}
