/*
 * Builds device and app identification strings, caching each in a field of this singleton so the
 * system lookups run once per process. The user agent combines app version, build fields and
 * screen size. createDeviceID packs the Android ID (or a GRID fallback) and the model into a
 * fixed-width ID and saves the ID part in GRPreferences, which createDeviceIDGRApps reads back
 * once dvc1 is set. createDeviceID2 pads the Wi-Fi MAC, and the version getters fall back to a
 * stored value or to 1 when the package lookup fails.
 */
package com.tallevel.grdroid.utilerias

import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import com.tallevel.grdroid.grid.GRID
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.preferences.GRPreferences

object InfoGR {
    private const val TAG = "InfoGR"
    private var versionCode = 0
    private var versionName: String? = null
    private const val ZERO = "0"
    private const val USER_LENGTH = 21
    private const val ID2_LENGTH = 27
    private var userAgent: String? = null
    private var dvc1: String? = null
    private var dvc2: String? = null
    /**
     * Cached Build.MODEL with every "<" removed; it is read again whenever the cached value is
     * null or empty.
     */
    var model: String? = null
        get() {
            if (Utilities.isNullorEmpty(field)) {
                field = Build.MODEL.replace("<", "")
            }
            return field
        }
        private set

    @JvmStatic
    @Suppress("UnsafeCallOnNullableType")
    fun getUserAgent(context: Context): String? {
        // Built only on the first call; later calls return the cached string even if a different
        // context is passed.
        if (userAgent == null) {
            val appVersion = getVersionName(context)
            val android = "/Android/"
            val manu = Build.DEVICE
            val product = Build.PRODUCT
            val model = Build.MODEL
            val ss = Build.VERSION.RELEASE
            val isTable = if (Screen.isTablet(context)) "1" else "0"
            val h = Screen.getHeight(context)
            val w = Screen.getWidth(context)
            // Orders the sides so rotation does not matter: a 2400x1080 reading gives height 1080
            // and width 2400, appended as "1080x2400".
            val width = w.coerceAtLeast(h)
            val height = w.coerceAtMost(h)
            var sb: StringBuilder
            sb = StringBuilder("Android/")
            sb.append(appVersion)
            sb.append("/")
            sb.append(manu)
            sb.append(",")
            sb.append(product)
            sb.append(",")
            sb.append(model)
            sb.append(",")
            sb.append(height)
            sb.append("x")
            sb.append(width)
            sb.append(",")
            sb.append(isTable)

            sb.append(android)
            sb.append(ss)
            Log.d(TAG, "Debug build: false")
            userAgent = sb.toString()
            // "<" is stripped from the whole string, including the version and release parts.
            userAgent = userAgent!!.replace("<", "")
        }
        return userAgent
    }

    // Concatenates the byte values of the first param.length UTF-8 bytes
    private fun convertToNumbers(param: String?) =
        param?.let {
            var result = ""
            val bytes = param.toByteArray()
            // For "A1" the bytes 65 and 49 give "6549"; bytes above 127 print as negative numbers.
            for (i in param.indices) {
                val value = bytes[i].toString()
                result += value
            }
            result
        } ?: ""

    val modelToLongString: String
        get() = convertToNumbers(model)

    //    Load ID Android
    @JvmStatic
    fun createDeviceID(ctx: Context): String? {
        // The result is cached in dvc1, so the work is redone only while it is empty.
        if (Utilities.isNullorEmpty(dvc1)) {
            val res = ctx.applicationContext.contentResolver
            // Se debe utilizar el id android y en caso de fallar el uniqueId
            val android_id = Settings.Secure.getString(res, Settings.Secure.ANDROID_ID)
            val id = if (Utilities.isNullorEmpty(android_id)) GRID.getUniqueID(ctx) else android_id

            var idReal = id

            // Si ID Android es menor tamaño se le agrega 0 de inicio del ID
            if (id.length > 21) {
                idReal = id.substring(0, 21)
            }
            var idZeros = ""
            // Padding counts from the original length: a 16-character ID gets five zeros and an
            // over-long one none, so the ID part is always 21 characters.
            for (i in 0 until 21 - id.length) {
                idZeros = "$idZeros${ZERO}"
            }
            idZeros += idReal

            var deviceModel = Build.MODEL

            // Se representa el modelo maximo a 6 caracteres
            if (deviceModel.length > 6) {
                val start = 0
                val end = 6
                deviceModel = deviceModel.substring(start, end)
            }

            var modelZeros = ""
            // "Pixel 7" is cut to "Pixel ", needs no zeros and becomes "Pixel_" after the replace
            // below; a 4-character model gets two leading zeros.
            for (i in 0 until 6 - deviceModel.length) {
                modelZeros = "$modelZeros${ZERO}"
            }

            modelZeros += deviceModel

            // The joined value is 27 characters before the replacements; each "<" removed shortens
            // it.
            val dvc1Result = "$idZeros$modelZeros".replace(" ", "_").replace("<", "")

            // Only the unpadded ID part is stored, and createDeviceIDGRApps reads it back once
            // dvc1 is set.
            GRPreferences.setAndroidDeviceId(ctx, idReal)

            dvc1 = dvc1Result
        }
        return dvc1
    }

    @JvmStatic
    fun createDeviceIDGRApps(ctx: Context): String {
        // Computes the ID while dvc1 is still empty; after createDeviceID has run, the same ID is
        // read from the preference it stored it in (cut to 21 characters like here, as other
        // writers of that preference store it whole).
        if (Utilities.isNullorEmpty(dvc1)) {
            val res = ctx.applicationContext.contentResolver
            var id = Settings.Secure.getString(res, Settings.Secure.ANDROID_ID)
            if (Utilities.isNullorEmpty(id)) {
                id = GRID.getUniqueID(ctx)
            }
            if (id.length > 21) {
                id = id.substring(0, 21)
            }
            return id
        }
        // A missing preference yields an empty string.
        return GRPreferences.getAndroidDeviceId(ctx)?.take(21) ?: ""
    }

    @JvmStatic
    fun createDeviceID2(context: Context): String? {
        if (Utilities.isNullorEmpty(dvc2)) {
            val wifiManager =
                context.getSystemService(Context.WIFI_SERVICE) as WifiManager?
            val mac = wifiManager?.connectionInfo?.macAddress

            // "NOTGET" is not empty, so a failed read is cached and not retried.
            dvc2 = if (Utilities.isNullorEmpty(mac))
                "NOTGET"
            else {
                var address = mac!!.replace(":", "")
                // Left-pads to ID2_LENGTH: a 12-digit MAC gains 15 zeros, while a longer address
                // is left unchanged.
                for (i in ID2_LENGTH - address.length downTo 1) {
                    address = ZERO + address
                }
                address
            }
        }
        return dvc2
    }

    @JvmStatic
    fun getVersionName(ctx: Context): String? {
        // An empty result, such as a missing fallback preference, means the lookup runs again on
        // the next call.
        if (Utilities.isNullorEmpty(versionName)) {
            try {
                versionName = ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                versionName =
                    GRPreferences.getAppVersion(ctx)
                Log.e(
                    TAG,
                    "getVersionName() NameNotFoundException, Message: " + e.message
                )
            }
        }
        return versionName
    }

    @JvmStatic
    fun getVersionCode(ctx: Context): Int {
        // 0 marks "not loaded"; a failure stores 1, so the lookup is not retried.
        if (versionCode == 0) {
            try {
                val info = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
                versionCode =
                    info.versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                versionCode = 1
                Log.e(
                    TAG,
                    "getVersionCode() NameNotFoundException, Message: " + e.message
                )
            }
        }
        return versionCode
    }

    @JvmStatic
    fun deviceInformation(appname: String, version: String): String {
        // The result starts with two line breaks, then maker and model, release, app name and
        // version.
        return "\n\n${Build.MANUFACTURER} ${Build.MODEL}/${Build.VERSION.RELEASE}/$appname $version"
    }
}
