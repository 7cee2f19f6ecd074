/*
 * Typed extension wrappers over DefaultKeywordEntityMapper.
 */
package com.tallevel.grdroid.ads.database.entity.mapper

import com.tallevel.grdroid.ads.Keyword
import com.tallevel.grdroid.ads.database.entity.DefaultKeywordsEntity
import com.tallevel.grdroid.ads.database.entity.DefaultKeywordsMultiPlazaEntity
import com.tallevel.grdroid.ads.database.entity.DefaultKeywordsSinglePlazaEntity

/**
 * idPlaza defaults to null, so a call with multiplaza true must pass it.
 */
fun List<Keyword>.asEntity(
    multiplaza: Boolean,
    idPlaza: String? = null
): List<DefaultKeywordsEntity> = DefaultKeywordEntityMapper.asEntity(this, multiplaza, idPlaza)

/**
 * Separate names are needed because List<…> overloads with one name would clash after type
 * erasure.
 */
fun List<DefaultKeywordsSinglePlazaEntity>.asSingleDomain() =
    DefaultKeywordEntityMapper.asDomain(this)

fun List<DefaultKeywordsMultiPlazaEntity>.asMultiDomain() =
    DefaultKeywordEntityMapper.asDomain(this)
