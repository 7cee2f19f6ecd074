/*
 * Builds AdConfig objects for ad positions and resolves their nexus indexes into Placement
 * objects. It also stores configs, timestamps and the keyword/placement catalog. Configs and
 * counts go through adsDao, while keywords and placements come from the multi-plaza or
 * single-plaza DAO, picked by the multiplaza flag set at construction. Most getConfig overloads
 * first load a parent config through getConfig(positionName, idPlaza) and then call
 * getArrPlacements, which loads the keywords once and looks up each index. Most DAO exceptions are
 * caught and logged, so callers get an empty config, null slots, false or zero instead.
 */
package com.tallevel.grdroid.ads.database.repository

import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.ads.Keyword
import com.tallevel.grdroid.ads.Placement
import com.tallevel.grdroid.ads.database.dao.AdsDao
import com.tallevel.grdroid.ads.database.dao.AdsMultiPlazaDao
import com.tallevel.grdroid.ads.database.dao.AdsSinglePlazaDao
import com.tallevel.grdroid.ads.database.entity.mapper.asDomain
import com.tallevel.grdroid.ads.database.entity.mapper.asEntity
import com.tallevel.grdroid.ads.database.entity.mapper.asMultiDomain
import com.tallevel.grdroid.ads.database.entity.mapper.asSingleDomain
import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.utilerias.Utilities

/**
 * The plaza DAO matching multiplaza must be supplied, because keyword and catalog reads
 * dereference it with !!; the other one may stay null.
 */
class AdConfigRepository(
    private val adsDao: AdsDao,
    private val adsSinglePlazaDao: AdsSinglePlazaDao? = null,
    private val adsMultiPlazaDao: AdsMultiPlazaDao? = null,
    private val multiplaza: Boolean
) {
    companion object {
        private const val TAG = "AdConfigRepository"
    }

    /**
     * Never returns null: a missing row or a thrown exception yields a fresh empty AdConfig. In
     * multiplaza mode a null idPlaza makes each lookup throw inside getArrPlacements' own catches,
     * so the result holds an array of null placements rather than failing.
     */
    fun getConfig(positionName: String, idPlaza: String?): AdConfig {
        var config = AdConfig()
        try {
            adsDao.getConfig(positionName)?.let {
                config = it.asDomain()
                config.arrPlacements = getArrPlacements(config.arrNexusIndex, idPlaza)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Ex getting config " + e.message)
        }
        return config
    }

    /**
     * Although declared nullable, the result is never null because it delegates to the
     * two-argument version. In multiplaza mode the call is only logged and still goes ahead with a
     * null idPlaza.
     */
    fun getConfig(positionName: String): AdConfig? {
        if (multiplaza) {
            Log.e(
                TAG,
                "use getConfig(String positionName, String idPlaza) method instead"
            )
        }
        return getConfig(positionName, null)
    }

    fun getConfig(arrNexusIndex: Array<String?>?, urlAd: String?, idPlaza: String?, parentName: String?): AdConfig {
        // getConfig(String, String?) never returns null, so the fallback on the next line only
        // runs when parentName is null.
        var config: AdConfig? = if(parentName != null) getConfig(parentName, idPlaza) else null
        if (config == null) config = AdConfig()
        config.arrPlacements = getArrPlacements(arrNexusIndex, idPlaza)
        // A null arrNexusIndex makes this line throw NullPointerException, after getArrPlacements
        // has already returned null for it.
        config.arrNexusIndex = arrNexusIndex!!


        // Type 1 needs at least one found placement; an array holding only null slots gives
        // type 0.
        if (config.arrPlacements != null && config.arrPlacements!!.any { it != null }) {
            Log.i(TAG," TYPE_NEXUS ")
            config.adType = 1
        } else {
            Log.i(TAG," Placements not found, TYPE_LEGACY ")
            config.adType = 0
        }

        // The parent's url is kept unless urlAd is non-empty.
        if (!Utilities.isNullorEmpty(urlAd)) config.url = urlAd

        return config
    }

    /**
     * Unlike the four-argument overload, adType comes from the caller instead of being derived
     * from the placements found, and a null arrNexusIndex is stored as is.
     */
    fun getConfig(arrNexusIndex: Array<String?>?, urlAd: String?, adType: Int, idPlaza:String?, parentName: String?): AdConfig {
        var config: AdConfig? = if(parentName != null) getConfig(parentName, idPlaza) else null
        if (config == null) config = AdConfig()
        config.arrPlacements = getArrPlacements(arrNexusIndex, idPlaza)
        config.arrNexusIndex = arrNexusIndex
        config.adType = adType

        if (!Utilities.isNullorEmpty(urlAd)) config.url = urlAd
        return config
    }

    /**
     * With no parent name the config always starts empty.
     */
    fun getConfig(arrNexusIndex: Array<String?>?, urlAd: String?, adType: Int, adBrowseOut: Int, idPlaza: String?): AdConfig {
        return getConfig(arrNexusIndex, urlAd, adType, adBrowseOut, idPlaza, null)
    }

    /**
     * Same flow as the five-argument overload, and it additionally sets adBrowseOut on the result.
     */
    fun getConfig(arrNexusIndex: Array<String?>?, urlAd: String?, adType: Int, adBrowseOut: Int, idPlaza:String?, parentName: String?): AdConfig {
        var config: AdConfig? = if(parentName != null) getConfig(parentName, idPlaza) else null
        if (config == null) config = AdConfig()
        config.arrPlacements = getArrPlacements(arrNexusIndex, idPlaza)
        config.arrNexusIndex = arrNexusIndex
        config.adType = adType
        config.adBrowseOut = adBrowseOut
        if (!Utilities.isNullorEmpty(urlAd)) config.url = urlAd
        return config
    }

    /**
     * The passed adConfig itself is updated and returned, since config holds the same reference.
     * Placements are rebuilt from its own arrNexusIndex.
     */
    fun getConfig(adConfig: AdConfig?, idPlaza: String?): AdConfig {
        var config = adConfig
        if (config == null){
            config = AdConfig()
        }

        val arrPlacements = getArrPlacements(config.arrNexusIndex, idPlaza)
        // Paddings are only applied when both arrays have more than two entries. For example, 3
        // placements and 4 paddings set indexes 0 to 2, while 2 placements set none. Null
        // placement slots are skipped through the safe call.
        config.arrTopPadding?.let { topPaddings ->
            if (arrPlacements != null && arrPlacements.size > 2 && topPaddings.isNotEmpty() && topPaddings.size > 2) {
                // Asignar los valores de topPadding a los objetos Placement correspondientes en arrPlacements
                for (i in 0 until minOf(arrPlacements.size, topPaddings.size)) {
                    arrPlacements[i]?.topPadding = topPaddings[i]
                }
            }
        }
        config.arrPlacements = arrPlacements
        return config
    }

    /**
     * Delegates with no parent name, so no stored defaults are inherited.
     */
    fun getConfig(arrNexusIndex: Array<String?>?, urlAd: String?, adType: Int, idPlaza:String?): AdConfig {
        return getConfig(arrNexusIndex, urlAd, adType, idPlaza, null)
    }

    /**
     * adType is fixed at 1 here, whatever placements are found.
     */
    fun getConfig(arrNexusIndex: Array<String?>?, urlAd: String?): AdConfig {
        if (multiplaza) {
            Log.e(
                TAG,
                "use getConfig(String[] arrNexusIndex, String urlAd, String idPlaza) method instead"
            )
        }
        return getConfig(arrNexusIndex, urlAd, 1, null)
    }

    /**
     * An exception leaves the count at 0, so failures report false.
     */
    fun hasAdConfigs(): Boolean {
        var countAdConfig = 0
        try {
            countAdConfig = adsDao.getCountAdConfig()
        } catch (e: Exception) {
            Log.e(TAG, "Ex counting nexus catalog " + e.message)
        }

        return countAdConfig > 0
    }

    /**
     * An empty list returns false without calling the DAO. It returns true only when
     * deleteAndSaveAdConfigs completes without throwing.
     */
    fun saveAdConfigs(configs: List<AdConfig>): Boolean {
        var isSaved = false

        if (!Utilities.isNullorEmptyList(configs)) {
            try {
                adsDao.deleteAndSaveAdConfigs(configs.asEntity())
                isSaved = true
            } catch (e: Exception) {
                Log.e(TAG, "Error guardando AdConfig : " + e.message)
            }
        }

        return isSaved
    }

    /**
     * Success needs the value returned by insertAdConfig to be greater than 0.
     */
    private fun saveAdConfig(adConfig: AdConfig?): Boolean {
        var saved = false

        if (adConfig != null) {
            try {
                val l = adsDao.insertAdConfig(adConfig.asEntity(0))
                if (l > 0) saved = true
            } catch (e: Exception) {
                Log.e(TAG, "saveAdConfig(): " + e.message)
            }
        }

        return saved
    }

    /**
     * Starts from the stored config of parentName, or an empty one, and saves it under
     * parentName+prefix. For example, "home" with "_2" gives posicion "home_2". The one-argument
     * getConfig is used, so in multiplaza mode it logs an error and resolves without a plaza.
     */
    fun saveAdConfig(arrNexusIndex: Array<String?>?, parentName: String, prefix: String): Boolean {
        if (arrNexusIndex != null) {
            var config = getConfig(parentName)
            if (config == null) config = AdConfig()
            config.arrNexusIndex = arrNexusIndex
            config.posicion = parentName+prefix
            return saveAdConfig(config)
        }
        return false
    }

    /**
     * Returns false both when the DAO throws and when it returns 0.
     */
    fun saveTimestamp(adName: String, timestamp: Long): Boolean {
        var updateTimestamp = 0
        try {
            updateTimestamp = adsDao.updateTimestamp(adName, timestamp)
        } catch (e: Exception) {
            Log.e(TAG, "Ex saving timestamp " + e.message)
            return false
        }
        return updateTimestamp > 0
    }

    /**
     * The first config whose posicion equals name, ignoring case, wins. A null or empty name
     * returns null without scanning.
     */
    private fun findConfig(data: List<AdConfig>, name: String?): AdConfig? {
        if (!Utilities.isNullorEmpty(name)) {
            for (config in data) {
                if (name.equals(config.posicion, ignoreCase = true)) {
                    return config
                }
            }
        }
        return null
    }

    /**
     * The DAO reports progress through the three callbacks, which add to the local counts and set
     * success. The method returns true only if success was set true and both counts ended above
     * zero. For example, saving placements but zero keywords gives false. An empty placement list
     * skips the DAO entirely.
     */
    fun saveNexusCatalog(lstDefaultKeywords: List<Keyword>, lstPlacements: List<Placement>, idPlaza: String?): Boolean {
        var keywordsSaved = 0
        var placementsSaved = 0
        var success = false

        try {
            if (!Utilities.isNullorEmptyList(lstPlacements)) {
                if (multiplaza) {
                    adsMultiPlazaDao!!.saveNexusCatalog(
                        idPlaza = idPlaza,
                        defaultKeywords = lstDefaultKeywords.asEntity(multiplaza, idPlaza),
                        placements = lstPlacements.asEntity(multiplaza, idPlaza),
                        addKeys = { keywordsSaved += it },
                        addPlacement = { placementsSaved += it },
                        setSaved = { success = it }
                    )
                }else{
                    adsSinglePlazaDao!!.saveNexusCatalog(
                        defaultKeywords = lstDefaultKeywords.asEntity(multiplaza),
                        placements = lstPlacements.asEntity(multiplaza),
                        addKeys = { keywordsSaved += it },
                        addPlacement = { placementsSaved += it },
                        setSaved = { success = it }
                    )
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Ex saving nexus catalog " + e.message)
        }

        return (success && keywordsSaved > 0 && placementsSaved > 0)
    }

    /**
     * The boolean result of the three-argument overload is discarded. In multiplaza mode the call
     * is only logged and runs with a null idPlaza.
     */
    fun saveNexusCatalog(lstDefaultKeywords: List<Keyword>, lstPlacements: List<Placement>) {
        if (multiplaza) {
            Log.e(TAG, "use saveNexusCatalog(List<Placement> lstPlacements, String idGrupo)")
        }
        saveNexusCatalog(lstDefaultKeywords, lstPlacements, null)
    }

    /**
     * As with hasAdConfigs, an exception counts as no placements.
     */
    fun hasPlacements(): Boolean {
        var placementsCount = 0
        try {
            placementsCount = adsDao.placementsCount()
        } catch (e: Exception) {
            Log.e(TAG, "Ex counting nexus catalog " + e.message)
        }

        return placementsCount > 0
    }

    /**
     * A null index leaves the slot null without a DAO call, and a lookup exception is logged and
     * also gives null.
     */
    private fun getPlacement(index: String?, defaultKeywords: List<Keyword>, idPlaza: String?): Placement? {
        var data: Placement? = null

        if (index != null) {
            try {
                data = getNexusCatalog(index, idPlaza, defaultKeywords)
            } catch (e: Exception) {
                Log.e(TAG, "getAdConfigByIndex(): " + e.message)
            }
        }

        return data
    }

    /**
     * The result has one slot per index, in the same order. For example, ["a", null, "b"] yields
     * three slots with slot 1 null. Keywords are fetched once and shared by every lookup; if
     * fetching throws, lookups still run with an empty keyword list.
     */
    private fun getArrPlacements(arrNexusIndex: Array<String?>?, idPlaza: String?): Array<Placement?>? {
        var data: Array<Placement?>? = null

        if (arrNexusIndex != null) {
            val defaultKeywords = ArrayList<Keyword>()
            try{
                defaultKeywords.addAll(getKeywords(idPlaza))
            } catch (e: Exception) {
                Log.e(TAG, "getPlacements(): " + e.message)
            }

            data = arrayOfNulls(arrNexusIndex.size)
            for (i in arrNexusIndex.indices) {
                data[i] = getPlacement(arrNexusIndex[i], defaultKeywords, idPlaza)
            }
        }

        return data
    }

    /**
     * Throws when the active DAO is null, or in multiplaza mode when idPlaza is null. A null DAO
     * result becomes an empty list.
     */
    private fun getKeywords(idPlaza: String?): List<Keyword>{
        return if (multiplaza){
            adsMultiPlazaDao!!.getKeywordsByPlaza(idPlaza!!)?.asMultiDomain() ?: emptyList()
        } else {
            adsSinglePlazaDao!!.getAllKeywords()?.asSingleDomain() ?: emptyList()
        }
    }

    /**
     * The catalog row is converted with the shared default keywords. Exceptions propagate to
     * getPlacement, which catches them.
     */
    private fun getNexusCatalog(index: String, idPlaza: String?, defaultKeywords: List<Keyword>): Placement?{
        val nexusCatalog = if (multiplaza){
            adsMultiPlazaDao!!.getNexusCatalogsByIndexAndPlaza(index, idPlaza!!)
        } else {
            adsSinglePlazaDao!!.getNexusCatalogByIndex(index)
        }

        return nexusCatalog.asDomain(defaultKeywords)
    }

}
