/*
 * Holds one record with three non-null Int fields (idGaleria, idProducto, position), while its
 * four String fields may be null.
 */
package com.tallevel.content.data.database.entity

data class ImpresaFotoEntity(
    val idGaleria: Int,
    val idProducto: Int,
    val position: Int,
    val urlImgGdePrev: String?,
    val pie: String?,
    val it: String?,
    val tipowss: String?
)
