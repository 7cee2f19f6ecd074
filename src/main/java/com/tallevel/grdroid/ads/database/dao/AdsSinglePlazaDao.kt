/*
 * Room DAO for the single-plaza catalog: default keywords in ads_keywords and placements in
 * ads_keywords_nexus. saveNexusCatalog replaces both tables entirely in one transaction. It
 * reports each insert to the caller through callbacks.
 */
package com.tallevel.grdroid.ads.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.tallevel.grdroid.ads.database.entity.CatalogoNexusEntity
import com.tallevel.grdroid.ads.database.entity.CatalogoNexusSinglePlazaEntity
import com.tallevel.grdroid.ads.database.entity.DefaultKeywordsEntity
import com.tallevel.grdroid.ads.database.entity.DefaultKeywordsSinglePlazaEntity

@Dao
interface AdsSinglePlazaDao {
    @Insert
    fun insertDefaultSinglePlazaKeyword(defaultKeyword: DefaultKeywordsSinglePlazaEntity): Long

    @Insert
    fun insertCatalogoSinglePlazaNexus(placement: CatalogoNexusSinglePlazaEntity): Long

    @Query("SELECT * FROM ads_keywords")
    fun getAllKeywords(): List<DefaultKeywordsSinglePlazaEntity>?

    @Query("SELECT * FROM ads_keywords WHERE kw_default_keys = :key")
    fun getKeyword(key: String): DefaultKeywordsSinglePlazaEntity?

    @Query("DELETE FROM ads_keywords")
    fun deleteAllDefaultKeywords()

    @Query("DELETE FROM ads_keywords_nexus")
    fun deleteAllCatalogoNexus()

    @Query("SELECT * FROM ads_keywords_nexus WHERE idx = :index LIMIT 1")
    fun getNexusCatalogByIndex(index: String): CatalogoNexusSinglePlazaEntity?

    @Transaction
    fun saveNexusCatalog(
        defaultKeywords: List<DefaultKeywordsEntity?>,
        placements: List<CatalogoNexusEntity?>,
        addKeys: (Int) -> Unit,
        addPlacement: (Int) -> Unit,
        setSaved: (Boolean) -> Unit
    ) {
        // Both tables are emptied first, so after the save they hold exactly the given lists.
        deleteAllDefaultKeywords()
        deleteAllCatalogoNexus()
        defaultKeywords.forEach {
            // Elements must be DefaultKeywordsSinglePlazaEntity, and a null or other subtype makes
            // the cast throw and roll everything back. addKeys receives 1 for a positive row id,
            // else 0.
            addKeys(if (insertDefaultSinglePlazaKeyword(it as DefaultKeywordsSinglePlazaEntity) > 0) 1 else 0)
        }
        placements.forEach {
            // Same cast and 1-or-0 reporting for placements, which must be
            // CatalogoNexusSinglePlazaEntity.
            addPlacement(if (insertCatalogoSinglePlazaNexus(it as CatalogoNexusSinglePlazaEntity) > 0) 1 else 0)
        }
        // This runs only after every insert has completed without throwing, still inside the
        // transaction.
        setSaved(true)
    }

}
