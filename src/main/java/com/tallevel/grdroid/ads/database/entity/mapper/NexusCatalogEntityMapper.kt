/*
 * Stores a Placement's custom keywords as two parallel comma-joined strings, one for keys and one
 * for values. On read it rebuilds the keywords by copying the default keywords and replacing their
 * values with stored ones whose keys match. The result therefore always follows the defaults list,
 * not what was saved.
 */
package com.tallevel.grdroid.ads.database.entity.mapper

import com.tallevel.grdroid.ads.Keyword
import com.tallevel.grdroid.ads.Placement
import com.tallevel.grdroid.ads.database.entity.CatalogoNexusEntity
import com.tallevel.grdroid.ads.database.entity.CatalogoNexusMultiPlazaEntity
import com.tallevel.grdroid.ads.database.entity.CatalogoNexusSinglePlazaEntity

internal object NexusCatalogEntityMapper {

    private const val SEPARATOR = ","

    /**
     * For keywords (a,1) and (b,null), kwKeys is "a,b" and kwValues is "1,". A null value becomes
     * empty so positions stay aligned. A null or empty list gives "" for both.
     */
    fun asEntity(domain: Placement, multiplaza: Boolean, idPlaza: String?): CatalogoNexusEntity {
        val keys = StringBuilder()
        val values = StringBuilder()
        domain.lstCustomKeywords?.forEachIndexed { index, kw ->
            keys.append(if (index == 0) "" else SEPARATOR)
            keys.append(kw.key)
            values.append(if (index == 0) "" else SEPARATOR)
            values.append(kw.value ?: "")
        }

        return if (multiplaza) {
            CatalogoNexusMultiPlazaEntity(
                idx = domain.index,
                idPlaza = idPlaza,
                placementId = domain.id,
                inventoryCode = domain.inventoryCode,
                width = domain.width,
                height = domain.height,
                kwKeys = keys.toString(),
                kwValues = values.toString()
            )
        } else {
            CatalogoNexusSinglePlazaEntity(
                idx = domain.index,
                placementId = domain.id,
                inventoryCode = domain.inventoryCode,
                width = domain.width,
                height = domain.height,
                kwKeys = keys.toString(),
                kwValues = values.toString()
            )
        }
    }

    fun asDomain(entity: CatalogoNexusEntity, defaultKeywords: List<Keyword>) =
        Placement().apply {
            index = entity.idx
            id = entity.placementId
            entity.width?.also { width = it }
            entity.height?.also { height = it }
            inventoryCode = entity.inventoryCode

            // The defaults are copied into new Keyword objects, so setting values below leaves the
            // caller's list untouched.
            val mergedKeywords = ArrayList(defaultKeywords.map { Keyword(it.key, it.value) })

            entity.kwKeys?.also {
                val keys = it.split(SEPARATOR)
                // !! relies on kwValues being present whenever kwKeys is, which asEntity always
                // writes together.
                val values = entity.kwValues!!.split(SEPARATOR)

                // Keys match ignoring case, and the last matching stored index wins. For defaults
                // [A=x] with "a,b" / "5,6", the result is A=5. Stored b is dropped because only
                // default keys survive.
                mergedKeywords.forEach { currentKw ->
                    keys.forEachIndexed { index, key ->
                        if (currentKw.key.equals(key, true)) {
                            currentKw.value = values[index]
                        }
                    }
                }
            }
            lstCustomKeywords = mergedKeywords.toMutableList()
        }
}
