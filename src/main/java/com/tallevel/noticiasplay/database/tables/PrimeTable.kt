/*
 * Defines a SQLite table whose rows combine news, product and media-type ids with video, image,
 * text, program and feed fields. create assembles the statement from two column-suffix constants.
 */
package com.tallevel.noticiasplay.database.tables

import android.database.sqlite.SQLiteDatabase

import kotlin.jvm.JvmStatic

object PrimeTable {

    const val T_NAME = "PrimeTable"
    const val C_ID = "Id"
    const val C_PRODUCT_ID = "ProductId"
    const val C_NEWS_ID = "NewsId"
    const val C_MEDIA_TYPE = "MediaType"
    const val C_TIPO_VIDEO = "TipoVideo"
    const val C_VIDEO_URL = "VideoUrl"
    const val C_PROVIDER_ID_VIDEO = "ProviderIdVideo"
    const val C_CATEGORIA = "Categoria"
    const val C_IMAGEN_URL = "ImagenUrl"
    const val C_IT = "it"
    const val C_TITULO = "Titulo"
    const val C_RESUMEN = "Resumen"
    const val C_DISCOVER_URL = "DiscoverUrl"
    const val C_SHARE_PATH = "SharePath"
    const val C_PIE = "Pie"
    const val C_ID_CAT_PROGRAMA = "idCatPrograma"
    const val C_ID_PROGRAMA = "idPrograma"
    const val C_IS3IDFP = "Is3idfp"
    const val C_IS3FECHAPUB = "Is3fechapub"
    const val C_FEED_URL = "feedUrl"

    /**
     * Each helper ends with a comma and a space, so every column written with one must be followed
     * by another column.
     */
    private const val INTEGER = " INTEGER, "
    private const val TEXT = " TEXT, "

    @JvmStatic
    fun create(db: SQLiteDatabase) {
        // Id is a plain INTEGER column with no PRIMARY KEY, so SQLite keeps its own rowid and
        // duplicate Id values are allowed. The last column is written with a literal TEXT and
        // closing parenthesis instead of the helper, so no comma comes before the parenthesis. For
        // example, the statement ends "idPrograma INTEGER, feedUrl TEXT);".
        val query = "CREATE TABLE $T_NAME (" +
                "$C_ID$INTEGER" +
                "$C_NEWS_ID$INTEGER" +
                "$C_PRODUCT_ID$INTEGER" +
                "$C_MEDIA_TYPE$INTEGER"+
                "$C_TIPO_VIDEO$INTEGER"+
                "$C_IS3IDFP$TEXT"+
                "$C_IS3FECHAPUB$TEXT"+
                "$C_VIDEO_URL$TEXT"+
                "$C_PROVIDER_ID_VIDEO$TEXT"+
                "$C_CATEGORIA$TEXT"+
                "$C_IMAGEN_URL$TEXT"+
                "$C_IT$TEXT"+
                "$C_TITULO$TEXT"+
                "$C_RESUMEN$TEXT"+
                "$C_DISCOVER_URL$TEXT"+
                "$C_SHARE_PATH$TEXT"+
                "$C_PIE$TEXT"+
                "$C_ID_CAT_PROGRAMA$INTEGER"+
                "$C_ID_PROGRAMA$INTEGER"+
                "$C_FEED_URL TEXT);"
        db.execSQL(query)
    }

    fun upgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int){

    }

}
