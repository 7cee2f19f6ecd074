/*
 * Creates a SQLite table of Html and Dominio text per news id and item index. onUpgrade rebuilds
 * the table empty.
 */
package com.tallevel.noticiasplay.database.tables

import android.database.sqlite.SQLiteDatabase

import kotlin.jvm.JvmStatic

object IncludeRsTable {

    const val T_NAME = "IncludeRsTable"
    const val C_PRODUCT_ID = "ProductId"
    const val C_NEWS_ID = "NewsId"
    const val C_INDEX = "ItemIndex"
    const val C_HTML = "Html"
    const val C_DOMINIO = "Dominio"
    private const val INTEGER = " INTEGER, "

    @JvmStatic
    fun create(db: SQLiteDatabase) {
        // With the INTEGER helper the statement reads CREATE TABLE IncludeRsTable (NewsId INTEGER,
        // ProductId INTEGER, ItemIndex INTEGER, Html TEXT, Dominio TEXT, PRIMARY KEY(NewsId,
        // ItemIndex)), so ProductId is not part of the key.
        val query =
        "CREATE TABLE $T_NAME ($C_NEWS_ID${INTEGER}${C_PRODUCT_ID}${INTEGER}${C_INDEX}${INTEGER}${C_HTML} TEXT, $C_DOMINIO TEXT, " +
                "PRIMARY KEY($C_NEWS_ID, $C_INDEX));"
        db.execSQL(query)
    }

    @JvmStatic
    fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $T_NAME")
        create(db)
    }

}
