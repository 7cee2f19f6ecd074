/*
 * Provides a per-installation id that is kept in a file under the install directory and cached in
 * memory. uniqueId reads that file, first writing a random id if the file is absent. It falls back
 * to the "UniqueID" profile entry in GRPreferences, then to a new random id saved there. Calls are
 * synchronized, so concurrent first calls in one process do not both create the file.
 */
package com.tallevel.grdroid.grid

import android.content.Context
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.preferences.GRPreferences
import com.tallevel.grdroid.utilerias.InfoGR
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.util.UUID
import kotlin.jvm.Throws

object GRIDInstallation {
    private var sUniqueID: String? = null
    private val TAG = "GRIDInstallation"

    /**
     * The file name comes from InfoGR.modelToLongString and is appended to the install path.
     */
    private val INSTALLATION = InfoGR.modelToLongString

    @JvmStatic
    @Synchronized
    fun uniqueId(context: Context?): String? {
        // With a null context, only the cached id is returned, which may be null.
        if (sUniqueID == null && context != null) {
            try {
                val installation = File(
                    GRIDExternalStorage.getExternalInstallPath(context) +
                            INSTALLATION
                )
                // A file written here is read straight back, so the cache and the file agree.
                if (!installation.exists()) {
                    GRIDExternalStorage.createInstallDirectory(context)
                    writeInstallationFile(installation)
                }
                sUniqueID = readInstallationFile(installation)
                Log.i(TAG, "*uniqueId() readInstallationFile() sUniqueID: $sUniqueID")
            } catch (ex: Exception) {
                Log.e(TAG, "*uniqueId() Exception creating uniqueId " + ex.toString() + ".message")
            }
        }
        // This also covers an exception above or an empty file. It shares the "UniqueID" entry
        // with GRID.getUniqueID.
        if ((sUniqueID == null || sUniqueID!!.isEmpty()) && context != null) {
            sUniqueID = GRPreferences.getProfileData(context, "UniqueID")
            if (sUniqueID == null  || sUniqueID!!.isEmpty()) {
                sUniqueID = getRandomUUID()
                GRPreferences.setProfileData(context, "UniqueID", sUniqueID)
            }
            Log.i(TAG, "*uniqueId() getRandomUUID() from preferences sUniqueID: $sUniqueID")
        }

        return sUniqueID
    }


    @Throws(IOException::class)
    private fun readInstallationFile(installation: File): String {
        val f = RandomAccessFile(installation, "r")
        // The whole file is read as one id. Its length is narrowed to Int for the buffer.
        val bytes = ByteArray(f.length().toInt())
        f.readFully(bytes)
        f.close()
        return String(bytes, Charsets.UTF_8)
    }

    @Throws(IOException::class)
    private fun writeInstallationFile(installation: File) {
        val out: FileOutputStream = FileOutputStream(installation, false)
        // A UUID string has 36 characters; removing its four hyphens leaves 32 lowercase hex
        // characters.
        val id = UUID.randomUUID()
            .toString()
            .replace("-", "")
        out.write(id.toByteArray(Charsets.UTF_8))
        out.close()
    }

    /**
     * This uses the same 32-character format as the file id and is public so GRID can use it for
     * its own fallback.
     */
    fun getRandomUUID(): String {
        return UUID.randomUUID()
            .toString()
            .replace("-", "")
    }
}
