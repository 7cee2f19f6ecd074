/*
 * Sends messages to logcat through level methods and can also append timestamped lines to a
 * per-session file. initDirectory must run before logToFile is used with enableLogToFile set,
 * because it creates the network_logs folder and the file that logFile points to. It also passes
 * that folder to AppStorage.deleteOlderFiles. Logcat output is gated by the showLOG constant.
 */
package com.tallevel.grdroid.log

import android.content.Context
import com.tallevel.grdroid.storage.AppStorage
import com.tallevel.grdroid.utilerias.App
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Locale

object Log {
    private const val showLOG = true
    private const val saveLOG = false
    private const val LOG = "GRLog"
    private const val NO_MSG = "GRDroid: exception message not defined."
    var enableLogToFile = false

    private var logFile: File? = null

    /**
     * Creates network_logs under the app's files dir if it is absent. Then creates a new empty
     * file named yyyyMMdd_HHmmss_log.txt from the current time and points logFile at it.
     */
    fun initDirectory(context: Context) {
        val logDir = File(context.filesDir, "network_logs")
        if (!logDir.exists()) {
            logDir.mkdir()
        }
        // "HH" is the 24-hour clock, so names stay distinct and sort in time order.
        val formatter = SimpleDateFormat("yyyyMMdd_HHmmss", Locale("es", "MX"))
        val dateTime = formatter.format(System.currentTimeMillis())
        logFile = File(logDir, "${dateTime}_log.txt")
        logFile!!.createNewFile()
        AppStorage.deleteOlderFiles(context, logDir)
    }

    /**
     * Each call opens logFile in append mode, writes one line made of the formatted current time,
     * a space and data, and closes the file. If enableLogToFile is set but initDirectory never
     * ran, logFile is null and opening it throws.
     */
    fun logToFile(data: String) {
        if (enableLogToFile) {
            val buf = BufferedWriter(FileWriter(logFile, true))
            buf.write(App.getMilliSeconds2Date(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") + " ")
            buf.write(data)
            buf.newLine()
            buf.close()
        }
    }

    /**
     * Each level method prints only while showLOG is true and replaces a null message with NO_MSG,
     * so callers may pass exception messages that are null.
     */
    @JvmStatic
    fun i(tag: String?, string: String?) {
        if (showLOG) {
            string?.run {
                android.util.Log.i(tag, string)
            } ?: run {
                android.util.Log.i(tag, NO_MSG)
            }
        }
    }

    @JvmStatic
    fun e(tag: String?, string: String?) {
        if (showLOG) {
            string?.run {
                android.util.Log.e(tag, string)
            } ?: run {
                android.util.Log.e(tag, NO_MSG)
            }
        }
    }

    @JvmStatic
    fun d(tag: String?, string: String?) {
        if (showLOG) {
            string?.run {
                android.util.Log.d(tag, string)
            } ?: run {
                android.util.Log.d(tag, NO_MSG)
            }
        }
    }

    @JvmStatic
    fun v(tag: String?, string: String?) {
        if (showLOG) {
            string?.run {
                android.util.Log.v(tag, string)
            } ?: run {
                android.util.Log.v(tag, NO_MSG)
            }
        }
    }

    @JvmStatic
    fun w(tag: String?, string: String?) {
        if (showLOG) {
            string?.run {
                android.util.Log.w(tag, string)
            } ?: run {
                android.util.Log.w(tag, NO_MSG)
            }
        }
    }

    /**
     * Logs at error level, the same as e.
     */
    @JvmStatic
    fun joc(tag: String?, string: String?) {
        if (showLOG) {
            string?.run {
                android.util.Log.e(tag, string)
            } ?: run {
                android.util.Log.e(tag, NO_MSG)
            }
        }
    }

    private fun saveLog(mContext: Context, content: String) {
        i(LOG, "saveLOG is false")
    }

    @JvmStatic
    fun GRLog(mContext: Context, message: String) {
        if (saveLOG) {
            saveLog(mContext, message)
        }
    }
}
