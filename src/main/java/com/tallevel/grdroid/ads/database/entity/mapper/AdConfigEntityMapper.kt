/*
 * Converts ad settings between the domain AdConfig and its stored AdConfigEntity row. Flags are
 * stored as 1 or 0, and the two array fields are stored as comma-joined strings that are split
 * back on read. asDomain starts from a fresh AdConfig and sets most fields only when the column is
 * non-null, so null columns keep AdConfig's own defaults.
 */
package com.tallevel.grdroid.ads.database.entity.mapper

import com.tallevel.grdroid.ads.AdConfig
import com.tallevel.grdroid.ads.database.entity.AdConfigEntity
import com.tallevel.grdroid.utilerias.Utilities

internal object AdConfigEntityMapper {

    private const val SEPARATOR = ","

    /**
     * A null posicion or url throws NullPointerException through !!. The caller's index becomes
     * idConfig. For example, arrContainerHeight [50, 90] is stored as "50,90".
     */
    fun asEntity(domain: AdConfig, index: Int) = AdConfigEntity(
        idConfig = index,
        posicion = domain.posicion!!,
        url = domain.url!!,
        indice = domain.position,
        tiempo = domain.tiempo,
        caducidad = domain.caducidad,
        cerrable = if (domain.isCerrable) 1 else 0,
        visible = if (domain.isSiempreVisible) 1 else 0,
        animacion = domain.animacion,
        arrContainerHeight = domain.arrContainerHeight?.joinToString(SEPARATOR),
        cierreTimestamp = domain.timestamp,
        ps = domain.pSegmentation,
        arrNexusIndex = domain.arrNexusIndex?.joinToString(SEPARATOR),
        adType = domain.adType,
        adBrowseOut = domain.adBrowseOut,
        adShowAlways = if (domain.adShowAlways) 1 else 0
    )

    fun asDomain(entity: AdConfigEntity) = AdConfig().apply {
        posicion = entity.posicion
        url = entity.url
        entity.tiempo?.also { tiempo = it }
        entity.caducidad?.also { caducidad = it }
        entity.cerrable?.also { setCerrable(it) }
        entity.visible?.also { setSiempreVisible(it) }
        entity.animacion?.also { animacion = it }
        entity.cierreTimestamp?.also { timestamp = it }
        entity.indice?.also { position = it }
        entity.arrContainerHeight?.also {
            // Reverses the join from asEntity, passing each piece to Utilities.coarseInt with 0 as
            // its second argument, so "50,90" gives [50, 90].
            arrContainerHeight = it.split(SEPARATOR).map { height ->
                Utilities.coarseInt(height, 0)
            }.toIntArray()
        }
        // An empty stored string splits to a one-element array holding "".
        entity.arrNexusIndex?.also { arrNexusIndex = it.split(SEPARATOR).toTypedArray() }
        entity.adType?.also { adType = it }
        entity.adBrowseOut?.also { adBrowseOut = it }
        // Both null and any value other than 1 give false. Unlike cerrable and visible, the int is
        // not passed on to a setter.
        adShowAlways = entity.adShowAlways != null && entity.adShowAlways == 1
        entity.ps?.also { pSegmentation = it }
    }
}
