/*
 * Models one media item decoded from JSON.
 */
package com.tallevel.noticiasplay.portadas.data.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Under default Json settings, every key but media_type must appear, nullable or not, because only
 * mediaType has a default.
 */
@Serializable
data class Data(
    val id: String,
    val captionSummary: String,
    @SerialName("media_url")
    val mediaUrl: String?,
    @SerialName("thumbnail_url")
    val thumbnailUrl: String?,
    val permalink: String?,
    val username: String?,
    val title: String?,
    @SerialName("media_type")
    val mediaType: String? = null
)
