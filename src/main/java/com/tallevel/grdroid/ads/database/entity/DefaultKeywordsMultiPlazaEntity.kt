package com.tallevel.grdroid.ads.database.entity

/**
 * Entidad persistente de un DefaultKeyword
 * Modelo multi plaza
 * @property[idPlaza] String
 * @constructor
 */
data class DefaultKeywordsMultiPlazaEntity (
    val idPlaza: String,
    override val key: String,
    override val value: String?
) : DefaultKeywordsEntity
