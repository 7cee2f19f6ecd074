/*
 * Holds the settings of one custom alert: an id, an enabled flag, a days value, a start and end
 * time of day, optional start and end dates, a search text and a list of section names. Times and
 * dates are kept as separate int and string fields. Getters rebuild them into "HH:mm:ss" and
 * "MM/dd/yyyy" strings, and the 12-hour "AM/PM" setters parse such strings back into 24-hour
 * fields. The Parcelable write method and the private Parcel constructor move the fields in one
 * fixed order, so both must change together.
 */
package com.tallevel.noticiasplay.objects

import android.os.Parcel
import android.os.Parcelable
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities

class AlertaPersonalizada : Parcelable {
    var idAlerta: Int = 0

    var habilitado: Boolean = false

    var dias: Int = 0

    var startHour: Int = 0

    var startMin: Int = 0

    var endHour: Int = 0

    var endMin: Int = 0

    var criterioBusqueda: String? = null

    var lstSecciones: MutableList<String>? = null
    var lastRequestTime: Long = 0

    var startDate: String? = null

    var endDate: String? = null

    constructor()

    /**
     * Builds an alert with working defaults: enabled, every day (DAYS_ALL), 08:00 to 22:00, no
     * section list and an empty search text; startDate and endDate stay null.
     */
    constructor(idAlerta: Int) {
        this.idAlerta = idAlerta
        this.habilitado = true
        this.dias = AlertasConfig.Companion.DAYS_ALL
        this.startHour = 8
        this.startMin = 0
        this.endHour = 22
        this.endMin = 0
        this.lstSecciones = null
        this.criterioBusqueda = ""
    }


    fun show() {
        val startTime = String.format(STR_TIME_FORMAT, startHour, startMin, 0)
        val endTime = String.format(STR_TIME_FORMAT, endHour, endMin, 0)
    }

    /**
     * Compares minutes only when the hours match, otherwise the hours; so 08:00–22:00 passes,
     * 10:30–10:15 fails, and a window crossing midnight such as 22:00–06:00 always fails.
     */
    fun isTimeValid(): Boolean {
        return if (endHour == startHour) startMin < endMin else startHour < endHour
    }


    fun isHabilitado(): Boolean {
        return habilitado
    }


    /**
     * Comma-joined view of lstSecciones: ["a","b"] reads as "a,b", and a null or empty list reads
     * as "". Setting it replaces the whole list; null gives an empty list and "" gives a list
     * holding one empty string.
     */
    var secciones: String?
        get() {
            var secciones = ""
            if (lstSecciones != null) {
                var i = 0
                val n = lstSecciones!!.size
                while (i < n) {
                    secciones +=
                        if (i == 0) lstSecciones!![i] else "," + lstSecciones!![i]
                    i++
                }
            }
            return secciones
        }
        set(secciones) {
            if (secciones == null) {
                lstSecciones = ArrayList<String>()
                return
            }
            val split: Array<String> = secciones
                .split(",")
                .toTypedArray()
            lstSecciones = ArrayList<String>()
            for (s in split) {
                lstSecciones!!.add(s)
            }
        }

    /**
     * Creates the list on first use; duplicate section names are kept.
     */
    fun addSeccion(seccion: String) {
        if (lstSecciones == null) {
            lstSecciones = ArrayList<String>()
        }
        lstSecciones!!.add(seccion)
    }

    fun setStartTime(h: Int, m: Int) {
        this.startHour = h
        this.startMin = m
    }

    /**
     * Seconds are always 00 and hours print in 24-hour form, e.g. 8 and 5 give "08:05:00".
     */
    val startTime: String
        get() = String.format(STR_TIME_FORMAT, this.startHour, startMin, 0)

    fun setEndTime(h: Int, m: Int) {
        this.endHour = h
        this.endMin = m
    }

    val endTime: String
        get() = String.format(STR_TIME_FORMAT, this.endHour, endMin, 0)

    /**
     * Takes the day first but stores the month first, so d=5, m=3 yields a string starting
     * "03/05/".
     */
    fun setStartDate(d: Int, m: Int, y: Int) {
        this.startDate = String.format(STR_DATE_FORMAT, m, d, y)
    }

    fun setEndDate(d: Int, m: Int, y: Int) {
        this.endDate = String.format(STR_DATE_FORMAT, m, d, y)
    }

    //FORMATO MM/dd/yyyy hh:mm:ss AM/PM
    fun setStartDateTime(dateTime: String) {
        // Needs at least three space-separated parts (date, time, AM/PM), at least three '/'
        // pieces and two ':' pieces, or the indexing throws. The date pieces keep their
        // month/day/year order and are only re-padded.
        val tempArr = dateTime.split(" ")
            .toTypedArray()
        val tempDate = tempArr[0].split("/")
            .toTypedArray()
        val tempTime = tempArr[1].split(":")
            .toTypedArray()

        this.startDate = String.format(
            STR_DATE_FORMAT,
            Utilities.coarseInt(
                tempDate[0],
                0
            ),
            Utilities.coarseInt(tempDate[1], 0),
            Utilities.coarseInt(tempDate[2], 0)
        )

        // Converts 12-hour to 24-hour: "02:30:00 PM" gives 14:30, "12:05:00 PM" gives 12:05 and
        // "12:05:00 AM" gives 00:05. Only the exact tokens "PM" and "12" matter; any other marker
        // counts as AM, and "012" is not treated as twelve.
        val isPM = tempArr[2] == "PM"
        var addHour = if (isPM) 12 else 0
        if ("12" == tempTime[0]) {
            addHour -= 12
        }
        this.startHour = Utilities.coarseInt(tempTime[0], 0) + addHour
        this.startMin = Utilities.coarseInt(tempTime[1], 0)
    }


    val startDateTime: String
        get() {
            // A null startDate prints as "null", because Kotlin's nullable string concatenation
            // does so.
            val date = this.startDate
            val strTime = String.format(STR_TIME_FORMAT, this.startHour, startMin, 0)
            return date + " " + strTime
        }

    //FORMATO MM/dd/yyyy hh:mm:ss AM/PM
    fun setEndDateTime(dateTime: String) {
        // Same parsing and 12-hour conversion as setStartDateTime, but it writes the end fields.
        val tempArr = dateTime.split(" ")
            .toTypedArray()
        val tempDate = tempArr[0].split("/")
            .toTypedArray()
        val tempTime = tempArr[1].split(":")
            .toTypedArray()

        this.endDate = String.format(
            STR_DATE_FORMAT,
            Utilities.coarseInt(
                tempDate[0],
                0
            ),
            Utilities.coarseInt(tempDate[1], 0),
            Utilities.coarseInt(tempDate[2], 0)
        )

        val isPM = tempArr[2] == "PM"
        var addHour = if (isPM) 12 else 0
        if ("12" == tempTime[0]) {
            addHour -= 12
        }
        this.endHour = Utilities.coarseInt(tempTime[0], 0) + addHour
        this.endMin = Utilities.coarseInt(tempTime[1], 0)
    }


    val endDateTime: String
        get() {
            val date = this.endDate
            val strTime = String.format(STR_TIME_FORMAT, this.endHour, endMin, 0)
            return date + " " + strTime
        }



    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match the private Parcel constructor exactly; habilitado is
     * written as the int 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (this.habilitado) 1 else 0)
        dest.writeInt(this.idAlerta)
        dest.writeInt(this.dias)
        dest.writeInt(this.startHour)
        dest.writeInt(this.startMin)
        dest.writeInt(this.endHour)
        dest.writeInt(this.endMin)
        dest.writeLong(this.lastRequestTime)
        dest.writeString(this.startDate)
        dest.writeString(this.endDate)
        dest.writeString(this.criterioBusqueda)
        dest.writeStringList(this.lstSecciones)
    }


    /**
     * Reads fields in the same order they were written; lstSecciones is always rebuilt as a
     * non-null list.
     */
    private constructor(src: Parcel) {
        this.habilitado = src.readInt() == 1
        this.idAlerta = src.readInt()
        this.dias = src.readInt()
        this.startHour = src.readInt()
        this.startMin = src.readInt()
        this.endHour = src.readInt()
        this.endMin = src.readInt()
        this.lastRequestTime = src.readLong()
        this.startDate = src.readString()
        this.endDate = src.readString()
        this.criterioBusqueda = src.readString()
        this.lstSecciones = ArrayList<String>()
        src.readStringList(this.lstSecciones!!)
    }

    companion object {
        private const val STR_TIME_FORMAT = "%02d:%02d:%02d"
        private const val STR_DATE_FORMAT = "%02d/%02d/%04d"


        @JvmField
        val CREATOR: Parcelable.Creator<AlertaPersonalizada> =
            object : Parcelable.Creator<AlertaPersonalizada> {
                // If reading fails, it logs the error and returns a default-constructed alert (id
                // 0, disabled, all times 0) instead of throwing.
                override fun createFromParcel(source: Parcel): AlertaPersonalizada {
                    return try {
                        AlertaPersonalizada(source)
                    } catch (ex: Exception) {
                        Log.e("AlertaPersonalizada", "createFromParcel() " + ex.message)
                        AlertaPersonalizada()
                    }
                }


                override fun newArray(size: Int): Array<AlertaPersonalizada?> {
                    return arrayOfNulls<AlertaPersonalizada>(size)
                }
            }
    }
}
