/*
 * Room DAO for default keywords and Nexus placements that are kept per plaza. saveNexusCatalog
 * replaces one plaza's keywords and placements in a single transaction. It reports each insert's
 * outcome to the caller through callbacks, so the caller can keep counts.
 */
package com.tallevel.grdroid.ads.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.tallevel.grdroid.ads.database.entity.CatalogoNexusEntity
import com.tallevel.grdroid.ads.database.entity.CatalogoNexusMultiPlazaEntity
import com.tallevel.grdroid.ads.database.entity.DefaultKeywordsEntity
import com.tallevel.grdroid.ads.database.entity.DefaultKeywordsMultiPlazaEntity

@Dao
interface AdsMultiPlazaDao {
    @Insert
    fun insertDefaultKeyword(defaultKeyword: DefaultKeywordsMultiPlazaEntity): Long

    @Insert
    fun insertCatalogoNexus(placement: CatalogoNexusMultiPlazaEntity): Long

    @Query("SELECT * FROM ads_keywords_plazas WHERE plaza = :idPlaza")
    fun getKeywordsByPlaza(idPlaza: String): List<DefaultKeywordsMultiPlazaEntity>?

    @Query("SELECT * FROM ads_keywords_plazas WHERE plaza = :idPlaza and kw_default_keys = :key")
    fun getKeyword(idPlaza: String, key: String): DefaultKeywordsMultiPlazaEntity?

    @Query("DELETE FROM ads_keywords_plazas WHERE plaza = :idPlaza")
    fun deleteDefaultKeywordsByPlaza(idPlaza: String?)

    @Query("DELETE FROM ads_keywords_nexus_plazas WHERE id_plaza = :idPlaza")
    fun deleteCatalogoNexusByPlaza(idPlaza: String?)

    @Query("SELECT * FROM ads_keywords_nexus_plazas WHERE idx = :index AND id_plaza = :idPlaza LIMIT 1")
    fun getNexusCatalogsByIndexAndPlaza(index: String, idPlaza: String): CatalogoNexusMultiPlazaEntity?

    @Transaction
    fun saveNexusCatalog(
        idPlaza: String?,
        defaultKeywords: List<DefaultKeywordsEntity?>,
        placements: List<CatalogoNexusEntity?>,
        addKeys: (Int) -> Unit,
        addPlacement: (Int) -> Unit,
        setSaved: (Boolean) -> Unit
    ) {
        // Both deletes are limited to idPlaza, so rows for other plazas stay. Clearing first stops
        // a resave from stacking duplicates.
        deleteDefaultKeywordsByPlaza(idPlaza)
        deleteCatalogoNexusByPlaza(idPlaza)
        defaultKeywords.forEach {
            // Each element must be a DefaultKeywordsMultiPlazaEntity. Anything else, null
            // included, makes the cast throw, and the transaction rolls back. addKeys gets 1 for a
            // positive row id and 0 otherwise.
            addKeys(if (insertDefaultKeyword(it as DefaultKeywordsMultiPlazaEntity) > 0) 1 else 0)
        }
        placements.forEach {
            // Same rule as for keywords: elements must be CatalogoNexusMultiPlazaEntity, and
            // addPlacement gets 1 or 0 for each insert.
            addPlacement(if (insertCatalogoNexus(it as CatalogoNexusMultiPlazaEntity) > 0) 1 else 0)
        }
        // This is reached only when no insert threw. It runs inside the transaction, before Room
        // commits.
        setSaved(true)
    }

}
