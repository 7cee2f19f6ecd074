/*
 * Gathers app-wide helpers in one singleton. It detects the device platform and caches the answer
 * after the first read, and keeps install and last-run timestamps in one private SharedPreferences
 * file. It also builds current-date strings in Spanish, parses and formats dates, formats
 * durations, exits the process, and looks up local IP and Wi-Fi MAC addresses. Only
 * CheckFirstInstall writes the install time. setLastTimeRun and resetLastTimeRun change only the
 * last-run time that CheckFirstInstall later returns.
 */
package com.tallevel.grdroid.utilerias

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build

import com.tallevel.grdroid.log.Log

import java.net.Inet4Address
import java.net.Inet6Address
import java.net.NetworkInterface
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.TimeZone

import kotlin.jvm.JvmStatic

object App {

    private const val TAG = "App"

    const val OS_ANDROID = 1
    const val OS_AMAZON = 2
    const val OS_BLACKBERRY = 3
    /**
     * Zero means the platform has not been computed yet; the getter fills it on first read and
     * later reads reuse that value.
     */
    private var platformValue = 0
    val platform: Int
        get() {
            if (platformValue == 0) {
                // A BlackBerry brand wins over a Kindle model, and every other device counts as
                // Android; lowercase() makes both checks case-insensitive.
                platformValue =
                    if (Build.BRAND.lowercase().contains("blackberry")) OS_BLACKBERRY else if (Build.MODEL.lowercase()
                            .contains("kindle")
                    ) OS_AMAZON else OS_ANDROID
            }
            return platformValue
        }

    private const val APP_INFO = "GR_InstallNoticias"
    private const val APP_INSTALL_TIME = "grinstallation_time"
    private const val APP_LAST_RUN_TIME = "grlast_run_time"
    private const val APP_INSTALL_NAME = "grinstallation_username"
    /**
     * Returns the stored last-run time once an install time exists. Otherwise it returns 0, first
     * recording the install name, install time and last-run time as now when contenidoDescargado
     * is true. For example, a first call with true stores the times and returns 0, and the next
     * call returns the stored last-run time.
     */
    fun CheckFirstInstall(ctx: Context, contenidoDescargado: Boolean): Long {
        try {
            val eInfo = ctx.getSharedPreferences(APP_INFO, Context.MODE_PRIVATE)
            val installTime = eInfo.getLong(APP_INSTALL_TIME, 0L)
            val lastRunTime = eInfo.getLong(APP_LAST_RUN_TIME, 0L)
            if (installTime > 0L) return lastRunTime else if (contenidoDescargado) {
                val editor = eInfo.edit()
                editor.putString(APP_INSTALL_NAME, "androidgreforma")
                editor.putLong(APP_INSTALL_TIME, System.currentTimeMillis())
                editor.putLong(APP_LAST_RUN_TIME, System.currentTimeMillis())
                // commit() writes synchronously, so the next call in this process already sees
                // installTime > 0.
                editor.commit()
            }
        } catch (e: Exception) {
            // Any exception ends in the fallback return of 0 below.
            Log.e(TAG, "CheckFirstInstall() NullPointerException: " + e.message)
        }
        return 0L
    }

    fun setLastTimeRun(ctx: Context) {
        val eInfo = ctx.getSharedPreferences(APP_INFO, Context.MODE_PRIVATE)
        val editor = eInfo.edit()
        editor.putLong(APP_LAST_RUN_TIME, System.currentTimeMillis())
        editor.commit()
    }

    fun resetLastTimeRun(ctx: Context) {
        val eInfo = ctx.getSharedPreferences(APP_INFO, Context.MODE_PRIVATE)
        val editor = eInfo.edit()
        // Zero equals the default getLong gives for a missing key, so after a reset
        // CheckFirstInstall returns 0 while the install time stays set.
        editor.putLong(APP_LAST_RUN_TIME, 0)
        editor.commit()
    }

    val indexDay: String
        get() {
            val c = Calendar.getInstance()
            // Day of the month, 1 to 31, with no zero padding.
            return Integer.toString(c[Calendar.DATE])
        }
    val indexMonth: String
        get() {
            val c = Calendar.getInstance()
            // Calendar.MONTH counts from zero, so adding 1 gives 1 for January through 12 for
            // December.
            return Integer.toString(c[Calendar.MONTH] + 1)
        }
    val indexYear: String
        get() {
            val c = Calendar.getInstance()
            return Integer.toString(c[Calendar.YEAR])
        }

    @JvmStatic
    fun fechaStringToMilis(fecha: String): Long {
        // Uses the default locale and time zone; input must be day/month/year plus 24-hour
        // hour:minute:second, and anything unparseable returns 0.
        val format = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
        var date: Date? = null
        try {
            date = format.parse(fecha)
        } catch (e: ParseException) {
            e.printStackTrace()
            return 0
        }
        return if (date != null) date.time else 0
    }
    ///////////////////////////////////////////////
    //////Utilerias y explicación de funciones/////
    //////////////////////////////////////////////
    /*2.	Día en Español (en base a día actual del dispositivo)
            a.	lunes, martes, miércoles, jueves, viernes, sábado y domingo.
         */ val spanishDay: String
        get() {
            val c = Calendar.getInstance()
            // DAY_OF_WEEK always holds one of the seven weekday constants, so the empty else only
            // completes the when.
            return when (c[Calendar.DAY_OF_WEEK]) {
                Calendar.MONDAY -> "lunes"
                Calendar.TUESDAY -> "martes"
                Calendar.WEDNESDAY -> "miércoles"
                Calendar.THURSDAY -> "jueves"
                Calendar.FRIDAY -> "viernes"
                Calendar.SATURDAY -> "sábado"
                Calendar.SUNDAY -> "domingo"
                else -> ""
            }
        }

    /*3.	Mes en Español (en base al mes actual del dispositivo)
            a.	Devuelve la fecha actual como "día MES año", con el mes en mayúsculas: ENERO, FEBRERO, MARZO, ABRIL, MAYO, JUNIO, JULIO, AGOSTO, SEPTIEMBRE, OCTUBRE, NOVIEMBRE, DICIEMBRE.
         */ val spanishMonth: String
        get() {
            val c = Calendar.getInstance()
            val strMon: String
            // Each month name carries its own leading and trailing space, which separates it from
            // the day and year in the result.
            when (c[Calendar.MONTH]) {
                Calendar.JANUARY -> strMon = " ENERO "
                Calendar.FEBRUARY -> strMon = " FEBRERO "
                Calendar.MARCH -> strMon = " MARZO "
                Calendar.APRIL -> strMon = " ABRIL "
                Calendar.MAY -> strMon = " MAYO "
                Calendar.JUNE -> strMon = " JUNIO "
                Calendar.JULY -> strMon = " JULIO "
                Calendar.AUGUST -> strMon = " AGOSTO "
                Calendar.SEPTEMBER -> strMon = " SEPTIEMBRE "
                Calendar.OCTOBER -> strMon = " OCTUBRE "
                Calendar.NOVEMBER -> strMon = " NOVIEMBRE "
                Calendar.DECEMBER -> strMon = " DICIEMBRE "
                else -> strMon = ""
            }
            // The result is the unpadded day number, the spaced month name, then the full year.
            return c[Calendar.DATE].toString() + strMon + c[Calendar.YEAR]
        }

    /*   4. durationInSecondsToString
            a.	Descripcion: convierte un dato de duracion en segundos a un String con las horas:minutos:segundos
            b.	Requiere los siguientes parámetros:
               i.  sec = parametro en segundos con la duracion
    */
    fun durationInSecondsToString(sec: Int): String {
        val h: Int
        val m: Int
        val s: Int
        // Worked example: sec = 3725 gives h = 1, m = 62 - 60 = 2 and s = 3725 - 3600 - 120 = 5,
        // which formats as "1:02:05"; hours are unpadded and never wrap at 24.
        h = sec / 3600
        m = sec / 60 - h * 60
        s = sec - h * 3600 - m * 60
        return String.format("%d:%02d:%02d", h, m, s)
    }

    @JvmStatic
    fun KillApp() {
        // This brand check is case-sensitive, unlike platform. A match kills the process by its
        // PID; any other device runs pending finalizers and exits with status 0.
        if (Build.BRAND.contains("BlackBerry")) {
            android.os.Process.killProcess(android.os.Process.myPid())
        } else {
            System.runFinalization()
            System.exit(0)
        }
    }

    /*
    * 5. getMilliSeconds2Date
            a. Descripcion: Convierte mili segundos a una fecha, tomando como parámetro un formato
            b. Requiere estos parámetros
                i. milliSeconds -> fecha expresada en mili segundos
                ii. dateFormat -> formato para el string que debera devolver la fecha. En caso de ser NULL o vacío, se toma el formato de fecha completo.
                 Ejemplo: String line = getMilliSeconds2Date(1531280010761L,"yyyy/MM/dd");
     */
    fun getMilliSeconds2Date(milliSeconds: Long, dateFormat: String?): String {
        val formatter: DateFormat
        // A null or empty pattern falls back to the FULL date style for Utilities.LOCALE_MX
        // instead of a custom pattern.
        formatter = if (Utilities.isNullorEmpty(dateFormat)) DateFormat.getDateInstance(
            DateFormat.FULL,
            Utilities.LOCALE_MX
        ) else SimpleDateFormat(dateFormat, Utilities.LOCALE_MX)
        // Output is always rendered in Mexico City time, whatever the device time zone is.
        formatter.timeZone = TimeZone.getTimeZone("America/Mexico_City")
        return formatter.format(Date(milliSeconds))
    }

    @JvmStatic
    fun getIP(): String {
        var ip = ""
        try {
            // Each match overwrites ip, so the result is the last non-loopback IPv4 address found,
            // or empty if there is none or the scan throws.
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (ni in interfaces) {
                for (address in Collections.list(ni.inetAddresses)) {
                    if (!address.isLoopbackAddress) {
                        if (address is Inet4Address) {
                            ip = address.hostAddress?.uppercase(Utilities.LOCALE_MX) ?: ""
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            Log.e(TAG, "getIP() Ex getting IPv4 value " + ex.message)
        }
        return ip
    }

    /*
     * Type => 0 = Ipv4
     *         otro = Ipv6
     */
    fun getiPs(type: Int): String {
        // Builds a list in which each address is followed by '|', so two matches give "A|B|" and
        // no match gives an empty string.
        var ip_address_list = ""
        try {
            val ni_list = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (ni in ni_list) {
                val ia_list = Collections.list(ni.inetAddresses)
                // Type 0 selects IPv4 and any other value selects IPv6; uppercasing changes only
                // the hex letters of IPv6 addresses.
                if (type == 0) {
                    for (ia in ia_list) {
                        if (!ia.isLoopbackAddress) if (ia is Inet4Address) ip_address_list =
                            ip_address_list + ia.hostAddress
                                ?.uppercase(Utilities.LOCALE_MX) + "|"
                    }
                } else {
                    for (ia in ia_list) {
                        if (!ia.isLoopbackAddress) if (ia is Inet6Address) ip_address_list =
                            ip_address_list + ia.hostAddress
                                ?.uppercase(Utilities.LOCALE_MX) + "|"
                    }
                }
            }
        } catch (ex: Exception) {
            Log.e(TAG, "getiPs() " + ex.message)
        }
        return ip_address_list
    }

    @JvmStatic
    fun getMacAddress(ctx: Context?): String {
        return if (ctx != null) {
            // Reads the MAC through the application context's Wi-Fi service. A null MAC becomes an
            // empty string, and a null ctx returns empty without touching any system service.
            val manager = ctx.applicationContext
                .getSystemService(Context.WIFI_SERVICE) as WifiManager
            val info = manager.connectionInfo
            info.macAddress ?: ""
        } else ""
    }
}
