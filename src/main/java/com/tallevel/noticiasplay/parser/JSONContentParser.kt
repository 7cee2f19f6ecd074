/*
 * Base for parsers that fill objects from a JSONObject, with helpers to match tag names and to
 * read or write JSON text as files through AppStorage. Subclasses implement parse, and both file
 * helpers log failures instead of throwing them.
 */
package com.tallevel.noticiasplay.parser

import android.os.Environment
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.storage.AppStorage
import org.json.JSONObject
import java.io.InputStream
import java.util.Scanner

abstract class JSONContentParser {

    abstract fun parse(json: JSONObject?): Boolean

    /**
     * Linear case-insensitive scan that returns the index of the first match, or tagGroup.size
     * when nothing matches, so callers must test against the array size rather than for a negative
     * value; for example, "NOTA" in ["notas","nota"] gives 1 and "x" gives 2.
     */
    protected fun findTag(tagGroup: Array<String>, tag: String): Int {
        var i = 0
        while (i < tagGroup.size) {
            if (tag.equals(tagGroup[i], ignoreCase = true)) {
                break
            }
            i++
        }
        return i
    }

    private fun isExternalStorageReadable(): Boolean {
        val state = Environment.getExternalStorageState()
        return Environment.MEDIA_MOUNTED == state || Environment.MEDIA_MOUNTED_READ_ONLY == state
    }

    //methods for local file handling
    fun loadJSONFromLocalFile(fullFilename: String?): String? {
        // A null filename or a null stream from AppStorage throws through !! into the catch, so
        // the caller gets null rather than an exception.
        try {
            val fullFile: InputStream = AppStorage.getFile(fullFilename!!)!!
            return convertStreamToString(fullFile)
        } catch (e: Exception) {
            // The storage-state check only adds a second log line; the exception message is logged
            // in every failure.
            if (isExternalStorageReadable() == false) {
                Log.e(
                    TAG, "loadJSONFromLocalFile()  "
                            + "External Storage reading is disabled"
                )
            }
            Log.e(TAG, "loadJSONFromLocalFile() " + e.message)
        }
        return null
    }

    fun storeJSONToLocalFile(directory: String?, fileName: String?, content: String) {
        try {
            // Kotlin's toByteArray encodes as UTF-8.
            val file: ByteArray = content.toByteArray()
            AppStorage.writeFileToDisk(file, directory!!, fileName!!)
        } catch (e: Exception) {
            Log.e(TAG, "storeJSONToLocalFile() " + e.message)
        }
    }

    companion object {

        //constants
        private const val CHAR_LENGTH = 8
        private const val TAG = "JSONContentParser"

        //helper methods for json handling
        private fun convertStreamToString(stream: InputStream): String {
            // The \A delimiter matches only the start of input, so the single token is the whole
            // stream; an empty stream yields "".
            val scanner: Scanner = Scanner(stream).useDelimiter("\\A")
            val result = if (scanner.hasNext()) scanner.next() else ""
            scanner.close()
            return result
        }
    }
}
