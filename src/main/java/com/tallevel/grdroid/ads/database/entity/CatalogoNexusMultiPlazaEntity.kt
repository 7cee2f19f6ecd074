package com.tallevel.grdroid.ads.database.entity

/**
 * Entity for CatalogoNexusMultiPlaza
 */
data class CatalogoNexusMultiPlazaEntity(
    override val idx:Int,
    val idPlaza:String?,
    override val placementId:String?,
    override val inventoryCode:String?,
    override val width:Int?,
    override val height:Int?,
    override val kwKeys:String?,
    override val kwValues:String?
) : CatalogoNexusEntity
