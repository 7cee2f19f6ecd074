/*
 * Room row holding one answer value for a question; the pair is the primary key.
 */
package com.tallevel.noticiasplay.surveys.data.local.entity

import androidx.room.Entity

@Entity(
    tableName = "SondeoRespuesta",
    primaryKeys = ["preguntaId", "value"]
)
data class SondeoRespuestaEntity(
    val preguntaId: Int,
    val value: Int
)
