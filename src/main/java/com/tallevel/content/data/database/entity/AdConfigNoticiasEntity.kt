/*
 * Holds one ad configuration record in which only id and posicion are non-null, and id defaults to
 * 0 when omitted.
 */
package com.tallevel.content.data.database.entity

data class AdConfigNoticiasEntity(
    val id: Int = 0,
    val idSeccion: Int?,
    val adType: Int?,
    val adBrowseOut: Int?,
    val adShowAlways: Int?,
    val posicion: String,
    val arrTopPadding: Int?,
    val arrNexusIndex: String?
)
