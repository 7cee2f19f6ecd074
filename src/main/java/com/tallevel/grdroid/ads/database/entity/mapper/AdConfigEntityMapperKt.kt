/*
 * Extension shortcuts that delegate to AdConfigEntityMapper.
 */
package com.tallevel.grdroid.ads.database.entity.mapper

import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.ads.database.entity.AdConfigEntity

internal fun AdConfig.asEntity(index: Int) = AdConfigEntityMapper.asEntity(this, index)

/**
 * Nulls are removed before numbering, so idConfig runs 0, 1, 2… over the kept items only.
 */
internal fun List<AdConfig>.asEntity() = filterNotNull().mapIndexed { index, adConfig ->
    AdConfigEntityMapper.asEntity(adConfig, index)
}

internal fun AdConfigEntity.asDomain() = AdConfigEntityMapper.asDomain(this)
