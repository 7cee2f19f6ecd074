/*
 * Holds a reduced set of section fields. Every field is nullable, and only ca and tipo have
 * defaults (0 and null).
 */
package com.tallevel.content.data.database.entity.view

data class SeccionLiteView(
    val id: Int?,
    val nombre: String?,
    val descripcion: String?,
    val urlFeed: String?,
    val bkgUrl: String?,
    val headerUrl: String?,
    val urlc: String?,
    val tipoP: Int?,
    val textColor: String?,
    val thumbnail: String?,

    val ca: Int? = 0,
    val tipo: String? = null
)
