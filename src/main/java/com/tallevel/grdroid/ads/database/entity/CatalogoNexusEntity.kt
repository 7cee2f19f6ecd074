/*
 * Fields common to both the single-plaza and multi-plaza Nexus catalogue entities.
 */
package com.tallevel.grdroid.ads.database.entity

interface CatalogoNexusEntity {
    /**
     * Only non-null member; all other values may be null.
     */
    val idx: Int
    val placementId:String?
    val inventoryCode:String?
    val width:Int?
    val height:Int?
    val kwKeys:String?
    val kwValues:String?
}
