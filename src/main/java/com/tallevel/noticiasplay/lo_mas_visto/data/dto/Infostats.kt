/*
 * A data holder of three strings for kotlinx.serialization.
 */
package com.tallevel.noticiasplay.lo_mas_visto.data.dto

import kotlinx.serialization.Serializable

/**
 * No defaults, so decoding fails unless all three fields appear.
 */
@Serializable
data class Infostats(
    val is3idmod : String,
    val is3idfp : String,
    val is3fechapub : String
)
