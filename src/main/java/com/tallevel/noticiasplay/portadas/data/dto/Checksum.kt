/*
 * Serializable holder for a single Long checksum value in JSON.
 */
package com.tallevel.noticiasplay.portadas.data.dto

import kotlinx.serialization.Serializable

@Serializable
data class Checksum(
    val checksum: Long
)
