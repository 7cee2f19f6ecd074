/*
 * Stores GRID-related strings in one private SharedPreferences file, addressed by the integer ids
 * below, which getKey maps to key names. An unknown id or a null context makes setGRID return
 * false and getGRID return "".
 */
package com.tallevel.grdroid.grid

import android.content.Context
import com.tallevel.grdroid.log.Log
import kotlin.jvm.JvmStatic

object GRIDPreferences {
    const val GRID: Int = 0
    const val ERROR: Int = 1
    const val FECHA: Int = 2
    const val REINTENTOS: Int = 3
    const val MAXREINTENTOS: Int = 4
    const val URL: Int = 5

    private val KEY_GRID = "GRID"
    private val KEY_ERROR = "Error"
    private val KEY_FECHA = "Fecha"
    private val KEY_REINTENTOS = "Reintentos"
    private val KEY_MAXRETRY = "MaxReintentos"
    private val KEY_URL = "GridURL"

    private val EMPTY = ""

    /**
     * This is the SharedPreferences file name shared by every method here.
     */
    private val SPREF = "GR_GRID_test"
    private val TAG = "GRIDPreferences"

    private fun getKey(idPref: Int): String? {
        when (idPref) {
            GRID -> return KEY_GRID
            ERROR -> return KEY_ERROR
            FECHA -> return KEY_FECHA
            REINTENTOS -> return KEY_REINTENTOS
            MAXREINTENTOS -> return KEY_MAXRETRY
            URL -> return KEY_URL
            else -> return null
        }
    }

    @JvmStatic
    fun setGRID(context: Context?, idPref: Int, value: String?): Boolean {
        val key = getKey(idPref)
        // commit writes synchronously and returns whether the write succeeded. A null value
        // removes the key, after which getGRID yields "".
        return (key != null)
                && (
                context?.getSharedPreferences(SPREF, Context.MODE_PRIVATE)
                    ?.edit()?.putString(key, value)?.commit() ?: false
                )
    }

    @JvmStatic
    fun getGRID(context: Context?, idPref: Int): String {
        try {
            val key = getKey(idPref)
            if ((key != null) && (context != null)) {
                // The EMPTY default keeps the result non-null for a missing key.
                return context.getSharedPreferences(SPREF, Context.MODE_PRIVATE)
                    .getString(key, EMPTY)!!
            }
        } catch (e: Exception) {
            // Any exception, such as a value of another type stored under the key, is logged and
            // yields "".
            Log.e(TAG, "getGRid() :: " + e.message)
        }

        return EMPTY
    }

    fun deleteGRID(context: Context, idPref: Int): Boolean {
        val key = getKey(idPref)
        // This stores "" instead of removing the key, which reads the same as a missing key
        // through getGRID.
        return if ((key != null)) context.getSharedPreferences(SPREF, Context.MODE_PRIVATE)
            .edit().putString(key, EMPTY).commit()
        else false
    }
}
