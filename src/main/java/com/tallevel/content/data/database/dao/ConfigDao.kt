/*
 * Room DAO over the config table of name/value rows, each carrying a node group id and a persist
 * flag stored as 1 or 0. saveConfig and saveConfigWNodeGroup try an UPDATE by name and insert only
 * when no row matched. saveConfigs bulk-replaces every non-persistent row. getConfigData joins
 * config with the uus table to find settings linked to a product option.
 */
package com.tallevel.content.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.tallevel.content.data.database.entity.ConfigEntity
import com.tallevel.content.data.database.entity.view.ConfigData

@Dao
interface ConfigDao {

    @Query("SELECT * FROM config WHERE name = :name")
    fun getConfigByName(name: String): ConfigEntity?

    @Query("SELECT * FROM config WHERE name = :name")
    fun getConfigsByName(name: String): List<ConfigEntity>

    @Query("SELECT value FROM config WHERE name = :name")
    fun getConfigEquals(name: String): String?

    @Query("SELECT value FROM config WHERE name LIKE :name")
    fun getConfigLike(name: String): String?

    @Insert
    fun insertConfigs(configs: List<ConfigEntity>)

    @Insert
    fun insertConfig(config: ConfigEntity)

    /**
     * Rows saved with persist = 1 survive this replacement; only rows with persist = 0 are cleared
     * before the bulk insert.
     */
    @Transaction
    fun saveConfigs(configs: List<ConfigEntity>) {
        deleteAllNonPersist()
        insertConfigs(configs)
    }

    @Query("UPDATE config SET value = :value, persist = :persist WHERE name = :name")
    fun updateValueAndPersist(name: String, value: String, persist: Int): Int

    @Query("UPDATE config SET value = :value, idNodeGroup = :nodeGroup, persist = :persist WHERE name = :name")
    fun updateConfigData(name: String, value: String, nodeGroup: Int, persist: Int): Int

    @Transaction
    fun saveConfig(name: String?, value: String, persist: Boolean) {
        // The !! throws NullPointerException for a null name before any query runs; a nonzero
        // count means every row with that name was updated in place.
        val updatedRows = updateValueAndPersist(name!!, value, if (persist) 1 else 0)
        if (updatedRows == 0) {
            // A new row gets a node group past the current maximum: a maximum of 5 gives 6, which
            // is below 1000, so 1006; a maximum of 1200 gives 1201.
            val idNodeGroup = getMaxNodeGroup()
            // New node groups are kept at 1000 or above
            insertConfig(
                ConfigEntity(
                    name,
                    value,
                    if (idNodeGroup + 1 < 1000) idNodeGroup + 1001 else idNodeGroup + 1,
                    if (persist) 1 else 0
                )
            )
        }
    }

    @Transaction
    fun saveConfigWNodeGroup(name: String?, value: String, persist: Boolean, nodeGroup: Int) {
        val updatedRows =
            updateConfigData(name!!, value, nodeGroup, if (persist) 1 else 0)
        // Inserts only when no row with that name existed; here the caller picks the node group,
        // unlike saveConfig.
        if (updatedRows == 0) {
            insertConfig(ConfigEntity(name, value, nodeGroup, if (persist) 1 else 0))
        }
    }

    @Query("DELETE FROM config WHERE persist = 0")
    fun deleteAllNonPersist()

    @Query("SELECT * FROM config")
    fun getAllConfigs(): List<ConfigEntity>

    @Query("SELECT MAX(idNodeGroup) FROM config")
    fun getMaxNodeGroup(): Int

    @Query("SELECT COUNT(*) FROM config")
    fun getConfigsCount(): Int

/**
 * Starts from uus rows whose optProducto equals namePattern. It finds tagUser config rows whose
 * value contains that option, then takes every config in the same node group whose value is the
 * idProduct of a different uus row that is inactive with a non-empty values_column. Names matching
 * '%_full' are dropped; in LIKE, the underscore matches any single character. DISTINCT removes
 * repeats produced by the joins.
 */
@Query("""
    SELECT DISTINCT 
        c2.name, 
        c2.value, 
        u.channel, 
        u.optProducto, 
        c2.idNodeGroup 
    FROM uus u 
    INNER JOIN config c ON c.value LIKE '%' || u.optProducto || '%'
    INNER JOIN config c2 ON c2.idNodeGroup = c.idNodeGroup
    INNER JOIN uus u2 ON u2.idProduct = c2.value
    WHERE c.name = 'tagUser'
        AND u.id <> u2.id
        AND u.optProducto = :namePattern 
        AND u2.values_column <> ''
        AND u2.active = 0
        AND c2.name NOT LIKE '%_full'
""")
    fun getConfigData(namePattern: String): List<ConfigData>

}
