package com.tallevel.grdroid.database

import android.content.Context

/**
 * Utility class that provides global access to the GRDatabaseManager
 * throughout the application.
 */
object DatabaseUtils {
    private var dbManager: GRDatabaseManager? = null

    /**
     * Returns a singleton instance of GRDatabaseManager.
     *
     * @param ctx Application context.
     * @return GRDatabaseManager instance.
     */
    @JvmStatic
    fun getDataManager(ctx: Context?): GRDatabaseManager {
        // Created on the first call and reused afterwards. The ctx passed to later calls is
        // ignored.
        if (dbManager == null) {
            dbManager = GRDatabaseManager(ctx)
        }

        return dbManager!!
    }
}
