/*
 * Converts keyword lists into single-plaza or multi-plaza rows, and converts either kind back into
 * Keyword objects. The multiplaza flag picks the row type on write. On read, the plaza is ignored.
 */
package com.tallevel.grdroid.ads.database.entity.mapper

import com.tallevel.grdroid.ads.Keyword
import com.tallevel.grdroid.ads.database.entity.DefaultKeywordsEntity
import com.tallevel.grdroid.ads.database.entity.DefaultKeywordsMultiPlazaEntity
import com.tallevel.grdroid.ads.database.entity.DefaultKeywordsSinglePlazaEntity

object DefaultKeywordEntityMapper {

    /**
     * Every keyword key must be non-null, and idPlaza must be non-null when multiplaza is true.
     * Otherwise !! throws NullPointerException. All rows in one call share the same idPlaza.
     */
    fun asEntity(
        domain: List<Keyword>,
        multiplaza: Boolean,
        idPlaza: String?
    ): List<DefaultKeywordsEntity> {
        return domain.map {
            if (multiplaza) {
                DefaultKeywordsMultiPlazaEntity(
                    idPlaza = idPlaza!!,
                    key = it.key!!,
                    value = it.value
                )
            } else {
                DefaultKeywordsSinglePlazaEntity(
                    key = it.key!!,
                    value = it.value
                )
            }
        }
    }

    /**
     * Reads only through the DefaultKeywordsEntity interface, so the multi-plaza idPlaza does not
     * reach the Keyword.
     */
    fun asDomain(entity: List<DefaultKeywordsEntity>): List<Keyword> {
        return entity.map {
            Keyword().apply {
                key = it.key
                value = it.value
            }
        }
    }
}
