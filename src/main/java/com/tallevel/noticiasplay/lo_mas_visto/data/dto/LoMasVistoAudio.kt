/*
 * Maps the JSON keys sharePath and mp3URL onto an audio record using kotlinx.serialization.
 */
package com.tallevel.noticiasplay.lo_mas_visto.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys decode to null instead of failing.
 */
@Serializable
data class LoMasVistoAudio(
    @SerialName("sharePath")
    val mp3SharePath: String? = null,
    @SerialName("mp3URL")
    val mp3Url: String? = null
)
