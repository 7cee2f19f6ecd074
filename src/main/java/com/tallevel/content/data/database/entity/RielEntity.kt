package com.tallevel.content.data.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "itemriel",
    indices = [Index("rielId")]
)
/**
 * rielId is the primary key and is not generated, so callers must supply it, and two rows with the
 * same rielId collide on insert. newsId, productId, position and styleId are non-null and must
 * always be given.
 */
data class RielEntity(
    @PrimaryKey
    @ColumnInfo(name = "rielId")
    val rielId: Int,
    @ColumnInfo(name = "newsId")
    val newsId: Int,     //Id de la noticia destacada
    @ColumnInfo(name = "productId")
    val productId: Int,  //El poducto de la noticia
    @ColumnInfo(name = "contentType")
    val contentType: Int?,  //contentType de la noticia
    @ColumnInfo(name = "position")
    val position: Int,  //posicion de la noticia
    @ColumnInfo(name = "styleId")
    val styleId: Int,  //identificador del estilo a usar
    @ColumnInfo(name = "styleBkgColor")
    val styleBkgColor: String?,  //Color fondo
    @ColumnInfo(name = "styleTxtColor")
    val styleTxtColor: String?,  //Color de texto
    @ColumnInfo(name = "hubTitle")
    val hubTitle: String?,  //Titulo de la noticia
    @ColumnInfo(name = "hubResumen")
    val hubResumen: String?,  //Resumen de la noticia
    @ColumnInfo(name = "hubFecha")
    val hubFecha: String?  //Fecha de publicación de la noticia

)
