/*
 * Stores ad configs and the Nexus placement catalog in SQLite and rebuilds AdConfig objects from
 * them. Writes replace a whole table, or one plaza's rows, inside a transaction, so a failure
 * leaves the previous rows in place. Reads start from a stored config row and turn its
 * comma-joined catalog indexes into Placement objects. Each placement's keywords are the default
 * keywords merged with the placement's own. The multiplaza flag is fixed at construction and
 * decides whether catalog queries and deletes filter by idPlaza. Every getConfig overload ends in
 * getArrPlacements for this resolution.
 */
package com.tallevel.grdroid.ads

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities

/**
 * Ad configs and the Nexus catalog in the app's SQLite file (AdConfigTable, NexusCatalogTable,
 * DefaultKeywordsTable). With multiplaza the catalog is kept per plaza (idPlaza); without it the
 * plaza is ignored. Every value goes into the SQL as a parameter.
 */
class AdConfigDAO(private val db: SQLiteDatabase, private val multiplaza: Boolean) {

    companion object {
        private const val TAG = "AdConfigDAO"
        /**
         * Joins list and array columns (container heights, nexus indexes, placement keys and
         * values) into one text column; reads split on it again, so entries pair up only by
         * position.
         */
        private const val SEPARATOR = ","
    }

    /**
     * A failed count is treated as empty, so these checks give false instead of throwing.
     */
    fun hasAdConfigs(): Boolean = count(AdConfigTable.TABLE_NAME) > 0

    fun hasPlacements(): Boolean = count(NexusCatalogTable.T_NAME) > 0

    private fun count(table: String): Int {
        return try {
            // The table name is interpolated, and here it only ever comes from this class's table
            // constants; an empty cursor gives 0.
            db.rawQuery("SELECT COUNT(*) FROM $table", null).use { c -> if (c.moveToFirst()) c.getInt(0) else 0 }
        } catch (e: Exception) {
            Log.e(TAG, "Ex counting $table " + e.message)
            0
        }
    }

    /**
     * Replaces every stored config with the list, in one transaction; each row's id is its position
     * in the list. An empty list changes nothing and gives false.
     */
    fun saveAdConfigs(configs: List<AdConfig>): Boolean {
        // Returning before the transaction keeps the stored configs when the new list is empty
        // instead of wiping them.
        if (configs.isEmpty()) return false
        db.beginTransaction()
        try {
            // The delete and the inserts share one transaction: if any insertOrThrow throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back, so the old rows
            // remain.
            db.delete(AdConfigTable.TABLE_NAME, null, null)
            // Example: three configs get ids 0, 1 and 2 from their list position, not from any
            // field of the config.
            configs.forEachIndexed { i, config ->
                db.insertOrThrow(AdConfigTable.TABLE_NAME, null, toValues(config, i))
            }
            db.setTransactionSuccessful()
            return true
        } catch (e: Exception) {
            Log.e(TAG, "Error guardando AdConfig : " + e.message)
            return false
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Stores when the ad at adName was closed (ms); true when a row was updated.
     */
    fun saveTimestamp(adName: String, timestamp: Long): Boolean {
        return try {
            val values = ContentValues()
            values.put(AdConfigTable.CIERRE_TST, timestamp)
            // Matches the position name ignoring case, so "Banner" and "banner" update the same
            // rows; every matching row gets the timestamp.
            db.update(AdConfigTable.TABLE_NAME, values, "${AdConfigTable.POSICION} = ? COLLATE NOCASE", arrayOf(adName)) > 0
        } catch (e: Exception) {
            Log.e(TAG, "Ex saving timestamp " + e.message)
            false
        }
    }

    fun getConfig(positionName: String): AdConfig? {
        // With multiplaza this only logs; the lookup still runs with a null plaza, which
        // getPlacement compares as an empty plaza id.
        if (multiplaza) Log.e(TAG, "use getConfig(String positionName, String idPlaza) method instead")
        return getConfig(positionName, null)
    }

    /**
     * The config stored under positionName (case ignored) with its placements resolved from the
     * catalog, or null when there is none.
     */
    fun getConfig(positionName: String?, idPlaza: String?): AdConfig? {
        if (positionName == null) return null
        return try {
            // The "1" limit keeps only the first matching row when several rows share a name.
            db.query(
                AdConfigTable.TABLE_NAME, null, "${AdConfigTable.POSICION} = ? COLLATE NOCASE",
                arrayOf(positionName), null, null, null, "1"
            ).use { c ->
                if (c.moveToFirst()) {
                    // Placements come from the indexes saved in the row itself. A column missing
                    // from the cursor makes getColumnIndexOrThrow throw, which is caught below and
                    // yields null.
                    fromCursor(c).also { it.arrPlacements = getArrPlacements(it.arrNexusIndex, idPlaza) }
                } else null
            }
        } catch (e: Exception) {
            Log.e(TAG, "Ex getting config " + e.message)
            null
        }
    }

    fun getConfig(arrNexusIndex: Array<String?>?, urlAd: String?, adType: Int, idPlaza: String?): AdConfig {
        return getConfig(arrNexusIndex, urlAd, adType, idPlaza, null)
    }

    /**
     * A config for the given catalog indexes, starting from the one stored as parentName when
     * there is one; a non-empty urlAd replaces its url.
     */
    fun getConfig(arrNexusIndex: Array<String?>?, urlAd: String?, adType: Int, idPlaza: String?, parentName: String?): AdConfig {
        // When parentName is null or not stored, a new AdConfig is used, so the other fields keep
        // AdConfig's own defaults.
        val config = getConfig(parentName, idPlaza) ?: AdConfig()
        config.arrPlacements = getArrPlacements(arrNexusIndex, idPlaza)
        // The given indexes replace any stored ones, even when null, in which case arrPlacements
        // is null too.
        config.arrNexusIndex = arrNexusIndex
        config.adType = adType
        if (!Utilities.isNullorEmpty(urlAd)) config.url = urlAd
        return config
    }

    fun getConfig(
        arrNexusIndex: Array<String?>?, urlAd: String?, adType: Int, adBrowseOut: Int,
        idPlaza: String?, isNative: Boolean
    ): AdConfig {
        // Delegates with a null parent, so no stored row contributes; only the two extra fields
        // are layered on.
        val config = getConfig(arrNexusIndex, urlAd, adType, idPlaza, null)
        config.adBrowseOut = adBrowseOut
        config.isNative = isNative
        return config
    }

    /**
     * Resolves the placements of adc's indexes; top paddings are copied onto them only when both
     * arrays hold more than two entries, pairing by index.
     */
    fun getConfig(adConfig: AdConfig?, idPlaza: String?): AdConfig {
        val config = adConfig ?: AdConfig()
        val arrPlacements = getArrPlacements(config.arrNexusIndex, idPlaza)
        // Example: indexes ["3","5","8"] with paddings [10,0,20] give each placement its padding
        // in order. Two indexes with three paddings copy nothing. A null placement slot is skipped
        // by the safe call.
        config.arrTopPadding?.let { topPaddings ->
            if (arrPlacements != null && arrPlacements.size > 2 && topPaddings.size > 2) {
                for (i in 0 until minOf(arrPlacements.size, topPaddings.size)) {
                    arrPlacements[i]?.topPadding = topPaddings[i]
                }
            }
        }
        config.arrPlacements = arrPlacements
        return config
    }

    /**
     * Replaces the catalog (of idPlaza with multiplaza, all of it without) in one transaction.
     * True only when it is written and at least one keyword and one placement were inserted.
     */
    fun saveNexusCatalog(lstDefaultKeywords: List<Keyword?>, lstPlacements: List<Placement?>, idPlaza: String?): Boolean {
        // Returning before any delete keeps the current catalog when no placements arrive.
        if (lstPlacements.isEmpty()) return false
        var keywordsSaved = 0
        var placementsSaved = 0
        db.beginTransaction()
        try {
            if (multiplaza) {
                // A null idPlaza is compared as an empty string; only that plaza's keywords and
                // placements are cleared before the new ones are written.
                db.delete(DefaultKeywordsTable.T_NAME, "${DefaultKeywordsTable.C_ID_PLAZA} = ?", arrayOf(idPlaza ?: ""))
                db.delete(NexusCatalogTable.T_NAME, "${NexusCatalogTable.C_ID_PLAZA} = ?", arrayOf(idPlaza ?: ""))
            } else {
                db.delete(DefaultKeywordsTable.T_NAME, null, null)
                db.delete(NexusCatalogTable.T_NAME, null, null)
            }
            // Null keywords are skipped and not counted.
            lstDefaultKeywords.filterNotNull().forEach { kw ->
                val values = ContentValues()
                if (multiplaza) values.put(DefaultKeywordsTable.C_ID_PLAZA, idPlaza)
                values.put(DefaultKeywordsTable.C_KEY, kw.key)
                values.put(DefaultKeywordsTable.C_VALUE, kw.value)
                if (db.insertOrThrow(DefaultKeywordsTable.T_NAME, null, values) > 0) keywordsSaved++
            }
            lstPlacements.filterNotNull().forEach { p ->
                val values = ContentValues()
                values.put(NexusCatalogTable.C_INDEX, p.index)
                if (multiplaza) values.put(NexusCatalogTable.C_ID_PLAZA, idPlaza)
                values.put(NexusCatalogTable.C_PLACEMENT_ID, p.id)
                values.put(NexusCatalogTable.C_INVENTORY_CODE, p.inventoryCode)
                values.put(NexusCatalogTable.C_WIDTH, p.width)
                values.put(NexusCatalogTable.C_HEIGHT, p.height)
                // Custom keywords become two parallel comma lists, e.g. [a:1, b:null] gives keys
                // "a,b" and values "1,". getPlacement pairs them back by position.
                values.put(NexusCatalogTable.C_KEYS, p.lstCustomKeywords?.joinToString(SEPARATOR) { it.key ?: "" })
                values.put(NexusCatalogTable.C_VALUES, p.lstCustomKeywords?.joinToString(SEPARATOR) { it.value ?: "" })
                if (db.insertOrThrow(NexusCatalogTable.T_NAME, null, values) > 0) placementsSaved++
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            Log.e(TAG, "Ex saving nexus catalog " + e.message)
            // The transaction rolls back because it is not marked successful; the finally block
            // still ends it.
            return false
        } finally {
            db.endTransaction()
        }
        // Both counters must be positive: a catalog with placements but no default keywords is
        // committed yet reported as false.
        return keywordsSaved > 0 && placementsSaved > 0
    }

    /**
     * Same length and order as arrNexusIndex; an index missing from the catalog leaves null.
     */
    private fun getArrPlacements(arrNexusIndex: Array<String?>?, idPlaza: String?): Array<Placement?>? {
        // Example: ["3", null, "9"] gives [placement 3, null, placement 9], with null at 9 when
        // the catalog lacks that index. The default keywords are read once and shared by every
        // slot. If reading them fails, an empty list is used. A failure on one slot only nulls
        // that slot.
        if (arrNexusIndex == null) return null
        val defaultKeywords = try {
            getKeywords(idPlaza)
        } catch (e: Exception) {
            Log.e(TAG, "getPlacements(): " + e.message)
            emptyList()
        }
        return Array(arrNexusIndex.size) { i ->
            try {
                arrNexusIndex[i]?.let { getPlacement(it, idPlaza, defaultKeywords) }
            } catch (e: Exception) {
                Log.e(TAG, "getAdConfigByIndex(): " + e.message)
                null
            }
        }
    }

    private fun getKeywords(idPlaza: String?): List<Keyword> {
        // Without multiplaza every default keyword row is read, whatever plaza it carries.
        val selection = if (multiplaza) "${DefaultKeywordsTable.C_ID_PLAZA} = ?" else null
        val args = if (multiplaza) arrayOf(idPlaza ?: "") else null
        return db.query(DefaultKeywordsTable.T_NAME, null, selection, args, null, null, null).use { c ->
            val list = ArrayList<Keyword>()
            while (c.moveToNext()) {
                list.add(Keyword(string(c, DefaultKeywordsTable.C_KEY), string(c, DefaultKeywordsTable.C_VALUE)))
            }
            list
        }
    }

    /**
     * The placement's keywords are the default ones with its own stored values laid over them
     * (matching keys ignore case) plus its own keys that are not defaults.
     */
    private fun getPlacement(index: String, idPlaza: String?, defaultKeywords: List<Keyword>): Placement? {
        val selection = "${NexusCatalogTable.C_INDEX} = ?" + if (multiplaza) " AND ${NexusCatalogTable.C_ID_PLAZA} = ?" else ""
        val args = if (multiplaza) arrayOf(index, idPlaza ?: "") else arrayOf(index)
        return db.query(NexusCatalogTable.T_NAME, null, selection, args, null, null, null, "1").use { c ->
            if (!c.moveToFirst()) return@use null
            Placement().apply {
                this.index = c.getInt(c.getColumnIndexOrThrow(NexusCatalogTable.C_INDEX))
                id = string(c, NexusCatalogTable.C_PLACEMENT_ID)
                inventoryCode = string(c, NexusCatalogTable.C_INVENTORY_CODE)
                width = c.getInt(c.getColumnIndexOrThrow(NexusCatalogTable.C_WIDTH))
                height = c.getInt(c.getColumnIndexOrThrow(NexusCatalogTable.C_HEIGHT))
                // Copies each default so overriding a value here never changes the shared list
                // used by the other slots.
                val keywords = defaultKeywords.map { Keyword(it.key, it.value) }.toMutableList()
                val keys = string(c, NexusCatalogTable.C_KEYS)
                if (!keys.isNullOrEmpty()) {
                    val values = string(c, NexusCatalogTable.C_VALUES)?.split(SEPARATOR) ?: emptyList()
                    // Example: defaults [a:1, b:2], keys "B,c" and values "5" give [a:1, b:5,
                    // c:null]; the default's spelling "b" is kept.
                    keys.split(SEPARATOR).forEachIndexed { i, key ->
                        val value = values.getOrNull(i)
                        val current = keywords.firstOrNull { it.key.equals(key, true) }
                        if (current != null) current.value = value else keywords.add(Keyword(key, value))
                    }
                }
                lstCustomKeywords = keywords
            }
        }
    }

    private fun string(c: Cursor, column: String): String? {
        val i = c.getColumnIndex(column)
        // A missing column or SQL NULL gives null instead of throwing, unlike the
        // getColumnIndexOrThrow reads used for numeric columns.
        return if (i < 0 || c.isNull(i)) null else c.getString(i)
    }

    private fun toValues(config: AdConfig, id: Int): ContentValues {
        val values = ContentValues()
        values.put(AdConfigTable.ID, id)
        // A null name or url is stored as an empty string; getConfig finds rows through this name
        // column.
        values.put(AdConfigTable.POSICION, config.posicion ?: "")
        values.put(AdConfigTable.URL, config.url ?: "")
        values.put(AdConfigTable.INDICE, config.position)
        values.put(AdConfigTable.TIEMPO, config.tiempo)
        values.put(AdConfigTable.CADUCIDAD, config.caducidad)
        // Booleans are stored as 1 or 0; fromCursor reads adShowAlways back as equal to 1.
        values.put(AdConfigTable.CERRABLE, if (config.isCerrable) 1 else 0)
        values.put(AdConfigTable.VISIBLE, if (config.isSiempreVisible) 1 else 0)
        values.put(AdConfigTable.ANIMACION, config.animacion)
        values.put(AdConfigTable.ARR_CONTAINER_HEIGHT, config.arrContainerHeight?.joinToString(SEPARATOR))
        values.put(AdConfigTable.CIERRE_TST, config.timestamp)
        values.put(AdConfigTable.P_SEGMENTATION, config.pSegmentation)
        values.put(AdConfigTable.ARR_NEXUS_INDEX, config.arrNexusIndex?.joinToString(SEPARATOR))
        values.put(AdConfigTable.ADTYPE, config.adType)
        values.put(AdConfigTable.AD_BROWSE_OUT, config.adBrowseOut)
        values.put(AdConfigTable.AD_SHOW_ALWAYS, if (config.adShowAlways) 1 else 0)
        return values
    }

    private fun fromCursor(c: Cursor): AdConfig = AdConfig().apply {
        posicion = string(c, AdConfigTable.POSICION)
        url = string(c, AdConfigTable.URL)
        position = c.getInt(c.getColumnIndexOrThrow(AdConfigTable.INDICE))
        tiempo = c.getInt(c.getColumnIndexOrThrow(AdConfigTable.TIEMPO))
        caducidad = c.getInt(c.getColumnIndexOrThrow(AdConfigTable.CADUCIDAD))
        setCerrable(c.getInt(c.getColumnIndexOrThrow(AdConfigTable.CERRABLE)))
        setSiempreVisible(c.getInt(c.getColumnIndexOrThrow(AdConfigTable.VISIBLE)))
        animacion = c.getInt(c.getColumnIndexOrThrow(AdConfigTable.ANIMACION))
        string(c, AdConfigTable.ARR_CONTAINER_HEIGHT)?.let { s ->
            arrContainerHeight = s.split(SEPARATOR).map { Utilities.coarseInt(it, 0) }.toIntArray()
        }
        timestamp = c.getLong(c.getColumnIndexOrThrow(AdConfigTable.CIERRE_TST))
        pSegmentation = c.getInt(c.getColumnIndexOrThrow(AdConfigTable.P_SEGMENTATION))
        // Indexes stay strings, e.g. "3,7" gives ["3","7"], and getConfig hands them to
        // getArrPlacements.
        string(c, AdConfigTable.ARR_NEXUS_INDEX)?.let { s -> arrNexusIndex = s.split(SEPARATOR).toTypedArray() }
        adType = c.getInt(c.getColumnIndexOrThrow(AdConfigTable.ADTYPE))
        adBrowseOut = c.getInt(c.getColumnIndexOrThrow(AdConfigTable.AD_BROWSE_OUT))
        adShowAlways = c.getInt(c.getColumnIndexOrThrow(AdConfigTable.AD_SHOW_ALWAYS)) == 1
    }
}
