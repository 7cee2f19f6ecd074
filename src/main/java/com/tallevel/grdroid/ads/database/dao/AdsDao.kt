/*
 * Room DAO for the ad_configs table, with counting and clearing of ads_nexus_keywords. Configs are
 * looked up by identifier prefix and can be replaced as a whole set.
 */
package com.tallevel.grdroid.ads.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.tallevel.grdroid.ads.database.entity.AdConfigEntity

@Dao
interface AdsDao {
    /**
     * Prefix match: "home" finds identifiers such as "home_top", and only the newest row by
     * mDateAdded is returned, or null if none. A null positionName makes the SQLite pattern NULL,
     * so nothing matches.
     */
    @Query("SELECT * FROM ad_configs WHERE mIdentifier like :positionName||'%' order by mDateAdded desc limit 1")
    fun getConfig(positionName: String?): AdConfigEntity?

    @Query("UPDATE ad_configs SET mDateAdded = :timestamp WHERE mIdentifier = :adName")
    fun updateTimestamp(adName: String, timestamp: Long): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAdConfig(config: AdConfigEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAdConfigs(configs: List<AdConfigEntity>)

    @Query("SELECT count(*) FROM ad_configs")
    fun getCountAdConfig(): Int

    @Query("DELETE FROM ads_nexus_keywords")
    fun deleteAllCatalogoNexus(): Int

    @Query("DELETE FROM ad_configs")
    fun deleteAllAdConfigs(): Int

    @Query("SELECT COUNT(*) FROM ads_nexus_keywords")
    fun placementsCount(): Int

    /**
     * Runs in one transaction, so a failed insert rolls back the delete and the old configs stay.
     */
    @Transaction
    fun deleteAndSaveAdConfigs(configs: List<AdConfigEntity>) {
        deleteAllAdConfigs()
        insertAdConfigs(configs)
    }
}
