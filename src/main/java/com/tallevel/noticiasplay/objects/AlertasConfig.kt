/*
 * Holds the global alert settings: a start and end time window, breaking-news and alerts flags, a
 * days value, an id and the list of custom alerts. The flags arrive as strings in which only "1"
 * means true. Times move between int hour and minute fields and "HH:mm:00" strings through paired
 * setters and getters.
 */
package com.tallevel.noticiasplay.objects

import com.tallevel.grdroid.utilerias.Utilities

class AlertasConfig {
    var startHour: Int = 0

    var startMin: Int = 0

    var endHour: Int = 0

    var endMin: Int = 0

    var breakingNews: Boolean = false

    var alertasEnabled: Boolean = false

    var dias: Int = 0
    var idPlaza: String? = null
    var lstAlertasPersonalizadas: MutableList<AlertaPersonalizada>? = null

    fun setBreakingNews(breakingNews: String?) {
        // Matches "1" case-insensitively; null, "true" or "0" all give false.
        this.breakingNews = TRUE.equals(breakingNews, ignoreCase = true)
    }

    fun setAlertasEnabled(alertasEnabled: String?) {
        this.alertasEnabled = TRUE.equals(alertasEnabled, ignoreCase = true)
    }

    fun isBreakingNews(): Boolean {
        return breakingNews
    }

    fun isAlertasEnabled(): Boolean {
        return alertasEnabled
    }


    fun isTimeValid(): Boolean {
        return if (this.startHour == this.endHour) startMin < endMin else startHour < endHour
    }

    /**
     * Seconds are fixed at 00, e.g. 7 and 5 give "07:05:00".
     */
    val startTime: String
        get() = String.format(STR_WS_TIME_FORMAT, this.startHour, startMin)

    /**
     * Without a ':' the access to tempArr[1] throws; "08:30:00" sets 8 and 30, and extra pieces
     * are ignored.
     */
    fun setStartTime(startTime: String) {
        val tempArr = startTime.split(":")
            .toTypedArray()

        this.startHour = Utilities.coarseInt(
            tempArr[0],
            0
        )
        this.startMin = Utilities.coarseInt(tempArr[1], 0)
    }

    fun setStartTime(h: Int, m: Int) {
        this.startHour = h
        this.startMin = m
    }

    val endTime: String
        get() = String.format(STR_WS_TIME_FORMAT, this.endHour, endMin)

    fun setEndTime(endTime: String) {
        val tempArr = endTime.split(":")
            .toTypedArray()

        this.endHour = Utilities.coarseInt(
            tempArr[0],
            0
        )
        this.endMin = Utilities.coarseInt(tempArr[1], 0)
    }

    fun setEndTime(h: Int, m: Int) {
        this.endHour = h
        this.endMin = m
    }

    /**
     * Removes only the first alert with the same idAlerta and returns at once, so the cached size
     * n is never used after the list shrinks. Returns false when the list is null or holds no
     * match.
     */
    fun eliminarAlertaPersonalizada(apBorrar: AlertaPersonalizada): Boolean {
        val hayAlertas = (this.lstAlertasPersonalizadas != null)

        if (hayAlertas) {
            var i = 0
            val n = this.lstAlertasPersonalizadas!!.size
            while (i < n) {
                if (lstAlertasPersonalizadas!![i].idAlerta == apBorrar.idAlerta) {
                    this.lstAlertasPersonalizadas!!.removeAt(i)
                    return true
                }
                i++
            }
        }

        return false
    }

    companion object {
        private const val STR_WS_TIME_FORMAT = "%02d:%02d:00"
        /**
         * Day masks: 31 is the low five bits (1+2+4+8+16), 96 is the next two bits (32+64), and
         * 127 is their union.
         */
        const val DAYS_ALL: Int = 127
        const val DAYS_SAT_SUN: Int = 96
        const val DAYS_MON_FRI: Int = 31
        private const val TRUE = "1"
    }
}
