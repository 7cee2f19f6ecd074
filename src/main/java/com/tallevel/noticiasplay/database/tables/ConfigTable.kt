/*
 * Stores named settings in a SQLite table, each with a required value, group number and persist
 * flag. onUpgrade rebuilds the table empty.
 */
package com.tallevel.noticiasplay.database.tables

import android.database.sqlite.SQLiteDatabase

import kotlin.jvm.JvmStatic

object ConfigTable {
    const val TABLE_NAME = "Config"
    const val COL_CONFIGNAME = "name"
    const val COL_VALUE = "value"
    const val COL_GROUP = "nodegroup"
    const val COL_PERSIST = "persist"

    @JvmStatic
    fun onCreate(db: SQLiteDatabase) {
        // WITHOUT ROWID stores rows by name alone, so inserting a name that already exists is a
        // key conflict.
        val query = "CREATE TABLE $TABLE_NAME(" +
                "${COL_CONFIGNAME} TEXT NOT NULL, " +
                "${COL_VALUE} TEXT NOT NULL, " +
                "${COL_GROUP} INTEGER NOT NULL, " +
                "${COL_PERSIST} INTEGER NOT NULL, " +
                "PRIMARY KEY($COL_CONFIGNAME)) WITHOUT ROWID;"
        db.execSQL(query)
    }

    fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int){
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
        onCreate(db)
    }
}
