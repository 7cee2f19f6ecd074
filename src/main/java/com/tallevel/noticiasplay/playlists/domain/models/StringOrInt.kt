package com.tallevel.noticiasplay.playlists.domain.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Sealed class representing either a String or an Int.
 */
@Serializable
sealed class StringOrInt {
    /**
     * Represents a String value.
     */
    @Serializable
    @SerialName("String") // Must match the type in JSON ("String")
    data class StringValue(val value: String) : StringOrInt()

    /**
     * Represents an Int value.
     */
    @Serializable
    @SerialName("Int") // Must match the type in JSON ("Int")
    data class IntValue(val value: Int) : StringOrInt()
}
