/*
 * Defines the column names and schema for the Seccion_Edicion_Impresa table. onCreate builds the
 * table, onUpgrade rebuilds it and remove drops it. Callers build their queries from these
 * constants, so changing a constant's value changes the SQL column name everywhere it is used.
 */
package com.tallevel.noticiasplay.database.tables

import android.database.sqlite.SQLiteDatabase

object SeccionesEITabla {

    const val TABLE_NAME            = "Seccion_Edicion_Impresa"
    const val ID                    = "Id"
    const val PUBLICACION           = "IdPublicacion"
    const val NOMBRE                = "Nombre"
    const val FECHA_PUBLICACION     = "FechaPublicacion"
    const val PAGINASUNIDAS         = "PaginasUnidas"
    const val ASPECT                = "Aspect"
    const val CORTAR                = "Cortar"
    const val LIBRE                 = "Libre"
    const val IMGPORTADA            = "ImgPortada"
    const val URL_CANONICA          = "urlc"
    const val ISTODAY               = "IsToday"
    const val POSICION              = "Posicion"
    const val NEXUS_IDS             = "nexus_ids"
    const val BROWSING_BEHAVIOR_TO_SHOW = "BrowsingBehaviorToShow"

    @JvmStatic
    fun onCreate( db: SQLiteDatabase ) {
        // The composite key (Id, IdPublicacion, IsToday) lets one section Id repeat across
        // publications and across IsToday values, while a second row matching all three conflicts.
        // A plain CREATE TABLE throws if the table already exists.
        db.execSQL(
            "CREATE TABLE $TABLE_NAME (" +
                    "$ID TEXT, " +
                    "$PUBLICACION INTEGER, " +
                    "$NOMBRE TEXT, " +
                    "$FECHA_PUBLICACION TEXT, " +
                    "$PAGINASUNIDAS INTEGER, " +
                    "$ASPECT REAL, " +
                    "$CORTAR INTEGER, " +
                    "$LIBRE INTEGER, " +
                    "$IMGPORTADA TEXT, " +
                    "$URL_CANONICA TEXT, " +
                    "$ISTODAY INTEGER, " +
                    "$POSICION INTEGER, " +
                    "$NEXUS_IDS TEXT, " +
                    "$BROWSING_BEHAVIOR_TO_SHOW INTEGER, " +
                    " PRIMARY KEY ($ID,$PUBLICACION,$ISTODAY) );"
        )
    }

    @JvmStatic
    fun onUpgrade( db: SQLiteDatabase, oldVersion: Int, newVersion: Int ) {
        // The version numbers are ignored, so every upgrade drops all stored rows and starts again
        // from an empty table.
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
        onCreate( db )
    }

    fun remove( db: SQLiteDatabase ) {
        // Drops the table without recreating it. IF EXISTS turns a repeated call into a no-op
        // instead of an error.
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
    }
}
