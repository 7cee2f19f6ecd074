/*
 * Carries one video record: the first fourteen fields are read-only, while the last five are
 * mutable and default to null, so callers may omit them or set them later.
 */
package com.tallevel.content.data.database.entity

data class VideoEntity(
    val idVideo: Int,
    val idProducto: Int,
    val titulo: String,
    val tipoVideo: Int,
    val resumen: String?,
    val libre: Int,
    val tipoWss: String?,
    val providerIdVideo: String?,
    val videoUrl: String?,
    val imgUrl: String?,
    val discoverUrl: String?,
    val it: String?,
    val urlc: String?,
    val siteIndex: String?,
    var idCanal: String? = null,
    var idPrograma: String? = null,
    var idCatPrograma: String? = null,
    var feedUrl: String? = null,
    var nombre: String? = null
)
