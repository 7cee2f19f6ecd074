package com.tallevel.grdroid.database

import android.database.sqlite.SQLiteDatabase

/**
 * Handles creation and migration of the Configs table.
 *
 * This table stores key-value configuration pairs used throughout the GR Droid application.
 */
object ConfigTable {
    const val TABLE_NAME: String = "Configs"

    const val COL_CONFIGNAME: String = "name"
    const val COL_VALUE: String = "value"
    const val COL_GROUP: String = "nodegroup"
    const val COL_PERSIST: String = "persist"

    @JvmStatic
    fun onCreate(db: SQLiteDatabase) {
        // All columns are NOT NULL, and there is no key or unique constraint, so duplicate names
        // can be stored.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                COL_CONFIGNAME + DAO.PRM_TXTNN + COL_VALUE + DAO.PRM_TXTNN + COL_GROUP + DAO.PRM_INTEGERNN + COL_PERSIST + " INTEGER NOT NULL" +
                " );")
    }

    @JvmStatic
    fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Any upgrade discards every config row, including those saved with persist = 1.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME)
        onCreate(db)
    }
}
