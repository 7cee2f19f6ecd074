package com.tallevel.grdroid.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper

import com.tallevel.grdroid.log.Log

/**
 * Central manager for database operations.
 */
class GRDatabaseManager(context: Context?) {
    private var db: SQLiteDatabase? = null
    private val confsDAO: ConfigDAO

    /**
     * Saves multiple configuration entries in bulk.
     *
     * @param configsContainer List of ContentValues to insert or update.
     */
    fun saveConfigs(configsContainer: MutableList<ContentValues?>?) {
        // The Boolean result is dropped, so callers of this method cannot see a failed save.
        confsDAO.saveConfigs(configsContainer)
    }

    /**
     * Retrieves one or more config values.
     *
     * @param configName Name of the config to fetch.
     * @return Array of string values.
     */
    fun getConfig(configName: String?): Array<String?>? {
        return confsDAO.getConfig(configName)
    }

    /**
     * Saves or updates a single configuration entry.
     *
     * @param configName Name of the config.
     * @param configValue Value to store.
     */
    fun saveConfig(configName: String?, configValue: String?, persist: Boolean) {
        confsDAO.saveConfig(configName, configValue, persist)
    }

    companion object {
        private const val TAG = "GRDatabaseManager"
    }

    init {
        val mDbHelper: SQLiteOpenHelper = GRDroidSQLiteHelper(context, null)

        try {
            // Opening may run onCreate or onUpgrade, and an upgrade drops the Configs table.
            db = mDbHelper.getWritableDatabase()
        } catch (ex: SQLiteException) {
            Log.e(TAG, "Error de concurrencia... Se tratara de reusar una BD la ya instanciada... " + ex.message)
            try {
                if (db != null) {
                    db!!.close()
                }
                db = mDbHelper.getWritableDatabase()
            } catch (ex2: SQLiteException) {
                Log.e(TAG, "Error al utilizar la instancia de BD actual... " + ex2.message)
                if (db != null) {
                    db!!.close()
                }
            } catch (soe: StackOverflowError) {
                Log.e(TAG, "StackOverflowError Error al utilizar la instancia de BD actual... " + soe.message)
                if (db != null) {
                    db!!.close()
                }
            }
        }

        // If opening failed, db is null and every ConfigDAO call returns false or null without
        // touching storage.
        confsDAO = ConfigDAO(db)
    }
}
