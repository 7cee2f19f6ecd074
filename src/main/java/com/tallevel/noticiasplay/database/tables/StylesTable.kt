/*
 * Names the columns of the Styles table and creates or drops it. create has no IF NOT EXISTS and
 * fails on an existing table, so rebuilding the table means calling delete before create.
 */
package com.tallevel.noticiasplay.database.tables

import android.database.sqlite.SQLiteDatabase

object StylesTable {

    const val TABLE_NAME        = "Styles"
    const val COL_STYLE         = "style"
    const val COL_STYLE_ID      = "styleId"
    const val COL_PROPERTY      = "property"
    const val COL_GROUP         = "grupo"
    const val COL_COLOR         = "color"
    const val COL_BGCOLOR       = "bgcolor"
    const val COL_SIZE          = "size"
    const val COL_MARGIN        = "margin"
    const val COL_RADIUS        = "radius"
    const val COL_LAYOUT        = "layout"
    const val COL_BOLD          = "bold"
    const val COL_SCALE         = "scale"
    const val COL_ALWAYS        = "always"

    @JvmStatic
    fun create( db: SQLiteDatabase ) {
        // There is no primary key or unique constraint, so duplicate style, styleId and property
        // rows can coexist. Only the first four columns reject NULL.
        db.execSQL(
            "CREATE TABLE $TABLE_NAME (" +
                    "$COL_STYLE TEXT NOT NULL, " +
                    "$COL_STYLE_ID INTEGER NOT NULL, " +
                    "$COL_PROPERTY TEXT NOT NULL, " +
                    "$COL_GROUP INTEGER NOT NULL, " +
                    "$COL_COLOR INTEGER, " +
                    "$COL_BGCOLOR INTEGER, " +
                    "$COL_SIZE INTEGER, " +
                    "$COL_MARGIN INTEGER, " +
                    "$COL_RADIUS INTEGER, " +
                    "$COL_LAYOUT INTEGER, " +
                    "$COL_BOLD INTEGER, " +
                    "$COL_SCALE INTEGER, " +
                    "$COL_ALWAYS INTEGER);"
        )
    }

    fun delete( db: SQLiteDatabase ) {
        db.execSQL( "DROP TABLE IF EXISTS $TABLE_NAME" )
    }
}
