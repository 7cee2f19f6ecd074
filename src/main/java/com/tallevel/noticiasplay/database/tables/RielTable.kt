/*
 * Names the Rieles table and drops it with IF EXISTS, so calling it twice does not throw for the
 * missing table.
 */
package com.tallevel.noticiasplay.database.tables

import android.database.sqlite.SQLiteDatabase

import kotlin.jvm.JvmStatic

object RielTable {

    const val TABLE_NAME = "Rieles"

    @JvmStatic
    fun delete(db: SQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
    }
}
