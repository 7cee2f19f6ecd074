/*
 * Builds domain Reels from a feed DTO. It keeps only items whose mediaType is exactly "VIDEO" and
 * yields an empty list when data is null.
 */
package com.tallevel.noticiasplay.portadas.data.mapper

import com.tallevel.content.domain.models.Reel
import com.tallevel.content.domain.models.Reels
import com.tallevel.noticiasplay.portadas.data.dto.ReelsDto

fun ReelsDto.toDomain(title : String, sourceUrl: String): Reels {
    return Reels(
        title = if (useJsonName == true) name ?: "" else title,
        url = sourceUrl,
        items = data?.filter { it.mediaType == "VIDEO" }?.map{
            Reel(
                id = it.id,
                label = it.title,
                thumbnail = it.thumbnailUrl,
                videoUrl = it.mediaUrl,
                caption = it.captionSummary,
                permalink = it.permalink
            )
        } ?: listOf()
    )
}
