package com.tallevel.grdroid.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.tallevel.grdroid.utilerias.InfoGR

/**
 * Helper class for managing the application's SQLite database.
 *
 * Handles creation of all required tables and ensures thread-safe access
 * when retrieving readable or writable database instances.
 * Inheriting classes: SQLiteOpenHelper
 */
class GRDroidSQLiteHelper : SQLiteOpenHelper {
    constructor(context: Context?, factory: SQLiteDatabase.CursorFactory?) : super(
        context,
        DATABASE_NAME,
        factory,
        InfoGR.getVersionCode(context!!)
    )

    /**
     * Same version rule and null-context behaviour as the other constructor.
     */
    constructor(context: Context?) : super(context, DATABASE_NAME, null, InfoGR.getVersionCode(context!!))

    /**
     * Creates all required database tables.
     *
     * @param db The database instance on which tables are created.
     */
    override fun onCreate(db: SQLiteDatabase) {
        ConfigTable.onCreate(db)
    }

    /**
     * Handles database schema upgrades.
     *
     * @param db The database being upgraded.
     * @param oldVersion Previous database version.
     * @param newVersion New database version.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        ConfigTable.onUpgrade(db, oldVersion, newVersion)
    }

    /**
     * Thread-safe method for obtaining a readable database.
     */
    @Synchronized
    override fun getReadableDatabase(): SQLiteDatabase {
        return super.getReadableDatabase()
    }

    /**
     * Thread-safe method for obtaining a writable database.
     */
    @Synchronized
    override fun getWritableDatabase(): SQLiteDatabase {
        // Serialized per helper instance only. Each GRDatabaseManager builds its own helper.
        return super.getWritableDatabase()
    }

    companion object {
        private const val DATABASE_NAME = "GRDroid.db"
    }
}
