/*
 * Keeps one cached AppExp per process and refreshes it from a server on demand.
 * fetchExperiencesSync decides whether a refresh is due, posts the user data as a form body
 * through XmlDownloader, parses the reply with AppExpContentHandler, and stores the raw XML on
 * disk as a fallback. The lookup methods only read the cached AppExp, so they return nothing
 * useful until a fetch or the disk fallback has succeeded.
 */
package com.tallevel.grdroid.cierre.paywall

import android.content.Context
import android.net.Uri
import android.util.Xml

import androidx.annotation.IntDef

import com.tallevel.grdroid.cierre.CierreApp
import com.tallevel.grdroid.log.Log as GRLog
import com.tallevel.grdroid.net.XmlDownloader
import com.tallevel.grdroid.preferences.GRPreferences

import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException

import org.json.JSONArray
import org.xml.sax.SAXException

class AppExpMgr private constructor() {
    /**
     * User type and time of the last accepted download; together with mAppExp they decide whether
     * fetchExperiencesSync downloads again.
     */
    private var mCurrentUserType = 0
    private var mTimestamp: Long
    private var mAppExp: AppExp? = null

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(CONTENT_EXPERIENCE, SECTION_EXPERIENCE, MODULE_EXPERIENCE)
    annotation class ExperienceType

    /**
     * Verifica si es necesario buscar las experiencias nuevas, si si es el caso, trata de bajar las
     * nuevas.
     */
    fun fetchExperiencesSync(ctx: Context, url: String?, userType: Int) {
        try {
            if (url.isNullOrEmpty()) {
                GRLog.w(TAG, "fetchExperiencesSync() url archivo de experiencias no definido!")
                return
            }
            // A refresh happens when nothing is cached, when the user type changed, or when more
            // than REFRESH_TIME_MS (3600000 ms, one hour) has passed since the last accepted
            // download. mTimestamp starts at 0, so the first check always finds the time elapsed.
            val diffUserType = mCurrentUserType != userType
            val timestampElapsed =
                System.currentTimeMillis() - mTimestamp > REFRESH_TIME_MS
            if (mAppExp == null || diffUserType || timestampElapsed) {
                // Obtener body
                val builder = Uri.Builder()
                builder.appendQueryParameter(
                    "status",
                    Integer.toString(userType)
                )
                builder.appendQueryParameter("idApp", GRPreferences.getIdGrupo(ctx))
                builder.appendQueryParameter("versionApp", GRPreferences.getAppVersion(ctx))
                builder.appendQueryParameter("userAgent", CierreApp.getUserAgent(ctx))
                builder.appendQueryParameter(
                    "idSuscriptor",
                    CierreApp.getCredentials(ctx).noSubscriptor
                )
                // The builder holds only query parameters, so the encoded query is a form-style
                // text such as status=1&idApp=...; it is sent as the request body rather than
                // appended to url.
                val query = builder.build().encodedQuery

                // Hacer sync
                val downloadData = XmlDownloader()
                    .body(query)
                    .parser(AppExpContentHandler())!!
                    .sync(url!!)
                GRLog.d(
                    TAG,
                    "fetchExperiencesSync() url:$url | body:$query"
                )

                // Analizar respuesta
                val newExp =
                    downloadData[AppExpContentHandler.KEY_APP_EXPERIENCE] as AppExp?
                if (newExp != null) {
                    // Only a parsed AppExp updates the timestamp and user type. After a failed
                    // download neither changes, so the next call tries again.
                    mAppExp = newExp
                    mTimestamp = System.currentTimeMillis()
                    mCurrentUserType = userType
                    GRLog.i(TAG, "fetchExperiencesSync() new info $mAppExp")
                } else {
                    // The disk copy is used only when nothing is cached yet, so an in-memory
                    // AppExp is kept in preference to the file. The timestamp stays unchanged, so
                    // a retry follows on the next call.
                    if (mAppExp == null) {
                        val savedExp = readExperienceFromFile(ctx)
                        if (savedExp != null) {
                            mAppExp = savedExp
                            mCurrentUserType = userType
                            GRLog.e(
                                TAG, """
     fetchExperiencesSync() download error, reading experience from Disk: $savedExp
     """.trimIndent()
                            )
                        } else GRLog.e(
                            TAG,
                            "fetchExperiencesSync() download error, keeping old value"
                        )
                    } else GRLog.e(
                        TAG,
                        "fetchExperiencesSync() download error, can't determine experience"
                    )
                }
                // The raw response is saved whenever the download data holds an xmlResponse entry,
                // whether or not an AppExp was found in it.
                if (downloadData["xmlResponse"] != null)
                    writeExperienceToFile(
                        ctx,
                        downloadData["xmlResponse"] as String
                    )
            } else GRLog.i(
                TAG,
                "fetchExperiencesSync() no update needed, " +
                        "diffUserType:$diffUserType, timestampElapsed: $timestampElapsed"
            )
        } catch (e: Exception) {
            // Any exception is logged and not rethrown, so callers get no signal of failure.
            GRLog.e(TAG, "fetchExperiencesSync() " + e.message)
        }
    }

    /**
     * Picks the map for CONTENT_EXPERIENCE, SECTION_EXPERIENCE or MODULE_EXPERIENCE and looks up
     * contentId. An unknown type, an empty cache or a missing id all give null plus an error log
     * entry.
     */
    fun getExperience(expType: Int, contentId: String?): ExpItem? {
        var experience: ExpItem? = null
        if (mAppExp != null) {
            val map: MutableMap<String, ExpItem>?
            map = when (expType) {
                CONTENT_EXPERIENCE -> mAppExp!!.contentExp
                SECTION_EXPERIENCE -> mAppExp!!.sectionExp
                MODULE_EXPERIENCE -> mAppExp!!.moduleExp
                else -> null
            }
            if (map != null) experience = map[contentId]
        }
        if (experience == null) GRLog.e(
            TAG,
            "getExperience() no experience available for: $contentId"
        )
        return experience
    }

    /**
     * Obtiene el contexto de una seccion
     */
    fun getContextSection(sectionId: String?): ExpItem? {
        var contextSection: ExpItem? = null
        if (mAppExp == null) return contextSection
        else
            try {
                // Returns null when nothing is cached, when no contextSeccion block was parsed, or
                // when sectionId is not a key.
                contextSection = mAppExp?.contextSectionExp?.get(sectionId)
            } catch (e: Exception) {
                GRLog.e(TAG, "getContextSeccion() " + e.message)
            }
        return contextSection
    }

    /**
     * Obtiene los contextos configurados para los anuncios
     */
    fun getAdContexts(): String? {
        // Starts as an empty string, which is what callers get when nothing is cached. Otherwise
        // an adContext list of a and b becomes the JSON text ["a","b"].
        var contexts: String? = ""
        if (mAppExp == null) return contexts
        else
            try {
                contexts = JSONArray(mAppExp!!.adContext).toString()
            } catch (e: Exception) {
                GRLog.e(TAG, "getAdContexts() " + e.message)
            }
        return contexts
    }

    private fun writeExperienceToFile(ctx: Context, strExperience: String) {
        try {
            // Overwrites AppExperience.xml in the app's files directory. use closes the writer
            // even if write fails, and any IOException is only logged.
            FileWriter(File(ctx.filesDir, EXPERIENCE_FILE_NAME)).use { fileWriter ->
                fileWriter.write(strExperience)
                fileWriter.flush()
            }
            GRLog.d(TAG, "writeExperienceToFile() Escritura correcta")
        } catch (ioe: IOException) {
            GRLog.e(TAG, "writeExperienceToFile() ioe:" + ioe.message)
        }
    }

    /**
     * Reads the whole saved file in 512-character chunks until read returns -1, then parses the
     * text with a fresh AppExpContentHandler. A missing file, an empty file or unparsable XML
     * gives null.
     */
    private fun readExperienceFromFile(ctx: Context): AppExp? {
        try {
            val fileReader = FileReader(File(ctx.filesDir, EXPERIENCE_FILE_NAME))
            val sbuffer = StringBuilder()
            val buffer = CharArray(BUFFER_SIZE)
            var numRead = 0
            fileReader.use {
                while (fileReader.read(buffer).also { numRead = it } >= 0) sbuffer.appendRange(buffer, 0, numRead)
            }
            if (sbuffer.length > 0) {
                val downloadData: MutableMap<String, Any?> = HashMap()
                val appExpHandler = AppExpContentHandler()
                appExpHandler.attachDownloadData(downloadData)
                Xml.parse(sbuffer.toString(), appExpHandler)
                // The literal key appExp is the same text as
                // AppExpContentHandler.KEY_APP_EXPERIENCE.
                return downloadData["appExp"] as AppExp?
            }
        } catch (ioe: IOException) {
            GRLog.e(TAG, "readExperienceFromFile() IOException: " + ioe.message)
        } catch (e: SAXException) {
            GRLog.e(TAG, "readExperienceFromFile() SAXException: " + e.message)
        }
        return null
    }

    companion object {
        const val CONTENT_EXPERIENCE = 1
        const val SECTION_EXPERIENCE = 2
        const val MODULE_EXPERIENCE = 3
        const val TAG = "AppExpMgr"
        private const val EXPERIENCE_FILE_NAME = "AppExperience.xml"
        private const val REFRESH_TIME_MS = 3600000
        private const val BUFFER_SIZE = 512
        /**
         * Lazily created by get(); that function never returns null despite its nullable return
         * type.
         */
        private var sAppExpMgr: AppExpMgr? = null
        @JvmStatic
        fun get(): AppExpMgr? {
            if (sAppExpMgr == null) sAppExpMgr = AppExpMgr()
            return sAppExpMgr
        }
    }

    init {
        mTimestamp = 0
    }
}
