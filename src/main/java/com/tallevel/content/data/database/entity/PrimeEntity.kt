package com.tallevel.content.data.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Entity class to represent data.
 */
@Entity(
    tableName = "itemprime",
    indices = [Index("id")]
)
/**
 * primeId defaults to 0, which Room treats as unset and replaces on insert. The id index is not
 * unique, so rows may share an id. Some properties map to other column names, such as is3idfp to
 * idFp.
 */
data class PrimeEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "primeId")
    val primeId: Int = 0,
    @ColumnInfo(name = "id")
    var id: Int? = null,
    @ColumnInfo(name = "newsId")
    val newsId: Int?,
    @ColumnInfo(name = "productId")
    val productId: Int?,
    @ColumnInfo(name = "mediaType")
    val mediaType: Int?,
    @ColumnInfo(name = "tipoVideo")
    var tipoVideo: Int? = null,
    @ColumnInfo(name = "idFp")
    var is3idfp: String? = null,
    @ColumnInfo(name = "Is3FechaPub")
    var is3fechapub: String? = null,
    @ColumnInfo(name = "VideoUrl")
    var videoUrl: String? = null,
    @ColumnInfo(name = "ProviderIdVideo")
    var providerIdVideo: String? = null,
    @ColumnInfo(name = "categoria")
    var categoria: String? = null,
    @ColumnInfo(name = "imagenUrl")
    var imagenUrl: String? = null,
    @ColumnInfo(name = "item")
    val it: String? = null,
    @ColumnInfo(name = "titulo")
    var titulo: String? = null,
    @ColumnInfo(name = "resumen")
    var resumen: String? = null,
    @ColumnInfo(name = "discoverUrl")
    var discoverUrl: String? = null,
    @ColumnInfo(name = "sharePath")
    var sharePath: String? = null,
    @ColumnInfo(name = "pie")
    var pie: String? = null,
    @ColumnInfo(name = "idCatPrograma")
    var idCatPrograma: Int? = null,
    @ColumnInfo(name = "idPrograma")
    var idPrograma: Int? = null,
    @ColumnInfo(name = "feedUrl")
    var feedUrl: String? = null
)
