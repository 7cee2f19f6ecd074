/*
 * Holds the column names and schema for the Videos table. create adds the table and delete drops
 * it along with every stored video. Nothing here recreates the table after delete, so callers must
 * pair the two calls themselves.
 */
package com.tallevel.noticiasplay.database.tables

import android.database.sqlite.SQLiteDatabase

object VideoTable {
    
    const val TABLE_NAME        = "Videos"
    const val COL_ID            = "idVideo"
    /**
     * The column order in the CREATE statement differs from the order of these constants. That
     * only matters for reads by column position, such as indexing into a SELECT * cursor.
     */
    const val COL_PROVIDER_VIDEO_ID = "ProvideridVideo"
    const val COL_ID_PRODUCTO   = "idProducto"
    const val COL_TITULO        = "titulo"
    const val COL_TIPO          = "tipoVideo"
    const val COL_RESUMEN       = "resumen"
    const val COL_LIBRE         = "libre"
    const val COL_TIPOWSS       = "tipowss"
    const val COL_VIDEO_URL     = "videoUrl"
    const val COL_IMG_URL       = "imgUrl"
    const val COL_DISCOVER_URL  = "discoverUrl"
    const val COL_IT            = "it"
    const val COL_URL_CANONICA  = "urlc"
    const val COL_CX_SITEINDEX  = "siteIndex"
    const val COL_ID_CANAL      = "idCanal"
    const val COL_ID_PROGRAMA   = "idPrograma"
    const val COL_ID_CAT_PROGRAMA = "idCatPrograma"
    const val COL_FEED_URL      = "feedUrl"
    const val COL_NOMBRE        = "nombre"

    @JvmStatic
    fun create( db: SQLiteDatabase ) {
        // idVideo, idProducto, titulo, tipoVideo and libre are NOT NULL, so an insert missing any
        // of them fails. Because idVideo is the primary key, a second insert with the same id
        // conflicts unless the insert uses a replacing conflict strategy.
        db.execSQL(
            "CREATE TABLE $TABLE_NAME (" +
                    "$COL_ID INTEGER NOT NULL, " +
                    "$COL_ID_PRODUCTO INTEGER NOT NULL, " +
                    "$COL_TITULO TEXT NOT NULL, " +
                    "$COL_TIPO INTEGER NOT NULL, " +
                    "$COL_RESUMEN TEXT, " +
                    "$COL_LIBRE INTEGER NOT NULL, " +
                    "$COL_TIPOWSS TEXT, " +
                    "$COL_PROVIDER_VIDEO_ID TEXT, " +
                    "$COL_VIDEO_URL TEXT, " +
                    "$COL_IMG_URL TEXT, " +
                    "$COL_DISCOVER_URL TEXT, " +
                    "$COL_IT TEXT, " +
                    "$COL_URL_CANONICA TEXT, " +
                    "$COL_CX_SITEINDEX TEXT, " +
                    "$COL_ID_CANAL TEXT, " +
                    "$COL_ID_PROGRAMA TEXT, " +
                    "$COL_ID_CAT_PROGRAMA TEXT, " +
                    "$COL_FEED_URL TEXT, " +
                    "$COL_NOMBRE TEXT, " +
                    "PRIMARY KEY($COL_ID)" +
                    ");"
        )
    }

    @JvmStatic
    fun delete( db: SQLiteDatabase ) {
        // IF EXISTS makes calling delete on a database without a Videos table a no-op.
        db.execSQL( "DROP TABLE IF EXISTS $TABLE_NAME" )
    }
}
