package com.tallevel.grdroid.ads.database.entity

/**
 * Entity for CatalogoNexusSinglePlaza
 */
data class CatalogoNexusSinglePlazaEntity(
    override val idx:Int,
    override val placementId:String?,
    override val inventoryCode:String?,
    override val width:Int?,
    override val height:Int?,
    override val kwKeys:String?,
    override val kwValues:String?
) : CatalogoNexusEntity
