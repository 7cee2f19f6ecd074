/*
 * Reads and writes the app's settings as strings, longs and ints in one private SharedPreferences
 * file. Each accessor opens that file again from the Context it is given, so every caller in the
 * app sees the same values. Some setting pairs use fixed keys. Others build the key by appending a
 * plaza id or a subscriber profile to a prefix, and the generic accessors take the whole key from
 * the caller. All setters except setProfileData write with apply, which updates memory at once and
 * saves to disk in the background. setProfileData writes with commit, which saves synchronously on
 * the calling thread.
 */
package com.tallevel.grdroid.preferences

import android.content.Context

object GRPreferences {
    /**
     * Every accessor uses this one file name. If it is changed, values already saved stay under
     * the old name and are no longer read.
     */
    private const val NAME_PREFERENCE = "GR_PREF_AUTH"
    /**
     * This is the default for most string getters, so an unset key reads as an empty string and
     * not as null. getStringValue and the two Config getters use other defaults.
     */
    private const val EMPTY = ""

    // Keys
    private const val KEY_ID_GRUPO = "id_grupo"
    private const val KEY_APP_VERSION = "app_version"
    private const val KEY_APP_NAME = "app_name"
    private const val KEY_PLAZA_DESC = "plaza_desc"
    private const val KEY_ID_PLAZA = "plaza_id"
    /**
     * This text is only used as a prefix, and the stored key is the prefix followed by the plaza
     * id. For example, plaza "12" gives the key "idsqueme12", so each plaza keeps its own scheme
     * id.
     */
    private const val KEY_ID_ESQUEME = "idsqueme"
    private const val KEY_ID_DEVICE = "android_device_id"
    private const val KEY_UID1 = "uid1"
    private const val KEY_UID2 = "uid2"
    private const val KEY_URL_TRANSFORMER = "path_imgTransformer"

    /**
     * These are prefixes completed by a subscriber profile string, so each profile keeps its own
     * flag. Their getters return "0" when the key is unset.
     */
    private const val KEY_CONF_ANUNCIOS_DESACTIVADOS = "Config_ANUNCIOS_DESACTIVADOS_"
    private const val KEY_CONF_ANUNCIOS_ARRANQUE = "Config_ANUNCIOS_ARRANQUE_"

    private const val KEY_DFLT_CHANNEL = "default_channel"
    private const val KEY_LOAD_CX_ADS = "load_cx_ads"

    @JvmStatic
    fun getIdGrupo(context: Context): String? {
        return context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .getString(KEY_ID_GRUPO, EMPTY)
    }

    @JvmStatic
    fun setIdGrupo(context: Context, idGrupo: String?) {
        // In SharedPreferences, putting a null value removes the key. After setIdGrupo(context,
        // null), getIdGrupo returns EMPTY again, and the other nullable setters work the same way.
        context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .edit().putString(KEY_ID_GRUPO, idGrupo).apply()
    }

    @JvmStatic
    fun getAppVersion(context: Context): String? {
        return context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .getString(KEY_APP_VERSION, EMPTY)
    }

    @JvmStatic
    fun setAppVersion(context: Context, appVersion: String?) {
        context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .edit().putString(KEY_APP_VERSION, appVersion).apply()
    }

    @JvmStatic
    fun getAppName(context: Context): String? {
        return context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .getString(KEY_APP_NAME, EMPTY)
    }

    @JvmStatic
    fun setAppName(context: Context, appName: String?) {
        context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .edit().putString(KEY_APP_NAME, appName).apply()
    }


    @JvmStatic
    fun getPlazaId(context: Context): String? {
        return context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .getString(KEY_ID_PLAZA, EMPTY)
    }

    @JvmStatic
    fun setPlazaId(context: Context, plazaId: String?) {
        context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .edit().putString(KEY_ID_PLAZA, plazaId).apply()
    }


    @JvmStatic
    fun getEsquemaId(context: Context, plazaid: String): String? {
        // The same plaza id must be passed here as was passed to setEsquemaId. A different id
        // reads a different key and returns EMPTY.
        return context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .getString(KEY_ID_ESQUEME + plazaid, EMPTY)
    }

    @JvmStatic
    fun setEsquemaId(context: Context, plazaId: String, squemeId: String?) {
        context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .edit().putString(KEY_ID_ESQUEME + plazaId, squemeId).apply()
    }

    @JvmStatic
    fun getAndroidDeviceId(context: Context): String? {
        return context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .getString(KEY_ID_DEVICE, EMPTY)
    }

    @JvmStatic
    fun setAndroidDeviceId(context: Context, androidDeviceId: String?) {
        context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .edit().putString(KEY_ID_DEVICE, androidDeviceId).apply()
    }

    @JvmStatic
    fun getUid1(context: Context): String? {
        return context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .getString(KEY_UID1, EMPTY)
    }

    @JvmStatic
    fun setUid1(context: Context, uid1: String?) {
        context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .edit().putString(KEY_UID1, uid1).apply()
    }

    @JvmStatic
    fun getUid2(context: Context): String? {
        return context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .getString(KEY_UID2, EMPTY)
    }

    @JvmStatic
    fun setUid2(context: Context, uid2: String?) {
        context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .edit().putString(KEY_UID2, uid2).apply()
    }

    /**** Transformador de imagenes ****/

    @JvmStatic
    fun getTransformerUrl(context: Context): String? {
        return context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .getString(KEY_URL_TRANSFORMER, EMPTY)
    }

    @JvmStatic
    fun setTransformerUrl(context: Context, urlTransformer: String?) {
        context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .edit().putString(KEY_URL_TRANSFORMER, urlTransformer).apply()
    }

    /**** Config Cxense *****/

    @JvmStatic
    fun getDefaultChannel(context: Context): String? {
        return context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .getString(KEY_DFLT_CHANNEL, EMPTY)
    }

    @JvmStatic
    fun setDefaultChannel(context: Context, channel: String?) {
        context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .edit().putString(KEY_DFLT_CHANNEL, channel).apply()
    }

    @JvmStatic
    fun getLoadCXAds(context: Context): String? {
        return context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .getString(KEY_LOAD_CX_ADS, EMPTY)
    }

    @JvmStatic
    fun setLoadCXAds(context: Context, loadCXads: String?) {
        context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .edit().putString(KEY_LOAD_CX_ADS, loadCXads).apply()
    }

    @JvmStatic
    fun getConfig_ANUNCIOS_DESACTIVADOS(context: Context, prefilSuscriptor: String): String? {
        // The default is "0" and not EMPTY, so a profile that was never set reads as flag "0".
        return context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .getString(KEY_CONF_ANUNCIOS_DESACTIVADOS + prefilSuscriptor, "0")
    }

    @JvmStatic
    fun setConfig_ANUNCIOS_DESACTIVADOS(context: Context, prefilSuscriptor: String, value: String?) {
        context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .edit().putString(KEY_CONF_ANUNCIOS_DESACTIVADOS + prefilSuscriptor, value).apply()
    }

    @JvmStatic
    fun getConfig_ANUNCIOS_ARRANQUE(context: Context, prefilSuscriptor: String): String? {
        return context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .getString(KEY_CONF_ANUNCIOS_ARRANQUE + prefilSuscriptor, "0")
    }

    @JvmStatic
    fun setConfig_ANUNCIOS_ARRANQUE(context: Context, prefilSuscriptor: String, value: String?) {
        context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .edit().putString(KEY_CONF_ANUNCIOS_ARRANQUE + prefilSuscriptor, value).apply()
    }

    @JvmStatic
    fun getProfileData(context: Context, keyName: String?): String? {
        return context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .getString(keyName, EMPTY)
    }

    @JvmStatic
    fun setProfileData(context: Context, keyName: String?, value: String?) {
        // commit blocks until the value is written and returns a success flag, which this method
        // does not use. Unlike the apply-based setters, this one can therefore slow the calling
        // thread.
        context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .edit().putString(keyName, value).commit()
    }

    @JvmStatic
    fun setLongValue(ctx: Context, keyName: String?, value: Long) {
        ctx.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .edit().putLong(keyName, value).apply()
    }

    @JvmStatic
    fun getLongValue(ctx: Context, keyName: String?): Long {
        // An unset key returns DEF_TIME_INTERVAL, which is 0. If the key holds a value of another
        // type, SharedPreferences throws ClassCastException, so a key must always be written and
        // read with the same type.
        return ctx.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE).getLong(keyName, DEF_TIME_INTERVAL)
    }

    fun setStringValue(ctx: Context, keyName: String, value: String) {
        ctx.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
            .edit().putString(keyName, value).apply()
    }

    fun getStringValue(context: Context, keyName: String): String? {
        // This returns null for an unset key, unlike the EMPTY default elsewhere, so callers can
        // tell a key that was never set from a stored empty string.
        return context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
            .getString(keyName, null)
    }

    @JvmStatic
    fun setPropertiesCx(context: Context, keyName: String?, value: String?) {
        // These keys share the file with the fixed keys above. A keyName such as "uid1" would
        // overwrite the value used by setUid1 and getUid1.
        context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .edit().putString(keyName, value).apply()
    }

    @JvmStatic
    fun getPropertiesCx(context: Context, keyName: String?): String? {
        return context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .getString(keyName, EMPTY)
    }

    @JvmStatic
    fun setIntProperty(context: Context, keyName: String?, value: Int) {
        context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
                .edit().putInt(keyName, value).apply()
    }

    @JvmStatic
    fun getIntProperty(context: Context, keyName: String?): Int {
        // An unset key returns 0, so a stored 0 cannot be told apart from a missing value.
        return context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE)
            .getInt(keyName, 0)
    }

    /**
     * This is the default used by getLongValue. As a const it is inlined at each use, so declaring
     * it after that method is fine.
     */
    const val DEF_TIME_INTERVAL: Long = 0
}
