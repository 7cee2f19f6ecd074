/*
 * Fills bracketed placeholders such as "[plaza]" or "[grid]" in ad URLs and ad JSON with values
 * from preferences, the device and the caller, and builds keyword maps for ad macros. Each process
 * function chains String.replace calls, so every occurrence of a token is replaced and tokens
 * absent from the text are left alone.
 */
package com.tallevel.grdroid.ads

import android.content.Context
import android.os.Build
import com.tallevel.grdroid.grid.GRID
import com.tallevel.grdroid.grid.GRIDPreferences
import com.tallevel.grdroid.preferences.GRPreferences
import com.tallevel.grdroid.utilerias.InfoGR
import com.tallevel.grdroid.utilerias.Screen
import com.tallevel.grdroid.utilerias.Utilities
import kotlin.jvm.JvmStatic

object AdUtils {
    private const val TAG_CHECKSUM = "[checksum]"
    private const val TAG_ID_PLAZA = "[idPlaza]"
    private const val TAG_ID_APP = "[idApp]"
    private const val TAG_GRID = "[grid]"
    private const val TAG_VERSION = "[version]"
    private const val TAG_PLATFORM = "[plataforma]"

    private const val PLATFORM_ANDROID_CEL = "android"
    private const val PLATFORM_ANDROID_TAB = "androidtab"

    fun processNexusCatalogUrl(baseUrl: String?, idPlaza: String?, currChecksum: String?, idApp: String?,
                               appVersion: String?, ctx: Context?): String {
        // A null baseUrl gives an empty string. Otherwise every other argument must be non-null,
        // or a !! assertion throws NullPointerException. Tablets get "androidtab" as the platform
        // and phones get "android".
        return if (baseUrl != null) {
            baseUrl.replace(TAG_ID_PLAZA,idPlaza!!)
                .replace(TAG_CHECKSUM,currChecksum!!)
                .replace(TAG_ID_APP,idApp!!)
                .replace(TAG_GRID,GRID.getStoredGRID(ctx!!))
                .replace(TAG_VERSION,appVersion!!)
                .replace(TAG_PLATFORM,if(Screen.isTablet(ctx!!)) PLATFORM_ANDROID_TAB else PLATFORM_ANDROID_CEL)

        } else {
            ""
        }

    }

    // Maps the stored group id to the plaza name used by the ads
    fun getAdPlaza(context: Context): String {
        // A null or unlisted group id falls back to "reforma"; for example, "688" gives "elnorte".
        val giGrupo = GRPreferences.getIdGrupo(context)

        return if (giGrupo != null) {
            when (giGrupo) {
                "652",
                "653",
                "654" -> "cancha"
                "453",
                "688" -> "elnorte"
                "455",
                "690" -> "mural"
                "685" -> "avisosdeocasion"
                else -> "reforma"
            }
        } else {
            "reforma"
        }
    }

    @JvmStatic
    fun processAdJson(context: Context?, adJson: String, nombreSeccion: String?, idfp: String?, adContext: String?): String? {
        var adJson = adJson
        // An empty adJson is returned unchanged. Otherwise context, adContext and nombreSeccion,
        // the stored plaza id and the version name must all be non-null. The platform is always
        // "android" here, with no tablet check, and "[fingerprint]" is replaced with an empty
        // string.
        if (!Utilities.isNullorEmpty(adJson)) {
            adJson = adJson.replace("[plaza]", GRPreferences.getPlazaId(context!!)!!)
                .replace("[versionapp]", InfoGR.getVersionName(context)!!)
                .replace("[grid]", GRIDPreferences.getGRID(context, 0))
                .replace("[fpcuenta]", Utilities.getReffpUser(context))
                .replace("[adContext]", adContext!!)
                .replace("[modelo]", Build.MODEL)
                .replace("[osversion]", Build.VERSION.SDK_INT.toString())
                .replace("[plataforma]", PLATFORM_ANDROID_CEL)
                .replace("[seccion]", nombreSeccion!!)
                .replace("[fingerprint]", "")
        }

        return adJson
    }

    @JvmStatic
    fun processAdUrl(context: Context, adUrl: String, idVideo: String?): String? {
        var adUrl = adUrl
        if(!Utilities.isNullorEmpty(adUrl)) {
            // idVideo must be non-null whenever adUrl is non-empty. The plaza comes from
            // getAdPlaza, not from the stored plaza id that processAdJson uses.
            adUrl = adUrl.replace("[idvideo]", idVideo!!)
                .replace("[plaza]", getAdPlaza(context))
                .replace("[plataforma]", PLATFORM_ANDROID_CEL)
        }

        return adUrl
    }

    fun getKeywordsFromListForMacros(vararg list: String): HashMap<String, String> {
        val mapKeywords = HashMap<String, String>()

        // Keys count from 1 in argument order, so ("a", "b") gives {pt1=a, pt2=b}, and no
        // arguments give an empty map.
        var cont = 1
        for (item in list) {
            mapKeywords["pt$cont"] = item
            cont++
        }

        return mapKeywords
    }
}
