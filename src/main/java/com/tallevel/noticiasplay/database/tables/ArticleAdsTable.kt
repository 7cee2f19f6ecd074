package com.tallevel.noticiasplay.database.tables

import android.database.sqlite.SQLiteDatabase

import kotlin.jvm.JvmStatic

/**
 * A table of earlier versions: an upgrade only drops it.
 */
object ArticleAdsTable {

    const val TABLE_NAME = "ArticleAds"

    @JvmStatic
    fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
    }
}
