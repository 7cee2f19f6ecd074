package com.tallevel.grdroid.database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities

/**
 * Data access object for the Configs table.
 *
 * Manages reading and writing configuration key-value pairs used across the application.
 *
 * @param db The SQLite database instance to operate on.
 */
class ConfigDAO(private val db: SQLiteDatabase?) {
    /**
     * Saves a batch of configuration entries.
     *
     * Existing configurations with persist = 0 are removed before inserting the new entries.
     *
     * @param configsContainer List of ContentValues representing configuration rows.
     * @return true if insertion succeeded; false otherwise.
     */
    fun saveConfigs(configsContainer: List<ContentValues?>?): Boolean {
        // A null database or list returns false before anything is deleted.
        if (db == null || configsContainer == null) {
            return false
        }

        try {
            // The delete and the inserts share one transaction, so a failure restores the earlier
            // rows. Rows with persist = 1 are kept.
            db.beginTransaction()
            db.delete(ConfigTable.TABLE_NAME, ConfigTable.COL_PERSIST + DAO.PRM_EQL, arrayOf<String?>("0"))

            val rows = configsContainer.size

            for (i in 0..<rows) {
                // insert returns -1 for a failed row instead of throwing, so one bad row neither
                // rolls back the batch nor changes the true result.
                db.insert(ConfigTable.TABLE_NAME, null, configsContainer[i])
            }

            db.setTransactionSuccessful()
        } catch (ex: Exception) {
            Log.e(TAG, "Exception saving startup configs " + ex.message)
            return false
        } finally {
            // Commits only if setTransactionSuccessful was reached; otherwise the delete is rolled
            // back too.
            db.endTransaction()
        }
        return true
    }

    /**
     * Retrieves configuration values by name prefix.
     *
     * @param configName Prefix used to search configs (LIKE matching).
     * @return Array of matching configuration values.
     */
    fun getConfig(configName: String?): Array<String?>? {
        // Null or empty input returns null. A lookup that matches nothing returns an empty string
        // instead.
        if (db == null || configName == null || configName.length == 0) {
            return null
        }

        try {
            // Prefix match: "font" finds "font" and "fontSize". Any % or _ in configName also acts
            // as a LIKE wildcard. Results are ordered by name, then nodegroup.
            val configCursor = db.query(
                ConfigTable.TABLE_NAME,
                arrayOf<String?>(ConfigTable.COL_VALUE),
                ConfigTable.COL_CONFIGNAME + DAO.PRM_LIKE,
                arrayOf<String?>(configName + "%"),
                null,
                null,
                ConfigTable.COL_CONFIGNAME + ", " + ConfigTable.COL_GROUP
            )

            val ar: Array<String?>
            // No match yields [""] rather than an empty array, so callers can always read index 0.
            if (configCursor.getCount() > 0) {
                ar = arrayOfNulls<String>(configCursor.getCount())
            } else {
                ar = arrayOf<String?>("")
            }
            var i = 0
            while (configCursor.moveToNext()) {
                ar[i++] = configCursor.getString(0)
            }
            configCursor.close()

            return ar
        } catch (ex: Exception) {
            Log.e(TAG, "Exception retrieving config " + ex.message)
            // Errors give the same [""] as an empty result, so callers cannot tell the two apart.
            return arrayOf<String?>("")
        }
    }

    /**
     * Saves a single configuration entry.
     *
     * If the configuration already exists, it is updated; otherwise, a new row is inserted.
     *
     * @param configName Configuration name.
     * @param configValue Configuration value.
     * @param persist true to persist, false to allow replacement
     * @return true if saved successfully; false otherwise.
     */
    fun saveConfig(configName: String?, configValue: String?, persist: Boolean): Boolean {
        if (db == null || Utilities.Companion.isNullorEmpty(configName)) {
            return false
        }

        var existingConfigCursor: Cursor? = null
        try {
            // The existence check uses exact equality, unlike the prefix match in getConfig.
            existingConfigCursor = db.query(
                ConfigTable.TABLE_NAME,
                arrayOf<String?>(ConfigTable.COL_GROUP),
                ConfigTable.COL_CONFIGNAME + DAO.PRM_EQL,
                arrayOf<String?>(configName),
                null,
                null,
                null
            )

            db.beginTransaction()
            if (existingConfigCursor.getCount() > 0) {
                // A group of -1 leaves nodegroup out of the update, so every row with this name
                // keeps its stored group.
                db.update(
                    ConfigTable.TABLE_NAME,
                    getConfigCV(configName, configValue, -1, persist),
                    ConfigTable.COL_CONFIGNAME + DAO.PRM_EQL,
                    arrayOf<String?>(configName)
                )
            } else {
                existingConfigCursor.close()

                // On an empty table MAX yields NULL, which getInt reads as 0.
                existingConfigCursor = db.rawQuery("SELECT MAX(" + ConfigTable.COL_GROUP + ") as total FROM " + ConfigTable.TABLE_NAME, null)

                existingConfigCursor.moveToNext()

                val nmpgroup = existingConfigCursor.getInt(0)

                // New groups start above 1000
                var newgroup = nmpgroup + 1
                // Worked numbers: max 0 gives 1001, max 500 gives 1501, max 1200 gives 1201.
                if (newgroup < 1000) {
                    newgroup = nmpgroup + 1001
                }

                if (db.insert(ConfigTable.TABLE_NAME, null, getConfigCV(configName, configValue, newgroup, persist)) == -1L) {
                    return false
                }
            }

            db.setTransactionSuccessful()

            existingConfigCursor.close()
            return true
        } catch (ex: Exception) {
            Log.e(TAG, "Exception saving config " + ex.message)
            return false
        } finally {
            // Runs even after the early return, so the transaction is closed on every path.
            db.endTransaction()
            existingConfigCursor?.close()
        }
    }

    /**
     * Creates a ContentValues object representing a configuration entry.
     *
     * @param configName Configuration name.
     * @param configValue Configuration value.
     * @param group Group identifier (optional).
     * @param persist true to persist, false to allow replacement
     * @return ContentValues prepared for insertion or update.
     */
    private fun getConfigCV(configName: String?, configValue: String?, group: Int, persist: Boolean): ContentValues {
        val values = ContentValues()
        values.put(ConfigTable.COL_CONFIGNAME, configName)
        values.put(ConfigTable.COL_VALUE, configValue)
        // A negative group is never written. Inserts need a group of 0 or more because the column
        // is NOT NULL.
        if (group >= 0) {
            values.put(ConfigTable.COL_GROUP, group)
        }

        // Rows stored with 0 are the ones saveConfigs deletes before a bulk load.
        values.put(ConfigTable.COL_PERSIST, if (persist) 1 else 0)

        return values
    }

    companion object {
        private const val TAG = "ConfigDAO"
    }
}
