/*
 * Holds radio audio metadata, including a stream URL, decoded with kotlinx.serialization; every
 * field is typed as nullable.
 */
package com.tallevel.noticiasplay.radio.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class RadioAudioDto(
    val uid: String?,
    val updateDate: String?,
    val titleText: String?,
    val mainText: String?,
    val streamUrl: String?
)
