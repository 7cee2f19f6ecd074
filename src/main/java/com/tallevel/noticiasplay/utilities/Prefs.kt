/*
 * Stores app settings in the default SharedPreferences, each under a fixed key, with a getter that
 * supplies a default when the key is absent. Every write uses a fresh editor and apply(), so it
 * reaches memory at once and disk in the background. Breaking-news alert settings are kept as five
 * keys that are read and written together as one BreakingNewsSettings value. That value's computed
 * property uses the current day and clock time to decide whether an alert may show.
 */
package com.tallevel.noticiasplay.utilities

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities
import com.tallevel.noticiasplay.R

import java.time.DateTimeException
import java.time.LocalTime

import java.util.Calendar

object Prefs {
    const val BUILD_CODE = "build_code"
    const val TUTORIAL = "tutorial2023"
    const val AUDIO_SHAKE = "audio_shake"
    const val PN_PLAY_SOUND = "pn_sound"
    const val WIDGET_UPDATE_TIME = "widget_update_time"
    /**
     * This is stored as a string because getIdPlaza reads the plaza key with getString, and it is
     * the fallback when nothing is saved.
     */
    const val PLAZA_DEFAULT = "-1"
    const val CHECK_USER_COMMENTS = "check_user_comments"
    const val USER_COMMENTS: String = "user_comments"
    const val EMAIL_USER: String = "user_email"
    const val FIRST_TIME_LAUNCH = "firstTimeLaunch"
    const val SETTING_UPDATE_MODE = "updateMode"
    const val MOD_BUSQUEDA = "modulo_busqueda"
    const val LATEST_MIGRATION = "latest_migration"
    const val PALABRA_BUSQUEDA = "palabra_busqueda"
    const val SEARCH_START_DATE = "searchStartDate"
    const val SEARCH_END_DATE = "searchEndDate"

    const val NIGHT_MODE = "keyNightMode"
    const val FONT_SIZE = "keyFontSize"
    /**
     * These are defaults used by the getters; DEF_PLAY_SOUND is what getPNPlaySound returns before
     * any time has been stored.
     */
    const val DEF_FONT_SIZE = 16f
    const val DEF_PLAY_SOUND = 0L
    const val DEF_NIGHT_MODE = false

    const val ND = "N/D"
    const val NEW_MENU_ENABLED = "new_menu_enabled"
    const val SHOULD_ASK_USER_TO_ENABLE_ALERTS = "should_ask_user_enable_alerts"

    const val BKN_ALERTS_ENABLED = "bkn_alerts_enabled"
    const val BKN_MONDAY_TO_FRIDAY = "bkn_monday_friday"
    const val BKN_SATURDAY_AND_SUNDAY = "bkn_sat_sun"
    const val BKN_START_TIME = "bkn_start_time"
    const val BKN_END_TIME = "bkn_end_time"

    /**
     * Every accessor except getIdPlaza goes through here, and a null context throws
     * NullPointerException from !!, so the nullable Context parameters must still be non-null.
     */
    private fun getSP(ctx: Context?): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(ctx!!)
    }

    @JvmStatic
    fun setFontSize(ctx: Context?, fontSize: Float) {
        getSP(ctx).edit().putFloat(FONT_SIZE, fontSize).apply()
    }

    @JvmStatic
    fun getFontSize(ctx: Context?): Float {
        return getSP(ctx).getFloat(FONT_SIZE, DEF_FONT_SIZE)
    }

    @JvmStatic
    fun setNightMode(ctx: Context?, nightMode: Boolean) {
        getSP(ctx).edit().putBoolean(NIGHT_MODE, nightMode).apply()
    }

    @JvmStatic
    fun getNightMode(ctx: Context?): Boolean {
        return getSP(ctx).getBoolean(NIGHT_MODE, false)
    }

    fun setEmailUser(ctx: Context?, email: String?) {
        getSP(ctx).edit().putString(EMAIL_USER, email).apply()
    }

    fun getEmailUser(ctx: Context?): String? {
        // This returns the empty default when nothing is saved; passing null to setEmailUser
        // removes the key, so a null write also reads back as that default.
        return getSP(ctx).getString(EMAIL_USER, "")
    }

    @JvmStatic
    fun setSearchStartDate(ctx: Context?, searchStartDate: String?) {
        getSP(ctx).edit().putString(SEARCH_START_DATE, searchStartDate).apply()
    }

    fun getSearchStartDate(ctx: Context?): String? {
        return getSP(ctx).getString(SEARCH_START_DATE, "")
    }

    @JvmStatic
    fun setSearchEndDate(ctx: Context?, searchEndDate: String?) {
        getSP(ctx).edit().putString(SEARCH_END_DATE, searchEndDate).apply()
    }

    fun getSearchEndDate(ctx: Context?): String? {
        return getSP(ctx).getString(SEARCH_END_DATE, "")
    }

    @JvmStatic
    fun setUserComments(ctx: Context?, userComments: String?) {
        getSP(ctx).edit().putString(USER_COMMENTS, userComments).apply()
    }

    @JvmStatic
    fun getUserComments(ctx: Context?): String? {
        return getSP(ctx).getString(USER_COMMENTS, "")
    }

    @JvmStatic
    fun setCheckUserComments(ctx: Context?, userComments: Boolean) {
        getSP(ctx).edit().putBoolean(CHECK_USER_COMMENTS, userComments).apply()
    }

    @JvmStatic
    fun getCheckUserComments(ctx: Context?): Boolean {
        return getSP(ctx).getBoolean(CHECK_USER_COMMENTS, false)
    }

    /**
     * Unlike the other getters, this takes a non-null Context and reads a key whose name comes
     * from string resources. The stored string, or PLAZA_DEFAULT when absent, is handed to
     * Utilities.coarseInt together with -1.
     */
    fun getIdPlaza(ctx: Context): Int {
        val sp = PreferenceManager.getDefaultSharedPreferences(ctx)
        return Utilities.coarseInt(
            sp.getString(
                ctx.resources.getString(R.string.pref_plaza_key),
                PLAZA_DEFAULT
            ),
            -1
        )
    }

    fun setFirstTimeLaunch(ctx: Context?, status: Boolean) {
        getSP(ctx).edit().putBoolean(FIRST_TIME_LAUNCH, status).apply()
    }

    fun isFirstTimeLaunch(ctx: Context?): Boolean {
        return getSP(ctx).getBoolean(FIRST_TIME_LAUNCH, false)
    }

    fun setAudioShake(ctx: Context?, status: Boolean) {
        getSP(ctx).edit().putBoolean(AUDIO_SHAKE, status).apply()
    }

    fun getAudioShake(ctx: Context?): Boolean {
        return getSP(ctx).getBoolean(AUDIO_SHAKE, false)
    }

    fun setTutorial(ctx: Context?, status: Boolean) {
        getSP(ctx).edit().putBoolean(TUTORIAL, status).apply()
    }

    fun getTutorial(ctx: Context?): Boolean {
        // This defaults to true, so the tutorial flag reads as set until setTutorial writes false.
        return getSP(ctx).getBoolean(TUTORIAL, true)
    }

    @JvmStatic
    fun setModBusquedaActiva(ctx: Context?, modulo: Int) {
        getSP(ctx).edit().putInt(MOD_BUSQUEDA, modulo).apply()
    }

    @JvmStatic
    fun getModBusquedaActiva(ctx: Context?): Int {
        return getSP(ctx).getInt(MOD_BUSQUEDA, 0)
    }

    fun getSettingUpdateMode(ctx: Context?): String? {
        // The default is a display label, returned as is when no mode was saved.
        return getSP(ctx).getString(SETTING_UPDATE_MODE, "Solo Wi-Fi")
    }

    fun setSettingUpdateMode(ctx: Context?, settingUpdate: String?) {
        getSP(ctx).edit().putString(SETTING_UPDATE_MODE, settingUpdate).apply()
    }

    fun setPNPlaySound(ctx: Context?, currentTime: Long) {
        getSP(ctx).edit().putLong(PN_PLAY_SOUND, currentTime).apply()
    }

    fun getPNPlaySound(ctx: Context?): Long {
        return getSP(ctx).getLong(PN_PLAY_SOUND, DEF_PLAY_SOUND)
    }

    fun setLatestMigration(ctx: Context?, code: Int) {
        getSP(ctx).edit().putInt(LATEST_MIGRATION, code).apply()
    }

    fun getLatestMigration(ctx: Context?): Int {
        return getSP(ctx).getInt(LATEST_MIGRATION, 0)
    }

    fun getShouldAskUserToEnabledAlerts(context: Context): Boolean {
        // This defaults to true, so asking is allowed until false is stored.
        return getSP(context).getBoolean(SHOULD_ASK_USER_TO_ENABLE_ALERTS, true)
    }

    fun setShouldAskUserToEnabledAlerts(context: Context, value: Boolean) {
        getSP(context).edit().putBoolean(SHOULD_ASK_USER_TO_ENABLE_ALERTS, value).apply()
    }

    /**
     * These are generic accessors for caller-chosen keys; reading a key with a different type than
     * it was written with throws ClassCastException.
     */
    fun setLong(context: Context, key: String, value: Long) {
        getSP(context).edit().putLong(key, value).apply()
    }

    fun getLong(context: Context, key: String, defValue : Long) : Long {
        return getSP(context).getLong(key, defValue)
    }

    fun setBoolean(context: Context, key: String, value: Boolean) {
        getSP(context).edit().putBoolean(key, value).apply()
    }

    fun getBoolean(context: Context, key: String, defValue : Boolean) : Boolean {
        return getSP(context).getBoolean(key, defValue)
    }

    /**
     * Holds the five bkn_ preferences; the times stay strings and are parsed only when
     * shouldShowNotification is read.
     */
    data class BreakingNewsSettings(
        val enabled: Boolean,
        val mondayToFriday: Boolean,
        val saturdayAndSunday: Boolean,
        val startTime: String,
        val endTime: String
    ) {
        /**
         * This is evaluated on each read against the device's current day and time, so the same
         * instance can give different answers.
         */
        val shouldShowNotification: Boolean
            get(){
                // Calendar.DAY_OF_WEEK: Sunday = 1, Monday = 2, ..., Saturday = 7
                val day = Calendar.getInstance()[Calendar.DAY_OF_WEEK]
                // A time that does not parse as an ISO local time, such as 7:30 instead of 07:30,
                // makes the whole check false instead of throwing.
                val isCurrentTime = try {
                    val currentTime = LocalTime.now()
                    // Both ends are inclusive and the window cannot cross midnight: with start
                    // 22:00, end 06:00 and now 23:00, the first test passes but the second fails.
                    currentTime >= LocalTime.parse(startTime) && currentTime <= LocalTime.parse(endTime)
                } catch (e: DateTimeException) {
                    Log.e("bkn", "Error parsing time: ${e.message}")
                    false
                }

                // For example, on Saturday day is 7, so the result needs enabled,
                // saturdayAndSunday and the time check, and mondayToFriday is ignored.
                return enabled && ((day in 2..6 &&  mondayToFriday) || ((day == 1 || day == 7) && saturdayAndSunday)) && isCurrentTime
            }
    }

    /**
     * All five keys go through one editor and one apply(), so they are committed together.
     */
    fun saveBreakingNewsSettings(context: Context, breakingNewsSettings: BreakingNewsSettings) {

        val sp = getSP(context)
        sp.edit().apply {
            putBoolean(BKN_ALERTS_ENABLED, breakingNewsSettings.enabled)
            putBoolean(BKN_MONDAY_TO_FRIDAY, breakingNewsSettings.mondayToFriday)
            putBoolean(BKN_SATURDAY_AND_SUNDAY, breakingNewsSettings.saturdayAndSunday)
            putString(BKN_START_TIME, breakingNewsSettings.startTime)
            putString(BKN_END_TIME, breakingNewsSettings.endTime)
        }.apply()
    }

    /**
     * Missing keys give false flags and empty times, so a configuration that was never saved is
     * disabled.
     */
    fun getBreakingNewsSettings(context: Context): BreakingNewsSettings {
        val sp = getSP(context)
        return BreakingNewsSettings(
            enabled = sp.getBoolean(BKN_ALERTS_ENABLED, false),
            mondayToFriday = sp.getBoolean(BKN_MONDAY_TO_FRIDAY, false),
            saturdayAndSunday = sp.getBoolean(BKN_SATURDAY_AND_SUNDAY, false),
            startTime = sp.getString(BKN_START_TIME, "") ?: "",
            endTime = sp.getString(BKN_END_TIME, "") ?: ""
        )
    }

}
