/*
 * Extension wrappers over NexusCatalogEntityMapper. Nulls are dropped from lists, and a null
 * entity passes through.
 */
package com.tallevel.grdroid.ads.database.entity.mapper

import com.tallevel.grdroid.ads.Keyword
import com.tallevel.grdroid.ads.Placement
import com.tallevel.grdroid.ads.database.entity.CatalogoNexusEntity

internal fun List<Placement>.asEntity(multiplaza: Boolean, idPlaza: String? = null) =
    filterNotNull().map {
        NexusCatalogEntityMapper.asEntity(
            domain = it,
            multiplaza = multiplaza,
            idPlaza = idPlaza
        )
    }

/**
 * A null entity gives null instead of a Placement.
 */
internal fun CatalogoNexusEntity?.asDomain(defaultKeywords: List<Keyword>) =
    this?.let {
        NexusCatalogEntityMapper.asDomain(
            entity = it,
            defaultKeywords = defaultKeywords
        )
    }
