package com.tallevel.noticiasplay.portadas.data.mapper

import com.tallevel.content.domain.models.Reel
import com.tallevel.content.domain.models.Reels
import com.tallevel.noticiasplay.portadas.data.dto.ReelsDto

/**
 * The JSON name is used only when useJsonName is true, and is empty if absent. Null or false uses
 * title.
 */
fun ReelsDto.toDomain(title : String, sourceUrl: String): Reels {
    return Reels(
        name = if (useJsonName == true) name ?: "" else title,
        sourceUrl = sourceUrl,
        data = data?.filter { it.mediaType == "VIDEO" }?.map{
            Reel(
                id = it.id,
                title = it.title,
                thumbnailUrl = it.thumbnailUrl,
                mediaUrl = it.mediaUrl,
                description = it.captionSummary,
                permalink = it.permalink
            )
        } ?: listOf()
    )
}
