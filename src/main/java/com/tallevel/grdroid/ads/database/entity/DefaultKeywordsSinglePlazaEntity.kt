package com.tallevel.grdroid.ads.database.entity

/**
 * Entidad persistente de un DefaultKeyword
 * Modelo single plaza
 * @constructor
 */
data class DefaultKeywordsSinglePlazaEntity (
    override val key: String,
    override val value: String?
) : DefaultKeywordsEntity
