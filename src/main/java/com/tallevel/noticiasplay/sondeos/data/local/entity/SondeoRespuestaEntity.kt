/*
 * Room table row holding a single integer answer value for each preguntaId, which is its primary
 * key.
 */
package com.tallevel.noticiasplay.sondeos.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "sondeoRespuesta"
)
data class SondeoRespuestaEntity(
    @PrimaryKey
    val preguntaId: Int,
    @ColumnInfo(name = "value")
    val value: Int
)
