package com.tallevel.grdroid.ads.database.entity

/**
 * Entity for AdConfig
 */
data class AdConfigEntity(
    val idConfig:Int,
    val posicion:String,
    val url:String,
    val indice:Int?,
    val tiempo:Int?,
    val caducidad:Int?,
    val cerrable:Int?,
    val visible:Int?,
    val animacion:Int?,
    val arrContainerHeight:String?,
    val cierreTimestamp:Long?,
    val ps:Int?,
    val arrNexusIndex:String?,
    val adType:Int?,
    val adBrowseOut:Int?,
    val adShowAlways:Int?
)
