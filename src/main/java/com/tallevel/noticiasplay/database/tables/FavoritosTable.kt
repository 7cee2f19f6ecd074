/*
 * Holds the schema of one wide SQLite table keyed by an integer id. Its columns cover text, image,
 * mp3, video, feed and program fields. onCreate builds the table. delete drops it with every row
 * and does not recreate it, so onCreate must run again before the table is used.
 */
package com.tallevel.noticiasplay.database.tables

import android.database.sqlite.SQLiteDatabase

import kotlin.jvm.JvmStatic

@Suppress("ClassName")
object FavoritosTable {

    const val TABLE_NAME = "Favoritos"
    const val COL_ID = "id"
    const val COL_ID_PRODUCTO = "idProducto"
    const val COL_TIPO = "tipo"
    const val COL_IMAGEN_URL = "imagenUrl"
    const val COL_IS_LIBRE = "isLibre"
    const val COL_TITULO = "titulo"
    const val COL_RESUMEN = "resumen"
    const val COL_CATEGORIA = "categoria"
    const val COL_FECHA_PUB = "fecha"
    const val COL_IS3IDFP = "is3idfp"
    const val COL_IS3FECHA = "is3fechapub"
    const val COL_SHARE_PATH = "sharePath"
    const val COL_TOTAL_FOTOGALERIAS = "totalFotogalerias"
    const val COL_TOTAL_VIDEOS = "totalVideos"
    const val COL_ID_PLAZA = "idPlaza"
    const val COL_TIPO_ELEMENTO = "tipoElemento"
    const val COL_AUTOR = "autor"
    const val COL_CIUDAD = "ciudad"
    const val COL_FECHA_HORA= "fechaHora"
    const val COL_TEXTO = "texto"
    const val COL_MP3_URL = "mp3Url"
    const val COL_MP3_SHARE_PATH = "mp3SharePath"
    const val COL_VIDEO_URL = "videoUrl"
    const val COL_DISCOVER_URL = "discoverUrl"
    const val COL_PROVIDER_ID_VIDEO = "providerIdVideo"
    const val COL_TIPO_VIDEO = "tipoVideo"

    /**
     * The program and feed columns below are created as TEXT, while the other id columns above are
     * INTEGER. Through TEXT affinity, numbers stored in these columns are read back as strings.
     */
    const val COL_ID_PROGRAMA = "idPrograma"
    const val COL_ID_CATEGORIA_PROGRAMA = "idCategoriaPrograma"
    const val COL_FEED_URL = "feedUrl"
    const val COL_SOURCE_URL = "sourceURL"

    @JvmStatic
    fun onCreate(db: SQLiteDatabase) {
        // id is INTEGER PRIMARY KEY, so SQLite uses it as the rowid and generates one when an
        // insert omits it. No other column has a constraint, so any of them may hold null.
        val query = "CREATE TABLE $TABLE_NAME (" +
                "$COL_ID INTEGER PRIMARY KEY, " +
                "$COL_ID_PRODUCTO INTEGER, " +
                "$COL_TIPO INTEGER, " +
                "$COL_IMAGEN_URL TEXT, " +
                "$COL_IS_LIBRE INTEGER, " +
                "$COL_TITULO TEXT, " +
                "$COL_RESUMEN TEXT, " +
                "$COL_CATEGORIA TEXT, " +
                "$COL_FECHA_PUB TEXT, " +
                "$COL_IS3IDFP TEXT, " +
                "$COL_IS3FECHA TEXT, " +
                "$COL_SHARE_PATH TEXT, " +
                "$COL_TOTAL_FOTOGALERIAS INTEGER, " +
                "$COL_TOTAL_VIDEOS INTEGER, " +
                "$COL_ID_PLAZA INTEGER, " +
                "$COL_TIPO_ELEMENTO INTEGER, " +
                "$COL_AUTOR TEXT, " +
                "$COL_CIUDAD TEXT, " +
                "$COL_FECHA_HORA TEXT, " +
                "$COL_TEXTO TEXT, " +
                "$COL_MP3_URL TEXT, " +
                "$COL_MP3_SHARE_PATH TEXT, " +
                "$COL_VIDEO_URL TEXT, " +
                "$COL_DISCOVER_URL TEXT, " +
                "$COL_PROVIDER_ID_VIDEO TEXT, " +
                "$COL_TIPO_VIDEO INTEGER, " +
                "$COL_ID_PROGRAMA TEXT, " +
                "$COL_ID_CATEGORIA_PROGRAMA TEXT, " +
                "$COL_FEED_URL TEXT, " +
                "$COL_SOURCE_URL TEXT " +
                ");"
        // The statement has no IF NOT EXISTS, so execSQL throws when the table already exists.
        db.execSQL(query)
    }

    /**
     * IF EXISTS makes this call do nothing, rather than throw, when the table is absent.
     */
    fun delete(db: SQLiteDatabase){
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
    }
}
