/*
 * Keeps small values in the private "auto" SharedPreferences file: the tab list JSON, config JSON,
 * an auth flag, user info JSON and per-section JSON. Each setter writes with apply and also
 * updates an in-memory copy. Getters read preferences, return the default ("[]", "{}" or false)
 * when a key is missing, and use the in-memory copy only when preferences is null.
 */
package com.tallevel.noticiasplay.sharedauto.media.library

import android.content.Context
import android.content.SharedPreferences

class MusicServiceStorage(context: Context) {

    companion object {
        /**
         * Section keys are this prefix plus the raw tab name, for example
         * "section_cache_Deportes".
         */
        const val PREFIX_KEY_CACHE_SECTION = "section_cache_"
        const val SHARED_PREFERENCES_FILE = "auto"
        const val KEY_CACHE_SECTIONS = "sections_cache"
        const val KEY_CACHE_CONFIG = "config_cache"
        const val KEY_AUTH = "auth"
        const val KEY_USER_INFO = "user_info"
    }

    private var auth = false
    private var userInfo = "{}"
    private var cachedConfig = "{}"
    private var cachedSections = "[]"
    private var preferences: SharedPreferences? = context.getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE)

    fun setCachedSections(it: String) { preferences?.edit()?.putString(KEY_CACHE_SECTIONS, it)?.apply(); cachedSections = it }
    fun getCachedSections() = preferences?.getString(KEY_CACHE_SECTIONS, "[]") ?: run { cachedSections }

    fun setCachedConfig(it: String) { preferences?.edit()?.putString(KEY_CACHE_CONFIG, it)?.apply(); cachedConfig = it }
    fun getCachedConfig() = preferences?.getString(KEY_CACHE_CONFIG, "{}") ?: run { cachedConfig }

    fun setAuth(it: Boolean) { preferences?.edit()?.putBoolean(KEY_AUTH, it)?.apply(); auth = it }
    fun getAuth() = preferences?.getBoolean(KEY_AUTH, false) ?: run { auth }

    fun setUserInfo(it:String) { preferences?.edit()?.putString(KEY_USER_INFO, it)?.apply(); userInfo = it }
    fun getUserInfo() = preferences?.getString(KEY_USER_INFO, "{}") ?: run { userInfo }

    /*
     *  Cache de secciones por pestaña
     */

    fun getCachedSection(section:String) = preferences?.getString(
            "$PREFIX_KEY_CACHE_SECTION$section",
            "{}"
        ) ?: "{}"

    /**
     * Unlike the other setters, no in-memory copy is kept, so the getter falls back to "{}" when
     * preferences is null.
     */
    fun setCachedSection(section:String, jsonString:String) {
        preferences?.edit()?.putString("$PREFIX_KEY_CACHE_SECTION$section",jsonString)?.apply()
    }
}
